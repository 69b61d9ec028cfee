// Stand-in for the TapResearch survey SDK, which cannot be had here. It holds only the members the
// app calls and answers as a device with nothing to offer: no survey is ever available, so no
// reward is ever reported to the listener.
package com.tapr.sdk;

import android.app.Application;

public class TapResearch {

	private static final TapResearch instance = new TapResearch();

	public static void configure(String apiToken, Application application) { }

	public static TapResearch getInstance() {
		return instance;
	}

	public void setOnRewardListener(TapResearchOnRewardListener listener) { }

	public boolean isSurveyAvailable() {
		return false;
	}

	public void showSurvey() { }

}
