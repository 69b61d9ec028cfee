/*
 * Shows a chooser of two survey sources in the swipe-refresh body and then acts on the chosen one.
 * Picking CyvoTro starts a background survey task. Its listener, registered in Run_Callbacks,
 * passes the response text to Load_P2S, which builds one row per survey in place of the chooser.
 * Tapping a row asks for confirmation and then starts a URL task. That task's listener hands the
 * result to Visit_Survey, which opens it outside the app. Picking Tap Research goes to
 * Load_TapResearch instead. onType and the survey fields are shared by these steps, and the
 * listeners must be registered before either task reports back.
 */
package com.cyvotro.pages;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvotro.R;
import com.cyvotro.State;
import com.cyvotro.TRRewards;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Tasks;
import com.cyvotro.templates.Page;
import com.tapr.sdk.TapResearch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page that first lists two survey sources and, after the CyvoTro entry is chosen, lists that
 * source's surveys in the same body; onType tracks which of the two views is showing.
 */
public class Surveys extends Page {
    
    //Variables
    LinearLayout surveyBody;
    LinearLayout surveySubBody;
    ScrollView surveySubScroll;
    /**
     * Replaced by every Load_P2S call, even one that ends up showing no rows. SurveyClick uses a
     * row's tag as an index into it to find the survey id.
     */
    JSONArray surveyArray = null;
    boolean didFirstRun = false;
    public boolean isLoggedIn = false;
    /**
     * Back, the close menu item and Refresh all branch on this; it is 1 only while a non-empty
     * CyvoTro survey list is on screen.
     */
    int onType = 0; //0=nothing, 1=p2s
    
    
    //START/////////////////////////////////////////
    @Override protected void Start() {
        
        //Initialize
        SetPageType(Navigate.PageList.Surveys);
        SetAsSubPage("Surveys");
        super.Start();
        
        //Initialize TapResearch
        TapResearch.configure("YOUR_TAPRESEARCH_API_TOKEN", getApplication());
        // Rewards from TapResearch are reported to a TRRewards object built around this page.
        TapResearch.getInstance().setOnRewardListener(new TRRewards(this));
        
    }
    
    
    //RUN_CALLBACKS/////////////////////////////////
    public void Run_Callbacks() {
        
        //Set Listener For Surveys
        parentTasks.setSurveyCompleteListener(new Tasks.SurveyListener() {
            // On success the raw response text goes straight to Load_P2S, which does its own
            // parsing and error reporting. On failure the exception is not shown; the user only
            // sees a fixed message.
            @Override public void didFinish(Exception ex, boolean success, String data) {
                if(success) {
                    Load_P2S(data);
                }
                else {
                    Message.Show(Surveys.this, "CyvoTro", "There was a problem loading the surveys. Please refresh the page to attempt to load them again.", -1);
                    Page.progress.Stop();
                }
            }
        });
        
        //Set Listener For Survey URL
        parentTasks.setSurveyURLCompleteListener(new Tasks.SurveyURLListener() {
            // data is the survey address. Visit_Survey checks its scheme before opening it.
            @Override public void didFinish(Exception ex, boolean success, String data) {
                if(success) {
                    Visit_Survey(data);
                }
                else {
                    Message.Show(Surveys.this, "CyvoTro", "There was a problem loading the survey. Please try your request again later.", -1);
                    Page.progress.Stop();
                }
            }
        });
        
    }
    
    
    //RUN_FIRST_RUN_LOGIC///////////////////////////
    public void Run_FirstRunLogic() {
        
        //Run Event
        Load_Surveys();
        
    }
    
    
    //BACK//////////////////////////////////////////
    public void Back() {
        
        // On the chooser, Back leaves the page. On a survey list, it rebuilds the chooser instead
        // of leaving.
        if(onType == 0) {
            super.Back();
        }
        else {
            Load_Surveys();
        }
        
    }
    
    
    //ONACTIVITYRESULT//////////////////////////////
    @Override protected void onActivityResult(int req, int res, Intent data) {
        
        //Run Event
        inflater = getLayoutInflater();
        // Coming back from another activity, such as the external survey page, registers both task
        // listeners again. It also stops any progress dialog still open from the request that led
        // away.
        Run_Callbacks();
        
        progress.Stop();
        
    }
    
    
    //OPTIONS MENU EVENTS//////////////////////////////////
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        
        boolean success = true;
        
        try {
            
            switch (item.getItemId())
            {

            //Close
            case R.id.options_surveys_close:
                
                // The close item acts only while a list is shown. It fades the list out over 500
                // ms, and only when the fade ends does it hide the scroll view and rebuild the
                // chooser.
                if(onType > 0) {
                    
                    surveySubBody.animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
                        @Override public void onAnimationStart(Animator animator) {}
                        @Override public void onAnimationRepeat(Animator animator) {}
                        @Override public void onAnimationCancel(Animator animator) {}
                        
                        @Override public void onAnimationEnd(Animator animator) {
                            surveySubScroll.setVisibility(View.GONE);
                            Load_Surveys();
                        }
                        
                    });
                    
                }
                
                // The close item reports false even after it has been handled.
                success = false;
                
                break;
                
                
                
         
            default:
                success = super.onOptionsItemSelected(item);
                break;
            }
            
        }
        catch(Exception ex) {
            // Any exception while handling an item falls back to the base class handling.
            success = super.onOptionsItemSelected(item);
        }
        
        return success;
        
    }
    
    
    //OPTIONSMENU///////////////////////////////////
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        
        super.onCreateOptionsMenu(menu);
        
        // The first item of the menu built by the base class is treated as the close item. Because
        // it is shown only while onType > 0, each change of onType is followed by
        // invalidateOptionsMenu.
        MenuItem closeBtn = menu.getItem(0);
        
        if(onType > 0) {
            closeBtn.setVisible(true);
        }
        else {
            closeBtn.setVisible(false);
        }
        
        return true;
        
    }
    
    
    //SURVEYCLICK////////////////////////////////////
    public void SurveyClick(final View v) {
        
        // Row taps are ignored while the right menu is open.
        if(!isRightMenuOpen) {
            
            DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The tag is the row's index into surveyArray, not its position on screen.
                    // Suppose element 1 lacked a payout and was skipped: the second visible row
                    // then has tag 2 and fetches surveyArray element 2's id.
                    int link = Integer.parseInt(v.getTag().toString());
                    // If the tag or id cannot be read, the exception is swallowed before
                    // progress.Start, so no dialog is left open and no task runs.
                    try {
                        String id = surveyArray.getJSONObject(link).getString("id");
                            
                        progress.Start(Surveys.this, "", "Loading Survey...");
                        // The URL task's result arrives through the listener set in Run_Callbacks.
                        parentTasks.new Perform_SurveyURL(Surveys.this).execute(id);
                    }
                    catch(Exception ex) {}
                }
            };
            DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        
            Message.Show_WithListeners(Surveys.this, "CyvoTro", "You are about to leave the CyvoTro app and visit an external website. Are you sure you would like to continue?", -1, "Yes, Continue", positive, "No, Cancel", negative, null, null);
            
        }
        
    }
    
    
    //REFRESH///////////////////////////////////////////
    public void Refresh(View view) {
        
        // Refresh acts only when the right menu is open and a CyvoTro list is shown; otherwise
        // the call is ignored.
        if(isRightMenuOpen) {
            if(onType == 1) {
                progress.Start(this, "", "Please Wait...");
                parentTasks.new Perform_Survey(Surveys.this).execute(new String[0]);
            }
        }
        
    }
    
    
    //-----------------------------------------------
    //CUSTOM EVENTS/////////////////////////////////
    //-----------------------------------------------
    
    
    //LOAD_SURVEYS//////////////////////////////////
    void Load_Surveys() {
        
        try {
            
            //Reset Page
            LinearLayout littleBody = new LinearLayout(Surveys.this);
            // Each call builds a new body sized from pageBody's layout params and hands it to
            // swipeRefresh.Add. The previous body is never reused.
            LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(pageBody.getLayoutParams().width, pageBody.getLayoutParams().height);
            littleBody.setLayoutParams(bodyParams);
            littleBody.setOrientation(LinearLayout.VERTICAL);
            
            //Load CyvoTro and Tap Research entries
            RelativeLayout v1 = (RelativeLayout)inflater.inflate(R.layout.subpage_suaearn_item, null);
            RelativeLayout v2 = (RelativeLayout)inflater.inflate(R.layout.subpage_suaearn_item, null);
            TextView v1title = (TextView)v1.findViewById(R.id.subpage_suaearn_item_title);
            TextView v2title = (TextView)v2.findViewById(R.id.subpage_suaearn_item_title);
            v1title.setText("CyvoTro");
            v2title.setText("Tap Research");
            TextView v1desc = (TextView)v1.findViewById(R.id.subpage_suaearn_item_desc);
            TextView v2desc = (TextView)v2.findViewById(R.id.subpage_suaearn_item_desc);
            v1desc.setText("Try these exclusive surveys directly from CyvoTro to your mobile device!");
            v2desc.setText("One of a kind surveys and exclusive opportunities from our partners at Tap Research!");
            View v1Icon = v1.findViewById(R.id.subpage_suaearn_item_icon);
            View v2Icon = v2.findViewById(R.id.subpage_suaearn_item_icon);
            v1Icon.setBackground(getResources().getDrawable(R.drawable.icon));
            v2Icon.setBackground(getResources().getDrawable(R.drawable.icon_tapresearch));

            //Events
            v1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    
                    progress.Start(Surveys.this, "", "Loading Surveys...");
                    // The task takes no arguments. Its result reaches Load_P2S through the survey
                    // listener.
                    parentTasks.new Perform_Survey(Surveys.this).execute(new String[0]);
                    
                }
            });
            v2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    
                    progress.Start(Surveys.this, "", "Loading Surveys...");
                    // The dialog started here is stopped inside Load_TapResearch on every path.
                    Load_TapResearch();
                    
                }
            });

            littleBody.addView(v1); littleBody.addView(v2);
            swipeRefresh.Add(littleBody);
                
            // Set only after the chooser is added; if building it fails, onType keeps its previous
            // value. The menu is rebuilt so the close item follows onType.
            onType = 0;
            invalidateOptionsMenu();
            
        }
        catch(Exception ex) {
            progress.Stop();
            Message.Show(this, "CyvoTro", "There was a problem loading the Survey page: " + ex.getMessage(), -1);
        }
            
    }
    
    
    //LOAD_P2S//////////////////////////////////////
    void Load_P2S(String results) {
        
        try {
            
            //Reset Page
            LinearLayout littleBody = new LinearLayout(Surveys.this);
            LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(pageBody.getLayoutParams().width, pageBody.getLayoutParams().height);
            littleBody.setLayoutParams(bodyParams);
            littleBody.setOrientation(LinearLayout.VERTICAL);
            
            // Text that is not a JSON array throws JSONException, which is handled below.
            surveyArray = new JSONArray(results);

            if(surveyArray.length() > 0) {

                int shown = 0;
                // onType is set to 1 before any row is built, so each catch below has to reset it
                // to 0.
                onType = 1;

                for(int i = 0; i < surveyArray.length(); i++) {

                    JSONObject survey = surveyArray.getJSONObject(i);
                    // Each row's tag is set to i before its fields are checked, so the tags of
                    // shown rows can skip numbers.
                    RelativeLayout v = (RelativeLayout)inflater.inflate(R.layout.subpage_surveys_p2s_item, null);

                    //Assign Properties
                    v.setTag(i);


                    //LAYOUT///////////////////////
                    TextView title = (TextView)v.findViewById(R.id.subpage_survey_item_title);
                    TextView desc = (TextView)v.findViewById(R.id.subpage_survey_item_desc);
                    TextView cash = (TextView)v.findViewById(R.id.subpage_survey_item_rewardbox_cash);

                    // An entry lacking name, description or payout is skipped; shown counts only
                    // the rows actually added.
                    try {

                        title.setText(survey.getString("name"));
                        desc.setText(Html.fromHtml(survey.getString("description")));
                        // The payout text is shown as sent, with a dollar sign in front; "0.50"
                        // becomes "$0.50".
                        cash.setText("$" + survey.getString("payout"));

                        littleBody.addView(v);

                        shown += 1;

                    }
                    catch(Exception ex) {}

                }

                // With no row added the response is handled as not valid, which resets onType.
                if(shown == 0) throw new JSONException("No survey entry could be shown.");

                swipeRefresh.Add(littleBody);
                // The list and its scroll view are what the close item fades and hides.
                surveySubBody = littleBody;
                surveySubScroll = swipeRefresh.Get_ScrollView();
                // The options menu is rebuilt so the close item appears now that onType is 1.
                invalidateOptionsMenu();
                progress.Stop();

            }
            else {
                // With an empty array only onType and the message change. The chooser is not
                // rebuilt, so the body added earlier stays on screen.
                onType = 0;

                progress.Stop();
                Message.Show(this, "CyvoTro", "There are no surveys to show at this time", -1);

            }
                
        }
        catch(JSONException jex) {
            onType = 0;
            
            progress.Stop();
            // The exception text is appended right after the last sentence, with no space in
            // between.
            Message.Show(this, "CyvoTro", "The server response was not valid. Please try your request again later, or if the issue persists contact support." + jex.getMessage(), R.drawable.icon_warning);
        }
        catch(Exception ex) {
            onType = 0;
            
            progress.Stop();
            Message.Show(this, "CyvoTro", "There was a problem loading this page: " + ex.getMessage(), -1);
        }
        
    }
    
    
    //LOAD_TAPRESEARCH//////////////////////////////
    void Load_TapResearch() {
        
        try {
            
            // TapResearch surveys are offered only when the earning block is not set; a blocked
            // user gets the blocked dialog that the TapResearch link shows.
            if(!State.instance().GetBlock(State.BTYPES.bEARNING)) {
                
                // Availability is checked on each tap. If no survey is ready, the user gets a
                // message rather than an empty survey view.
                if(TapResearch.getInstance().isSurveyAvailable() == true) {
                    TapResearch.getInstance().showSurvey();
                }
                else {
                    Message.Show(this, "CyvoTro", "There are no surveys to show at this time. Please try your request again later.", -1);
                }
                    
                progress.Stop();
                
            }
            else {
                progress.Stop();
                // With the earning block set, the TapResearch page is opened instead of a survey.
                Navigate.Load_Page(this, this, Navigate.PageList.TapResearch, false);
            }
            
        }
        catch(Exception ex) {
            progress.Stop();
            Message.Show(this, "CyvoTro", "There was a problem loading the surveys: " + ex.getMessage(), -1);
        }
        
    }
    
    
    //VISIT_SURVEY//////////////////////////////////
    void Visit_Survey(String url) {
        
        try {
            
            if(url.startsWith("http://") || url.startsWith("https://")) {
                progress.Stop();
                Navigate.ExternalURL(Surveys.this, url);
            }
            else {
                Message.Show(Surveys.this, "CyvoTro", "There was a problem loading the survey. Please try your request again later.", -1);
                progress.Stop();
            }
            
        }
        catch(Exception ex) {
            // An exception here stops the progress dialog without telling the user.
            progress.Stop();
        }
        
    }
    
    
}
