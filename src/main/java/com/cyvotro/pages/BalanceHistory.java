/*
 * Lists balance transactions, either all of them or only offer transactions, depending on onType.
 * Run_FirstRunLogic, Refresh and Toggle_Click each start a progress dialog and a Perform_History
 * request. The listener registered in Run_Callbacks passes the returned JSON object text to
 * Load_History, which takes its "balance_stats" array and starts the Load_History task. That task
 * posts one UI-thread runnable per entry to fill a row into a fresh container, then adds the
 * container to swipeRefresh and stops progress.
 */
package com.cyvotro.pages;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

public class BalanceHistory extends Page {

	MenuItem toggleButton;
	LinearLayout historyBody;
	JSONArray historyArray = null;
	
	boolean didFirstRun = false;
	public boolean isLoggedIn = false;

	/**
	 * 0 shows all transactions and 1 only offer transactions. It is passed to every
	 * Perform_History call and flipped by Toggle_Click.
	 */
	int onType = 0;
	
	@Override
	protected void Start() {
        SetPageType(Navigate.PageList.BalanceHistory);
    	SetAsSubPage("Balance History");
		super.Start();
		
		RelativeLayout body = (RelativeLayout)inflater.inflate(R.layout.subpage_history, null);
		historyBody = (LinearLayout)body.findViewById(R.id.subpage_history_scroll_body);
	}

	
	@Override
	public void Run_Callbacks() {
		// On success the JSON object text goes to Load_History. On failure a message is shown and
		// the progress dialog the caller started is stopped.
		parentTasks.setHistoryCompleteListener(new Tasks.HistoryListener() {
            public void didFinish(Exception error, boolean success, String history) {
	
				if (success) {
					// SUCCESS!
	    			Load_History(history);
				} else {
					// ERROR!
					Message.Show(BalanceHistory.this, "CyvoTro", "There was a problem loading your balance history. Please try your request again later.", -1);
					Page.progress.Stop();
				}
			
			}
		});
	}

	@Override
	public void Run_FirstRunLogic() {
		try {
			Page.progress.Start(this, "", "Loading History...");
			parentTasks.new Perform_History(this, onType, false).execute(25);
		} catch (Exception e) {
			Message.Show(this, "CyvoTro", "There was a problem loading this page. Please notify administrator of this issue.", -1);
			finish();
		}
	}

	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
    	toggleButton = menu.getItem(0);
    	toggleButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
		    public boolean onMenuItemClick(MenuItem item) {
		    	Toggle_Click();
				return false;
		    }
		});
		return true;
	} 

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		inflater = getLayoutInflater();
		Run_Callbacks();
		progress.Stop();
	}
	
    public void Refresh(View v) {
    	// Reloads only while isRightMenuOpen is true; otherwise the call does nothing.
    	if (isRightMenuOpen) {
        	historyBody.removeAllViews();
            progress.Start(this, "", "Loading History...");
            parentTasks.new Perform_History(this.getApplicationContext(), onType, false).execute(25);
    	}
    }

    
	void Load_History(String history) {
		try {
			JSONObject historyRec = new JSONObject(history);
			
			// The list is read from the "balance_stats" key. A missing key throws and is reported
			// through the catch, which also stops progress.
			historyArray = historyRec.getJSONArray("balance_stats");
			historyBody.removeAllViews();
			
			if (historyArray.length() > 0)
				(new Load_History()).execute();
			else {
				Page.progress.Stop();
				UI.Add_EmptyArray(getApplicationContext(), inflater, historyBody, "You have no history to show at this time.");
			}
		} catch (Exception e) {
			Page.progress.Stop();
			Message.Show(this, "CyvoTro", "There was a problem loading this page: " + e.getMessage(), -1);
		}
	}

	
	
	public class Load_History extends AsyncTask<String, Void, Void> {

		LinearLayout littleBody;
		
		protected void onPreExecute() {
			littleBody = new LinearLayout(BalanceHistory.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pageBody.getLayoutParams().width, pageBody.getLayoutParams().height);
			littleBody.setLayoutParams(params);
			littleBody.setOrientation(LinearLayout.VERTICAL);
		}
		
		@Override
		protected Void doInBackground(String... arg0) {
			
			try {
				Looper.prepare();
			} catch (Exception e) { }
			
			try {
			
				for (int i = 0; i < historyArray.length(); i++) {
					final int index = i;
					final JSONObject history = historyArray.getJSONObject(i);
					// Each row is inflated on the worker thread, but it is filled and attached
					// inside the posted runnable on the UI thread.
					final RelativeLayout item = (RelativeLayout)inflater.inflate(R.layout.subpage_history_item, null);
					
					runOnUiThread(new Runnable() {
						
						public void run() {
						
							// The tag records the row's position in historyArray.
							item.setTag(index);
							
					    	TextView title = (TextView)item.findViewById(R.id.subpage_history_item_title);
							TextView desc = (TextView)item.findViewById(R.id.subpage_history_item_desc);
					    	TextView reward = (TextView)item.findViewById(R.id.subpage_history_item_reward);
					    	TextView date = (TextView)item.findViewById(R.id.subpage_history_item_date);
							
					    	try {
					    		// A referral_username equal to the string "null" means there is no
					    		// referral, so the entry's own name is shown. Otherwise a user
					    		// "abc" gives "Referral Bonus (abc)".
					    		if (!history.getString("referral_username").equals("null")) {
					    			title.setText("Referral Bonus (" + history.getString("referral_username") + ")");
					    		} else {
					    			title.setText(history.getString("name"));
					    		}
					    		desc.setText(Html.fromHtml("<b>Type: </b>" + history.getString("type")));
								date.setText(Html.fromHtml("<b>Date: </b>" + history.getString("date")));
								
								// Points are shown unless they read exactly "0.00". For example,
								// points "12.50" shows "Reward: 12.50 pts.", while points "0.00"
								// with cash "5.00" shows "Reward: $5.00".
								if (!history.getString("points").equals("0.00"))
									reward.setText(Html.fromHtml("<b>Reward: </b>" + history.getString("points") + " pts."));
								else
									reward.setText(Html.fromHtml("<b>Reward: </b>$" + history.getString("cash")));
								
								littleBody.addView(item);
					    	} catch (Exception e) { }
						}
						
					});
				}
				
			} catch (Exception e) { }
			
			return null;
		}
		
		protected void onPostExecute(Void unused) {
			swipeRefresh.Add(littleBody);
			progress.Stop();
		}
		
	}

	
	
	public void Toggle_Click() {
		// Each case flips onType, clears the list, fetches with the new type, and relabels the
		// button to offer the opposite view.
		switch (onType) {
    		case 0: // NONE TO OFFERS
    			onType = 1;
    			Page.progress.Start(this, "", "Loading Offer Transactions...");
				historyBody.removeAllViews();
				parentTasks.new Perform_History(this, onType, false).execute(25);
				toggleButton.setIcon(getResources().getDrawable(R.drawable.icon_cycle_reverse));
				toggleButton.setTitle("Show All Transactions");
				break;
			case 1: // OFFERS TO NONE
				onType = 0;
				Page.progress.Start(this, "", "Loading All Transactions...");
				historyBody.removeAllViews();
				parentTasks.new Perform_History(this, onType, false).execute(25);
				toggleButton.setIcon(getResources().getDrawable(R.drawable.icon_cycle));
				toggleButton.setTitle("Show Only Offer Transactions");
				break;
    	}
	}
}
