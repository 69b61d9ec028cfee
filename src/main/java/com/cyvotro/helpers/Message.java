/*
 * Shows messages to the user as alert dialogs, centered toasts, a custom in-app popup or
 * snackbars, each built and shown by one static call. Every method catches its own exceptions. A
 * failure is logged, dropped silently, or for snackbars replaced by a toast, so callers never see
 * an error. The one piece of shared state is the static dialog field, which the in-app popup sets
 * to the newest popup it creates. The in-app popup posts its work to the main looper, so it may be
 * called from any thread.
 */
package com.cyvotro.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotro.R;
import com.cyvotro.State;

public class Message extends RelativeLayout {

	public Message(Context context) {
		super(context);
	}
	
	/**
	 * Set only by Show_InAppNotif, each time to the popup it has just created; the other methods
	 * keep their dialogs in locals.
	 */
	static AlertDialog dialog;
	
	/**
	 * Shows a modal dialog with a single OK button that cancels it. The icon is a drawable
	 * resource id, or -1 for none.
	 */
	public static void Show (final Context context, String title, String message, int icon) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			if (icon != -1) builder.setIcon(icon);
			builder.setCancelable(false)
			       .setTitle(title)
			       .setMessage(message)
			       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			AlertDialog alert = builder.create();
			// Applied after create, so touching outside the dialog closes it even though
			// setCancelable(false) was set on the builder.
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		} catch (Exception e) {
			// The caller gets no signal that the dialog failed to appear; the error only reaches
			// the debug log.
			Log.d("DSM", "Message [Show(Context, String, String, int);] Error: " + e.getMessage());
		}
	}
	
	/**
	 * Adds a button only when both its title and its listener are non-null. For example, Navigate
	 * passes null, null for the neutral pair, which gives a two-button Yes/No dialog.
	 */
	public static void Show_WithListeners(Context context, String title, String message, int icon, String positiveButtonTitle, DialogInterface.OnClickListener positiveListener, String negativeButtonTitle, DialogInterface.OnClickListener negativeListener, String neutralButtonTitle, DialogInterface.OnClickListener neutralListener) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			if (icon != -1) builder.setIcon(icon);
			builder.setCancelable(false)
			       .setTitle(title)
			       .setMessage(message);
			if (positiveButtonTitle != null && positiveListener != null) builder.setPositiveButton(positiveButtonTitle, positiveListener);
			if (negativeButtonTitle != null && negativeListener != null) builder.setNegativeButton(negativeButtonTitle, negativeListener);
			if (neutralButtonTitle != null && neutralListener != null) builder.setNeutralButton(neutralButtonTitle, neutralListener);
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		} catch (Exception e) { }
	}
	
	public static void Show_Toast(final Context context, String message) {	
		try {
			Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
			// Centers the toast and halves the default x and y offsets the toast already carries.
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
			toast.show();
		} catch (Exception e) {
			Log.d("DSM", "Message [Show_Toast(Context, String);] Error: " + e.getMessage());
		}
	}
	
	public static void Show_Toast_Long(final Context context, String message) {	
		try {
			Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
			toast.show();
		} catch (Exception e) { }
	}
	
	/**
	 * Builds a popup from the message_popup layout with a close button and either the caller's
	 * childView or the message with an OK button. The work is posted to the main thread, so the
	 * method returns before the popup is shown.
	 */
	public static void Show_InAppNotif(final Context context, final View childView, final String title, final String message, final int ico) {
		
		Handler mainHandler = new Handler(context.getMainLooper());
		Runnable runner = new Runnable() {
			// This popup, which its close and OK handlers dismiss.
			AlertDialog popup;
			@Override
			public void run() {
				try {

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					// Inflated with a null root because the layout is handed to the dialog builder
					// as its content view.
					RelativeLayout addLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.message_popup, null);
					
					ImageView icon = (ImageView)addLayout.findViewById(R.id.message_popup_icon);
					TextView titleView = (TextView)addLayout.findViewById(R.id.message_popup_title);
					TextView subtitleView = (TextView)addLayout.findViewById(R.id.message_popup_subtitle);
					TextView closeBtn = (TextView)addLayout.findViewById(R.id.message_popup_closebtn);
					RelativeLayout body = (RelativeLayout)addLayout.findViewById(R.id.message_popup_body);
					LinearLayout bottombar = (LinearLayout)addLayout.findViewById(R.id.message_popup_bottombar);
					
					// ico must be a valid drawable resource id; otherwise getDrawable throws, and
					// the popup is skipped with only a log line.
					icon.setBackgroundDrawable(context.getResources().getDrawable(ico));
					titleView.setText(title);
					closeBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							popup.dismiss();
						}
					});
					// A childView replaces the subtitle and no OK button is added, so only the
					// close button, back or an outside touch closes the popup. childView must not
					// already have a parent, or addView throws and the popup is lost.
					if (childView != null) {
						subtitleView.setVisibility(View.GONE);
						body.addView(childView);
						bottombar.setVisibility(View.VISIBLE);
					} else {
						subtitleView.setVisibility(View.VISIBLE);
						subtitleView.setText(message);
						body.setVisibility(View.GONE);
						bottombar.setVisibility(View.VISIBLE);
						// The OK button is made in code and appended to the bottom bar only in the
						// plain message case.
						final TextView okBtn =  new TextView(context);
						okBtn.setText("OK");
						okBtn.setTextSize(17);
						okBtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						okBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
                                popup.dismiss();
							} });
						bottombar.addView(okBtn);
					}

					// Cancelable, so back dismisses this popup, unlike the Show dialogs.
					builder.setCancelable(true);
					builder.setView(addLayout);
					// From here on the field refers to the newest popup.
					dialog = null;
					dialog = popup = builder.create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
					
				} catch (Exception e) {
					Log.d("DSM", "Popup Error: " + e.getMessage());
				}
			} }; mainHandler.post(runner);
	}
	
	/**
	 * A duration of 0 gives a short snackbar and any other value a long one. With useDefault
	 * false, the bar gets the app's background drawable, the font from State and white text. A
	 * listener adds an action labelled "Snack". Any failure, for example a view that cannot host a
	 * snackbar, falls back to a short toast with the same text.
	 */
	public static void Snack(Context context, View view, String text, View.OnClickListener listener, int duration, boolean useDefault) {
		try {
			Snackbar snackbar = null;
			if (duration == 0) {
				snackbar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT);
			} else {
				snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
			}
			if (!useDefault) {
				View snackBarView = snackbar.getView();
				TextView textView = (TextView)snackBarView.findViewById(R.id.snackbar_text);	
				snackBarView.setBackground(context.getResources().getDrawable(R.drawable.snackbar));
				textView.setTypeface(State.instance().GetFont());
				textView.setTextColor(Color.WHITE);
			}
			if (listener != null) snackbar.setAction("Snack", listener);
			snackbar.show();
		} catch (Exception e) {
			Show_Toast(context, text);
		}
	}
	
	/**
	 * Builds and shows the snackbar by the same steps as the six-argument Snack, including the
	 * toast fallback.
	 */
	public static void Snack(Context context, View view, String text, View.OnClickListener listener, int duration, boolean useDefault, int icon) {
		try {
			Snackbar snackbar = null;
			if (duration == 0) {
				snackbar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT);
			} else {
				snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
			}
			if (!useDefault) {
				View snackBarView = snackbar.getView();
				TextView textView = (TextView)snackBarView.findViewById(R.id.snackbar_text);	
				snackBarView.setBackground(context.getResources().getDrawable(R.drawable.snackbar));
				textView.setTypeface(State.instance().GetFont());
				textView.setTextColor(Color.WHITE);
			}
			if (listener != null) snackbar.setAction("Snack", listener);
			snackbar.show();
		} catch (Exception e) {
			Show_Toast(context, text);
		}
	}

}
