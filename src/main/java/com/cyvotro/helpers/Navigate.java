/*
 * Moves the user between screens. Loader maps a PageList value to an activity class and request
 * code, then starts it, or handles the entry in place. In-place handling finishes the activity,
 * opens a browser URL, hands off to an offer or survey SDK, or shows a message. Every Load_Page
 * overload funnels into Loader. Before the Surveys, TapResearch and Videos pages, Loader checks
 * the earning block in State. When that block is set, it shows a dialog that can lead to Support
 * instead. Back, Exit and LogOut finish the current activity with a result code, which reaches
 * whatever started it for a result.
 */
package com.cyvotro.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cyvotro.Progress;
import com.cyvotro.R;
import com.cyvotro.State;
import com.cyvotro.pages.Achievements;
import com.cyvotro.pages.BalanceHistory;
import com.cyvotro.pages.Cart;
import com.cyvotro.pages.Contests;
import com.cyvotro.pages.FAQ;
import com.cyvotro.pages.Forum;
import com.cyvotro.pages.Friends;
import com.cyvotro.pages.Games;
import com.cyvotro.pages.Invite;
import com.cyvotro.pages.Login;
import com.cyvotro.pages.Main;
import com.cyvotro.pages.Messages;
import com.cyvotro.pages.Orders;
import com.cyvotro.pages.RecentActivity;
import com.cyvotro.pages.Referrals;
import com.cyvotro.pages.SUAEarn;
import com.cyvotro.pages.Settings;
import com.cyvotro.pages.Shoutbox;
import com.cyvotro.pages.Support;
import com.cyvotro.pages.Surveys;
import com.cyvotro.pages.Tutorial;
import com.cyvotro.pages.Videos;
import com.cyvotro.templates.Button;
import com.tapr.sdk.TapResearch;
import com.trialpay.android.base.TrialpayManager;

public class Navigate {

	/**
	 * Sends the user to the launcher home screen without finishing this activity; NEW_TASK is
	 * needed to start the home intent as its own task.
	 */
	public static void Home(Activity activity) {
	    Intent startMain = new Intent(Intent.ACTION_MAIN);
	    startMain.addCategory(Intent.CATEGORY_HOME);
	    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    activity.startActivity(startMain);
	}

	/**
	 * Finishes with the OK result code, which the starting activity receives if it used
	 * startActivityForResult.
	 */
	public static void Back(Activity activity) {
		activity.setResult(Constants.resultCode_OK);
		activity.finish();
	}
	
	/**
	 * Needs a Navigate instance, unlike the static helpers, and finishes with the same exit result
	 * code as Exit.
	 */
	public void LogOut(Activity activity) {
		activity.setResult(Constants.resultCode_Exit);
		activity.finish();
	}
	
	public static void Exit(Activity activity) {
		activity.setResult(Constants.resultCode_Exit);
		activity.finish();
	}
	
	/**
	 * If no installed app can view the URI, startActivity throws. Inside Loader, that exception is
	 * caught and shown as a page error.
	 */
	public static void ExternalURL(Activity activity, String url) {
		Uri uri = Uri.parse(url);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	
	/**
	 * The page is taken from the button's tag. With forResult true the page starts with
	 * startActivityForResult and its request code; with false, context.startActivity is used.
	 */
	public static boolean Load_Page(Activity activity, Context context, Button button, boolean forResult) {
		return Loader(activity, context, button.getMenuFromTag(activity), null, forResult);
	}

	public static boolean Load_Page(Activity activity, Context context, PageList page, boolean forResult) {
		return Loader(activity, context, page, null, forResult);
	}
	
	/**
	 * The caller's intent is reused, so its extras reach the page; Loader overwrites its target
	 * class with setClass.
	 */
	public static boolean Load_Page(Activity activity, Context context, PageList page, Intent intent, boolean forResult) {
		return Loader(activity, context, page, intent, forResult);
	}
	
	/**
	 * Login and LogOut share the Login screen. PageNotFound has no case in Loader, so it falls to
	 * default: nothing opens, and Loader still returns true.
	 */
	public enum PageList { 
		Achievements, BalanceHistory, Contests, Cart, Exit, FAQ, Forums, 
		Friends, Games, Invite, Main, Messages, Login, LogOut, Orders, PageNotFound, Privacy, 
		RecentActivity, Referrals, Rewards, Settings, Shopping, Shoutbox, SUAEarn, Support, Surveys, TapResearch, TermsConditions, Tutorial, Videos }
	
	/**
	 * Returns true whenever no exception escapes, even when nothing opened because the page was
	 * blocked, had no offers or was unknown. It returns false only after an exception, which it
	 * reports in a warning dialog.
	 */
	protected static boolean Loader(final Activity activity, final Context context, PageList page, Intent intent, boolean forResult) {
		final Progress progress = new Progress(context);
		try {
			
			Intent in = new Intent();	
			// A caller's intent is used directly and mutated rather than copied into the fresh
			// one.
			if (intent != null) in = intent;
			boolean shouldLoad = false;
			boolean isBlocked = false;
			// Stays 0 for entries that launch nothing; it is only used when shouldLoad is true.
			int requestCode = 0;
			
			switch (page) {
			case Main:
				in.setClass(context, Main.class); requestCode = Constants.requestCode_Main; shouldLoad = true; break;
			case Login: case LogOut:
				in.setClass(context, Login.class); requestCode = Constants.requestCode_Login; shouldLoad = true; break;
			case Achievements: 
				in.setClass(context, Achievements.class); requestCode = Constants.requestCode_Achievements; shouldLoad = true; break;
			case BalanceHistory: 
				in.setClass(context, BalanceHistory.class); requestCode = Constants.requestCode_BalanceHistory; shouldLoad = true; break;
			case Cart:
				in.setClass(context, Cart.class); requestCode = Constants.requestCode_Cart; shouldLoad = true; break;
			case Contests:
				in.setClass(context, Contests.class); requestCode = Constants.requestCode_Contests; shouldLoad = true; break;
			case Exit:
				// Finishes the current activity with the exit code instead of opening a page.
				shouldLoad = false; Exit(activity); break;
			case FAQ:
				in.setClass(context, FAQ.class); requestCode = Constants.requestCode_FAQ; shouldLoad = true; break;
			case Forums:
				in.setClass(context, Forum.class); requestCode = Constants.requestCode_Forums; shouldLoad = true; break;
			case Friends:
				in.setClass(context, Friends.class); requestCode = Constants.requestCode_Friends; shouldLoad = true; break;
			case Games:
				in.setClass(context, Games.class); requestCode = Constants.requestCode_Games; shouldLoad = true; break;
			case Invite:
				in.setClass(context, Invite.class); requestCode = Constants.requestCode_Invite; shouldLoad = true; break;
			case Messages:
				in.setClass(context, Messages.class); requestCode = Constants.requestCode_Messages; shouldLoad = true; break;
			case Orders:
				in.setClass(context, Orders.class); requestCode = Constants.requestCode_Orders; shouldLoad = true; break;
			case RecentActivity:
				in.setClass(context, RecentActivity.class); requestCode = Constants.requestCode_RecentActivity; shouldLoad = true; break;
			case Referrals:
				in.setClass(context, Referrals.class); requestCode = Constants.requestCode_Referrals; shouldLoad = true; break;
			case Settings:
				in.setClass(context, Settings.class); requestCode = Constants.requestCode_Settings; shouldLoad = true; break;
			case Shopping:
				// The user id from State is set as the session id before the availability check,
				// so any opened offer wall belongs to this user. The SDK shows its own screen, so
				// nothing is launched here.
				final TrialpayManager trialpayManager = TrialpayManager.getInstance(activity);
      			trialpayManager.setSid(State.instance().UserId());
      			if (trialpayManager.isAvailable("CyvoTro Android V2")){
      				trialpayManager.open("CyvoTro Android V2");
      			} else {
      				Message.Show(context, "RewardHub", "There are no offers to show you from this provider. Please try your request again later.", -1);
      			}
				shouldLoad = false; break;
			case Shoutbox:
				in.setClass(context, Shoutbox.class); requestCode = Constants.requestCode_Shoutbox; shouldLoad = true; break;
			case SUAEarn:
				in.setClass(context, SUAEarn.class); requestCode = Constants.requestCode_SUAEarn; shouldLoad = true; break;
			case Support:
				in.setClass(context, Support.class); requestCode = Constants.requestCode_Support; shouldLoad = true; break;
			case Surveys:
				// The Surveys, TapResearch and Videos entries all open only when State reports no
				// earning block; a blocked user gets the support prompt below instead.
				if (!State.instance().GetBlock(State.BTYPES.bEARNING)) {
					in.setClass(context, Surveys.class); requestCode = Constants.requestCode_Surveys; shouldLoad = true;
				} else {
					isBlocked = true;
				} break;
			case Rewards:
				// Rewards, TermsConditions and Privacy open in a browser at once via ACTION_VIEW;
				// shouldLoad is false, so no activity is started afterwards.
				ExternalURL(activity, "http://www.rewardhub.example/rewards"); 
				requestCode = Constants.requestCode_External; shouldLoad = false; break;
			case TermsConditions:
				ExternalURL(activity, Constants.url_termsconditions); 
				requestCode = Constants.requestCode_External; shouldLoad = false; break;
			case Privacy:
				ExternalURL(activity, Constants.url_privacypolicy);
				requestCode = Constants.requestCode_External; shouldLoad = false; break;
			case TapResearch:
				if (!State.instance().GetBlock(State.BTYPES.bEARNING)) {
					// The survey SDK presents its own survey, so no intent is started for this
					// entry. When no survey is available, only an information dialog is shown.
					if (TapResearch.getInstance().isSurveyAvailable()) {
						requestCode = Constants.requestCode_TapResearch;
						TapResearch.getInstance().showSurvey();
					} else {
						Message.Show(context, "RewardHub", "There are no surveys to show at this time. Please try your request again later.", -1);
					}
				} else {
					isBlocked = true;
				} shouldLoad = false; break;
			case Tutorial:
				in.setClass(context, Tutorial.class); requestCode = Constants.requestCode_Tutorial; shouldLoad = true; break;
			case Videos:
				if (!State.instance().GetBlock(State.BTYPES.bEARNING)) {
					try {
						in.setClass(context, Videos.class); requestCode = Constants.requestCode_Videos; 
						shouldLoad = true;
					} catch (Exception e) {
						progress.Stop();
						Message.Show(context, "Videos", "There was a problem loading the video. Please try your request again later", -1);
					}
				} else {
					shouldLoad = false; isBlocked = true;
				} break;
			default: shouldLoad = false; break;
			}
			
			// A block wins over loading. "Yes" dismisses the dialog and starts Support for a
			// result. "No" only dismisses.
			if (isBlocked) {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intt = new Intent();
						intt.setClass(context, Support.class);
						activity.startActivityForResult(intt, Constants.requestCode_Support);
					} };
				DialogInterface.OnClickListener ckListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					} };
				Message.Show_WithListeners(context, "RewardHub", "You are currently blocked from this section. Would you like to visit the support page to find out more about your current account status?", 
						-1, "Yes", listener, "No", ckListener, null, null);
			} else if (shouldLoad) {
				// forResult needs the activity so its onActivityResult gets the request code. The
				// plain path uses the context.
				if (forResult) activity.startActivityForResult(in, requestCode);
				else context.startActivity(in);
			}
			// The progress indicator is stopped on every path that gets past the switch, whether
			// or not a page was started.
			progress.Stop();
			return true;
		} catch (Exception e) {
			progress.Stop();
			// The exception's own message is appended to the user-facing text, shown with a
			// warning icon.
			Message.Show(context, "RewardHub", "There was an error opening that page: " + e.getMessage(), R.drawable.icon_warning);
			try {
				return false;
			} catch (Exception ex) {
				return false;
			}
		}
	}
}
