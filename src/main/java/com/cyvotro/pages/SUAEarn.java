/*
 * Offers three earning providers as a list and opens the chosen one's offer wall. Start registers
 * a parentTasks listener and builds the list with Load_Offers. One row opens the TrialpayManager
 * wall directly, one builds a web view around an iframe in Load_RadiumOne, and one starts a
 * parentTasks request whose completion loads the other web-view wall in Load_SuperRewards. onType
 * records whether a web view is showing: the web-view loaders set it to 1 and refresh the menu,
 * Back and the close item set it back to 0 and hide the web view, and the menu shows the close
 * item only while it is 1.
 */
package com.cyvotro.pages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotro.R;
import com.cyvotro.State;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Reader;
import com.cyvotro.helpers.Tasks;
import com.cyvotro.templates.Page;
import com.trialpay.android.base.TrialpayManager;

import org.json.JSONArray;

/**
 * The suppression covers the whole class, including the JavaScript-enabled web views built below.
 */
@SuppressLint("JavascriptInterface")
public class SUAEarn extends Page {

    boolean didFirstRun = false;
    public boolean isLoggedIn = false;

    LinearLayout suaBody;

    JSONArray suaArray;

    /**
     * Latest web view shown; each web-view loader creates a new one and adds it to pageBody, and
     * Back and the close item hide this one.
     */
    WebView webView;

    int onType = 0; // 0 = offer list, 1 = offer wall web view
    
    /**
     * Inserted as the format value in the query of the frame built by Load_RadiumOne.
     */
    String radiumFormat = "html";

    /*
     Overrides
     */

    // Initializes
    @Override
    protected void Start() {

        SetPageType(Navigate.PageList.SUAEarn);
        SetAsSubPage("Sign Up & Earn!");

        super.Start();

        // SUPER REWARDS
        parentTasks.setSRCompleteListener(new Tasks.SRListener() {

            // The wall is loaded whenever the request finishes, whatever isComplete and ex hold.
            // The listener is set before Load_Offers, so it exists before a row click can start
            // the request.
            @Override
            public void didFinish(Exception ex, boolean isComplete, String result) {

                // Load Super Rewards wall
                Load_SuperRewards();
            }

        });

        // Load Offers
        Load_Offers();
    }

    // Re-initialize on return from another activity
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {

        // Re-Initialize
        inflater = getLayoutInflater();

        // Stop Progress
        progress.Stop();
    }

    // On Options Item Clicked
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean selected = false;

        // Any exception while handling the close item falls back to the base class's handling of
        // that item.
        try {

            switch (item.getItemId()) {

                case R.id.options_suaearn_close: // CLOSE

                    // Inside a wall, close hides the web view, rebuilds the provider list and
                    // the menu, which hides the close item again; on the list itself it ends the
                    // page.
                    if (onType > 0) {

                        onType = 0;
                        webView.setVisibility(View.GONE);

                        Load_Offers();
                        invalidateOptionsMenu();

                    } else {

                        finish();
                    }

                    break;

                default:

                    selected = super.onOptionsItemSelected(item);

                    break;
            }

        } catch (Exception ex) {

            selected = super.onOptionsItemSelected(item);
        }

        return selected;
    }

    // SHOW OPTIONS MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        // Takes the first item of the menu built by super.onCreateOptionsMenu as the close item
        // and shows it only while a web-view wall is up.
        MenuItem close = menu.getItem(0); //0 = options_close

        if (onType == 1) {

            close.setVisible(true);

        } else {

            close.setVisible(false);
        }

        return true;
    }

    // BACK!!!
    @Override
    public void Back() {

        // Inside a wall, back first walks the web view's own history; only when none is left does
        // it hide the web view and reset onType, without rebuilding the list as the close item
        // does. From the list, the base Back runs.
        if (onType > 0) {

            if (webView.canGoBack()) {

                webView.goBack();
                
            } else {
                
                onType = 0;
                webView.setVisibility(View.GONE);

                invalidateOptionsMenu();
            }
            

        } else {

            super.Back();
        }

    }

    /*
     Custom
     */

    // Load Offers
    public void Load_Offers() {

        //Force made the new layout
        LinearLayout littleBody = new LinearLayout(this);
        // All three rows come from the same item layout and differ only in title, description,
        // icon and click action.
        littleBody.setLayoutParams(new LinearLayout.LayoutParams(pageBody.getLayoutParams().width, pageBody.getLayoutParams().height));
        littleBody.setOrientation(LinearLayout.VERTICAL);

        // Add Trialpay Item
        RelativeLayout trialpayItem = (RelativeLayout) inflater.inflate(R.layout.subpage_suaearn_item, null);

        // Add Radium One Item
        RelativeLayout radiumOneItem = (RelativeLayout) inflater.inflate(R.layout.subpage_suaearn_item, null);

        // Add Super Rewards
        RelativeLayout superRewardsItem = (RelativeLayout) inflater.inflate(R.layout.subpage_suaearn_item, null);

        // Set Text and Icons
        ((TextView) trialpayItem.findViewById(R.id.subpage_suaearn_item_title)).setText("TrialPay");
        ((TextView) radiumOneItem.findViewById(R.id.subpage_suaearn_item_title)).setText("Radium One");
        ((TextView) superRewardsItem.findViewById(R.id.subpage_suaearn_item_title)).setText("SuperRewards");

        ((TextView) trialpayItem.findViewById(R.id.subpage_suaearn_item_desc)).setText("Great opportunities from one of our trusted partners, Trialpay!");
        ((TextView) radiumOneItem.findViewById(R.id.subpage_suaearn_item_desc)).setText("Sign up and earn points with these great opportunities from Radium One!");
        ((TextView) superRewardsItem.findViewById(R.id.subpage_suaearn_item_desc)).setText("More great offers to earn you points and save you money from SuperRewards!");

        trialpayItem.findViewById(R.id.subpage_suaearn_item_icon).setBackground(getResources().getDrawable(R.drawable.icon_trialpay));
        radiumOneItem.findViewById(R.id.subpage_suaearn_item_icon).setBackground(getResources().getDrawable(R.drawable.icon_radiumone));
        superRewardsItem.findViewById(R.id.subpage_suaearn_item_icon).setBackground(getResources().getDrawable(R.drawable.icon_superrewards));

        // Set onClick
        trialpayItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Each row starts the spinner. The TrialpayManager path stops it itself, the
                // second wall stops it when its page finishes loading, and the third waits for the
                // parentTasks request and then its own web view.
                progress.Start(SUAEarn.this, "", "Loading Offers...");
                Load_Trialpay();

            }

        });

        // Set onClick
        radiumOneItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                progress.Start(SUAEarn.this, "", "Loading Offers...");
                Load_RadiumOne("");

            }
        });

        // Set onClick
        superRewardsItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                progress.Start(SUAEarn.this, "", "Loading Offers...");
                // The wall is built only after this request finishes, through the listener set in
                // Start.
                parentTasks.new Perform_SR(SUAEarn.this).execute();
            }
        });

        // Add Items to little body
        littleBody.addView(trialpayItem);
        littleBody.addView(radiumOneItem);
        littleBody.addView(superRewardsItem);

        // Add littleBody to swipeRefresh
        swipeRefresh.Add(littleBody);

    }

    // Load Trialpay
    public void Load_Trialpay() {

        // Init
        TrialpayManager trialpayManager = TrialpayManager.getInstance(this);
        // The user id from State is set as the manager's sid before availability is checked.
        trialpayManager.setSid(State.instance().UserId());

        // Open Wall if available

        if (trialpayManager.isAvailable("CyvoTro Android V2")) {

            // The spinner is stopped on both branches, before the wall opens or the message shows.
            progress.Stop();
            trialpayManager.open("CyvoTro Android V2");

        } else {

            progress.Stop();
            Message.Show(this, "CyvoTro", "There are no offers to show you from this provider. Please try your request again later.", -1);

        }
    }

    // Radium One Javascript Interface
    public class SUAJSInterface {

        private Context ctx;

        public SUAJSInterface(Context ctx) {
            this.ctx = ctx;
        }

        /**
         * Forwards to Load_RadiumOne, which builds a new web view and shows the wall again.
         */
        public void getInner(String html) {
            
            Load_RadiumOne(html);

        }

    }

    void Load_RadiumOne(String html) {

        // Starts the spinner even when the row click already did; onPageFinished stops it.
        progress.Start(SUAEarn.this, "", "Loading Offers...");

        // Set up layout
        LinearLayout littleBody = new LinearLayout(this);
        littleBody.setLayoutParams(new LinearLayout.LayoutParams(pageBody.getLayoutParams().width, pageBody.getLayoutParams().height));
        littleBody.setOrientation(LinearLayout.VERTICAL);

        // Load Radium One into the view
        webView = new WebView(this);
        webView.setVisibility(View.VISIBLE);
        webView.clearView();

        // The & in the query are written as &amp; because the URL sits inside an HTML attribute.
        // The frame is fixed at 1400 high.
        String radiumone = "<iframe width='100%' height='1400' src='https://panel.gwallet.com/network-node/impression?lid=point2shop&amp;format=" + radiumFormat + "&amp;userId=" + Reader.Read_UserId(this) + "&amp;panelId=1&amp;appId=YOUR_RADIUMONE_APP_ID'  frameborder='0' scrolling='auto'></iframe>";

        // Javascript Overrides
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
        });

        webView.setWebViewClient(new WebViewClient() {

            // Open links outside the offer wall externally
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                boolean handled = false;

                // Returning true stops the web view from loading the URL itself. A URL outside the
                // wall's own node prefix is opened through Navigate.ExternalURL, while URLs under
                // the prefix load inside the frame.
                if (!url.startsWith("https://panel.gwallet.com/network-node/")) {

                    Navigate.ExternalURL(SUAEarn.this, url);

                    handled = true;
                }

                return handled;
            }

            public void onPageStarted(WebView view, String url) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Take back the controls of progress
                progress.Stop();
            }
        });

        // The markup is loaded as data, so the iframe's src is what fetches the wall; the view is
        // then added as a new child of pageBody.
        webView.loadData(radiumone, "text/html", "UTF-8");

        pageBody.addView(webView);

        // Marking the wall as shown and rebuilding the menu makes the close item visible.
        onType = 1;
        invalidateOptionsMenu();

    }

    // Load Super Rewards
    void Load_SuperRewards() {

        try {

            // Set up the layout
            LinearLayout littleBody = new LinearLayout(this);
            littleBody.setLayoutParams(new LinearLayout.LayoutParams(pageBody.getLayoutParams().width, pageBody.getLayoutParams().height));
            littleBody.setOrientation(LinearLayout.VERTICAL);

            // Load the SR offer wall it into the view
            webView = new WebView(this);
            webView.setVisibility(View.VISIBLE);
            webView.clearView();

            // The frame height is the decor view's height as read when this runs, and the user id
            // comes from Reader.
            String superRewardsFrame = "<iframe width='100%' height='" + this.getWindow().getDecorView().getHeight() + "' src='https://www.superrewards-offers.com/super/offers?h=YOUR_SUPERREWARDS_APP_HASH&uid=" + Reader.Read_UserID(this) + "&mode=survey'></iframe>";
            String supersonicFrame = "<iframe width='100%' height='" + this.getWindow().getDecorView().getHeight() + "' src='https://www.supersonicads.com/delivery/panel.php?applicationKey=YOUR_SUPERSONIC_APP_KEY&applicationUserId=" + Reader.Read_UserID(this) + "'></iframe>";

            // Javascript Overrides
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient() {
            });
            webView.setWebViewClient(new WebViewClient() {

                // Open links outside the offer wall externally
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    boolean handled = false;

                    // Links that do not start with the allowed prefix are opened outside and not
                    // loaded in the view.
                    if (!url.startsWith("https://www.supersonicads.com")) {

                        Navigate.ExternalURL(SUAEarn.this, url);

                        handled = true;
                    }

                    return handled;
                }

                public void onPageStarted(WebView view, String url) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                // Take back the controls of progress
                    progress.Stop();
                }
            });

            // Only the Super Rewards frame in superRewardsFrame is loaded; supersonicFrame is built
            // but not loaded.
            webView.loadData(superRewardsFrame, "text/html", "UTF-8");

            pageBody.addView(webView);

            // As with the other wall, onType 1 and the rebuilt menu bring up the close item.
            onType = 1;
            invalidateOptionsMenu();

        } catch (Exception ex) {

            // Errors while building the wall are only logged under the tag DSM; no message is
            // shown to the user.
            Log.d("DSM", "Super Rewards Error: " + ex.getMessage());
        }

    }

}
