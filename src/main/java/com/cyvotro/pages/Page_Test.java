/*
 * Test activity that sets up its screen, stores a Progress, a Tasks, its starting Intent and a
 * LayoutInflater in static fields, and forwards lifecycle events to the State singleton. onCreate
 * fills the statics and registers this activity's context and location with State; each lifecycle
 * override calls super first and then the matching State method.
 */
package com.cyvotro.pages;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotro.Progress;
import com.cyvotro.R;
import com.cyvotro.State;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Tasks;

public class Page_Test extends AppCompatActivity
{
	/**
	 * Static, so every instance shares them and each onCreate overwrites the previous values.
	 */
	public static Progress progress;
	public static Tasks parentTasks;
	public static Intent parentIntent;
	public static LayoutInflater inflater;


	@Override protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			// permitAll lifts StrictMode thread checks, so disk or network work on the main thread
			// is not flagged.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

			// requestWindowFeature must run before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);

			super.onCreate(savedInstanceState);

			// -- set "general" use variables;
			setTheme(R.style.AppTheme);
			setContentView(R.layout.page_test);
			parentIntent = getIntent();
			inflater = getLayoutInflater();
			progress = new Progress(this);
			parentTasks = new Tasks();

			// -- State info;
			State.instance().SetContext(this);
			State.instance().SetLocation(this, this);
		}
		catch(Exception error)
		{
			Message.Show(this, "CyvoTro", "An error occurred: " + error.getMessage(), -1);
		}
	}
	@Override protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}
	@Override public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
	}
	@Override public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}
	@Override public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override protected void onStart()
	{
		super.onStart();
		State.instance().onStart();
	}
	@Override protected void onPause()
	{
		super.onPause();
		State.instance().onPause();
	}
	@Override protected void onStop()
	{
		super.onStop();
		State.instance().onStop();
	}
	@Override protected void onResume()
	{
		super.onResume();

		try
		{
			// The context is reset on each resume so State points at the activity now in front;
			// errors here are ignored.
			State.instance().SetContext(this);
			State.instance().onResume();
		}
		catch(Exception error){}
	}
	@Override protected void onDestroy()
	{
		super.onDestroy();
		State.instance().onDestroy();
	}
}
