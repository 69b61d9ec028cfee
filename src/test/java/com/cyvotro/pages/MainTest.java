package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvotro.Host;
import com.cyvotro.R;
import com.cyvotro.State;
import com.cyvotro.helpers.Connect;
import com.cyvotro.helpers.Constants;
import com.cyvotro.helpers.Reader;
import com.cyvotro.helpers.Writer;
import com.cyvotro.templates.RoundImage;
import com.cyvotro.templates.StatsBar;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	static String Text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	static String Shown() {
		return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** State's timer fetches the profile every 15 seconds. */
	static void Next_Profile() throws Exception {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		Host.Settle();
	}

	static String Next_Page(Activity page) {
		return Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName();
	}

	/** Lets the screen run for this long; its animations run frame by frame. */
	static void Idle(int millis) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * A finger drags down the home from near its top and lets go; the page settles. The host runs
	 * the spinner's animations but does not tell the spinner that they ended, so this does.
	 */
	static void Pull(Main main) throws Exception {
		long t = SystemClock.uptimeMillis();
		main.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 330; y += 20) main.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		main.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 340, MotionEvent.ACTION_UP, 100, 330, 0));
		Method ended = View.class.getDeclaredMethod("onAnimationEnd");
		ended.setAccessible(true);
		for (int i = 0; i < main.swipeRefresh.getChildCount(); i++) {
			if (!(main.swipeRefresh.getChildAt(i) instanceof ImageView)) continue;
			// The spinner grows and the page refreshes; then it shrinks away.
			for (int step = 0; step < 2; step++) {
				Idle(500);
				ended.invoke(main.swipeRefresh.getChildAt(i));
				Host.Settle();
			}
		}
	}

	/** Auto-login reaches Main; the menu, the stats bar and the home show the user and stay fresh; rows and headers open their pages. */
	@Test
	public void homeShowsTheUserAndKeepsItFresh() throws Exception {
		Writer.Write_Boolean(RuntimeEnvironment.getApplication(), Constants.storage_settings_legacystatsbar, true);
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());
		assertEquals("alice", Text(main, R.id.menu_username));
		assertEquals("Honor: Gold", Text(main, R.id.menu_honor));
		assertEquals("Messages: 1", Text(main, R.id.menu_messages));
		assertEquals("Referrals: 2", Text(main, R.id.menu_referrals));
		assertEquals("Points: 1520", Text(main, R.id.menu_points));
		assertEquals("1520", Text(main, R.id.statsbar_points_value));
		assertEquals("$12.5", Text(main, R.id.statsbar_cash_value));
		assertEquals("40", Text(main, R.id.statsbar_merits_value));
		assertEquals("3", Text(main, R.id.statsbar_tickets_value));
		assertTrue(((ImageView) main.findViewById(R.id.menu_avatar)).getDrawable() instanceof RoundImage);

		assertTrue(Host.Text(main.findViewById(R.id.subpage_main_activity)).length() > 0);
		assertTrue(Host.Text(main.findViewById(R.id.subpage_main_history)).contains("Reward: $0.25"));
		((android.view.View) Host.Find_Text(main.pageBody, "Game tonight?").getParent()).performClick();
		assertEquals(Messages.class.getName(), Next_Page(main));
		main.findViewById(R.id.subpage_main_history_title).performClick();
		assertEquals(BalanceHistory.class.getName(), Next_Page(main));

		Connect.TapResearch(main, 30, "fresh-1");
		Next_Profile();
		assertEquals("Points: 1550", Text(main, R.id.menu_points));
		assertEquals("1550", Text(main, R.id.statsbar_points_value));
	}

	/** A pull at the top reloads the home, and so does the next one; with an inner scroller set, its position decides. */
	@Test
	public void pullToRefresh() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		ViewGroup home = main.swipeRefresh.GetContent();
		Pull(main);
		assertNotSame(home, main.swipeRefresh.GetContent());
		home = main.swipeRefresh.GetContent();
		Pull(main);
		assertNotSame(home, main.swipeRefresh.GetContent());

		ScrollView inner = new ScrollView(main);
		inner.setId(View.generateViewId());
		View tall = new View(main);
		tall.setMinimumHeight(2000);
		inner.addView(tall);
		LinearLayout content = new LinearLayout(main);
		content.addView(inner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
		main.swipeRefresh.Add(content);
		main.swipeRefresh.Set_ScrollChild(inner.getId());
		Idle(100);
		// The host draws no frames, so no scroll reaches the scroll listener; this calls what it calls.
		inner.scrollTo(0, 500);
		main.swipeRefresh.ScrollChild();
		Pull(main);
		assertSame(content, main.swipeRefresh.GetContent());
		inner.scrollTo(0, 0);
		main.swipeRefresh.ScrollChild();
		Pull(main);
		assertNotSame(content, main.swipeRefresh.GetContent());
	}

	/** Stats bar messages show over the stats; one asked for meanwhile waits its turn; a timer of a message closed early hides no later one. */
	@Test
	public void statsBarMessages() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		StatsBar bar = main.statsbar;
		bar.Show_Message("Welcome back", null, false, 0);
		bar.Show_Message("New message", null, false, 0);
		Idle(500);
		assertEquals("Welcome back\n", Host.Text(bar));
		main.findViewById(R.id.statsbar_overlay_closebtn).performClick();
		Idle(1000);
		assertEquals("New message\n", Host.Text(bar));

		bar.Hide_Message(100);
		Idle(500);
		assertEquals("", Host.Text(bar));
		bar.Show_Message("Timed", null, true, 1);
		Idle(200);
		main.findViewById(R.id.statsbar_overlay_closebtn).performClick();
		Idle(500);
		bar.Show_Message("Untimed", null, false, 0);
		// The timer counts real time.
		Thread.sleep(1500);
		Idle(3000);
		assertEquals("Untimed\n", Host.Text(bar));

		// Built in code, the bar has its four groups.
		StatsBar built = new StatsBar(main);
		Method failSafe = StatsBar.class.getDeclaredMethod("Create_FailSafe");
		failSafe.setAccessible(true);
		failSafe.invoke(built);
		assertEquals("Points\n0\nCash\n$0.00\nMerits\n0\nTickets\n0\n", Host.Text(built));
	}

	/** The menu built again, as after the legacy menu setting changes, holds one scroll with the new links. */
	@Test
	public void menuBuiltAgain() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		Writer.Write_Boolean(main, Constants.storage_settings_legacymenu, true);
		main.menu.Reset();
		assertEquals(1, main.menu.getChildCount());
		assertTrue(((ViewGroup) main.menu.findViewById(R.id.menu_scroll)).getChildCount() > 0);
		Host.Tap_Link(main, R.integer.link_tag_orders);
		assertEquals(Orders.class.getName(), Next_Page(main));
	}

	/** A blocked section shows the blocked dialog; the options open their pages and links; Exit from a page ends the app. */
	@Test
	public void optionsMenuBlockedSectionAndExit() throws Exception {
		Main main = Host.Start_SignedIn("dave", "dave-pass");
		Host.Tap_Link(main, R.integer.link_tag_surveys);
		assertTrue(Shown(), Shown().contains("blocked from this section"));
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());

		Shadows.shadowOf(main).clickMenuItem(R.id.options_settings);
		assertEquals(Settings.class.getName(), Next_Page(main));
		Shadows.shadowOf(main).clickMenuItem(R.id.options_support);
		assertEquals(Support.class.getName(), Next_Page(main));
		Shadows.shadowOf(main).clickMenuItem(R.id.options_tc);
		assertEquals(Constants.url_termsconditions, Shadows.shadowOf(main).getNextStartedActivity().getDataString());
		Shadows.shadowOf(main).clickMenuItem(R.id.options_privacy);
		assertEquals(Constants.url_privacypolicy, Shadows.shadowOf(main).getNextStartedActivity().getDataString());

		Shadows.shadowOf(main).clickMenuItem(R.id.options_faq);
		assertEquals(Constants.requestCode_FAQ, Shadows.shadowOf(main).peekNextStartedActivityForResult().requestCode);
		FAQ faq = Host.Start_Next(main);
		Shadows.shadowOf(faq).clickMenuItem(R.id.options_exit);
		Host.Return(faq, main);
		assertTrue(main.isFinishing());
	}

	/** Log out asks first, erases the sign-in and shows Login; the next user signs in to a working Main. */
	@Test
	public void logOutThenSignInAgain() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		Shadows.shadowOf(main).clickMenuItem(R.id.options_logout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.Settle();
		assertEquals("", Reader.Read_AuthCode(main));

		Login login = Host.Start_Next(main);
		((EditText) login.findViewById(R.id.subpage_login_username)).setText("bob");
		((EditText) login.findViewById(R.id.subpage_login_password)).setText("bob-pass");
		login.LoginClick(null);
		Host.Settle();
		Host.Return(login, main);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("bob", Text(main, R.id.menu_username));
		assertEquals(1.0f, main.pageBody.getAlpha(), 0.0f);
		assertTrue(Host.Text(main.findViewById(R.id.subpage_main_history)).contains("You have no history"));
	}

	/** The picked image goes to the server, which stores it; the profile's avatar_url then points at it. */
	@Test
	public void updateAvatar() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		main.findViewById(R.id.menu_avatar).performClick();
		Intent pick = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		Uri image = Uri.parse("content://media/external/images/media/7");
		byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAAAAAA6mKC9AAAAEUlEQVQY02Ocx4AKmBhGtAAAuVIAvp4lnAMAAAAASUVORK5CYII=");
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png));
		Shadows.shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
		Host.Settle();
		assertEquals("Your avatar has been updated.", Shown());
		String url = State.instance().AvatarUrl();
		assertTrue(url, url.endsWith("/avatar/1001.png"));
		assertTrue(new URL(url).openStream().readAllBytes().length > 0);
	}

	/** Rewards that could not be reported are stored on the device and sent again from Main, each credited. */
	@Test
	public void tapResearchRewardsAreSentAgain() throws Exception {
		Writer.Write_String(RuntimeEnvironment.getApplication(), Constants.storage_tapreasearch_completionList, "[{\"id\":\"tr-1\",\"reward\":20},{\"id\":\"tr-2\",\"reward\":30}]");
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		assertEquals("[]", Reader.Read_String(main, Constants.storage_tapreasearch_completionList));
		Next_Profile();
		assertEquals("Points: 1570", Text(main, R.id.menu_points));
	}
}
