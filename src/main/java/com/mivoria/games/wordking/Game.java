package com.mivoria.games.wordking;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.R;
import com.mivoria.Static;
import com.mivoria.UI;
import com.mivoria.User;

import java.io.InputStream;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Game extends com.mivoria.Game {

    // Resources for Dictionary and Some UI Assets
    static String[] dictionary;

    // Custom Classes
    User gameUser;
    com.mivoria.Progress progress;
    UI ui;

    // Timer
    Timer countdownTimer = null;
    Handler timerHandler;

    // UI Timer
    Timer bottomUI_Timer = null;

    // The assets for this game.
    AssetFileDescriptor[] afd = null;

    // List of Tiles for the Game
    TextView[] gameTiles = null;

    // Game UI: Top Bar
    TextView scoreText = null;
    TextView timeText = null;

    // Game UI: Current Selected Word
    TextView currentWordText = null;

    // Game UI: Bottom Bar/Custom Alert
    TextView bottomUI_Text = null;
    TextView starView = null;
    ProgressBar starProgress = null;

    RelativeLayout
        topBar = null,
        currentWordBar = null,
        playfield = null,
        bottomUI = null;

    // Checks to See If Tile is Played (Selected)
    boolean[] tileIsPlayed = null;

    // Game Started & Game Loaded; Game Logic Globals
    boolean gameHasStarted = false;
    boolean gameIsLoaded = false;
    boolean bottomUI_isFaded = false;
    /**
     * Starts one above 60 because the first countdown tick decrements before displaying.
     */
    int     currentTime = 61;
    int     currentScore = 0;
    /**
     * -1 means no tile has been chosen for the word being built, so any tile may start a word.
     */
    int     currentTile = -1;
    int     currentLevel = 0;
    int     lastLevel = 0;
    String  currentWord = "";

    /**
     * Reads the whole asset with one read of available() bytes and splits on single spaces, so the
     * file is expected to hold space-separated words. The array is static and shared by every
     * instance. The assignment comes last, so on failure dictionary keeps its previous value,
     * which is null on first load.
     */
    void Setup_Dictionary() {
        try {
            InputStream is = getAssets().open("dictionary.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            dictionary = new String(buffer).split(" ");
        } catch (Exception ex) {
            Log.e("DSM", "Dictionary Error: " + ex.getMessage());
        }
    }

    /**
     * Called from the background loader. The arrays are created on that thread, so their length of
     * 30 is fixed right away, while the view lookups and letters are posted to the UI thread.
     * Indexes 0–29 are the tile numbers compared with Webster.Get_AllowedMoves.
     */
    void Setup_Tiles() {
        gameTiles = new TextView[30];
        tileIsPlayed = new boolean[gameTiles.length];

        // Seed the Game Tiles with Letters
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameTiles[0] = (TextView) findViewById(R.id.wordking_tile_1);
                gameTiles[1] = (TextView) findViewById(R.id.wordking_tile_2);
                gameTiles[2] = (TextView) findViewById(R.id.wordking_tile_3);
                gameTiles[3] = (TextView) findViewById(R.id.wordking_tile_4);
                gameTiles[4] = (TextView) findViewById(R.id.wordking_tile_5);
                gameTiles[5] = (TextView) findViewById(R.id.wordking_tile_6);
                gameTiles[6] = (TextView) findViewById(R.id.wordking_tile_7);
                gameTiles[7] = (TextView) findViewById(R.id.wordking_tile_8);
                gameTiles[8] = (TextView) findViewById(R.id.wordking_tile_9);
                gameTiles[9] = (TextView) findViewById(R.id.wordking_tile_10);
                gameTiles[10] = (TextView) findViewById(R.id.wordking_tile_11);
                gameTiles[11] = (TextView) findViewById(R.id.wordking_tile_12);
                gameTiles[12] = (TextView) findViewById(R.id.wordking_tile_13);
                gameTiles[13] = (TextView) findViewById(R.id.wordking_tile_14);
                gameTiles[14] = (TextView) findViewById(R.id.wordking_tile_15);
                gameTiles[15] = (TextView) findViewById(R.id.wordking_tile_16);
                gameTiles[16] = (TextView) findViewById(R.id.wordking_tile_17);
                gameTiles[17] = (TextView) findViewById(R.id.wordking_tile_18);
                gameTiles[18] = (TextView) findViewById(R.id.wordking_tile_19);
                gameTiles[19] = (TextView) findViewById(R.id.wordking_tile_20);
                gameTiles[20] = (TextView) findViewById(R.id.wordking_tile_21);
                gameTiles[21] = (TextView) findViewById(R.id.wordking_tile_22);
                gameTiles[22] = (TextView) findViewById(R.id.wordking_tile_23);
                gameTiles[23] = (TextView) findViewById(R.id.wordking_tile_24);
                gameTiles[24] = (TextView) findViewById(R.id.wordking_tile_25);
                gameTiles[25] = (TextView) findViewById(R.id.wordking_tile_26);
                gameTiles[26] = (TextView) findViewById(R.id.wordking_tile_27);
                gameTiles[27] = (TextView) findViewById(R.id.wordking_tile_28);
                gameTiles[28] = (TextView) findViewById(R.id.wordking_tile_29);
                gameTiles[29] = (TextView) findViewById(R.id.wordking_tile_30);

                for (TextView tile : gameTiles) {
                    tile.setText(Webster.Random_Letter());
                }
            }
        });
    }

    void Setup_Stars() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                starView = (TextView) findViewById(R.id.game_layout_wordking_topbar_level);
                starProgress = (ProgressBar)findViewById(R.id.game_layout_wordking_topbar_level_progress);
                starProgress.getProgressDrawable().setColorFilter(Color.rgb(127, 176, 244), PorterDuff.Mode.OVERLAY);
                starProgress.setMax(100);
                starProgress.setIndeterminate(false);
            }
        });
    }

    // Start the Countdown
    void Setup_Countdown() {
        try {
            countdownTimer = new java.util.Timer();
            // The first tick comes after 100 ms, then one per second. The work is posted through
            // timerHandler, which was built on the UI thread, so currentTime and the views change
            // only there and the inner runOnUiThread runs immediately.
            countdownTimer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    timerHandler.post(new Runnable() {
                        public void run() {
                            // The game ends on the tick after 0s is shown. Starting from 61, the
                            // player sees 60s down to 0s.
                            if (currentTime == 0) {
                                countdownTimer.cancel();
                                Game_Over(); // Game Over
                            } else {
                                currentTime--;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        timeText.setText(currentTime + "s");
                                    }
                                });
                            }
                        }
                    });
                }
            }, 100, 1000);
        } catch (Exception ex) {
        }
    }

    /**
     * Called when the finger lifts. A word under 3 letters, or one not found, scores nothing; a
     * found word scores the sum of its letter values. The current word and the selection are
     * cleared afterwards even if scoring throws. Played tiles get new letters only when goodWord
     * is true.
     */
    void Word_Logic() {
        boolean goodWord = false;

        try {
            if (currentWord.length() < 3) {
                // Word Must Be 3 or More Letters
                Show_Alert("Word Must Be 3 Min. Letters", 0);
            } else if (Is_Word(currentWord)) {
                // Set before scoring, so a failure while summing still refreshes the used tiles.
                goodWord = true;
                int totalValue = 0;
                // Sum the Values of the Letters
                for (int i = 0; i < currentWord.length(); i++) {
                    totalValue += Webster.Value_FromLetter(String.valueOf(currentWord.charAt(i)));
                }
                // Add Total Value to Score
                Add_ToScore(totalValue);
                // Gets a Quality of the Word Played, Returns a SubJective Word Quality, Moves Into Showing an Alert
                Show_Alert(Webster.Parse_WordQuality(currentWord, totalValue), totalValue);
                // Level Up Checking - i.e., Star Level
                Star_Value();
            } else {
                // Show "Bad Word"
                Show_Alert("Word Does Not Exist", 0);
            }
        } catch (Exception ex) {
            Log.d("DSM", ex.getMessage());
        }

        // Reset the Current Word
        Clear_CurrentWord();
        // Reset the Tiles (Removes Selection)
        Reset_Tiles(goodWord);
    }

    /**
     * Lowercases the word and accepts it when it equals a whole dictionary entry. If the
     * dictionary did not load, the loop throws and the result is false.
     */
    boolean Is_Word(String word) {
        String expression = word.toLowerCase (Locale.getDefault());
        boolean wordFound = false;

        try {
            for (String words : dictionary) {
                // Strips only a literal "\n\r" pair from the entry; other line-break forms are
                // left in place.
                words = words.replace("\n\r", "");
                if (words.equals(expression)) {
                    wordFound = true;
                    break;
                }
            }
        } catch (Exception ex) {
        }

        return wordFound;
    }

    void Add_ToCurrentWord(String letter) {
        try {
            currentWord = currentWord + letter;
        } catch (Exception ex) {
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentWordText.setText(currentWord);
            }
        });
    }

    void Clear_CurrentWord() {
        try {
            currentWord = "";
        } catch (Exception ex) {
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentWordText.setText(currentWord);
            }
        });
    }

    /**
     * The thresholds are tested in ascending order and the last one met wins, so they need to rise
     * from 1 to 6. A score below starLevelScore_1 leaves currentLevel unchanged. The views are
     * touched directly, so this must run on the UI thread, as it does when reached from a touch.
     */
    void Star_Value() {
        try {
            if (currentScore >= Webster.starLevelScore_1)
                currentLevel = 1;
            if (currentScore >= Webster.starLevelScore_2)
                currentLevel = 2;
            if (currentScore >= Webster.starLevelScore_3)
                currentLevel = 3;
            if (currentScore >= Webster.starLevelScore_4)
                currentLevel = 4;
            if (currentScore >= Webster.starLevelScore_5)
                currentLevel = 5;
            if (currentScore >= Webster.starLevelScore_6)
                currentLevel = 6;
            if (currentLevel == 1)
                starView.setBackgroundResource(R.drawable.asset_wordking_star_full);
            if (currentLevel == 2)
                starView.setBackgroundResource(R.drawable.asset_wordking_star_level_2);
            if (currentLevel == 3)
                starView.setBackgroundResource(R.drawable.asset_wordking_star_level_3);
            if (currentLevel == 4)
                starView.setBackgroundResource(R.drawable.asset_wordking_star_level_4);
            if (currentLevel == 5)
                starView.setBackgroundResource(R.drawable.asset_wordking_star_level_5);
            if (currentLevel == 6)
                starView.setBackgroundResource(R.drawable.asset_wordking_star_level_6);
            starView.setText(currentLevel + "");

            // Percent of the way to the next threshold, counted from zero rather than from the
            // previous threshold. With a target of 200 and a score of 150 this gives 75. At level
            // 6 the target stays starLevelScore_6, which the score already meets, so the value is
            // 100 or more.
            Double currentProgress = ((double) currentScore / (double) Get_ToNextLevel()) * (double) 100;
            int prog = (int) Math.floor(currentProgress);
            starProgress.setProgress(prog);

            // Receives the floored percentage, so 99.9 counts as 99 and does not trigger a
            // level-up.
            Check_LevelUp(prog);
        } catch (Exception ex) {
        }
    }

    /**
     * At 100 or more the bar is emptied and lastLevel records the level just reached; nothing else
     * changes here.
     */
    void Check_LevelUp(int p) {
        // Level Up!
        if (p >= 100) {
            lastLevel = currentLevel;
            starProgress.setProgress(0);
        }
    }

    /**
     * Returns the score threshold of the level after currentLevel. Level 6 has no higher entry and
     * reuses starLevelScore_6; any value outside 0–6 falls back to starLevelScore_1.
     */
    int Get_ToNextLevel() {
        int r = 0;
        switch(currentLevel) {
            case 0:
                r = Webster.starLevelScore_1;
                break;
            case 1:
                r = Webster.starLevelScore_2;
                break;
            case 2:
                r = Webster.starLevelScore_3;
                break;
            case 3:
                r = Webster.starLevelScore_4;
                break;
            case 4:
                r = Webster.starLevelScore_5;
                break;
            case 5:
                r = Webster.starLevelScore_6;
                break;
            case 6:
                r = Webster.starLevelScore_6;
                break;
            default:
                r = Webster.starLevelScore_1;
                break;
        }

        return r;
    }

    void Add_ToScore(int add) {
        currentScore += add;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scoreText.setText(currentScore + "");
            }
        });
    }

    /**
     * Must be called on the UI thread. There runOnUiThread runs the runnable at once, so played
     * tiles get new letters before tileIsPlayed is cleared below. Called from another thread, the
     * flags could be cleared first and no letter would change.
     */
    void Reset_Tiles(final boolean goodWord) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < gameTiles.length; i++) {
                        if (goodWord) {
                            if (tileIsPlayed[i] == true) {
                                // Replace Letters in Tiles Played
                                // Only if Good Word
                                gameTiles[i].setText(Webster.Random_Letter());
                            }
                        }
                        // Reset All Tiles Back to the Default Background (Not Selected)
                        gameTiles[i].setBackgroundResource(R.drawable.asset_wordking_tile);
                        gameTiles[i].setTextColor(Color.BLACK);
                    }
                    // Current Tile Played is -1 (Restart)
                    currentTile = -1;
                }
            });

            // Reset the Selected (Played) Boolean to False
            for (int i = 0; i < tileIsPlayed.length; i++)
                tileIsPlayed[i] = false;

        } catch (Exception ex) {
        }
    }

    /**
     * Each call restarts the fade from full opacity, with a new timer stored in bottomUI_Timer.
     * Alpha drops by 0.01 every 30 ms, so a message fades out in about 100 steps, roughly 3
     * seconds.
     */
    void Show_Alert(final String message, final int points) {
        try {
            // Show the UI
            bottomUI.setVisibility(View.VISIBLE);
            bottomUI.setAlpha(1);
            // Set the Message
            if (points > 0) {
                bottomUI_Text.setText(message + " + " + points + "pts");
            } else {
                bottomUI_Text.setText(message);
            }
            // Set a Smooth UI Animation for Fade-out, Stopping the One Before
            try { bottomUI_Timer.cancel(); } catch (Exception ex) {}
            bottomUI_Timer = new java.util.Timer();
            bottomUI_Timer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    timerHandler.post(new Runnable() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Repeated float subtraction may stop just below zero rather
                                    // than at it. The else branch then pins alpha to 0 and hides
                                    // the bar.
                                    if (bottomUI.getAlpha() > 0) {
                                        bottomUI.setAlpha(bottomUI.getAlpha() - .01f);
                                    } else {
                                        // Hide the UI
                                        bottomUI.setVisibility(View.INVISIBLE);
                                        bottomUI.setAlpha(0);
                                        // Kill the FadeOut Timer
                                        bottomUI_Timer.cancel();
                                    }
                                }
                            });
                        }
                    });
                }
            }, 0, 30);
        } catch (Exception ex) {
        }
    }

    // If the User has Touch-Selected a Word, then let's mover across the X,Y Point(s) of the
    // Touch Screen Area and Gather All of the Rectangles for Each Tile that was Selected in
    // That Area of Touch Screen Area (Standard Rectangle). If a Following Tile is Not Selected
    // Yet, then Select It (Letter Lit/Highlighted); Otherwise, Keep the Same Color/Highlight and
    // Move to the Next Tile. During this Move, Run the Checks for the Tile that is Active.
    @Override public boolean onTouchEvent(MotionEvent e) {
        boolean handled = false;

        try {
            // Standard Maneuver for Coordinates (Null Pointers with PointerCoords, etc.)
            MotionEvent.PointerCoords out = new MotionEvent.PointerCoords();
            // The playfield test uses these event coordinates, while the tile lookup below uses
            // getRawX/getRawY screen coordinates.
            e.getPointerCoords(0, out);
            // See If the Point is in the Playfield
            if (Touch_IsInPlayfield(out.x, out.y) == false) {
                // If Not, Reset Everything Back to Beginning (i.e., Ignore From Logic)
                Clear_CurrentWord();
                // A lift outside the playfield also lands here, so the word is discarded without
                // scoring.
                Reset_Tiles(false);
            } else {
                // If In Playfield
                if (e.getAction() == MotionEvent.ACTION_MOVE || e.getAction() == MotionEvent.ACTION_DOWN) {
                    // Gets the Tile Down (Touch Down) or Moved Across (Sliding Motion)
                    int touchedTile = Get_TouchedTile(e.getRawX(), e.getRawY());
                    // If Turn to Play Tile (Worth Playing Selection)
                    if (Tile_CanPlay(touchedTile)) {
                        // If So, Highlight
                        gameTiles[touchedTile].setBackgroundResource(R.drawable.asset_wordking_tile_selected);
                        gameTiles[touchedTile].setTextColor(Color.WHITE);
                        // Set the Tile as Played
                        tileIsPlayed[touchedTile] = true;
                        // Push the Tile to the Current Tile Known
                        currentTile = touchedTile;
                        // Add the Current Tile, Letter, Back to the Current Word that Player is Picking
                        Add_ToCurrentWord(gameTiles[currentTile].getText().toString());
                    }
                    // Handled
                    handled = true;
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    // User Let Go
                    Word_Logic();
                    // Handled
                    handled = true;
                }
            }
        } catch (Exception ex1) {
        }

        return handled;
    }

    /**
     * Edges count as outside because the comparisons are strict. The playfield hit rect is in its
     * parent's coordinates.
     */
    boolean Touch_IsInPlayfield(float x, float y) {
        boolean isinplayfield = false;

        try {
            Rect rect_currentword = new Rect();
            currentWordBar.getHitRect(rect_currentword);

            Rect rect_playfield = new Rect();
            playfield.getHitRect(rect_playfield);

            // If Within the Bounds of a Created Rectangle (from Playfield Container)
            if ((int) y > rect_playfield.top && (int) y < rect_playfield.bottom &&
                    (int) x > rect_playfield.left && (int) x < rect_playfield.right)
                isinplayfield = true;

        } catch (Exception ex) {
        }

        return isinplayfield;
    }

    /**
     * Tile hit rects are relative to their parent. They are shifted down by the bottom of the
     * current word bar and sideways by its left edge before being compared with raw coordinates.
     * Returns -1 when no tile contains the point; if rectangles overlap, the highest index wins.
     */
    int Get_TouchedTile(float x, float y) {
        int chosenTile = -1;
        // Determine Where the Current Word is (Not the Same Relative Location as the Tiles)
        Rect currentWordRect = new Rect();
        currentWordBar.getHitRect(currentWordRect);

        // Loop Through All of the Tiles (Specific Location in Everything)
        for (int i = 0; i < gameTiles.length; i++) {
            // Create a New Rectangle
            Rect rect = new Rect();
            // Get the Touch Rectangle for the Tile Desired
            gameTiles[i].getHitRect(rect);
            // Add Coordinates that Were Missing (i.e., Where The Current Word Is) So it will Match MotionEvent Coordinates
            rect.top += currentWordRect.bottom;
            rect.bottom += currentWordRect.bottom;
            rect.left += currentWordRect.left;
            rect.right += currentWordRect.left;
            // If Contains the Actual Location
            if (rect.contains((int) x, (int) y))
                // Tile is Good
                chosenTile = i;
        }
        // Return the Value of the Chosen Tile
        return chosenTile;
    }

    /**
     * Any tile may start a word when none is selected. After that, a tile must be unplayed and
     * listed by Webster.Get_AllowedMoves for the current tile. Re-entering the current tile is
     * rejected because it is already marked played.
     */
    boolean Tile_CanPlay(int tile) {
        boolean canPlay = false;

        // If the Tile is the Current Tile You are on
        if (tile == currentTile)
            canPlay = false;

        // If You Are on Neutral Position (i.e., First Letter Selected in a New Word Sequence) (No Tile to Check)
        if (currentTile == -1) {
            canPlay = true;
        } else {
            // If the Tile is Not Already Played (Match Tile)
            if (Tile_IsPlayed(tile) == false) {
                // Get the List of Possible Moves from the Allowed Moves Based on the Current Tile and Then Loop Through
                for (int moves : Webster.Get_AllowedMoves(currentTile))
                    // If the Tile Matches a Valid "Allowed Move" (Next Tile)
                    if (tile == moves)
                        return true;
            }
        }

        return canPlay;
    }

    // Checks If Tile is Played (Boolean Array)
    boolean Tile_IsPlayed(int tile) {
        return tileIsPlayed[tile];
    }

    /**
     * Reached from the countdown on the UI thread once time runs out.
     */
    void Game_Over() {
        // Just in Case They Didn't Already, Kill Timers
        try { countdownTimer.cancel(); } catch (Exception ex) {}
        try { bottomUI_Timer.cancel(); } catch (Exception ex) {}

        // Tell the Player the Score Is Being Submitted
        ui.Toast("Time has expired! Please wait while we submit your score of " + currentScore);

        // Finish
        Finish();
    }

    /**
     * Hands the score back to the calling activity in the result intent under "score", with result
     * code 513.
     */
    void Finish() {
        Intent intent = new Intent();
        intent.putExtra("score", currentScore);
        setResult(Static.MivoRia_ResultCode_SubmitSuccess, intent);
        finish();
    }

    // Calls the Superclass onCreate Method for Event Handling
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Permit All Operations on This Thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The window feature request that follows must come before setContentView; Android throws
        // if it is made after content is added.
        StrictMode.setThreadPolicy(policy);

        // Request No Title For This Activity
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Does Not Show Keyboard on Game Init, and Goes Fullscreen
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Fades In and Out (Seamless Between Activities)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // Class for User Information
        gameUser = new User(this, getIntent());

        // Custom Classes
        progress = new com.mivoria.Progress(this);
        progress.setCancelable(false);
        ui = new UI(this);

        // Set the Content of This View to the "Game Start Frame"
        setContentView(R.layout.game_layout_wordking);
    }

    @Override public void onStart() {
        super.onStart();
        // onStart runs again whenever the activity returns to the foreground. The flag keeps
        // loading and the countdown to a single run.
        if (!gameHasStarted) {
            gameHasStarted = true;
            // Start the Game Thread
            (new Start_Game()).execute();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        try { countdownTimer.cancel(); } catch (Exception ex) {}
        try { bottomUI_Timer.cancel(); } catch (Exception ex) {}
    }

    /**
     * Leaving the activity ends the game. Timers stop and the activity finishes, so a paused game
     * cannot be resumed.
     */
    @Override public void onPause() {
        super.onPause();
        try { countdownTimer.cancel(); } catch (Exception ex) {}
        try { bottomUI_Timer.cancel(); } catch (Exception ex) {}
        finish();
    }

    /**
     * Same teardown as onPause; cancelling a Timer that is already cancelled has no further
     * effect.
     */
    @Override public void onStop() {
        super.onStop();
        try { countdownTimer.cancel(); } catch (Exception ex) {}
        try { bottomUI_Timer.cancel(); } catch (Exception ex) {}
        finish();
    }

    // Back Key Handler
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until loading finishes, Back is not consumed here. Quitting through the dialog calls
        // finish() without setResult, so no score is returned.
        boolean handled = false;
        // If the Game Has Loaded and the Hardware Back Key Was Pressed
        if (gameIsLoaded && keyCode == KeyEvent.KEYCODE_BACK) {
            // Second Listener is a Click Event for Quit
            DialogInterface.OnClickListener oklistener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    try { countdownTimer.cancel(); } catch (Exception ex) {}
                    try { bottomUI_Timer.cancel(); } catch (Exception ex) {}
                    d.dismiss();
                    finish();
                }
            };
            // Third Listener is a Dismiss Event for Cancel
            DialogInterface.OnClickListener nolistener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    d.dismiss();
                }
            };
            // Call the UI Class and Post the Prompt
            ui.Message_WithListeners("Word King", "Are you sure you want to quit? You will lose your current score if you choose 'Yes'", -1,
                    "Yes, Quit", oklistener, "No, Continue Playing", nolistener, null, null);

            // Consume the Key So the Prompt Decides Whether to Quit
            handled = true;
        }

        return handled;
    }

    // Pre-Launch
    private class Start_Game extends AsyncTask<String, Void, Void> {
        /**
         * Runs on the UI thread. The Handler created here binds to the main looper, and the views
         * looked up here are ready before loading starts.
         */
        protected void onPreExecute() {
            // Launch Progress Dialog
            progress.Start("Loading Word King...");

            // Get a Handle on the Main Looper Thread
            timerHandler = new Handler();
            timerHandler.getLooper();

            // Set the Game UI (In Case It's Visible)
            topBar = (RelativeLayout) findViewById(R.id.game_layout_wordking_topbar);
            currentWordBar = (RelativeLayout) findViewById(R.id.game_layout_wordking_currentword_frame);
            playfield = (RelativeLayout) findViewById(R.id.game_layout_wordking_playfield);
            timeText = (TextView) findViewById(R.id.game_layout_wordking_topbar_time);
            scoreText = (TextView) findViewById(R.id.game_layout_wordking_topbar_score);
            currentWordText = (TextView) findViewById(R.id.game_layout_wordking_currentword);
            bottomUI = (RelativeLayout) findViewById(R.id.game_layout_wordking_bottomui);
            bottomUI_Text = (TextView) findViewById(R.id.game_layout_wordking_bottomui_text);
        }

        /**
         * Setup_Tiles and Setup_Stars post their view work to the UI thread. Those posts are
         * queued ahead of onPostExecute, so the tiles and star views are set before gameIsLoaded
         * becomes true.
         */
        protected Void doInBackground(String... urls) {
            // Thread Preparation for Loading
            try {
                // Pool threads can be reused, and a second prepare on the same thread throws; that
                // exception is ignored.
                Looper.prepare();
            } catch (Exception ex) {
            }

            // Load Dictionary for Game
            Setup_Dictionary();

            // Populate Game Tiles
            Setup_Tiles();

            // Setup Stars for Level Progression
            Setup_Stars();

            return null;
        }

        /**
         * Back handling and the countdown start only here, after loading has finished.
         */
        protected void onPostExecute(Void result) {
            gameIsLoaded = true;
            progress.Stop();

            // Setup and Execute the (Countdown) Timer
            Setup_Countdown();
        }
    }
}
