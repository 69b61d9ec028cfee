/*
 * Base activity for the app's screens. onCreate sets the window flags, loads the shared page
 * layout and fills the static helpers. The first onStart then runs Start, which looks up the page
 * views, builds one of three action bars and calls the Run_Callbacks and Run_FirstRunLogic hooks
 * that subclasses override. Two settings made before onStart shape the page: SetPageType picks the
 * options menu and the Main-only behaviour, and SetAsSubPage swaps the slide-out left menu for a
 * back bar with a title. Lifecycle calls are forwarded to the State singleton, which is pointed at
 * this activity in onCreate and on every resume.
 */
package com.cyvotro.templates;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cyvotro.Progress;
import com.cyvotro.R;
import com.cyvotro.State;
import com.cyvotro.helpers.Constants;
import com.cyvotro.helpers.Logic;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Navigate.PageList;
import com.cyvotro.helpers.Reader;
import com.cyvotro.helpers.Tasks;

/**
 * The deprecated calls used here include Resources.updateConfiguration in adjustFontScale.
 */
@SuppressWarnings("deprecation")
public class Page extends AppCompatActivity  implements ActivityCompat.OnRequestPermissionsResultCallback
{
	
	public String pageTitle = "";
	/**
	 * Stays PageNotFound until SetPageType is called; onNewIntent, onResume, onCreateOptionsMenu
	 * and Load_ActionBar all branch on it.
	 */
	public Navigate.PageList pageType = Navigate.PageList.PageNotFound;
	/**
	 * Cleared by Perform_LogOut; nothing in this class sets it to true.
	 */
	public boolean didFirstRun = false;
	public boolean isLoggedIn = false;
	public boolean isWaitingLogin = false;
	/**
	 * Keeps Start to one run per instance: it turns true only when Start finishes without an
	 * exception escaping.
	 */
	public boolean isPageLoaded = false;
	public boolean isRightMenuOpen = false;
	/**
	 * Flipped only by Logic_LeftMenu; the back key, menu clicks and log-out read it to decide
	 * whether to close the menu first.
	 */
	public boolean isLeftMenuOpen = false;
	/**
	 * Set by SetAsSubPage. It selects the back-bar layout, skips building the left menu, and makes
	 * the back key call Back().
	 */
	public boolean isSubPage = false;
	public boolean isFromNotif = false;
	
	/**
	 * These are static, so every Page's onCreate overwrites them for all instances. Start and
	 * Load_ActionBar read whatever the most recent onCreate left, which need not be this page's
	 * own.
	 */
	public static LayoutInflater inflater;
	public static Intent parentIntent;
	public static Progress progress;
	public static Tasks parentTasks;
	
	/**
	 * Found in Load_Core and null until Start has run; Show_Overlay, Perform_LogOut and onDestroy
	 * rely on them.
	 */
	public PageUI page;
	public PageBodyUI pageBody;
	public StatsBar statsbar;
	public Menu menu;
	public ScrollView pageScrollBody;
	public BottomPanel bottomPanel;
	public BadConnect badConnect;
	public SwipeRefresh swipeRefresh;
	public Overlay overlay;
	
	/**
	 * Filled in Load_ActionBar from whichever bar layout was inflated. actionMenu and actionLogo
	 * are null on sub pages, actionBack and actionTitle on top-level pages, and neither pair is
	 * set on the login bar.
	 */
	public ActionBar actionBar;
	public AppCompatImageView actionMenu;
	public AppCompatImageView actionLogo;
	public AppCompatImageView actionBack;
	public AppCompatTextView actionTitle;
	
	@Override
	protected void attachBaseContext(Context base) 
	{
		super.attachBaseContext(base);
	    // Runs as soon as the base context is attached, so the extra dex files are installed
	    // before onCreate runs.
	    MultiDex.install(this);
	}
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) 
    ////////////////////////////////////////////////////////
    {   	
    	try
		{
			// Permits every operation on this thread, so disk or network work done here is not
			// flagged by StrictMode.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			
	 		// Must come before setContentView, because window features cannot be requested once
	 		// content has been added.
	 		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	        
	        
	        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	        this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	        super.onCreate(savedInstanceState);		
	        setTheme(R.style.AppTheme);
	        setContentView(R.layout.page);
	        
	        // Refreshed on every onCreate; see the note on the static fields.
	        parentIntent = this.getIntent();	
	        inflater = this.getLayoutInflater();
	        progress = new Progress(this);
	        parentTasks = new Tasks();
	        
	        // The first call creates the singleton if needed, and the next two point it at this
	        // activity for context and location.
	        State.instance();
	        State.instance().SetContext(this);
	        State.instance().SetLocation(this, this);
		}
		catch(Exception ex)
		{
			// A failure here leaves the page partly set up; the user sees error 000, and onStart
			// still calls Start afterwards.
			Message.Show(this, "CyvoTro", "An Error Occurred (000): " + ex.getMessage(), -1);
		}
    }    
	
	@Override 
    protected void onNewIntent(Intent intent)
	///////////////////////////////////////////
	{
		super.onNewIntent(intent);

		// Only the Main page survives a new intent; any other page closes instead of reloading.
		if(pageType != PageList.Main)
			finish();
	}
	
	@Override 
    public void onConfigurationChanged(Configuration newConfig)
	//////////////////////////////////////////////////////////////
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override 
    public void onSaveInstanceState(Bundle savedInstanceState)
	//////////////////////////////////////////////////////////////
	{	
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override 
    public void onRestoreInstanceState(Bundle savedInstanceState)
	//////////////////////////////////////////////////////////////
	{
	 	super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override 
	protected void onStart()
	{
		super.onStart();

		// Start runs on the first onStart only; later restarts just notify State.
		if(isPageLoaded == false)
		{
			Start();
		}
		
		State.instance().onStart();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		State.instance().onPause();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		State.instance().onStop();
	}

	@Override 
    protected void onResume()
	////////////////////
    {
        super.onResume();

		try
		{
			// The Main page starts a Perform_Update task on every resume, including the first one.
			if(pageType.equals(PageList.Main))
			{
				parentTasks.new Perform_Update(this).execute();
			}

			// Re-pointing State here makes the page coming back to the front its current context
			// again after another Page had taken it.
			State.instance().SetContext(this);
			State.instance().onResume();
		}
		catch(Exception ignored) { }
    }
	
	@Override 
	protected void onDestroy()
	/////////////////////////
	{
		super.onDestroy();
		State.instance().onDestroy();

		// All steps share one try. If menu is null because Start never ran, the exception is
		// swallowed and the later views keep their children.
		try
		{
			actionBar = null;
			actionMenu = null;
			actionLogo = null;
			actionBack = null;
			actionTitle = null;
			menu.removeAllViews();
			swipeRefresh.removeAllViews();
			overlay.removeAllViews();
			badConnect.removeAllViews();
			bottomPanel.removeAllViews();
		}
		catch (Exception ignored) { }
	}
	
	@Override 
    public boolean onCreateOptionsMenu(android.view.Menu menu)
	//////////////////////////////////////////////////////////////
	{  
		 MenuInflater inflater = getMenuInflater();
			    		    		
		 // Two passes: the first switch inflates a page-specific menu, and key then picks a shared
		 // sub menu appended after it. Cases that set no key keep 0 and get menu_sub. For example,
		 // Achievements gets menu_achievements plus menu_sub, Settings gets menu_settings plus
		 // menu_settings_sub, and Login, FAQ and Main get only their own sub menu.
		 int key = 0;
		 
		 switch(pageType)
		 {
			 case Surveys: key = 0; inflater.inflate(R.menu.menu_surveys, menu); break;
			 case Login: key = -1; break;
			 case Settings: key = 2; inflater.inflate(R.menu.menu_settings, menu); break;
			 case Support: key = 3; inflater.inflate(R.menu.menu_support, menu); break;
			 case FAQ: key = 4; break;
			 case Achievements: inflater.inflate(R.menu.menu_achievements, menu); break;
			 case Shoutbox: inflater.inflate(R.menu.menu_shoutbox, menu); break;
			 case Messages: inflater.inflate(R.menu.menu_messages, menu); break;
			 case Invite: inflater.inflate(R.menu.menu_invite, menu); break;
			 case Orders: inflater.inflate(R.menu.menu_orders, menu); break;
			 case Friends: inflater.inflate(R.menu.menu_friends, menu); break;
			 case BalanceHistory: inflater.inflate(R.menu.menu_history, menu); break;
			 case Cart: inflater.inflate(R.menu.menu_cart, menu); break;
			 case Main: key = 1; break;
			 case SUAEarn: inflater.inflate(R.menu.menu_suaearn, menu); break;
			 default: key = 0;
		 }
		 
		 switch(key)
		 {
			 case -1: inflater.inflate(R.menu.menu_login_sub, menu); break;
			 case 0: inflater.inflate(R.menu.menu_sub, menu); break;
			 case 1: inflater.inflate(R.menu.menu_main_sub, menu); break;
			 case 2: inflater.inflate(R.menu.menu_settings_sub, menu); break;
			 case 3: inflater.inflate(R.menu.menu_support_sub, menu); break;
			 case 4: inflater.inflate(R.menu.menu_faq_sub, menu); break;
			 default: break;
		 }
				
		 return true;  
	}  
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)  
	//////////////////////////////////////////////////////
	{  	
		try
		{
		    switch (item.getItemId())  
		    {  
			    // Opened for a result, so an Exit there reaches this page too.
			    case R.id.options_settings: Navigate.Load_Page(this, this, Navigate.PageList.Settings, true); break;				    
			    case R.id.options_support: Navigate.Load_Page(this, this, Navigate.PageList.Support, true); break;
			    case R.id.options_tc: Navigate.Load_Page(this, this, Navigate.PageList.TermsConditions, false); break;
			    case R.id.options_privacy: Navigate.Load_Page(this, this, Navigate.PageList.Privacy, false); break;
			    case R.id.options_exit: Navigate.Load_Page(this, this, Navigate.PageList.Exit, false); break;
			    case R.id.options_faq:Navigate.Load_Page(this, this, Navigate.PageList.FAQ, true); break;				    
			    case R.id.options_logout: LogOut(false); break;

			    // Both the system home button and the custom back id fall through to Back().
			    case android.R.id.home:
				case R.id.actionbar_back: Back(); break;

				default: break;
		    }  
		}
		catch(Exception ignored) { }

	    // super is called for every item, handled or not, and its result is returned.
	    return super.onOptionsItemSelected(item);  
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	////////////////////////////////////////////////////////
	{
		// On a top-level page, back closes an open left menu first and otherwise goes home; on a
		// sub page it runs Back(). Every key returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			if(!isSubPage)
			{		    	
		    	if(isLeftMenuOpen == true)
		    	{
		    		Logic_LeftMenu();
		    	}
		    	else
		    	{
		    		Navigate.Home(this);
		    	}
			}
			else
			{
				Back();
			}
		 }
							
		 return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			// Location permission request
			case 9004:
				{
					// An empty result array, which is what an interrupted request delivers, counts
					// as a refusal.
					if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						Message.Show(this, "Permissions", "Thank you for enabling location services (GPS). This will help us bring you even more surveys and earning opportunities!", -1);

						State.instance().SetLocationPermission(true);
						// Location is requested again now that the permission has been granted.
						State.instance().SetLocation(this, this);
					}
					else
					{
						Message.Show(this, "Permissions", "You have chosen to disable location services (GPS) for this app. You can enable this setting again later in your devices 'Settings' page.", -1);

						State.instance().SetLocationPermission(false);
					}
				}
				break;

			// Read contacts permission request
			case 9005:
				{
					if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						Message.Show(this, "Permissions", "Thank you for granting read contacts permission. You can now try your request again.", -1);
					}
					else
					{
						Message.Show(this, "Permissions", "You have chosen to disable reading contacts for this app. You can enable this setting again later in your devices 'Settings' page.", -1);
					}
				}
				break;

			// Any other request code is only logged.
			default: Log.d("DSM", "Location RequestCode Not Found: " + requestCode); break;
		}
	}
	
	protected void Start() 
	////////////////////
	{
		try
		{
			// parentIntent is static, so this flag comes from the intent of the Page created most
			// recently.
			isFromNotif = parentIntent.getBooleanExtra(Constants.notif_flag, false);
			
			// Views are loaded first, then the action bar, then the subclass hooks, which can rely
			// on both. The hooks are the only steps without their own try, so an exception there
			// leaves isPageLoaded false and the next onStart runs Start again.
			Load_Core();
			Load_ActionBar();
			Run_Callbacks();
			Run_FirstRunLogic();
			
			isPageLoaded = true;
		}
		catch(Exception ignored) { }
	}
	
	public void Load_Core()
	////////////////////////
	{
		try
		{		
			page = (PageUI) findViewById(R.id.page);
			pageBody = (PageBodyUI) page.findViewById(R.id.page_body);
			statsbar = (StatsBar) page.findViewById(R.id.page_statsbar);
			menu = (Menu) page.findViewById(R.id.page_leftmenu);
			bottomPanel = (BottomPanel) findViewById(R.id.bottompanel);
			swipeRefresh = new SwipeRefresh(this);
			swipeRefresh.Create(this, this, pageBody, false);
			overlay = (Overlay) findViewById(R.id.page_overlay);
			// Loading and then hiding at once keeps the overlay invisible until Show_Overlay is
			// called.
			overlay.Load();
			overlay.Hide();
			badConnect = (BadConnect) findViewById(R.id.page_badconnect);
				
			// Sub pages stop here: no left menu is built and the profile dropdown setting is not
			// applied. menu is still assigned above, and onDestroy uses it.
			if(isSubPage)
			{
				return;
			}
			
			menu.Create(inflater);
		}
		catch(Exception ex)
		{
			// A failed lookup is logged and returns, which skips the menu and dropdown steps.
			Log.d("DSM", "Page Load Core Error: " + ex.getMessage());
			return;
		}

		try
		{
			// An absent setting reads as true, so the dropdown shows unless it has been switched
			// off.
			if(Reader.Read_Boolean(this, Constants.storage_settings_toggleprofile, true))
			{
				LinearLayout l = (LinearLayout) menu.findViewById(R.id.menu_profile_dropdown);
				l.setAlpha(1.0f);
				l.setVisibility(View.VISIBLE);
			}

		}
		catch(Exception ignored) { }

		try
		{
			if(Reader.Read_Boolean(this, Constants.storage_settings_toggleprofile, true))
			{
				LinearLayout l = (LinearLayout) menu.findViewById(R.id.menu_profile_dropdown);
				l.setAlpha(1.0f);
				l.setVisibility(View.VISIBLE);
			}

		}
		catch(Exception ignored) { }
	}

	void Load_ActionBar()
	//////////////////////
	{
		try
		{
			actionBar = getSupportActionBar();

			// On API 21 and up the separate shadow view is hidden.
			if(Build.VERSION.SDK_INT >= 21)
			{
				findViewById(R.id.shadow).setVisibility(View.GONE);
			}

			if(isSubPage)
			{
				// There are three bars: the login sub page, other sub pages with a back arrow and
				// title, and top-level pages with a menu button and logo.
				if(pageType == PageList.Login)
				{
					ViewGroup actionBarLayout = (ViewGroup) inflater.inflate(R.layout.actionbar_login, null);

					// setCustomView attaches the inflated layout to the Toolbar, so getParent()
					// below returns that Toolbar only after this call. Zero insets let the custom
					// view span the full width.
					actionBar.setCustomView(actionBarLayout);
					actionBar.setDisplayHomeAsUpEnabled(false);
					actionBar.setDisplayShowTitleEnabled(false);
					actionBar.setDisplayShowCustomEnabled(true);
					((Toolbar)actionBarLayout.getParent()).setContentInsetsAbsolute(0, 0);

					actionBar.show();
				}
				else
				{
					ViewGroup actionBarLayout = (ViewGroup) inflater.inflate(R.layout.actionbar_sub, null);

					actionBar.setCustomView(actionBarLayout);
					actionBar.setDisplayShowHomeEnabled(false);
					actionBar.setDisplayShowTitleEnabled(false);
					actionBar.setDisplayShowCustomEnabled(true);
					actionBar.setHomeButtonEnabled(false);
					Toolbar parent = ((Toolbar)actionBarLayout.getParent());
					parent.setContentInsetsAbsolute(0, 0);
					parent.setFitsSystemWindows(true);

					actionBack = (AppCompatImageView) findViewById(R.id.actionbar_back);
					actionTitle = (AppCompatTextView) findViewById(R.id.actionbar_title);
					// pageTitle comes from SetAsSubPage, which must be called before onStart for
					// the title to appear.
					actionTitle.setTypeface(State.instance().GetFont());
					actionTitle.setText(pageTitle);

					// The arrow and the title both go back.
					actionBack.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Back();
						}
					});

					actionTitle.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Back();
						}
					});

					actionBar.show();
				}
			}
			else
			{
				ViewGroup actionBarLayout = (ViewGroup) inflater.inflate(R.layout.actionbar, null);

				actionBar.setCustomView(actionBarLayout);
				actionBar.setDisplayShowHomeEnabled(false);
				actionBar.setDisplayShowTitleEnabled(false);
				actionBar.setDisplayShowCustomEnabled(true);
				actionBar.setHomeButtonEnabled(false);
				Toolbar parent = ((Toolbar)actionBarLayout.getParent());
				parent.setContentInsetsAbsolute(0, 0);
				parent.setFitsSystemWindows(true);

				actionMenu = (AppCompatImageView) findViewById(R.id.actionbar_menu);
				actionLogo = (AppCompatImageView) findViewById(R.id.actionbar_logo);

				// The menu button and the logo both toggle the left menu.
				actionMenu.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Logic_LeftMenu();
					}
				});

				actionLogo.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Logic_LeftMenu();
					}
				});

				actionBar.show();
			}
		}
		catch(Exception ex)
		{
			// Errors are logged and the rest of the bar setup is skipped. getSupportActionBar
			// returns null when the theme has no action bar, and that also ends up here.
			Log.d("DSM", "Page Load Actionbar Error: " + ex.getMessage());
		}
	}
	
	/**
	 * Empty hook for subclasses, called once from Start after the views and bar exist.
	 */
	protected void Run_Callbacks()
	///////////////////////////////
	{
		
	}
	
	/**
	 * Empty hook for subclasses, called from Start and again on every Refresh.
	 */
	protected void Run_FirstRunLogic()
	///////////////////////////
	{	
		
	}
	
	// Default Interfaces
	
	public void Refresh()
	/////////////////////
	{
		// Refresh and SwipeRefresh only rerun the first-run hook, so a subclass's loading logic
		// must cope with running more than once.
		Run_FirstRunLogic();
	}
	
	public void SwipeRefresh()
	//////////////////////////
	{
		Refresh();
	}		
	
	public void Back()
	//////////////////
	{	
		Navigate.Back(this);
	}
	
	public void Show_Overlay()
	////////////////////////
	{
		// Needs Start to have run first: actionBar and overlay are null before then.
		actionBar.hide();
		overlay.Show();
	}
	
	public void Hide_Overlay()
	////////////////////////
	{	
		actionBar.show();
		overlay.Hide();
	}
	
	/**
	 * Nothing in this class changes it, so closing the menu always slides the logo back to x = 0.
	 */
	int logoOriginalX = 0;
	
	void Logic_LeftMenu()
	/////////////////
	{
		if(!isSubPage)
		{
			// The whole toggle does nothing on sub pages, where actionMenu and actionLogo are
			// never set.
			int slide = getResources().getInteger(R.integer.actionbar_logo_slide); 
			
			if(isLeftMenuOpen == true)
				isLeftMenuOpen = false;
			else
				isLeftMenuOpen = true;
				
			if(isLeftMenuOpen)
			{
				// getInteger returns an int, so the button's scale is a whole number; the logo
				// moves right by slide pixels.
				actionMenu.animate().scaleX(getResources().getInteger(R.integer.actionbar_button_slide_scale));
				actionLogo.animate().translationX(slide);
			}
			else
			{							
				actionMenu.animate().scaleX(1.0f);
				actionLogo.animate().translationX(logoOriginalX);
			}
		
			// The menu view receives the new state after the flag has flipped.
			menu.Logic(isLeftMenuOpen, page);
		}
	}
	
	public void LeftMenuClick(View view)
	////////////////////////////////////
	{
		try
		{
			// On a sub page, any click here closes the activity. On a top-level page it only
			// closes an open menu, and only when the keep-menu-open setting (default false) is
			// off.
			if(isSubPage)
			{
				finish();
			}
			else
			{
				if(isLeftMenuOpen)
				{
					if(!Reader.Read_Boolean(this, Constants.storage_settings_keepmenuopen, false))
					{
						Logic_LeftMenu();
					}
				}
			}
		}
		catch(Exception ignored) { }
	}
	
	public void Dropdown_Click(View view)
	/////////////////////////////////////
	{
		try
		{
			menu.Dropdown(view);
		}
		catch(Exception ex)
		{
			Log.d("DSM", "Dropdown Click Error: " + ex.getMessage());
		}
	}
	
	public void MenuLink_Click(View view)
	/////////////////////////////////////
	{
		// Clicks are ignored while the menu is closed. With the menu open, it closes first unless
		// kept open, then navigates using the clicked view cast to Button. A view that is not one
		// throws, and the click is dropped.
		if(isLeftMenuOpen)
		{
			try
			{
				if(!Reader.Read_Boolean(this, Constants.storage_settings_keepmenuopen, false))
				{
					Logic_LeftMenu();
				}

				Navigate.Load_Page(this, this, (Button) view, true);
			}
			catch(Exception ignored)
			{
				return;
			}
		}
	}

	/**
	 * Empty here, as are BottomPanel_Click and GroupButtonClick; subclasses can override them.
	 */
	public void HorizontalButtonClick(View view)
	////////////////////////////////////////
	{
		return;
	}

	public void UpdateAvatar(View view)
	///////////////////////////////////
	{
		try
		{
			// The picked image comes back to onActivityResult under
			// Constants.requestCode_UpdateAvatar, which this class does not override.
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, Constants.requestCode_UpdateAvatar);
		}
		catch(Exception ex)
		{
			Message.Show(this, "Update Avatar", "There was a problem updating your avatar: " + ex.getMessage(), -1);
		}
	}
	
	public void BottomPanel_Click(View view)
	////////////////////////////////////////
	{
		
	}

	public void GroupButtonClick(int selected)
	////////////////////////////////////
	{
		return;
	}
	
	public void LogOut(final boolean overrideMessage)
	//////////////////////////////////////////////////////
	{
		try
		{
			// true skips the confirmation dialog and logs out at once, leaving the menu handling
			// to Perform_LogOut.
			if(overrideMessage)
			{
				Perform_LogOut();
				return;
			}

			DialogInterface.OnClickListener onYes = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Closing here flips isLeftMenuOpen to false, so the same check in
					// Perform_LogOut does not toggle the menu back open.
					if(isLeftMenuOpen)
					{
						Logic_LeftMenu();
					}

					Perform_LogOut();
				}
			};

			DialogInterface.OnClickListener onNo = new DialogInterface.OnClickListener() 
			{		
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();		
				}
			};

			Message.Show_WithListeners(this, "Log Out", "Are you sure you would like to log out? If you choose to continue, you will need to log in again the next time you use the app.", R.drawable.icon_warning, "Yes, Continue", onYes, "No, Cancel", onNo, null, null);
		}
		catch(Exception ex) 
		{
			Log.d("DSM", "Log Out Error: " + ex.getMessage());
			return;
		}
	}		
	
	public void Perform_LogOut()
	{			
		if(isLeftMenuOpen)
		{
			Logic_LeftMenu();
		}
		
		// Order: the menu is closed, the first-run flag cleared, the body faded, the stored
		// authorization erased, then the LogOut page is loaded and the progress indicator stopped
		// last.
		didFirstRun = false;
		pageBody.animate().alpha(0.0f);
		Logic.Erase_Authorization(this.getApplicationContext());
		Navigate.Load_Page(this, this, Navigate.PageList.LogOut, true);

		progress.Stop();
	}
	
	public void SetPageType(Navigate.PageList page)
	///////////////////////////////////////////////
	{
		// Must run before onStart, since Start and onCreateOptionsMenu read the type.
		pageType = page;
	}
	
	public void SetAsSubPage(String pageTitle)
	//////////////////////////////////////////
	{
		// Must run before onStart so that Load_Core and Load_ActionBar see the sub-page flag and
		// the title.
		this.pageTitle = pageTitle;
		isSubPage = true;
	}

	public void adjustFontScale(Configuration configuration)
	/////////////////////////////////////////////////////////
	{
		try
		{
			// Caps the font scale at 1.3 and leaves smaller scales alone. For example, scale 1.5
			// on density 2.0 becomes 1.3, giving a scaledDensity of 2.6. This class never calls
			// it, so callers pass in the configuration to adjust.
			if (configuration.fontScale > 1.3)
			{
				 configuration.fontScale = 1.3f;
				 DisplayMetrics metrics = getResources().getDisplayMetrics();
				 WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				 wm.getDefaultDisplay().getMetrics(metrics);
				 metrics.scaledDensity = configuration.fontScale * metrics.density;
				 getBaseContext().getResources().updateConfiguration(configuration, metrics);
			}
		}
		catch(Exception ignored) { }
	}
}
