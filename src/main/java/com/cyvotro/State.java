/*
 * Holds app-wide state in one shared instance: the user's profile as a JSONObject keyed by UTYPES
 * strings, the loaded fonts, the Android context, location startup and a foreground/background
 * flag. Profile JSON arrives either through Set_Profile or through the listener that Set_Callbacks
 * registers on Tasks. Both copy the same fields into _uArray and then run Perform_Update.
 * startProfileTimer refetches the profile every 15 seconds, onPause and onResume drive a 5-second
 * countdown that marks the app as backgrounded, and typed accessors read _uArray back with
 * defaults. SetContext should run before profile fetching and location setup, since both use
 * parentContext.
 */
package com.cyvotro;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.cyvotro.helpers.LocationManager;
import com.cyvotro.helpers.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

public class State {
    // Android States
    private static State instance = new State();
    Context parentContext = null;
    Typeface appFont = null;
    Typeface appFontBold = null;
    boolean hasBeenCreated = false;
    boolean _isBackground = false;
    boolean _isTimerRunning = false;
    boolean _hasProfiled = false;
    boolean _fontLoaded = false;
    int NOTIFICATION = 0;
    NotificationManager mNM;
    CountDownTimer pTimer;
    CountDownTimer trackTimer;
    //Tasks Object
    Tasks tasks;
    // User Object
    JSONObject _uArray;
    // User Types
    public enum UTYPES {
        /**
         * Each constant's string is the _uArray key that its accessor reads and the profile
         * handlers write.
         */
        uUSER_ID ("user_id", 0),
        uUSERNAME ("username", 1),
        uHONOR_LEVEL ("honor_level", 2),
        uPOINTS ("points", 3),
        uCASH ("cash", 4),
        uMERITS ("merits", 5),
        uTICKETS ("tickets", 6),
        uMESSAGES ("messages", 7),
        uREFERRALS ("referrals", 8),
        uAVATAR ("avatar", 9),
        uBLOCKS ("blocks", 10);
        private String stringValue;
        private int intValue;
        private UTYPES(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }
        @Override
        public String toString() {
            return stringValue;
        }
    }
    // Android States

    // Block Types
    public enum BTYPES {
        /**
         * The integer is the index GetBlock reads in the profile's blocks array, so bGENERAL reads
         * element 0 and bPERMANENT reads element 8.
         */
        bGENERAL ("general", 0),
        bCOMMS ("communication", 1),
        bPROXYM ("proxy_medium", 2),
        bPROXYH ("proxy_high", 3),
        bQC ("quality_control", 4),
        bGAMES ("games", 5),
        bEARNING ("earning", 6),
        bALLBUTSUPPORT ("all_but_support", 7),
        bPERMANENT ("permanent", 8);
        private String stringValue;
        private int intValue;
        private BTYPES(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }
        @Override
        public String toString() {
            return stringValue;
        }
    }
    // Block Types

    // Init
    public State() {
        // Seeds _uArray with empty or zero defaults so accessors return them before any profile
        // arrives; referrals, avatar and blocks are not seeded, so their accessors fall back to
        // their own defaults. Any exception here leaves hasBeenCreated false.
        try {
            if (!hasBeenCreated) {
                // Tasks must exist before Set_Callbacks registers its listener on it.
                tasks = new Tasks();
                // Set User Array
                _uArray = new JSONObject();
                _uArray.put(UTYPES.uUSER_ID.toString(), "");
                _uArray.put(UTYPES.uUSERNAME.toString(), "");
                _uArray.put(UTYPES.uHONOR_LEVEL.toString(), "");
                _uArray.put(UTYPES.uPOINTS.toString(), 0);
                _uArray.put(UTYPES.uCASH.toString(), 0.0);
                _uArray.put(UTYPES.uMERITS.toString(), 0);
                _uArray.put(UTYPES.uMESSAGES.toString(), 0);
                _uArray.put(UTYPES.uTICKETS.toString(), 0);
                // Set User Array
                Set_Callbacks();
                hasBeenCreated = true;
            }
        } catch (Exception e) {
            hasBeenCreated = false;
        }
    }
    public static State instance() {
        return instance;
    }
    // Init

    // Callbacks
    void Set_Callbacks() {
        // The handler does nothing when success is false.
        tasks.setProfileCompleteListener(new Tasks.ProfileListener() {
            @Override
            public void didFinish(Exception error, boolean success, String result) {
                if (success) {
                    try {
                        // Fields are written one at a time, so a missing or mistyped key stops the
                        // copy midway: earlier fields keep their new values, later ones keep the
                        // old, and Perform_Update is skipped.
                        JSONObject prof = new JSONObject(result);
                        _uArray.put(UTYPES.uUSER_ID.toString(), prof.getString("id"));
                        _uArray.put(UTYPES.uUSERNAME.toString(), prof.getString("username"));
                        _uArray.put(UTYPES.uHONOR_LEVEL.toString(), prof.getString("honour_level"));
                        _uArray.put(UTYPES.uPOINTS.toString(), prof.getInt("points"));
                        _uArray.put(UTYPES.uCASH.toString(), prof.getDouble("cash"));
                        _uArray.put(UTYPES.uMERITS.toString(), prof.getInt("merits"));
                        _uArray.put(UTYPES.uTICKETS.toString(), prof.getInt("total_lottery_tickets_upcoming"));
                        _uArray.put(UTYPES.uMESSAGES.toString(), prof.getInt("total_unread_messages"));
                        _uArray.put(UTYPES.uREFERRALS.toString(), prof.getInt("total_referrals"));
                        _uArray.put(UTYPES.uAVATAR.toString(), prof.getString("avatar_url"));
                        // Stored as the JSONArray itself, which Blocks and GetBlock read back.
                        _uArray.put(UTYPES.uBLOCKS.toString(), prof.getJSONArray("blocks"));
                        if (!_hasProfiled) {
                            _hasProfiled = true;
                        }
                        // User Object Has Been Updated
                        tasks.new Perform_Update(parentContext).execute();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
    // Callbacks

    // User Profile
    public void Set_Profile(String result) {
        try {
            // Same copy as the listener above, with the same partial update when a key is missing
            // and errors swallowed.
            JSONObject prof = new JSONObject(result);
            _uArray.put(UTYPES.uUSER_ID.toString(), prof.getString("id"));
            _uArray.put(UTYPES.uUSERNAME.toString(), prof.getString("username"));
            _uArray.put(UTYPES.uHONOR_LEVEL.toString(), prof.getString("honour_level"));
            _uArray.put(UTYPES.uPOINTS.toString(), prof.getInt("points"));
            _uArray.put(UTYPES.uCASH.toString(), prof.getDouble("cash"));
            _uArray.put(UTYPES.uMERITS.toString(), prof.getInt("merits"));
            _uArray.put(UTYPES.uTICKETS.toString(), prof.getInt("total_lottery_tickets_upcoming"));
            _uArray.put(UTYPES.uMESSAGES.toString(), prof.getInt("total_unread_messages"));
            _uArray.put(UTYPES.uREFERRALS.toString(), prof.getInt("total_referrals"));
            _uArray.put(UTYPES.uAVATAR.toString(), prof.getString("avatar_url"));
            _uArray.put(UTYPES.uBLOCKS.toString(), prof.getJSONArray("blocks"));
            if (!_hasProfiled) {
                _hasProfiled = true;
            }
            // User Object Has Been Updated
            tasks.new Perform_Update(parentContext).execute();
        } catch (Exception e) {
        }
    }
    public void startProfileTimer(boolean kickStart) {
        try {
            // kickStart fetches at once instead of waiting for the first 15 seconds to pass.
            if (kickStart) {
                cycleProfile();
            }
            // Cancelling first keeps a single refresh chain; on the first call pTimer is null and
            // the thrown exception is ignored.
            try {
                pTimer.cancel();
            } catch (Exception x) {
            }
            pTimer = null;
            // The tick interval is longer than the 15-second duration, so only onFinish matters:
            // it fetches and then rearms, giving one fetch every 15 seconds.
            pTimer = new CountDownTimer(15000, 20000) {
                @Override
                public void onTick(long l) {
                }
                @Override
                public void onFinish() {
                    cycleProfile();
                    startProfileTimer(false);
                }
            }.start();
        } catch (Exception e) {
            Log.d("DSM", "Start Profile Timer Error: " + e.getMessage());
        }
    }
    void cycleProfile() {
        // Uses parentContext, so SetContext should have run first.
        tasks.new Perform_Profile(parentContext).execute();
    }
    // User Profile

    // Tracking
    private void startTimer() {
        try {
            // The running flag stops a second onPause from restarting the countdown, so the 5
            // seconds count from the first pause.
            if (!_isTimerRunning) {
                _isTimerRunning = true;
                try {
                    trackTimer.cancel();
                } catch (Exception e) {
                }
                trackTimer = null;
                trackTimer = new CountDownTimer(5000, 5000) {
                    @Override
                    public void onTick(long l) {
                    }
                    // Reaching here means no onResume cancelled the countdown within 5 seconds, so
                    // the app is treated as backgrounded.
                    @Override
                    public void onFinish() {
                        // 5 Seconds Has Passed.
                        _isBackground = true;
                        _isTimerRunning = false;
                        trackTimer.cancel();
                        trackTimer = null;
                    }
                };
                trackTimer.start();
            }
        } catch (Exception e) {
            // Clearing the flag on failure lets a later onPause try again.
            _isTimerRunning = false;
            try {
                trackTimer.cancel();
            } catch (Exception x) {
            }
            trackTimer = null;
        }
    }
    private void stopTimer() {
        // When no countdown exists, cancel throws on null and the catch still clears the running
        // flag.
        try {
            trackTimer.cancel();
            trackTimer = null;
            _isTimerRunning = false;
        } catch (Exception e) {
            _isTimerRunning = false;
        }
    }
    public void onStart() {
        // Connect errors, including an unset client, are ignored.
        _isBackground = false;
        try {
            googleApiClient.connect();
        } catch (Exception e) {
        }
    }
    public void onStop() {
        try {
            googleApiClient.disconnect();
        } catch (Exception e) {
        }
    }
    public void onPause() {
        // Start Timer
        startTimer();
    }
    public void onResume() {
        // Stop Timer
        stopTimer();
        // Cleared after stopping the timer so a countdown that already finished is undone as well.
        _isBackground = false;
    }
    public void onDestroy() {
    }
    // Tracking

    // Android Context
    public void SetContext(Context context) {
        // Fonts load here, so GetFont and GetBoldFont return null until the first SetContext call.
        parentContext = context;
        SetFont(context);
    }
    public Context GetContext() {
        return parentContext;
    }
    // Android Context

    // Android Font
    void SetFont(Context context) {
        try {
            // Loads both faces once; a failure leaves _fontLoaded false so the next SetContext
            // retries.
            if (!_fontLoaded) {
                appFont = Typeface.createFromAsset(context.getAssets(), "fonts/gadugi.ttf");
                appFontBold = Typeface.createFromAsset(context.getAssets(), "fonts/gadugib.ttf");
                _fontLoaded = true;
            }
        } catch (Exception e) {
            Log.d("DSM", "Load Font Error: " + e.getMessage());
            _fontLoaded = false;
        }
    }
    public Typeface GetFont() {
        return appFont;
    }
    public Typeface GetBoldFont() {
        return appFontBold;
    }
    // Android Font

    // Android Location
    LocationManager locationManager;
    Location currentLocation;
    GoogleApiClient googleApiClient;
    boolean _locationProviderEnabled = false;
    boolean _locationStarted = false;
    String locationProvider = "";
    int locationStatus = 0;
    Bundle locationBundle = null;
    public void SetLocation(Activity activity, Context context) {
        // Set Location
        try {
            // Starts location once, and only after SetContext has stored a context; otherwise the
            // call does nothing and can be repeated later.
            if (!_locationStarted) {
                if (GetContext() != null) {
                    locationManager = new LocationManager();
                    locationManager.Start(activity, context);
                    _locationStarted = true;
                }
            }
        } catch (Exception e) {
        }
    }
    public Location GetLocation() {
        Location loc = null;
        try {
            // Returns null when location was never started or the manager throws.
            loc = locationManager.GetLocation();
        } catch (Exception e) {
        }
        return loc;
    }
    public void SetLocationPermission(boolean set) {
        // Needs SetLocation to have created locationManager; before that this call throws.
        locationManager.SetPermission(set);
    }
    // Android Location

    // User Profile Information
    public boolean IsBackground() {
        return _isBackground;
    }
    public boolean HasProfiled() {
        return _hasProfiled;
    }
    // - User Object:
    public String UserId() {
        // Each accessor returns its default when the key is missing or cannot be converted, for
        // example Referrals() gives 0 before the first profile because referrals is not seeded.
        String userid = "";
        try {
            userid = _uArray.getString(UTYPES.uUSER_ID.toString());
        } catch (Exception e) {
        }
        return userid;
    }
    public String Username() {
        String username = "";
        try {
            username = _uArray.getString(UTYPES.uUSERNAME.toString());
        } catch (Exception e) {
        }
        return username;
    }
    public String HonorLevel() {
        String honorLevel = "";
        try {
            honorLevel = _uArray.getString(UTYPES.uHONOR_LEVEL.toString());
        } catch (Exception e) {
        }
        return honorLevel;
    }
    public int Points() {
        int points = 0;
        try {
            points = _uArray.getInt(UTYPES.uPOINTS.toString());
        } catch (Exception e) {
        }
        return points;
    }
    public double Cash() {
        double cash = 0;
        try {
            cash = _uArray.getDouble(UTYPES.uCASH.toString());
        } catch (Exception e) {
        }
        return cash;
    }
    public int Merits() {
        int merits = 0;
        try {
            merits = _uArray.getInt(UTYPES.uMERITS.toString());
        } catch (Exception e) {
        }
        return merits;
    }
    public int Tickets() {
        int tickets = 0;
        try {
            tickets = _uArray.getInt(UTYPES.uTICKETS.toString());
        } catch (Exception e) {
        }
        return tickets;
    }
    public int Messages() {
        int messages = 0;
        try {
            messages = _uArray.getInt(UTYPES.uMESSAGES.toString());
        } catch (Exception e) {
        }
        return messages;
    }
    public int Referrals() {
        int referrals = 0;
        try {
            referrals = _uArray.getInt(UTYPES.uREFERRALS.toString());
        } catch (Exception e) {
        }
        return referrals;
    }
    public String AvatarUrl() {
        String avatarUrl = "";
        try {
            avatarUrl = _uArray.getString(UTYPES.uAVATAR.toString());
        } catch (Exception e) {
        }
        return avatarUrl;
    }
    public JSONArray Blocks() {
        JSONArray blocks = null;
        try {
            blocks = _uArray.getJSONArray(UTYPES.uBLOCKS.toString());
        } catch (Exception e) {
            // An empty array instead of null lets HasBlocks and GetBlock call it without null
            // checks.
            blocks = new JSONArray();
        }
        return blocks;
    }
    public boolean HasBlocks() {
        if (Blocks().length() >= 1) {
            return true;
        } else {
            return false;
        }
    }
    public boolean GetBlock(BTYPES type) {
        boolean block = false;
        try {
            JSONArray blocks = Blocks();
            // Reads the element at the type's index, for example bQC reads index 4; a missing
            // index or a non-Boolean value yields false.
            block = (Boolean) blocks.get(type.intValue);
        } catch (Exception e) {
        }
        return block;
    }
    // User Profile Information
}
