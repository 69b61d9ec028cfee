/*
 * Shows a swipeable tutorial: Start inflates a layout holding a ViewPager filled by
 * TutorialPagerAdapter and adds it to pageBody. On first run a progress dialog is shown and a
 * Load_Tutorial task is started. That task calls the same-named method from a background thread,
 * which posts all view setup back to the UI thread: the close handler, the ten navigation buttons
 * and a page listener. When the visible page changes, currentNavigationPage, the title and the
 * highlighted button follow it. navigationButtons stays null until the posted setup runs, and
 * Reset_Navigation logs any error rather than throwing.
 */
package com.cyvotro.pages;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotro.R;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.templates.Page;
import com.cyvotro.templates.TutorialPagerAdapter;

public class Tutorial extends Page {

    //Variables
    RelativeLayout content;
    LinearLayout tutorialBody;
    RelativeLayout searchBar;
    TextView titleView;
    ImageView closeBtn;
    ViewPager pager;
    TutorialPagerAdapter pagerAdapter;
    Button[] navigationButtons;
    Button leftButton, rightButton;
    /**
     * Starts at 0 to match the pager's first page. It doubles as an index into navigationButtons,
     * so only values 0 to 9 map to a button.
     */
    int currentNavigationPage = 0;



    //START/////////////////////////////////////////
    @Override protected void Start() {

        //Initialize
        SetPageType(Navigate.PageList.Tutorial);
        SetAsSubPage("Tutorial");
        super.Start();

        // Inflated with no parent and added to pageBody below. It must be added there first,
        // because the navigation buttons are later looked up through pageBody.
        content = (RelativeLayout)inflater.inflate(R.layout.subpage_tutorial, null);
        titleView = (TextView)content.findViewById(R.id.subpage_tutorial_title);
        closeBtn = (ImageView)content.findViewById(R.id.subpage_tutorial_closebtn);
        pager = (ViewPager)content.findViewById(R.id.subpage_tutorial_viewpager);

        pagerAdapter = new TutorialPagerAdapter(getApplicationContext());
        pager.setAdapter(pagerAdapter);

        pageBody.addView(content);

    }


    //RUN_CALLBACKS/////////////////////////////////
    public void Run_Callbacks() {


    }


    //RUN_FIRST_RUN_LOGIC////////////////////
    public void Run_FirstRunLogic() {

        try {

            progress.Start(Tutorial.this, "", "Loading Tutorial...");
            // The dialog is stopped by Load_Tutorial once setup is posted or has run.
            new Load_Tutorial().execute();

        }
        catch(Exception ex) {
            Message.Show(this, "CyvoTro", "There was a problem loading this page. Please notify administrator of this issue.", -1);
            // If the task cannot be started, the user is told and the page closes.
            finish();
        }

    }


    //ONACTIVITYRESULT//////////////////////////////
    @Override protected void onActivityResult(int req, int res, Intent data) {

        //Run Event
        inflater = getLayoutInflater();
        Run_Callbacks();

        progress.Stop();

    }


    //NAVIGATION_CLICK//////////////////////////////
    public void Navigation_Click(View v) {

        try {

            // Each button's tag must hold a page index as text; a tag of "4" opens the fifth page.
            // A non-numeric tag is ignored.
            pager.setCurrentItem(Integer.parseInt(v.getTag().toString()));

        }
        catch(Exception ex) {}

    }


    //-----------------------------------------------
    //CUSTOM EVENTS/////////////////////////////////
    //-----------------------------------------------


    //LOAD_TUTORIAL/////////////////////////////////
    void Load_Tutorial() {

        try {

            // This runs on the task's background thread, so all view work is posted here. The
            // finally below therefore runs right after posting, possibly before the runnable,
            // which stops the dialog again itself.
            runOnUiThread(new Runnable() {
                @Override public void run() {

                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            finish();
                        }
                    });


                    // Array order matches page order, so index n is the button for page n + 1.
                    navigationButtons = new Button[] {
                        (Button)pageBody.findViewById(R.id.subpage_tutorial_navigation_button_1),
                        (Button)pageBody.findViewById(R.id.subpage_tutorial_navigation_button_2),
                        (Button)pageBody.findViewById(R.id.subpage_tutorial_navigation_button_3),
                        (Button)pageBody.findViewById(R.id.subpage_tutorial_navigation_button_4),
                        (Button)pageBody.findViewById(R.id.subpage_tutorial_navigation_button_5),
                        (Button)pageBody.findViewById(R.id.subpage_tutorial_navigation_button_6),
                        (Button)pageBody.findViewById(R.id.subpage_tutorial_navigation_button_7),
                        (Button)pageBody.findViewById(R.id.subpage_tutorial_navigation_button_8),
                        (Button)pageBody.findViewById(R.id.subpage_tutorial_navigation_button_9),
                        (Button)pageBody.findViewById(R.id.subpage_tutorial_navigation_button_10)
                    };


                    //Set Pager
                    pager.setOffscreenPageLimit(pagerAdapter.getCount());
                    pager.setVisibility(View.VISIBLE);
                    pager.setAlpha(1);


                    //Page Listener
                    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override public void onPageScrollStateChanged(int arg0) { }

                        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            // position is the leftmost visible page, so this fires during a drag, not
                            // on selection: swiping back from page 3 to 2 updates at once, while
                            // swiping forward from 2 to 3 updates only when page 3 settles.
                            if(currentNavigationPage != position) {
                                currentNavigationPage = position;
                                // Each page's title comes from the adapter, looked up by the new
                                // index.
                                titleView.setText(pagerAdapter.Get_PageTitle(currentNavigationPage));
                                Reset_Navigation();
                            }

                        }

                        @Override public void onPageSelected(int arg0) { }
                    });

                    progress.Stop();

                }
            });


        }
        catch(Exception ex) {
            Log.d("DSM", ex.getMessage());
        }
        finally {
            progress.Stop();
        }

    }


    //RESET_NAVIGATION//////////////////////////////
    void Reset_Navigation() {

        try {

            // All ten buttons are first set inactive, and then only the current page's button is
            // marked active.
            navigationButtons[0].setBackgroundResource(R.drawable.subpage_tutorial_navigation_button_inactive);
            navigationButtons[1].setBackgroundResource(R.drawable.subpage_tutorial_navigation_button_inactive);
            navigationButtons[2].setBackgroundResource(R.drawable.subpage_tutorial_navigation_button_inactive);
            navigationButtons[3].setBackgroundResource(R.drawable.subpage_tutorial_navigation_button_inactive);
            navigationButtons[4].setBackgroundResource(R.drawable.subpage_tutorial_navigation_button_inactive);
            navigationButtons[5].setBackgroundResource(R.drawable.subpage_tutorial_navigation_button_inactive);
            navigationButtons[6].setBackgroundResource(R.drawable.subpage_tutorial_navigation_button_inactive);
            navigationButtons[7].setBackgroundResource(R.drawable.subpage_tutorial_navigation_button_inactive);
            navigationButtons[8].setBackgroundResource(R.drawable.subpage_tutorial_navigation_button_inactive);
            navigationButtons[9].setBackgroundResource(R.drawable.subpage_tutorial_navigation_button_inactive);

            navigationButtons[currentNavigationPage].setBackgroundResource(R.drawable.subpage_tutorial_navigation_button);

        }
        catch(Exception ex) {
            Log.d("DSM", "Tutorial Navigation Error: " + ex.getMessage());
        }

    }



    //-----------------------------------------------
    //TASKS
    //-----------------------------------------------

    public class Load_Tutorial extends AsyncTask<String, Void, Void> {

        @Override protected void onPreExecute() {}

        @Override protected Void doInBackground(String... url) {

            try {
                // AsyncTask threads can be reused. A thread that already has a Looper makes
                // prepare throw, and the catch ignores that.
                Looper.prepare();
            }
            catch(Exception ex) {}

            // The task class has no method of this name, so the call goes to the outer page's
            // Load_Tutorial method.
            Load_Tutorial();

            return null;

        }

        @Override protected void onPostExecute(Void result) {}

    }

}
