/*
 * A side menu that slides in from the left; its content is inflated from one of two layouts,
 * chosen by the stored legacy-menu setting. Create must run first: it stores the inflater, builds
 * the content through Reset and starts the menu slid closed. Only the default layout gets four
 * collapsible sections, whose starting state follows stored settings and which Dropdown toggles by
 * the clicked view's id. Update fills the header texts and avatar from the shared State, and Logic
 * opens or closes the menu.
 */
package com.cyvotro.templates;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvotro.R;
import com.cyvotro.State;
import com.cyvotro.helpers.Constants;
import com.cyvotro.helpers.Reader;
import com.cyvotro.helpers.UI;

public class Menu extends RelativeLayout {

	/**
	 * Context used to read the stored settings and to load the avatar.
	 */
	Context parentContext = null;
	LayoutInflater inflater;
	int currentLayout;

	/**
	 * The ScrollView at the root of the current content; each rebuild removes it before inflating
	 * again.
	 */
	ScrollView scroll = null;

	public Menu(Context context) {
		super(context);
		parentContext = context;
		// Starts fully transparent so the menu cannot be seen before the first Open, which raises
		// alpha to 1.
		setAlpha(0.0f);
	}

	public Menu(Context context, AttributeSet attrs) {
		super(context, attrs);
		parentContext = context;
		setAlpha(0.0f);
	}

	public Menu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parentContext = context;
		setAlpha(0.0f);
	}

	/**
	 * Must be called before Reset or any other rebuild, because this is where the inflater is
	 * stored. If the menu already holds a view with the menu_scroll id, it is found here so that
	 * Reset replaces it instead of stacking a second one.
	 */
	public void Create(LayoutInflater inf)
	{
		inflater = inf;
		scroll = (ScrollView) findViewById(R.id.menu_scroll);
		Reset();
		Close();
	}

	/**
	 * Only Create_Default assigns these; after Create_Legacy they keep the views from the last
	 * default build, or stay null if there was none.
	 */
	LinearLayout profileDropdown, earnDropdown, accountDropdown, entertainmentDropdown;
	ImageView profileDropdownButton, earnDropdownButton, accountDropdownButton, entertainmentDropdownButton;

	void Create_Default()
	{
		currentLayout = R.layout.menu_default;
		// Detaches the previous content, so only one scroll stays. On the first build scroll may be
		// null, and removing it does nothing.
		try { removeView(scroll); }
		catch (Exception e) { }
		// Inflating into this menu appends the layout's root as a child of the menu.
		inflater.inflate(currentLayout, this);
		scroll = (ScrollView) findViewById(R.id.menu_scroll);

		profileDropdown = (LinearLayout) findViewById(R.id.menu_profile_dropdown);
		earnDropdown = (LinearLayout) findViewById(R.id.menu_earn_dropdown);
		accountDropdown = (LinearLayout) findViewById(R.id.menu_account_dropdown);
		entertainmentDropdown = (LinearLayout) findViewById(R.id.menu_entertainment_dropdown);

		profileDropdownButton = (ImageView) findViewById(R.id.menu_profile_dropdown_button);
		earnDropdownButton = (ImageView) findViewById(R.id.menu_earn_dropdown_button);
		accountDropdownButton = (ImageView) findViewById(R.id.menu_account_dropdown_button);
		entertainmentDropdownButton = (ImageView) findViewById(R.id.menu_entertainment_dropdown_button);

		// Auto-expand opens all four sections, and the profile check below then sets profile to
		// the state it already has.
		if (Reader.Read_Boolean(parentContext, Constants.storage_settings_autoexpand, false)) {
			AutoExpand();
		}

		// The profile section starts open unless the stored setting turns it off; a rotation of
		// 180 flips its arrow to show the section is expanded.
		if (Reader.Read_Boolean(parentContext, Constants.storage_settings_toggleprofile, true)) {
			profileDropdown.setVisibility(View.VISIBLE);
			profileDropdown.animate().alpha(1.0f);
			profileDropdownButton.animate().rotation(180);
		}

		// When the legacy stats bar setting is on, the four stat lines are hidden inside the menu.
		if (Reader.Read_Boolean(parentContext, Constants.storage_settings_legacystatsbar, Constants.Settings_Default_LegacyStatsbar)) {
			findViewById(R.id.menu_points).setVisibility(View.GONE);
			findViewById(R.id.menu_cash).setVisibility(View.GONE);
			findViewById(R.id.menu_merits).setVisibility(View.GONE);
			findViewById(R.id.menu_tickets).setVisibility(View.GONE);
		}
	}

	void Create_Legacy()
	{
		currentLayout = R.layout.menu_legacy;
		try { removeView(scroll); }
		catch (Exception e) { }
		inflater.inflate(currentLayout, this);
		scroll = (ScrollView) findViewById(R.id.menu_scroll);
	}

	public void Reset() {
		// A missing setting reads as false, so the default layout is built.
		if (!Reader.Read_Boolean(parentContext, Constants.storage_settings_legacymenu, false)) {
			Create_Default();
		}
		else {
			Create_Legacy();
		}
	}

	/**
	 * Any exception, such as the NullPointerException thrown when a stat view is absent from the
	 * current layout, is swallowed, and the remaining views are left untouched.
	 */
	public void HideStats() {
		try {
			findViewById(R.id.menu_points).setVisibility(View.GONE);
			findViewById(R.id.menu_cash).setVisibility(View.GONE);
			findViewById(R.id.menu_merits).setVisibility(View.GONE);
			findViewById(R.id.menu_tickets).setVisibility(View.GONE);
		}
		catch (Exception e) { }
	}

	public void ShowStats() {
		try {
			findViewById(R.id.menu_points).setVisibility(View.VISIBLE);
			findViewById(R.id.menu_cash).setVisibility(View.VISIBLE);
			findViewById(R.id.menu_merits).setVisibility(View.VISIBLE);
			findViewById(R.id.menu_tickets).setVisibility(View.VISIBLE);
		}
		catch (Exception e) { }
	}

	/**
	 * Needs the fields set by Create_Default; if one is null, the NullPointerException is logged
	 * and the sections after it stay as they were.
	 */
	public void AutoExpand() {
		try {
			profileDropdown.setVisibility(View.VISIBLE);
			profileDropdown.animate().alpha(1.0f);
			profileDropdownButton.animate().rotation(180);

			earnDropdown.setVisibility(View.VISIBLE);
			earnDropdown.animate().alpha(1.0f);
			earnDropdownButton.animate().rotation(180);

			accountDropdown.setVisibility(View.VISIBLE);
			accountDropdown.animate().alpha(1.0f);
			accountDropdownButton.animate().rotation(180);

			entertainmentDropdown.setVisibility(View.VISIBLE);
			entertainmentDropdown.animate().alpha(1.0f);
			entertainmentDropdownButton.animate().rotation(180);
		}
		catch (Exception e) { Log.d("DSM", "Autoexpand Error: " + e.getMessage()); }
	}

	/**
	 * Returns true only when the menu was asked to open and Open did not throw.
	 */
	public boolean Logic(boolean isOpen, RelativeLayout page)
	{
		boolean menuOpen = false;
		try {
			if (isOpen) {
				Open(); menuOpen = true;
			}
			else {
				Close();
			}
		}
		catch (Exception e) {
			Log.d("DSM", "Menu Logic Error: " + e.getMessage());
		}
		return menuOpen;
	}

	/**
	 * Slide duration in milliseconds, shared by Open and Close.
	 */
	long menuDuration = 160;

	/**
	 * Translation 0 is the on-screen position. Alpha jumps to 1 on the first open because the
	 * constructors set it to 0.
	 */
	void Open() {
		if (getAlpha() == 0.0f) {
			setAlpha(1.0f);
		}
		animate().translationX(0).setDuration(menuDuration * 1);
	}

	void Close() {
		// getDimension returns pixels, so a 280 dp width on a 2x screen moves the menu to
		// translationX -560, just off the left edge. Alpha is left at 1, so the menu stays opaque
		// once it has been opened.
		animate().translationX(-getResources().getDimension(R.dimen.menu_left_width)).setDuration(menuDuration);
	}

	/**
	 * Every lookup shares one try, so the first missing view, for example in a layout without some
	 * of these ids, silently stops the remaining updates.
	 */
	public void Update() {
		try {
			TextView uText = (TextView)findViewById(R.id.menu_username);
			TextView hText = (TextView)findViewById(R.id.menu_honor);
			TextView pText = (TextView)findViewById(R.id.menu_points);
			TextView cText = (TextView)findViewById(R.id.menu_cash);
			TextView mText = (TextView)findViewById(R.id.menu_merits);
			TextView tText = (TextView)findViewById(R.id.menu_tickets);
			TextView msgText = (TextView)findViewById(R.id.menu_messages);
			TextView rText = (TextView)findViewById(R.id.menu_referrals);
			ImageView avatar = (ImageView)findViewById(R.id.menu_avatar);
			uText.setText(State.instance().Username());
		    hText.setText("Honor: " + State.instance().HonorLevel());
		    pText.setText("Points: " + State.instance().Points());
		    cText.setText("Cash: $" + State.instance().Cash());
		    mText.setText("Merits: " + State.instance().Merits());
		    tText.setText("Tickets: " + State.instance().Tickets());
		    msgText.setText("Messages: " + State.instance().Messages());
		    rText.setText("Referrals: " + State.instance().Referrals());
		    UI.Set_Avatar(parentContext, State.instance().AvatarUrl(), avatar, -1);
		}
		catch (Exception e) { }
	}

	public void UpdateAvatar(View view) {

	}

	/**
	 * A header click and an arrow click share a case, so tapping either one toggles the same
	 * section. Expanding sets VISIBLE before the fade in, and the scroll is posted so that it runs
	 * after layout has placed the newly visible section.
	 */
	public void Dropdown(View v) {
		try {
			switch (v.getId()) {
				case (R.id.menu_header_profile):
				case(R.id.menu_profile_dropdown_button):
				{
					if (profileDropdown.getVisibility() == View.GONE) {
						profileDropdown.setVisibility(View.VISIBLE);
						profileDropdown.animate().alpha(1.0f);
						profileDropdownButton.animate().rotation(180).setDuration(100);
						scroll.post(new Runnable() {
							@Override
							public void run() {
								// The profile section sits at the top, so expanding it scrolls
								// back to the start.
								scroll.scrollTo(0, 0);
							}
						});
					}
					else {
						// The collapse sets GONE straight after starting the fade, so the fade is
						// not seen; it leaves alpha at 0 so the next expand fades up from 0.
						profileDropdown.animate().alpha(0.0f);
						profileDropdown.setVisibility(View.GONE);
						profileDropdownButton.animate().rotation(0).setDuration(100);
					}

				}; break;

				case(R.id.menu_header_earn):
				case(R.id.menu_earn_dropdown_button):
				{
					if (earnDropdown.getVisibility() == View.GONE) {
						earnDropdown.setVisibility(View.VISIBLE);
						earnDropdown.animate().alpha(1.0f);
						earnDropdownButton.animate().rotation(180).setDuration(100);
						scroll.post(new Runnable() {
							@Override
							public void run() {
								// Scrolls to the earn arrow's top offset within its parent.
								scroll.scrollTo(0, earnDropdownButton.getTop());
							}
						});
					}
					else {
						earnDropdown.setVisibility(View.GONE);
						earnDropdown.animate().alpha(0.0f);
						earnDropdownButton.animate().rotation(0).setDuration(100);
					}

				}; break;

				case(R.id.menu_header_account):
				case(R.id.menu_account_dropdown_button):
				{
					if (accountDropdown.getVisibility() == View.GONE) {
						accountDropdown.setVisibility(View.VISIBLE);
						accountDropdown.animate().alpha(1.0f);
						accountDropdownButton.animate().rotation(180).setDuration(100);
						scroll.post(new Runnable() {
							@Override
							public void run() {
								scroll.scrollTo(0, accountDropdownButton.getTop());
							}
						});
					}
					else {
						accountDropdown.setVisibility(View.GONE);
						accountDropdown.animate().alpha(0.0f);
						accountDropdownButton.animate().rotation(0).setDuration(100);
					}

				}; break;

				case(R.id.menu_header_entertainment):
				case(R.id.menu_entertainment_dropdown_button):
				{
					if (entertainmentDropdown.getVisibility() == View.GONE) {
						entertainmentDropdown.setVisibility(View.VISIBLE);
						entertainmentDropdown.animate().alpha(1.0f);
						entertainmentDropdownButton.animate().rotation(180).setDuration(100);
						scroll.post(new Runnable() {
							@Override
							public void run() {
								// Scrolls to the bottom edge of the entertainment section so its
								// expanded items come into view.
								scroll.scrollTo(0, entertainmentDropdown.getBottom());
							}
						});
					}
					else {
						entertainmentDropdown.animate().alpha(0.0f);
						entertainmentDropdown.setVisibility(View.GONE);
						entertainmentDropdownButton.animate().rotation(0).setDuration(100);
					}

				}; break;

				default: break;
			}
		}
		catch (Exception e) { Log.d("DSM", "Dropdown Click Error: " + e.getMessage()); }
	}
}
