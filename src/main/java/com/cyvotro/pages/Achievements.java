/*
 * Shows the user's achievements as a filterable list. Run_FirstRunLogic starts a progress dialog
 * and the Perform_Achievements request, and the listener registered in Run_Callbacks receives the
 * JSON array text. On success that text goes to Load_Achievements, which parses it and starts the
 * Load_Achievements task. The task builds a vertical container row by row on the UI thread,
 * keeping only entries that match sortType, then adds the container to swipeRefresh and stops
 * progress. The filter menu changes sortType and sends the request again, so the callback rebuilds
 * the list with the new filter.
 */
package com.cyvotro.pages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvotro.R;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Tasks;
import com.cyvotro.helpers.UI;
import com.cyvotro.templates.Page;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Achievements extends Page {
	
	LinearLayout achievementsBody;
	/**
	 * Holds the parsed server response and is read by the background task, so it must be set
	 * before that task runs.
	 */
	JSONArray achievementsArray;
	
	boolean didFirstRun = false;
	public boolean isLoggedIn = false;
	
	/**
	 * Index into the ten filter labels, 0 = All through 9 = Incomplete. The item task compares it
	 * against these positions, so both label lists and the if-chain must stay in the same order.
	 */
	int sortType = 0;
	Spinner sortSpinner;
	
	@Override
	protected void Start() {
        SetPageType(Navigate.PageList.Achievements);
    	SetAsSubPage("My Achievements");
		super.Start();
		
		// Only the scroll body of this freshly inflated layout is kept; it receives the
		// empty-state message.
		RelativeLayout body = (RelativeLayout)inflater.inflate(R.layout.subpage_achievements, null);
		achievementsBody = (LinearLayout)body.findViewById(R.id.subpage_achievements_scroll_body);
	}

	@Override
	public void Run_Callbacks() {
		// Registered on the shared task helper so Perform_Achievements reports back here. Failure
		// stops the progress dialog that the first run, a sort or Refresh started.
		parentTasks.setAchievementsCompleteListener(new Tasks.AchievementsListener() {
            public void didFinish(Exception error, boolean success, String achievementArray) {
				if (success) {
					// SUCCESS!
					Load_Achievements(achievementArray);
					
				} else {
					// ERROR!
					Message.Show(Achievements.this, "CyvoTro", "There was a problem your achievements. Please try your request again later.", -1);
					Page.progress.Stop();
				}
			}
		});
	}

	
	@Override
	public void Run_FirstRunLogic() {
		try {
			// The progress dialog started here is stopped by the callback's error branch, by
			// Load_Achievements when the array is empty, or by the loader task's onPostExecute.
			Page.progress.Start(this, "", "Loading Achievements...");
			parentTasks.new Perform_Achievements(this).execute();
		} catch (Exception e) {
			Message.Show(this, "CyvoTro", "There was a problem loading this page. Please notify administrator of this issue.", -1);
			finish();
		}
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
    	// Assumes the filter action is the first item of the menu that the superclass builds.
    	MenuItem filterButton = menu.getItem(0);
    	filterButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
		    public boolean onMenuItemClick(MenuItem item) {
		    	
				try {
					List<String> listAll = new ArrayList<String>();
		        	listAll.add("All");
		        	listAll.add("Offers");
		        	listAll.add("External Offers");
		        	listAll.add("Referrals");
		        	listAll.add("Forum");
		        	listAll.add("Games");
		        	listAll.add("Surveys");
		        	listAll.add("Honor Level");
		        	listAll.add("100%");
		        	listAll.add("Incomplete");
		    	
		        	ListAdapter spinnerData = new ArrayAdapter<String>(Achievements.this, R.layout.subpage_messages_spinner_item, listAll);
			
		        	AlertDialog.Builder builder = new AlertDialog.Builder(Achievements.this);
		        	// The current sortType is pre-checked. Picking another entry fetches from the
		        	// server again and the callback rebuilds the list; picking the same entry just
		        	// closes the dialog.
		        	builder.setTitle("").setSingleChoiceItems(spinnerData, sortType, new DialogInterface.OnClickListener() {
		
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();
							
							if (sortType != which) {
	    						sortType = which;
	    						
	    						Page.progress.Start(Achievements.this, "", "Sorting...");
	    						Page.parentTasks.new Perform_Achievements(Achievements.this).execute();
				    		}
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					           }
					       }).create();
		        	builder.show();
				} catch (Exception e) {
					Log.d("DSM", "Sort Error: " + e.getMessage());
				}
				
				// Returning false leaves the click unconsumed, so normal menu handling continues
				// after the dialog is shown.
				return false;
		    }
		});
		return true;
	} 
	
	/**
	 * On return from another activity this restores the inflater and registers this page's
	 * listener again on the shared Page.parentTasks, then clears any progress dialog left running.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		inflater = getLayoutInflater();
		Run_Callbacks();
		progress.Stop();
	}
	
    public void ActivityClick(View v) { }

	
    public void Refresh(View v) {
    	Page.progress.Start(this, "", "Loading Achievements...");
		parentTasks.new Perform_Achievements(this.getApplicationContext()).execute();
    }

    
	
    void Load_SortSpinner() {
    	try {
    		List<String> list = new ArrayList<String>();
        	list.add("All");
	    	list.add("Offers");
	    	list.add("External Offers");
	    	list.add("Referrals");
	    	list.add("Forum");
	    	list.add("Games");
	    	list.add("Surveys");
	    	list.add("Honor Level");
	    	list.add("100%");
	    	list.add("Incomplete");
	       
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
			sortSpinner.setAdapter(dataAdapter);
			sortSpinner.setVisibility(View.VISIBLE);
	    	
			sortSpinner.setSelection(0);
			sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					
					try {
						// Unlike the menu dialog, this filters the already fetched
						// achievementsArray locally and sends no new request.
						if (sortType != pos) {
    						sortType = pos;
    						achievementsBody.removeAllViews();
    						
			    			Page.progress.Start(Achievements.this, "", "Sorting...");
    						(new Load_Achievements()).execute();
			    		}
					} catch (Exception e) { }
		        }

				@Override public void onNothingSelected(AdapterView<?> arg0) { }

			});
		} catch (Exception e) {
			Log.d("DSM", "Set Spinner Error: " + e.getMessage());
		}
    }

    
	void Load_Achievements(String achievementArray) {
		try {
			achievementsArray = new JSONArray(achievementArray);
			
			// An empty array skips the task and shows the empty-state message. A parse error goes
			// to the catch, which also stops progress so the dialog does not stay up.
			if (achievementsArray.length() > 0)
				(new Load_Achievements()).execute();
			else {
				Page.progress.Stop();
				UI.Add_EmptyArray(getApplicationContext(), inflater, achievementsBody, "You have no achievements to show at this time.");
			}
			
		} catch (Exception e) {
			Page.progress.Stop();
			Message.Show(this, "CyvoTro.com", "There was a problem loading this page: " + e.getMessage(), -1);
		}
	}


	public class Load_Achievements extends AsyncTask<String, Void, Void> {
		LinearLayout littleBody;
		
		protected void onPreExecute() {
			littleBody = new LinearLayout(Achievements.this);
			// Sized from pageBody's layout params so the vertical container fills the same area
			// once it is added to swipeRefresh.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pageBody.getLayoutParams().width, pageBody.getLayoutParams().height);
			littleBody.setLayoutParams(params);
			littleBody.setOrientation(LinearLayout.VERTICAL);
		}
		
		@Override
		protected Void doInBackground(String... arg0) {
			
			try {
				// Looper.prepare throws if this pooled worker thread already has a Looper from an
				// earlier run, so that exception is ignored.
				Looper.prepare();
			} catch (Exception e) { }
			
			try {
				
				for (int i = 0; i < achievementsArray.length(); i++) {
					
					JSONObject achievement = achievementsArray.getJSONObject(i); 
					
					// Each array entry posts one runnable that inflates and fills its row on the
					// UI thread. An entry with a missing field throws inside the runnable and is
					// skipped.
					runOnUiThread(new Runnable() {

						public void run() {
							
							try {
								RelativeLayout item = (RelativeLayout)inflater.inflate(R.layout.subpage_achievements_item, null);

						    	TextView title = (TextView)item.findViewById(R.id.subpage_achievements_item_title);
								TextView desc = (TextView)item.findViewById(R.id.subpage_achievements_item_desc);
						    	TextView reward = (TextView)item.findViewById(R.id.subpage_achievements_item_reward);
						    	TextView date = (TextView)item.findViewById(R.id.subpage_achievements_item_date);
						    	ImageView imageView = (ImageView)item.findViewById(R.id.subpage_achievements_item_icon);
								
								title.setText(achievement.getString("name"));
								desc.setText(Html.fromHtml("<b>Completion: </b>" + achievement.getInt("percentage") + "%"));
								reward.setText(Html.fromHtml("<b>Reward: </b> " + achievement.getString("merits") + " merits"));
								date.setText(Html.fromHtml("<b>Date: </b> " + achievement.getString("date")));
							
								boolean shouldAdd = false; 
								
								String ach = achievement.getString("name");
								Integer comp = achievement.getInt("percentage");
								
								// Name filters match substrings of the lowercased name, so a name
								// like "Ten External Offers" passes both 1 (offers) and 2
								// (external offers). Filter 8 needs a percentage of exactly 100,
								// and 9 takes anything below it, e.g. 75.
								if (sortType == 0) {
									shouldAdd = true;
								} else if (sortType == 1 && ach.toLowerCase().contains("offers")) {
									shouldAdd = true;
					    		} else if (sortType == 2 && ach.toLowerCase().contains("external offers")) {
									shouldAdd = true;
					    		} else if (sortType == 3 && ach.toLowerCase().contains("referrals")) {
									shouldAdd = true;
					    		} else if (sortType == 4 && ach.toLowerCase().contains("forum")) {
									shouldAdd = true;
					    		} else if (sortType == 5 && ach.toLowerCase().contains("games")) {
									shouldAdd = true;
					    		} else if (sortType == 6 && ach.toLowerCase().contains("surveys")) {
									shouldAdd = true;
					    		} else if (sortType == 7 && ach.toLowerCase().contains("level")) {
									shouldAdd = true;
					    		} else if (sortType == 8 && comp == 100) {
									shouldAdd = true;
					    		} else if (sortType == 9 && comp < 100) {
									shouldAdd = true;
					    		}
								
								if (shouldAdd) {
									// The icon is fetched asynchronously, and only for entries
									// that pass the filter.
									parentTasks.new Perform_GetImg(Achievements.this.getApplicationContext(), imageView).execute(achievement.getString("image_url"));
								
									littleBody.addView(item);
								}
							} catch (Exception e) { }
						}
						
					});
				}
			} catch (Exception e) {
				Log.d("DSM", "Achievements Error: " + e.getMessage());
			}
			
			return null;
		}
		
		protected void onPostExecute(Void unused) {
			// Runs after doInBackground has queued every row runnable. It hands the container to
			// swipeRefresh and stops the progress dialog the caller started.
			swipeRefresh.Add(littleBody);
			progress.Stop();
		}
	}
	
}
