/*
 * Robolectric test of the Referrals page opened from Main's menu. It checks a user with two
 * referrals, a failed reload after a server restart, and a second user with none.
 */
package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.cyvotro.Host;
import com.cyvotro.R;
import com.cyvotro.templates.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReferralsTest {

	/** The user's referrals are listed; with none the page says so; a failed load is told and the spinner stops. */
	@Test
	public void referralsAreListed() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		Referrals referrals = Host.Open_FromMenu(main, R.integer.link_tag_referrals);
		// Points and cash are shown as decimals: 640.0 and $2.75.
		assertEquals("2016-07-19\nbob\nPoints: 640.0 Cash: $2.75\n2017-04-30\ncarol\nPoints: 0.0 Cash: $0.0\n", Host.Text(referrals.swipeRefresh));

		// The restart drops the sign-in, so Refresh fails with an alert and stops the spinner.
		Host.Start_Backend();
		referrals.Refresh();
		Host.Settle();
		assertEquals("There was a problem loading your referrals. Please try your request again later.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(Page.progress.isShowing());

		// Signing in again as another user shows the text for an empty list.
		main = Host.Start_SignedIn("bob", "bob-pass");
		referrals = Host.Open_FromMenu(main, R.integer.link_tag_referrals);
		assertEquals("You have no referrals to show at this time. Please try your request again later.\n", Host.Text(referrals.swipeRefresh));
	}
}
