/*
 * Shows a three-level forum browser: the list of forums, the topics of one forum, and the posts of
 * one topic, with the current level held in onType (0, 1 or 2). Navigation taps, back steps, page
 * choices and error fallbacks all do the same thing: set the level, id and page, start the
 * progress indicator, and run parentTasks' Perform_Forum with an id and a page number. The
 * listener registered in Run_Callbacks gets the response. It reads onType at that moment and hands
 * the data to Load_Forum, Load_Topics or Load_Topic. Each of those rebuilds forumBody, updates the
 * title bar and page spinner, and stops the progress indicator. Because dispatch reads onType only
 * when the response arrives, the level must be set before each request starts.
 */
package com.cyvotro.pages;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvotro.R;
import com.cyvotro.helpers.Constants;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Tasks;
import com.cyvotro.templates.Page;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Forum extends Page
{
	boolean didFirstRun = false;
	
	public boolean isLoggedIn = false;
	LinearLayout forumBody;
	ScrollView forumScroll;
	Spinner forumSpinner;
	LinearLayout titleBar;
	
	JSONArray forumArray, forumGeneralArray;
	
	/**
	 * Current level: 0 lists forums, 1 lists one forum's topics, 2 shows one topic's posts. Back,
	 * LeftMenuClick and ItemClick move it one step at a time.
	 */
	int onType = 0;
	/**
	 * Id of the forum whose topics are listed. ItemClick takes it from the tapped row's tag, and
	 * level 1 requests send it.
	 */
	int onForum = 0;
	/**
	 * Id of the topic being read, sent with level 2 requests; ItemClick or a notification in
	 * Run_FirstRunLogic sets it.
	 */
	int onTopic = 0;
	/**
	 * 1-based page of the current list, sent with each request and matched against the spinner
	 * position plus one.
	 */
	int onPage = 1;
	/**
	 * Topic-list page to return to when leaving a topic. ItemClick saves it before opening a
	 * topic at its first page.
	 */
	int oldPage = 1;
	
	/**
	 * Full pages from the last SetSpinner call; a part page is added only when the spinner list is
	 * built.
	 */
	int totalPages = 0;
	int itemsPerPage = 0;
	
	/**
	 * Titles for the title bar. Row click listeners set them before ItemClick, and they are
	 * cleared when a higher level's list is rebuilt.
	 */
	String watchingCategory = "";
	String watchingTopic = "";
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    boolean handled = false;

	    // Handle item selection
	    switch (item.getItemId()) 
	    {
	        // The action bar's home button steps back one level, the same as the hardware back
	        // key.
	        case android.R.id.home:
	        	Back();
	            handled = false;
	            break;
	        default:
	            handled = super.onOptionsItemSelected(item);
	    }
	    
	    return handled;
	}
	
	// Fires when a sub activity returns a result
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Restores the inflater and re-registers this page's listener on parentTasks, so later
	    // forum responses are dispatched by this page's loaders.
	    inflater = getLayoutInflater();
		Run_Callbacks();
		progress.Stop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) 
	{
	    // The back key steps up a level instead of closing at once; the method returns false
	    // whatever key was pressed.
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    	Back();
	    else
	    	super.onKeyDown(keyCode, event);
	    return false;
	}
	
	@Override
	public void Back()
	{
		// From a topic, returns to the topic list at the page saved in oldPage. From a topic list,
		// returns to the forum list, whose request is sent with 0, 0 whatever onPage holds. At the
		// forum list, closes the activity.
		if (onType == 2)
		{
			onType = 1;
			onPage = oldPage;
			
			Refresh(null);
		}
		else if (onType == 1)
		{
			onType = 0;
			onPage = 0;
			
			Refresh(null);
		}
		else
			finish();
	}
	
	@Override
	protected void Start()
	{
		SetPageType(Navigate.PageList.Forums);
		
		SetAsSubPage("Forum");
		
		super.Start();
		
		try {
		
			// Keeps references to the list body, spinner and title bar, which every loader and
			// SetTitleBar use afterwards.
			RelativeLayout rel = (RelativeLayout)inflater.inflate (R.layout.subpage_forum, null);
			forumScroll = (ScrollView)rel.findViewById(R.id.subpage_forum_scroll);
			forumBody = (LinearLayout)rel.findViewById(R.id.subpage_forum_scroll_body);
			forumSpinner = (Spinner)rel.findViewById(R.id.subpage_forum_spinner);
			titleBar = (LinearLayout)rel.findViewById(R.id.subpage_forum_titlebar);
			
	        // Throw layout into our scroll for easy slide up and down
	        swipeRefresh.Add(rel);
	
	        swipeRefresh.Get_ScrollView().setFocusable(false);
	        swipeRefresh.Get_ScrollView().setFocusableInTouchMode(false);
	        
	        // The level is still 0 here, so the bar shows the category prompt.
	        SetTitleBar(true);
			
		} catch (Exception e){
			Log.d("DSM", "Forum Start Error: " + e.getMessage());
		}
	}
	
	@Override
	public void Run_Callbacks()
	{
		parentTasks.setForumCompleteListener(new Tasks.ForumListener()
		{
			@Override
			public void didFinish(Exception e, boolean success, String data) 
			{
				// On failure, each branch stops the progress indicator and shows the message text
				// passed back by the task.
				switch(onType)
				{
					case 0:
						if (success)
							Load_Forum(data);
						else
						{
							progress.Stop();
							Message.Show(Forum.this, "CyvoTro", "There was a problem loading the forum: " + data, -1);
						}
						
						break;
					case 1:
						if (success)
							Load_Topics(data);
						else
						{
							progress.Stop();
							Message.Show(Forum.this, "CyvoTro", "There was a problem loading the topics: " + data, -1);
						}
						
						break;
					case 2:
						if (success)
							Load_Topic(data);
						else
						{
							progress.Stop();
							Message.Show(Forum.this, "CyvoTro", "There was a problem loading this topic: " + data, -1);
						}
						
						break;
				}
			}
		});
	}
	
	@Override
	public void Run_FirstRunLogic()
	{
		try{
			// A notification can open a topic directly. Its topic id and page replace the
			// defaults, a page of 0 becomes 1, and a topic id of 0 or less falls back to the forum
			// list. Missing extras throw here and are ignored, which leaves the forum list at page
			// 1.
			if (getIntent().getExtras().getBoolean(Constants.notif_flag) == true)
			{
				onTopic = getIntent().getIntExtra(Constants.notif_topicid, 0);
				onPage = getIntent().getIntExtra(Constants.notif_page, 0);
				
				if (onPage == 0)
					onPage = 1;
				
				if (onTopic > 0)
					onType = 2;
				else
					onType = 0;
			}
		} catch (Exception e1) {}
		
		try{
			progress.Start(this, "", "Loading Forum...");
			// The first argument is the id for the level: the topic id at level 2; otherwise
			// onTopic is still 0, which the forum-list request uses.
			parentTasks.new Perform_Forum(this, onType).execute(onTopic, onPage);
		} catch (Exception e) {
			// If the request cannot be started, the dialog's OK button closes the page.
			DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					finish();
				}
			};
			
			Message.Show_WithListeners(this, "CyvoTro", "There was a problem loading this page, please contact admin about this issue", -1, "OK", positive, null, null, null, null);
		}
	}
	
	@Override
	public void LeftMenuClick(View view)
	{
		try {
			// Follows the same steps as Back, except that the forum-list step resets onPage to 1.
			// At the forum level, the base class handles the menu tap instead.
			if (onType == 2)
			{
				onType = 1;
				progress.Start(this, "", "Loading Topics...");
				onPage = oldPage;
				parentTasks.new Perform_Forum(getApplicationContext(), onType).execute(onForum, onPage);
			}
			else if (onType == 1)
			{
				onType = 0;
				onPage = 1;
				progress.Start(this, "", "Loading Forum...");
				parentTasks.new Perform_Forum(getApplicationContext(), onType).execute(0, 0);
			}
			else
				super.LeftMenuClick(view);
		} catch (Exception e) {}
	}
	
	public void ItemClick(View view)
	{
		// Row tags hold the forum or topic id that the loaders set, and the current level decides
		// which one it is. At level 2 nothing happens, since post rows get no click listener.
		if (onType == 0)
		{
			onType = 1;
			onForum = Integer.parseInt(view.getTag().toString());
			// A forum's topic list always opens at its first page.
			onPage = 1;
			
			progress.Start(this, "", "Loading Topics...");
			parentTasks.new Perform_Forum(this, onType).execute(onForum, onPage);
		}
		else if (onType == 1)
		{
			onType = 2;
			onTopic = Integer.parseInt(view.getTag().toString());
			// After this, Back or LeftMenuClick can return to the same topic-list page.
			oldPage = onPage;
			onPage = 1;
			
			progress.Start(this, "", "Loading Topic...");
			parentTasks.new Perform_Forum(this, onType).execute(onTopic, onPage);
		}
	}
	
	public void Refresh(View view)
	{
		try {
			// Sends the request again for the current level with its stored id and page. The
			// spinner, Back and the loaders' failure paths all reload through here.
			if (onType == 2)
			{
				progress.Start(this, "", "Loading Topic...");
				parentTasks.new Perform_Forum(this, onType).execute(onTopic, onPage);
			}
			else if (onType == 1)
			{
				progress.Start(this, "", "Loading Topics...");
				parentTasks.new Perform_Forum(this, onType).execute(onForum, onPage);
			}
			else if (onType == 0)
			{
				progress.Start(this, "", "Loading Forum...");
				parentTasks.new Perform_Forum(this, onType).execute(0, 0);
			}
		} catch (Exception e) {}
	}
	
	void Load_Forum(String result)
	{
		try {
			JSONObject fObj = new JSONObject (result);
			
			// optJSONArray gives null for a missing key, so the loops below throw and the error
			// message is shown.
			forumGeneralArray = fObj.optJSONArray("general_forums");
			forumArray = fObj.optJSONArray("forums");
			
			// An empty object shows the empty-forum message and leaves the previous list on
			// screen.
			if (fObj.length() > 0)
			{
				forumBody.removeAllViews();
				
				final LinearLayout littleBody = new LinearLayout(this);
				littleBody.setLayoutParams(new LinearLayout.LayoutParams(pageBody.getLayoutParams().width, LinearLayout.LayoutParams.WRAP_CONTENT));
				littleBody.setOrientation(LinearLayout.VERTICAL);
				
				// At the forum list, neither a category nor a topic is being watched, so both
				// titles are cleared.
				watchingCategory = "";
				watchingTopic = "";
				
				// General forums are listed first, then the other forums; both use the same row
				// layout and click handling.
				for (int i=0;i < forumGeneralArray.length();i++ )
				{
					final JSONObject forum = forumGeneralArray.getJSONObject(i);
					RelativeLayout layout = (RelativeLayout)inflater.inflate (R.layout.subpage_forum_item, null);
					// ItemClick reads this id back through toString and parseInt.
					layout.setTag(forum.getInt("id"));
					
					TextView title = (TextView)layout.findViewById(R.id.subpage_forum_item_title);
					TextView desc = (TextView)layout.findViewById(R.id.subpage_forum_item_desc);
					TextView topics = (TextView)layout.findViewById(R.id.subpage_forum_item_topics);
					
					final String finaltitle = forum.getString("title");
					title.setText(finaltitle);
					desc.setText(forum.getString("description"));
					topics.setText(Html.fromHtml("<b>Topics: </b>" + forum.getInt("topics")));
					
					layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The title is stored before ItemClick so it is in place when the
							// topic list draws its title bar.
							watchingCategory = finaltitle;
							ItemClick(v);
						}
					});
					
					littleBody.addView(layout);
				}
				
				for (int i=0;i < forumArray.length();i++ )
				{
					final JSONObject forum = forumArray.getJSONObject(i);
					RelativeLayout layout = (RelativeLayout)inflater.inflate (R.layout.subpage_forum_item, null);
					layout.setTag(forum.getInt("id"));
					
					TextView title = (TextView)layout.findViewById(R.id.subpage_forum_item_title);
					TextView desc = (TextView)layout.findViewById(R.id.subpage_forum_item_desc);
					TextView topics = (TextView)layout.findViewById(R.id.subpage_forum_item_topics);
					
					final String finaltitle = forum.getString("title");
					title.setText(finaltitle);
					desc.setText(forum.getString("description"));
					topics.setText(Html.fromHtml("<b>Topics: </b>" + forum.getInt("topics")));
					
					layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							watchingCategory = finaltitle;
							ItemClick(v);
						}
					});
					
					littleBody.addView(layout);
				}
				
				forumBody.addView(littleBody);
				SetTitleBar(true);
				
				// With 0 items at 0 per page, the division in SetSpinner throws and its catch
				// hides the spinner.
				SetSpinner(0, 0);
				
				progress.Stop();
			}
			else
			{
				progress.Stop();
				Message.Show(this, "CyvoTro", "There are no forum topics to show at this time. Please try your request again later.", -1);
			}
			
		} catch (Exception e) {
			progress.Stop();
			Message.Show(this, "CyvoTro", "There was a problem loading the forum: " + e.getMessage(), -1);
		}
	}
	
	void Load_Topics(String result)
	{
		try {
			JSONObject fObj = new JSONObject (result);
			JSONArray topicsArray;
			
			final LinearLayout littleBody = new LinearLayout(this);
			littleBody.setLayoutParams(new LinearLayout.LayoutParams(pageBody.getLayoutParams().width, LinearLayout.LayoutParams.WRAP_CONTENT));
			littleBody.setOrientation(LinearLayout.VERTICAL);
			
			if (fObj.length() > 0)
			{
				// The old list is cleared as soon as the object is non-empty, so an empty topics
				// array leaves a blank body under the message.
				forumBody.removeAllViews();
				
				topicsArray = fObj.getJSONArray("topics");
				
				if (topicsArray.length() > 0)
				{
					// meta is read only when there are topics; it supplies total_items and
					// items_per_page for the spinner.
					JSONObject meta = fObj.getJSONObject("meta");
					Log.d("DSM", "Meta: " + meta);
					
					// A new topic list means no topic is being watched yet; the category title
					// stays.
					watchingTopic = "";
					
					for (int i=0;i < topicsArray.length();i++ )
					{
						final JSONObject topic = topicsArray.getJSONObject(i);
						RelativeLayout layout = (RelativeLayout)inflater.inflate (R.layout.subpage_forum_item, null);
						layout.setTag(topic.getInt("id"));
						
						TextView title = (TextView)layout.findViewById(R.id.subpage_forum_item_title);
						TextView desc = (TextView)layout.findViewById(R.id.subpage_forum_item_desc);
						TextView topics = (TextView)layout.findViewById(R.id.subpage_forum_item_topics);
						TextView date = (TextView)layout.findViewById(R.id.subpage_forum_item_date);
						// The date view, hidden in forum rows, shows the last reply user here.
						date.setVisibility(View.VISIBLE);
						
						final String finaltitle = topic.getString("title");
						title.setText(finaltitle);
						desc.setText(Html.fromHtml("<b>Started By: </b>" + topic.getString("owner_user")));
						topics.setText(Html.fromHtml("<b>Started On: </b>" + topic.getString("timestamp")));
						date.setText(Html.fromHtml("<b>Last Reply By: </b>" + topic.getString("last_reply_user")));
						
						layout.setOnClickListener(new View.OnClickListener()
						{							
							@Override
							public void onClick(View v) {
								watchingTopic = finaltitle;
								ItemClick(v);
							}
						});
						
						littleBody.addView(layout);
					}
					
					forumBody.addView(littleBody);
					SetTitleBar(true);
					
					SetSpinner(meta.getInt("total_items"), meta.getInt("items_per_page"));
					
					progress.Stop();
				}
				else
				{
					progress.Stop();
					Message.Show(this, "CyvoTro", "There are no topics to show for this forum. Please try your request again later.", -1);
				}
			}
			else
			{
				progress.Stop();
				Message.Show(this, "CyvoTro", "There are no topics to show for this forum. Please try your request again later.", -1);
			}
			
		} catch (Exception e) {
			// Any parse or layout error drops back to the forum list and reloads it.
			Log.d("DSM", "Forum Topics Error: " + e.getMessage() + result);
			progress.Stop();
			onType = 0;
			Refresh(null);
		}
	}
	
	void Load_Topic(String result)
	{
		try {
			JSONObject tObj = new JSONObject (result);
			JSONArray posts = tObj.getJSONArray("posts");
			
			final LinearLayout littleBody = new LinearLayout(this);
			littleBody.setLayoutParams(new LinearLayout.LayoutParams(pageBody.getLayoutParams().width, LinearLayout.LayoutParams.WRAP_CONTENT));
			littleBody.setOrientation(LinearLayout.VERTICAL);
			
			if (posts.length() > 0)
			{
				forumBody.removeAllViews();
				
				// The meta block gives the topic's pages; the load fails when it is missing
				JSONObject meta = tObj.getJSONObject("meta");
				
				for (int i=0;i < posts.length();i++ )
				{
					final JSONObject post = posts.getJSONObject(i);
					// Post rows use their own layout and get no click listener.
					RelativeLayout layout = (RelativeLayout)inflater.inflate (R.layout.subpage_forum_topic_item, null);
					layout.setTag(post.getInt("id"));
					
					TextView title = (TextView)layout.findViewById(R.id.subpage_forum_topic_item_username);
					TextView date = (TextView)layout.findViewById(R.id.subpage_forum_topic_item_date);
					WebView postView = (WebView)layout.findViewById(R.id.subpage_forum_topic_item_body);
					
					final String body = post.getString("body");
					
					title.setText(post.getString("user"));
					date.setText(Html.fromHtml("<b>Posted: </b>" + post.getString("timestamp")));
					
					// Each post body is HTML shown in a WebView with no base URL, and JavaScript
					// is turned off for each view.
					postView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
					postView.getSettings().setLoadWithOverviewMode(true);
					postView.getSettings().setJavaScriptEnabled(false);
					
					littleBody.addView(layout);
				}
				
				forumBody.addView(littleBody);
				SetTitleBar(true);
				SetSpinner(meta.getInt("total_items"), meta.getInt("items_per_page"));
				
				progress.Stop();
			}
			else
			{
				progress.Stop();
				Message.Show(this, "CyvoTro", "There are no posts to show for this topic. Please try your request again later.", -1);
			}
			
		} catch (Exception e) {
			progress.Stop();
			Message.Show(this, "CyvoTro", "There was a problem loading this topic. Please try your request again later.", -1);
			// On failure, goes back to the topic list for onForum and reloads it at the current
			// onPage, which at this point is still the topic's page.
			onType = 1;
			Refresh(null);
		}
	}
	
	void SetTitleBar(boolean on)
	{
		try{
		// Level 0 shows a fixed prompt and hides the topic line. Deeper levels show the watched
		// category and, when one is set, the topic title in quotes.
		if (onType == 0)
		{
			((TextView)titleBar.findViewById(R.id.subpage_forum_titlebar_category)).setText("Choose your category");
			titleBar.findViewById(R.id.subpage_forum_titlebar_topic).setVisibility(View.GONE);
		}
		else
		{
			((TextView)titleBar.findViewById(R.id.subpage_forum_titlebar_category)).setText(watchingCategory);
			if (watchingTopic.length() > 0)
			{
				((TextView)titleBar.findViewById(R.id.subpage_forum_titlebar_topic)).setText("'" + watchingTopic + "'");
				titleBar.findViewById(R.id.subpage_forum_titlebar_topic).setVisibility(View.VISIBLE);
			}
			else
				titleBar.findViewById(R.id.subpage_forum_titlebar_topic).setVisibility(View.GONE);
		}
		
		// Every call in this class passes true.
		if (on)
		{
			titleBar.setVisibility(View.VISIBLE);
			titleBar.invalidate();
		}
		else
		{
			titleBar.setVisibility(View.GONE);
			titleBar.invalidate();
		}
		} catch (Exception e)
		{
			// Any lookup failure hides the whole bar.
			titleBar.setVisibility(View.GONE);
		}
	}
	
	void SetSpinner(int totalItems, int ipp)
	{
		try {
			// This is integer division, so an ipp of 0 throws and the catch hides the spinner.
			// With 20 items at 20 per page, totalItems is not above ipp, so the spinner is hidden.
			totalPages = totalItems / ipp;
			// The spinner shows when there is more than one page, a part page included. For
			// example, 45 items at 20 per page gives 2 full pages plus 1 bonus page, listed as
			// "Page 1" to "Page 3".
			if (totalItems > ipp)
			{
				// Spinner Drop down elements
				List<String> list = new ArrayList<String>();
				int bonusPages = 0;
				if (totalItems % ipp > 0)
					bonusPages = 1;
				
				for (int p = 1; p <= (totalPages + bonusPages); p++)
					list.add("Page " + p);
		
				// Creating adapter for spinner
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
		 
				// Attaching data adapter to spinner
				forumSpinner.setAdapter(adapter);
				forumSpinner.setVisibility(View.VISIBLE);
				// Spinner positions are 0-based while onPage is 1-based, so page 3 is position 2.
				forumSpinner.setSelection(onPage - 1);

				forumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id)
					{
						// Choosing the page already shown does nothing, so a selection event for
						// the position set from onPage does not start another load. Choosing
						// position 2 while on page 1 sets onPage to 3 and reloads through Refresh.
						if ((position+1) != onPage)
						{
							onPage = position + 1;
							Refresh(null);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}

				});
			}
			else
				forumSpinner.setVisibility(View.GONE);
		} catch (Exception e)
		{
			forumSpinner.setVisibility(View.GONE);
		}
	}
}
