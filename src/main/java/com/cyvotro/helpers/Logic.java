/*
 * Static helpers for the app's screens. They check the login token and authcode held in storage
 * and can blank them; they re-encode picked avatar images and build avatar addresses from user
 * IDs; and they swap emoji between HTML entities and text shortcodes using the table built by
 * GetEmojis. They also reformat strings and dates, map honor names to color resources, and turn
 * activity, support status and support category codes into display text. The class keeps no state:
 * storage goes through Reader and Writer under keys from Constants. The four support category
 * methods share one numbering and one set of labels, so a change to one must be made in all of
 * them.
 */
package com.cyvotro.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cyvotro.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods, so it is never instantiated and nothing is shared between calls
 * except the storage reached through Reader and Writer.
 */
public class Logic {

	/**
	 * Check if a specific token is valid.
	 * @param parentContext
	 * @return <b>True</b>: Valid, <b>False</b>: Invalid
	 */
	public static boolean TokenIsValid(Context parentContext)
	{
		// The stored token counts as present when it is non-null and at least two characters long;
		// any exception from the read also yields false.
		Boolean returnValue = false;

		try
		{
			// Reads the stored value twice, once for the null check and once for the length; an
			// empty string, as written by Erase_Authorization, fails the length test.
			if(Reader.Read_String(parentContext, Constants.storage_vital_token) != null && Reader.Read_String(parentContext, Constants.storage_vital_token).length() > 1)
			{
				returnValue = true;
			}
		}
		catch(Exception e)
		{

		}

		return returnValue;
	}


	// Check if authcode is valid.
	/**
	 * Check if an authcode is valid.
	 * @param parentContext
	 * @return <b>True</b>: Valid, <b>False</b>: Invalid
	 */
	public static boolean AuthcodeIsValid(Context parentContext)
	{
		Boolean returnValue = false;

		try
		{
			// Stricter than the token check: the authcode needs at least 40 characters, so a
			// 39-character value is reported invalid.
			if(Reader.Read_String(parentContext, Constants.storage_vital_authcode) != null && Reader.Read_String(parentContext, Constants.storage_vital_authcode).length() >= 40)
			{
				returnValue = true;
			}
		}
		catch(Exception e)
		{

		}

		return returnValue;
	}


	// ----------------------------------------------- //
 	// 	>>>>>>>>>>>> MEDIA FUNCTIONS <<<<<<<<<<<<<
	// ----------------------------------------------- //
	// RESIZE IMAGE AVATAR

	public static byte[] AvatarFromUri(Context parentContext, Uri mediaUri)
	{
		byte[] returnValue = null;

		try
		{
			// Decodes the whole image at full size before any scaling; a stream that cannot be
			// decoded leaves avatarBmp null, and the getWidth call below then throws into the
			// catch, which returns null.
			InputStream inStream = parentContext.getContentResolver().openInputStream(mediaUri);
			Bitmap avatarBmp = BitmapFactory.decodeStream(inStream);
			inStream.close();

			int bWidth  = avatarBmp.getWidth();
			int bHeight = avatarBmp.getHeight();

			// Scale down to 500x500 when either side is larger.
			if(bWidth > 500 || bHeight > 500)
			{
				// Scales to exactly 500x500 without keeping the aspect ratio, so 1000x600 becomes
				// a square and a 400x800 image is widened to 500 while it is shrunk in height.
				// Images within 500 on both sides keep their size.
				avatarBmp = Bitmap.createScaledBitmap(avatarBmp, 500, 500, true);
			}

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect on the output bytes.
			avatarBmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
			returnValue = bos.toByteArray();

		}
		catch(Exception e)
		{
			// Any failure, including a missing or unreadable URI, is logged and reported to the
			// caller as a null array rather than thrown.
			Log.d("DSM", "Resize Avatar Error: " + e.getMessage());
			returnValue = null;
		}

		return returnValue;
	}



	// ----------------------------------------------- //
	// 	>>>>>>>>>>>>> STRING FUNCTIONS <<<<<<<<<<<<<
	// ----------------------------------------------- //

	/**
	 * Build a new string from a message text by replacing the HTML emoji entities with their web shortcodes.
	 * @param MessageText
	 * @return returnValue
	 */
	public static String DecodeEmojis(String MessageText)
	{
		String returnValue = MessageText;

		try
		{
			// If GetEmojis returns null, the length call throws and the outer catch hands back the
			// untouched input.
			JSONArray sArray = GetEmojis();

			for(int x = 0; x < sArray.length(); x++)
			{
				try
				{
					JSONObject rowO = (JSONObject) sArray.get(x);
					// Each row carries two entity spellings for the same emoji: app is the hex
					// form and app_alt the decimal form. Both are mapped back to the one
					// shortcode, so either spelling in incoming text decodes.
					String replaceFrom = rowO.getString("app");
					String replaceFrom2 = rowO.getString("app_alt");
					String replaceTo = rowO.getString("web");

					// Rows are applied in table order, and every occurrence is replaced, not just
					// the first; a row missing a key throws inside the inner try and is simply
					// skipped.
					returnValue = returnValue.replace(replaceFrom, replaceTo);
					returnValue = returnValue.replace(replaceFrom2, replaceTo);

				}
				catch(Exception e)
				{

				}
			}
		}
		catch(Exception e)
		{
			// Restores the original text so that callers never receive a half-converted string
			// from a failure outside the row loop.
			returnValue = MessageText;
		}

		return returnValue;
	}


	/**
	 * Encode a string message by replacing the web emoji shortcodes with their HTML entities.
	 * @param MessageText
	 * @return returnValue
	 */
	public static String EncodeEmojis(String MessageText)
	{
		String returnValue = MessageText;

		try
		{
			// Only the app (hex) entity is produced when encoding, so a shortcode such as ":D" in
			// "hi :D" becomes the same entity that the app field of its row holds.
			JSONArray sArray = GetEmojis();

			for(int x = 0; x < sArray.length(); x++)
			{
				try
				{
					JSONObject rowO = (JSONObject) sArray.get(x);
					String replaceFrom = rowO.getString("web");
					String replaceTo = rowO.getString("app");

					// Matching is case-sensitive and literal, which keeps ":O" and ":o" as
					// separate emoji; a later row can still act on text already changed by an
					// earlier row.
					returnValue = returnValue.replace(replaceFrom, replaceTo);

				}
				catch(Exception e)
				{

				}
			}
		}
		catch(Exception e)
		{
			// Falls back to the unchanged message, matching the behaviour of DecodeEmojis.
			returnValue = MessageText;
		}

		return returnValue;
	}


	/**
	 * Builds a new array of 32 rows on every call, each with web, app and app_alt keys. Callers
	 * may change the result freely, at the cost of rebuilding the table for each message
	 * converted.
	 */
	public static JSONArray GetEmojis() {
		// Data is assigned before any row is parsed, so a row that fails to parse stops the build
		// and returns the rows added so far rather than null.
		JSONArray Data = null;

	 	try
	 	{
	 		// Generate JSONArray.
	 		Data = new JSONArray();

			// Emojis
			Data.put(new JSONObject("{ 'web':':)', 'app':'&#x1f60a;', 'app_alt':'&#128522;' }"));
			Data.put(new JSONObject("{ 'web':':D', 'app':'&#x1f600;', 'app_alt':'&#128512;'}"));
			Data.put(new JSONObject("{ 'web':':lol:', 'app':'&#x1f604;', 'app_alt':'&#128516;' }"));
			Data.put(new JSONObject("{ 'web':':cool:', 'app':'&#x1f60e;', 'app_alt':'&#128526;' }"));
			Data.put(new JSONObject("{ 'web':';)', 'app':'&#x1f609;', 'app_alt':'&#128521;' }"));

			Data.put(new JSONObject("{ 'web':':P', 'app':'&#x1f61b;', 'app_alt':'&#128539;' }"));
			Data.put(new JSONObject("{ 'web':';P', 'app':'&#x1f61c;', 'app_alt':'&#128540;'}"));
			Data.put(new JSONObject("{ 'web':':tongue:', 'app':'&#x1f60b;', 'app_alt':'&#128523;' }"));
			Data.put(new JSONObject("{ 'web':':(', 'app':'&#x1f626;', 'app_alt':'&#128550;' }"));
			Data.put(new JSONObject("{ 'web':':cry:', 'app':'&#x1f622;', 'app_alt':'&#128546;' }"));

			Data.put(new JSONObject("{ 'web':':O', 'app':'&#x1f62e;', 'app_alt':'&#128558;' }"));
			Data.put(new JSONObject("{ 'web':':o', 'app':'&#x1f632;', 'app_alt':'&#128562;'}"));
			Data.put(new JSONObject("{ 'web':':@', 'app':'&#x1f62c;', 'app_alt':'&#128556;'}"));
			Data.put(new JSONObject("{ 'web':':mad:', 'app':'&#x1f620;', 'app_alt':'&#128544;' }"));
			Data.put(new JSONObject("{ 'web':':evil:', 'app':'&#x1f608;', 'app_alt':'&#128520;' }"));

			Data.put(new JSONObject("{ 'web':':neutral:', 'app':'&#x1f610;', 'app_alt':'&#128528;' }"));
			Data.put(new JSONObject("{ 'web':':confused:', 'app':'&#x1f615;', 'app_alt':'&#128533;' }"));
			Data.put(new JSONObject("{ 'web':':rolleyes:', 'app':'&#x1f612;', 'app_alt':'&#128530;' }"));
			Data.put(new JSONObject("{ 'web':':nervous:', 'app':'&#x1f61f;', 'app_alt':'&#128543;' }"));
			Data.put(new JSONObject("{ 'web':':sleep:', 'app':'&#x1f634;', 'app_alt':'&#128564;' }"));

			Data.put(new JSONObject("{ 'web':':kiss:', 'app':'&#x1f617;', 'app_alt':'&#128535;' }"));
			Data.put(new JSONObject("{ 'web':':heart:', 'app':'&#x2764;', 'app_alt':'&#10084;' }"));
			Data.put(new JSONObject("{ 'web':':kitty:', 'app':'&#x1f638;', 'app_alt':'&#128568;' }"));
			Data.put(new JSONObject("{ 'web':':thumbup:', 'app':'&#x1f44d;', 'app_alt':'&#128077;'}"));
			Data.put(new JSONObject("{ 'web':':check:', 'app':'&#x2705;', 'app_alt':'&#9989;' }"));

			Data.put(new JSONObject("{ 'web':':note:', 'app':'&#x266a;', 'app_alt':'&#9834;' }"));
			Data.put(new JSONObject("{ 'web':':note2:', 'app':'&#x266b;', 'app_alt':'&#9835;' }"));
			Data.put(new JSONObject("{ 'web':':note3:', 'app':'&#x266c;', 'app_alt':'&#9836;' }"));
			Data.put(new JSONObject("{ 'web':':umbrella:', 'app':'&#x2602;', 'app_alt':'&#9730;' }"));
			Data.put(new JSONObject("{ 'web':':sun:', 'app':'&#x2600;', 'app_alt':'&#9728;' }"));

			Data.put(new JSONObject("{ 'web':':clouds:', 'app':'&#x2601;', 'app_alt':'&#9729;' }"));
			Data.put(new JSONObject("{ 'web':':snowman:', 'app':'&#x2603;', 'app_alt':'&#9731;' }"));

	 	}
	 	catch(Exception e)
	 	{
	 	}

	 	// Row order here is the replacement order used by both conversion methods.
	 	return Data;
	}


	/**
	 * Returns today as year-month-day when thisMonth is true, otherwise the first day of the
	 * previous month; neither month nor day is zero-padded.
	 */
	public static String getDate(boolean thisMonth) {
		Calendar cal = Calendar.getInstance();
		int year  = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so the raw value is already the previous month's 1-based
		// number; this is why currentDate adds 1 and fromDate does not.
		int month = cal.get(Calendar.MONTH);
		int day 	= cal.get(Calendar.DAY_OF_MONTH);

		// Current Date.
		String currentDate = Integer.toString(year) + "-" + Integer.toString(month + 1) + "-" + Integer.toString(day);
		String fromDate;
		int oldDate = 1;

		// First day of the previous month.
		if(month == 0)
		{
			// In January (MONTH 0) the previous month is December of the year before, so the year
			// is decremented and the month fixed at 12.
			fromDate = Integer.toString(year - 1) + "-12-" + Integer.toString(oldDate);
		}
		else
		{
			// For example, when MONTH is 4 the current date uses month 5 and this line uses month
			// 4, with day 1.
			fromDate = Integer.toString(year) + "-" + Integer.toString(month) + "-" + Integer.toString(oldDate);
		}

		String returnDate;

		if(thisMonth)
		{
			returnDate = currentDate;
		}
		else
		{
			returnDate = fromDate;
		}

		return returnDate;
	}


	// Upper-case the first letter of a string.
	public static String CapitalizeString(String Text2Caps)
	{
		String CapsText = "";

		try
		{
			// An empty string makes substring throw and a null makes the call throw, so both are
			// returned as given by the catch; "hello world" becomes "Hello world" with the rest
			// untouched.
			String firstLetter = Text2Caps.substring(0, 1).toUpperCase();
			String newString = Text2Caps.substring(1);

			CapsText = firstLetter + newString;
		}
		catch(Exception e)
		{
			CapsText = Text2Caps;
		}

		return CapsText;
	}


	public static String CamelCaseString(String TextToCamel)
	{
		String CamelText = "";

		try
		{
			// Splits on single spaces only, so two spaces in a row produce an empty word whose
			// substring(0, 1) throws, and the whole input then comes back unchanged.
			String[] wordArray = TextToCamel.split(" ");

			for(int y=0; y < wordArray.length; y++)
			{
				// Each word gets an upper-case first letter and a lower-cased remainder: "hELLO
				// wORLD" becomes "Hello World".
				String firstLetter = wordArray[y].substring(0, 1).toUpperCase();
				String newString = wordArray[y].substring(1).toLowerCase();

				String camledWord = firstLetter + newString;

				if(y == 0)
				{
					CamelText = CamelText + camledWord;
				}
				else
				{
					CamelText = CamelText  + " " + camledWord;
				}
			}
		}
		catch(Exception e)
		{
			// Any failure returns the original text rather than the partly built result.
			CamelText = TextToCamel;
		}

		return CamelText;
	}



	public static String GamesResult_CamelCaseString(String TextToCamel)
	{
		String CamelText = "";

		try
		{
			// Same as CamelCaseString, except that it splits on underscores and joins with spaces:
			// "LUCKY_DRAW" becomes "Lucky Draw". A trailing underscore is dropped by split, but a
			// leading one yields an empty first word and the input is returned unchanged.
			String[] wordArray = TextToCamel.split("_");

			for(int y=0; y < wordArray.length; y++)
			{
				String firstLetter = wordArray[y].substring(0, 1).toUpperCase();
				String newString = wordArray[y].substring(1).toLowerCase();

				String camledWord = firstLetter + newString;

				if(y == 0)
				{
					CamelText = CamelText + camledWord;
				}
				else
				{
					CamelText = CamelText  + " " + camledWord;
				}
			}
		}
		catch(Exception e)
		{
			CamelText = TextToCamel;
		}


		return CamelText;
	}


	// ----------------------------------------------- //
	// 	>>>>>>>>>>>>>>> UI FUNCTIONS <<<<<<<<<<<<<<<<
	// ----------------------------------------------- //


 	public static int[] Can_ReplyTo(JSONArray friendsArray, String username2Match) {
		// Slot 0 is a found flag (1 or 0), slot 1 the friend's user_id and slot 2 their type; with
		// no match all three stay 0.
		int[] returnValue = { 0, 0, 0 };  // Activate, User ID, Type

	 	// Loop through the friends array to see if its a match.
		try
		{
			// Stops at the first row whose username equals the given name exactly, so with
			// duplicate names the earliest row wins.
			for(int k = 0; k < friendsArray.length(); k++)
			{
			 	// Cycle through the rows.
			 	JSONObject recFriend = friendsArray.getJSONObject(k);

			 	String friend_name   = recFriend.getString("username");

			 	if(username2Match.equals(friend_name))
			 	{
  	  			  returnValue[0] = 1;
  	              // If user_id or type is missing, the flag set just above stays 1 while the later
  	              // slots remain 0, because the exception leaves the loop with the partly filled
  	              // array.
  	              returnValue[1] = recFriend.getInt("user_id");
  	  			  returnValue[2] = recFriend.getInt("type");

			 	  return returnValue;
			 	}
			}
		}
		catch(Exception e)
		{
		 	Log.d("DSM", e.getMessage());
		}

		return returnValue;
	}


	/**
	 * Returns true when both flags are equal, whether both are true or both are false.
	 */
	public static boolean Compare_BoolValues(boolean storedValue, boolean checkedValue)
	{
	 	boolean returnValue = false;

	 	if(storedValue == checkedValue)
	 	{
	 		returnValue = true;
	 	}

	    return returnValue;
	}


	public static void updateOrientationConfiguration(Context parentContext, Activity parentActvity)
	{
	 	// Security.
		if(Security.Is_RotationLocked(parentContext) == false)
		{
			// When rotation is not locked the activity follows the sensor into any orientation;
			// otherwise it may only turn between the two portrait directions.
			parentActvity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		else
		{
			parentActvity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}


	public static void Hide_Keyboard(Context parentContext, EditText parentEditText)
	{
		try
		{
			InputMethodManager im = (InputMethodManager) parentContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The EditText is used only for its window token, so it must be attached to a window;
			// any failure is swallowed and the keyboard stays as it was.
			im.hideSoftInputFromWindow(parentEditText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		}
		catch(Exception e)
		{

		}
	}

	public static void Show_Keyboard(Context parentContext, EditText parentEditText)
	{
		try
		{
			// Errors are ignored here too; showSoftInput generally has an effect only when the
			// EditText can take focus.
			InputMethodManager inputManager = (InputMethodManager) parentContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(parentEditText, 0);
		}
		catch(Exception e)
		{

		}
	}


   	public static void SpinImage(View sImageView, float spinTo, long spinTime)
   	{
		// Rotation is absolute in degrees, so spinning again to the same spinTo does nothing
		// visible; the animation starts without an explicit start call.
		sImageView.animate().rotation(spinTo).setDuration(spinTime);
	}


	// ----------------------------------------------- //
	// 	>>>>>>>> USERNAME COLOR <<<<<<<<
	// ----------------------------------------------- //

	public static int GetUsernameColor(String user_honor) {
		// Tiers share colors here: New, Bronze, Silver, Gold and any unknown name give honor_new,
		// and Elite, Diamond and Legend all give honor_elite. GetHonorColor gives each tier its
		// own color. The result is a color resource ID that must be resolved through Resources,
		// and a null name throws.
		int returnValue = R.color.honor_new;

	 	if(user_honor.equals("New")) {
	 		returnValue = R.color.honor_new;
	 	}
	 	else if(user_honor.equals("Bronze")) {
	 		returnValue = R.color.honor_new;
	 	}
	 	else if(user_honor.equals("Silver")) {
	 		returnValue = R.color.honor_new;
	 	}
	 	else if(user_honor.equals("Gold")) {
	 		returnValue = R.color.honor_new;
	 	}
	 	else if(user_honor.equals("Platinum")) {
	 		returnValue = R.color.honor_platinum;
	 	}
	 	else if(user_honor.equals("Elite")) {
	 		returnValue = R.color.honor_elite;
	 	}
		else if(user_honor.equals("Diamond")) {
	 		returnValue = R.color.honor_elite;
	 	}
	 	else if(user_honor.equals("Legend")) {
	 		returnValue = R.color.honor_elite;
	 	}
	 	else if(user_honor.equals("Moderator")) {
	 		returnValue = R.color.honor_moderator;
	 	}
	 	else if(user_honor.equals("ForumModerator")) {
	 		returnValue = R.color.honor_forummoderator;
	 	}
	 	else if(user_honor.equals("Administrator")) {
	 		returnValue = R.color.honor_administrator;
	 	}
	 	else {
			returnValue = R.color.honor_new;
	    }

	 	return returnValue;
	}


	/**
	 * Same name set as GetUsernameColor, but each tier maps to its own color resource; matching is
	 * exact and case-sensitive, and unknown names fall back to honor_new.
	 */
	public static int GetHonorColor(String user_honor) {
			int returnValue = R.color.honor_new;

			if(user_honor.equals("New")) {
				returnValue = R.color.honor_new;
			}
			else if(user_honor.equals("Bronze")) {
				returnValue = R.color.honor_bronze;
			}
			else if(user_honor.equals("Silver")) {
				returnValue = R.color.honor_silver;
			}
			else if(user_honor.equals("Gold")) {
				returnValue = R.color.honor_gold;
			}
			else if(user_honor.equals("Platinum")) {
				returnValue = R.color.honor_platinum;
			}
			else if(user_honor.equals("Elite")) {
				returnValue = R.color.honor_elite;
			}
			else if(user_honor.equals("Diamond")) {
				returnValue = R.color.honor_diamond;
			}
			else if(user_honor.equals("Legend")) {
				returnValue = R.color.honor_legend;
			}
			else if(user_honor.equals("Moderator")) {
				returnValue = R.color.honor_moderator;
			}
			else if(user_honor.equals("ForumModerator")) {
				returnValue = R.color.honor_forummoderator;
			}
			else if(user_honor.equals("Administrator")) {
				returnValue = R.color.honor_administrator;
			}
			else {
				returnValue = R.color.honor_new;
		    }

			return returnValue;
	}


  /**
   * Remove an arrayitem by index position.
   *
   * @param idx JSONArray index position.
   * @param from JSONArray dataset to manipulate.
   * @return JSONArray
   */
  public static JSONArray remove(int idx, JSONArray from) {
      // asList drops every element that is not a JSONObject, so idx counts only object elements
      // and the result loses any non-object entries. For [objA, "x", objB], remove(1, ...) drops
      // objB.
      final List<JSONObject> objs = asList(from);
      // An idx outside the filtered list throws IndexOutOfBoundsException; the input array itself
      // is never modified, since a new array is built.
      objs.remove(idx);
      final JSONArray ja = new JSONArray();
      for (JSONObject obj : objs) {
          ja.put(obj);
      }
      return ja;
  }

  /**
   * Extract list of JSONObject from JSONArray.
   *
   * @param ja JSONArray to convert.
   * @return List<JSONObject>
   */
  public static List<JSONObject> asList(final JSONArray ja) {
      // The length is taken once, and the list is sized to it even though skipped entries make the
      // result shorter.
      final int len = ja.length();
      final ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
      for (int i = 0; i < len; i++) {
          // optJSONObject returns null for strings, numbers, nested arrays and JSON null, which is
          // why those entries are filtered out.
          final JSONObject obj = ja.optJSONObject(i);
          if (obj != null) {
              result.add(obj);
          }
      }
      return result;
  }

	/**
	 * Erase all user pertinent data from the current device.
	 *
	 * @param parentContext
	 */
	public static void Erase_Authorization(Context parentContext)
	{
		// Blanks the five stored values and turns auto-login off; empty strings fail the length
		// tests in TokenIsValid and AuthcodeIsValid. The writes run in order, so if one throws,
		// those after it are skipped and the error is swallowed.
		try
		{
			// Erase Authcode.
			Writer.Write_String(parentContext, Constants.storage_vital_authcode, "");

			// Erase Token.
			Writer.Write_String(parentContext, Constants.storage_vital_token, "");

			// Erase Token Refresh.
			Writer.Write_String(parentContext, Constants.storage_vital_tokenrefresh, "");

			// Erase Token Expiration.
			Writer.Write_String(parentContext, Constants.storage_vital_tokenexpires, "");

			// Erase Profile.
			Writer.Write_String(parentContext, Constants.storage_vital_profile, "");

			// Erase AutoLogin Setting.
			Writer.Write_Boolean(parentContext, Constants.storage_settings_autologin, false);
		}
		catch(Exception e)
		{

		}
	}

	// ----------------------------------------------- //
	// 	>>>>>>>>>>>>>>>>Activity Functions <<<<<<<<<<<<<<<<
	// ----------------------------------------------- //


   	/**
   	 * Transform an activity type to human language text.
   	 *
   	 * @param activityType The Activity Type Number.
   	 * @return String
   	 */
   	public static String Activity_From_Type(int activityType)
   	{
   		// The same type codes are read from item_type by Activity_Desc, which supplies the second
   		// line of text for types 1, 2, 3, 5, 6 and 9.
   		String returnValue;

   		 switch(activityType) {
 		   case 1: returnValue = "You have a new message!";
 		     break;
 		   case 2: returnValue = "You have a friend request!";
 		     break;
 		   case 3: returnValue = "An offer approved for you!";
 		     break;
 		   // Type 9 shares the wording of type 3; Activity_Desc also treats both the same.
 		   case 9: returnValue = "An offer approved for you!";
 		     break;
 		   case 4: returnValue = "There is a new offer available!";
 		     break;
 		   case 5: returnValue = "Somebody posted to the forum!";
 		     break;
 		   case 6: returnValue = "You won a game!";
 		     break;
 		   case 7: returnValue = "Somebody quoted you in the forum!";
 		     break;
 		   case 8: returnValue = "Somebody commented on your profile!";
 		     break;
 		   // Unknown codes keep their number in the text, so 12 becomes "New Activity (12)".
 		   default: returnValue = "New Activity" + " (" + activityType + ")";
 		     break;
 		   }

   		return returnValue;
   	}

   	/**
   	 * Get the activity description by type.
   	 *
   	 * @param recAct The Activity Row.
   	 * @return String
   	 */
   	public static String Activity_Desc(JSONObject recAct) {
   		 // Types 4, 7, 8 and unknown codes fall through to the default and return an empty string.
   		 String returnValue = "";

   		  // Build the description based on the activity type.
		  try
		  {
		    	 // A missing or non-numeric item_type throws into the catch, which returns the
		    	 // empty string.
		    	 int actType = recAct.getInt("item_type");

				 switch(actType) {
				   // The opening quote goes through fromHtml together with the subject, which
				   // decodes any entities in it; the closing quote is added afterwards to the
				   // plain result.
				   case 1: returnValue = Html.fromHtml("\"" + recAct.getString("message_subject")).toString() + "\"";
				     break;
				   case 2: returnValue = "Another user has requested to be your friend!";
				     break;
				   case 3:  // Approved Offer.
				   case 9:  // Approved Offer Bonus.

					 // A JSON null read with getString comes back as the text "null", so that
					 // literal is treated as absent. A missing offer_name key throws before
					 // external_offer_title is tried, and the whole method then returns "".
					 if(recAct.getString("offer_name").length() > 0 && !recAct.getString("offer_name").equals("null")) {
					     returnValue = recAct.getString("offer_name");
					 }
					 else if(recAct.getString("external_offer_title").length() > 0 && !recAct.getString("external_offer_title").equals("null")) {
						   returnValue = recAct.getString("external_offer_title");
					 }
					 else {
						   returnValue = "Offer name unknown";
					 }
				     break;
				   case 5: returnValue = "...in '" + recAct.getString("forum_topic_title") + "'";
				     break;
				   // The prize is shown as stored, so a game_prize of 50 gives "Reward: 50 pts.".
				   case 6: returnValue = "Reward: " +  recAct.getString("game_prize") + " pts.";
				     break;
				   default:
				     break;
				  }
		  } catch(Exception e) { }


   		return returnValue;
   	}


	// ----------------------------------------------- //
	//		>>>>>>>>>>>>>>>Support Functions<<<<<<<<<<<<<<<
	// ----------------------------------------------- //

	/**
	 * Transform a support status (numeric value) to human language text.
	 * @param support_status
	 * @return String
	 */
	public static String Support_StatusFromInt(int support_status)
	{
	   // Status 2 and any other unlisted code give an empty string; Support_ImageFromStatus uses
	   // the same 1, 3, 4 and 5 codes.
	   String new_status = "";

	   switch(support_status) {
	      case 1: new_status = "Pending";
	          break;
	      case 3: new_status = "Under Review";
	          break;
	      case 4: new_status = "Replied";
	          break;
	      case 5: new_status = "Closed";
	          break;
	      default:
	   }

	   return new_status;
	}


	/**
	 * Transform a support category (numeric value) to human language text.
	 * @param support_category
	 * @return String
	 */
	public static String Support_CategoryFromInt(int support_category)
	{
	     String new_category = "";

	    // Codes 1 to 15, 98 and 99 give the same labels as Support_CategoryList. Any other code
	    // reads as "General", so 0, the value Support_CategoryFromString returns for an unknown
	    // label, also displays as "General".
	    switch(support_category) {
	       case 1: new_category = "General";
	           break;
	       case 2: new_category = "Suggestion";
	           break;
	       case 3: new_category = "Reply To Inbox";
	           break;
	       case 4: new_category = "Offer Not Working";
	           break;
	       case 5: new_category = "Manual Amazon";
	           break;
	       case 6: new_category = "Order";
	           break;
	       case 7: new_category = "Game";
	           break;
	       case 8: new_category = "Account";
	           break;
	       case 9: new_category = "Report Inbox";
	          break;
	       case 10: new_category = "Lottery & Games";
	          break;
	       case 11: new_category = "Bugs";
	          break;
	       case 12: new_category = "Referral";
	          break;
	       case 13: new_category = "Verify Identity";
	          break;
	       case 14: new_category = "Account Cancellation";
	          break;
	       case 15: new_category = "Exchange Amazon GC";
	          break;
	       case 98: new_category = "Non Credit Request";
	          break;
	       case 99: new_category = "Other";
	           break;
	       default: new_category = "General";
	    }


	    return new_category;
	}

	/**
	 * Transform a support category (human language text) to numeric value.
	 * @param support_category
	 * @return int
	 */
	public static int Support_CategoryFromString(String support_category)
	{
	   // Matching is exact and case-sensitive, and an unknown label returns 0; for every listed
	   // label, Support_CategoryFromInt of the result gives the label back. A null argument
	   // throws.
	   int new_catgory = 0;

	   if(support_category.equals("General")) { new_catgory  = 1; }
	   else if(support_category.equals("Suggestion")) { new_catgory  = 2; }
	   else if(support_category.equals("Reply To Inbox")) { new_catgory  = 3; }
	   else if(support_category.equals("Offer Not Working")) { new_catgory  = 4; }
	   else if(support_category.equals("Manual Amazon")) { new_catgory  = 5; }
	   else if(support_category.equals("Order")) { new_catgory  = 6; }
	   else if(support_category.equals("Game")) { new_catgory  = 7; }
	   else if(support_category.equals("Account")) { new_catgory  = 8; }
	   else if(support_category.equals("Report Inbox")) { new_catgory  = 9; }
	   else if(support_category.equals("Lottery & Games")) { new_catgory  = 10; }
	   else if(support_category.equals("Bugs")) { new_catgory  = 11; }
	   else if(support_category.equals("Referral")) { new_catgory  = 12; }
	   else if(support_category.equals("Verify Identity")) { new_catgory  = 13; }
	   else if(support_category.equals("Account Cancellation")) { new_catgory  = 14; }
	   else if(support_category.equals("Exchange Amazon GC")) { new_catgory  = 15; }
	   else if(support_category.equals("Non Credit Request")) { new_catgory  = 98; }
	   else if(support_category.equals("Other")) { new_catgory  = 99; }

	   return new_catgory;
	}

	/**
	 * Transform a selected support category (numeric value) to the internal category number.
	 * @param support_category
	 * @return int
	 */
	public static int Support_CategoryFromSelection(int support_category)
	{
	  int user_category = 0;

	  // Selection positions 0 to 14 map to category code position + 1, and positions 15 and 16 to
	  // 98 and 99. Any other position becomes 1 (General).
	  switch(support_category)  {
	    // For example, position 15 in Support_CategoryList is "Non Credit Request", which maps to
	    // 98 here, and Support_CategoryFromInt(98) gives that same label back.
	    case 0: user_category = 1;  // General
	       break;
	    case 1: user_category = 2;  // Suggestion
	       break;
	    case 2: user_category = 3;  // Reply to Inbox
	       break;
	    case 3: user_category = 4;  // Off N Working
	       break;
	    case 4: user_category = 5;  // Manual Amz
	       break;
	    case 5: user_category = 6;  // Order
	       break;
	    case 6: user_category = 7;  // Game
	       break;
	    case 7: user_category = 8;  // Account
	       break;
	    case 8: user_category = 9;  // Report Inbox
	       break;
	    case 9: user_category = 10;  // Lots N Game
	       break;
	    case 10: user_category = 11;  // Bugs
	       break;
	    case 11: user_category = 12;  // Referral
	       break;
	    case 12: user_category = 13;  // Verify Identity.
	      break;
	    case 13: user_category = 14;  // Account Cancellation.
	      break;
	    case 14: user_category = 15;  // Exchange Amazon GC.
	       break;
	    case 15: user_category = 98;  // Non Credit Request.
	      break;
	    case 16: user_category = 99;  // Other
	       break;
	    default: user_category = 1;  // General
	 }

	  return user_category;
	}

	/**
	 * Get the related image value to a specific support ticket status.
	 * @param parentContext
	 * @param support_status
	 * @return Drawable
	 */
	public static Drawable Support_ImageFromStatus(Context parentContext, int support_status)
	{
	    Drawable new_imgView = null;

	    // The codes match Support_StatusFromInt; status 5 and every unlisted code, including 2,
	    // share the grey icon, so the result is never null for a valid context.
	    switch(support_status) {
	       case 1: new_imgView = parentContext.getResources().getDrawable(R.drawable.icon_support_ticket_blue);
	           break;
	       case 3: new_imgView = parentContext.getResources().getDrawable(R.drawable.icon_support_ticket_yellow);
	           break;
	       case 4: new_imgView = parentContext.getResources().getDrawable(R.drawable.icon_support_ticket_green);
	           break;
	       case 5: new_imgView = parentContext.getResources().getDrawable(R.drawable.icon_support_ticket_grey);
	           break;
	       default: new_imgView = parentContext.getResources().getDrawable(R.drawable.icon_support_ticket_grey);
	    }

	    return new_imgView;
	}

	/**
	 * Extract the date part (before the 'T') of a timestamp in the form yyyy-MM-ddTHH:mm:ss.
	 * @param usTimestamp
	 * @return String
	 */
	public static String Support_DateFromTimestamp(String usTimestamp)
	{
		// Cuts at the first 'T'. A string with no 'T' gives indexOf -1, and substring(0, -1) then
		// throws StringIndexOutOfBoundsException, which this method does not catch.
		String date_only = usTimestamp.substring(0, usTimestamp.indexOf("T"));
		return date_only;
	}

	/**
	 * Extract the time part (after the 'T') of a timestamp in the form yyyy-MM-ddTHH:mm:ss.
	 * @param usTimestamp
	 * @return String
	 */
	public static String Support_TimeFromTimeStamp(String usTimestamp)
	{
		// Takes everything after the first 'T'. Without a 'T', indexOf gives -1, the start becomes
		// 0 and the whole string is returned.
		String time_only = usTimestamp.substring(usTimestamp.indexOf("T") + 1);
		return time_only;
	}

	/**
	 * Get the list of support categories supported by the app.
	 * @return String[]
	 */
	public static String[] Support_CategoryList()
	{
	    // The order here matches the positions in Support_CategoryFromSelection. The labels
	    // must stay identical to those in Support_CategoryFromString and Support_CategoryFromInt.
	    String[] ticketCategories = new String[]{ "General",
	    		                                  "Suggestion",
	    		                                  "Reply To Inbox",
	    		                                  "Offer Not Working",
	    		                                  "Manual Amazon",
	    		                                  "Order",
	    		                                  "Game",
	    		                                  "Account",
	    		                                  "Report Inbox",
	    		                                  "Lottery & Games",
	    		                                  "Bugs",
	    		                                  "Referral",
	    		                                  "Verify Identity",
	    		                                  "Account Cancellation",
                                                  "Exchange Amazon GC",
	    		                                  "Non Credit Request",
	    		                                  "Other"
	    		                                 };

	    // A new array is built on each call, so a caller that edits it does not affect later
	    // callers.
	    return ticketCategories;
	}



	// ----------------------------------------------- //
	//		 >>>>>>>>>>Avatar Functions<<<<<<<<<<
	// ----------------------------------------------- //


    /**
    * This method handles the avatar path generation of specific users and returns the
    * full avatar path.
    *
    * @param inUser_id The User ID.
     * @return String avatarURL.
    */
    public static String AvatarURLFromUserId(Integer inUser_id)
    {
        // The folder is the first N digits of the ID, where N grows with the digit count: 2 to 4
        // digits give 1, 5 give 2, and so on up to 9 digits giving 6.
        int folderDeep = 0;
        String avatarURL = "";

        // A null ID makes toString throw, and the catch returns the empty string.
        try
        {
            // 1) Calculate Folder Deepness.
            if(inUser_id.toString().length() == 1) { folderDeep = 0; }
            else if(inUser_id.toString().length() == 9) { folderDeep = 6; }
            else if(inUser_id.toString().length() == 8) { folderDeep = 5; }
            else if(inUser_id.toString().length() == 7) { folderDeep = 4; }
            else if(inUser_id.toString().length() == 6) { folderDeep = 3; }
            else if(inUser_id.toString().length() == 5) { folderDeep = 2; }
            else if(inUser_id.toString().length() <= 4) { folderDeep = 1; }


            // 2) Generate AvatarURL based on length of User Id.
            if(folderDeep == 0)
            {
                // One-digit IDs go in folder 0, as do ten-digit IDs, because no length test
                // matches them and folderDeep stays 0.
                avatarURL = "https://www.avatar-host.example/avatars/0/" + inUser_id + ".jpg";
            }
            else
            {
                // 3) Parse Relevant Folders.
                String little_post = "";
                little_post += inUser_id;
                // For ID 12345 the depth is 2, giving "12/12345.jpg"; for ID 123 it gives
                // "1/123.jpg".
                String post = little_post.substring(0, folderDeep)  + "/" + little_post + ".jpg";

                // 4) Final Avatar Path.
                avatarURL  = "https://www.avatar-host.example/avatars/" + post;
            }



        }
        catch(Exception e) { }


        // The empty string is returned only when an exception was raised, since every non-null ID
        // reaches one of the two branches.
        return avatarURL;
    }
}
