/*
 * Robolectric tests that open the Messages page from Main's menu against the test server and check
 * sorting, reading, replying, composing, deleting and failed loads. Rows are read back from the
 * swipe-refresh content: Subjects and Ticks flatten them into "|"-joined strings through Each, and
 * Row finds a row by its subject text. Inbox signs in as any user and stores that user's token, so
 * the app acts as that user afterwards. After a server restart drops the sign-in, Inbox must be
 * called for the page's own user before Refresh can load again.
 */
package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotro.Host;
import com.cyvotro.R;
import com.cyvotro.helpers.Connect;
import com.cyvotro.helpers.Writer;
import com.cyvotro.templates.Page;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** alice's inbox: "Game tonight?" from dave (unread), "Thanks!" from bob, "Can't change my avatar" from carol. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * The inbox first lists these as B|A|C, which is also what sort item 0 gives.
	 */
	static final String B = "Game tonight?", A = "Thanks!", C = "Can't change my avatar";

	/** The inbox marks the unread message, sorts six ways, and reading a message marks it read. */
	@Test
	public void inboxSortsAndReads() throws Exception {
		Messages messages = Host.Open_FromMenu(Host.Start_SignedIn("alice", "alice-pass"), R.integer.link_tag_messages);
		assertEquals(B + "|" + A + "|" + C, Subjects(messages));
		assertEquals(View.VISIBLE, Row(messages, B).findViewById(R.id.subpage_messages_item_flag).getVisibility());
		assertEquals(View.GONE, Row(messages, A).findViewById(R.id.subpage_messages_item_flag).getVisibility());

		// orders[i] is the subject order expected once sort item i is picked; orders[0] is the
		// starting order.
		String[] orders = { B + "|" + A + "|" + C, C + "|" + A + "|" + B, A + "|" + C + "|" + B, B + "|" + C + "|" + A, C + "|" + B + "|" + A, A + "|" + B + "|" + C };
		// Items 1 to 5 come first so that each pick changes the list, and 0 comes last to check
		// that the starting order comes back.
		for (int i : new int[] { 1, 2, 3, 4, 5, 0 }) {
			shadowOf(messages).clickMenuItem(R.id.options_msg_sort);
			AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(sort).clickOnItem(i);
			Host.Settle();
			assertEquals("sort " + i, orders[i], Subjects(messages));
			shadowOf(messages).clickMenuItem(R.id.options_msg_sort);
			// Reopening the dialog checks that the last pick is remembered as the checked item;
			// dismissing it lets the next round's getLatestAlertDialog return a new dialog.
			assertEquals(i, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}

		// Opening the unread row shows its sender and its subject in quotes; after Back, its
		// hidden flag shows that reading marked it read.
		Row(messages, B).performClick();
		Host.Settle();
		assertTrue(messages.readIsOpen);
		assertEquals("dave", ((TextView) messages.readMessageView.findViewById(R.id.subpage_messages_readmessage_from)).getText().toString());
		assertEquals("'" + B + "'", ((TextView) messages.readMessageView.findViewById(R.id.subpage_messages_readmessage_subject)).getText().toString());
		messages.findViewById(R.id.actionbar_back).performClick();
		Host.Settle();
		assertFalse(messages.readIsOpen);
		assertEquals(View.GONE, Row(messages, B).findViewById(R.id.subpage_messages_item_flag).getVisibility());
	}

	/** A reply to a friend and a new message to a chosen friend reach them; a missing subject, message or recipient is refused. */
	@Test
	public void repliesAndComposes() throws Exception {
		Messages messages = Host.Open_FromMenu(Host.Start_SignedIn("alice", "alice-pass"), R.integer.link_tag_messages);
		Row(messages, C).performClick();
		Host.Settle();
		// The reply panel shows here; in failuresStopAndPass, where the friends list never loads,
		// it stays GONE.
		assertEquals(View.VISIBLE, messages.readMessageView.findViewById(R.id.bottompanel).getVisibility());
		((TextView) messages.readMessageView.findViewById(R.id.bottompanel_edit)).setText("Settings, then Avatar");
		messages.readMessageView.findViewById(R.id.subpage_messages_readmessage_send).performClick();
		Host.Settle();
		assertEquals("Your Message Was Sent", ShadowToast.getTextOfLatestToast());
		messages.findViewById(R.id.actionbar_back).performClick();

		shadowOf(messages).clickMenuItem(R.id.options_msg_send);
		assertTrue(messages.newIsOpen);
		View compose = messages.newMessageView, send = compose.findViewById(R.id.subpage_messages_newmessage_send);
		// Each send is refused for the first empty field, in the order subject, message,
		// recipient; each field is filled before the next send so that the next check is reached.
		send.performClick();
		assertEquals("Please add a subject before attempting to send your message.", Snack(messages));
		((TextView) compose.findViewById(R.id.subpage_messages_newmessage_subject_edit)).setText("Rematch");
		send.performClick();
		assertEquals("Please add a message before attempting to send.", Snack(messages));
		((TextView) compose.findViewById(R.id.bottompanel_edit)).setText("Tripeaks at eight?");
		send.performClick();
		assertEquals("Please add at least one friend to send this message to.", Snack(messages));
		((AppCompatCheckBox) compose.findViewWithTag(1004).findViewById(R.id.subpage_messages_new_userlist_checkbox)).setChecked(true);
		send.performClick();
		Host.Settle();
		assertEquals("Your Message Was Sent", ShadowToast.getTextOfLatestToast());

		// Inbox reads each recipient's mail from the server itself, so this proves delivery; a
		// reply's subject is the original one with "Re: " in front.
		assertTrue(Inbox(messages, "carol").contains("\"subject\":\"Re: " + C + "\""));
		assertTrue(Inbox(messages, "dave").contains("\"subject\":\"Rematch\""));
	}

	/** Select-all ticks every row and untoggles; the ticked message is deleted and leaves the list. */
	@Test
	public void deletesSelected() throws Exception {
		Messages messages = Host.Open_FromMenu(Host.Start_SignedIn("alice", "alice-pass"), R.integer.link_tag_messages);
		// Delete mode is entered first; in that mode select-all toggles every tick, and a row
		// click ticks the row instead of opening it.
		shadowOf(messages).clickMenuItem(R.id.options_msg_delete);
		shadowOf(messages).clickMenuItem(R.id.options_msg_selectall);
		assertEquals("true|true|true", Ticks(messages));
		shadowOf(messages).clickMenuItem(R.id.options_msg_selectall);
		assertEquals("false|false|false", Ticks(messages));
		Row(messages, A).performClick();
		// Done deletes the ticked row on the server, leaves delete mode and reloads the list
		// without A.
		shadowOf(messages).clickMenuItem(R.id.options_msg_done);
		Host.Settle();
		assertFalse(messages.isDeleting);
		assertEquals(B + "|" + C, Subjects(messages));
	}

	/** With the sign-in lost to a restarted server, the failed loads and a failed read stop the spinner; the list then loads again, and a message opens though the friends list never came. */
	@Test
	public void failuresStopAndPass() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		// The restart drops the sign-in, so the loads fail and the test checks only that the
		// spinner stopped.
		Host.Start_Backend();
		Messages messages = Host.Open_FromMenu(main, R.integer.link_tag_messages);
		assertFalse(Page.progress.isShowing());
		// Signing in again stores a fresh token for the same user, so the Refresh that follows can
		// load.
		Inbox(messages, "alice");
		messages.Refresh();
		Host.Settle();
		Row(messages, B).performClick();
		Host.Settle();
		assertTrue(messages.readIsOpen);
		assertEquals(View.GONE, messages.readMessageView.findViewById(R.id.bottompanel).getVisibility());
		messages.findViewById(R.id.actionbar_back).performClick();
		Host.Settle();
		assertEquals(View.GONE, Row(messages, B).findViewById(R.id.subpage_messages_item_flag).getVisibility());

		// A second restart makes the read fail, so the message stays closed.
		Host.Start_Backend();
		Row(messages, A).performClick();
		Host.Settle();
		assertFalse(messages.readIsOpen);
		assertFalse(Page.progress.isShowing());
		Inbox(messages, "alice");
		messages.Refresh();
		Host.Settle();
		// The flag comes back after the reload, so it follows what the server reports and not the
		// read shown earlier on the device.
		assertEquals(View.VISIBLE, Row(messages, B).findViewById(R.id.subpage_messages_item_flag).getVisibility());
	}

	static String Subjects(Messages messages) {
		return Each(messages, R.id.subpage_messages_item_title);
	}

	static String Ticks(Messages messages) {
		return Each(messages, R.id.subpage_messages_item_checkbox);
	}

	/**
	 * Each direct child of the list is one row, and every row must hold the id. A checkbox gives
	 * "true" or "false", a text view gives its text, and an empty list gives "".
	 */
	static String Each(Messages messages, int id) {
		ViewGroup list = messages.swipeRefresh.GetContent();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			s.append(i > 0 ? "|" : "").append(v instanceof AppCompatCheckBox ? "" + ((AppCompatCheckBox) v).isChecked() : ((TextView) v).getText());
		}
		return s.toString();
	}

	static View Row(Messages messages, String subject) {
		// Find_Text returns the subject's text view, and its parent is the row that takes clicks.
		return (View) Host.Find_Text(messages.swipeRefresh.GetContent(), subject).getParent();
	}

	/** The newest snackbar's text; the clock then moves on until it has gone. */
	static String Snack(Messages messages) throws Exception {
		// The snackbar is read after pending work has run, and four seconds then pass so that it
		// is gone before the next send shows another one.
		Host.Settle();
		String text = Host.Snack_Text(messages);
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		return text;
	}

	/** The user's inbox as the server holds it (the app is left with that user's token). */
	static String Inbox(Context ctx, String user) throws Exception {
		// The password is the user name followed by "-pass", as the test server expects; the
		// authcode from the login is then exchanged for a token.
		String authcode = new JSONObject(Connect.Login(user, user + "-pass", false, new String[0])).getString("authcode");
		Writer.Write_Token(ctx, new JSONObject(Connect.Token(authcode)).getString("token"));
		// Asks for 30 messages, newest first.
		return Connect.Messages(ctx, 30, "date", "desc");
	}
}
