/*
 * Shows the user's recent activity as a list of tappable rows on a sub page. Run_FirstRunLogic and
 * Refresh show a spinner and start the shared parentTasks request. The listener set in
 * Run_Callbacks hands the response text to Load_Activity, which either shows an empty-state
 * message or starts Load_RecentActivity. That task inflates one row per array entry off the UI
 * thread, then binds and attaches each row on the UI thread. In onPostExecute it passes the filled
 * layout to swipeRefresh and stops the spinner, and tapping a row opens the page that matches the
 * entry's item_type.
 */
package com.cyvotro.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotro.R;
import com.cyvotro.helpers.Logic;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Tasks;
import com.cyvotro.helpers.UI;
import com.cyvotro.templates.Page;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentActivity extends Page {

    boolean didFirstRun = false;
    public boolean isLoggedIn = false;

    /**
     * Scroll body taken from the page layout inflated in Start; Load_Activity and Refresh clear
     * it, and in the empty case its parent is what gets handed to swipeRefresh.
     */
    LinearLayout activityBody;

    /**
     * Last parsed response; Load_Activity replaces it before starting the task, and the task's
     * loop reads it from the worker thread.
     */
    JSONArray activityArray;

    /*
     Overrides
     */

    // Initializes
    @Override
    protected void Start() {

        SetPageType(Navigate.PageList.RecentActivity);
        SetAsSubPage("Recent Activity");

        // The page layout is inflated after super.Start() with no parent, so nothing of it is
        // attached here; only its scroll body is kept.
        super.Start();

        // Initialize UI
        activityBody = (LinearLayout) inflater.inflate(R.layout.subpage_recentactivity, null).findViewById(R.id.subpage_recentactivity_scroll_body);
    }

    // Set callback listeners
    @Override
    public void Run_Callbacks() {

        // LOAD RECENT ACTIVITY
        parentTasks.setRecentActivityCompleteListener(new Tasks.RecentActivityListener() {

            @Override
            public void didFinish(Exception ex, boolean isComplete, String result) {

                // On success Load_Activity takes over stopping the spinner on each of its paths;
                // on failure it is stopped here before the message.
                if (isComplete) {

                    // Load the activity
                    Load_Activity(result);

                } else {

                    progress.Stop();
                    Message.Show(RecentActivity.this, "CyvoTro", "There was a problem loading your most recent activity. Please try your request again later.", -1);
                }
            }

        });

    }

    // First run logic
    @Override
    public void Run_FirstRunLogic() {

        try {

            progress.Start(RecentActivity.this, "", "Loading Activity...");
            // The spinner is shown first so the callback path can stop it; the request gets the
            // application context and 25 as its single argument. If starting it throws, the page
            // shows an error and closes.
            parentTasks.new Perform_RecentActivity(getApplicationContext(), false).execute(new Integer[]{25});

        } catch (Exception ex) {

            Message.Show(this, "CyvoTro", "There was a problem loading this page. Please notify administrator of this issue.", -1);
            finish();
        }

    }

    // Re-initialize on return from another activity
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {

        // Re-Initialize
        inflater = getLayoutInflater();

        // Run callbacks again
        Run_Callbacks();

        // Stop Progress
        progress.Stop();
    }

    /*
     Events
     */

    // Activity Click
    public void ActivityClick(View v) {

    }

    // Activity Refresh
    public void Refresh(View v) {

        // Old rows are cleared at once so the list is empty while the new request runs; here the
        // request gets the activity itself as its context.
        activityBody.removeAllViews();

        progress.Start(this, "", "Loading Activity...");
        parentTasks.new Perform_RecentActivity(this, false).execute(new Integer[]{25});
    }

    /*
     Custom
     */

    // Load Activity
    void Load_Activity(String data) {

        try {

            // Text that is not a JSON array throws here and lands in the catch, which stops the
            // spinner and shows the exception text. For example "[]" takes the empty branch, and
            // any one-element array starts Load_RecentActivity.
            activityArray = new JSONArray(data);

            // The empty case stops the spinner here because no background task runs, so no
            // onPostExecute will stop it; the activity layout with its message then takes the
            // place of any earlier list.
            if (activityArray.length() > 0) {

                activityBody.removeAllViews();
                // The spinner stays up; the task's onPostExecute stops it once the rows are in
                // place.
                new Load_RecentActivity(this).execute();

            } else {

                progress.Stop();
                activityBody.removeAllViews();
                UI.Add_EmptyArray(RecentActivity.this, inflater, activityBody, "You have no recent activity to show at this time.");
                swipeRefresh.Add((ViewGroup) activityBody.getParent());

            }

        } catch (Exception ex) {

            progress.Stop();
            Message.Show(this, "CyvoTro", "There was a problem loading this page: " + ex.getMessage(), -1);

        }

    }
    
    // Load Recent Activity Info
    public class Load_RecentActivity extends AsyncTask<String, Void, Void> {

        /**
         * Fresh vertical container for this run's rows; it is handed to swipeRefresh only in
         * onPostExecute.
         */
        LinearLayout littleBody;

        Activity parent = null;

        public Load_RecentActivity(Activity parent) {

            this.parent = parent;

            //Force made the new layout
            littleBody = new LinearLayout(RecentActivity.this);
            // onPreExecute builds a new container sized from activityBody before any rows are
            // made, so the rows go into that one.
            littleBody.setLayoutParams(new LinearLayout.LayoutParams(pageBody.getLayoutParams().width, pageBody.getLayoutParams().height));
            littleBody.setOrientation(LinearLayout.VERTICAL);
        }

        @Override
        protected void onPreExecute() {
            //Force made the new layout
            littleBody = new LinearLayout(RecentActivity.this);
            littleBody.setLayoutParams(new LinearLayout.LayoutParams(activityBody.getLayoutParams().width, activityBody.getLayoutParams().height));
            littleBody.setOrientation(LinearLayout.VERTICAL);
        }

        @Override
        protected Void doInBackground(String... requests) {

            try {
                Looper.prepare();
            } catch (Exception ex) {
                // Looper may already be prepared on this thread
            }

            try {

                // Each row is inflated here on the worker thread, but its fields, click handler
                // and insertion are posted to the UI thread. The posts are queued before
                // doInBackground returns, ahead of onPostExecute, so every bound row is in
                // littleBody when it is handed on. An exception, such as an entry that is not an
                // object, ends the loop silently and keeps the rows already posted.
                for (int i = 0; i < activityArray.length(); i++) {

                    final JSONObject recAct = activityArray.getJSONObject(i);

                    final RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.subpage_recentactivity_item, null);
                    
                    // Set Item Data
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                
                                // The tag keeps item_type as text; the click handler parses it
                                // back into the number the switch uses.
                                item.setTag(recAct.getString("item_type"));

                                TextView title = (TextView) item.findViewById(R.id.subpage_recent_item_title);
                                TextView desc = (TextView) item.findViewById(R.id.subpage_recent_item_desc);
                                TextView date = (TextView) item.findViewById(R.id.subpage_recent_item_date);

                                // Title and description come from Logic helpers given the type
                                // number and the whole entry. A JSON error leaves the remaining
                                // fields as the layout set them, yet the row still gets its click
                                // handler and is added below.
                                title.setText(Logic.Activity_From_Type(recAct.getInt("item_type")));
                                desc.setText(Logic.Activity_Desc(recAct));
                                date.setText(Html.fromHtml("<b>Date: </b>" + recAct.getString("date")));

                            } catch (Exception ex) {

                            }

                            // Item Click Event
                            item.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    
                                    int activity = Integer.parseInt((String)view.getTag());
                                    
                                    // Example: an entry with item_type 7 is tagged "7", parsed to
                                    // 7 and shares the case with 5, opening Forums; a type with no
                                    // case, such as 2, does nothing.
                                    switch (activity) {
                                        
                                        case 1: // MESSAGE (Messages)
                                            
                                            Navigate.Load_Page(parent, RecentActivity.this, Navigate.PageList.Messages, true);
                                            
                                            break;
                                            
                                        case 4: // SURVEYS (Surveys)
                                            
                                            Navigate.Load_Page(parent, RecentActivity.this, Navigate.PageList.Surveys, true);

                                            break;
                                            
                                        case 5: // FORUM POST (Forums)
                                        case 7: // FORUM POST COMMENT (Forums)
                                            
                                            Navigate.Load_Page(parent, RecentActivity.this, Navigate.PageList.Forums, true);

                                            break;
                                            
                                        case 6: // MEGA GAME (Games)
                                            
                                            Navigate.Load_Page(parent, RecentActivity.this, Navigate.PageList.Games, true);

                                            break;
                                        
                                        default:
                                            
                                            break;
                                    }
                                    
                                    
                                }
                                
                            });

                            littleBody.addView(item);
                        }

                    });
                }

            } catch (Exception ex) {

            }

            return null;
        }

        /**
         * Runs on the UI thread after the posted rows have been added, handing the filled layout
         * to swipeRefresh and then stopping the spinner.
         */
        @Override
        protected void onPostExecute(Void v) {

            //Add new layout to this layout
            swipeRefresh.Add(littleBody);

            progress.Stop();
        }
    }

}
