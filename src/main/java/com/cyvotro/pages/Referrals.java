/*
 * Lists the user's referrals on a sub page, each row showing username, points, cash and date.
 * Run_FirstRunLogic or Refresh shows a spinner and starts the parentTasks request. The listener
 * from Run_Callbacks passes the response text to Load_Referrals, which either shows an empty-state
 * message or starts the Load_Referrals task. The task inflates rows on a worker thread, binds and
 * adds each on the UI thread, then hands the layout to swipeRefresh and stops the spinner.
 */
package com.cyvotro.pages;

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
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Tasks;
import com.cyvotro.helpers.UI;
import com.cyvotro.templates.Page;

import org.json.JSONArray;
import org.json.JSONObject;

public class Referrals extends Page {

    boolean didFirstRun = false;
    public boolean isLoggedIn = false;

    /**
     * Scroll body of the inflated referrals layout; it is cleared before each load, and in the
     * empty case its parent is passed to swipeRefresh.
     */
    LinearLayout referralsBody;

    JSONArray referralsArray;

    /*
     Overrides
     */

    // Initializes
    @Override
    protected void Start() {

        SetPageType(Navigate.PageList.Referrals);
        SetAsSubPage("My Referrals");

        super.Start();

        // Initialize UI
        referralsBody = (LinearLayout) inflater.inflate(R.layout.subpage_referrals, null).findViewById(R.id.subpage_referrals_scroll_body);
    }

    // Set callback listeners
    @Override
    public void Run_Callbacks() {

        // LOAD REFERRALS
        parentTasks.setReferralsCompleteListener(new Tasks.ReferralsListener() {

            @Override
            public void didFinish(Exception ex, boolean isComplete, String result) {

                // On success Load_Referrals takes over stopping the spinner; on failure it is
                // stopped here before the message.
                if (isComplete) {

                    // Load the referrals
                    Load_Referrals(result);

                } else {

                    progress.Stop();
                    Message.Show(Referrals.this, "CyvoTro", "There was a problem loading your referrals. Please try your request again later.", -1);
                }
            }

        });

    }

    // First run logic
    @Override
    public void Run_FirstRunLogic() {

        try {

            progress.Start(Referrals.this, "", "Loading Referrals...");
            // The request takes only a context: the application context here, the activity itself
            // in Refresh.
            parentTasks.new Perform_Referrals(getApplicationContext()).execute();

        } catch (Exception ex) {

            Message.Show(this, "CyvoTro", "There was a problem loading this page. Please notify administrator of this issue.", -1);

            // Close this page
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

    // Referral Click
    public void ActivityClick(View v) {

    }

    // Referral Refresh
    public void Refresh(View v) {

        referralsBody.removeAllViews();

        progress.Start(this, "", "Loading Referrals...");
        parentTasks.new Perform_Referrals(this).execute();
    }

    /*
     Custom
     */

    // Load Referrals
    void Load_Referrals(String data) {

        try {

            // Text that is not a JSON array throws to the catch below, which stops the spinner and
            // shows the exception text; "[]" takes the empty branch.
            referralsArray = new JSONArray(data);

            if (referralsArray.length() > 0) {

                referralsBody.removeAllViews();
                // The spinner stays up until the task's onPostExecute.
                new Load_Referrals().execute();

            } else {

                // The message goes into the referrals layout, which then takes the place of any
                // earlier list.
                progress.Stop();
                referralsBody.removeAllViews();
                UI.Add_EmptyArray(Referrals.this, inflater, referralsBody, "You have no referrals to show at this time.");
                swipeRefresh.Add((ViewGroup) referralsBody.getParent());

            }

        } catch (Exception ex) {

            progress.Stop();
            Message.Show(this, "CyvoTro", "There was a problem loading this page: " + ex.getMessage(), -1);

        }

    }

    // Load Referral Info
    public class Load_Referrals extends AsyncTask<String, Void, Void> {

        LinearLayout littleBody;

        @Override
        protected void onPreExecute() {
            //Force made the new layout
            littleBody = new LinearLayout(Referrals.this);
            // The row container copies pageBody's layout width and height.
            littleBody.setLayoutParams(new LinearLayout.LayoutParams(pageBody.getLayoutParams().width, pageBody.getLayoutParams().height));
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

                // Rows are inflated on the worker thread and bound on the UI thread; the posted
                // runnables are queued ahead of onPostExecute, so all bound rows are in littleBody
                // when it is handed on. A failing entry ends the loop and keeps the rows already
                // posted.
                for (int i = 0; i < referralsArray.length(); i++) {

                    // ACTUAL REFERRAL
                    final JSONObject referral = referralsArray.getJSONObject(i);

                    // VIEW ASSOCIATED WITH REFERRAL
                    final RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.subpage_referrals_item, null);

                    // A final copy of the counter lets the posted runnable tag the row with its
                    // position in referralsArray.
                    final int index = i;

                    // Set Item Data
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            item.setTag(index);

                            TextView title = (TextView) item.findViewById(R.id.subpage_referrals_item_title);
                            TextView desc = (TextView) item.findViewById(R.id.subpage_referrals_item_desc);
                            TextView date = (TextView) item.findViewById(R.id.subpage_referrals_item_date);

                            try {

                                title.setText(referral.getString("username"));
                                // Points and cash are read as doubles and printed with Java's
                                // default formatting, so points 12.5 and cash 3 show as "Points:
                                // 12.5 Cash: $3.0".
                                desc.setText(Html.fromHtml("<b>Points</b>: " + referral.getDouble("points") + " <b>Cash</b>: $" + referral.getDouble("cash")));
                                date.setText(referral.getString("date"));

                            } catch (Exception ex) {

                            }

                            // Added outside the try, so a row whose fields failed to read still
                            // shows with the layout's defaults.
                            littleBody.addView(item);
                        }

                    });
                }

            } catch (Exception ex) {

            }

            return null;
        }

        /**
         * Hands the filled layout to swipeRefresh, then stops the spinner.
         */
        @Override
        protected void onPostExecute(Void v) {

            //Add new layout to this layout
            swipeRefresh.Add(littleBody);

            progress.Stop();
        }
    }

}
