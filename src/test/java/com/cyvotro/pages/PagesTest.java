/*
 * Robolectric smoke tests. One opens every page in the left menu from a single signed-in Main and
 * checks for an action bar and a filled page body. The other starts Page_Test by itself.
 */
package com.cyvotro.pages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.cyvotro.Host;
import com.cyvotro.R;
import com.cyvotro.templates.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	/** Every page of the left menu opens from Main and shows its layout in the page body. */
	@Test
	public void everyPageOpensFromMainsMenu() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		// There is one link tag for each page in the menu, and Open_FromMenu returns the page each
		// tag starts.
		int[] links = { R.integer.link_tag_achievements, R.integer.link_tag_balancehistory, R.integer.link_tag_cart,
				R.integer.link_tag_contests, R.integer.link_tag_faq, R.integer.link_tag_forum, R.integer.link_tag_friends,
				R.integer.link_tag_games, R.integer.link_tag_invite, R.integer.link_tag_messages, R.integer.link_tag_orders,
				R.integer.link_tag_recentactivity, R.integer.link_tag_referrals, R.integer.link_tag_settings,
				R.integer.link_tag_shoutbox, R.integer.link_tag_surveys, R.integer.link_tag_support,
				R.integer.link_tag_tutorial, R.integer.link_tag_videos, R.integer.link_tag_suaearn };
		for (int link : links) {
			Page page = Host.Open_FromMenu(main, link);
			assertNotNull(page.getSupportActionBar());
			assertTrue(page.getClass().getSimpleName(), page.pageBody.getChildCount() > 0);
			// Each page is finished before the next link, so Main is in front again when the next
			// page opens.
			page.finish();
		}
	}

	/** Page_Test, which nothing in the app starts, opens with its own layout. */
	@Test
	public void testPageShowsItsLayout() {
		// setup drives the activity through create, start and resume, so the layout is in place
		// before the check.
		Page_Test page = Robolectric.buildActivity(Page_Test.class).setup().get();
		assertTrue(((ViewGroup) page.findViewById(android.R.id.content)).getChildCount() > 0);
		// Opening this page shows no dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
