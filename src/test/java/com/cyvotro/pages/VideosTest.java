package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.cyvotro.Host;
import com.cyvotro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

	/** The ad service has no video to offer here, so the page says so and shows none. */
	@Test
	public void noVideoToShow() throws Exception {
		Videos videos = Host.Open_FromMenu(Host.Start_SignedIn("alice", "alice-pass"), R.integer.link_tag_videos);
		assertEquals("There are no videos to show at this time. Please try your request again later.\n", Host.Text(videos.swipeRefresh.GetContent()));
		assertNull(shadowOf(videos).getNextStartedActivity());
	}
}
