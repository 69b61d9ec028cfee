package com.cyvotro.pages;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotro.R;
import com.cyvotro.helpers.Logic;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Tasks;
import com.cyvotro.helpers.UI;
import com.cyvotro.templates.Page;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows either the cart or the wishlist in one page; onType picks which, and the cart task's JSON
 * result fills cartBody.
 */
public class Cart extends Page {

	/**
	 * Declare main variables
	 */
	JSONArray cartArray;
	LinearLayout cartBody; 
	MenuItem toggleButton;
	boolean didFirstRun = false;
	public boolean isLoggedIn = false;
	/**
	 * Only 0 and 1 are used; Toggle_Click flips between them and Refresh reads it to choose the
	 * title, icon and request.
	 */
	int onType = 0; // 0: cart, 1: wishlist
	
	//////////////////////////////////////////////////////////////////////////////
	// Cart
	//////////////////////////////////////////////////////////////////////////////
	@Override
	protected void Start() 
	{
		// Set Page Variables
		SetPageType(Navigate.PageList.Cart); // Sets the tag and page type
		SetAsSubPage("My Cart"); // Set the action bar title
		
		// Run Super Class Start Page
		super.Start(); // Runs the Page class Start_Page method.
		
		// Inflate main page layout
		RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.subpage_cart, null); // Inflate the main layout
		cartBody = (LinearLayout)layout.findViewById(R.id.subpage_cart_scroll_body);
		
	}
	
	/**
	 * Run callbacks
	 */
	@Override
	public void Run_Callbacks()
	{
		// On success the third argument carries the JSON array text of the items, not an error,
		// and goes straight to Load_Cart.
		parentTasks.setCartCompleteListener(new Tasks.CartListener() // when the cart completes its tasks
			{
				@Override
				public void didFinish(Exception e, boolean success, String result) // when the tasks are finished
				{
					if(success == true)
						Load_Cart(result);
					else
					{
						progress.Stop();
						Message.Show(Cart.this, "CyvoTro", "There was a problem loading your cart: " + result, -1);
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
		// Asks for the list onType shows: the cart (true) at first, the wishlist after a toggle.
		try{
			// Start loading dialog
			progress.Start(this, "", "Loading Cart...");
			
			// Start executing cart task
			parentTasks.new Perform_Cart(getApplicationContext(), onType == 0).execute();
		} catch(Exception e) {
			// Any failure while starting the first load shows the message and closes the page.
			Message.Show(this, "CyvoTro", "There was a problem loading this page. Please notify administrator of this issue.", -1);
			this.finish();
		}
	}

	// create the options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item 0 of the menu is taken as the cart/wishlist cycle item; Refresh relies on
		// toggleButton, so it must run after this.
		super.onCreateOptionsMenu(menu);
		
		// Get the toggle button
		toggleButton = menu.getItem(0);
		
		return true;
	}
	
	// select a menu item
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		
		if(item.getItemId() == R.id.options_cart_cycle)
		{
			Toggle_Click(); // Toggle between showing cart and showing wishlist
			handled = false;
		}
		else
			handled = super.onOptionsItemSelected(item);
		
		return handled;
	}
	
	/**
	 * When an activity exits
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Update layout inflater and run callbacks
		inflater = getLayoutInflater();
		Run_Callbacks();

		// Stop the dialog
		progress.Stop();
	}
	
	/**
	 * Called when the cycle button is toggled
	 */
	public void Toggle_Click()
	{
		if(onType == 0) // if on cart and we click, show wishlist
			onType = 1;
		else
			onType = 0;
		
		Refresh(null);
	}
	
	/**
	 * Refresh method (reruns cart/wishlist)
	 * @param view
	 */
	public void Refresh(View view)
	{
		// Clears the current list first so items from the other mode do not stay on screen while
		// the new one loads.
		cartBody.removeAllViews();
		
		if(onType == 0)
		{
			actionTitle.setText("My Cart");
			toggleButton.setIcon(getResources().getDrawable(R.drawable.icon_cycle));
			toggleButton.setTitle("Show Wishlist");
			progress.Start(this, "", "Loading Cart...");
			// true requests the cart and false the wishlist, the same pairing used by the first
			// run.
			parentTasks.new Perform_Cart(this, true).execute();
		}
		else
		{
			actionTitle.setText("My Wishlist");
			toggleButton.setIcon(getResources().getDrawable(R.drawable.icon_cycle_reverse));
			toggleButton.setTitle("Show Cart");
			progress.Start(this, "", "Loading Wishlist...");
			parentTasks.new Perform_Cart(this, false).execute();
		}
	}
	
	/**
	 * Load Cart
	 * @param result
	 */
	void Load_Cart(String result)
	{
		/*
		 * Prepare Cart
		 */
		try{
			// Get JSON Array from code
			cartArray = new JSONArray(result);
				
			// If the size of the array is greater than 0
			if(cartArray.length() > 0)
			{
				// Cleared again here because the first run reaches this point without going
				// through Refresh.
				cartBody.removeAllViews();
				new Load_Cart().execute();
			}
			else
			{
				// No task runs on the empty path, so the loading dialog is stopped here. The message
				// goes into the cart layout, which then takes the place of any earlier list.
				progress.Stop();
				cartBody.removeAllViews();
				
				if(onType == 0)
					UI.Add_EmptyArray(this, inflater, cartBody, "You have no items in your cart at this time.");
				else
					UI.Add_EmptyArray(this, inflater, cartBody, "You have no items in your wishlist at this time.");
				swipeRefresh.Add((ViewGroup) cartBody.getParent());
			}
		} catch(Exception e) {
			progress.Stop();
			Message.Show(this, "CyvoTro", "There was a problem loading your cart/wishlist: " + e.getMessage(), -1);
		}
	}
	
	/**
	 * Load Cart Asynctask
	 *
	 */
	public class Load_Cart extends AsyncTask<String, Void, Void>
	{
		/**
		 * Rows are collected in this detached layout and handed to swipeRefresh in one step once
		 * all are built.
		 */
		LinearLayout littleBody;
		
		@Override
		protected void onPreExecute()
		{
			// Set up the litte body layout
			littleBody = new LinearLayout(Cart.this);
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
			 * Loop through the cart array to format it and show it
			 */
			try
			{
				for(int i = 0; i < (cartArray.length()); i++)
				{
					// Keep the index for the UI thread
					final int index = i;
					
					// Views are only built and touched on the UI thread; the background thread
					// just queues one runnable per item.
					runOnUiThread(new Runnable() {
						@Override
						public void run() 
						{
							// An item missing any key is left out and the rest still show.
							try{
								// Get current item inside array
								JSONObject cartItem = cartArray.getJSONObject(index);
			
								// Inflate layout for cart object
								RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.subpage_cart_item, null);
								
								// Set up views for inflated layout
								TextView title = (TextView)layout.findViewById(R.id.subpage_cart_item_title);
								TextView desc = (TextView)layout.findViewById(R.id.subpage_cart_item_desc);
								TextView merchant = (TextView)layout.findViewById(R.id.subpage_cart_item_merchant);
								TextView date = (TextView)layout.findViewById(R.id.subpage_cart_item_date);
								ImageView icon = (ImageView)layout.findViewById(R.id.subpage_cart_item_icon);
								
								// Set the text for each textview
								title.setText(cartItem.getString("title"));
								desc.setText(Html.fromHtml("<b>Cost: <b>" + cartItem.getString("points") + " points"));
								merchant.setText(Html.fromHtml("<b>Merchant: <b>" + cartItem.getString("merchant_name")));
								
								// Only cart items carry a date; wishlist rows hide the date view.
								if(onType == 0)
									date.setText(Html.fromHtml("<b>Date: <b>" + Logic.Support_DateFromTimestamp(cartItem.getString("date")) + " " + Logic.Support_TimeFromTimeStamp(cartItem.getString("date"))));
								else
									date.setVisibility(View.GONE);
								
								// Start image icon load
								parentTasks.new Perform_GetImg(Cart.this, icon).execute(new String[] {cartItem.getString("small_img")});
								
								// Add the new layout
								littleBody.addView(layout);
							} catch(Exception e){}
						}
					});
				}
				
			} catch(Exception e){}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			// The item runnables were all queued on the main thread before doInBackground
			// returned, and this runs after them there, so littleBody is already full.
			swipeRefresh.Add(littleBody);
			progress.Stop();
		}
	}
}
