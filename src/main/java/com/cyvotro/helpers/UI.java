/*
 * Small view helpers for screens: orientation from the rotation-lock setting, showing and hiding
 * the soft keyboard, a rotation animation, honor-level colour lookup, inserting empty-state views,
 * and avatar loading. One avatar overload hands the URL to an asynchronous Tasks job and sets the
 * result in its listener; the other downloads synchronously through getBitmapFromURL and wraps the
 * bitmap in RoundImage. Most helpers swallow exceptions, and the empty-state helpers fall back to
 * a Message dialog showing the plain text.
 */
package com.cyvotro.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotro.App;
import com.cyvotro.R;
import com.cyvotro.templates.RoundImage;
import com.cyvotro.templates.TextInput;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UI {
	
	/**
	 * With auto-rotate on, the activity follows the sensor in every direction; when Security
	 * reports rotation locked, it stays portrait, either way up.
	 */
	public static void updateOrientationConfiguration(Context context, Activity activity) {
		
		if (!Security.Is_RotationLocked(context)) {
		    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		
	}
	
	/**
	 * Hiding uses the field's window token, so the field must be attached to a window; failures
	 * are ignored.
	 */
	public static void Hide_Keyboard(Context context, TextInput currentEditText) {
		
		try {
			
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
			
		} catch (Exception e) {}
		
	}
	
	/**
	 * The keyboard opens only when the field is focused; failures are ignored.
	 */
	public static void Show_Keyboard(Context context, TextInput currentEditText) {
		
		try {
			
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			
			imm.showSoftInput(currentEditText, 0);
			
		} catch (Exception e) {}
		
	}
	
	/**
	 * rotation sets an absolute angle in degrees, not an increment, so calling again with the same
	 * pos shows no movement; the animation starts on its own at the next frame.
	 */
	public static void SpinImage(View view, float pos, long pause) {
		
		view.animate().rotation(pos).setDuration(pause);
		
	}
	
	
	/**
	 * Groups tiers for username text: New through Gold share the new colour, Elite, Diamond and
	 * Legend share the elite colour, and unknown names also get the new colour. A null honor
	 * throws on the first equals call.
	 */
	public static int GetUsernameColor(String honor) {
		
		int returnColor = R.color.honor_elite;
		
		if (honor.equals("New") || honor.equals("Bronze") || honor.equals("Silver") || honor.equals("Gold")) {
			returnColor = R.color.honor_new;
		} else if (honor.equals("Platinum")) {
			returnColor = R.color.honor_platinum;
		} else if (honor.equals("Elite") || honor.equals("Diamond") || honor.equals("Legend")) {
			returnColor = R.color.honor_elite;
		} else if (honor.equals("Moderator")) {
			returnColor = R.color.honor_moderator;
		} else if (honor.equals("ForumModerator")) {
			returnColor = R.color.honor_forummoderator;
		} else if (honor.equals("Administrator")) {
			returnColor = R.color.honor_administrator;
		} else {
			returnColor = R.color.honor_new;
		}
		
		return returnColor;
		
	}
	
	/**
	 * Unlike GetUsernameColor, each tier gets its own colour. The result is a colour resource id,
	 * so callers must resolve it through Resources.
	 */
	public static int GetHonorColor(String honor) {
		
		int returnColor = R.color.honor_new;
		
		if (honor.equals("New")) {
			returnColor = R.color.honor_new;
		} else if (honor.equals("Bronze")) {
			returnColor = R.color.honor_bronze;
		} else if (honor.equals("Silver")) {
			returnColor = R.color.honor_silver;
		} else if (honor.equals("Gold")) {
			returnColor = R.color.honor_gold;
		} else if (honor.equals("Platinum")) {
			returnColor = R.color.honor_platinum;
		} else if (honor.equals("Elite")) {
			returnColor = R.color.honor_elite;
		} else if (honor.equals("Diamond")) {
			returnColor = R.color.honor_diamond;
		} else if (honor.equals("Legend")) {
			returnColor = R.color.honor_legend;
		} else if (honor.equals("Moderator")) {
			returnColor = R.color.honor_moderator;
		} else if (honor.equals("ForumModerator")) {
			returnColor = R.color.honor_forummoderator;
		} else if (honor.equals("Administrator")) {
			returnColor = R.color.honor_administrator;
		} else {
			returnColor = R.color.honor_new;
		}
		
		return returnColor;
		
	}
	
	/**
	 * Inflates with no parent, so the layout's own root layout params are dropped and parentView's
	 * defaults apply. parentView must be a ViewGroup, or the cast throws and the text is shown in
	 * a dialog instead.
	 */
	public static void Add_EmptyArray(Context context, LayoutInflater inflater, View parentView, String text) {
		
		try {
			
			RelativeLayout viewReturn = (RelativeLayout) inflater.inflate(context.getResources().getLayout(R.layout.content_page_emptyarray), null);
			
			TextView message = (TextView)viewReturn.findViewById(R.id.content_page_emptyarray_message);
			// The retry sentence is appended only in the inflated view, not in the fallback
			// dialog.
			message.setText(text + " Please try your request again later.");
			
			
			((ViewGroup) parentView).addView(viewReturn);
			
		} catch (Exception e) {
			Message.Show(context, "Rewardly", text, -1);
		}
		
	}
	
	/**
	 * Same steps as Add_EmptyArray with the tournament layout, which must also hold a TextView
	 * with the content_page_emptyarray_message id.
	 */
	public static void Add_NoTournament(Context context, LayoutInflater inflater, View parentView, String text) {
		
		try {
			
			RelativeLayout viewReturn = (RelativeLayout) inflater.inflate(context.getResources().getLayout(R.layout.subpage_games_notournament), null);
			
			TextView message = (TextView)viewReturn.findViewById(R.id.content_page_emptyarray_message);
			message.setText(text);
			
			((ViewGroup) parentView).addView(viewReturn);
			
		} catch (Exception e) {
			Message.Show(context, "Rewardly", text, -1);
		}
		
	}
	
	/**
	 * The drawable is set as the view's background, not its image, once the Tasks job calls
	 * didFinish; success and the error are not checked, so a null drawable clears the background.
	 */
	public static void Set_Avatar(final Context context, String url, final ImageView avatar) {
		
		try {

			Tasks task = new Tasks();
        	
            task.setProfileGetAvatarCompleteListener(new Tasks.ProfileGetAvatarListener() {

            	@Override
            	public void didFinish(Exception e, boolean success, Drawable returnDrawable) {
            		
            		try {
            			
            			avatar.setBackgroundDrawable(returnDrawable);
            			avatar.setVisibility(View.VISIBLE);

            		} catch (Exception ea) {}

            	}

            });

            task.new Perform_ProfileGetAvatar(context).execute(url);

		} catch (Exception e) {
			Log.d("DSM", "Avatar Error: "+e.getMessage());
		}
		
	}
	
	/**
	 * Downloads synchronously; on the main thread the network call throws, and the catch leaves
	 * the view unchanged.
	 */
	public static void Set_Avatar(final Context context, String url, final ImageView avatar, int cornerRadius) {
		
		try {
			
			 Bitmap bitmap = UI.getBitmapFromURL(url);
			 
			 RoundImage roundedImage = new RoundImage(bitmap, avatar);
			 avatar.setImageDrawable(roundedImage);
			 avatar.setVisibility(View.VISIBLE);
			 
		} catch (Exception e) {}
		
	}
	
	/**
	 * Returns the decoded bitmap, or the bundled no-avatar icon on any IOException, including a
	 * malformed URL and connect or read failures; the connection is disconnected in finally on
	 * both paths.
	 */
	public static Bitmap getBitmapFromURL(String src) {
	    HttpURLConnection connection = null;
	    try {
	    	
	        URL url = new URL(src);
	        
	        connection = (HttpURLConnection)url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        // decodeStream returns null for data it cannot decode; an IOException gives the
	        // no-avatar image.
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        input.close();
	        return myBitmap;
	        
	    } catch (IOException e) {
	    	
	        // No Context is passed in, so the resource lookup goes through App.getContext().
	        Bitmap icon = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.icon_noavatar);
	        return icon;
	        
	    } finally {
	    	if (connection != null) connection.disconnect();
	    }
	}
	
}
