/*
 * A button that applies the app's normal text style and shared typeface when it is built, and maps
 * its string tag to a navigation page. Each constructor runs setFont and then setStyle, after the
 * superclass has applied the layout attributes. getMenuFromTag parses the tag as an integer and
 * compares it with one integer resource per page, in order, to choose a Navigate.PageList value.
 */
package com.cyvotro.templates;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;

import com.cyvotro.R;
import com.cyvotro.State;
import com.cyvotro.helpers.Navigate;

public class Button extends android.widget.Button {

	public Button(Context context) {
		super(context);
		setFont(context);
		setStyle();
	}

	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFont(context);
		setStyle();
	}

	public Button(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFont(context);
		setStyle();
	}

	/**
	 * Errors from the style or the shared font lookup are logged and swallowed, so they never
	 * escape the constructor, and the button keeps whatever appearance it already had.
	 */
	void setFont(Context context) {
		try {
			// The text appearance is applied before the typeface because a text appearance can
			// carry its own typeface, and applying it last would replace the shared font.
			setTextAppearance(context, R.style.textStyle_Normal);
			setTypeface(State.instance().GetFont());
		    }
		    catch(Exception e) {
		    	Log.d("DSM", "Menu Button Error: " + e.getMessage());
		    }
	}

	void setStyle() {

	}

	/**
	 * Returns null when the tag is missing, is not a String, or is not a decimal integer: the cast
	 * or parse throws and the error is logged. Returns PageNotFound when the number matches no
	 * link tag resource. For example, a tag of "7" with link_tag_faq equal to 7, and no earlier
	 * resource equal to 7, yields FAQ.
	 */
	public Navigate.PageList getMenuFromTag(Activity activity) {
		Navigate.PageList menu = null;
		try {
		    Resources res = activity.getResources();
		    int tag = Integer.parseInt((String) getTag());

		    // The checks run in order and the first equal resource wins, so if two link tag
		    // resources share a value, the earlier branch takes it.
		    if (tag == res.getInteger(R.integer.link_tag_achievements))
		        menu = Navigate.PageList.Achievements;
		    else if (tag == res.getInteger(R.integer.link_tag_balancehistory))
		        menu = Navigate.PageList.BalanceHistory;
		    else if (tag == res.getInteger(R.integer.link_tag_cart))
		        menu = Navigate.PageList.Cart;
		    else if (tag == res.getInteger(R.integer.link_tag_contests))
		        menu = Navigate.PageList.Contests;
		    else if (tag == res.getInteger(R.integer.link_tag_exit))
		        menu = Navigate.PageList.Exit;
		    else if (tag == res.getInteger(R.integer.link_tag_faq))
		        menu = Navigate.PageList.FAQ;
		    else if (tag == res.getInteger(R.integer.link_tag_forum))
		        menu = Navigate.PageList.Forums;
		    else if (tag == res.getInteger(R.integer.link_tag_friends))
		        menu = Navigate.PageList.Friends;
		    else if (tag == res.getInteger(R.integer.link_tag_games))
		        menu = Navigate.PageList.Games;
		    else if (tag == res.getInteger(R.integer.link_tag_invite))
		        menu = Navigate.PageList.Invite;
		    else if (tag == res.getInteger(R.integer.link_tag_logout))
		        menu = Navigate.PageList.LogOut;
		    else if (tag == res.getInteger(R.integer.link_tag_messages))
		        menu = Navigate.PageList.Messages;
		    else if (tag == res.getInteger(R.integer.link_tag_orders))
		        menu = Navigate.PageList.Orders;
		    else if (tag == res.getInteger(R.integer.link_tag_privacy))
		        menu = Navigate.PageList.Privacy;
		    else if (tag == res.getInteger(R.integer.link_tag_recentactivity))
		        menu = Navigate.PageList.RecentActivity;
		    else if (tag == res.getInteger(R.integer.link_tag_referrals))
		        menu = Navigate.PageList.Referrals;
		    else if (tag == res.getInteger(R.integer.link_tag_rewards))
		        menu = Navigate.PageList.Rewards;
		    else if (tag == res.getInteger(R.integer.link_tag_settings))
		        menu = Navigate.PageList.Settings;
		    else if (tag == res.getInteger(R.integer.link_tag_shopping))
		        menu = Navigate.PageList.Shopping;
		    else if (tag == res.getInteger(R.integer.link_tag_shoutbox))
		        menu = Navigate.PageList.Shoutbox;
		    else if (tag == res.getInteger(R.integer.link_tag_surveys))
		        menu = Navigate.PageList.Surveys;
		    else if (tag == res.getInteger(R.integer.link_tag_support))
		        menu = Navigate.PageList.Support;
		    else if (tag == res.getInteger(R.integer.link_tag_tapresearch))
		        menu = Navigate.PageList.TapResearch;
		    else if (tag == res.getInteger(R.integer.link_tag_tandc))
		        menu = Navigate.PageList.TermsConditions;
		    else if (tag == res.getInteger(R.integer.link_tag_tutorial))
		        menu = Navigate.PageList.Tutorial;
		    else if (tag == res.getInteger(R.integer.link_tag_videos))
		        menu = Navigate.PageList.Videos;
		    else if (tag == res.getInteger(R.integer.link_tag_suaearn))
		        menu = Navigate.PageList.SUAEarn;
		    else
		        menu = Navigate.PageList.PageNotFound;
		    }
		    catch(Exception e) {
		    	Log.d("DSM", "Page From Tag Error: " + e.getMessage());
		    }
		return menu;
	}
}
