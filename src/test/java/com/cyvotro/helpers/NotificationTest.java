/*
 * Posts two forum notifications through the app's Notification helper, with intents that differ
 * only in topic id. It then reads the posted notifications back from Robolectric's
 * NotificationManager shadow and checks that each content intent still carries its own topic.
 */
package com.cyvotro.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cyvotro.pages.Forum;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	/**
	 * Builds the intent a forum notification opens: Forum with the notification flag, the topic id
	 * and page 0. These are the same extras ForumTest uses to open a topic directly.
	 */
	Intent Forum_Topic(Context context, int topic) {
		return new Intent(context, Forum.class)
				.putExtra(Constants.notif_flag, true)
				.putExtra(Constants.notif_topicid, topic)
				.putExtra(Constants.notif_page, 0);
	}

	/** Two forum notifications, as a push handler posts them: each one opens its own topic. */
	@Test
	public void eachNotificationOpensItsOwnTopic() {
		Context context = RuntimeEnvironment.getApplication();
		new Notification().showNotification(context, Forum_Topic(context, 21), "Forum", "New reply", "New reply");
		new Notification().showNotification(context, Forum_Topic(context, 26), "Forum", "New reply", "New reply");

		List<android.app.Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// A TreeSet sorts the ids, so the expected string does not depend on the order the
		// notifications were posted in.
		Set<Integer> topics = new TreeSet<>();
		for (android.app.Notification notification : posted)
			topics.add(shadowOf(notification.contentIntent).getSavedIntent().getIntExtra(Constants.notif_topicid, -1));
		assertEquals(2, posted.size());
		assertEquals("[21, 26]", topics.toString());
	}
}
