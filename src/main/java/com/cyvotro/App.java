package com.cyvotro;

import android.app.Application;
import android.content.Context;

/**
 * The Application: keeps the application context for helpers that have no Activity at hand.
 */
public class App extends Application {

	private static Context appContext = null;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}

	public static Context getContext() {
		return appContext;
	}
}
