/*
 * Opens the balance history for alice and compares the whole rendered text with the seeded
 * transactions, newest first. It then taps the same menu item twice to check that it toggles to
 * offers only and back to exactly the earlier text.
 */
package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;

import com.cyvotro.Host;
import com.cyvotro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BalanceHistoryTest {

	/** All transactions, newest first, and the toggle to offer transactions only and back. */
	@Test
	public void allAndOffersOnly() throws Exception {
		BalanceHistory history = Host.Open_FromMenu(Host.Start_SignedIn("alice", "alice-pass"), R.integer.link_tag_balancehistory);
		String all = Host.Text(history.swipeRefresh.GetContent());
		String poll = "Daily Poll\nType: offer\nReward: 20.00 pts.\nDate: 2017-05-02 09:00:00\n";
		assertEquals("Referral Bonus (bob)\nType: referral\nReward: $0.25\nDate: 2017-05-03 12:30:00\n" + poll, all);

		// Menu item 0 is a toggle: the first tap drops the referral row and leaves only the offer.
		Host.Tap_Menu(history, 0);
		assertEquals(poll, Host.Text(history.swipeRefresh.GetContent()));
		Host.Tap_Menu(history, 0);
		assertEquals(all, Host.Text(history.swipeRefresh.GetContent()));
	}
}
