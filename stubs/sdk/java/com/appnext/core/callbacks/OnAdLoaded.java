// Stand-in for the Appnext ad SDK, which cannot be had here: its ad-loaded callback.
package com.appnext.core.callbacks;

public interface OnAdLoaded {

	void adLoaded();

}
