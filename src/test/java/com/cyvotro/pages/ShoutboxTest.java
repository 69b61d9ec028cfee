/*
 * Robolectric tests of the shoutbox page: the listed shouts, addressing a poster, the smiley box,
 * sending, the timed refresh, a failed load and a blocked sender. Connect.Shoutbox_Send posts from
 * outside the page, so the page shows such a shout only after its own refresh. The tests therefore
 * advance the main looper's clock to bring that refresh, and pause the activity to show that the
 * refresh then stops.
 */
package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyvotro.Host;
import com.cyvotro.R;
import com.cyvotro.helpers.Connect;
import com.cyvotro.templates.Page;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShoutboxTest {

	/** The shouts; addressing bob, a smiley, an empty shout refused, a shout posted; new shouts every 15 s while in front. */
	@Test
	public void showsPostsAndRefreshes() throws Exception {
		Shoutbox shoutbox = Host.Open_FromMenu(Host.Start_SignedIn("alice", "alice-pass"), R.integer.link_tag_shoutbox);
		String shouts = Host.Text(shoutbox.swipeRefresh.GetContent());
		// The (?s) flag makes the pattern span the line breaks. Each \S+ matches the smiley at a
		// shout's end, whose exact text is not fixed here. The newest shout comes first.
		assertTrue(shouts, shouts.matches("(?s)2017-05-03 09:10:00\nalice\nGold\nUS\nJust won a Tripeaks game \\S+\n2017-05-03 08:00:00\nbob\nSilver\nGB\nGood morning all \\S+\n"));

		EditText input = (EditText) shoutbox.findViewById(R.id.bottompanel_edit);
		((View) Host.Find_Text(shoutbox.swipeRefresh.GetContent(), "bob").getParent()).performClick();
		assertEquals("bob, ", input.getText().toString());
		View smileys = shoutbox.findViewById(R.id.subpage_shoutbox_smileybox);
		assertEquals(View.GONE, smileys.getVisibility());
		shoutbox.findViewById(R.id.subpage_shoutbox_bottompanel_smiley).performClick();
		assertEquals(View.VISIBLE, smileys.getVisibility());
		TextView smiley = (TextView) ((ViewGroup) shoutbox.findViewById(R.id.subpage_shoutbox_smileybox_main)).getChildAt(0);
		smiley.performClick();
		// The smiley is appended after a space. The text already ends in a space, so two spaces
		// sit between the comma and the smiley.
		assertEquals("bob,  " + smiley.getText(), input.getText().toString());
		shoutbox.findViewById(R.id.subpage_shoutbox_smileybox_closebtn).performClick();
		assertEquals(View.GONE, smileys.getVisibility());

		input.setText("");
		// An empty input is refused with a snackbar and nothing is sent. After a real send the
		// input is cleared and the new shout is listed under the signed-in user's name, rank and
		// country.
		shoutbox.findViewById(R.id.bottompanel_button).performClick();
		Host.Settle();
		assertEquals("Please add a comment before attempting to send.", Host.Snack_Text(shoutbox));
		input.setText("bob, morning!");
		shoutbox.findViewById(R.id.bottompanel_button).performClick();
		Host.Settle();
		assertEquals("", input.getText().toString());
		assertTrue(Host.Text(shoutbox.swipeRefresh.GetContent()).contains("\nalice\nGold\nUS\nbob, morning!\n"));

		// A shout sent from outside appears after 15 s of looper time. After the pause and 6 more
		// seconds, a second outside shout is still missing 15 s later, so the paused page no
		// longer refreshes.
		Connect.Shoutbox_Send(shoutbox, "Word King tonight?");
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		Host.Settle();
		assertTrue(Host.Text(shoutbox.swipeRefresh.GetContent()).contains("Word King tonight?"));
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(shoutbox);
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		Connect.Shoutbox_Send(shoutbox, "Reaction anyone?");
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		Host.Settle();
		assertFalse(Host.Text(shoutbox.swipeRefresh.GetContent()).contains("Reaction anyone?"));
	}

	/** A failed load shows its notice in place of the shouts and stops the spinner. */
	@Test
	public void failedLoadIsTold() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		// Host.Start_Backend is called after signing in and before opening the page, and the load
		// then fails. The notice replaces the list content, and the shared Page.progress dialog is
		// closed.
		Host.Start_Backend();
		Shoutbox shoutbox = Host.Open_FromMenu(main, R.integer.link_tag_shoutbox);
		assertEquals("There was a problem loading the shoutbox. Please allow the page to refresh in a few seconds. Please try your request again later.\n", Host.Text(shoutbox.swipeRefresh.GetContent()));
		assertFalse(Page.progress.isShowing());
	}

	/** dave, blocked from communications, is told so and his shout is not posted. */
	@Test
	public void blockedUserCannotPost() throws Exception {
		// The blocked account's send is answered with a dialog. Connect.Shoutbox then reads the
		// server's shouts to show that the text never arrived.
		Shoutbox shoutbox = Host.Open_FromMenu(Host.Start_SignedIn("dave", "dave-pass"), R.integer.link_tag_shoutbox);
		((EditText) shoutbox.findViewById(R.id.bottompanel_edit)).setText("hello");
		shoutbox.findViewById(R.id.bottompanel_button).performClick();
		Host.Settle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("You are currently blocked from communications."));
		assertFalse(Connect.Shoutbox(shoutbox).contains("hello"));
	}
}
