/*
 * Checks the Friends page for alice: the default list, the relation filter spinner, and the
 * send-message menu item, which starts Messages with its compose part open. A second test starts
 * the backend again after sign-in so that the friends load fails, then checks the error dialog and
 * the hidden spinner.
 */
package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;

import com.cyvotro.Host;
import com.cyvotro.R;
import com.cyvotro.templates.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	/** alice's friend dave and her referrals bob and carol, filtered by relation; "send a message" opens Messages composing. */
	@Test
	public void listsFiltersAndSendsAMessage() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		Friends friends = Host.Open_FromMenu(main, R.integer.link_tag_friends);
		Spinner filter = (Spinner) friends.findViewById(R.id.subpage_friends_spinner);
		assertEquals(View.VISIBLE, filter.getVisibility());
		// The default filter shows only friends, so dave appears and the referrals do not.
		assertEquals("dave\nType: Friend\n", Host.Text(friends.friendsBody));

		// Position 3 shows every relation, and only membership is checked there, not row order.
		// Position 2 shows only referrals, in the order asserted.
		filter.setSelection(3);
		Host.Settle();
		String all = Host.Text(friends.friendsBody);
		assertTrue(all, all.contains("dave\nType: Friend\n") && all.contains("bob\nType: Referral\n") && all.contains("carol\nType: Referral\n"));
		filter.setSelection(2);
		Host.Settle();
		assertEquals("bob\nType: Referral\ncarol\nType: Referral\n", Host.Text(friends.friendsBody));

		shadowOf(friends).clickMenuItem(R.id.options_friends_send);
		// Start_Next yields the activity Friends started, here Messages, whose flags must show
		// compose open and read closed.
		Messages messages = Host.Start_Next(friends);
		assertTrue(messages.newIsOpen);
		assertFalse(messages.readIsOpen);
	}

	/** A failed load is told and stops the spinner. */
	@Test
	public void failedLoadIsTold() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		Host.Start_Backend();
		Host.Open_FromMenu(main, R.integer.link_tag_friends);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("There was a problem loading your friends"));
		assertFalse(Page.progress.isShowing());
	}
}
