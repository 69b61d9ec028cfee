/*
 * Exercises the Forum activity against the seeded forums by walking from the categories to a
 * category's paged topics, then to a topic's posts. It then goes back up with the action bar back
 * button until the activity finishes. A second test opens Forum directly with notification extras.
 * Each step taps a row by its title through Tap, settles, and compares the title bar and body
 * text. The page spinner's visibility and selection show which level and page are current.
 */
package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.cyvotro.Host;
import com.cyvotro.R;
import com.cyvotro.helpers.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The seed's forums: Announcements (1 topic) and Surveys (6 topics, 5 a page); topic "Travel survey feedback" on page 2 has carol's post. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	/** Categories, a category's topics in pages, a topic's posts, and back up each level to the categories. */
	@Test
	public void browsesAndGoesBackUp() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		Forum forum = Host.Open_FromMenu(main, R.integer.link_tag_forum);
		assertEquals("Choose your category\n", Host.Text(forum.titleBar));
		assertEquals("Announcements\nNews from the team\nTopics: 1\nSurveys\nTalk about surveys and offers\nTopics: 6\n", Host.Text(forum.forumBody));

		Tap(forum, "Surveys");
		assertEquals("Surveys\n", Host.Text(forum.titleBar));
		assertTrue(Host.Text(forum.forumBody).startsWith("Best survey times\nStarted By: bob\nStarted On: 2017-05-02 15:00:00\nLast Reply By: bob\n"));
		assertFalse(Host.Text(forum.forumBody).contains("Travel survey feedback"));
		Spinner pages = forum.forumSpinner;
		assertEquals(View.VISIBLE, pages.getVisibility());
		// Six topics at five a page give two pages, so the spinner holds two entries and page 2
		// holds only the sixth topic.
		assertEquals(2, pages.getCount());
		pages.setSelection(1);
		Host.Settle();
		assertEquals("Travel survey feedback\nStarted By: carol\nStarted On: 2017-05-03 10:00:00\nLast Reply By: carol\n", Host.Text(forum.forumBody));

		Tap(forum, "Travel survey feedback");
		assertEquals("Surveys\n'Travel survey feedback'\n", Host.Text(forum.titleBar));
		assertEquals("carol\nPosted: 2017-05-03 10:00:00\n", Host.Text(forum.forumBody));
		// The page spinner is hidden at the posts level and must show again once back at the
		// topics.
		assertEquals(View.GONE, pages.getVisibility());

		forum.findViewById(R.id.actionbar_back).performClick();
		Host.Settle();
		assertTrue(Host.Text(forum.forumBody).startsWith("Travel survey feedback\n"));
		// Going back from the posts returns to the page the topic was on, page 2, not page 1.
		assertEquals(1, pages.getSelectedItemPosition());
		forum.findViewById(R.id.actionbar_back).performClick();
		Host.Settle();
		assertEquals("Choose your category\n", Host.Text(forum.titleBar));
		Tap(forum, "Surveys");
		// Reopening the category from the categories level starts again at page 1, position 0.
		assertEquals(0, pages.getSelectedItemPosition());
		assertTrue(Host.Text(forum.forumBody).startsWith("Best survey times\n"));
		forum.findViewById(R.id.actionbar_back).performClick();
		Host.Settle();
		forum.findViewById(R.id.actionbar_back).performClick();
		// Back at the categories level leaves the activity instead of moving up a level.
		assertTrue(forum.isFinishing());
	}

	/** An intent with the notification extras opens the topic's posts at once; without a topic, the categories, whose topics then open at page 1. */
	@Test
	public void opensTopicFromNotification() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		// Topic 11 with page 0 opens straight on its two posts, skipping the categories and
		// topics.
		Intent notif = new Intent(main, Forum.class).putExtra(Constants.notif_flag, true).putExtra(Constants.notif_topicid, 11).putExtra(Constants.notif_page, 0);
		Forum forum = Robolectric.buildActivity(Forum.class, notif).setup().get();
		Host.Settle();
		assertEquals("alice\nPosted: 2017-05-01 12:00:00\nbob\nPosted: 2017-05-03 14:00:00\n", Host.Text(forum.forumBody));

		// Topic 0 with page 2 lands on the categories instead. The page extra is not carried into
		// the category opened afterwards, which starts at position 0.
		notif.putExtra(Constants.notif_topicid, 0).putExtra(Constants.notif_page, 2);
		forum = Robolectric.buildActivity(Forum.class, notif).setup().get();
		Host.Settle();
		assertEquals("Choose your category\n", Host.Text(forum.titleBar));
		Tap(forum, "Surveys");
		assertTrue(Host.Text(forum.forumBody).startsWith("Best survey times\n"));
		assertEquals(0, forum.forumSpinner.getSelectedItemPosition());
	}

	/**
	 * Clicks the parent of the view showing the title, which is the row the test treats as
	 * clickable. It then settles so the next level is drawn before the caller reads it.
	 */
	static void Tap(Forum forum, String title) throws Exception {
		((View) Host.Find_Text(forum.forumBody, title).getParent()).performClick();
		Host.Settle();
	}
}
