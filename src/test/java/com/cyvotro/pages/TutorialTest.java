/*
 * Robolectric test of the tutorial pager and the FAQ page, both opened from the menu of a
 * signed-in Main. It covers the page count, the first page's text, jumping by a navigation button,
 * the title shown, closing, and the HTML that the FAQ loads.
 */
package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cyvotro.Host;
import com.cyvotro.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	/** The tutorial's ten pages, a page button, its title and close; the FAQ's text. */
	@Test
	public void tutorialAndFaq() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		Tutorial tutorial = Host.Open_FromMenu(main, R.integer.link_tag_tutorial);
		assertEquals(10, tutorial.pager.getChildCount());
		assertTrue(Host.Text(tutorial.pager).startsWith("Welcome to CyvoTro! In this tutorial"));

		tutorial.findViewById(R.id.subpage_tutorial_navigation_button_3).performClick();
		// The pager scrolls to the page as the screen draws its frames; the host draws none by itself.
		View screen = tutorial.getWindow().getDecorView();
		// Each frame idles the main looper 16 ms and draws the whole window into an off-screen
		// bitmap. The 60 frames, about one second, give the pager's smooth scroll time to end.
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			screen.draw(canvas);
		}
		// The third navigation button leads to page index 2, and the pager, the title view and the
		// adapter all agree on it.
		assertEquals(2, tutorial.pager.getCurrentItem());
		assertEquals("Getting Started", tutorial.titleView.getText().toString());
		assertEquals(2, tutorial.pagerAdapter.Get_CurrentPage());
		assertEquals("Getting Started", tutorial.pagerAdapter.getPageTitle(2));
		// The button's background is checked by the drawable resource it was created from.
		assertEquals(R.drawable.subpage_tutorial_navigation_button, shadowOf(tutorial.findViewById(R.id.subpage_tutorial_navigation_button_3).getBackground()).getCreatedFromResId());
		tutorial.closeBtn.performClick();
		assertTrue(tutorial.isFinishing());

		FAQ faq = Host.Open_FromMenu(main, R.integer.link_tag_faq);
		// The FAQ loads its text as HTML data into a WebView, which the shadow's last load call
		// returns.
		assertTrue(shadowOf((android.webkit.WebView) faq.findViewById(R.id.subpage_tutorial_content_subtitle_2)).getLastLoadDataWithBaseURL().data.contains("<b>Q.) Is CyvoTro really free?</b>"));
	}
}
