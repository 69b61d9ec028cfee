/*
 * Walks the Invite page from its bonus text through sending. Sending with no addresses is refused.
 * The contacts menu first asks for the contacts permission, then offers a picker fed by the
 * Contacts provider below. The chosen addresses are refused for naming an existing member, and a
 * single new address is then accepted.
 */
package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotro.Host;
import com.cyvotro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	/** The bonuses, recipients chosen from the contacts, and the invite sent with the server's answer. */
	@Test
	public void invitesAreSent() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		Invite invite = Host.Open_FromMenu(main, R.integer.link_tag_invite);
		assertTrue(Host.Text(invite.pageBody).startsWith("Referral Register Bonus: $0.50\nReferral Earnings Bonus: $10\n"));
		shadowOf(invite).clickMenuItem(R.id.options_invite_done);
		Host.Settle();
		assertEquals("Please add at least 1 email address before attempting to send.", Host.Snack_Text(invite));

		// The contacts permission is asked first; once granted the contacts are offered.
		shadowOf(invite).clickMenuItem(R.id.options_invite_contacts);
		// The first tap only requests the permission, with request code 9005, and shows no picker.
		assertEquals(9005, shadowOf(invite).getLastRequestedPermission().requestCode);
		shadowOf(invite.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// The provider is registered under the com.android.contacts authority after the grant, so
		// the second tap builds the picker from its three rows.
		Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
		shadowOf(invite).clickMenuItem(R.id.options_invite_contacts);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		ListView people = picker.getListView();
		// Each picker row reads as display name, a dash, then the address; the bob row uses the
		// address as its name.
		assertEquals("Erin Example - erin@example.com", people.getAdapter().getItem(0).toString());
		TextView emails = (TextView) invite.findViewById(R.id.subpage_invite_email_edit);
		// Taps rows 0, 1, 2 and then 0 again. The second tap on Erin removes her, leaving bob and
		// frank joined by a comma and a space in tap order.
		for (int i : new int[] { 0, 1, 2, 0 }) people.performItemClick(people.getAdapter().getView(i, null, people), i, i);
		assertEquals("bob@example.com, frank@example.com", emails.getText().toString());
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		shadowOf(invite).clickMenuItem(R.id.options_invite_done);
		Host.Settle();
		// The server refuses a list that names bob, so the address field is then replaced with
		// Erin's address alone.
		assertEquals("bob@example.com is already a member", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		emails.setText("erin@example.com");
		shadowOf(invite).clickMenuItem(R.id.options_invite_done);
		Host.Settle();
		assertEquals("Your invite was sent successfully.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The phone's contacts: their email rows, as the contacts provider gives them. */
	public static class Contacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns the same three rows, whatever projection, selection or order is
			// asked for; data4 is null in each row.
			MatrixCursor c = new MatrixCursor(new String[] { "data1", "display_name", "data4" });
			c.addRow(new Object[] { "erin@example.com", "Erin Example", null });
			c.addRow(new Object[] { "bob@example.com", "bob@example.com", null });
			c.addRow(new Object[] { "frank@example.com", "Frank", null });
			return c;
		}
		/**
		 * Only query is exercised; getType, insert, delete and update return null or 0.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
