package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.cyvotro.Host;
import com.cyvotro.R;
import com.cyvotro.templates.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RecentActivityTest {

	/** The latest activity, newest first; a row opens its section, for a result so the list works on return. */
	@Test
	public void rowsOpenTheirSections() throws Exception {
		RecentActivity recent = Host.Open_FromMenu(Host.Start_SignedIn("alice", "alice-pass"), R.integer.link_tag_recentactivity);
		ViewGroup rows = recent.swipeRefresh.GetContent();
		assertEquals("There is a new offer available!\n\nDate: 2017-05-04 08:00:00\n"
				+ "You have a new message!\n\"Game tonight?\"\nDate: 2017-05-03 19:30:00\n"
				+ "Somebody posted to the forum!\n...in 'Welcome aboard'\nDate: 2017-05-03 14:00:00\n"
				+ "An offer approved for you!\nDaily Poll\nDate: 2017-05-02 09:00:00\n"
				+ "You won a game!\nReward: 40 pts.\nDate: 2017-04-28 20:00:00\n", Host.Text(rows));

		// The offer-approved row (3) has no section to open.
		Class<?>[] opens = { Surveys.class, Messages.class, Forum.class, null, Games.class };
		for (int i = 0; i < opens.length; i++) {
			if (opens[i] == null) continue;
			rows.getChildAt(i).performClick();
			ShadowActivity.IntentForResult started = shadowOf(recent).getNextStartedActivityForResult();
			assertEquals(opens[i].getName(), started.intent.getComponent().getClassName());
			// Opened for a result, so that this page takes its listeners back on return.
			assertTrue(started.requestCode >= 0);
		}
	}

	/** With no activity the page says so; a failed load is told and the spinner stops. */
	@Test
	public void noActivityAndAFailedLoad() throws Exception {
		RecentActivity recent = Host.Open_FromMenu(Host.Start_SignedIn("bob", "bob-pass"), R.integer.link_tag_recentactivity);
		assertEquals("You have no recent activity to show at this time. Please try your request again later.\n", Host.Text(recent.swipeRefresh));

		Host.Start_Backend();
		recent.Refresh(null);
		Host.Settle();
		assertEquals("There was a problem loading your most recent activity. Please try your request again later.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(Page.progress.isShowing());
	}
}
