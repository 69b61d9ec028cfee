/*
 * Runs the app's network and storage requests off the main thread as AsyncTask subclasses and
 * hands each outcome back through a listener held by the enclosing Tasks object. A caller creates
 * a Tasks instance, registers the listener for the request kind it wants, then builds an inner
 * task through that same instance and executes it. doInBackground calls Connect, Reader, Writer or
 * Logic on a worker thread and records an exception, a success flag and a result in the task's
 * fields. onPostExecute then passes those fields to the matching listener on the main thread. Many
 * requests first check Logic.TokenIsValid or Logic.AuthcodeIsValid and skip the network call when
 * the check fails. Three tasks share one stored JSON array of pending survey completions keyed by
 * id, adding, crediting and deleting entries in it.
 */
package com.cyvotro.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The task classes are non-static inner classes, so they are created through an instance, as in
 * tasks.new Perform_Profile(ctx).execute(), and they read that instance's listener fields when
 * they finish.
 */
public class Tasks {
	
	/**
	 * Each setter stores exactly one listener per request kind, and a later call replaces the
	 * earlier one. A task reads the field in onPostExecute, not when it is created, so the
	 * listener must be set before the task finishes. A null field means the outcome is dropped
	 * silently.
	 */
	private LoginListener loginListener; public final void setLoginCompleteListener(LoginListener listener) {loginListener = listener;}
	    public interface LoginListener { public void didFinish(Exception e, boolean success, String result); }
	/**
	 * Filled by Perform_SocialLogin only, kept apart from loginListener so a credential login and
	 * a social login can report to different handlers.
	 */
	private SocialLoginListener socialLoginListener; public final void setSocialLoginCompleteListener(SocialLoginListener listener) {socialLoginListener = listener;}
	    public interface SocialLoginListener { public void didFinish(Exception e, boolean success, String result); }
	/**
	 * The result is the Object array returned by Connect.Register; Perform_Register logs its
	 * element 1, so the array has at least two entries on success.
	 */
	private RegisterListener registerListener; public final void setRegisterCompleteListener(RegisterListener listener) {registerListener = listener;}
	    public interface RegisterListener { public void didFinish(Exception e, boolean success, Object[] result); }
	/**
	 * Receives the string returned by Connect.Token after the stored auth code is exchanged in
	 * Perform_Tokenize.
	 */
	private TokenListener tokenListener; public final void setTokenCompleteListener(TokenListener listener) {tokenListener = listener;}
	    public interface TokenListener { public void didFinish(Exception e, boolean success, String result); }
	private CookieListener cookieListener; public final void setCookieCompleteListener(CookieListener listener) {cookieListener = listener;}
	    public interface CookieListener { public void didFinish(Exception e, boolean success, String result); }
	/**
	 * Perform_Profile calls this only after it has written the profile string to storage, so a
	 * success callback means the stored copy is already updated.
	 */
	private ProfileListener profileListener; public final void setProfileCompleteListener(ProfileListener listener) {profileListener = listener;}
	    public interface ProfileListener { public void didFinish(Exception e, boolean success, String result); }
	/**
	 * Unlike most listeners this one gets a decoded Drawable rather than a string; it is null when
	 * the download or decode failed.
	 */
	private ProfileGetAvatarListener profileGetAvatarListener; public final void setProfileGetAvatarCompleteListener(ProfileGetAvatarListener listener) {profileGetAvatarListener = listener;}
	    public interface ProfileGetAvatarListener { public void didFinish(Exception e, boolean success, Drawable result); }
	/**
	 * The result is the response string from the avatar upload, which starts as an empty string
	 * rather than null when the upload throws.
	 */
	private ProfileSetAvatarListener profileSetAvatarListener; public final void setProfileSetAvatarCompleteListener(ProfileSetAvatarListener listener) {profileSetAvatarListener = listener;}
	    public interface ProfileSetAvatarListener { public void didFinish(Exception e, boolean success, String result); }
	private AchievementsListener achievementsListener; public final void setAchievementsCompleteListener(AchievementsListener listener) {achievementsListener = listener;}
	    public interface AchievementsListener { public void didFinish(Exception e, boolean success, String result); }
	private CartListener cartListener; public final void setCartCompleteListener(CartListener listener) {cartListener = listener;}
	    public interface CartListener { public void didFinish(Exception e, boolean success, String result); }
	private ContestsListener contestsListener; public final void setContestsCompleteListener(ContestsListener listener) {contestsListener = listener;}
	    public interface ContestsListener { public void didFinish(Exception e, boolean success, String result); }
	private ForumListener forumListener; public final void setForumCompleteListener(ForumListener listener) {forumListener = listener;}
	    public interface ForumListener { public void didFinish(Exception e, boolean success, String result); }
	private FriendsListener friendsListener; public final void setFriendsCompleteListener(FriendsListener listener) {friendsListener = listener;}
	    public interface FriendsListener { public void didFinish(Exception e, boolean success, String result); }
	/**
	 * The result is a String array returned by Connect.Games, and it stays null when the token
	 * check fails or the call throws.
	 */
	private GamesListener gamesListener; public final void setGamesCompleteListener(GamesListener listener) {gamesListener = listener;}
	    public interface GamesListener { public void didFinish(Exception e, boolean success, String[] result); }
	private HistoryListener historyListener; public final void setHistoryCompleteListener(HistoryListener listener) {historyListener = listener;}
	    public interface HistoryListener { public void didFinish(Exception e, boolean success, String result); }
	/**
	 * Uses the same HistoryListener type as historyListener. Perform_History picks this field
	 * instead when it was built with hCallback true, so two screens can load history at once
	 * without overwriting each other's handler.
	 */
	private HistoryListener historyHomeListener; public final void setHistoryHomeCompleteListener(HistoryListener listener) {historyHomeListener = listener;}
	private InviteListener inviteListener; public final void setInviteCompleteListener(InviteListener listener) {inviteListener = listener;}
	    public interface InviteListener { public void didFinish(Exception e, boolean success, String result); }
	private OrdersListener ordersListener; public final void setOrdersCompleteListener(OrdersListener listener) {ordersListener = listener;}
	    public interface OrdersListener { public void didFinish(Exception e, boolean success, String result); }
	private MessageListener messageListener; public final void setMessageCompleteListener(MessageListener listener) {messageListener = listener;}
		/**
		 * The home counterpart of messageListener, used only by Perform_Messages built with
		 * hCallback true. The delete, send and read tasks all report to messageListener instead.
		 */
		private MessageListener messageHomeListener; public final void setMessageHomeCompleteListener(MessageListener listener) {messageHomeListener = listener;}
	    public interface MessageListener { public void didFinish(Exception e, boolean success, String result); }
	private RecentActivityListener recentActivityListener; public final void setRecentActivityCompleteListener(RecentActivityListener listener) {recentActivityListener = listener;}
			/**
			 * Receives Perform_RecentActivity results when that task was built with hCallback
			 * true; otherwise recentActivityListener gets them.
			 */
			private RecentActivityListener recentActivityHomeListener; public final void setRecentActivityHomeCompleteListener(RecentActivityListener listener) {recentActivityHomeListener = listener;}
	    public interface RecentActivityListener { public void didFinish(Exception e, boolean success, String result); }
	private ReferralsListener referralsListener; public final void setReferralsCompleteListener(ReferralsListener listener) {referralsListener = listener;}
	    public interface ReferralsListener { public void didFinish(Exception e, boolean success, String result); }
	private ShoutboxListener shoutboxListener; public final void setShoutboxCompleteListener(ShoutboxListener listener) {shoutboxListener = listener;}
	    public interface ShoutboxListener { public void didFinish(Exception e, boolean success, String result); }
	private SupportListener supportListener; public final void setSupportCompleteListener(SupportListener listener) {supportListener = listener;}
	    /**
	     * The extra requestType argument echoes the type the task was built with, so a single
	     * listener can tell which kind of support request has just finished.
	     */
	    public interface SupportListener { public void didFinish(Exception e, boolean success, String result, Constants.SupportRequestType requestType); }	
	private SurveyListener surveyListener; public final void setSurveyCompleteListener(SurveyListener listener) {surveyListener = listener;}
	    public interface SurveyListener { public void didFinish(Exception e, boolean success, String result); }
	private SurveyURLListener surveyURLListener; public final void setSurveyURLCompleteListener(SurveyURLListener listener) {surveyURLListener = listener;}
	    public interface SurveyURLListener { public void didFinish(Exception e, boolean success, String result); }
	/**
	 * Perform_Redirect reports here. Perform_SurveyURL calls the same Connect.Redirect method but
	 * reports to surveyURLListener instead.
	 */
	private RedirectListener redirectListener; public final void setRedirectCompleteListener(RedirectListener listener) {redirectListener = listener;}
	    public interface RedirectListener { public void didFinish(Exception e, boolean success, String result); }
	/**
	 * Filled by Perform_SR, which does not check the token before its call.
	 */
	private SRListener srListener; public final void setSRCompleteListener(SRListener listener) {srListener = listener;}
	    public interface SRListener { public void didFinish(Exception e, boolean success, String result); }
	
	
	
	/**
	 * Credits pending completions. It reads the stored list, submits each entry's reward and id,
	 * removes the entries the server accepted with status 200 and saves what is left. Entries with
	 * any other status stay for a later pass. No listener is involved.
	 */
	public class Perform_TR_LoopCompletion extends AsyncTask<String, Void, Void> {  // Loops Completions
		/**
		 * Used for storage access, for the network call and as the owner of the dialog shown for
		 * each credited entry.
		 */
		Context parentContext = null;
		
		/**
		 * The context must stay valid until the loop ends, because a dialog may be posted with it
		 * for every credited entry.
		 */
		public Perform_TR_LoopCompletion(Context context) { 
			this.parentContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * The url varargs are ignored; all input comes from the stored completion list.
		 */
		protected Void doInBackground(String... url) {

			// AsyncTask reuses pool threads, and Looper.prepare throws when the thread already has
			// a Looper from an earlier task, so that exception is swallowed. The same guard opens
			// every doInBackground below.
			try { Looper.prepare(); } catch (Exception e) {}
			// Any failure here, including an empty or non-array stored string, ends the pass
			// without saving. The stored list then keeps its previous contents.
			try {
				
				// Load Completion List
				JSONArray continueArray = new JSONArray(Reader.Read_String(parentContext, Constants.storage_tapreasearch_completionList));
				
				// Loop
				for (int i = 0; i < continueArray.length(); i++) {
					// An entry that is not a JSON object, or that lacks an int reward or a string
					// id, throws here and ends the whole pass.
					JSONObject current = continueArray.getJSONObject(i);
					
					// Completion Info
					int reward = current.getInt("reward");
					// The id is the key that Perform_TR_AddCompletion and Perform_TR_DelCompletion
					// also match on.
					String txid = current.getString("id");
					
					// Try
					Object[] result = Connect.TapResearch(parentContext, reward, txid);
					// Element 0 of the Connect result is read as a boxed Integer status code; any
					// other element type makes the cast throw and stops the pass.
					int statusCode = (Integer)result[0];
					
					// HTTP Code 200 means the completion was credited, so drop it from the list; the
					// next entry moves into slot i, which is read again
					if (statusCode == 200) {
						// Completed Survey, told on the main thread: the Looper of this worker thread
						// never runs, so a dialog shown here would never draw
						new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
							// reward is a local declared inside the loop, so each posted Runnable
							// captures the amount of its own entry even though they run after the
							// loop has moved on.
							Message.Show(parentContext, "Rewardly", "You have earned " + reward + " points from TapResearch!", -1);
						} });
						// Example with entries A, B, C where A returns 200 at i = 0: A is removed,
						// i drops to -1, the loop's i++ brings it back to 0, and B is read next.
						// Logic.remove returns the array that replaces continueArray.
						continueArray = Logic.remove(i--, continueArray);
					} 
				}
				
				// Resave the New Completion List
				Writer.Write_String(parentContext, Constants.storage_tapreasearch_completionList, continueArray.toString());
				
			} catch (Exception e) {}	

			// Nothing is returned or reported; the only visible effects are the dialogs and the
			// rewritten storage entry.
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
		}
	}
	/**
	 * Removes entries from the stored completion list whose id equals the transaction id passed
	 * in, then saves the list. Nothing is reported back.
	 */
	public class Perform_TR_DelCompletion extends AsyncTask<String, Void, Void> {  // Delete's Completions From List
		Context parentContext = null;
		String uniqueId = "";
		
		public Perform_TR_DelCompletion(Context context, String transactionId) { 
			this.parentContext = context;
			this.uniqueId = transactionId;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... url) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				// An empty or non-array stored value throws here, and the catch below skips the
				// write, so storage is left unchanged.
				JSONArray newArray = new JSONArray(Reader.Read_String(parentContext, Constants.storage_tapreasearch_completionList));
				
				// The loop bound is re-read every pass because newArray is replaced after each
				// removal.
				for (int k = 0; k < newArray.length(); k++) {
					JSONObject current = newArray.getJSONObject(k);
					// The stored id is compared as a string, so an id saved as a number by some
					// other path would still match only if getString renders it the same way.
					if (current.getString("id").equals(uniqueId)) {
						// Logic.remove yields a new array that takes the place of newArray; the
						// index k is not adjusted afterwards.
						newArray = Logic.remove(k, newArray);
					}
				}
				
				// The list is written back even when no entry matched, which rewrites the same
				// contents.
				Writer.Write_String(parentContext, Constants.storage_tapreasearch_completionList, newArray.toString());
				
			} catch (Exception e) {}	

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
		}
	}
	/**
	 * Adds one pending completion, holding an id and a reward, to the stored list unless an entry
	 * with the same id is already there. Perform_TR_LoopCompletion later submits these entries.
	 */
	public class Perform_TR_AddCompletion extends AsyncTask<String, Void, Void> {  // Add's Completions To List
		Context parentContext = null;
		String uniqueId = "";
		int reward  = 0;
		
		public Perform_TR_AddCompletion(Context context, int rew, String transactionId) { 
			this.parentContext = context;
			this.uniqueId = transactionId;
			this.reward = rew;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... url) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				// Nothing stored yet is an empty list. Any other value that is not a JSON array skips
				// the whole add silently.
				String stored = Reader.Read_String(parentContext, Constants.storage_tapreasearch_completionList);
				JSONArray completionArr = new JSONArray(stored.length() > 0 ? stored : "[]");
				
				// Check for Duplicates
				boolean alreadyLogged = false;
				// The duplicate scan has its own catch, so a malformed stored entry stops the scan
				// and counts as "not found". The new completion is then still appended.
				try {
					for (int k = 0; k < completionArr.length(); k++) {
						JSONObject comp_object = completionArr.getJSONObject(k);
						if (uniqueId.equals(comp_object.getString("id"))) {
							alreadyLogged = true;
							break;
						}
					}
				} catch (Exception e) {
				}
				
				// Save to Completion Array
				if (!alreadyLogged) {
					
					// Add object
					JSONObject new_completion = new JSONObject();
					// The key names id and reward must match what Perform_TR_LoopCompletion reads
					// with getString("id") and getInt("reward").
					new_completion.put("id", this.uniqueId);
					new_completion.put("reward", this.reward);
					
					// put appends at the end, so completions are later credited in the order they
					// were added.
					completionArr.put(new_completion);
					
					// Save new object
					Writer.Write_String(parentContext, Constants.storage_tapreasearch_completionList, completionArr.toString());
					
				} 
				
			} catch (Exception e) {}	

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			try {
				// Runs on the main thread and reads storage again, so it logs whatever is stored
				// at that moment, whether or not this task wrote anything.
				Log.d("DSM", "CompletionList: " + Reader.Read_String(parentContext, Constants.storage_tapreasearch_completionList));
			} catch (Exception e) {} 
		}
	}
	
	/**
	 * Fetches one string from Connect.SuperRewards and reports it to srListener. Unlike most tasks
	 * here it makes no token check first.
	 */
	public class Perform_SR extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean success;
		Exception exc;

		public Perform_SR(Context context) { 
			this.parentContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * The url varargs are ignored; the request depends only on the context.
		 */
		protected Void doInBackground(String... url) {
			try { Looper.prepare(); } catch (Exception e) {}
			try {
				// success becomes true only when the call returns without throwing. On failure
				// result stays null and exc carries the cause.
				result = Connect.SuperRewards(parentContext);
				success = true;
			} catch (Exception e) {
				exc = e;
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			try {
				// A listener that throws is caught here, so its error goes no further.
				if (srListener != null) { srListener.didFinish(exc, success, result); }
			} catch (Exception e) {}
		}
	}

	/**
	 * Downloads an image and sets it as the background of the given ImageView, showing the view if
	 * it was GONE. Every failure is silent and leaves the view untouched.
	 */
	public class Perform_GetImg extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		ImageView image = null;
		Drawable drawable = null;
		boolean didGetImg = false;

		public Perform_GetImg(Context context, ImageView img) {
			this.parentContext = context;
			this.image = img;
		}

		protected Void doInBackground(String... url) {
			try { Looper.prepare(); } catch (Exception e) {}
			try {
				// Without a valid token nothing is downloaded and didGetImg stays false, so
				// onPostExecute does nothing.
				if (Logic.TokenIsValid(parentContext)) {
					
					// URL Redundency
					String u = url[0];
					// A value without an http or https scheme is taken as a site path. Every "//"
					// in it is collapsed to "/" and the fixed http host is put in front. For
					// example "//img/a.png" becomes "/img/a.png" after that host.
					if (!(u.startsWith("http://")  || u.startsWith("https://"))) {
						u = "http://rewards.example" + u.replace("//", "/");
					}
					// An absolute URL on that same host whose path starts with a doubled slash
					// gets the doubled slash after the host cut to one. URLs on other hosts pass
					// through unchanged.
					if (u.startsWith("http://rewards.example//") || u.startsWith("https://rewards.example//")) {
						u = u.replace("rewards.example//", "rewards.example/");
					}

					// Download
					InputStream is = (InputStream) new URL(u).getContent();
					// createFromStream can return null for data it cannot decode; didGetImg is
					// still set, and the null check in onPostExecute handles that case.
					drawable = Drawable.createFromStream(is, u);
					is.close();
					didGetImg = true;
				}
			} catch (Exception e) {}
			return null;
		}

		protected void onPostExecute(Void unused) {
			try {
				// Both the success flag and a non-null view and drawable are required, so a null
				// ImageView passed to the constructor simply disables the update.
				if (didGetImg) {
					if (image != null && drawable != null) {
						if (image.getBackground() != drawable) {
							// View.setBackground exists from API level 16. Older devices use
							// setBackgroundDrawable, which takes the same drawable.
							if (Build.VERSION.SDK_INT >= 16) {
								image.setBackground(drawable);
							} else {
								image.setBackgroundDrawable(drawable);
							}
							// Only GONE is changed; a view that is INVISIBLE stays invisible even
							// after its background is set.
							if (image.getVisibility() == View.GONE) { image.setVisibility(View.VISIBLE); }
						}
					}
				}
			} catch (Exception e) {}
		}
	}

	/**
	 * Asks Connect.Redirect for a string for the id given as the first execute argument, and
	 * reports it to redirectListener.
	 */
	public class Perform_Redirect extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetURL = false;
		boolean errorOccurred = false;
		Exception ee = null;

		public Perform_Redirect(Context context) { 
			this.parentContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... id) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				// A failed token check leaves result null and reports failure with a null
				// exception, so the listener cannot tell it from other failures by the exception
				// alone.
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.Redirect(parentContext, id[0]);
					didGetURL = true;
				} else {
					didGetURL = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "Redirect Occurred! - " + e.getMessage());
				ee = e;
				didGetURL = false;
			}	

			return null;
		}

		/**
		 * The debug log line runs only when a listener is registered, and it prints the result
		 * even when it is null.
		 */
		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (redirectListener != null) { Log.d("DSM", "Redirect: " + result); redirectListener.didFinish(ee, didGetURL, result); }
		}
	}

	/**
	 * Same request as Perform_Redirect, calling Connect.Redirect with the first execute argument,
	 * but it reports to surveyURLListener so survey screens and redirect screens can keep separate
	 * handlers.
	 */
	public class Perform_SurveyURL extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetURL = false;
		boolean errorOccurred = false;
		Exception ee = null;

		public Perform_SurveyURL(Context context) { 
			this.parentContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... id) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				// Calling execute() with no arguments makes id[0] throw; the catch stores that
				// exception and reports failure.
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.Redirect(parentContext, id[0]);
					didGetURL = true;
				} else {
					didGetURL = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "Survey Error Occurred! - " + e.getMessage());
				ee = e;
				didGetURL = false;
			}	

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (surveyURLListener != null) { surveyURLListener.didFinish(ee, didGetURL, result); }
		}
	}
	/**
	 * Fetches the survey list string from Connect.Surveys after a token check and reports it to
	 * surveyListener; execute arguments are ignored.
	 */
	public class Perform_Survey extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetSurveys = false;
		boolean errorOccurred = false;
		Exception ee = null;

		public Perform_Survey(Context context) { 
			this.parentContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.Surveys(parentContext);
					didGetSurveys = true;
				} else {
					didGetSurveys = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "Survey Error Occurred! - " + e.getMessage());
				ee = e;
				didGetSurveys = false;
			}	

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (surveyListener != null) { surveyListener.didFinish(ee, didGetSurveys, result); }
		}
	}

	/**
	 * Sends one support request of a given type, passing the support id and the execute arguments
	 * straight through to Connect.Support. The reply string and the type go to supportListener.
	 */
	public class Perform_Support extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetSupport = false;
		boolean errorOccurred = false;
		String supportId = "0";
		Constants.SupportRequestType supportType;
		Exception ee = null;

		/**
		 * The id defaults to "0" only when this constructor is bypassed; here it takes whatever
		 * the caller passes, null included.
		 */
		public Perform_Support(Context context, Constants.SupportRequestType type, String id) { 
			this.parentContext = context;
			this.supportType = type;
			this.supportId = id;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				// How many execute arguments are needed depends on Connect.Support and the request
				// type; this task forwards them unchecked.
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.Support(parentContext, supportType, supportId, parameters);
					didGetSupport = true;
				} else {
					didGetSupport = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "Support Error Occurred! - " + e.getMessage());
				ee = e;
				didGetSupport = false;
			}	

			return null;
		}

		/**
		 * supportType is echoed back even on failure, so the listener can route the error to the
		 * right screen.
		 */
		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (supportListener != null) { supportListener.didFinish(ee, didGetSupport, result, supportType); }
		}
	}

	/**
	 * Works in one of two modes chosen at construction: fetching the shoutbox, or posting the
	 * first execute argument to it. Only the fetch mode reports to a listener.
	 */
	public class Perform_Shoutbox extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetShoutbox = false;
		boolean errorOccurred = false;
		boolean isSending = false;
		Exception ee = null;

		/**
		 * Pass true to post a message and false to fetch; a posting task never calls
		 * shoutboxListener.
		 */
		public Perform_Shoutbox(Context context, boolean sending) { 
			this.parentContext = context;	
			this.isSending = sending;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				// An invalid token leaves didGetShoutbox false with no exception in either mode.
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					if (!isSending) {
						result = Connect.Shoutbox(parentContext);
						didGetShoutbox = true;
					} else {
						// The send result is discarded and no flag is set, so success or failure
						// of a post is visible only in the log.
						Connect.Shoutbox_Send(parentContext, parameters[0]);
					}
				} 
			} catch (Exception e) {
				// In posting mode this exception is stored but never delivered, because
				// onPostExecute skips the callback when isSending is true.
				Log.d("DSM", "Shoutbox Error Occurred! - " + e.getMessage());
				ee = e;
			}	

			return null;
		}

		/**
		 * Fetch results go to shoutboxListener; posting tasks finish without any callback.
		 */
		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (!isSending) { if (shoutboxListener != null) { shoutboxListener.didFinish(ee, didGetShoutbox, result); } }
		}
	}

	/**
	 * Fetches the referrals string from Connect.Referrals after a token check and reports it to
	 * referralsListener; execute arguments are ignored.
	 */
	public class Perform_Referrals extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetReferrals = false;
		boolean errorOccurred = false;
		Exception ee = null;

		public Perform_Referrals(Context context) { 
			this.parentContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.Referrals(parentContext);
					didGetReferrals = true;
				} else {
					didGetReferrals = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "Recent Activity Error Occurred! - " + e.getMessage());
				ee = e;
				didGetReferrals = false;
			}	

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (referralsListener != null) { referralsListener.didFinish(ee, didGetReferrals, result); }
		}
	}

	/**
	 * Fetches recent activity with a minimum limit of three and reports it to one of two
	 * listeners, chosen by the home flag given at construction.
	 */
	public class Perform_RecentActivity extends AsyncTask<Integer, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetActivity = false;
		boolean errorOccurred = false;
		Exception ee = null;
		boolean homeCallback = false;

		public Perform_RecentActivity(Context context, boolean hCallback) { 
			this.parentContext = context;
			this.homeCallback = hCallback;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(Integer... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				// The limit comes from the first Integer argument; calling execute() with none
				// throws here, and that is reported as a failure with the exception.
				int limit = parameters[0];
				// Values below three are raised to three, so for example 0 or 1 requests 3 items
				// while 10 stays 10. The clamp happens before the token check.
				if (limit < 3) { limit = 3; }
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.RecentActivity(parentContext, limit);
					didGetActivity = true;
				} else {
					didGetActivity = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "Recent Activity Error Occurred! - " + e.getMessage());
				ee = e;
				didGetActivity = false;
			}	

			return null;
		}

		/**
		 * The listener is picked when the task finishes, from homeCallback fixed at construction.
		 */
		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (!homeCallback) { 
				if (recentActivityListener != null) { recentActivityListener.didFinish(ee, didGetActivity, result); } 
			} else {
				if (recentActivityHomeListener != null) { recentActivityHomeListener.didFinish(ee, didGetActivity, result); } 
			}
		}
	}

	/**
	 * Fetches the orders string from Connect.Orders after a token check and reports it to
	 * ordersListener.
	 */
	public class Perform_Orders extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetOrders = false;
		boolean errorOccurred = false;
		Exception ee = null;

		public Perform_Orders(Context context) { 
			this.parentContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.Orders(parentContext);
					didGetOrders = true;
				} else {
					didGetOrders = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "History Error Occurred! - " + e.getMessage());
				ee = e;
				didGetOrders = false;
			}	

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (ordersListener != null) { ordersListener.didFinish(ee, didGetOrders, result); }
		}
	}

	/**
	 * Deletes the messages whose ids were passed to the constructor and reports the server reply
	 * to messageListener, the listener shared with the read, send and list tasks.
	 */
	public class Perform_MessagesDelete extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetReply = false;
		boolean errorOccurred = false;
		int[] ids;
		Exception ee = null;

		public Perform_MessagesDelete(Context context, int[] i) { 
			this.parentContext = context;
			this.ids = i;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {

				// The ids array goes to Connect.Messages_Delete as given; an empty or null array
				// is not filtered out here.
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.Messages_Delete(parentContext, ids);
					didGetReply = true;
				} else {
					didGetReply = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "Delete Messages Error Occurred! - " + e.getMessage());
				ee = e;
				didGetReply = false;
			}	

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (messageListener != null) { messageListener.didFinish(ee, didGetReply, result); }
		}
	}

	/**
	 * Sends a message with a subject and body to the recipient ids given at construction and
	 * reports the reply to messageListener.
	 */
	public class Perform_MessagesSend extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetResponse = false;
		boolean errorOccurred = false;
		boolean homeCallback = false;
		String subject = "";
		String message = "";
		int[] ids;
		Exception ee = null;

		public Perform_MessagesSend(Context context, String sub, String msg, int[] i) { 
			this.parentContext = context;
			this.subject = sub;
			this.message = msg;
			this.ids = i;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.Messages_Send(parentContext, subject, message, ids);
					didGetResponse = true;
				} else {
					didGetResponse = false;
				}
			} catch (Exception e) {
				ee = e;
				didGetResponse = false;
			}	

			return null;
		}

		/**
		 * Unlike Perform_Messages this task always reports to messageListener, whatever screen
		 * started it.
		 */
		@Override
		protected void onPostExecute(Void unused) {
			if (messageListener != null) { messageListener.didFinish(ee, didGetResponse, result); }
		}
	}

	/**
	 * Loads one message from the url given at construction through Connect.Messages_Read and
	 * reports it to messageListener.
	 */
	public class Perform_MessagesRead extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetMessage = false;
		boolean errorOccurred = false;
		String url = "";
		Exception ee = null;

		public Perform_MessagesRead(Context context, String u) { 
			this.parentContext = context;
			this.url = u;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.Messages_Read(parentContext, url);
					didGetMessage = true;
				} else {
					didGetMessage = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "Messages Error Occurred! - " + e.getMessage());
				ee = e;
				didGetMessage = false;
			}	

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (messageListener != null) { messageListener.didFinish(ee, didGetMessage, result); }
		}
	}

	/**
	 * Lists messages with a limit, sort field and order, and reports to messageListener or
	 * messageHomeListener depending on the home flag.
	 */
	public class Perform_Messages extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetMessages = false;
		boolean errorOccurred = false;
		boolean homeCallback = false;
		String sortBy = "";
		String orderBy = "";
		int limit = 3;
		Exception ee = null;

		public Perform_Messages(Context context, boolean hCallback, int lim, String sort, String order) { 
			this.parentContext = context;
			this.limit = lim;
			// Limits below three are raised to three here in the constructor, so the stored limit
			// is already clamped before the task runs; for example a limit of 2 becomes 3.
			if (limit < 3) { limit = 3; }
			this.sortBy = sort;
			this.orderBy = order;
			this.homeCallback = hCallback;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.Messages(parentContext, limit, sortBy, orderBy);
					didGetMessages = true;
				} else {
					didGetMessages = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "Messages Error Occurred! - " + e.getMessage());
				ee = e;
				didGetMessages = false;
			}	

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (!homeCallback) {
				// Non-home lists share messageListener with the delete, send and read tasks, so
				// that listener has to tell the replies apart from their content.
				if (messageListener != null) { messageListener.didFinish(ee, didGetMessages, result); }
			} else {
				if (messageHomeListener != null) { messageHomeListener.didFinish(ee, didGetMessages, result); }
			}
		}
	}

	/**
	 * Sends an invite message, forwarding the execute arguments to Connect.Invite alongside it,
	 * and reports the reply to inviteListener.
	 */
	public class Perform_Invite extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String result;
		String message = "";
		boolean didGetInvite = false;
		boolean errorOccurred = false;
		Exception ee = null;

		public Perform_Invite(Context context, String msg) { 
			this.parentContext = context;
			this.message = msg;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				// The arguments are passed on unchanged, so what they mean, for example as
				// recipients, is decided by Connect.Invite.
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.Invite(parentContext, message, parameters);
					didGetInvite = true;
				} else {
					didGetInvite = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "Invite Error Occurred! - " + e.getMessage());
				ee = e;
				didGetInvite = false;
			}	

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (inviteListener != null) { inviteListener.didFinish(ee, didGetInvite, result); }
		}
	}

	/**
	 * Fetches history of a given type with a minimum limit of three and reports to historyListener
	 * or historyHomeListener.
	 */
	public class Perform_History extends AsyncTask<Integer, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetHistory = false;
		boolean errorOccurred = false;
		Exception ee = null;
		int onType = 0;
		boolean homeCallback = false;

		public Perform_History(Context context, int type, boolean hCallback) { 
			this.parentContext = context;
			this.onType = type;
			this.homeCallback = hCallback;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(Integer... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				if (Logic.TokenIsValid(parentContext)) {
					// Unlike Perform_RecentActivity, the limit is read and clamped only after the
					// token check. A missing argument is therefore ignored when the token is
					// invalid.
					int limit = parameters[0];
					if (limit < 3) { limit = 3; }
					// Try
					result = Connect.History(parentContext, onType, limit);
					didGetHistory = true;
				} else {
					didGetHistory = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "History Error Occurred! - " + e.getMessage());
				ee = e;
				didGetHistory = false;
			}	

			return null;
		}

		/**
		 * The home flag set at construction decides which of the two history listeners receives
		 * the outcome.
		 */
		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (!homeCallback) {
				if (historyListener != null) { historyListener.didFinish(ee, didGetHistory, result); }
			} else {
				if (historyHomeListener != null) { historyHomeListener.didFinish(ee, didGetHistory, result); }
			}
		}
	}

	/**
	 * Calls Connect.Games with a type, an id and whatever Object arguments were given to execute,
	 * and reports the String array it returns to gamesListener.
	 */
	public class Perform_Games extends AsyncTask<Object, Void, Void> {  
		Context parentContext = null;
		String[] result;
		boolean didGetGames = false;
		boolean errorOccurred = false;
		Exception ee = null;
		int type = 0;
		int id = 0;

		public Perform_Games(Context context, int t, int i) { 
			this.parentContext = context;
			this.type = t;
			this.id = i;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(Object... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				// The Object varargs allow mixed argument types per request; they are not
				// inspected here.
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.Games(parentContext, type, id, parameters);
					didGetGames = true;
				} else {
					didGetGames = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "Games Error Occurred! - " + e.getMessage());
				ee = e;
				didGetGames = false;
			}	

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (gamesListener != null) { gamesListener.didFinish(ee, didGetGames, result); }
		}
	}

	/**
	 * Fetches the friends string from Connect.Friends after a token check and reports it to
	 * friendsListener.
	 */
	public class Perform_Friends extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetFriends = false;
		boolean errorOccurred = false;
		Exception ee = null;

		public Perform_Friends(Context context) { 
			this.parentContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.Friends(parentContext);
					didGetFriends = true;
				} else {
					didGetFriends = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "Recent Activity Error Occurred! - " + e.getMessage());
				ee = e;
				didGetFriends = false;
			}	

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (friendsListener != null) { friendsListener.didFinish(ee, didGetFriends, result); }
		}
	}

	/**
	 * Fetches forum data of a given type, using the first two Integer execute arguments as further
	 * request values, and reports to forumListener.
	 */
	public class Perform_Forum extends AsyncTask<Integer, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetForum = false;
		boolean errorOccurred = false;
		Exception ee = null;
		int onType = 0;

		public Perform_Forum(Context context, int type) { 
			this.parentContext = context;
			this.onType = type;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(Integer... params) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				// Fewer than two execute arguments, or a null one, throws inside the try when the
				// Integers are read, and that is reported as a failure with the exception.
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.Forum(parentContext, onType, params[0], params[1]);
					didGetForum = true;
				} else {
					didGetForum = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "Forum Error Occurred! - " + e.getMessage());
				ee = e;
				didGetForum = false;
			}	

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (forumListener != null) { forumListener.didFinish(ee, didGetForum, result); }
		}
	}

	/**
	 * Fetches the contests string from Connect.Contests after a token check and reports it to
	 * contestsListener.
	 */
	public class Perform_Contests extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetContests = false;
		boolean errorOccurred = false;
		Exception ee = null;

		public Perform_Contests(Context context) { 
			this.parentContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.Contests(parentContext);
					didGetContests = true;
				} else {
					didGetContests = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "Contests Error Occurred! - " + e.getMessage());
				ee = e;
				didGetContests = false;
			}	

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (contestsListener != null) { contestsListener.didFinish(ee, didGetContests, result); }
		}
	}

	/**
	 * Calls Connect.Cart with a boolean chosen at construction and reports the string it returns
	 * to cartListener.
	 */
	public class Perform_Cart extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetCart = false;
		boolean errorOccurred = false;
		boolean gettingCart = true;
		Exception ee = null;

		/**
		 * The flag is passed through unchanged to Connect.Cart, which decides what true and false
		 * request.
		 */
		public Perform_Cart(Context context, boolean cart) { 
			this.parentContext = context;
			this.gettingCart = cart;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.Cart(parentContext, gettingCart);
					didGetCart = true;
				} else {
					didGetCart = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "Cart Error Occurred! - " + e.getMessage());
				ee = e;
				didGetCart = false;
			}	

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (cartListener != null) { cartListener.didFinish(ee, didGetCart, result); }
		}
	}

	/**
	 * Fetches the achievements string from Connect.Achievements after a token check and reports it
	 * to achievementsListener.
	 */
	public class Perform_Achievements extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetAchievements = false;
		boolean errorOccurred = false;
		Exception ee = null;

		public Perform_Achievements(Context context) { 
			this.parentContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.Achievements(parentContext);
					didGetAchievements = true;
				} else {
					didGetAchievements = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "Achievements Error Occurred! - " + e.getMessage());
				ee = e;
				didGetAchievements = false;
			}	

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (achievementsListener != null) { achievementsListener.didFinish(ee, didGetAchievements, result); }
		}
	}

	/**
	 * Uploads the image at the first Uri argument through Connect.Profile_UpdateAvatar and reports
	 * the response to profileSetAvatarListener. There is no token check before the upload.
	 */
	public class Perform_ProfileSetAvatar extends AsyncTask<Uri, Void, Void> {  
		Context parentContext = null;
		String response = "";
		boolean didSetAvatar = false;
		boolean errorOccurred = false;
		Drawable img = null;
		Exception ee = null;

		public Perform_ProfileSetAvatar(Context context) { 
			this.parentContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(Uri... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				// The Uri is forwarded as given; reading its content is left to Connect.
				response = Connect.Profile_UpdateAvatar(parentContext, parameters[0]);
				didSetAvatar = true;
			} catch (Exception e) {
				ee = e;
				didSetAvatar = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (profileSetAvatarListener != null) { profileSetAvatarListener.didFinish(ee, didSetAvatar, response); }
		}
	}
	
	/**
	 * Downloads the image at the first execute argument and reports the decoded Drawable to
	 * profileGetAvatarListener, with no token check.
	 */
	public class Perform_ProfileGetAvatar extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		boolean didGetAvatar = false;
		boolean errorOccurred = false;
		Drawable img = null;
		Exception ee = null;

		public Perform_ProfileGetAvatar(Context context) { 
			this.parentContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				// The argument must be a full URL, because unlike Perform_GetImg no host is added
				// for a bare path.
				InputStream is = (InputStream) new URL(parameters[0]).getContent();
				img = Drawable.createFromStream(is, "src");
				didGetAvatar = true;
			} catch (Exception e) {
				ee = e;
				didGetAvatar = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			try {
				// Exceptions thrown inside the listener are caught and dropped here.
				if (profileGetAvatarListener != null) { profileGetAvatarListener.didFinish(ee, didGetAvatar, img); }
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Fetches the profile string, writes it to the stored profile entry, and reports it to
	 * profileListener.
	 */
	public class Perform_Profile extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String result;
		boolean didGetProfile = false;
		boolean errorOccurred = false;
		Exception ee = null;

		public Perform_Profile(Context context) { 
			this.parentContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				if (Logic.TokenIsValid(parentContext)) {
					// Try
					result = Connect.Profile(parentContext);
					// The write comes before the success flag, so if storage throws, the listener
					// gets failure and the exception even though result already holds the fetched
					// profile.
					Writer.Write_String(parentContext, Constants.storage_vital_profile, result);
					// Reaching this line means both the fetch and the local save succeeded.
					didGetProfile = true;
				} else {
					didGetProfile = false;
				}
			} catch (Exception e) {
				Log.d("DSM", "Profile Error Occurred! - " + e.getMessage());
				ee = e;
				didGetProfile = false;
			}	

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (profileListener != null) { profileListener.didFinish(ee, didGetProfile, result); }
		}
	}

	/**
	 * Sends a push registration token to the server, taking it from the first execute argument or,
	 * when that is absent or empty, from the stored value. It reports nothing.
	 */
	public class Perform_Update extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		String token = "";

		public Perform_Update(Context context) { 
			this.parentContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {

				// length is checked first, so execute() with no arguments falls through to the
				// stored token instead of throwing. A null first argument throws at length() and
				// ends the task silently.
				if (parameters.length > 0 && parameters[0].length() > 0 && !parameters[0].equals(null)) {
					token = parameters[0];
				} else {
					token = Reader.Read_String(parentContext, Constants.storage_vital_gcm);
				}

				// An empty token, from the argument or from storage, skips the server call
				// entirely.
				if (token.length() > 0) {
					Connect.Update(parentContext, token);
				}

			} catch (Exception e) {}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
		}
	}

	/**
	 * Fetches a cookie string through Connect.Cookie when the stored auth code is valid, and
	 * reports it to cookieListener.
	 */
	public class Perform_Cookie extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		boolean errorOccurred = false;
		boolean didGetCookie = false;
		String result = "";
		Exception ee = null;

		public Perform_Cookie(Context context) { 
			this.parentContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {

				// This task checks the auth code instead of the token that most tasks here check.
				if (Logic.AuthcodeIsValid(parentContext)) {
					result = Connect.Cookie(parentContext);
					didGetCookie = true;
				} else {
					didGetCookie = false;
				}

			} catch (Exception e) {
				ee = e;
				errorOccurred = true;
				didGetCookie = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (cookieListener != null) { cookieListener.didFinish(ee, didGetCookie, result); }
		}
	}

	/**
	 * Exchanges the stored auth code for a token through Connect.Token and reports the returned
	 * string to tokenListener.
	 */
	public class Perform_Tokenize extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		boolean errorOccurred = false;
		boolean didTokenize = false;
		String result = "";
		Exception ee = null;

		public Perform_Tokenize(Context context) { 
			this.parentContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {

				if (Logic.AuthcodeIsValid(parentContext)) {
					// Reading storage again right after AuthcodeIsValid means the code sent is
					// whatever is stored at that moment.
					String authCode = Reader.Read_String(parentContext, Constants.storage_vital_authcode);
					result = Connect.Token(authCode);
					didTokenize = true;
				} else {
					didTokenize = false;
				}

			} catch (Exception e) {
				ee = e;
				errorOccurred = true;
				didTokenize = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (tokenListener != null) { tokenListener.didFinish(ee, didTokenize, result); }
		}
	}

	/**
	 * Registers an account with the first seven string execute arguments, passed in order to
	 * Connect.Register, and reports the returned array to registerListener.
	 */
	public class Perform_Register extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		Object[] result;
		boolean didRegister = false;
		boolean errorOccurred = false;
		Exception ee = null;

		public Perform_Register(Context context) {  
			this.parentContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {

				// Fewer than seven arguments throws ArrayIndexOutOfBoundsException here, which is
				// caught and reported as a failed registration.
				result = Connect.Register(parentContext, parameters[0], parameters[1], parameters[2], parameters[3], parameters[4], parameters[5], parameters[6]);
				didRegister = true;
				// result[1] is logged only after the flag is set, so a one-element result throws
				// here. That turns a completed call into a reported failure.
				Log.d("DSM", "(TASKS) Register Complete: " + result[1]);

			} catch (Exception e) {
				Log.d("DSM", "Register Error Occurred! - " + e.getMessage());
				ee = e;
				didRegister = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (registerListener != null) { registerListener.didFinish(ee, didRegister, result); }
		}
	}

	/**
	 * Logs in through the social path by calling Connect.Login with no username or password, the
	 * social flag set, and all execute arguments forwarded. The string it returns goes to
	 * socialLoginListener.
	 */
	public class Perform_SocialLogin extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		boolean didAuth = false;
		String result = "";
		/**
		 * ee starts as a new Exception and is only replaced on failure, so the listener always
		 * receives a non-null exception and must rely on the success flag.
		 */
		Exception ee = new Exception();

		public Perform_SocialLogin(Context context) { 
			this.parentContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {

				// No context is passed to Connect.Login, so anything it saves does not come
				// through parentContext.
				result = Connect.Login(null, null, true, parameters);
				didAuth = true;

			} catch (Exception e) {
				ee = e;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (socialLoginListener != null) { socialLoginListener.didFinish(ee, didAuth, result); }
		}
	}

	/**
	 * Has two modes: with attemptLogIn true it logs in with a username and password from the first
	 * two execute arguments; otherwise it only checks whether the stored auth code is valid.
	 * Either way the outcome goes to loginListener.
	 */
	public class Perform_Login extends AsyncTask<String, Void, Void> {  
		Context parentContext = null;
		boolean didAuth = false;
		boolean loggingIn = false;
		String result = "";
		/**
		 * As in Perform_SocialLogin, this placeholder exception is still non-null when the login
		 * succeeds.
		 */
		Exception ee = new Exception();

		public Perform_Login(Context context, boolean attemptLogIn) { 
			this.parentContext = context;
			this.loggingIn = attemptLogIn;
		}

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(String... parameters) {

			try { Looper.prepare(); } catch (Exception e) {}
			try {
				// In login mode a missing argument throws before any request, and didAuth stays
				// false.
				if (loggingIn) {

					String username = parameters[0];
					String password = parameters[1];

					result = Connect.Login(username, password, false, new String[0]);
					didAuth = true;

				} else {

					// The check-only mode makes no network call and leaves result as an empty
					// string, so a successful callback carries no login data.
					if (Logic.AuthcodeIsValid(parentContext)) {
						didAuth = true;
					} else {
						didAuth = false;
					}

				}


			} catch (Exception e) {
				ee = e;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Return
			if (loginListener != null) { loginListener.didFinish(ee, didAuth, result); }
		}
	}

}
