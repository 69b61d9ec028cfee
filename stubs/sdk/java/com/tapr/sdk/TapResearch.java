// Stand-in for the TapResearch survey SDK, which cannot be had here. It holds only the members the
// app calls and answers as a device with nothing to offer: no survey is ever available, so the app
// never gets a reward from it. It keeps the reward listener the app registers.
package com.tapr.sdk;

import android.app.Application;

public class TapResearch {

	private static final TapResearch instance = new TapResearch();

	public static void configure(String apiToken, Application application) { }

	public static TapResearch getInstance() {
		return instance;
	}

	private TapResearchOnRewardListener listener;

	public void setOnRewardListener(TapResearchOnRewardListener listener) {
		this.listener = listener;
	}

	public boolean isSurveyAvailable() {
		return false;
	}

	public void showSurvey() { }

}
