/*
 * Runs the app's settings screen as a sub page. On first run it inflates the settings layout and
 * wires the master notification checkbox to enable or grey out four dependent boxes. It then fills
 * every checkbox and the version labels from persistent storage through Read_Values. Saving
 * compares each stored boolean with its checkbox in Save_Values and rewrites all fifteen stored
 * settings when any comparison comes back false, while resetting writes fixed defaults and reloads
 * the page. Five collapsible sections open and close from one shared click handler, and
 * onActivityResult handles returns from the login and logout screens. Read_Values, Save_Values and
 * ResetDefaults must agree on storage keys and default values for each setting.
 */
package com.cyvotro.pages;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotro.R;
import com.cyvotro.helpers.Constants;
import com.cyvotro.helpers.Logic;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Reader;
import com.cyvotro.helpers.Security;
import com.cyvotro.helpers.Writer;
import com.cyvotro.templates.Page;

/**
 * Settings activity built on Page. The pageBody, page, inflater, progress and parentTasks members
 * it uses are not declared here, and nothing can be looked up until Run_FirstRunLogic has called
 * Load_Settings.
 */
public class Settings extends Page {
    boolean didFirstRun = false;
    /**
     * Holds the result of the latest Save_Values call made by SaveChanges; true means all stored
     * settings were just rewritten.
     */
    boolean somethingChanged = false;
    public boolean isLoggedIn = false;

    @Override
    protected void Start() {
        // Both setters run before super.Start(), so the page type and sub page title are already
        // in place when control passes to the base start logic.
        SetPageType(Navigate.PageList.Settings);
        SetAsSubPage("Settings");
        super.Start();
    }
    @Override
    public void Run_Callbacks() {

    }


    @Override
    public void Run_FirstRunLogic(){
        // The layout is inflated here rather than in Start, so every view lookup elsewhere in this
        // class depends on this call having run first.
        Load_Settings();
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // Save and reset are handled below but leave handled false; only other items go to the
        // base class, and its answer is returned.
        boolean handled = false;

        if (item.getItemId() == R.id.options_settings_save) {
            // Passes null, since SaveChanges never reads its View argument.
            SaveChanges(null);
        }
        else if (item.getItemId() == R.id.options_settings_reset) {
            // Only opens a confirmation dialog; nothing is written until the user confirms it.
            ResetDefaults();
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Request codes are set as ints in constants

        try {
            //Check from where we got back
            if(requestCode == Constants.requestCode_Login) {
                // Cleared first, whatever result came back, so the page no longer counts itself as
                // waiting for the login screen.
                isWaitingLogin = false;

                // Starts a Perform_Login task created on parentTasks, passing the application
                // context and false. Any result other than OK or exit leaves the page open as it
                // is.
                if(resultCode == RESULT_OK) {
                    //Login was successful
                    //We should proceed to validate the token
                    parentTasks.new Perform_Login(getApplicationContext(), false).execute();
                }

                else if(resultCode == Constants.resultCode_Exit) {
                    // The login screen asked to exit, so this page closes as well.
                    finish();
                }
            }

            //Every other possibility
            else {
                //User asked to exit
                if(resultCode == Constants.resultCode_Exit) {
                    // Closes this page when any other returning screen reports the exit result.
                    finish();
                }
                //User logged out
                else if(resultCode == Constants.resultCode_LogOut) {
                    //Add a flag to indicate that we are waiting for the login screen to return to us
                    isWaitingLogin = true;
                    // Loads the LogOut page through Navigate with this activity, the application
                    // context and true. The flag set just above is cleared only in the login
                    // request code branch.
                    Navigate.Load_Page(this, this.getApplicationContext(), Navigate.PageList.LogOut, true);
                }
            }
        } catch (Exception e) {
            // Any failure while handling a result is only logged under the DSM tag, so the page
            // stays as it was.
            Log.d("DSM", "Main ActivityResultError: " + e.getMessage());
        }
    }


    /**
     * Shared click handler for the five collapsible sections. Each section's arrow icon and its
     * title text map to the same case, so tapping either toggles that section. Exceptions, such as
     * a view that is not found, are logged and the click is ignored.
     */
    public void SettingsDropDownClick(View v) {
        try {
            switch (v.getId())
            {
                // Both ids fall through to one block. The icon and dropdown are looked up again on
                // every click rather than cached.
                case R.id.subpage_settings_general_dropdown_button:
                case R.id.subpage_settings_general_title:
                    ImageView icon = (ImageView) pageBody.findViewById(R.id.subpage_settings_general_dropdown_button);
                    LinearLayout drop = (LinearLayout) pageBody.findViewById(R.id.subpage_settings_general_dropdown);
                    // GONE is the collapsed state. Visibility is set before the fade so the
                    // animation up to full alpha is actually drawn.
                    if (drop.getVisibility() == View.GONE) {
                        drop.setVisibility(View.VISIBLE);
                        drop.animate().alpha(1f);
                    } else {
                        // Collapsing starts a fade to 0 but sets GONE straight after, so the
                        // section vanishes at once. The lowered alpha is what the next expand
                        // animates back up to 1.
                        drop.animate().alpha(0);
                        drop.setVisibility(View.GONE);
                    }

                    // Rotation is relative: each click adds 180 degrees over 100 ms. For example,
                    // two clicks total 360 degrees and look the same as none, so the arrow
                    // alternates between its starting angle and a half turn.
                    icon.animate().rotationBy(180).setDuration(100);
                    break;


                case R.id.subpage_settings_notifications_dropdown_button:
                case R.id.subpage_settings_notifications_title:
                    // Same pattern as the general section. It reuses the icon and drop locals
                    // declared in the first case, because locals declared in a switch share its
                    // whole block.
                    icon = (ImageView) pageBody.findViewById(R.id.subpage_settings_notifications_dropdown_button);
                    drop = (LinearLayout) pageBody.findViewById(R.id.subpage_settings_notifications_dropdown);
                    if (drop.getVisibility() == View.GONE) {
                        drop.setVisibility(View.VISIBLE);
                        drop.animate().alpha(1f);
                    } else {
                        drop.animate().alpha(0);
                        drop.setVisibility(View.GONE);
                    }
                    icon.animate().rotationBy(180).setDuration(100);
                    break;


                case R.id.subpage_settings_customize_dropdown_button:
                case R.id.subpage_settings_customize_title:
                    // Customize section, which holds the page, rotation and shoutbox checkboxes
                    // read by Save_Values.
                    icon = (ImageView) pageBody.findViewById(R.id.subpage_settings_customize_dropdown_button);
                    drop = (LinearLayout) pageBody.findViewById(R.id.subpage_settings_customize_dropdown);
                    if (drop.getVisibility() == View.GONE) {
                        drop.setVisibility(View.VISIBLE);
                        drop.animate().alpha(1f);
                    } else {
                        drop.animate().alpha(0);
                        drop.setVisibility(View.GONE);
                    }
                    icon.animate().rotationBy(180).setDuration(100);
                    break;


                case R.id.subpage_settings_knownissues_dropdown_button:
                case R.id.subpage_settings_knownissues_title:
                    // Known issues section, whose subtitle text is filled in at the end of
                    // Read_Values.
                    icon = (ImageView) pageBody.findViewById(R.id.subpage_settings_knownissues_dropdown_button);
                    drop = (LinearLayout) pageBody.findViewById(R.id.subpage_settings_knownissues_dropdown);
                    if (drop.getVisibility() == View.GONE) {
                        drop.setVisibility(View.VISIBLE);
                        drop.animate().alpha(1f);
                    } else {
                        drop.animate().alpha(0);
                        drop.setVisibility(View.GONE);
                    }
                    icon.animate().rotationBy(180).setDuration(100);
                    break;


                case R.id.subpage_settings_version_dropdown_button:
                case R.id.subpage_settings_version_title:
                    // Version section, whose three labels Read_Values fills from the split app
                    // version string.
                    icon = (ImageView) pageBody.findViewById(R.id.subpage_settings_version_dropdown_button);
                    drop = (LinearLayout) pageBody.findViewById(R.id.subpage_settings_version_dropdown);
                    if (drop.getVisibility() == View.GONE) {
                        drop.setVisibility(View.VISIBLE);
                        drop.animate().alpha(1f);
                    } else {
                        drop.animate().alpha(0);
                        drop.setVisibility(View.GONE);
                    }
                    icon.animate().rotationBy(180).setDuration(100);
                    break;
            }
        } catch(Exception ex) {
            // Logged under the same DSM tag as result handling, with only the exception message.
            Log.d("DSM", "Dropdown Click Error: " + ex.getMessage());
        }
    }

    //Save changes on settings page
    public void SaveChanges(View v) {
        // The indicator is stopped on every path below, after the dialog or message has been
        // requested.
        progress.Start(this, "", "Saving Changes...");

        try {
            // Save_Values catches its own exceptions and returns false, so a failure while reading
            // or writing ends in the no changes message rather than in the catch below.
            somethingChanged = Save_Values();
            if(somethingChanged == true ) {
                // Exit Settings dismisses the dialog and finishes this activity. Continue only
                // dismisses, leaving the page open for more edits.
                DialogInterface.OnClickListener ExitSettings = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                };

                DialogInterface.OnClickListener CloseMessage = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                // Shown only after every setting was rewritten; the two listeners above decide
                // whether the page stays open.
                Message.Show_WithListeners(this, "Settings", "Your changes have been saved. \n\nIf you changed a setting that requires a restart, please be sure to use the 'Exit' button in the options menu on the main page to completely close the app.", -1, "Exit Settings", ExitSettings, "Continue", CloseMessage, null, null);
            }
            else {
                // Reached when Save_Values returns false, which covers both no reported difference
                // and an exception it swallowed.
                Message.Show(this, "Settings", "No changes detected", -1);
            }

            progress.Stop();
        } catch(Exception e) {
            // Shows the exception text to the user and still stops the indicator, because the Stop
            // at the end of the try block was skipped.
            Message.Show(this, "Settings", "There was a problem saving your changes: \n\n" + e.getMessage(), -1);
            progress.Stop();
        }
    }

    /**
     * Opens a fixed store listing address through Navigate.ExternalURL; the View argument is not
     * read.
     */
    public void CheckUpdate(View v) {
        Navigate.ExternalURL(this, "https://play.google.com/store/apps/details?id=com.cyvotro");
    }

    /**
     * Builds the page in order: inflate the settings layout into pageBody, wire the master
     * notification checkbox, then fill all values through Read_Values.
     */
    void Load_Settings() {
        try {
            // Must come first: every lookup below and in Read_Values expects these views to exist.
            inflater.inflate(R.layout.subpage_settings, pageBody);

            // These lookups use the activity's findViewById rather than page. The boxes are held
            // as final locals so the anonymous listener below can reach them.
            final CheckBox notificationCheckbox = (CheckBox) findViewById(R.id.subpage_settings_notification_checkbox);
            final CheckBox notificationSoundCheckbox = (CheckBox) findViewById(R.id.subpage_settings_notificationsound_checkbox);
            final CheckBox notificationLoggedOutCheckbox = (CheckBox) findViewById(R.id.subpage_settings_notificationloggedout_checkbox);
            final CheckBox notificationBackgroundCheckbox = (CheckBox) findViewById(R.id.subpage_settings_notificationbackground_checkbox);
            final CheckBox notificationInAppCheckbox = (CheckBox) findViewById(R.id.subpage_settings_notificationinapp_checkbox);
            // The enabled text colour is the master box's colour for an empty state set. The
            // highlight blue resource is returned only if its colour list has no entry matching
            // that set.
            final int onColor = notificationCheckbox.getTextColors().getColorForState(new int[] { }, getResources().getColor(R.color.color_highlight_blue));

            // Checking the master box enables the four dependent boxes and gives them onColor.
            // Unchecking disables them and greys their text but leaves their checked state alone,
            // so Save_Values still reads and stores them.
            notificationCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        notificationSoundCheckbox.setEnabled(true);
                        notificationSoundCheckbox.setTextColor(onColor);

                        notificationLoggedOutCheckbox.setEnabled(true);
                        notificationLoggedOutCheckbox.setTextColor(onColor);

                        notificationBackgroundCheckbox.setEnabled(true);
                        notificationBackgroundCheckbox.setTextColor(onColor);

                        notificationInAppCheckbox.setEnabled(true);
                        notificationInAppCheckbox.setTextColor(onColor);
                    }
                    else {
                        notificationSoundCheckbox.setEnabled(false);
                        notificationSoundCheckbox.setTextColor(Color.GRAY);

                        notificationLoggedOutCheckbox.setEnabled(false);
                        notificationLoggedOutCheckbox.setTextColor(Color.GRAY);

                        notificationBackgroundCheckbox.setEnabled(false);
                        notificationBackgroundCheckbox.setTextColor(Color.GRAY);

                        notificationInAppCheckbox.setEnabled(false);
                        notificationInAppCheckbox.setTextColor(Color.GRAY);
                    }
                }
            });

            // Runs after the listener is attached: the master box starts checked in the layout, so
            // stored notifications off reach the listener and grey the four boxes at opening too.
            Read_Values();
            // Stops the progress indicator on both paths, so neither success nor a load failure
            // leaves it showing.
            progress.Stop();
        } catch(Exception e) {
            progress.Stop();
            // Covers failures from inflating, from the lookups and from Read_Values, including a
            // version string it cannot split.
            Message.Show(this, "CyvoTro", "There was a problem loading this page: " + e.getMessage(), -1);
        }
    }


    /**
     * Asks for confirmation with a warning icon. The defaults are written only inside the Yes
     * listener, so cancelling changes nothing.
     */
    void ResetDefaults() {
        try {
            DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    //Reset all settings
                    Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_autologin, false);
                    // Each of the fifteen values written here matches the default argument that
                    // Read_Values and Save_Values pass to Reader.Read_Boolean for the same key.
                    Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_keepmenuopen, false);
                    Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_toggleprofile, true);
                    Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_autoexpand, false);
                    Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_enablenotifications, true);
                    Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_notificationsounds, true);
                    Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_notificationloggedout, false);
                    Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_notificationbackground, false);
                    Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_notificationinapp, false);
                    Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_legacymenu, false);
                    // The statsbar default comes from Constants, the same constant both the
                    // readers use, instead of a literal.
                    Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_legacystatsbar, Constants.Settings_Default_LegacyStatsbar);
                    Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_rotation, true);
                    Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_whatsnew_check, true);
                    Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_shoutavatars, true);
                    Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_shoutnotif, false);
                    // Reloads every checkbox from storage. With notifications now on, the master
                    // box's listener re-enables the four dependent boxes if they had been greyed.
                    Read_Values();

                    // Stops the progress indicator before the reset message is shown.
                    progress.Stop();

                    Message.Show(Settings.this, "Settings", "All settings have been reset to default values. \n\nIn order for all of the changes to take effect please be sure to use the 'Exit' button in the options menu on the main page to completely close the app and then restart it.", -1);
                }
            };
            DialogInterface.OnClickListener NoClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            // Yes runs OkClick, which writes the defaults and reloads the page; No only dismisses
            // the dialog.
            Message.Show_WithListeners(this, "Settings", "Are you sure you want to reset your settings to the default values? This action CANNOT be undone.", R.drawable.icon_warning, "Yes, continue", OkClick, "No, cancel", NoClick, null, null);

        } catch(Exception e) {
            // Covers only building and showing the dialog. The writes inside OkClick run later,
            // outside this try.
            Message.Show(Settings.this, "Settings", "There was a problem resetting the default values: " + e.getMessage(), -1);
        }
    }

    /**
     * Returns true after rewriting all fifteen stored booleans when any comparison comes back
     * false. It returns false when none does or when anything throws.
     */
    boolean Save_Values() {
        try {
            //Get current setting values, and what we are going to set
            boolean set_autoLogin = false, set_keepMenuOpen = false, set_toggleProfile = false,
                    set_autoExpand = false, set_enableNotifications = false, set_notificationSounds = false,
                    set_notificationLoggedOut = false, set_notificationBackground = false,
                    set_notificationInApp = false, set_rotation = false, set_newVersion = false,
                    set_legacyMenu = false, set_legacyStatsbar = false, set_shoutAvatars = false,
                    set_shoutNotif = false;

            // Arguments run left to right: the stored value is read first, with the same default
            // as Read_Values, then the checkbox state is read and assigned to set_autoLogin inside
            // the call. Each get_ local holds the result of Logic.Compare_BoolValues, not the
            // stored value.
            boolean get_autoLogin =  Logic.Compare_BoolValues(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_autologin, false), set_autoLogin = ((CheckBox) page.findViewById(R.id.subpage_settings_general_login_checkbox)).isChecked());
            boolean get_keepMenuOpen =  Logic.Compare_BoolValues(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_keepmenuopen, false), set_keepMenuOpen = ((CheckBox) page.findViewById(R.id.subpage_settings_general_keepmenuopen_checkbox)).isChecked());
            boolean get_toggleProfile =  Logic.Compare_BoolValues(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_toggleprofile, true), set_toggleProfile = ((CheckBox) page.findViewById(R.id.subpage_settings_general_toggleprofile_checkbox)).isChecked());
            boolean get_autoExpand =  Logic.Compare_BoolValues(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_autoexpand, false), set_autoExpand = ((CheckBox) page.findViewById(R.id.subpage_settings_general_autoexpand_checkbox)).isChecked());

            //Notification Settings
            boolean get_enableNotifications = Logic.Compare_BoolValues((Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_enablenotifications, true)), set_enableNotifications = ((CheckBox) page.findViewById(R.id.subpage_settings_notification_checkbox)).isChecked());
            // Dependent notification boxes are read even while disabled, since isChecked does not
            // depend on the enabled state.
            boolean get_notificationSounds = Logic.Compare_BoolValues((Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_notificationsounds, true)), set_notificationSounds = ((CheckBox) page.findViewById(R.id.subpage_settings_notificationsound_checkbox)).isChecked());
            boolean get_notificationLoggedOut = Logic.Compare_BoolValues((Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_notificationloggedout, false)), set_notificationLoggedOut = ((CheckBox) page.findViewById(R.id.subpage_settings_notificationloggedout_checkbox)).isChecked());
            boolean get_notificationBackground = Logic.Compare_BoolValues((Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_notificationbackground, false)), set_notificationBackground = ((CheckBox) page.findViewById(R.id.subpage_settings_notificationbackground_checkbox)).isChecked());
            boolean get_notificationInApp = Logic.Compare_BoolValues((Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_notificationinapp, false)), set_notificationInApp = ((CheckBox) page.findViewById(R.id.subpage_settings_notificationinapp_checkbox)).isChecked());

            //Page Settings
            boolean get_legacyMenu = Logic.Compare_BoolValues((Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_legacymenu, false)), set_legacyMenu = ((CheckBox) page.findViewById(R.id.subpage_settings_customize_legacymenu_checkbox)).isChecked());
            // Uses the shared statsbar default constant, so this comparison and Read_Values treat
            // an unset key the same way.
            boolean get_legacystatsbar = Logic.Compare_BoolValues((Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_legacystatsbar, Constants.Settings_Default_LegacyStatsbar)), set_legacyStatsbar = ((CheckBox) page.findViewById(R.id.subpage_settings_customize_legacystatsbar_checkbox)).isChecked());
            boolean get_rotation =  Logic.Compare_BoolValues(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_rotation, true), set_rotation = ((CheckBox) page.findViewById(R.id.subpage_settings_customize_rotation_checkbox)).isChecked());

            //Misc Settings
            boolean get_newVersion = Logic.Compare_BoolValues((Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_whatsnew_check, true)), set_newVersion = ((CheckBox) page.findViewById(R.id.subpage_settings_customize_whatsnew_checkbox)).isChecked());
            boolean get_shoutAvatars = Logic.Compare_BoolValues((Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_shoutavatars, true)), set_shoutAvatars = ((CheckBox) page.findViewById(R.id.subpage_settings_customize_shoutbox_avatars_checkbox)).isChecked());
            boolean get_shoutnotif = Logic.Compare_BoolValues((Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_shoutnotif, false)), set_shoutNotif = ((CheckBox) page.findViewById(R.id.subpage_settings_customize_shoutbox_notif_checkbox)).isChecked());

            //Check which settings have to be saved
            if(get_autoLogin == false || get_keepMenuOpen == false || get_toggleProfile == false || get_autoExpand == false ||
                    get_enableNotifications == false || get_notificationSounds == false || get_notificationLoggedOut == false ||
                    get_notificationBackground == false || get_notificationInApp == false || get_legacyMenu == false ||
                    get_legacystatsbar == false || get_rotation == false || get_newVersion == false ||
                    get_shoutAvatars == false || get_shoutnotif == false) {

                // One false comparison is enough to rewrite every key, not only the changed one.
                // For example, if only rotation differs, all fifteen writes still happen, each
                // from its own checkbox.
                Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_autologin, set_autoLogin);
                Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_keepmenuopen, set_keepMenuOpen);
                Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_toggleprofile, set_toggleProfile);
                Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_autoexpand, set_autoExpand);

                //Save notification settings
                Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_enablenotifications, set_enableNotifications);
                Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_notificationsounds, set_notificationSounds);
                Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_notificationloggedout, set_notificationLoggedOut);
                Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_notificationbackground, set_notificationBackground);
                Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_notificationinapp, set_notificationInApp);

                //User page settings
                Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_legacymenu, set_legacyMenu);
                Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_legacystatsbar, set_legacyStatsbar);
                Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_rotation, set_rotation);

                //Misc settings
                Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_whatsnew_check, set_newVersion);
                Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_shoutavatars, set_shoutAvatars);
                Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_shoutnotif, set_shoutNotif);

                //Return indicating changes have been made
                return true;
            }

            //Else we should return indicating that nothing needs saving
            else {
                // No comparison reported a difference, so storage is left untouched.
                return false;
            }

        } catch(Exception ignored) {
            // Any exception, such as a view that is not found or is not a CheckBox, is swallowed
            // and reported as no change. Any writes that already ran stay in place.
            return false;
        }
    }

    /**
     * Fills the version labels and every checkbox from storage, then sets the known issues text.
     * It needs the inflated layout and is called from Load_Settings and after a reset.
     */
    void Read_Values() {
        //Split version number into its parts
        String baseVersion = Security.App_Version(getApplicationContext());
        // Splits on dots: for a version of 3.12.7, major is 3 and the remainder is 12.7, which
        // splits into 12 and 7.
        String version_major = baseVersion.substring(0, baseVersion.indexOf("."));
        String version_minor = baseVersion.substring(baseVersion.indexOf(".") + 1);
        String version_version = version_minor.substring(0, version_minor.indexOf("."));
        String version_revision = version_minor.substring(version_minor.indexOf(".") + 1);

        ((TextView) page.findViewById(R.id.subpage_settings_version_majorversion)).setText("Major Version: " + version_major);
        ((TextView) page.findViewById(R.id.subpage_settings_version_majorrevision)).setText("Major Revision: " + version_version);
        ((TextView) page.findViewById(R.id.subpage_settings_version_minorrevision)).setText("Minor Revision: " + version_revision);


        //Set stored setting (on/off) values from persistent storage
        ((CheckBox) page.findViewById(R.id.subpage_settings_general_login_checkbox)).setChecked(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_autologin, false));
        ((CheckBox) page.findViewById(R.id.subpage_settings_general_keepmenuopen_checkbox)).setChecked(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_keepmenuopen, false));
        ((CheckBox) page.findViewById(R.id.subpage_settings_general_toggleprofile_checkbox)).setChecked(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_toggleprofile, true));
        ((CheckBox) page.findViewById(R.id.subpage_settings_general_autoexpand_checkbox)).setChecked(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_autoexpand, false));

        //Notification Settings
        ((CheckBox) page.findViewById(R.id.subpage_settings_notification_checkbox)).setChecked(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_enablenotifications, true));
        ((CheckBox) page.findViewById(R.id.subpage_settings_notificationsound_checkbox)).setChecked(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_notificationsounds, true));
        ((CheckBox) page.findViewById(R.id.subpage_settings_notificationloggedout_checkbox)).setChecked(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_notificationloggedout, false));
        ((CheckBox) page.findViewById(R.id.subpage_settings_notificationbackground_checkbox)).setChecked(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_notificationbackground, false));
        ((CheckBox) page.findViewById(R.id.subpage_settings_notificationinapp_checkbox)).setChecked(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_notificationinapp, false));

        //User-page settings
        ((CheckBox) page.findViewById(R.id.subpage_settings_customize_legacymenu_checkbox)).setChecked(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_legacymenu, false));
        ((CheckBox) page.findViewById(R.id.subpage_settings_customize_legacystatsbar_checkbox)).setChecked(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_legacystatsbar, Constants.Settings_Default_LegacyStatsbar));
        ((CheckBox) page.findViewById(R.id.subpage_settings_customize_rotation_checkbox)).setChecked(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_rotation, true));

        //Misc Settings
        ((CheckBox) page.findViewById(R.id.subpage_settings_customize_whatsnew_checkbox)).setChecked(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_whatsnew_check, true));
        ((CheckBox) page.findViewById(R.id.subpage_settings_customize_shoutbox_avatars_checkbox)).setChecked(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_shoutavatars, true));
        ((CheckBox) page.findViewById(R.id.subpage_settings_customize_shoutbox_notif_checkbox)).setChecked(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_shoutnotif, false));


        //Known issues notice for the statsbar
        StringBuilder statusbarNote = new StringBuilder();
        // The note is built in a StringBuilder and passed to setText as a CharSequence, replacing
        // whatever subtitle the layout defined.
        statusbarNote.append(" - Turning statsbar on creates a white space below the top banner (if nothing appears after 10 seconds, feel free to turn it off)");

        // Looked up through page like the checkboxes above, so it also needs the layout inflated
        // by Load_Settings.
        TextView currentStatus = (TextView) page.findViewById(R.id.subpage_settings_knownissues_subtitle);
        currentStatus.setText(statusbarNote);
    }
}
