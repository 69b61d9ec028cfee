/*
 * Robolectric tests of the surveys page: the provider chooser, one provider's survey list, leaving
 * the app to open a survey, closing the list, the other provider's empty answer, the blocked
 * dialog, and crediting rewards. Rewards arrive through Host.TapResearch_Reward. A reward the
 * server does not take is kept in storage, and Reader reads it back as a JSON array.
 */
package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.cyvotro.Host;
import com.cyvotro.R;
import com.cyvotro.helpers.Connect;
import com.cyvotro.helpers.Constants;
import com.cyvotro.helpers.Reader;
import com.cyvotro.templates.Page;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SurveysTest {

	/** The chooser, the survey list, a survey opened at its address, the close item and TapResearch. */
	@Test
	public void surveysAreListedAndOpened() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		Surveys surveys = Host.Open_FromMenu(main, R.integer.link_tag_surveys);
		// The close item is hidden on the chooser and shown only while a survey list is open.
		assertFalse(Host.Menu_Item(surveys, R.id.options_surveys_close).isVisible());
		// Tapping a provider row loads its list. Each entry reads as reward, title and
		// description.
		Row(surveys, "CyvoTro").performClick();
		Host.Settle();
		String list = Host.Text(surveys.swipeRefresh);
		assertTrue(list, list.startsWith("$1.50\nShopping Habits\nTen minutes about how you shop."));
		assertTrue(list, list.contains("$0.75\nTravel\n"));

		Row(surveys, "Shopping Habits").performClick();
		// Opening a survey first warns that the app will be left. Only the positive button starts
		// the ACTION_VIEW intent, whose address carries the survey number and the user id as a
		// query parameter.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("You are about to leave the CyvoTro app"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.Settle();
		Intent survey = shadowOf(surveys).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, survey.getAction());
		assertEquals("https://surveys.example/start/12?uid=1001", survey.getDataString());

		assertTrue(Host.Menu_Item(surveys, R.id.options_surveys_close).isVisible());
		shadowOf(surveys).clickMenuItem(R.id.options_surveys_close);
		// The 600 ms idle lets the list slide away before the test checks that its titles are gone
		// and the close item is hidden again.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		Host.Settle();
		assertNull(Host.Find_Text(surveys.swipeRefresh, "Shopping Habits"));
		assertFalse(Host.Menu_Item(surveys, R.id.options_surveys_close).isVisible());

		Row(surveys, "Tap Research").performClick();
		// This provider has no surveys here, so a dialog says so and the progress dialog is
		// closed.
		assertEquals("There are no surveys to show at this time. Please try your request again later.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(Page.progress.isShowing());
	}

	/** A user blocked from earning gets the blocked dialog, from the menu and on the page's TapResearch row. */
	@Test
	public void blockedUserGetsTheBlockedDialog() throws Exception {
		Main main = Host.Start_SignedIn("dave", "dave-pass");
		// Tapped from the menu, the link gives a blocked user the dialog, and no activity is
		// started.
		Host.Tap_Link(main, R.integer.link_tag_surveys);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("You are currently blocked from this section."));
		assertNull(shadowOf(main).getNextStartedActivity());
		AlertDialog fromMenu = ShadowAlertDialog.getLatestAlertDialog();

		// The page was open before the block came with a profile refresh.
		Surveys surveys = Robolectric.buildActivity(Surveys.class).setup().get();
		Host.Settle();
		Row(surveys, "Tap Research").performClick();
		assertNotSame(fromMenu, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("You are currently blocked from this section."));
		assertFalse(Page.progress.isShowing());
	}

	/** A reward the survey service reports is credited once; one the server does not take is stored for Main to send again. */
	@Test
	public void tapResearchRewardReachesTheServer() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		Host.Open_FromMenu(main, R.integer.link_tag_surveys);
		Host.TapResearch_Reward(25, "tr-1");
		// The same reward id is sent twice. The profile's points, read back from the server, show
		// that it was credited once.
		assertEquals("You have earned 25 points from TapResearch!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Host.TapResearch_Reward(25, "tr-1");
		assertEquals(1545, new JSONObject(Connect.Profile(main)).getInt("points"));

		// After Host.Start_Backend the reward is not taken. It is stored as a one-entry JSON array
		// of id and reward, for Main to send again.
		Host.Start_Backend();
		Host.TapResearch_Reward(10, "tr-2");
		Host.Settle();
		assertEquals("[{\"id\":\"tr-2\",\"reward\":10}]", Reader.Read_String(main, Constants.storage_tapreasearch_completionList));
	}

	/** The row (a whole list entry) that shows this title. */
	static View Row(Surveys surveys, String title) {
		// The title's text view sits directly in the row, so its parent is the clickable entry. A
		// title that is not shown gives a NullPointerException here.
		return (View) Host.Find_Text(surveys.swipeRefresh, title).getParent();
	}
}
