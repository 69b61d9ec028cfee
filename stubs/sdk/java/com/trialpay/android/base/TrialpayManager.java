// Stand-in for the Trialpay offer wall SDK, which cannot be had here. It holds only the members the
// app calls and answers as a device with nothing to offer: no offer is ever available.
package com.trialpay.android.base;

import android.app.Activity;

public class TrialpayManager {

	private static final TrialpayManager instance = new TrialpayManager();

	public static TrialpayManager getInstance(Activity activity) {
		return instance;
	}

	public void setSid(String sid) { }

	public boolean isAvailable(String touchpoint) {
		return false;
	}

	public void open(String touchpoint) { }

}
