/*
 * Robolectric test that drives the settings page of a signed-in session, opened from the main
 * menu. It checks the stored login checkbox, opens and closes the general section, reads the
 * version text and the store intent from the update button, then saves, reopens and resets. Each
 * reopening builds a new Settings page from the same Main. The checkbox states read after a
 * reopening can therefore come only from what the save or the reset stored, not from the finished
 * page's views.
 */
package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.cyvotro.Host;
import com.cyvotro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** The stored settings, the sections, the notification switch, the version and the update check. */
	@Test
	public void settingsAreShownSavedAndReset() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		Settings settings = Host.Open_FromMenu(main, R.integer.link_tag_settings);
		// The login box starts checked for this account. Unchecking it below is the change that
		// proves the save, and it stays unchecked after the reset.
		assertTrue(Box(settings, R.id.subpage_settings_general_login_checkbox).isChecked());
		View general = settings.findViewById(R.id.subpage_settings_general_dropdown);
		settings.findViewById(R.id.subpage_settings_general_title).performClick();
		// A click on the title opens the dropdown and a click on the separate dropdown button
		// closes it. Both show on the same view object read once above.
		assertEquals(View.VISIBLE, general.getVisibility());
		settings.findViewById(R.id.subpage_settings_general_dropdown_button).performClick();
		assertEquals(View.GONE, general.getVisibility());

		settings.findViewById(R.id.subpage_settings_version_title).performClick();
		assertTrue(Host.Text(settings.pageBody).contains("Major Version: 1\nMajor Revision: 0\nMinor Revision: 0\n"));
		((View) Host.Find_Text(settings.pageBody, "Check for Update")).performClick();
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.cyvotro", store.getDataString());

		// Notifications off disables their four options; saved, the next opening shows it so.
		Box(settings, R.id.subpage_settings_notification_checkbox).performClick();
		// The notification master box gates the other options. With it unchecked, the in-app box
		// is disabled here, and after reopening the sound box is disabled too, until the master is
		// checked again.
		assertFalse(Box(settings, R.id.subpage_settings_notificationinapp_checkbox).isEnabled());
		Box(settings, R.id.subpage_settings_general_login_checkbox).performClick();
		shadowOf(settings).clickMenuItem(R.id.options_settings_save);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Your changes have been saved."));
		// Finishing before reopening makes the new page read the stored settings, so the unchecked
		// login and master boxes below prove the save.
		settings.finish();
		settings = Host.Open_FromMenu(main, R.integer.link_tag_settings);
		assertFalse(Box(settings, R.id.subpage_settings_general_login_checkbox).isChecked());
		assertFalse(Box(settings, R.id.subpage_settings_notification_checkbox).isChecked());
		assertFalse(Box(settings, R.id.subpage_settings_notificationsound_checkbox).isEnabled());
		Box(settings, R.id.subpage_settings_notification_checkbox).performClick();
		assertTrue(Box(settings, R.id.subpage_settings_notificationsound_checkbox).isEnabled());

		// Reset asks for confirmation first. Only the positive button, followed by Host.Settle for
		// the work it posts, brings the reset message.
		shadowOf(settings).clickMenuItem(R.id.options_settings_reset);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.Settle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("All settings have been reset"));
		settings.finish();
		settings = Host.Open_FromMenu(main, R.integer.link_tag_settings);
		// After the reset, notifications and shoutbox avatars are checked again and the sound box
		// is enabled, while the login box keeps its saved unchecked state.
		assertFalse(Box(settings, R.id.subpage_settings_general_login_checkbox).isChecked());
		assertTrue(Box(settings, R.id.subpage_settings_notification_checkbox).isChecked());
		assertTrue(Box(settings, R.id.subpage_settings_customize_shoutbox_avatars_checkbox).isChecked());
		assertTrue(Box(settings, R.id.subpage_settings_notificationsound_checkbox).isEnabled());
	}

	/**
	 * The cast is unchecked, so an id naming a view that is not a CheckBox fails with
	 * ClassCastException. An id not found gives null, which fails at the caller's first use.
	 */
	static CheckBox Box(Settings settings, int id) {
		return (CheckBox) settings.findViewById(id);
	}
}
