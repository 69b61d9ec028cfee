/*
 * Signs alice in, opens Achievements from the menu and checks the seeded list text. It then checks
 * that a filter pick narrows the list and that reopening the filter dialog shows that pick still
 * checked.
 */
package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.cyvotro.Host;
import com.cyvotro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

	/** The achievements list, and its filter, which keeps its choice checked when opened again. */
	@Test
	public void listAndFilter() throws Exception {
		Achievements achievements = Host.Open_FromMenu(Host.Start_SignedIn("alice", "alice-pass"), R.integer.link_tag_achievements);
		assertEquals("First Survey\nCompletion: 100%\nReward: 5 merits\nDate: 2016-03-05\n"
				+ "Forum Regular\nCompletion: 60%\nReward: 10 merits\nDate: \n", Host.Text(achievements.swipeRefresh.GetContent()));

		Host.Tap_Menu(achievements, 0);
		// Item 4 of the filter dialog leaves only the undated Forum Regular entry at 60%; no other
		// item is exercised.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		Host.Settle();
		assertEquals("Forum Regular\nCompletion: 60%\nReward: 10 merits\nDate: \n", Host.Text(achievements.swipeRefresh.GetContent()));
		Host.Tap_Menu(achievements, 0);
		// The dialog is fetched again after the second tap, so this checks that the newly shown
		// dialog keeps position 4.
		assertEquals(4, ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().getCheckedItemPosition());
	}
}
