/*
 * Supplies the pages of a swipeable help tutorial to an Android ViewPager-style container. When
 * the pager asks for a position, instantiateItem maps it to a BodyPagerEnum constant, inflates
 * that constant's layout and has Create_Page fill the layout's views with fixed text. It then
 * attaches the page and returns the page view itself as the key that isViewFromObject and
 * destroyItem work with. Titles come from the position, through the constant's title index, into
 * the pageTitles array. setPrimaryItem records the shown position for Get_CurrentPage. The pager
 * position, the enum order, the title index and the switch case in Create_Page must all stay in
 * step.
 */
package com.cyvotro.templates;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotro.R;

/**
 * Adapter for a fixed set of tutorial pages: the page count and order come only from
 * BodyPagerEnum, never from data passed in. The only mutable state is the last primary position
 * reported by the pager.
 */
public class TutorialPagerAdapter extends PagerAdapter {

    /**
     * Used to inflate every page, and held for as long as the adapter lives.
     */
    private Context mContext;
	
    /**
     * Only stores the context; no view is built until the pager first asks for a page.
     */
    public TutorialPagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Builds the page at a position on demand. Positions 0 to 9 map to the enum constants in
     * declaration order. Any other position fails at the values() lookup with
     * ArrayIndexOutOfBoundsException, before Create_Page is reached. For example, position 3
     * inflates the EarningPoints layout, and Create_Page then fills six text views in it.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        BodyPagerEnum customPagerEnum = BodyPagerEnum.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Passing the collection with attachToRoot false gives the page root the container's
        // layout parameters without adding it. Create_Page can then fill the views first, and the
        // explicit addView below attaches the page exactly once. With true, inflate would return
        // the container itself, and the later addView would try to add the container to itself.
        ViewGroup layout = (ViewGroup) inflater.inflate(customPagerEnum.getLayoutResId(), collection, false);        
        // Create_Page fills the views in place and returns the same layout object, so the page's
        // identity as a key is unchanged.
        layout = Create_Page(layout, position);
        collection.addView(layout);
        // The page view doubles as the key object, which is why isViewFromObject can use a plain
        // identity test.
        return layout;
    }

    /**
     * Removes the view that instantiateItem added. The object argument is the key returned there,
     * and that key is always a View, so the cast holds for every page this adapter creates.
     */
    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    /**
     * Ten pages, one per enum constant. Adding a constant raises the count, and the new page also
     * needs a matching case in Create_Page and an entry in pageTitles.
     */
    @Override
    public int getCount() {
        return BodyPagerEnum.values().length;
    }

    /**
     * Identity comparison is enough because the key and the page view are the same object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Resolves the title in two steps: position to enum constant, then that constant's title index
     * into pageTitles. Position 2 gives GettingStarted, title index 2, and the text "Getting
     * Started". An out-of-range position throws at the values() lookup here, whereas Get_PageTitle
     * swallows a bad index.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        BodyPagerEnum customPagerEnum = BodyPagerEnum.values()[position];
        return Get_PageTitle(customPagerEnum.getTitleIndex());
    }
    
    /**
     * Last position the pager reported as primary. It holds 0 until setPrimaryItem first runs, so
     * before anything is shown it reads as the first page.
     */
    private int currentPage = 0;

    /**
     * The pager calls this when the primary page changes, and may call it repeatedly for the same
     * page. Only the position is kept; the container and object arguments are ignored.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager names the page it shows here.
        currentPage = position;
    }
    
    /**
     * Returns the value stored by setPrimaryItem rather than asking the pager, so it lags until
     * the pager makes that call.
     */
    public int Get_CurrentPage() {
    	return currentPage;
    }
    
    /**
     * Indexed by each constant's title index, so its ten entries line up one to one with the ten
     * constants. A new page needs its title inserted at the index its constant carries.
     */
    String[] pageTitles = {"","What is CyvoTro?","Getting Started","Earning Points","Redeeming Rewards","My Account","Entertainment","Contacting Support","Customizing the App","FAQs"};
    /**
     * Looks up a title by index. Any exception from the array access, such as for a negative index
     * or one past the last entry, is caught, and the value val started with is returned instead.
     * Callers therefore never see the exception.
     */
    public String Get_PageTitle(int page) {
    	
    	String val = "";
    	
    	try
    	{
    		// Index 9 yields "FAQs". Index 10 throws inside the try, so val keeps its starting
    		// value.
    		val = pageTitles[page];
		} catch (Exception x) 
		{
		
		}
    	
    	return val;
    }
    
    /**
     * Declaration order is the page order. instantiateItem and getPageTitle index values() by
     * pager position, and Create_Page switches on that same position. Reordering the constants
     * changes which layout each switch case fills, and every layout must contain the view ids its
     * case looks up. The first number is the page's index in pageTitles, not a string resource.
     */
    public enum BodyPagerEnum {
	    /**
	     * Every constant's title index equals its declaration position, 0 through 9, so the title
	     * index and the pager position always agree.
	     */
	    Start(0, R.layout.subpage_tutorial_content_page1),
	    WhatIsP2S(1, R.layout.subpage_tutorial_content_page2),
	    GettingStarted(2, R.layout.subpage_tutorial_content_page3),
	    EarningPoints(3, R.layout.subpage_tutorial_content_page4),
	    Rewards(4, R.layout.subpage_tutorial_content_page5),
	    MyAccount(5, R.layout.subpage_tutorial_content_page6),
	    Entertainment(6, R.layout.subpage_tutorial_content_page7),
	    ContactingSupport(7, R.layout.subpage_tutorial_content_page8),
	    CustomizingApp(8, R.layout.subpage_tutorial_content_page9),
	    FAQs(9, R.layout.subpage_tutorial_content_page10);
	
	    /**
	     * Index into pageTitles, set once by the constructor and never changed.
	     */
	    private int mTitleIndex;
	    /**
	     * Layout resource that instantiateItem inflates for this page, set once by the
	     * constructor.
	     */
	    private int mLayoutResId;
	
	    BodyPagerEnum(int titleIndex, int layoutResId) {
	        mTitleIndex = titleIndex;
	        mLayoutResId = layoutResId;
	    }
	
	    public int getTitleIndex() {
	        return mTitleIndex;
	    }

	    public int getLayoutResId() {
	        return mLayoutResId;
	    }
    }
    
    /**
     * Fills one inflated page with fixed text, choosing the case by pager position rather than by
     * enum constant. Every case from 0 to 9 writes the view with id
     * subpage_tutorial_content_subtitle, and most also look up ids subtitle_2 to subtitle_6 in the
     * same layout. If the layout lacks such an id, findViewById returns null and the next setText
     * throws NullPointerException. The lookups take their type from the variable declarations, so
     * a view of another type fails with ClassCastException at assignment. Returns the same layout
     * it was given.
     */
    ViewGroup Create_Page(ViewGroup layout, int page_num)
	{
		LinearLayout scrollBody = layout.findViewById(R.id.subpage_tutorial_scroll_body);
		// Looked up once, before the switch, because every numbered case sets it.
		TextView subtitle = layout.findViewById(R.id.subpage_tutorial_content_subtitle);
		
		switch(page_num)
		{
			// The first page writes only the main subtitle view.
			case 0:
			subtitle.setText("Welcome to CyvoTro! In this tutorial you will learn more about what CyvoTro is and how to use our app and program. Feel free to close the tutorial at anytime, you can always come back again later by choosing 'Tutorial' from the Options menu.");
			break;
			
			case 1:
			
				// Each case uses different variable names because all case bodies share one switch
				// scope in Java; reusing a name declared in an earlier case would not compile.
				TextView subtitle_2 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_2);
				TextView subtitle_3 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_3);
				subtitle.setText("So what is CyvoTro? We are one of the best rewards programs on the planet! Here's how it works: Advertisers bring us surveys, videos and other offers and we pass them on to you to complete for a reward in 'Points' or cash.");
				// The leading and trailing newlines put blank lines around the paragraph inside
				// this one view.
				subtitle_2.setText("\nThen, you can redeem your points for items through Amazon.com or withdraw your cash earnings through Virtual Visas and PayPal payments!\n\n");
				subtitle_3.setText("\nWe even have a fully featured website with even more offers and surveys, along with all of the features you will see here on the mobile app. Check it out by going to http://www.rewards-shop.example from your home PC or laptop.");
				break;
				
			case 2:

				// Page 2 needs only the main view and subtitle_2.
				TextView subtitle_22 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_2);
				subtitle.setText("To get started, just tap the menu button at the top left part of the screen. This will open the main menu and allow you to navigate the app");
				subtitle_22.setText("\n\nAnd the button on the right is the Option menu. Use this for quick access items from every page.");				
				break;
				
			case 3:
			
				// Page 3 needs subtitle views 2 to 6 in its layout, five lookups in addition to
				// the main view.
				TextView subtitle_32 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_2);
				TextView subtitle_33 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_3);
				TextView subtitle_34 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_4);
				TextView subtitle_35 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_5);
				TextView subtitle_36 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_6);
				subtitle.setText("Now we know that what you really want to know is \"How do I earn points and cash?\" Well, its very simple! Open the main menu and from the 'Earn Points' group, choose 'Surveys', 'Tap Research', 'Shopping', 'Videos' or 'Invite Friends'. For now, we will go with 'Surveys', as this page will show us all of the available surveys directly from CyvoTro.");
				subtitle_32.setText("\nFrom the 'Surveys' page, you can see that each survey item shows the name, description and reward value. In order to be rewarded for your efforts, you must completely finish the survey. If you don't get in to a particular survey, don't worry!  Survey companies only want specific people to answer their questions, which unfortunately means you won't always get to take a survey. But,  we are always replenishing our list of available surveys so just keep trying!");
				subtitle_33.setText("\nTapResearch is a great company that we are partnering with to bring you even more great survey opportunities from your mobile device! To get started, simply tap the 'TapResearch' button from the main menu and a popup will appear asking you to confirm that you wish to attempt a survey from this provider. Once confirmed, you will be taken to an external website where you will have a chance to qualify into one of the many surveys that they provide. Once you have successfully completed the survey, you can return to the mobile app where your balance will update in real time.");
				subtitle_34.setText("\nTrialpay is one of our featured partners that offers opportunities to earn points through their in app offer wall. These offers will include shopping deals at your favorite stores, videos and more! Simply tap the offer that you would like to try and you will be taken to an external page where you can complete the offer. Once you have completed the offer to the advertisers satisfaction, you will be rewarded with the specified reward amount. If you have trouble with a Trialpay offer crediting, please contact our support team.");
				subtitle_35.setText("\nTapjoy provides our members with short videos that can be viewed directly from your mobile device for points! Simply tap the video that you would like to see and it will be shown to you directly from within the CyvoTro app. Once the video has completed you will be rewarded with the point amount specified for each video. If you are having a problem with being credited for videos you have already watched, please use the 'Missing Points?' link at the bottom of the TapJoy video page.");
			    subtitle_36.setText("\nInviting friends and family to join CyvoTro is a great way to earn as well! Simply enter in an optional message, enter the email address of the person you want to invite and tap 'Send Invite'. You can send multiple invites at the same time by seperating each email address with a ','. You can even load email addresses from your contacts list on your mobile device by tapping the 'Load Contacts' button. Our system will then attempt to send an invitation to each email address you request. Your invitees should receive the email within 24 hours from the time you request it.");
				break;

			case 4:

				TextView subtitle_4_2 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_2);
				TextView subtitle_4_3 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_3);
				subtitle.setText("So you finally saved up enough to earn that reward that you have been wanting and now you are wondering 'How do I redeem my reward?' Well, you can order any item that we sell in only a few easy steps! First, simply open the main menu, toggle the 'Earn Points' group open and then choose 'Rewards'. You will then be taken to the OFFICIAL CyvoTro rewards page using your default/favorite web browser.");
				subtitle_4_2.setText("\nFrom our official rewards page, you can see all of the current items that we offer for reward redemption. You can browse our vast selection of items or even search for a specific item you have been looking for. Once you find the item you like you can then add the item to your 'Goals' or to your 'Wishlist' (both of which can be viewed later directly from the mobile apps).");
				subtitle_4_3.setText("\nOnce you have ordered your item, viewing your order status is just a click away on the mobile app! Open the main menu, toggle the 'My Account' group open and choose 'Orders'. On this page you will be able to see all of your orders and also see the current status of each order in real-time. Once your order reaches 'Approved', you item will be shipped directly to your home. \n\nJust a few extra bits of information about ordering your items: \n- Order admin do not generally work on weekends or holidays\n- Typical waiting times for order approval can be between 2 and 5 days (sometimes longer)\n- Typical waiting times for order to arrive can be 5 days to 2 weeks (depending on where the item is shipped from)\n- If the item is being sold through Amazon.com that means we do not personally ship your item\n- Issues with orders (wrong size, wrong color, etc.) need to be handled in a support ticket");
				break;
				
			case 5:			

				// Same five-view pattern as case 3, so the My Account layout must also carry ids
				// subtitle_2 through subtitle_6.
				TextView subtitle_5_2 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_2);
				TextView subtitle_5_3 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_3);
				TextView subtitle_5_4 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_4);
				TextView subtitle_5_5 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_5);
				TextView subtitle_5_6 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_6);
				subtitle.setText("The Cyvotro mobile apps also allow you to keep track of pretty much everything that is related to your account. To get started, open the 'My Account' group from the main menu. From here, you can choose from 'Recent Activity', 'Balance History', 'Friends', 'Messages', 'Orders', 'Cart', and 'Referrals'.");
				subtitle_5_2.setText("\n'Balance History' will show you all of your most recent balance transactions, whether it be for an offer approving, or for a cash withdrawl, the app will show you all of the pertinent information you need.");
				subtitle_5_3.setText("\n'Recent Activity' will show you all of your account activity including friend requests, messages you've received and when a forum you subscribe to has a new reply.");
				subtitle_5_4.setText("\n'My Friends' is all about your friends on CyvoTro. From this page you can sort your friends by Friend, Referral, and Referrer. You can also send a message directly to anybody who is listed under any of the sorting categories.");
				subtitle_5_5.setText("\n'My Messages' is a quick and easy way for you to not only read your messages but also create new messages, reply to messages in your inbox and delete messages right from the mobile app! At this time it is only possible to reply to messages from users who are already on your friends list. Simply tap a message from the list and a popup box will appear, showing you all of the pertinent information about the message including the sender, the date it was sent, the subject and the message itself. For your convenience, you can sort your messages by date, username and subject.");
				subtitle_5_6.setText("\n'My Referrals' will list all of the members who have signed up using your referral code. Your referral code is the same as your username. When a new member signs up under you and fully registers, they will be listed here along with the amount of cash and points that they have earned so far as well as the date they joined.");
				break;
				
			case 6:

				// The Entertainment page uses the same five extra ids, each filled with one
				// paragraph.
				TextView subtitle_6_2 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_2);
				TextView subtitle_6_3 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_3);
				TextView subtitle_6_4 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_4);
				TextView subtitle_6_5 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_5);
				TextView subtitle_6_6 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_6);
				subtitle.setText("But CyvoTro isn't just about earning points and cash. We have one of the best communities on the planet and we make it easy to stay in touch with other members and meet new people!");
				subtitle_6_2.setText("\nWith the shoutbox, you can talk to other members, site moderators and even administrators in real time! The shoutbox is available to all members, regardless of location and is always on. Want to get help at 3 in the morning? Jump in the shout and get advice and pointers from actual members and moderators. From the main menu, open the 'Entertainment' group and choose 'Shoutbox'. Once you are ready to start chatting, enter your comment in the textfield located at the bottom and hit 'Send'.");
				subtitle_6_3.setText("\nThe CyvoTro forum is our one-stop-shop for all things site related. It is open to all members to use and we have sections that touch on almost every subject you can think of! From the main menu, open the 'Entertainment' group and choose 'Forum'. From this page, you will first choose a category which will then show you all the topics in that particular group. Choosing a topic will then load all of the comments for the first page in that particular topic. If there are more comments than will fit on the page at one time, you can always load more pages using the combobox at the top of the page.");
				subtitle_6_4.setText("\nOur 'Games' page is all about having fun and even earning a few points while you're at it! From here, you can see all of the available games that we have for you to play and your games history. First, choose a game you want to play and tap one of its available tournaments. Tournaments range from free to 50 points as an entry fee and will include between 2 and 5 players (depending on which tournament you choose). Once you confirm that you would like to play the game, your entry fee will be deducted and your game will begin. Once your game is complete,  you will be returned to the 'Games' page where you can check the game status or play another game if you choose.");
				subtitle_6_5.setText("\nContests are a great way to see how you stack up against other CyvoTro members from around the world. Each month, we hold different contests with categories ranging from earnings, referrals, surveys and more! From the 'Contests' page, you can see all of the current contests and view the top 10 contestants in each contest. All of our contests take place automatically, so you never need to worry about signing up or opting in to each one and your winnings will be paid out automatically after the contest is complete!");
				subtitle_6_6.setText("\nAchievements on CyvoTro work much like the achievements in your favorite video game. Here, you can earn achievement badges for a variety of different things such as earning points from offers, playing and winning games, posting to the forum and much more. Your achievements are received automatically by our system once you have achieved them and will be displayed on the 'Achievements' page along with pertinent information about each achievement.");
				break;
				
			case 7:
		
				// The support page, like the customizing page in case 8, uses two extra views,
				// subtitle_2 and subtitle_3.
				TextView subtitle_7_2 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_2);
				TextView subtitle_7_3 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_3);
				subtitle.setText("We know that from time to time issues and problems will arise. This is why we have included a way to contact support directly from the mobile apps! You can create a new ticket, view your current ticket conversation and reply to support admin 24 hours a day, 7 days a week with only a few quick taps.");
				subtitle_7_2.setText("\nOnce the support page has loaded, you will see your current tickets listed in descending order from newest to oldest. To see the conversation for a particular ticket, just tap the ticket and the conversation will be loaded for you in a popup. From the conversation popup you can add a comment or close the ticket. Once a ticket is closed, you can no longer add a comment.");
				subtitle_7_3.setText("\nTo create a new ticket, tap the plus symbol from top bar and the 'New Ticket' popup will appear. From here, you will need to add a subject, set a ticket category and add your message. Think carefully when setting the category for your ticket request as choosing the wrong category might add extra time to your wait as the request is re-routed to proper support admin.\nOnce you are satisfied with your ticket request, tap the 'Send' button at the bottom of the page.");
				break;
				
			case 8:

				// Same two-view pattern as case 7.
				TextView subtitle_8_2 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_2);
				TextView subtitle_8_3 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_3);
				subtitle.setText("There are many parts of the app that you can customize to your liking in the 'Settings' page, which you can get to from any page by opening the Options menu and choosing 'Settings'.");
				subtitle_8_2.setText("\nFrom the 'Settings' page, you can get general information about the app by tapping the 'About This App' dropdown button (or the text itself) or choose a different category from 'General', 'Notifications' and 'Customize'. Once you have made all the changes you want to make, be sure to tap 'Save Changes' at the bottom of the screen, or your changes will not be saved. Once you have saved your changes, there is no undoing it exccept to come back to the 'Settings' page and manually changing the item you want changed.");
				subtitle_8_3.setText("\nFor those of you who would like to see the statsbar and/or main menu from the previous version of the app, we have you covered! In the 'Customize' section, choose 'Use legacy main menu (requires restart)' or 'Use legacy stats bar'. If you choose to use the legacy main menu, you will be need to restart the app in order for the changes to take effect.");
				break;
				
			case 9:
			
				// In the FAQs layout, the id subpage_tutorial_content_subtitle_2 must be a
				// WebView, while the earlier cases use the same id for a TextView. The expected
				// type comes only from this declaration.
				WebView subtitle_9_2 = layout.findViewById(R.id.subpage_tutorial_content_subtitle_2);				
				// The trailing blank lines leave space between this intro text and the HTML block
				// below it.
				subtitle.setText("We've covered alot of stuff, but there are always more questions that can be answered. With that in mind, we have pulled together a list of frquently asked questions about CyvoTro and the mobile apps:\n\n");
				
				// Built as an HTML string so the answers can use bold text, lists and horizontal
				// rules; a plain string passed to setText would show the tags as literal text.
				String content = 
					"<body>" +
					"<font style='size: 8pt;'>" +
					"<b>Q.) Is CyvoTro really free?</b>" +
					"<br/><br/><b>A.)</b> Yes! CyvoTro is 100% free and we will never send anything to your inbox that you did not ask for.</br>" +
					"</br><hr color='#254b7c'></br>" +
					"<b>Q.) Is my personal information secure?</b>" +
					"<br/><b>A.)</b> Yes, all of the personal information that you choose to share with CyvoTro is safe and secure on our servers! We employ many levels of security through our industry standard SSL secured site and mobile apps which allow us to safeguard your data 24 hours a day, 7 days a week, monitored by our team of engineers and programmers.</br>" +
					"</br><hr color='#254b7c'></br>" +
					"<b>Q.) Why do I need to identify myself?</b>" +
					"<br/><b>A.)</b> CyvoTro values your membership but we also value security. We employ many different levels of security to prevent fraud and this means that at some point you may be asked to verify your identity. Don't worry, your information is completely secure and will never be shared with anyone except the support admin who is responsible for the actual verfication on your identity.</br>" +
					"</br><hr color='#254b7c'></br>" +
					"<b>Q.) I keep getting disqualified from surveys</b>" +
					"<br/><b>A.)</b> Don't worry, this happens to everyone. Unfortunately we do not have any control over when a survey provider might DQ you from a survey. We can, however, give you some tips on taking surveys correctly: answer the questions honstely, don't rush through the survey and read every question carefully.</br>" +
					"</br><hr color='#254b7c'></br>" +
					"<b>Q.) There are few/no surveys available</b>" +
					"</br><b>A.)</b> While it is our hope that all users would have many surveys to try, this is simply not possible. Here is a list of reasons why there might not be many surveys for you to attempt:" +
					"<ul>" +
					"<li>The country you are from does not have many surveys available</li>" +
					"<li>You have not fully registered</li>" +
					"<li>You have not filled out your profilers through our website</li>" +
					"<li>It is a weekend/holiday</li>" +
					"<li>You were blocked from attempting surveys</li>" +
					"</ul>" +
					"</br><hr color='#254b7c'></br>" +
					"<b>Q.) I completed an offer/survey and didn't get the points</b>" +
					"<br/><b>A.)</b> If this happens to you, first, ensure that you are completing the offer as specified by the advertiser. If you are doing everything correctly, take a screenshot of your success page/confirmation email and contact support using the in-app support page or by visiting the website from your home PC or laptop at https://www.rewards-shop.example</br>" +
					"</br><hr color='#254b7c'></br>" +
					"<b>Q.) Why can't I complete my order from the mobile app?</b>" +
					"<br/><b>A.)</b> At this time we require that all orders be completed from your home PC or laptop because we employ many levels of security many of which cannot be run from a mobile device. We do this to not only ensure that there is absolutely no fraud taking place, but we also safeguard your personal information with every order.</br>" +
					"</br><hr color='#254b7c'></br>" +
					"<b>Q.) Why is it taking so long to get my support ticket answered?</b>" +
					"<br/><b>A.)</b> We understand your frustration and rest assured we are always working hard to get you a response in the shortest amount of time possible. Our support admin work 5 days a week (Mon-Fri, excluding holidays) to answer your questions, but sometimes the wait time can get a little long. In these instances, please be patient with us as there are often thousands of members looking for help and we are working hard to get to your ticket.</br>" +
					"</br><hr color='#254b7c'></br>" +
					"<b>Q.) I don't have a PC/laptop, can I still use the program/site?</b>" +
					"<br/><b>A.)</b> Yes! If you only have a mobile device or tablet, you can still use the CyvoTro program just like you would on a normal computer. Just be sure to use your home network connection when accessing the website from your device's browser.</br>" +
					"</br><hr color='#254b7c'></br>";
				
				// transparent background so the page background shows through
				subtitle_9_2.setBackgroundColor(0x00000000);
				// Loads the markup straight from the string as UTF-8 text/html rather than from a
				// URL. With a null base URL and null history URL, relative references in the
				// markup have no site to resolve against.
				subtitle_9_2.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
				break;

			// Not reachable through instantiateItem, which already fails for positions past the
			// last constant. A direct call with any other number returns the layout with no text
			// set.
			default:
				break;
		}
		
		// Hands back the same object it received, so instantiateItem's reassignment keeps the
		// inflated root.
		return layout;
	}
}
