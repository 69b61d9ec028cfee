// Stand-in for the TapResearch survey SDK, which cannot be had here: its reward callback.
package com.tapr.sdk;

public interface TapResearchOnRewardListener {

	void onDidReceiveReward(int amount, String transactionID);

}
