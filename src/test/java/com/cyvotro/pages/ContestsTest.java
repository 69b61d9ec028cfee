package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.cyvotro.Host;
import com.cyvotro.R;
import com.cyvotro.templates.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContestsTest {

	/** The contests list; each contest's details show its own players, or its own teams. */
	@Test
	public void contestsShowTheirPlayersOrTeams() throws Exception {
		Contests contests = Host.Open_FromMenu(Host.Start_SignedIn("alice", "alice-pass"), R.integer.link_tag_contests);
		ViewGroup rows = contests.swipeRefresh.GetContent();
		assertEquals("May Referral Race\nType: referral\nEnds: 2017-05-31 23:59:59\n", Host.Text(rows.getChildAt(0)));
		assertEquals(3, rows.getChildCount());

		assertEquals("May Referral Race\nRefer the most members in May.\nType: referral\nEnds: 2017-05-31\nTop 10 Players\n1. alice - 2\n2. dave - 0\n\nClose\n", Details(rows.getChildAt(0)));
		// Team Cup has no players: its own teams show, not those of the contest listed after it.
		assertEquals("Team Cup\nPlace at the top of the list for this contest in order to win cash, points or merits!\nType: team\nEnds: 2017-06-30\n"
				+ "Top 10 Teams\n1.) Night Owls\n35 Merits\nPrize: 1000 points\n\n2.) Early Birds\n20 Merits\nPrize: 500 points\n\n\nClose\n", Details(rows.getChildAt(1)));
	}

	/** With no contests the page says so in place of the list; a failed load is told and the spinner stops. */
	@Test
	public void noContestsAndAFailedLoad() throws Exception {
		Contests contests = Host.Open_FromMenu(Host.Start_SignedIn("alice", "alice-pass"), R.integer.link_tag_contests);
		contests.Load_Contests("[]");
		assertEquals("There are no contests to show at this time. Please try your request again later.\n", Host.Text(contests.swipeRefresh));

		Host.Start_Backend();
		contests.Refresh(null);
		Host.Settle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("There was a problem loading the contests"));
		assertFalse(Page.progress.isShowing());
	}

	static String Details(View row) throws Exception {
		row.performClick();
		Host.Settle();
		return Host.Text((View) ShadowDialog.getLatestDialog().findViewById(R.id.subpage_contests_popup_name).getParent());
	}
}
