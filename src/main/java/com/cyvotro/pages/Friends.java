/*
 * Shows a list of friends fetched through the shared Tasks helper, with a spinner that filters the
 * rows by relationship type. First-run setup inflates the layout, fills the spinner and starts
 * Perform_Friends. Its result reaches the friends listener, which parses the JSON text into
 * friendsArray and starts the Load_Friends task. That task inflates one row per entry, fills it on
 * the UI thread, keeps only the rows matching sortType in a detached container, and attaches that
 * container to friendsBody when done. Changing the spinner re-filters the cached friendsArray
 * without another request, while Refresh fetches again.
 */
package com.cyvotro.pages;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvotro.R;
import com.cyvotro.helpers.Logic;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Tasks;
import com.cyvotro.helpers.UI;
import com.cyvotro.templates.Page;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Friends extends Page  {
	
	boolean didFirstRun = false;

	LinearLayout friendsBody;
	Spinner sortSpinner;
	
	// Sort Type
	// 0 = Friends, 1 = Only Referrer, 2 = Only Referral, 3 = All
	int sortType = 0; 
	
	
	@Override
	protected void Start() {
		
		SetPageType(Navigate.PageList.Friends);
		SetAsSubPage("My Friends");
		
		super.Start();
	}
	
	@Override
	public void Run_Callbacks() {
		
		// 1. Get Friends
		parentTasks.setFriendsCompleteListener(new Tasks.FriendsListener() {
		    @Override
		    public void didFinish(Exception e, boolean success, String message) {
		    	
		    	// On success the message text is the JSON array of friends. The progress indicator
		    	// stays on until Load_Friends finishes or finds the list empty.
		    	if(success) {
		    		
		    		Load_Friends(message);
		    		
		    	} else {
		    		
		    		progress.Stop();
		    		Message.Show(Friends.this, "CyvoTro", "There was a problem loading your friends: " + message, -1);
		    		
		    	}
		    	
		    }
        });
		
		// 2. Send Message to a friend
		parentTasks.setMessageCompleteListener(new Tasks.MessageListener() {
		    @Override
		    public void didFinish(Exception e, boolean success, String message) {
		    	
		    	if(success) {
		    		Message.Show(Friends.this, "CyvoTro", "Your message has been sent", -1);
		    	} else {
		    		Message.Show(Friends.this, "CyvoTro", "Your message could not be sent at this time. Please try your request again later.", -1);
		    	}
		    	
		    	// The progress indicator is stopped whether or not the send succeeded.
		    	progress.Stop();
		    	
		    }
        });
		
	}

	@Override
	public void Run_FirstRunLogic() {
		
		try {

			// The layout holds the filter spinner above the body the rows go into.
			RelativeLayout rel = (RelativeLayout) inflater.inflate(R.layout.subpage_friends, null);

			friendsBody = (LinearLayout) rel.findViewById(R.id.subpage_friends_scroll_body);
			sortSpinner = (Spinner) rel.findViewById(R.id.subpage_friends_spinner);
			swipeRefresh.Add(rel);
			// The new spinner starts at All, and so does the list.
			sortType = 0;
			// sortType is reset to 0 first, so when the spinner reports its initial selection of
			// position 0, onItemSelected sees no change and does not start a second load alongside
			// Perform_Friends.
			Load_SortSpinner();
			
			progress.Start(this, "", "Loading Your Friends...");
			
			// The result arrives in the friends listener registered in Run_Callbacks, so that
			// registration must already be in place.
			parentTasks.new Perform_Friends(this).execute();
			
		} catch (Exception e) {
			
			// Any setup failure shows the notice and closes the page rather than leaving a
			// half-built layout.
			Message.Show(this, "CyvoTro", "There was a problem loading this page. Please notify administrator of this issue.", -1);
			this.finish();
			
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		try {
			
			switch (item.getItemId()) {

			// SEND A MESSAGE
			case R.id.options_friends_send:
				
				Intent intent = new Intent();
				// Sets a true boolean extra under this key for the Messages page to read. After
				// navigating, the method returns false instead of passing the item to super.
				intent.putExtra("348vnx8310101c", true);
				
				Navigate.Load_Page(this, this, Navigate.PageList.Messages, intent, false);
				
				return false;

			}

			// ALL OTHER MENU ITEMS
			return super.onOptionsItemSelected(item);

		} catch (Exception e) {
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// On return from another page this restores the inflater, registers both listeners again
		// and clears any progress indicator left running.
		inflater = getLayoutInflater();
		Run_Callbacks();
		progress.Stop();

	}
	
	// ===================================
	//       Click Events
	// ===================================

	// ===================================
	//       Activity Special Clicks
	// ===================================
	public void ActivityClick(View nullClickView) {
		
	}
	
	public void Refresh(View clickView) {
		
		progress.Start(this, "", "Loading Friends...");
		// Fetches from the server again. The old rows are cleared only when the new result is
		// non-empty, inside Load_Friends(String).
		parentTasks.new Perform_Friends(this).execute();
		
	}
	
	// ===================================
	//       Methods
	// ===================================
	
	void Load_SortSpinner() {
		
		try {
			
			// Create New
	        List<String> list = new ArrayList<String>();
	        list.add("Sort by Friends");
	        list.add("Sort by Referrer");
	        list.add("Sort by Referral");
	        list.add("Sort by All (Caution)");
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
	       
	        // Set Adapter
	        sortSpinner.setAdapter(adapter);
	        sortSpinner.setVisibility(View.VISIBLE);
	        sortSpinner.setSelection(0);
	        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					
					try {
						
						// Only a real change of position reloads, and the rows are rebuilt from
						// the cached friendsArray rather than fetched again.
						if(sortType != position)
						{
							// Pos 0 = Friends
							// Pos 1 = Referrer
							// Pos 2 = Referral
							// Pos 3 = All
							
							sortType = position;
							friendsBody.removeAllViews();
							progress.Start(Friends.this, "", "Sorting...");
							new Load_Friends().execute();
							
						}
						
					} catch (Exception e) {
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
				
	        	
	        });
	        
		} catch (Exception e) {
			Log.d("DSM", "Set Spinner Error: " + e.getMessage());
		}
		
	}
	
	AlertDialog friendsDialog;
	JSONArray friendsArray;
	void Load_Friends(String message) {
		
		try {
			
			// The array is kept in a field so the spinner can re-filter it later. Example: "[]"
			// parses to length 0 and shows the empty placeholder instead of starting the task.
			friendsArray = new JSONArray(message);
			
			if(friendsArray.length() > 0)
			{
				
				friendsBody.removeAllViews();
				new Load_Friends().execute();
				
			} else {
				
				progress.Stop();
				UI.Add_EmptyArray(this, inflater, friendsBody, "You have no friends to show at this time.");
				
			}

			
		} catch (Exception e) {
			
			progress.Stop();
			// Text that is not a JSON array lands here and stops the progress indicator.
			Message.Show(this, "CyvoTro", "There was a problem loading the contests: " + e.getMessage(), -1);
			
		}
		
	}
	
	AlertDialog sendDialog;
	
	// ===================================
	//       Async Load Images
	// ===================================
	
	public class Load_Friends extends AsyncTask<String, Void, Void> {

		LinearLayout littleBody;
		
		@Override
	    protected void onPreExecute() {
			
			// Rows are collected in this detached container, sized from pageBody's layout params,
			// and attached to friendsBody only in onPostExecute, so they are shown together.
			littleBody = new LinearLayout(Friends.this); 
			littleBody.setLayoutParams(new LinearLayout.LayoutParams(pageBody.getLayoutParams().width, pageBody.getLayoutParams().height));
			littleBody.setOrientation(LinearLayout.VERTICAL);
			
	    }
		
		@Override
		protected Void doInBackground(String... url) {
			
			try {
				// Looper.prepare throws if the worker thread already has a looper, as when a
				// pooled AsyncTask thread is reused, so the exception is ignored.
				Looper.prepare();
			} catch (Exception e2) {
			}
			
			try {
				
				for(int i = 0; i < friendsArray.length(); i++) {
					
					JSONObject friend = friendsArray.getJSONObject(i);
					// Inflation happens on this worker thread. Filling and adding the views is
					// posted to the UI thread, one runnable per entry, in array order.
					RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.subpage_friends_item, null);
					
					runOnUiThread(new Runnable() {
				    	public void run() {
				    		
				    		ImageView image = (ImageView) layout.findViewById(R.id.subpage_friends_item_icon);
				    		TextView title = (TextView) layout.findViewById(R.id.subpage_friends_item_title);
				    		TextView type = (TextView) layout.findViewById(R.id.subpage_friends_item_type);
				    		// f_id stays 0 if username, type or user_id cannot be read, and the
				    		// avatar is then requested for user id 0.
				    		int f_id = 0;
				    		
				    		// Load Data
				    		try {
				    			
				    			title.setText(friend.getString("username"));
				    			
				    			// Any type other than 1 or 2 is labelled Friend.
				    			switch(friend.getInt("type")) {
				    				case 1 : type.setText("Type: Referrer"); break;
				    				case 2 : type.setText("Type: Referral"); break;
				    				default : type.setText("Type: Friend"); break;
				    			}
				    			
				    			f_id = friend.getInt("user_id");
				    		
				    		} catch(Exception e) { }
				    		
				    		// Load Image
				    		parentTasks.new Perform_GetImg(Friends.this, image).execute(Logic.AvatarURLFromUserId(f_id));
		    		
				    		// Add To Array
				    		try {
					    		
				    			// Example: an entry of type 1 is kept when sortType is 1 or 3.
				    			// With sortType 0 only type exactly 0 passes, so an entry of type
				    			// 5, labelled Friend above, appears only under All. A missing type
				    			// throws here and drops the row.
				    			if(
				    					((sortType == 0) && (friend.getInt("type") == 0)) 
				    					|| ((sortType == 1) && (friend.getInt("type") == 1)) 
				    					|| ((sortType == 2) && (friend.getInt("type") == 2)) 
				    					|| (sortType == 3)  
				    				) {
				    				
				    				littleBody.addView(layout);
				    				
				    			}
					    		
				    		} catch(Exception e) {}
				    		
				    	}
					});
					
				}
				
			} catch (Exception e) { }
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// This runs after the posted row runnables, so the container already holds its rows
			// when attached. Progress stops here both for the first load and for a re-sort.
			friendsBody.addView(littleBody);
			progress.Stop();
			
		}

	}
	
}
