// Stand-in for the TapResearch survey SDK, which cannot be had here. It holds only the members the
// app calls and answers as a device with nothing to offer: no survey is ever available, so the app
// never gets a reward from it. It keeps the reward listener, and reward, which the app never calls,
// lets a test play the survey service reporting a completed survey.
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

	public void reward(int amount, String transactionId) {
		if (listener != null) listener.onDidReceiveReward(amount, transactionId);
	}

	public boolean isSurveyAvailable() {
		return false;
	}

	public void showSurvey() { }

}
