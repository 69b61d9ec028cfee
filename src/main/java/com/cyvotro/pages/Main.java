package com.cyvotro.pages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotro.R;
import com.cyvotro.State;
import com.cyvotro.helpers.Constants;
import com.cyvotro.helpers.Logic;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Reader;
import com.cyvotro.helpers.Tasks;
import com.cyvotro.helpers.Writer;
import com.cyvotro.templates.Page;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's start and home, and its only top-level page: it has the left menu. It signs the user
 * in (opening Login when no one is), then shows summaries of recent activity, messages and
 * balance history, each opening its own page.
 */
public class Main extends Page {

	LinearLayout activityBody, messageBody, historyBody;

	/**
	 * Every profile that State's timer fetches is stored before State takes it; Main takes the
	 * stored one at once and shows it. Held in a field because the preferences keep their
	 * listeners only weakly.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener profileStored = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
			if(Constants.storage_vital_profile.equals(key))
				Show_Profile();
		}
	};

	@Override
	protected void Start()
	{
		// No SetAsSubPage: Main gets the main action bar and the left menu.
		SetPageType(Navigate.PageList.Main);

		super.Start();
	}

	/**
	 * Registered again in onActivityResult, because parentTasks is replaced by every page opened
	 * from here.
	 */
	@Override
	public void Run_Callbacks()
	{
		// The stored sign-in was checked: a valid auth code is exchanged for a token, otherwise
		// the user logs in.
		parentTasks.setLoginCompleteListener(new Tasks.LoginListener() {
			@Override
			public void didFinish(Exception ex, boolean success, String result) {
				if(success) {
					progress.Start(Main.this, "", "Signing In...");
					parentTasks.new Perform_Tokenize(getApplicationContext()).execute();
				}
				else {
					Show_Login();
				}
			}
		});

		// The token is stored, the profile starts refreshing (at once, then every 15 seconds) and
		// the home is shown, with the stored profile until the fresh one arrives.
		parentTasks.setTokenCompleteListener(new Tasks.TokenListener() {
			@Override
			public void didFinish(Exception ex, boolean success, String result) {
				progress.Stop();
				try {
					if(!success) throw new Exception("not loaded");

					Writer.Write_Token(getApplicationContext(), new JSONObject(result).getString("token"));

					State.instance().startProfileTimer(true);
					Show_Profile();
					Load_Home();
				}
				catch(Exception e) {
					Message.Show(Main.this, "CyvoTro", "There was a problem signing you in. Please log in again.", -1);
					Show_Login();
				}
			}
		});

		parentTasks.setRecentActivityHomeCompleteListener(new Tasks.RecentActivityListener() {
			@Override
			public void didFinish(Exception ex, boolean success, String result) {
				activityBody.removeAllViews();
				try {
					if(!success) throw new Exception("not loaded");

					JSONArray activity = new JSONArray(result);
					for(int i = 0; i < activity.length(); i++) {
						JSONObject row = activity.getJSONObject(i);
						Add_Row(activityBody, Logic.Activity_From_Type(row.getInt("item_type")), Logic.Activity_Desc(row), Navigate.PageList.RecentActivity);
					}
					if(activity.length() == 0)
						Add_Row(activityBody, "You have no recent activity to show at this time.", "", Navigate.PageList.RecentActivity);
				}
				catch(Exception e) {
					Add_Row(activityBody, "Your recent activity could not be loaded.", "Pull down to try again.", Navigate.PageList.RecentActivity);
				}
			}
		});

		parentTasks.setMessageHomeCompleteListener(new Tasks.MessageListener() {
			@Override
			public void didFinish(Exception ex, boolean success, String result) {
				messageBody.removeAllViews();
				try {
					if(!success) throw new Exception("not loaded");

					JSONArray messages = new JSONArray(result);
					for(int i = 0; i < messages.length(); i++) {
						JSONObject row = messages.getJSONObject(i);
						Add_Row(messageBody, row.getString("subject"), "From: " + row.getString("from_username") + " - " + row.getString("date"), Navigate.PageList.Messages);
					}
					if(messages.length() == 0)
						Add_Row(messageBody, "You have no messages to show at this time.", "", Navigate.PageList.Messages);
				}
				catch(Exception e) {
					Add_Row(messageBody, "Your messages could not be loaded.", "Pull down to try again.", Navigate.PageList.Messages);
				}
			}
		});

		parentTasks.setHistoryHomeCompleteListener(new Tasks.HistoryListener() {
			@Override
			public void didFinish(Exception ex, boolean success, String result) {
				historyBody.removeAllViews();
				try {
					if(!success) throw new Exception("not loaded");

					JSONArray history = new JSONObject(result).getJSONArray("balance_stats");
					for(int i = 0; i < history.length(); i++) {
						JSONObject row = history.getJSONObject(i);
						// Points of exactly "0.00" mean the transaction was paid in cash.
						String reward = row.getString("points").equals("0.00") ? "$" + row.getString("cash") : row.getString("points") + " pts.";
						Add_Row(historyBody, row.getString("name"), "Reward: " + reward + " - " + row.getString("date"), Navigate.PageList.BalanceHistory);
					}
					if(history.length() == 0)
						Add_Row(historyBody, "You have no history to show at this time.", "", Navigate.PageList.BalanceHistory);
				}
				catch(Exception e) {
					Add_Row(historyBody, "Your balance history could not be loaded.", "Pull down to try again.", Navigate.PageList.BalanceHistory);
				}
			}
		});

		parentTasks.setProfileSetAvatarCompleteListener(new Tasks.ProfileSetAvatarListener() {
			@Override
			public void didFinish(Exception ex, boolean success, String result) {
				progress.Stop();
				// The profile is fetched at once, so the menu shows the new avatar.
				if(success) {
					State.instance().startProfileTimer(true);
					Message.Show(Main.this, "Update Avatar", "Your avatar has been updated.", -1);
				}
				else
					Message.Show(Main.this, "Update Avatar", "There was a problem updating your avatar. Please try your request again later.", -1);
			}
		});
	}

	@Override
	public void Run_FirstRunLogic()
	{
		// Without "remember me" the sign-in of the last session is forgotten, so Login asks again.
		if(!Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_autologin, false))
			Logic.Erase_Authorization(getApplicationContext());

		getSharedPreferences(Constants.preferences, MODE_PRIVATE).registerOnSharedPreferenceChangeListener(profileStored);

		// Only checks the stored auth code; the login listener goes on from there.
		parentTasks.new Perform_Login(getApplicationContext(), false).execute();
	}

	/**
	 * Pull-to-refresh reloads the home; it must not run the first-run sign-in again.
	 */
	@Override
	public void Refresh()
	{
		Load_Home();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		inflater = getLayoutInflater();
		Run_Callbacks();

		try
		{
			if(requestCode == Constants.requestCode_Login)
			{
				isWaitingLogin = false;

				// A new sign-in is checked and tokenized like a stored one. Exit closes the app.
				if(resultCode == RESULT_OK)
					parentTasks.new Perform_Login(getApplicationContext(), false).execute();
				else if(resultCode == Constants.resultCode_Exit)
					finish();
			}
			else if(requestCode == Constants.requestCode_UpdateAvatar)
			{
				if(resultCode == RESULT_OK && data != null)
				{
					progress.Start(this, "", "Updating Avatar...");
					parentTasks.new Perform_ProfileSetAvatar(getApplicationContext()).execute(data.getData());
				}
			}
			else
			{
				if(resultCode == Constants.resultCode_Exit)
				{
					finish();
				}
				else if(resultCode == Constants.resultCode_LogOut)
				{
					isWaitingLogin = true;
					Navigate.Load_Page(this, this.getApplicationContext(), Navigate.PageList.LogOut, true);
				}
				else
				{
					Show_Profile();
				}
			}
		}
		catch(Exception e)
		{
			Log.d("DSM", "Main ActivityResultError: " + e.getMessage());
		}
	}

	/**
	 * The section headers of the home.
	 */
	public void HomeClick(View view)
	{
		switch(view.getId())
		{
			case R.id.subpage_main_activity_title: Open_Page(Navigate.PageList.RecentActivity); break;
			case R.id.subpage_main_messages_title: Open_Page(Navigate.PageList.Messages); break;
			case R.id.subpage_main_history_title: Open_Page(Navigate.PageList.BalanceHistory); break;
			default: break;
		}
	}

	void Show_Login()
	{
		if(!isWaitingLogin)
		{
			isWaitingLogin = true;
			Navigate.Load_Page(this, this, Navigate.PageList.Login, true);
		}
	}

	/**
	 * Opened for a result, so this page registers its listeners again when it comes back.
	 */
	void Open_Page(Navigate.PageList page)
	{
		Navigate.Load_Page(this, this, page, true);
	}

	void Load_Home()
	{
		try
		{
			// A log out fades the body out.
			pageBody.animate().alpha(1.0f);

			LinearLayout home = (LinearLayout) inflater.inflate(R.layout.subpage_main, null);
			home.setLayoutParams(new LinearLayout.LayoutParams(pageBody.getLayoutParams().width, pageBody.getLayoutParams().height));
			activityBody = (LinearLayout) home.findViewById(R.id.subpage_main_activity);
			messageBody = (LinearLayout) home.findViewById(R.id.subpage_main_messages);
			historyBody = (LinearLayout) home.findViewById(R.id.subpage_main_history);
			swipeRefresh.Add(home);

			parentTasks.new Perform_RecentActivity(getApplicationContext(), true).execute(3);
			parentTasks.new Perform_Messages(getApplicationContext(), true, 3, Constants.MSG_SortBy_Date, Constants.CONN_OrderBy_Desc).execute();
			parentTasks.new Perform_History(getApplicationContext(), 0, true).execute(3);

			// TapResearch completions stored earlier are sent again; each credit is told on this page.
			parentTasks.new Perform_TR_LoopCompletion(this).execute();
		}
		catch(Exception ex)
		{
			Message.Show(this, "CyvoTro", "There was a problem loading this page: " + ex.getMessage(), -1);
		}
	}

	void Add_Row(LinearLayout body, String title, String desc, final Navigate.PageList page)
	{
		View row = inflater.inflate(R.layout.subpage_main_item, body, false);
		((TextView) row.findViewById(R.id.subpage_main_item_title)).setText(title);
		((TextView) row.findViewById(R.id.subpage_main_item_desc)).setText(desc);

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Open_Page(page);
			}
		});

		body.addView(row);
	}

	/**
	 * The stored profile goes to State, then to the left menu and, when the stats bar setting is
	 * on, to the stats bar. An erased profile leaves State as it was.
	 */
	void Show_Profile()
	{
		try
		{
			State.instance().Set_Profile(Reader.Read_String(getApplicationContext(), Constants.storage_vital_profile));
			menu.Update();

			if(Reader.Read_Boolean(getApplicationContext(), Constants.storage_settings_legacystatsbar, Constants.Settings_Default_LegacyStatsbar))
				statsbar.Open();
			else
				statsbar.Close();
		}
		catch(Exception ignored) { }
	}
}
