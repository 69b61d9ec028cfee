/*
 * Robolectric tests of the support page: the ticket list, reading and closing a ticket, creating
 * one, and answers that cannot be read. Reading and creating slide overlays over the list, so most
 * steps end with Settle_Slide before views are read. The shared Page.progress dialog is checked
 * after each failing path to show that the spinner was stopped.
 */
package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvotro.Host;
import com.cyvotro.R;
import com.cyvotro.helpers.Constants;
import com.cyvotro.helpers.Tasks;
import com.cyvotro.templates.Page;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

	/** The user's tickets are listed; one opens with its messages and is closed, which the list then shows. */
	@Test
	public void ticketIsReadAndClosed() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		Support support = Host.Open_FromMenu(main, R.integer.link_tag_support);
		View row = (View) Host.Find_Text(support.swipeRefresh, "Missing points").getParent();
		// A row's text is the title, the status and the last reply, each ending in a line break.
		// The row is the parent of the title's text view.
		assertEquals("Missing points\nStatus: Replied\nLast Reply: 2017-05-02 11:00:00\n", Host.Text(row));

		row.performClick();
		Settle_Slide();
		String ticket = Host.Text(support.readMessageView);
		// The open ticket shows the quoted subject, the category and the last reply, then each
		// message as date and sender, oldest first.
		assertTrue(ticket, ticket.startsWith("'Missing points'\nCategory: Offer Not Working\nLast Reply: 2017-05-02 11:00:00\n2017-05-01 10:00:00\nalice\n2017-05-02 11:00:00\nSupport\n"));
		// An open ticket offers the close item and the reply panel. Once the ticket is closed,
		// both are hidden, as the second read below checks.
		assertTrue(Host.Menu_Item(support, R.id.options_support_close).isVisible());
		assertEquals(View.VISIBLE, support.readMessageView.findViewById(R.id.bottompanel).getVisibility());

		// Closing asks for confirmation. Yes presses the positive button, and then the snackbar
		// with the ticket number and the Closed status in the reloaded list follow.
		shadowOf(support).clickMenuItem(R.id.options_support_close);
		Yes();
		Settle_Slide();
		assertEquals("Ticket #71 has been closed", Host.Snack_Text(support));
		assertEquals("Missing points\nStatus: Closed\nLast Reply: 2017-05-02 11:00:00\n", Host.Text((View) Host.Find_Text(support.swipeRefresh, "Missing points").getParent()));
		assertFalse(Page.progress.isShowing());

		// Read again, the closed ticket shows neither the bottom panel nor the close item.
		((View) Host.Find_Text(support.swipeRefresh, "Missing points").getParent()).performClick();
		Settle_Slide();
		assertEquals(View.GONE, support.readMessageView.findViewById(R.id.bottompanel).getVisibility());
		assertFalse(Host.Menu_Item(support, R.id.options_support_close).isVisible());
		support.Back();
		Settle_Slide();

		// With the server gone the list cannot load: the user is told and the spinner stops.
		Host.Start_Backend();
		// After Host.Start_Backend the refresh fails, and the user is asked to sign in again.
		support.Refresh();
		Host.Settle();
		assertEquals("An error occurred - Please sign in again", Host.Snack_Text(support));
		assertFalse(Page.progress.isShowing());
	}

	/** A new ticket needs a subject and a message; once sent it is listed and reads with its category. */
	@Test
	public void ticketIsCreated() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		Support support = Host.Open_FromMenu(main, R.integer.link_tag_support);
		shadowOf(support).clickMenuItem(R.id.options_support_create);
		Settle_Slide();
		assertTrue(Host.Menu_Item(support, R.id.options_support_done).isVisible());

		// The form is checked in order, subject first and then message. Each missing field gets
		// its own snackbar, and no confirmation dialog appears.
		shadowOf(support).clickMenuItem(R.id.options_support_done);
		Host.Settle();
		assertEquals("Please add a subject before attempting to create a new ticket.", Host.Snack_Text(support));
		((TextView) support.findViewById(R.id.subpage_support_newmessage_subject_edit)).setText("Gift card code");
		shadowOf(support).clickMenuItem(R.id.options_support_done);
		Host.Settle();
		assertEquals("Please add a message before attempting to create a new ticket.", Host.Snack_Text(support));

		((TextView) support.findViewById(R.id.subpage_support_newmessage_message_edit)).setText("My code does not work.");
		((Spinner) support.findViewById(R.id.subpage_support_newmessage_spinner)).setSelection(16);
		// The category picked at spinner position 16 is the one read back as Other below.
		shadowOf(support).clickMenuItem(R.id.options_support_done);
		Yes();
		Settle_Slide();
		assertEquals("Ticket #72 has been created", Host.Snack_Text(support));
		View row = (View) Host.Find_Text(support.swipeRefresh, "Gift card code").getParent();
		// The new ticket is listed as Pending, and when read it shows its category and the
		// signed-in user as sender.
		assertTrue(Host.Text(row).startsWith("Gift card code\nStatus: Pending\n"));

		row.performClick();
		Settle_Slide();
		assertTrue(Host.Text(support.readMessageView).contains("Category: Other\n"));
		assertTrue(Host.Text(support.readMessageView).contains("\nalice\n"));
	}

	/** An answer to a close or a new ticket that is not the expected JSON is told, and the spinner stops. */
	@Test
	public void unreadableAnswerStopsTheSpinner() throws Exception {
		Support support = Host.Open_FromMenu(Host.Start_SignedIn("alice", "alice-pass"), R.integer.link_tag_support);
		// The private listener is reached by reflection, so didFinish can be called directly with
		// a null first argument. The page must report that as unreadable for both close and
		// create.
		Field listener = Tasks.class.getDeclaredField("supportListener");
		listener.setAccessible(true);
		for (Constants.SupportRequestType type : new Constants.SupportRequestType[] { Constants.SupportRequestType.CloseTicket, Constants.SupportRequestType.CreateNew }) {
			// The progress dialog is started by hand before each call, so its being off afterwards
			// shows that the failure path stopped it.
			Page.progress.Start(support, "", "Please Wait...");
			((Tasks.SupportListener) listener.get(Page.parentTasks)).didFinish(null, true, "OK", type);
			Host.Settle();
			assertTrue(Host.Snack_Text(support).startsWith("There was a problem reading your"));
			assertFalse(Page.progress.isShowing());
		}
	}

	/**
	 * Confirms the latest dialog and lets the work that the confirmation starts finish.
	 */
	static void Yes() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.Settle();
	}

	/** Lets the overlays slide and the requests they start finish. */
	static void Settle_Slide() throws Exception {
		// The first Settle runs what is pending, the 300 ms idle advances the clock through the
		// slide, and the second Settle finishes what the slide's end started.
		Host.Settle();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		Host.Settle();
	}
}
