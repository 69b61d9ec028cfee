package com.cyvotro.pages;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotro.R;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Tasks;
import com.cyvotro.helpers.UI;
import com.cyvotro.templates.Page;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists contests from the contests task; tapping a row opens a popup with details and the top
 * players or teams.
 */
public class Contests extends Page {

	/**
	 * Declare main variables
	 */
	JSONArray contestsArray;
	boolean didFirstRun = false;
	public boolean isLoggedIn = false;
	LinearLayout contestsBody;
	AlertDialog contestDialog;
	
	//////////////////////////////////////////////////////////////////////////////
	// Contests
	//////////////////////////////////////////////////////////////////////////////
	@Override
	protected void Start() 
	{
		// Set Page Variables
		SetPageType(Navigate.PageList.Contests); // Sets the tag and page type
		SetAsSubPage("Contests"); // Set the action bar title
		
		// Run Super Class Start Page
		super.Start(); // Runs the Page class Start_Page method.
		
		// Inflate main page layout
		RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.subpage_contests, null); // Inflate the main layout
		contestsBody = (LinearLayout)layout.findViewById(R.id.subpage_contests_scroll_body);
	}
	
	/**
	 * Run callbacks
	 */
	@Override
	public void Run_Callbacks()
	{
		// On success the third argument holds the JSON array text of the contests.
		parentTasks.setContestsCompleteListener(new Tasks.ContestsListener() // when the contests task completes
			{
				@Override
				public void didFinish(Exception e, boolean success, String result) // when the tasks are finished
				{
					if(success == true)
						Load_Contests(result);
					else
					{
						progress.Stop();
						Message.Show(Contests.this, "CyvoTro", "There was a problem loading the contests: " + result, -1);
					}
				}
			});
	}
	
	/**
	 * First run logic
	 */
	@Override
	public void Run_FirstRunLogic()
	{
		try{
			// Start loading dialog
			progress.Start(this, "", "Loading Contests...");
			
			// Start executing contests task
			parentTasks.new Perform_Contests(this).execute();
		} catch(Exception e) {
			Message.Show(this, "CyvoTro", "There was a problem loading this page. Please notify administrator of this issue.", -1);
			this.finish();
		}
	}
	
	/**
	 * When an activity exits
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Run callbacks
		Run_Callbacks();

		// Stop the dialog
		progress.Stop();
	}
	
	public void ActivityClick(View view) {}
	
	/**
	 * Refresh method (reruns contests)
	 * @param view
	 */
	public void Refresh(View view)
	{
		// The result arrives through the listener set in Run_Callbacks, which calls Load_Contests.
		progress.Start(this, "", "Loading Contests...");
		parentTasks.new Perform_Contests(this).execute();
	}
	
	/**
	 * Load Contests
	 * @param result
	 */
	void Load_Contests(String result)
	{
		/*
		 * Prepare Contests
		 */
		try{
			// Get JSON Array from code
			contestsArray = new JSONArray(result);
				
			// If the size of the array is greater than 0
			if(contestsArray.length() > 0)
				new Load_Contests().execute();
			else
			{
				// No task runs on the empty path, so the loading dialog is stopped here. The message
				// goes into the contests layout, which then takes the place of any earlier list.
				progress.Stop();
				contestsBody.removeAllViews();
				UI.Add_EmptyArray(getApplicationContext(), inflater, contestsBody, "There are no contests to show at this time.");
				swipeRefresh.Add((ViewGroup) contestsBody.getParent());
			}
		} catch(Exception e) {
			progress.Stop();
			Message.Show(this, "CyvoTro", "There was a problem loading the contests: " + e.getMessage(), -1);
		}
	}
	
	/**
	 * Load Contests Asynctask
	 *
	 */
	public class Load_Contests extends AsyncTask<String, Void, Void>
	{
		LinearLayout littleBody;
		
		@Override
		protected void onPreExecute()
		{
			// Set up the litte body layout
			littleBody = new LinearLayout(Contests.this);
			// Takes its size from pageBody's layout params, so pageBody must already have params
			// set.
			littleBody.setLayoutParams(new LinearLayout.LayoutParams(pageBody.getLayoutParams().width, pageBody.getLayoutParams().height));
			littleBody.setOrientation(LinearLayout.VERTICAL);
		}

		@Override
		protected Void doInBackground(String... url) 
		{
			// Pool threads can be reused and already hold a Looper, in which case prepare throws
			// and the empty catch absorbs it.
			try{Looper.prepare();}catch(Exception a){}
			
			/*
			 * Loop through the contests array to format it and show it
			 */
			try
			{
				// Layouts are inflated on this thread and only filled and attached on the UI
				// thread. A contest without "contest_users" throws out of the whole loop, so
				// contests after it are not added.
				for(int i = 0; i < (contestsArray.length()); i++)
				{
					// Create contest variable
					final JSONObject contest = contestsArray.getJSONObject(i);
					
					// Get the contestants
					final JSONArray players = contest.getJSONArray("contest_users");

					// Get the leaderboard if it exists
					final JSONArray leaders;
					if(contest.has("leaders"))
						leaders = contest.getJSONArray("leaders");
					else
						leaders = new JSONArray("[]");

					// Inflate layout for contest object
					final RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.subpage_contests_item, null);
					
					// Set up the contest data
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() 
						{
							// Set up views for inflated layout
							TextView title = (TextView)layout.findViewById(R.id.subpage_contests_item_title);
							TextView type = (TextView)layout.findViewById(R.id.subpage_contests_item_type);
							TextView date = (TextView)layout.findViewById(R.id.subpage_contests_item_date);
							
							// If a field is missing the row keeps its default text but is still
							// added with its click listener.
							try{
								// Set the text for each textview
								title.setText(contest.getString("name"));
								type.setText(Html.fromHtml("Type: " + contest.getString("type")));
								date.setText(Html.fromHtml("Ends: " + contest.getString("end_date")));
							} catch(Exception e){}
							
							// Create on click listener
							layout.setOnClickListener(
							new View.OnClickListener() {
								
								// A new dialog is built on every tap from the contest captured for
								// this row.
								@Override
								public void onClick(View arg0) 
								{
									try{
										// Create layout and dialog for popup
										AlertDialog.Builder builder = new AlertDialog.Builder(Contests.this);
										final RelativeLayout popupLayout = (RelativeLayout)inflater.inflate(R.layout.subpage_contests_popup, null);
										
										// Set up textviews
										TextView nameTxt = (TextView)popupLayout.findViewById(R.id.subpage_contests_popup_name);
										TextView desc = (TextView)popupLayout.findViewById(R.id.subpage_contests_popup_desc);
										TextView typeTxt = (TextView)popupLayout.findViewById(R.id.subpage_contests_popup_type);
										TextView endsTxt = (TextView)popupLayout.findViewById(R.id.subpage_contests_popup_ends);
										TextView topPTxt = (TextView)popupLayout.findViewById(R.id.subpage_contests_popup_topplayers);
										TextView cPlayersTxt = (TextView)popupLayout.findViewById(R.id.subpage_contests_popup_players);
										TextView closeButton = (TextView)popupLayout.findViewById(R.id.subpage_contests_popup_close_button);
										
										// Set the text for the textviews
										nameTxt.setText(contest.getString("name"));
										typeTxt.setText(Html.fromHtml("<b>Type: </b>" + contest.getString("type")));
										String endsString = contest.getString("end_date");
										// Keeps the text before the first space, so "day time"
										// shows as "day"; with no space indexOf gives -1,
										// substring throws and no popup is shown.
										endsTxt.setText(Html.fromHtml("<b>Ends: </b>" + endsString.substring(0, endsString.indexOf(" "))));
										
										// Set up description
										String descString = contest.getString("description");
										
										// An empty description falls back to the fixed wording.
										if(descString.length() > 0)
											desc.setText(descString);
										else
											desc.setText("Place at the top of the list for this contest in order to win cash, points or merits!");
										
										// Get the player leaderboard (priority) or team leaderboard
										if(players.length() > 0) {
											// Players take priority; the team list is used only
											// when there are no players.
											String msg = "";
											
											// At most the first 10 entries are listed, so 25
											// players show positions from the first 10 objects.
											for(int i = 0; i < 10 && i < players.length(); i++)
											{
												JSONObject player = players.getJSONObject(i);
												msg += Html.fromHtml("<b>" + player.getString("position") + ". </b> " + player.getString("username") + " - " + player.getString("scoring") + "<br/>");
											}
											
											cPlayersTxt.setText(msg);
										}
										else if(leaders.length() > 0) {
											// The header is only changed for teams; the player
											// case keeps the layout's own header.
											topPTxt.setText("Top 10 Teams");
											
											String msg = "";
											
											for(int i = 0; i < 10 && i < leaders.length(); i++)
											{
												JSONObject leader = leaders.getJSONObject(i);
												msg += Html.fromHtml(leader.getString("position") + ".) " + leader.getString("team_name") + "<br/>" + leader.getString("merits") + " Merits<br/><b>Prize: " + leader.getString("prize") + "<br/><br/>");
											}
											
											cPlayersTxt.setText(msg);
										}
										// Hide leaderboards if none exist
										else {
											// With neither players nor teams, both the header and
											// the list are hidden.
											topPTxt.setVisibility(View.GONE);
											
											cPlayersTxt.setVisibility(View.GONE);
										}
										
										// Set the onclick listener for the close button
										closeButton.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												// Dismisses whichever dialog was created last, which
												// is the one holding this button.
												contestDialog.dismiss();
											}
										});
										
										// Set up the builder and show the dialog
										builder.setCancelable(true);
										builder.setView(popupLayout);
										contestDialog = builder.create();
										// Tapping outside also closes it, as does back through
										// setCancelable.
										contestDialog.setCanceledOnTouchOutside(true);
										contestDialog.show();
									} catch(Exception e) {
										// Any missing key or end_date without a space ends up
										// here, logged and with no dialog.
										Log.d("DSM", "Show contest error: " + e.getMessage());
									}
								}
							});
							
							// Add the new layout
							littleBody.addView(layout);
						}
					});
				}
				
			} catch(Exception e){Log.d("DSM", "Load Contests Error I: " + e.getMessage());}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			try{
				// Failures while adding the rows are only logged; the loading dialog is still
				// stopped below.
				swipeRefresh.Add(littleBody);
			}catch(Exception e){Log.d("DSM", "Load Contests Error II: " + e.getMessage());}
			
			progress.Stop();
		}
	}
}
