/*
 * Shows a shoutbox chat page that lists recent shouts, lets the user write and send new ones with
 * smileys, and reloads the list on a timer. Start builds the bottom input panel and then the
 * smiley picker. Run_FirstRunLogic shows a loading dialog and calls StartTimer(true), which sends
 * a fetch through parentTasks and arms a countdown that fetches again when it ends. The listener
 * set in Run_Callbacks receives the fetched text and hands it to Load_Shoutbox, which parses the
 * JSON, builds one row per shout and gives the finished container to swipeRefresh. SendMsg escapes
 * the typed text, posts it and then forces an immediate reload; cTimer, shoutArray, textEdit and
 * smileyLayout are shared by these paths.
 */
package com.cyvotro.pages;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotro.R;
import com.cyvotro.State;
import com.cyvotro.helpers.Connect;
import com.cyvotro.helpers.Constants;
import com.cyvotro.helpers.Logic;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Reader;
import com.cyvotro.helpers.Tasks;
import com.cyvotro.helpers.UI;
import com.cyvotro.templates.Page;
import com.cyvotro.templates.ShoutboxAvatar;
import com.cyvotro.templates.WrapLinear;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page activity whose fields are filled by Run_BottomPanel, Run_SmileyLayout and Load_Shoutbox;
 * cTimer and refreshTime drive the polling loop in StartTimer.
 */
public class Shoutbox extends Page 
{

    //--LAYOUT OBJECTS--//
    RelativeLayout bPanel;
    /**
     * Message input that SendMsg reads; smiley taps append to it and row taps put a username in
     * front of its text.
     */
    EditText textEdit;
    Button sendButton;
    /**
     * Smiley picker container that OpenSmileyLayout and NoneClick switch between VISIBLE and GONE,
     * and that SendMsg hides after a send.
     */
    LinearLayout smileyLayout;

    //--DATA OBJECTS--//
    LinearLayout shoutBody;
    /**
     * Most recently parsed shout list, replaced on every Load_Shoutbox run.
     */
    JSONArray shoutArray = null;
    public boolean isLoggedIn = false;

    //--COUNTER--//
    Timer timer;
    Handler timerHandler;
    /**
     * The one pending refresh countdown; StartTimer cancels it before making a new one, and
     * onDestroy cancels it so no reload fires after the page is gone.
     */
    CountDownTimer cTimer;
    /**
     * Countdown length in milliseconds: 15000 means a reload about every 15 seconds. StartTimer
     * passes a 20000 ms tick interval, longer than this, and onTick is empty, so only onFinish
     * does any work.
     */
    int refreshTime = 15000;
    boolean didFirstRun = false;

    // STATE HANDLING //
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*Called before The activity is destroy
     * ( non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cTimer is null if no timer was ever armed; the try swallows the resulting
        // NullPointerException so destruction still completes.
        try{ cTimer.cancel(); }catch(Exception ex){}
        cTimer = null;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        MenuItem i = menu.getItem(0);

        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);    
    }
    
    
    // INITIALIZATION //
    @Override
    protected void Start()
    {
        SetPageType(Navigate.PageList.Shoutbox);
        SetAsSubPage("Shoutbox");
        //--STARTING DEFULT FOR SUB PAGE--//
        super.Start();

        // The bottom panel must be built first because Run_SmileyLayout finds the smiley button
        // through bPanel; if bPanel was never set, the smiley setup fails and logs its own error.
        try {
            Run_BottomPanel();
            Run_SmileyLayout();
        } 
        catch (Exception ex) {
            Log.d("DSM", "Shoutbox setup error: " + ex.getMessage());
            // Stops the loading dialog so a setup failure does not leave it on screen.
            progress.Stop();
        }

    }
    
    @Override
    public void Run_Callbacks()
    {
        // The listener receives the raw response text of a shoutbox request; on success, parsing
        // and row building are handed to a new Load_Shoutbox. onActivityResult registers it again
        // when the user returns from another page.
        parentTasks.setShoutboxCompleteListener(new Tasks.ShoutboxListener() 
        {  
            @Override  
            public void didFinish(Exception ex, boolean success, String result) 
            {
                if(success == true) {
                    // A fresh task is created for each result because an AsyncTask instance can be
                    // executed only once.
                    new Load_Shoutbox().execute(result);
                }
                else{
                	// On failure the message is shown in place of the list and the loading dialog
                	// stops. The next timer cycle retries.
                	shoutBody = new LinearLayout(Shoutbox.this);
                	UI.Add_EmptyArray(Shoutbox.this, inflater, shoutBody, "There was a problem loading the shoutbox. Please allow the page to refresh in a few seconds.");
                	swipeRefresh.Add(shoutBody);
                	progress.Stop();
                }
            } 
        });
    }
    
    @Override
    public void Run_FirstRunLogic()
    {
    	//--PAGE SPECIFIC--//
    	progress.Start(this, "", "Loading Shoutbox...");
        // kickStart true fetches right away and also arms the 15-second countdown; the dialog
        // started above is stopped by Load_Shoutbox or by the failure branch of the callback.
        StartTimer(true);
    }
    
    /**
     * Looks up the input, the send button and the panel inside bPanel, attaches their listeners,
     * and only then makes the panel visible.
     */
    void Run_BottomPanel()
    {
        try {
            bPanel = (RelativeLayout)findViewById(R.id.bottompanel);
            textEdit = (EditText)bPanel.findViewById(R.id.bottompanel_edit);
            sendButton = (Button)bPanel.findViewById(R.id.bottompanel_button);

            textEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void afterTextChanged(Editable s) {

                    // Restores the hint whenever the field becomes empty, for example after
                    // SendMsg clears it.
                    if (textEdit.getText().length() < 1) {
                        textEdit.setHint("Type your comments here!");
                    }

                    int height = textEdit.getLayoutParams().height;

                    //--RE-APPLY PANEL LAYOUT--//
                    RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams)bottomPanel.getLayoutParams();
                    // Setting the panel's own layout params again makes it lay out anew, so it
                    // repositions as the input grows or shrinks; this acts on the inherited
                    // bottomPanel, not on the bPanel field.
                    bottomPanel.setLayoutParams(l);
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input shows a snackbar instead of sending; SendMsg repeats this length
                    // check itself.
                    if(textEdit.getText().toString().length() > 0)
                    {
                        SendMsg(v);
                    }
                    else
                    {
                        Message.Snack(Shoutbox.this, pageBody, "Please add a comment before attempting to send.", null, 500, false);
                    }
                }
            });

            bPanel.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            Log.d("DSM", "Shoutbox Bottom Panel Error: " + ex.getMessage());
        }
    }

    /**
     * Inflates the smiley box and fills its wrapping container with one tappable TextView per
     * emoji entry returned by Logic.GetEmojis.
     */
    void Run_SmileyLayout() {
        try {
            smileyLayout = (LinearLayout)findViewById(R.id.subpage_shoutbox_smileybox);
            inflater.inflate(R.layout.subpage_shoutbox_smileybox, smileyLayout);

            // Found through bPanel, so this needs Run_BottomPanel to have run first.
            final TextView smileyButton = (TextView)bPanel.findViewById(R.id.subpage_shoutbox_bottompanel_smiley);
            final Button closeButton = (Button)bPanel.findViewById(R.id.subpage_shoutbox_smileybox_closebtn);
            final WrapLinear sLittle = (WrapLinear)smileyLayout.findViewById(R.id.subpage_shoutbox_smileybox_main);



            //--STYLING LITTLE SMILEY--//
            smileyButton.setText(Html.fromHtml(Logic.EncodeEmojis(":D")));

            //--STYLING SMILEYS--//
            JSONArray sArray = Logic.GetEmojis();

            // Each entry has its own try, so a malformed entry is logged and skipped while the
            // remaining smileys are still added.
            for(int i=0; i<sArray.length();i++){
                try {

                    JSONObject obj = (JSONObject) sArray.get(i);

                    TextView text = new TextView(Shoutbox.this);
                    // The entry's "app" text is turned into HTML by EncodeEmojis, and the TextView
                    // shows the rendered result.
                    text.setText(Html.fromHtml(Logic.EncodeEmojis(obj.getString("app"))));

                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.subpage_shoutbox_smiley_size_small));

                    // Each smiley gets a new listener, which reads the text of the view that was
                    // tapped, so one factory serves every smiley.
                    text.setOnClickListener(OnSmileyClick());

                    sLittle.addView(text);

                } catch (Exception ex) { Log.d("DSM", "Smiley Error: " + ex.getMessage()); }
            }

        } catch(Exception ex){ Log.d("DSM", "Setup Smileybox Error: " + ex.getMessage()); }
    }

    /**
     * Runs when the user returns from another page: the inflater is fetched again and the shoutbox
     * callback registered again before any reload. Only a return from settings forces a full
     * refresh, since Load_Shoutbox reads the emoji and avatar settings on every load.
     */
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
    	inflater = getLayoutInflater();
    	
        Run_Callbacks();
        progress.Stop();

        if(requestCode == Constants.requestCode_Settings)
        {
            // A non-null view makes Refresh show the "Please Wait..." dialog.
            Refresh(new View(this));
        }
    }

    // CONNECTION RELATED //
    public void SendMsg(View view)
    {
        //--CHECK CURRENT STATE--//
        if(State.instance().HasBlocks() && State.instance().GetBlock(State.BTYPES.bCOMMS))
        {
            //--DECLARING ON CLICK LISTENERS--//
            DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); Navigate.Load_Page(Shoutbox.this, Shoutbox.this, Navigate.PageList.Support, false);  } };
            // While communications are blocked nothing is sent: "Yes" dismisses the dialog and
            // opens the Support page, "No" only dismisses, and the typed text stays in the field.
            DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); } };

            //--SHOW BLOCK MESSAGE--//
            Message.Show_WithListeners(this, "CyvoTro", "You are currently blocked from communications. Would you like to visit the support page to find out more about your current account status?", -1, "Yes", positive, "No", negative, null, null);
        }
        else {

            //--HIDE KEYBOARD--//
            Logic.Hide_Keyboard(this, textEdit);

            // Any exception here is swallowed, so a failure before setText("") leaves the typed
            // text in place for another try.
            try {
                //--CHECKING FOR EMPTY STRINGS--//
                if (textEdit.getText().toString().length() > 0) {
                    //--SETUP STRING--//
                    String text = textEdit.getText().toString();
                    // The text is HTML-escaped before emoji decoding, so markup typed by the user
                    // stays literal. fromHtml(...).toString() turns the entities back into
                    // characters, e.g. "a<b" becomes "a&lt;b" and then "a<b" again.
                    text = (Html.fromHtml(Logic.DecodeEmojis(Html.escapeHtml(text)))).toString();

                    //--SEND SHOUT--//
                    parentTasks.new Perform_Shoutbox(this, true).execute(text);
                    // Null means no progress dialog; StartTimer(true) fetches the list at once and
                    // restarts the 15-second countdown.
                    Refresh(null);

                    // The field is cleared and the smiley box closed only after the send task has
                    // been started.
                    textEdit.setText("");
                    smileyLayout.setVisibility(View.GONE);
                }
            } catch (Exception ex) {}
        }
    }

    /**
     * Switches the smiley box between shown and hidden; the View parameter matches the signature
     * Android uses for onClick handlers named in layout XML.
     */
    public void OpenSmileyLayout(View view)
    {
        try {
            if(smileyLayout.getVisibility() == View.GONE){ smileyLayout.setVisibility(View.VISIBLE); }
            else{ smileyLayout.setVisibility(View.GONE); }
        } catch(Exception ex){ Log.d("DSM", "Smileybox Open Error: " + ex.getMessage()); }
    }

    /**
     * Does the same toggle as OpenSmileyLayout.
     */
    public void NoneClick(View view)
    {
        try {
            if(smileyLayout.getVisibility() == View.GONE){ smileyLayout.setVisibility(View.VISIBLE); }
            else{ smileyLayout.setVisibility(View.GONE); }
        } catch(Exception ex){ Log.d("DSM", "Smileybox Open Error: " + ex.getMessage()); }
    }

    /**
     * Gives the input focus if it lacks it, then appends a space and the tapped smiley's shown
     * text; tapping a smiley on "hi" gives "hi " followed by that smiley.
     */
    View.OnClickListener OnSmileyClick()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!textEdit.hasFocus())
                {
                    textEdit.requestFocus();
                }
                TextView t = (TextView)v;
                textEdit.append(" " + t.getText());

            }
        };
    }

    /**
     * Keeps a reload loop going: kickStart true fetches right away, any old countdown is cancelled
     * so only one is pending, and each countdown's onFinish calls StartTimer(false) to arm the
     * next one. While the app is in the background the fetch is skipped but the timer is still
     * rearmed, so polling picks up again on return.
     */
    public void StartTimer(boolean kickStart){
        try{
            //--KICK START TIMER--//
            if(kickStart == true){
                // Fetches pass false and no text, while SendMsg passes true together with the
                // message text.
                parentTasks.new Perform_Shoutbox(this, false).execute();
            }


            //--DESTROY THE TIMER--//
            try{ cTimer.cancel(); }catch(Exception ex){}
            cTimer = null;

            //--CREATE NEW TIMER--//
            cTimer = new CountDownTimer(refreshTime, 20000L) {
                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinish() {
                    //--RELOAD SHOUTS & DO TIMER AGAIN--//
                    if(State.instance().IsBackground() == false) {
                        parentTasks.new Perform_Shoutbox(Shoutbox.this, false).execute();
                    }
                    StartTimer(false);
                }
            };

            cTimer.start();
        }
        catch (Exception ex){
            Log.d("DSM", "Shoutbox Timer Error: " + ex.getMessage());
        }
    }

    /**
     * A non-null view, as from a button or onActivityResult, shows a progress dialog; SendMsg
     * passes null to reload without one.
     */
    public void Refresh(View view)
    {
        try{
            //--SHOW PROGRESS BAR--//
            if(view != null) {
                progress.Start(this, "", "Please Wait...");
            }

            //--HIDE KEYBOARD--//
            try { Logic.Hide_Keyboard(this, textEdit); } catch (Exception ex) { }

            //--RELOAD THE SHOUTBOX--//
            StartTimer(true);

        } catch(Exception ex){ Log.d("DSM", "Shoutbox refresh error: " + ex.getMessage()); }
    }

    // ASYNC TASKS //

    public class Load_Users extends AsyncTask<String, Void, Void>
    {

        @Override
        protected void onPreExecute() {

        }

        /**
         * Calls Connect.Users on the worker thread and writes its result only to the log;
         * onPostExecute then stops the progress dialog.
         */
        @Override
        protected Void doInBackground(String... params) {
            // Looper.prepare throws if the thread already has a looper, which happens when the
            // pool reuses a thread, and the try swallows that.
            try{ Looper.prepare(); } catch(Exception ex){}
            try{

                Log.d("DSM", Connect.Users(Shoutbox.this));

            } catch (Exception ex) {
                Log.d("DSM", "Users Error: (III)" + ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                progress.Stop();

            } catch(Exception ex){
                progress.Stop();
                Log.d("DSM", "Users Error: IV" + ex.getMessage());
            }
        }
    }

    /**
     * Turns one JSON response into a fresh container of shout rows: the container is made on the
     * UI thread, rows are inflated in the background and filled on the UI thread, and the
     * container is handed to swipeRefresh at the end.
     */
    public class Load_Shoutbox extends AsyncTask<String, Void, Void>
    {
        /**
         * A new container for each load, so rows from an earlier load are never mixed into this
         * one.
         */
        LinearLayout littleBody;
        @Override
        protected void onPreExecute(){

            try {
                littleBody = new LinearLayout(Shoutbox.this);
                // Takes pageBody's width and height values, so the list is sized the same way as
                // the page body.
                littleBody.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                pageBody.getLayoutParams().width,
                                pageBody.getLayoutParams().height
                        )
                );
                littleBody.setOrientation(LinearLayout.VERTICAL);
            } catch(Exception ex) { Log.d("DSM", "Shoutbox Error: (0)" + ex.getMessage()); }
        }

        @Override
        protected Void doInBackground(String... result) {
            try{ Looper.prepare(); } catch(Exception ex){}
            try{

                //--CHECKING IF THE SHOUTBOX CHANGED--//
                if (shoutArray != new JSONArray(result[0]))
                {
                    // Each load keeps its own array: its rows and their click handlers read it by
                    // tag index, so a later load cannot change what an earlier row shows.
                    final JSONArray shouts = shoutArray = new JSONArray(result[0]);

                    // Both display settings are read once per load and default to true when unset.
                    boolean useEmojis = Reader.Read_Boolean(Shoutbox.this, Constants.storage_settings_shoutemojis, true);
                    boolean useAvatars = Reader.Read_Boolean(Shoutbox.this, Constants.storage_settings_shoutavatars, true);

                    for(int i=0; i<shoutArray.length(); i++){

                            //--CREATING NEW VIEW--//
                            final int index = i;
                            // Inflated with no parent; the view is filled and attached on the UI
                            // thread inside the runnable below.
                            final RelativeLayout shoutLayout = (RelativeLayout)inflater.inflate(R.layout.subpage_shoutbox_item, null);

                                // Runnables posted from one thread run in posting order, so rows
                                // are added in array order.
                                Shoutbox.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            JSONObject shout = shouts.getJSONObject(index);
                                            // getInt throws if user_id is missing; that abandons
                                            // only this row, and the catch below also stops the
                                            // progress dialog.
                                            final int userId = shout.getInt("user_id");

                                            // The tag stores the row's index into shouts, and
                                            // the click handler parses it back.
                                            shoutLayout.setTag(index);

                                            //--CREATING LAYOUT OBJECTS--//
                                            TextView username = (TextView) shoutLayout.findViewById(R.id.subpage_shoutbox_item_username);
                                            TextView country = (TextView) shoutLayout.findViewById(R.id.subpage_shoutbox_item_country);
                                            TextView honor = (TextView) shoutLayout.findViewById(R.id.subpage_shoutbox_item_honor);
                                            TextView comment = (TextView) shoutLayout.findViewById(R.id.subpage_shoutbox_item_comment);
                                            TextView date = (TextView) shoutLayout.findViewById(R.id.subpage_shoutbox_item_date);
                                            ShoutboxAvatar avatar = (ShoutboxAvatar) shoutLayout.findViewById(R.id.subpage_shoutbox_item_avatar);

                                            //--CREATING USERNAME--//
                                            username.setText(shout.getString("username"));
                                            username.setTextColor(getResources().getColor(Logic.GetUsernameColor(shout.getString("honor_level"))));

                                            //--CREATING COUNTRY--//
                                            country.setText(shout.getString("country"));

                                            //--CREATING HONOR--//
                                            honor.setText(shout.getString("honor_level"));
                                            honor.setTextColor(getResources().getColor(Logic.GetHonorColor(shout.getString("honor_level"))));

                                            //--CREATING DATE--//
                                            date.setText(shout.getString("date"));

                                            //--CHECKING FOR TAG--//
                                            if (shout.getString("shout").toLowerCase().contains(State.instance().Username().toLowerCase())) {
                                                // A shout that contains the current username,
                                                // ignoring case, gets the mention background even
                                                // when the user posted it; otherwise the user's own
                                                // shouts get typeu and the rest get the plain style.
                                                // For user "Sam", a shout "hi sam" gets typec
                                                // whoever wrote it.
                                                shoutLayout.setBackgroundResource(R.drawable.subpage_shoutbox_shout_typec);
                                            } else if (shout.getString("username").equals(State.instance().Username())) {
                                                shoutLayout.setBackgroundResource(R.drawable.subpage_shoutbox_shout_typeu);
                                            } else {
                                                shoutLayout.setBackgroundResource(R.drawable.subpage_shoutbox_shout);
                                            }

                                            //--CREATING COMMENT--//
                                            if (useEmojis == true) {
                                                // With emojis on, codes are changed by EncodeEmojis
                                                // before HTML rendering; with them off, the shout is
                                                // rendered as HTML unchanged.
                                                comment.setText(Html.fromHtml(Logic.EncodeEmojis(shout.getString("shout"))));
                                            } else {
                                                comment.setText(Html.fromHtml(shout.getString("shout")));
                                            }

                                            //--CREATING AVATAR--//
                                            if (useAvatars == true) {
                                                avatar.setVisibility(View.VISIBLE);
                                                // Names are compared after lowercasing and removing
                                                // spaces, so "P2S Bot" becomes "p2sbot" and gets the
                                                // app icon; every other user's avatar is fetched
                                                // from a URL built from userId.
                                                if(shout.getString("username").toLowerCase().replace(" ","").equals("p2sbot") || shout.getString("username").toLowerCase().replace(" ","").equals("bot"))
                                                {
                                                    avatar.setBackgroundResource(R.drawable.icon_app);
                                                    avatar.setVisibility(View.VISIBLE);
                                                }
                                                else {
                                                    parentTasks.new Perform_GetImg(Shoutbox.this, avatar).execute(Logic.AvatarURLFromUserId(userId));

                                                }
                                            } else {
                                                avatar.setVisibility(View.GONE);
                                            }

                                            //--ADDING EVENT LISTENER--//
                                            shoutLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        // Recovers the row index that was stored as the tag;
                                                        // the Integer tag prints as digits, so parseInt
                                                        // reads it back.
                                                        int row = Integer.parseInt(v.getTag().toString());

                                                        //--CHECKING IF COMMENT BY HIMSELF--//
                                                        if (!shouts.getJSONObject(row).getString("username").equals(State.instance().Username())) {
                                                            String t = textEdit.getText().toString();
                                                            //--CHECKING IF USERNAME ALREADY CALLED--//
                                                            if (!t.toLowerCase().contains(shouts.getJSONObject(row).getString("username").toLowerCase())) {
                                                                // Clicks on the user's own shouts do nothing.
                                                                // Otherwise "name, " goes in front of the text
                                                                // unless the name already appears anywhere in it,
                                                                // ignoring case: tapping Ann's row with "hello"
                                                                // gives "Ann, hello", and tapping it again changes
                                                                // nothing.
                                                                t = shouts.getJSONObject(row).getString("username") + ", " + t;
                                                                textEdit.setText(t);

                                                                // Moves the cursor to the end so typing goes on
                                                                // after the existing text.
                                                                textEdit.setSelection(textEdit.getText().length());
                                                            }
                                                        }

                                                    } catch (Exception ex) {
                                                        Log.d("DSM", "Shoutbox Error: (I)" + ex.getMessage());
                                                    }
                                                }
                                            });

                                            littleBody.addView(shoutLayout);

                                        } catch (Exception ex) {
                                            // A failed row stops the dialog and is left out; the
                                            // other rows are still built.
                                            progress.Stop();
                                            Log.d("DSM", "Shoutbox Error: (II)" + ex.getMessage());
                                        }

                                    }
                                });
                    }
                }

            } catch (Exception ex) {
                    Log.d("DSM", "Shoutbox Error: (III)" + ex.getMessage());
                }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {

                // The finished container reaches the page here even if some rows failed to build.
                swipeRefresh.Add(littleBody);

                //--STOPPING PROGRESS--//
                progress.Stop();

            } catch(Exception ex){
                progress.Stop();
                Log.d("DSM", "Shoutbox Error: IV" + ex.getMessage());
            }
        }
    }

}
