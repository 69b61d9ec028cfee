/*
 * Shows a fixed list of questions and answers as HTML in a web view added to the page body. Start
 * sets the page type and action bar title and then runs the base page setup. The first-run step
 * then calls the loader, and if it throws, a message is shown and the activity finishes. This page
 * starts no background task and registers no listener. Its callback, click and refresh hooks are
 * therefore empty, and the activity-result handler only refreshes the inflater, reruns the empty
 * callbacks and stops the progress dialog.
 */
package com.cyvotro.pages;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cyvotro.R;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.templates.Page;

public class FAQ extends Page {
	
	/**
	 * Unlike the cart and contests pages, no layout is inflated here. Load_FAQ inflates its own
	 * layout during first run and adds it straight to pageBody.
	 */
	@Override
	protected void Start()
	{
		// Set Page Variables
		SetPageType(Navigate.PageList.FAQ); // Sets the tag and page type
		SetAsSubPage("FAQ"); // Set the action bar title
		
		// Run Super Class Start Page
		super.Start(); // Runs the Page class Start_Page method.
	}
	
	/**
	 * Left empty because no task result ever arrives for this page. onActivityResult still calls
	 * it, so the override must exist.
	 */
	@Override public void Run_Callbacks(){}
	
	/**
	 * First Run
	 */
	@Override
	public void Run_FirstRunLogic()
	{
		// The try covers everything Load_FAQ does: inflating the layout, looking up the web view,
		// loading the HTML and adding the view to pageBody. A failure in any of these ends up in
		// the catch below.
		try{
			// Load the faq
			Load_FAQ();
		} catch(Exception e) {
			Message.Show(this, "CyvoTro", "There was a problem loading this page. Please notify administrator of this issue.", -1);
			// Closes the page instead of leaving an empty screen behind the message.
			finish();
		}
	}
	
	// When an activity result occurs
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Update layout inflater and run callbacks
		inflater = getLayoutInflater();
		// The inflater is fetched again before the callbacks rerun. Here the callbacks do nothing,
		// so this keeps the same steps as the other pages.
		Run_Callbacks();

		// Stop the dialog
		progress.Stop();
	}

	/**
	 * No-op, so a button click does nothing on this page.
	 */
	public void ButtonClick(View view){}
	/**
	 * No-op, so refreshing does not reload anything. The HTML is built and added only once, in
	 * Run_FirstRunLogic; calling Load_FAQ again would add a second copy to pageBody.
	 */
	public void Refresh(View view){}
	
	/**
	 * Load FAQ
	 */
	void Load_FAQ()
	{
		// Inflate the tutorial page layout
		RelativeLayout pgLayout = (RelativeLayout)inflater.inflate(R.layout.subpage_tutorial_content_page10, null);
		
		// Set up the faq
		WebView wvFAQ = (WebView)pgLayout.findViewById(R.id.subpage_tutorial_content_subtitle_2);

		// Set up the text
		String text = "<body><font style='size: 8pt;'><b>Q.) Is CyvoTro really free?</b><br/><br/>" +
				"<b>A.)</b> Yes! CyvoTro is 100% free and we will never send anything to your inbox that you did not ask for.</br></br>" +
				"<hr color='#254b7c'></br>" +
				"<b>Q.) Is my personal information secure?</b><br/>" +
				"<b>A.)</b> Yes, all of the personal information that you choose to share with CyvoTro is safe and secure on our servers! We employ many levels of security through our industry standard SSL secured site and mobile apps which allow us to safeguard your data 24 hours a day, 7 days a week, monitored by our team of engineers and programmers.</br></br>" +
				"<hr color='#254b7c'></br>" +
				"<b>Q.) Why do I need to identify myself?</b><br/>" +
				"<b>A.)</b> CyvoTro values your membership but we also value security. We employ many different levels of security to prevent fraud and this means that at some point you may be asked to verify your identity. Don't worry, your information is completely secure and will never be shared with anyone except the support admin who is responsible for the actual verfication on your identity.</br></br>" +
				"<hr color='#254b7c'></br>" +
				"<b>Q.) I keep getting disqualified from surveys</b><br/>" +
				"<b>A.)</b> Don't worry, this happens to everyone. Unfortunately we do not have any control over when a survey provider might DQ you from a survey. We can, however, give you some tips on taking surveys correctly: answer the questions honstely, don't rush through the survey and read every question carefully.</br></br>" +
				"<hr color='#254b7c'></br>" +
				"<b>Q.) There are few/no surveys available</b></br>" +
				"<b>A.)</b> While it is our hope that all users would have many surveys to try, this is simply not possible. Here is a list of reasons why there might not be many surveys for you to attempt:<ul><li>The country you are from does not have many surveys available</li><li>You have not fully registered</li><li>You have not filled out your profilers through our website</li><li>It is a weekend/holiday</li><li>You were blocked from attempting surveys</li></ul></br>" +
				"<hr color='#254b7c'></br>" +
				"<b>Q.) I completed an offer/survey and didn't get the points</b><br/>" +
				"<b>A.)</b> If this happens to you, first, ensure that you are completing the offer as specified by the advertiser. If you are doing everything correctly, take a screenshot of your success page/confirmation email and contact support using the in-app support page or by visiting the website from your home PC or laptop at https://www.cyvotro.com</br></br>" +
				"<hr color='#254b7c'></br>" +
				"<b>Q.) Why can't I complete my order from the mobile app?</b><br/>" +
				"<b>A.)</b> At this time we require that all orders be completed from your home PC or laptop because we employ many levels of security many of which cannot be run from a mobile device. We do this to not only ensure that there is absolutely no fraud taking place, but we also safeguard your personal information with every order.</br></br>" +
				"<hr color='#254b7c'></br>" +
				"<b>Q.) Why is it taking so long to get my support ticket answered?</b><br/>" +
				"<b>A.)</b> We understand your frustration and rest assured we are always working hard to get you a response in the shortest amount of time possible. Our support admin work 5 days a week (Mon-Fri, excluding holidays) to answer your questions, but sometimes the wait time can get a little long. In these instances, please be patient with us as there are often thousands of members looking for help and we are working hard to get to your ticket.</br></br>" +
				"<hr color='#254b7c'></br>" +
				"<b>Q.) I don't have a PC/laptop, can I still use the program/site?</b><br/>" +
				"<b>A.)</b> Yes! If you only have a mobile device or tablet, you can still use the CyvoTro program just like you would on a normal computer. Just be sure to use your home network connection when accessing the website from your device's browser.</br></br>" +
				"<hr color='#254b7c'></br>";
		
		// Load the text
		wvFAQ.setBackgroundColor(0x00000000);
		// A colour of 0x00000000 has zero alpha, so the web view is fully transparent and the page
		// behind it shows through. The null base URL and history URL load the string as standalone
		// content, with UTF-8 given as its encoding. The web site address appears in the text only
		// as plain text, not as a link.
		wvFAQ.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
		
		// Add the layout to the body
		pageBody.addView(pgLayout);
	}
}
