package com.cyvotro;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotro.helpers.Connect;
import com.cyvotro.helpers.Constants;
import com.cyvotro.helpers.Writer;
import com.cyvotro.pages.Main;
import com.cyvotro.templates.Button;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests share: the backend stand-in on a loopback port, a signed-in start of Main, and
 * the way a page is opened from Main's left menu, as a person would.
 */
public class Host {

	static backend.Backend server;

	/** A fresh backend, seeded anew, with the app pointed at it. */
	public static backend.Backend Start_Backend() throws Exception {
		if (server != null) server.stop();
		server = backend.Backend.start(0);
		System.setProperty("cyvotro.backend", server.url());
		return server;
	}

	/** Signs the user in through the backend, with "remember me" on, then starts Main from the launcher. */
	public static Main Start_SignedIn(String username, String password) throws Exception {
		Start_Backend();
		String authcode = new JSONObject(Connect.Login(username, password, false, new String[0])).getString("authcode");
		Writer.Write_AuthCode(RuntimeEnvironment.getApplication(), authcode);
		Writer.Write_Boolean(RuntimeEnvironment.getApplication(), Constants.storage_settings_autologin, true);
		return Start_Main();
	}

	public static Main Start_Main() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Main main = Robolectric.buildActivity(Main.class, launcher).setup().get();
		Settle();
		return main;
	}

	/** Opens the left menu and taps the link with this tag (R.integer.link_tag_*), then starts the page it asks for. */
	public static <T extends Activity> T Open_FromMenu(Main main, int linkTagRes) throws Exception {
		Tap_Link(main, linkTagRes);
		return Start_Next(main);
	}

	/** Opens the left menu and taps the link with this tag (R.integer.link_tag_*). */
	public static void Tap_Link(Main main, int linkTagRes) throws Exception {
		main.findViewById(R.id.actionbar_menu).performClick();
		Settle();
		int tag = main.getResources().getInteger(linkTagRes);
		Button link = Find_Link((ViewGroup) main.findViewById(R.id.page_leftmenu), tag);
		main.MenuLink_Click(link);
	}

	/** Starts the activity that this one asked for last (skipping permission requests) and lets it load. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T Start_Next(Activity from) throws Exception {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		while (next != null && next.getComponent() == null) next = Shadows.shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> page = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		T activity = (T) Robolectric.buildActivity(page, next).setup().get();
		Settle();
		return activity;
	}

	/** Hands the result that page finished with to the page that opened it for a result, as the system does, and lets it load. */
	public static void Return(Activity page, Activity opener) throws Exception {
		Shadows.shadowOf(opener).receiveResult(page.getIntent(), Shadows.shadowOf(page).getResultCode(), Shadows.shadowOf(page).getResultIntent());
		Settle();
	}

	static Button Find_Link(ViewGroup group, int tag) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button && String.valueOf(tag).equals(child.getTag())) return (Button) child;
			if (child instanceof ViewGroup) {
				Button found = Find_Link((ViewGroup) child, tag);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The text of every shown TextView under view, one a line, as a person reads the screen. */
	public static String Text(View view) {
		if (view == null || view.getVisibility() != View.VISIBLE) return "";
		if (view instanceof TextView) return ((TextView) view).getText() + "\n";
		StringBuilder s = new StringBuilder();
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s.append(Text(((ViewGroup) view).getChildAt(i)));
		return s.toString();
	}

	/** The last shown view under view that shows exactly this text (tap its parent for a row), or null. */
	public static TextView Find_Text(View view, String text) {
		if (view == null || view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof TextView) return text.equals(((TextView) view).getText().toString()) ? (TextView) view : null;
		TextView found = null;
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			TextView t = Find_Text(((ViewGroup) view).getChildAt(i), text);
			if (t != null) found = t;
		}
		return found;
	}

	/** The item of the page's action-bar menu as it stands, after the page last rebuilt it. */
	public static MenuItem Menu_Item(Activity page, int id) {
		return ((Toolbar) page.findViewById(R.id.action_bar)).getMenu().findItem(id);
	}

	/** Taps the page's action-bar menu item with this id as a person would (0: the page's first item when it has no id). */
	public static void Tap_Menu(Activity page, int id) throws InterruptedException {
		((Toolbar) page.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(id, 0);
		Settle();
	}

	/** The text of the newest snackbar on the page, or null. */
	public static String Snack_Text(Activity page) {
		return Snack_Text(page.getWindow().getDecorView());
	}

	static String Snack_Text(View view) {
		String last = view.getId() == R.id.snackbar_text ? ((TextView) view).getText().toString() : null;
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			String t = Snack_Text(((ViewGroup) view).getChildAt(i));
			if (t != null) last = t;
		}
		return last;
	}

	/** Runs the main looper until no AsyncTask is left running or queued and nothing more is posted. */
	public static void Settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int quiet = 0, i = 0; quiet < 3 && i < 300; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
			quiet = (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) ? quiet + 1 : 0;
		}
		ShadowLooper.idleMainLooper();
	}

	/** Plays the survey service: the reward reaches the listener the app registered with TapResearch. */
	public static void TapResearch_Reward(int amount, String transactionId) throws Exception {
		java.lang.reflect.Field listener = com.tapr.sdk.TapResearch.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((com.tapr.sdk.TapResearchOnRewardListener) listener.get(com.tapr.sdk.TapResearch.getInstance())).onDidReceiveReward(amount, transactionId);
	}
}
