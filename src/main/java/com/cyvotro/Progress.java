package com.cyvotro;

import android.content.Context;

/**
 * The busy dialog of every page: the games library's spinner, shown on the activity each Start
 * names. Page.progress is static and every page replaces it, so a page that has come back to the
 * front may start the dialog of a newer page; the spinner then opens on a dialog of its own for
 * the activity given, and Stop dismisses whichever is showing.
 */
public class Progress extends com.mivoria.Progress {

	Context ownerContext = null;
	com.mivoria.Progress otherDialog = null;

	public Progress(Context context) {
		super(context);

		ownerContext = context;
	}

	public void Start(Context activity, String title, String message) {
		try {
			if (activity == ownerContext) {
				Start(title, message);
			} else {
				Stop_Other();
				otherDialog = new com.mivoria.Progress(activity);
				otherDialog.Start(title, message);
			}
		} catch (Exception ignored) { }
	}

	/**
	 * Safe when nothing is showing; it never throws.
	 */
	@Override
	public void Stop() {
		try {
			super.Stop();
		} catch (Exception ignored) { }

		Stop_Other();
	}

	void Stop_Other() {
		try {
			if (otherDialog != null) {
				com.mivoria.Progress other = otherDialog;
				otherDialog = null;
				other.Stop();
			}
		} catch (Exception ignored) { }
	}

}
