/*
 * Shows a home screen that lists the games from Data.GameList and starts the chosen game's
 * Activity for a result. onCreate sets the window options and the content view. onStart then calls
 * Start_Core, which creates the UI and Progress helpers, may log screen metrics on a background
 * task, and calls Setup_GamesList to inflate one row per game into the main layout. Tapping a row
 * opens a three-button dialog, and only its "Play Game" choice reaches Action_LoadGame. Sign-in
 * results only reset the sign-in flags in onActivityResult.
 */
package com.mivoria;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Core extends Activity implements OnClickListener {

	RelativeLayout layout_Core_Main;
    UI ui;
    Progress progress;
    boolean coreHasStarted = false;
    boolean loggingEnabled = false;
    /**
     * Set once the sign-in buttons have this Activity as their listener, so repeated
     * Setup_GamesList calls register them only once.
     */
    boolean buttonsSetup = false;
    int maxGames = 6;
    
    private boolean mResolvingConnectionFailure = false;

    private boolean mAutoStartSignInflow = true;

    private boolean mSignInClicked = false;

    /**
     * Request code matched in onActivityResult. It must differ from every game request code in
     * Static, or a game's result would reset the sign-in flags.
     */
    private static int RC_SIGN_IN = 9001;
    

    
	/**
	 * Must run after setContentView, because layout_Core_Main is looked up in the content view. ui
	 * and progress are created here, before any row exists that could be tapped.
	 */
	void Start_Core(){
		if (loggingEnabled) {
			new Logging().execute();
	  	};
	  	
	    ui = new UI(this);
	    progress = new Progress(this);
	    
	    layout_Core_Main = (RelativeLayout) findViewById(R.id.mivoria_core_main);
	    
	    Setup_GamesList();
    }
	
	
	/**
	 * Writes the Screen metrics to the debug log off the main thread. Nothing is returned or shown
	 * on screen.
	 */
	private class Logging extends AsyncTask<String, Void, Void> {
		 
		 protected void onPreExecute(){
			 
		 }

		@Override
		protected Void doInBackground(String... urls) {
			// trying to prepare a looper !
			try {
				// Looper.prepare throws if the thread already has a Looper, which can happen when
				// AsyncTask reuses a pool thread, so that exception is ignored.
				Looper.prepare();					
			} catch (Exception e) {

			}

			Log.d(R.string.app_name + "", "Device Size: " + Screen.Size(Core.this));
			Log.d(R.string.app_name + "", "Device Width: " + Screen.Width(Core.this));
			Log.d(R.string.app_name + "", "Device Height: " + Screen.Height(Core.this));
			Log.d(R.string.app_name + "", "Device Density DPI: " + Screen.DensityDPI(Core.this));
			Log.d(R.string.app_name + "", "Device Density: " + Screen.Density(Core.this));
			Log.d(R.string.app_name + "", "Device Density (Readable): " + Screen.Readable_Density(Screen.DensityDPI(Core.this)));
			Log.d(R.string.app_name + "", "Device XDPI: " + Screen.XDPI(Core.this));
			Log.d(R.string.app_name + "", "Device YDPI: " + Screen.YDPI(Core.this));
			return null;
		}
		
		protected void onPostExecute(Void result){
			
		}
   }
	
	
	
	/**
	 * Builds the list in a freshly inflated layout and only then replaces the main layout's
	 * children. An exception while reading any game therefore leaves the previous content in place
	 * and is only logged.
	 */
	void Setup_GamesList(){
		try {
			RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.core_gameslist, null);
			
			LinearLayout linear = (LinearLayout) layout.findViewById(R.id.mivoria_core_gameslist_scroll_linear);
			
			JSONArray gArr = Data.GameList();
			for (int i=0;i<gArr.length();i++){
				RelativeLayout rlay = (RelativeLayout) getLayoutInflater().inflate(R.layout.core_gameslist_row, null);
				// Row ids are the list indexes 0, 1, 2 and so on, in GameList order, not the game
				// request codes.
				rlay.setId(i);
				
				ImageView icon = (ImageView) rlay.findViewById(R.id.mivoria_core_gameslist_row_icon);
				TextView title = (TextView) rlay.findViewById(R.id.mivoria_core_gameslist_row_title);
				TextView desc = (TextView) rlay.findViewById(R.id.mivoria_core_gameslist_row_description);
				
				// Declared final so that the click listeners below capture this row's own game
				// object.
				final JSONObject game = gArr.getJSONObject(i);
				@SuppressWarnings("deprecation")
				Drawable img = getResources().getDrawable(((Integer)game.get("icon")).intValue());
				icon.setBackgroundDrawable(img);
				
				title.setText(game.getString("name"));
				desc.setText(game.getString("description"));
				rlay.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
				    		@Override
				    		public void onClick(DialogInterface dialog, int which) {
				    			dialog.dismiss();
				    			Action_LoadGame(game);
				    		}
				    	};
				    	DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
	    		    		@Override
	    		    		public void onClick(DialogInterface dialog, int which) {
	    		    			dialog.dismiss();
	    		    			
	    		    		}
	    		    	};
						DialogInterface.OnClickListener neutral = new DialogInterface.OnClickListener() {
	    		    		@Override
	    		    		public void onClick(DialogInterface dialog, int which) {
	    		    			dialog.dismiss();
	    		    			
	    		    		}
	    		    	};
				    	
				    	// Only the listener passed beside "Play Game" loads the game; the
				    	// listeners beside the other two labels just dismiss the dialog.
				    	ui.Message_WithListeners("MivoRia Game", "Choose what you would like to do next with this game", -1, "Achievements", negative, "Play Game", positive, "Leaderboards", neutral);
						
					}
				});
				
				linear.addView(rlay);
			};
			
			layout_Core_Main.removeAllViews();
			layout_Core_Main.addView(layout);
			
		} catch (Exception e) {
			Log.d("DSM", "Error: " + e.getMessage());
		} finally {
			// finally runs even when building the list failed, so the sign-in buttons in the core
			// layout still get their listener.
			if (!buttonsSetup){
				findViewById(R.id.sign_in_button).setOnClickListener(this);
		        findViewById(R.id.sign_out_button).setOnClickListener(this);
		        buttonsSetup = true;
			}
		}
	}


	
	@Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        
        // Game results also arrive here under their own request codes and are not acted on; only
        // the sign-in request resets the flags.
        if(requestCode == RC_SIGN_IN){
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            
        }
    }
	
	
	
	/**
	 * "mivoriaClass" must be an Activity Class and "mivoriaId" an Integer used as the request code.
	 * Any failure is swallowed and no game starts.
	 */
	void Action_LoadGame(JSONObject game){
		// The spinner is shown and then dismissed as soon as startActivityForResult returns, which
		// happens before the game Activity appears.
		progress.Start("Please Wait...");
		
		Intent i = new Intent();
		
		try {
			// The Class object is available because GameList keeps it in memory inside the
			// JSONObject.
			i.setClass(Core.this, (Class<?>) game.get("mivoriaClass"));
			startActivityForResult(i, ((Integer)game.get("mivoriaId")).intValue());
	    } catch (Exception e) {
	    }
		
		progress.Stop();
	}


	@Override
	public void onClick(View v) {
		
	}
	
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Allows every operation on the main thread, including disk and network access, for this
		// thread from here on.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// requestWindowFeature must come before setContentView below, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Core.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		
		// The theme is set before setContentView so that the inflated views take AppTheme.
		setTheme(R.style.AppTheme);
		setContentView(R.layout.core);
		
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public void onStart() {
        super.onStart();
        // Runs on the first start and on every later onStart while coreHasStarted stays false,
        // rebuilding the list each time.
        if(!coreHasStarted){
            Start_Core();
        }
	}
		
	
	@Override
	protected void onStop() {
        super.onStop();
        

        
    }
	
	
	@Override
	public void onResume() {
		super.onResume(); 
	    
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	
	public boolean onKeyDown(int key, KeyEvent event) {
	    boolean result = true;

	    switch(key){
	     
	    	// Back finishes this Activity and returns true to consume the key. Every other key
	    	// keeps the default handling and its result.
	    	case KeyEvent.KEYCODE_BACK:
	    		finish();
	    		break;
	    	 
	        default:
	            result = super.onKeyDown(key, event);
	            break;
	    }

	    return result;
	}

}
