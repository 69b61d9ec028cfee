// Stand-in for the Appnext ad SDK, which cannot be had here. It holds only the members the app
// calls and answers as a device with nothing to offer: no ad ever loads, so the loaded callback
// never fires and nothing is shown.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {

	public Interstitial(Context context, String placementId) { }

	public void loadAd() { }

	public void setBackButtonCanClose(boolean canClose) { }

	public void setSkipText(String text) { }

	public void setButtonText(String text) { }

	public void setOnAdLoadedCallback(OnAdLoaded callback) { }

	public void showAd() { }

}
