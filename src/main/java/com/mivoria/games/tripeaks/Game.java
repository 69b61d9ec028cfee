/*
 * Runs one round of tri-peaks solitaire in an Android activity. onStart launches a background task
 * that picks a random preference key, shuffles a 52-value deck and then posts view lookups and
 * face assignments to the UI thread. The public Action_ handlers receive the tapped view.
 * Playfield cards one rank above or below the current card are removed and score, drawing from the
 * bottom stack costs points, and clearing all three peak tips ends the game. No field holds the
 * score: each change decodes the hash stored in shared preferences, adjusts the number and writes
 * a new hash. Finish puts the decoded score into the result intent and removes that preference
 * entry.
 */
package com.mivoria.games.tripeaks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoria.R;
import com.mivoria.SHA;
import com.mivoria.Static;
import com.mivoria.UI;
import com.mivoria.User;

import java.util.Random;

/**
 * Card state is kept in parallel forms: currentDeck holds the dealt values, the ImageView arrays
 * hold the views, and view ids link the two through the if-chains in Set_Image and Get_Value. The
 * UI-thread handlers change these fields without locking. The loading task writes only the deck
 * and the key off the UI thread, and does so before it posts any view setup.
 */
public class Game extends com.mivoria.Game
{

    // User class object
    User gameUser;

    // Boolean to determine if the game has started yet
    boolean gameHasStarted = false;

    // Defines if the game has loaded
    boolean gameIsLoaded = false;

    // Boolean to determine a wildcard is being used
    boolean wildCardInUse;

    // Defines if the wildcard is used or not
    boolean isWildcardUsed = false;

    // Defines if the game has ended
    boolean isGameOver = false;

    // Defines if the current card needs a color match to the selected (clicked) card
    boolean useColorValidate = false;

    // Defines an integer for the current card showing
    int currentCardValue = -1;

    // Defines an integer for the score shown when the HUD is set up
    int currentScore = 0;

    // Defines an array for the game's current deck
    int[] currentDeck = null;

    // Defines an array for the card values
    int[] cardValues = null;

    // Defines how many times to shuffle the deck
    int deckShuffles = 3;

    // Defines what card the bottom cards are on
    int onBottomCard = -1;

    // Defines the score multiplie for a successful hit. This is always reset to zero after each bottom card selection
    int successMultiplier = 0;

    // Defines the penalty for drawing a bottom card. It grows with each draw and is reset after each successful hit
    int mistakeMultiplier = -1;

    // All UI object images
    ImageView currentCard = null;
    /**
     * Element i is the view for bottompanel_card_(i+1). Get_Value and Set_Image map that view to
     * currentDeck[28 + i], so element 21, the card Setup_BottomCards marks as the top of the
     * stack, holds deck entry 49.
     */
    ImageView[] bottomCards = null;
    /**
     * Elements 0-17 form three peaks of six cards each (0-5, 6-11, 12-17): a tip, two cards under
     * it and three under those. Elements 18-27 are the shared bottom row. Validate_Playfield and
     * Check_BonusTowers hard-code these indices, and element i shows currentDeck[i].
     */
    ImageView[] playfieldCards = null;
    /**
     * Each peak has one tower, revealed in Check_BonusTowers once the tip at playfield index 0, 6
     * or 12 is cleared. The GONE state is what keeps each 15-point tower bonus from being paid
     * twice.
     */
    ImageView[] bonusTowers = null;
    /**
     * Set_Score writes into this view, so scoring must wait until Setup_HUD has looked it up. The
     * tap handlers wait for gameIsLoaded, which onPostExecute sets after the setup runnables.
     */
    TextView scoreView = null;
    /**
     * Action_WildCard disables this button and swaps its background after the single allowed use;
     * nothing in this class enables it again.
     */
    Button wildcard_Button = null;
    Button submit_Button = null;

    // SharedPreferences key under which the hashed score is stored
    String scoreKey = "39bmv9cn37cb20vm5kvo";

    // An object for the current card value
    Object[] currentParsedValue = null;

    // An integer array for the background sounds
    int[] soundURI;

    // String array for setting the user's name and date/time
    String[] nameDateTime = new String[3];

    // Our User Interface class object
    UI ui;

    // Our Progress class object
    com.mivoria.Progress progress;

    // This generates a pseudoRandom alphanumeric string for the score's preferences key
    void Create_ScoreKey()
    {
        // Twenty characters drawn from 36 symbols give a fresh preference key for each game, so
        // each run reads and writes only its own entry.
        int length = 20;

        Random randomGenerator = new Random();

        String hold = "";

        for ( int i = 0; i < length; i++ )
        {
            // nextInt(36) returns 0 to 35, and the switch has a case for each value: 0-25 give a-z
            // and 26-35 give 0-9. Every pass therefore appends exactly one character; for example,
            // draws of 0, 26 and 35 start the key with a09.
            int randomInt = randomGenerator.nextInt( 36 );

            switch ( randomInt )
            {
                case 0:
                    hold += "a";
                    break;

                case 1:
                    hold += "b";
                    break;

                case 2:
                    hold += "c";
                    break;

                case 3:
                    hold += "d";
                    break;

                case 4:
                    hold += "e";
                    break;

                case 5:
                    hold += "f";
                    break;

                case 6:
                    hold += "g";
                    break;

                case 7:
                    hold += "h";
                    break;

                case 8:
                    hold += "i";
                    break;

                case 9:
                    hold += "j";
                    break;

                case 10:
                    hold += "k";
                    break;

                case 11:
                    hold += "l";
                    break;

                case 12:
                    hold += "m";
                    break;

                case 13:
                    hold += "n";
                    break;

                case 14:
                    hold += "o";
                    break;

                case 15:
                    hold += "p";
                    break;

                case 16:
                    hold += "q";
                    break;

                case 17:
                    hold += "r";
                    break;

                case 18:
                    hold += "s";
                    break;

                case 19:
                    hold += "t";
                    break;

                case 20:
                    hold += "u";
                    break;

                case 21:
                    hold += "v";
                    break;

                case 22:
                    hold += "w";
                    break;

                case 23:
                    hold += "x";
                    break;

                case 24:
                    hold += "y";
                    break;

                case 25:
                    hold += "z";
                    break;

                case 26:
                    hold += "0";
                    break;

                case 27:
                    hold += "1";
                    break;

                case 28:
                    hold += "2";
                    break;

                case 29:
                    hold += "3";
                    break;

                case 30:
                    hold += "4";
                    break;

                case 31:
                    hold += "5";
                    break;

                case 32:
                    hold += "6";
                    break;

                case 33:
                    hold += "7";
                    break;

                case 34:
                    hold += "8";
                    break;

                case 35:
                    hold += "9";
                    break;

			} // end switch

		} // end for

		// The new key replaces the field's initial value before any score is stored.
		// doInBackground calls this method first, ahead of every setup step and long before
		// gameIsLoaded lets a tap change the score.
		scoreKey = hold;

    } // end func

    // This will set the our sounds for the game
    void Setup_Sounds()
    {
        // Only raw resource ids are stored here. Play_Sound builds a new MediaPlayer from one of
        // them each time a sound is needed.
        runOnUiThread( new Runnable() {
            public void run()
            {
                try
                {
                    // The index order is part of the contract with Play_Sound's callers: 0 on a
                    // successful play, 1 for each completed tower, 2 on a bottom-card draw, 3 when
                    // all towers are done and 4 when the wildcard is armed.
                    soundURI = new int[5];

                    soundURI[0] = R.raw.tripeaks_pageturn;
                    soundURI[1] = R.raw.tripeaks_magicwand;
                    soundURI[2] = R.raw.tripeaks_shuffle;
                    soundURI[3] = R.raw.tripeaks_applause;
                    soundURI[4] = R.raw.tripeaks_wildcard;
				}
				catch ( Exception e )
				{
                    Log.d( "DSM", "Sound Error: " + e.getMessage() );
				}

            }
        } );

    } // end func

    // This will set the bottom cards as the buttons we use to click them, then set the card value.
    void Setup_BottomCards()
    {
        // The work is posted to the UI thread because findViewById and setVisibility touch views,
        // while the caller runs on the loading task's worker thread. Runnables posted this way run
        // in the order they were posted.
        runOnUiThread( new Runnable() {
            public void run()
            {
                try
                {
                    // Set the bottom cards
                    bottomCards = new ImageView[22];
                    // The array follows layout ids 1 to 22, the same order Get_Value and Set_Image
                    // use to map each view to deck entries 28-49.
                    bottomCards[0] = (ImageView) findViewById( R.id.bottompanel_card_1 );
                    bottomCards[1] = (ImageView) findViewById( R.id.bottompanel_card_2 );
                    bottomCards[2] = (ImageView) findViewById( R.id.bottompanel_card_3 );
                    bottomCards[3] = (ImageView) findViewById( R.id.bottompanel_card_4 );
                    bottomCards[4] = (ImageView) findViewById( R.id.bottompanel_card_5 );
                    bottomCards[5] = (ImageView) findViewById( R.id.bottompanel_card_6 );
                    bottomCards[6] = (ImageView) findViewById( R.id.bottompanel_card_7 );
                    bottomCards[7] = (ImageView) findViewById( R.id.bottompanel_card_8 );
                    bottomCards[8] = (ImageView) findViewById( R.id.bottompanel_card_9 );
                    bottomCards[9] = (ImageView) findViewById( R.id.bottompanel_card_10 );
                    bottomCards[10] = (ImageView) findViewById( R.id.bottompanel_card_11 );
                    bottomCards[11] = (ImageView) findViewById( R.id.bottompanel_card_12 );
                    bottomCards[12] = (ImageView) findViewById( R.id.bottompanel_card_13 );
                    bottomCards[13] = (ImageView) findViewById( R.id.bottompanel_card_14 );
                    bottomCards[14] = (ImageView) findViewById( R.id.bottompanel_card_15 );
                    bottomCards[15] = (ImageView) findViewById( R.id.bottompanel_card_16 );
                    bottomCards[16] = (ImageView) findViewById( R.id.bottompanel_card_17 );
                    bottomCards[17] = (ImageView) findViewById( R.id.bottompanel_card_18 );
                    bottomCards[18] = (ImageView) findViewById( R.id.bottompanel_card_19 );
                    bottomCards[19] = (ImageView) findViewById( R.id.bottompanel_card_20 );
                    bottomCards[20] = (ImageView) findViewById( R.id.bottompanel_card_21 );
                    bottomCards[21] = (ImageView) findViewById( R.id.bottompanel_card_22 );

                    // Card 22 is the first card drawn. Set_NextTopCard moves this id down one card
                    // per draw, until drawing card 1 sets it to -1.
                    onBottomCard = R.id.bottompanel_card_22;

                    // Make the bottom card layout active
                    ( (LinearLayout) findViewById( R.id.game_layout_tripeaks_bottompanel ) ).setVisibility( View.VISIBLE );

				}
				catch ( Exception e )
				{
                    Log.d( "DSM", "Bottom Cards Error: " + e.getMessage() );
				}

            }
        } );

    } // end func

    // This will set the playfield cards
    void Setup_PlayfieldCards()
    {
        // This runnable needs the deck already filled. That holds because Create_Deck runs
        // synchronously in doInBackground before this is posted.
        runOnUiThread( new Runnable() {
            public void run()
            {
                try
                {
                    // Set the playfield cards
                    playfieldCards = new ImageView[28];
                    // Each element i is bound to playfield_card_(i+1), which Set_Image and
                    // Get_Value pair with currentDeck[i].
                    playfieldCards[0] = (ImageView) findViewById( R.id.playfield_card_1 );
                    playfieldCards[1] = (ImageView) findViewById( R.id.playfield_card_2 );
                    playfieldCards[2] = (ImageView) findViewById( R.id.playfield_card_3 );
                    playfieldCards[3] = (ImageView) findViewById( R.id.playfield_card_4 );
                    playfieldCards[4] = (ImageView) findViewById( R.id.playfield_card_5 );
                    playfieldCards[5] = (ImageView) findViewById( R.id.playfield_card_6 );
                    playfieldCards[6] = (ImageView) findViewById( R.id.playfield_card_7 );
                    playfieldCards[7] = (ImageView) findViewById( R.id.playfield_card_8 );
                    playfieldCards[8] = (ImageView) findViewById( R.id.playfield_card_9 );
                    playfieldCards[9] = (ImageView) findViewById( R.id.playfield_card_10 );
                    playfieldCards[10] = (ImageView) findViewById( R.id.playfield_card_11 );
                    playfieldCards[11] = (ImageView) findViewById( R.id.playfield_card_12 );
                    playfieldCards[12] = (ImageView) findViewById( R.id.playfield_card_13 );
                    playfieldCards[13] = (ImageView) findViewById( R.id.playfield_card_14 );
                    playfieldCards[14] = (ImageView) findViewById( R.id.playfield_card_15 );
                    playfieldCards[15] = (ImageView) findViewById( R.id.playfield_card_16 );
                    playfieldCards[16] = (ImageView) findViewById( R.id.playfield_card_17 );
                    playfieldCards[17] = (ImageView) findViewById( R.id.playfield_card_18 );
                    playfieldCards[18] = (ImageView) findViewById( R.id.playfield_card_19 );
                    playfieldCards[19] = (ImageView) findViewById( R.id.playfield_card_20 );
                    playfieldCards[20] = (ImageView) findViewById( R.id.playfield_card_21 );
                    playfieldCards[21] = (ImageView) findViewById( R.id.playfield_card_22 );
                    playfieldCards[22] = (ImageView) findViewById( R.id.playfield_card_23 );
                    playfieldCards[23] = (ImageView) findViewById( R.id.playfield_card_24 );
                    playfieldCards[24] = (ImageView) findViewById( R.id.playfield_card_25 );
                    playfieldCards[25] = (ImageView) findViewById( R.id.playfield_card_26 );
                    playfieldCards[26] = (ImageView) findViewById( R.id.playfield_card_27 );
                    playfieldCards[27] = (ImageView) findViewById( R.id.playfield_card_28 );

                    // All bottom cards don't need to be set because they will be active at game start, but not selectable, so no images need to be set, yet

                    // Only the uncovered bottom row of the playfield shows its faces at game start
                    Set_Image( playfieldCards[18] );
                    Set_Image( playfieldCards[19] );
                    Set_Image( playfieldCards[20] );
                    Set_Image( playfieldCards[21] );
                    Set_Image( playfieldCards[22] );
                    Set_Image( playfieldCards[23] );
                    Set_Image( playfieldCards[24] );
                    Set_Image( playfieldCards[25] );
                    Set_Image( playfieldCards[26] );
                    Set_Image( playfieldCards[27] );

                    // Make the playfield layout active
                    ( (LinearLayout) findViewById( R.id.game_layout_tripeaks_playfield ) ).setVisibility( View.VISIBLE );
                    ( (LinearLayout) findViewById( R.id.game_layout_tripeaks_playfield_bottom ) ).setVisibility( View.VISIBLE );

				}
				catch ( Exception e )
				{
                    Log.d( "DSM", "Playfield Error: " + e.getMessage() );
				}

            }
        } );

    } // end func

    // This will set all of the bonus towers
    void Setup_BonusTowers()
    {
        // This is posted before the playfield runnable, so bonusTowers exists by the time any tap
        // can reach Check_BonusTowers.
        runOnUiThread( new Runnable() {
            public void run()
            {
                try
                {
                    // Set all bonus towers
                    bonusTowers = new ImageView[3];
                    bonusTowers[0] = (ImageView) findViewById( R.id.playfield_bonus_1 );
                    bonusTowers[1] = (ImageView) findViewById( R.id.playfield_bonus_2 );
                    bonusTowers[2] = (ImageView) findViewById( R.id.playfield_bonus_3 );

                    // Hide them for now so the user cannot see them
                    bonusTowers[0].setVisibility( View.GONE );
                    // Check_BonusTowers treats GONE as "not yet awarded". The towers must
                    // therefore start GONE rather than INVISIBLE; otherwise no tower could be
                    // revealed or paid, and the all-towers ending could never trigger.
                    bonusTowers[1].setVisibility( View.GONE );
                    bonusTowers[2].setVisibility( View.GONE );
				}
				catch ( Exception e )
				{
                    Log.d( "DSM", "Bonus Towers Error: " + e.getMessage() );
				}

            }
        } );

    } // end func

    // This will set the head-up-display
    void Setup_HUD()
    {
        // This is the last setup runnable posted, so the HUD becomes visible only after the cards
        // and the current card are in place.
        runOnUiThread( new Runnable() {
            public void run()
            {
                try
                {
                    // Set the score and buttons for the submit and wildcard buttons
                    scoreView = (TextView) findViewById( R.id.game_layout_tripeaks_bottompanel_hud_score );
                    // currentScore stays 0 in this class, so the HUD opens showing Score: 0. After
                    // that, only Set_Score rewrites this text.
                    scoreView.setText( "Score: " + currentScore );
                    wildcard_Button = (Button) findViewById( R.id.game_layout_tripeaks_bottompanel_hud_wildcard );
                    submit_Button = (Button) findViewById( R.id.game_layout_tripeaks_bottompanel_hud_submit );
                    // Make the HUD layout active
                    ( (LinearLayout) findViewById( R.id.game_layout_tripeaks_bottompanel_hud ) ).setVisibility( View.VISIBLE );
				}
				catch ( Exception e )
				{
                    Log.d( "DSM", "HUD Error: " + e.getMessage() );
				}

            }
        } );

    } // end func

    // This will create an array deck of cards and shuffle it
    void Create_Deck()
    {
        // The deck holds all 52 values, 0 to 51, dealt by position: entries 0-27 go to the
        // playfield, 28-49 to the 22 bottom cards and 51 to the starting current card; entry 50 is
        // left out of the deal. Set_Image, Get_Value and Setup_CurrentCard all rely on this split,
        // so changing the length means changing all of them.
        currentDeck = new int[52];
        // Shuffle_Deck refills the array before shuffling, so the deck holds each value 0-51
        // exactly once however many times it is called.
        Shuffle_Deck();
    } // end func

    // Fills the deck in order, then shuffles it deckShuffles times
    void Shuffle_Deck()
    {
        // Resetting to the identity order first means a shuffle never depends on an earlier deal.
        for ( int i = 0; i < currentDeck.length; i++ )
        {
            currentDeck[i] = i;
        }

        Random rnd = new Random();
        // The whole pass repeats deckShuffles times, 3 as initialised; each single pass is already
        // a full Fisher-Yates shuffle.
        for ( int x = 0; x < deckShuffles; x++ )
        {
            for ( int i = currentDeck.length - 1; i >= 0; i-- )
            {
                // j is drawn from 0 to i inclusive, so slot i swaps with itself or an earlier
                // slot. At i = 51 any of the 52 slots can be picked. At i = 0 the draw is always
                // 0, so that swap changes nothing.
                int j = rnd.nextInt( i + 1 );
                int tmp = currentDeck[j];
                currentDeck[j] = currentDeck[i];
                currentDeck[i] = tmp;
            }
        }
    } // end func

    // This will add to the score (when correct)
    void Add_ToScore( int score )
    {
        // The running score exists only as a stored hash, so every change starts by decoding it.
        // Decipher_Score always returns digits, falling back to 0, so parseInt here gets a number.
        String highscore = Decipher_Score();

        Log.d( "DSM", "DScore: " + highscore + " Add Score: " + score );
        int curScore = Integer.parseInt( highscore );

        curScore += score;

        // For example, a stored 12 plus 3 gives 15, which Set_Score hashes and writes back while
        // updating the HUD.
        Set_Score( curScore );
    }

    // This will subtract score from the score (when mistakes are made)
    void Subtract_FromScore( int score )
    {
        String highscore = Decipher_Score();

        Log.d( "DSM", "DScore: " + highscore + " Sub Score: " + score );
        int curScore = Integer.parseInt( highscore );

        curScore -= score;

        // The subtraction can go below zero. A stored 2 minus a penalty of 3 gives -1, which
        // Set_Score skips, so the stored score and the HUD stay at 2.
        Set_Score( curScore );

    } // end func

    // This will place the score into the file hash
    void Set_Score( int score )
    {
        // Get_Editor opens the same tripeaksPreferences file that Decipher_Score reads, so the
        // value written here is what the next decode sees.
        SharedPreferences.Editor editor = Get_Editor( this );

        // A negative total is dropped: nothing is written and the HUD keeps its old text, so the
        // stored score never goes below zero.
        if ( score >= 0 )
        {
            String p = Create_Score( score );
            editor.putString( scoreKey, p );
            // commit() writes synchronously on the calling thread, which is the UI thread for
            // every tap handler that reaches here.
            editor.commit();
            scoreView.setText( "Score: " + score );
        } // end if

    } // end func

    // This will return the hashed form of the score
    String Create_Score( int score )
    {
        String store = "0";

        try
        {
            // The score is hashed from its decimal string, the same form Grab_Score hashes for
            // each candidate. The two methods must stay in step, or no stored value will decode.
            store = SHA.SHA1( "" + score );
		}
		catch ( Exception e )
		{
		}

        return store;
	}

    // This will grab the stored (hash) score and decipher it back to the original form
    String Decipher_Score()
    {
        // The file name matches the one in Get_Editor. Reading a different file than Set_Score
        // writes would make every decode see only the fallback.
        SharedPreferences prefs = getSharedPreferences( "tripeaksPreferences", MODE_PRIVATE );
        String storedHash = "b6589fc6ab0dc82cf12099d1c2d40ab994e8410c"; // default score of 0
        String temp = "0";
        // The fallback applies while this game's key has no entry, which is the case until the
        // first Set_Score after Create_ScoreKey has picked the key.
        storedHash = prefs.getString( scoreKey, storedHash );

        try
        {
            // Grab_Score does the decoding; this wraps its int in a string and keeps 0 if it
            // throws.
            temp = "" + Grab_Score( storedHash );
		}
		catch ( Exception e )
		{
		}

        return temp;
	}

    // This will start the process to grab the value of what was stored from the deciphered hash
    int Grab_Score( String score )
    {
        // A hash cannot be inverted, so the score is found by hashing each candidate number and
        // comparing it with the stored string.
        int highscore = 0;

        // Only 0 to 498 are tried, costing up to 499 hashes per decode, and a stored hash that
        // matches none of them decodes as 0. For example, a stored score of 42 matches on the 43rd
        // hash and returns 42.
        for ( int i = 0; i < 499; i++ )
        {
            try
            {
                if ( score.equals( SHA.SHA1( "" + i ) ) )
                {
                    highscore = i;
                    break;

				} // end if
			}
			catch ( Exception e )
			{
                // If hashing throws, the search stops at once and the method returns 0, since no
                // match has been recorded yet.
                break;
			}
		}

        return highscore;

    } // end func

    // This will return the suit and rank of the card into an array Object
    Object[] Parse_Value( int cardValue )
    {
        String[] color =
                {"club", "diamond", "heart", "spade",};
        String[] rank =
                {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13",};

        // This default is returned unchanged for any value outside 0-51, such as the -1 Get_Value
        // gives for an unknown view. Its rank of -1 matches no branch in Validate_Card.
        Object[] parseValue =
                {"none", -1,};

        // Value v maps to suit v / 13, in the order club, diamond, heart, spade, and to rank v %
        // 13 + 1, with 1 as ace and 13 as king. For example, 27 / 13 = 2 gives heart and 27 % 13 +
        // 1 = 2 gives a two.
        switch ( cardValue )
        {
            case 0:
                parseValue = new Object[] { color[0], Integer.parseInt( rank[0] ) };
                break;

            case 1:
                parseValue = new Object[] { color[0], Integer.parseInt( rank[1] ) };
                break;

            case 2:
                parseValue = new Object[] { color[0], Integer.parseInt( rank[2] ) };
                break;

            case 3:
                parseValue = new Object[] { color[0], Integer.parseInt( rank[3] ) };
                break;

            case 4:
                parseValue = new Object[] { color[0], Integer.parseInt( rank[4] ) };
                break;

            case 5:
                parseValue = new Object[] { color[0], Integer.parseInt( rank[5] ) };
                break;

            case 6:
                parseValue = new Object[] { color[0], Integer.parseInt( rank[6] ) };
                break;

            case 7:
                parseValue = new Object[] { color[0], Integer.parseInt( rank[7] ) };
                break;

            case 8:
                parseValue = new Object[] { color[0], Integer.parseInt( rank[8] ) };
                break;

            case 9:
                parseValue = new Object[] { color[0], Integer.parseInt( rank[9] ) };
                break;

            case 10:
                parseValue = new Object[] { color[0], Integer.parseInt( rank[10] ) };
                break;

            case 11:
                parseValue = new Object[] { color[0], Integer.parseInt( rank[11] ) };
                break;

            case 12:
                parseValue = new Object[] { color[0], Integer.parseInt( rank[12] ) };
                break;

            case 13:
                parseValue = new Object[] { color[1], Integer.parseInt( rank[0] ) };
                break;

            case 14:
                parseValue = new Object[] { color[1], Integer.parseInt( rank[1] ) };
                break;

            case 15:
                parseValue = new Object[] { color[1], Integer.parseInt( rank[2] ) };
                break;

            case 16:
                parseValue = new Object[] { color[1], Integer.parseInt( rank[3] ) };
                break;

            case 17:
                parseValue = new Object[] { color[1], Integer.parseInt( rank[4] ) };
                break;

            case 18:
                parseValue = new Object[] { color[1], Integer.parseInt( rank[5] ) };
                break;

            case 19:
                parseValue = new Object[] { color[1], Integer.parseInt( rank[6] ) };
                break;

            case 20:
                parseValue = new Object[] { color[1], Integer.parseInt( rank[7] ) };
                break;

            case 21:
                parseValue = new Object[] { color[1], Integer.parseInt( rank[8] ) };
                break;

            case 22:
                parseValue = new Object[] { color[1], Integer.parseInt( rank[9] ) };
                break;

            case 23:
                parseValue = new Object[] { color[1], Integer.parseInt( rank[10] ) };
                break;

            case 24:
                parseValue = new Object[] { color[1], Integer.parseInt( rank[11] ) };
                break;

            case 25:
                parseValue = new Object[] { color[1], Integer.parseInt( rank[12] ) };
                break;

            case 26:
                parseValue = new Object[] { color[2], Integer.parseInt( rank[0] ) };
                break;

            case 27:
                parseValue = new Object[] { color[2], Integer.parseInt( rank[1] ) };
                break;

            case 28:
                parseValue = new Object[] { color[2], Integer.parseInt( rank[2] ) };
                break;

            case 29:
                parseValue = new Object[] { color[2], Integer.parseInt( rank[3] ) };
                break;

            case 30:
                parseValue = new Object[] { color[2], Integer.parseInt( rank[4] ) };
                break;

            case 31:
                parseValue = new Object[] { color[2], Integer.parseInt( rank[5] ) };
                break;

            case 32:
                parseValue = new Object[] { color[2], Integer.parseInt( rank[6] ) };
                break;

            case 33:
                parseValue = new Object[] { color[2], Integer.parseInt( rank[7] ) };
                break;

            case 34:
                parseValue = new Object[] { color[2], Integer.parseInt( rank[8] ) };
                break;

            case 35:
                parseValue = new Object[] { color[2], Integer.parseInt( rank[9] ) };
                break;

            case 36:
                parseValue = new Object[] { color[2], Integer.parseInt( rank[10] ) };
                break;

            case 37:
                parseValue = new Object[] { color[2], Integer.parseInt( rank[11] ) };
                break;

            case 38:
                parseValue = new Object[] { color[2], Integer.parseInt( rank[12] ) };
                break;

            case 39:
                parseValue = new Object[] { color[3], Integer.parseInt( rank[0] ) };
                break;

            case 40:
                parseValue = new Object[] { color[3], Integer.parseInt( rank[1] ) };
                break;

            case 41:
                parseValue = new Object[] { color[3], Integer.parseInt( rank[2] ) };
                break;

            case 42:
                parseValue = new Object[] { color[3], Integer.parseInt( rank[3] ) };
                break;

            case 43:
                parseValue = new Object[] { color[3], Integer.parseInt( rank[4] ) };
                break;

            case 44:
                parseValue = new Object[] { color[3], Integer.parseInt( rank[5] ) };
                break;

            case 45:
                parseValue = new Object[] { color[3], Integer.parseInt( rank[6] ) };
                break;

            case 46:
                parseValue = new Object[] { color[3], Integer.parseInt( rank[7] ) };
                break;

            case 47:
                parseValue = new Object[] { color[3], Integer.parseInt( rank[8] ) };
                break;

            case 48:
                parseValue = new Object[] { color[3], Integer.parseInt( rank[9] ) };
                break;

            case 49:
                parseValue = new Object[] { color[3], Integer.parseInt( rank[10] ) };
                break;

            case 50:
                parseValue = new Object[] { color[3], Integer.parseInt( rank[11] ) };
                break;

            case 51:
                parseValue = new Object[] { color[3], Integer.parseInt( rank[12] ) };
                break;

		} // end switch

        // The rank comes back as a boxed Integer; Validate_Card converts it to a string and parses
        // it back into an int.
        return parseValue;
    } // end func

    // This will check the playfield's covered cards and if both covering cards have disappeared, it reveals the card's face
    void Validate_Playfield()
    {
        // Flip cards if colliding cards are hidden
        // In this tri-peaks board, the collision code does not need to have the *.GONE nomenclature used to hide the card, we can just trap them using *.INVISIBLE
        if ( playfieldCards[1].getVisibility() == View.INVISIBLE && playfieldCards[2].getVisibility() == View.INVISIBLE )
        {
            // A card is uncovered once both cards overlapping it are INVISIBLE, the state a
            // successful play leaves. Tip 0 rests under 1 and 2, just as tip 6 rests under 7 and 8
            // and tip 12 under 13 and 14.
            Set_Image( playfieldCards[0] );
        }

        // Second-row cards 1 and 2 share card 4 as a cover, so removing 4 can reveal either
        // neighbour once 3 or 5 is also gone.
        if ( playfieldCards[3].getVisibility() == View.INVISIBLE && playfieldCards[4].getVisibility() == View.INVISIBLE )
        {
            Set_Image( playfieldCards[1] );
        }

        if ( playfieldCards[4].getVisibility() == View.INVISIBLE && playfieldCards[5].getVisibility() == View.INVISIBLE )
        {
            Set_Image( playfieldCards[2] );
        }

        // The third row of each peak sits on the bottom row 18-27, and neighbouring peaks meet at
        // cards 21 and 24. Card 21 therefore covers both 5 and 9, and card 24 covers both 11 and
        // 15.
        if ( playfieldCards[18].getVisibility() == View.INVISIBLE && playfieldCards[19].getVisibility() == View.INVISIBLE )
        {
            Set_Image( playfieldCards[3] );
        }

        if ( playfieldCards[19].getVisibility() == View.INVISIBLE && playfieldCards[20].getVisibility() == View.INVISIBLE )
        {
            Set_Image( playfieldCards[4] );
        }

        if ( playfieldCards[20].getVisibility() == View.INVISIBLE && playfieldCards[21].getVisibility() == View.INVISIBLE )
        {
            Set_Image( playfieldCards[5] );
        }

        if ( playfieldCards[7].getVisibility() == View.INVISIBLE && playfieldCards[8].getVisibility() == View.INVISIBLE )
        {
            Set_Image( playfieldCards[6] );
        }

        if ( playfieldCards[9].getVisibility() == View.INVISIBLE && playfieldCards[10].getVisibility() == View.INVISIBLE )
        {
            Set_Image( playfieldCards[7] );
        }

        if ( playfieldCards[10].getVisibility() == View.INVISIBLE && playfieldCards[11].getVisibility() == View.INVISIBLE )
        {
            Set_Image( playfieldCards[8] );
        }


        if ( playfieldCards[21].getVisibility() == View.INVISIBLE && playfieldCards[22].getVisibility() == View.INVISIBLE )
        {
            Set_Image( playfieldCards[9] );
        }

        if ( playfieldCards[22].getVisibility() == View.INVISIBLE && playfieldCards[23].getVisibility() == View.INVISIBLE )
        {
            Set_Image( playfieldCards[10] );
        }

        if ( playfieldCards[23].getVisibility() == View.INVISIBLE && playfieldCards[24].getVisibility() == View.INVISIBLE )
        {
            Set_Image( playfieldCards[11] );
        }


        // Every call sets the face again on each card that is already uncovered. Set_Image only
        // reassigns the same drawable, so repeats leave those cards as they were.
        if ( playfieldCards[13].getVisibility() == View.INVISIBLE && playfieldCards[14].getVisibility() == View.INVISIBLE )
        {
            Set_Image( playfieldCards[12] );
        }

        if ( playfieldCards[15].getVisibility() == View.INVISIBLE && playfieldCards[16].getVisibility() == View.INVISIBLE )
        {
            Set_Image( playfieldCards[13] );
        }

        if ( playfieldCards[16].getVisibility() == View.INVISIBLE && playfieldCards[17].getVisibility() == View.INVISIBLE )
        {
            Set_Image( playfieldCards[14] );
        }


        if ( playfieldCards[24].getVisibility() == View.INVISIBLE && playfieldCards[25].getVisibility() == View.INVISIBLE )
        {
            Set_Image( playfieldCards[15] );
        }

        if ( playfieldCards[25].getVisibility() == View.INVISIBLE && playfieldCards[26].getVisibility() == View.INVISIBLE )
        {
            Set_Image( playfieldCards[16] );
        }

        if ( playfieldCards[26].getVisibility() == View.INVISIBLE && playfieldCards[27].getVisibility() == View.INVISIBLE )
        {
            Set_Image( playfieldCards[17] );
        }
    } // end func

    // This will determine if the 3 bonus towers have been completed
    void Check_BonusTowers()
    {
        // A peak counts as cleared when its tip (0, 6 or 12) is INVISIBLE. The GONE check makes
        // each tower pay its 15 points and play sound 1 only once, because the tower stays VISIBLE
        // from then on.
        if ( playfieldCards[0].getVisibility() == View.INVISIBLE && bonusTowers[0].getVisibility() == View.GONE )
        {
            bonusTowers[0].setVisibility( View.VISIBLE );
            Add_ToScore( 15 );
            Play_Sound( 1 );
        }

        if ( playfieldCards[6].getVisibility() == View.INVISIBLE && bonusTowers[1].getVisibility() == View.GONE )
        {
            bonusTowers[1].setVisibility( View.VISIBLE );
            Add_ToScore( 15 );
            Play_Sound( 1 );
        }

        if ( playfieldCards[12].getVisibility() == View.INVISIBLE && bonusTowers[2].getVisibility() == View.GONE )
        {
            bonusTowers[2].setVisibility( View.VISIBLE );
            Add_ToScore( 15 );
            Play_Sound( 1 );
        }

        // Clearing the last tip adds 15 for its tower and another 15 here in the same call.
        // Game_Over then sets isGameOver, so later taps never reach this test again.
        if ( bonusTowers[0].getVisibility() == View.VISIBLE && bonusTowers[1].getVisibility() == View.VISIBLE && bonusTowers[2].getVisibility() == View.VISIBLE )
        {
            Add_ToScore( 15 );
            Play_Sound( 3 );
            Game_Over();
        }
    } // end func

    // This will set the next top card (bottom card, that is)
    void Set_NextTopCard( View view )
    {
        // Only bottom-panel ids match below. A playfield view passed in by
        // Action_PlayfieldCardSuccess falls through every branch and leaves onBottomCard
        // unchanged.
        int card_cur = view.getId();

        // Drawing card n makes card n - 1 the next one; card 1 is the last, after which -1 marks
        // an empty stack. For example, drawing card 22 sets the id of card 21.
        if ( card_cur == R.id.bottompanel_card_1 )
        {
            // There is no more top card
            onBottomCard = -1;
        }
        else if ( card_cur == R.id.bottompanel_card_2 )
        {
            onBottomCard = R.id.bottompanel_card_1;
        }
        else if ( card_cur == R.id.bottompanel_card_3 )
        {
            onBottomCard = R.id.bottompanel_card_2;
        }
        else if ( card_cur == R.id.bottompanel_card_4 )
        {
            onBottomCard = R.id.bottompanel_card_3;
        }
        else if ( card_cur == R.id.bottompanel_card_5 )
        {
            onBottomCard = R.id.bottompanel_card_4;
        }
        else if ( card_cur == R.id.bottompanel_card_6 )
        {
            onBottomCard = R.id.bottompanel_card_5;
        }
        else if ( card_cur == R.id.bottompanel_card_7 )
        {
            onBottomCard = R.id.bottompanel_card_6;
        }
        else if ( card_cur == R.id.bottompanel_card_8 )
        {
            onBottomCard = R.id.bottompanel_card_7;
        }
        else if ( card_cur == R.id.bottompanel_card_9 )
        {
            onBottomCard = R.id.bottompanel_card_8;
        }
        else if ( card_cur == R.id.bottompanel_card_10 )
        {
            onBottomCard = R.id.bottompanel_card_9;
        }
        else if ( card_cur == R.id.bottompanel_card_11 )
        {
            onBottomCard = R.id.bottompanel_card_10;
        }
        else if ( card_cur == R.id.bottompanel_card_12 )
        {
            onBottomCard = R.id.bottompanel_card_11;
        }
        else if ( card_cur == R.id.bottompanel_card_13 )
        {
            onBottomCard = R.id.bottompanel_card_12;
        }
        else if ( card_cur == R.id.bottompanel_card_14 )
        {
            onBottomCard = R.id.bottompanel_card_13;
        }
        else if ( card_cur == R.id.bottompanel_card_15 )
        {
            onBottomCard = R.id.bottompanel_card_14;
        }
        else if ( card_cur == R.id.bottompanel_card_16 )
        {
            onBottomCard = R.id.bottompanel_card_15;
        }
        else if ( card_cur == R.id.bottompanel_card_17 )
        {
            onBottomCard = R.id.bottompanel_card_16;
        }
        else if ( card_cur == R.id.bottompanel_card_18 )
        {
            onBottomCard = R.id.bottompanel_card_17;
        }
        else if ( card_cur == R.id.bottompanel_card_19 )
        {
            onBottomCard = R.id.bottompanel_card_18;
        }
        else if ( card_cur == R.id.bottompanel_card_20 )
        {
            onBottomCard = R.id.bottompanel_card_19;
        }
        else if ( card_cur == R.id.bottompanel_card_21 )
        {
            onBottomCard = R.id.bottompanel_card_20;
        }
        else if ( card_cur == R.id.bottompanel_card_22 )
        {
            onBottomCard = R.id.bottompanel_card_21;
        }

    } // end func

    // This will set the correct card image
    void Set_Image( ImageView cardImage )
    {
        // The drawable stays null when the id is none of the cards listed, and the view is then
        // left untouched.
        Drawable drawable = null;
        int card_cur = cardImage.getId();

        // Current card's value
        if ( card_cur == R.id.bottompanel_card_currentcard )
        {
            // The current card shows currentCardValue rather than a deck position, because its
            // value changes with every play and draw.
            drawable = Parse_Image( currentCardValue );
        }
        // Playfield cards' value
        else if ( card_cur == R.id.playfield_card_1 )
        {
            // Playfield card n shows deck entry n - 1, the same mapping Get_Value uses, so the two
            // chains must change together.
            drawable = Parse_Image( currentDeck[0] );
        }
        else if ( card_cur == R.id.playfield_card_2 )
        {
            drawable = Parse_Image( currentDeck[1] );
        }
        else if ( card_cur == R.id.playfield_card_3 )
        {
            drawable = Parse_Image( currentDeck[2] );
        }
        else if ( card_cur == R.id.playfield_card_4 )
        {
            drawable = Parse_Image( currentDeck[3] );
        }
        else if ( card_cur == R.id.playfield_card_5 )
        {
            drawable = Parse_Image( currentDeck[4] );
        }
        else if ( card_cur == R.id.playfield_card_6 )
        {
            drawable = Parse_Image( currentDeck[5] );
        }
        else if ( card_cur == R.id.playfield_card_7 )
        {
            drawable = Parse_Image( currentDeck[6] );
        }
        else if ( card_cur == R.id.playfield_card_8 )
        {
            drawable = Parse_Image( currentDeck[7] );
        }
        else if ( card_cur == R.id.playfield_card_9 )
        {
            drawable = Parse_Image( currentDeck[8] );
        }
        else if ( card_cur == R.id.playfield_card_10 )
        {
            drawable = Parse_Image( currentDeck[9] );
        }
        else if ( card_cur == R.id.playfield_card_11 )
        {
            drawable = Parse_Image( currentDeck[10] );
        }
        else if ( card_cur == R.id.playfield_card_12 )
        {
            drawable = Parse_Image( currentDeck[11] );
        }
        else if ( card_cur == R.id.playfield_card_13 )
        {
            drawable = Parse_Image( currentDeck[12] );
        }
        else if ( card_cur == R.id.playfield_card_14 )
        {
            drawable = Parse_Image( currentDeck[13] );
        }
        else if ( card_cur == R.id.playfield_card_15 )
        {
            drawable = Parse_Image( currentDeck[14] );
        }
        else if ( card_cur == R.id.playfield_card_16 )
        {
            drawable = Parse_Image( currentDeck[15] );
        }
        else if ( card_cur == R.id.playfield_card_17 )
        {
            drawable = Parse_Image( currentDeck[16] );
        }
        else if ( card_cur == R.id.playfield_card_18 )
        {
            drawable = Parse_Image( currentDeck[17] );
        }
        else if ( card_cur == R.id.playfield_card_19 )
        {
            drawable = Parse_Image( currentDeck[18] );
        }
        else if ( card_cur == R.id.playfield_card_20 )
        {
            drawable = Parse_Image( currentDeck[19] );
        }
        else if ( card_cur == R.id.playfield_card_21 )
        {
            drawable = Parse_Image( currentDeck[20] );
        }
        else if ( card_cur == R.id.playfield_card_22 )
        {
            drawable = Parse_Image( currentDeck[21] );
        }
        else if ( card_cur == R.id.playfield_card_23 )
        {
            drawable = Parse_Image( currentDeck[22] );
        }
        else if ( card_cur == R.id.playfield_card_24 )
        {
            drawable = Parse_Image( currentDeck[23] );
        }
        else if ( card_cur == R.id.playfield_card_25 )
        {
            drawable = Parse_Image( currentDeck[24] );
        }
        else if ( card_cur == R.id.playfield_card_26 )
        {
            drawable = Parse_Image( currentDeck[25] );
        }
        else if ( card_cur == R.id.playfield_card_27 )
        {
            drawable = Parse_Image( currentDeck[26] );
        }
        else if ( card_cur == R.id.playfield_card_28 )
        {
            drawable = Parse_Image( currentDeck[27] );
        }
        // Bottom card's value
        else if ( card_cur == R.id.bottompanel_card_1 )
        {
            // Bottom card n shows deck entry 27 + n, so card 1 is entry 28 and card 22 is entry
            // 49.
            drawable = Parse_Image( currentDeck[28] );
        }
        else if ( card_cur == R.id.bottompanel_card_2 )
        {
            drawable = Parse_Image( currentDeck[29] );
        }
        else if ( card_cur == R.id.bottompanel_card_3 )
        {
            drawable = Parse_Image( currentDeck[30] );
        }
        else if ( card_cur == R.id.bottompanel_card_4 )
        {
            drawable = Parse_Image( currentDeck[31] );
        }
        else if ( card_cur == R.id.bottompanel_card_5 )
        {
            drawable = Parse_Image( currentDeck[32] );
        }
        else if ( card_cur == R.id.bottompanel_card_6 )
        {
            drawable = Parse_Image( currentDeck[33] );
        }
        else if ( card_cur == R.id.bottompanel_card_7 )
        {
            drawable = Parse_Image( currentDeck[34] );
        }
        else if ( card_cur == R.id.bottompanel_card_8 )
        {
            drawable = Parse_Image( currentDeck[35] );
        }
        else if ( card_cur == R.id.bottompanel_card_9 )
        {
            drawable = Parse_Image( currentDeck[36] );
        }
        else if ( card_cur == R.id.bottompanel_card_10 )
        {
            drawable = Parse_Image( currentDeck[37] );
        }
        else if ( card_cur == R.id.bottompanel_card_11 )
        {
            drawable = Parse_Image( currentDeck[38] );
        }
        else if ( card_cur == R.id.bottompanel_card_12 )
        {
            drawable = Parse_Image( currentDeck[39] );
        }
        else if ( card_cur == R.id.bottompanel_card_13 )
        {
            drawable = Parse_Image( currentDeck[40] );
        }
        else if ( card_cur == R.id.bottompanel_card_14 )
        {
            drawable = Parse_Image( currentDeck[41] );
        }
        else if ( card_cur == R.id.bottompanel_card_15 )
        {
            drawable = Parse_Image( currentDeck[42] );
        }
        else if ( card_cur == R.id.bottompanel_card_16 )
        {
            drawable = Parse_Image( currentDeck[43] );
        }
        else if ( card_cur == R.id.bottompanel_card_17 )
        {
            drawable = Parse_Image( currentDeck[44] );
        }
        else if ( card_cur == R.id.bottompanel_card_18 )
        {
            drawable = Parse_Image( currentDeck[45] );
        }
        else if ( card_cur == R.id.bottompanel_card_19 )
        {
            drawable = Parse_Image( currentDeck[46] );
        }
        else if ( card_cur == R.id.bottompanel_card_20 )
        {
            drawable = Parse_Image( currentDeck[47] );
        }
        else if ( card_cur == R.id.bottompanel_card_21 )
        {
            drawable = Parse_Image( currentDeck[48] );
        }
        else if ( card_cur == R.id.bottompanel_card_22 )
        {
            drawable = Parse_Image( currentDeck[49] );
        }

        // The face is set as the view's background, which is what Action_PlayFieldCard inspects to
        // tell face-down cards from face-up ones.
        if ( drawable != null )
            cardImage.setBackgroundDrawable( drawable );

    } // end func

    // This will return a parsed, integer value from the drawable file card asset and stored into a drawable for the imageview background
    Drawable Parse_Image( int cardValue )
    {
        Drawable drawable;

        // The cases follow Parse_Value's numbering, 13 per suit in the order clubs, diamonds,
        // hearts, spades. For example, 38 is the thirteenth heart, the king, matching
        // Parse_Value's heart of rank 13.
        switch ( cardValue )
        {
            case 1:
                drawable = getResources().getDrawable( R.drawable.asset_clubs_two );
                break;

            case 2:
                drawable = getResources().getDrawable( R.drawable.asset_clubs_three );
                break;

            case 3:
                drawable = getResources().getDrawable( R.drawable.asset_clubs_four );
                break;

            case 4:
                drawable = getResources().getDrawable( R.drawable.asset_clubs_five );
                break;

            case 5:
                drawable = getResources().getDrawable( R.drawable.asset_clubs_six );
                break;

            case 6:
                drawable = getResources().getDrawable( R.drawable.asset_clubs_seven );
                break;

            case 7:
                drawable = getResources().getDrawable( R.drawable.asset_clubs_eight );
                break;

            case 8:
                drawable = getResources().getDrawable( R.drawable.asset_clubs_nine );
                break;

            case 9:
                drawable = getResources().getDrawable( R.drawable.asset_clubs_ten );
                break;

            case 10:
                drawable = getResources().getDrawable( R.drawable.asset_clubs_jack );
                break;

            case 11:
                drawable = getResources().getDrawable( R.drawable.asset_clubs_queen );
                break;

            case 12:
                drawable = getResources().getDrawable( R.drawable.asset_clubs_king );
                break;

            case 13:
                drawable = getResources().getDrawable( R.drawable.asset_diamonds_ace );
                break;

            case 14:
                drawable = getResources().getDrawable( R.drawable.asset_diamonds_two );
                break;

            case 15:
                drawable = getResources().getDrawable( R.drawable.asset_diamonds_three );
                break;

            case 16:
                drawable = getResources().getDrawable( R.drawable.asset_diamonds_four );
                break;

            case 17:
                drawable = getResources().getDrawable( R.drawable.asset_diamonds_five );
                break;

            case 18:
                drawable = getResources().getDrawable( R.drawable.asset_diamonds_six );
                break;

            case 19:
                drawable = getResources().getDrawable( R.drawable.asset_diamonds_seven );
                break;

            case 20:
                drawable = getResources().getDrawable( R.drawable.asset_diamonds_eight );
                break;

            case 21:
                drawable = getResources().getDrawable( R.drawable.asset_diamonds_nine );
                break;

            case 22:
                drawable = getResources().getDrawable( R.drawable.asset_diamonds_ten );
                break;

            case 23:
                drawable = getResources().getDrawable( R.drawable.asset_diamonds_jack );
                break;

            case 24:
                drawable = getResources().getDrawable( R.drawable.asset_diamonds_queen );
                break;

            case 25:
                drawable = getResources().getDrawable( R.drawable.asset_diamonds_king );
                break;

            case 26:
                drawable = getResources().getDrawable( R.drawable.asset_hearts_ace );
                break;

            case 27:
                drawable = getResources().getDrawable( R.drawable.asset_hearts_two );
                break;

            case 28:
                drawable = getResources().getDrawable( R.drawable.asset_hearts_three );
                break;

            case 29:
                drawable = getResources().getDrawable( R.drawable.asset_hearts_four );
                break;

            case 30:
                drawable = getResources().getDrawable( R.drawable.asset_hearts_five );
                break;

            case 31:
                drawable = getResources().getDrawable( R.drawable.asset_hearts_six );
                break;

            case 32:
                drawable = getResources().getDrawable( R.drawable.asset_hearts_seven );
                break;

            case 33:
                drawable = getResources().getDrawable( R.drawable.asset_hearts_eight );
                break;

            case 34:
                drawable = getResources().getDrawable( R.drawable.asset_hearts_nine );
                break;

            case 35:
                drawable = getResources().getDrawable( R.drawable.asset_hearts_ten );
                break;

            case 36:
                drawable = getResources().getDrawable( R.drawable.asset_hearts_jack );
                break;

            case 37:
                drawable = getResources().getDrawable( R.drawable.asset_hearts_queen );
                break;

            case 38:
                drawable = getResources().getDrawable( R.drawable.asset_hearts_king );
                break;

            case 39:
                drawable = getResources().getDrawable( R.drawable.asset_spades_ace );
                break;

            case 40:
                drawable = getResources().getDrawable( R.drawable.asset_spades_two );
                break;

            case 41:
                drawable = getResources().getDrawable( R.drawable.asset_spades_three );
                break;

            case 42:
                drawable = getResources().getDrawable( R.drawable.asset_spades_four );
                break;

            case 43:
                drawable = getResources().getDrawable( R.drawable.asset_spades_five );
                break;

            case 44:
                drawable = getResources().getDrawable( R.drawable.asset_spades_six );
                break;

            case 45:
                drawable = getResources().getDrawable( R.drawable.asset_spades_seven );
                break;

            case 46:
                drawable = getResources().getDrawable( R.drawable.asset_spades_eight );
                break;

            case 47:
                drawable = getResources().getDrawable( R.drawable.asset_spades_nine );
                break;

            case 48:
                drawable = getResources().getDrawable( R.drawable.asset_spades_ten );
                break;

            case 49:
                drawable = getResources().getDrawable( R.drawable.asset_spades_jack );
                break;

            case 50:
                drawable = getResources().getDrawable( R.drawable.asset_spades_queen );
                break;

            case 51:
                drawable = getResources().getDrawable( R.drawable.asset_spades_king );
                break;

            // Value 0, the ace of clubs, has no case of its own and lands here, as does any value
            // outside 0-51, such as the -1 that currentCardValue starts with.
            default:
                drawable = getResources().getDrawable( R.drawable.asset_clubs_ace );
                break;

		} // end switch

        return drawable;
    } // end func

    // Returns just the pulled, integer value from the card passed
    int Get_Value( View view )
    {
        // -1 is returned for any view that is neither a playfield nor a bottom card, including the
        // current card; Parse_Value then yields rank -1.
        int store = -1;
        int card_cur = view.getId();

        if ( card_cur == R.id.playfield_card_1 )
        {
            store = currentDeck[0];
        }
        else if ( card_cur == R.id.playfield_card_2 )
        {
            store = currentDeck[1];
        }
        else if ( card_cur == R.id.playfield_card_3 )
        {
            store = currentDeck[2];
        }
        else if ( card_cur == R.id.playfield_card_4 )
        {
            store = currentDeck[3];
        }
        else if ( card_cur == R.id.playfield_card_5 )
        {
            store = currentDeck[4];
        }
        else if ( card_cur == R.id.playfield_card_6 )
        {
            store = currentDeck[5];
        }
        else if ( card_cur == R.id.playfield_card_7 )
        {
            store = currentDeck[6];
        }
        else if ( card_cur == R.id.playfield_card_8 )
        {
            store = currentDeck[7];
        }
        else if ( card_cur == R.id.playfield_card_9 )
        {
            store = currentDeck[8];
        }
        else if ( card_cur == R.id.playfield_card_10 )
        {
            store = currentDeck[9];
        }
        else if ( card_cur == R.id.playfield_card_11 )
        {
            store = currentDeck[10];
        }
        else if ( card_cur == R.id.playfield_card_12 )
        {
            store = currentDeck[11];
        }
        else if ( card_cur == R.id.playfield_card_13 )
        {
            store = currentDeck[12];
        }
        else if ( card_cur == R.id.playfield_card_14 )
        {
            store = currentDeck[13];
        }
        else if ( card_cur == R.id.playfield_card_15 )
        {
            store = currentDeck[14];
        }
        else if ( card_cur == R.id.playfield_card_16 )
        {
            store = currentDeck[15];
        }
        else if ( card_cur == R.id.playfield_card_17 )
        {
            store = currentDeck[16];
        }
        else if ( card_cur == R.id.playfield_card_18 )
        {
            store = currentDeck[17];
        }
        else if ( card_cur == R.id.playfield_card_19 )
        {
            store = currentDeck[18];
        }
        else if ( card_cur == R.id.playfield_card_20 )
        {
            store = currentDeck[19];
        }
        else if ( card_cur == R.id.playfield_card_21 )
        {
            store = currentDeck[20];
        }
        else if ( card_cur == R.id.playfield_card_22 )
        {
            store = currentDeck[21];
        }
        else if ( card_cur == R.id.playfield_card_23 )
        {
            store = currentDeck[22];
        }
        else if ( card_cur == R.id.playfield_card_24 )
        {
            store = currentDeck[23];
        }
        else if ( card_cur == R.id.playfield_card_25 )
        {
            store = currentDeck[24];
        }
        else if ( card_cur == R.id.playfield_card_26 )
        {
            store = currentDeck[25];
        }
        else if ( card_cur == R.id.playfield_card_27 )
        {
            store = currentDeck[26];
        }
        else if ( card_cur == R.id.playfield_card_28 )
        {
            store = currentDeck[27];
        }
        else if ( card_cur == R.id.bottompanel_card_1 )
        {
            // Bottom cards begin at deck entry 28, directly after the 28 playfield entries 0-27.
            store = currentDeck[28];
        }
        else if ( card_cur == R.id.bottompanel_card_2 )
        {
            store = currentDeck[29];
        }
        else if ( card_cur == R.id.bottompanel_card_3 )
        {
            store = currentDeck[30];
        }
        else if ( card_cur == R.id.bottompanel_card_4 )
        {
            store = currentDeck[31];
        }
        else if ( card_cur == R.id.bottompanel_card_5 )
        {
            store = currentDeck[32];
        }
        else if ( card_cur == R.id.bottompanel_card_6 )
        {
            store = currentDeck[33];
        }
        else if ( card_cur == R.id.bottompanel_card_7 )
        {
            store = currentDeck[34];
        }
        else if ( card_cur == R.id.bottompanel_card_8 )
        {
            store = currentDeck[35];
        }
        else if ( card_cur == R.id.bottompanel_card_9 )
        {
            store = currentDeck[36];
        }
        else if ( card_cur == R.id.bottompanel_card_10 )
        {
            store = currentDeck[37];
        }
        else if ( card_cur == R.id.bottompanel_card_11 )
        {
            store = currentDeck[38];
        }
        else if ( card_cur == R.id.bottompanel_card_12 )
        {
            store = currentDeck[39];
        }
        else if ( card_cur == R.id.bottompanel_card_13 )
        {
            store = currentDeck[40];
        }
        else if ( card_cur == R.id.bottompanel_card_14 )
        {
            store = currentDeck[41];
        }
        else if ( card_cur == R.id.bottompanel_card_15 )
        {
            store = currentDeck[42];
        }
        else if ( card_cur == R.id.bottompanel_card_16 )
        {
            store = currentDeck[43];
        }
        else if ( card_cur == R.id.bottompanel_card_17 )
        {
            store = currentDeck[44];
        }
        else if ( card_cur == R.id.bottompanel_card_18 )
        {
            store = currentDeck[45];
        }
        else if ( card_cur == R.id.bottompanel_card_19 )
        {
            store = currentDeck[46];
        }
        else if ( card_cur == R.id.bottompanel_card_20 )
        {
            store = currentDeck[47];
        }
        else if ( card_cur == R.id.bottompanel_card_21 )
        {
            store = currentDeck[48];
        }
        else if ( card_cur == R.id.bottompanel_card_22 )
        {
            store = currentDeck[49];
        }

        return store;
    } // end func

    // This will validate and return TRUE if the card is the correct match
    boolean Validate_Card( Object[] tempValue )
    {
        // The rank check below runs only if the colour step passed, so when useColorValidate is
        // set a card must satisfy both. When it is false, only rank matters.
        boolean success = false;

        if ( useColorValidate )
        {
            // Validate color vs current color:
            if ( Color_Validate( tempValue ) )
            {
                success = true;
            }
        }
        else
            success = true;

        // Validate both ranks
        if ( success )
        {
            success = false;
            int currentRank, compareRank;

            // String conversion and parseInt turn the boxed Integer ranks from Parse_Value back
            // into ints.
            currentRank = Integer.parseInt( "" + currentParsedValue[1] );
            compareRank = Integer.parseInt( "" + tempValue[1] );

            // Processes any mid-range card values (2 thru Q)
            if ( currentRank > 1 && currentRank < 13 )
            {
                // A middle rank accepts one step down or up, so a current 7 takes a 6 or an 8. The
                // king and ace branches below wrap around: a current king takes a queen or an ace,
                // and a current ace takes a two or a king.
                if ( compareRank == currentRank - 1 || compareRank == currentRank + 1 )
                    success = true;

            }
            // Processes a King properly
            else if ( ( currentRank == 13 && compareRank == 1 ) || ( currentRank == 13 && compareRank == 12 ) )
                success = true;

            // Processes an Ace properly
            else if ( ( currentRank == 1 && compareRank == 2 ) || ( currentRank == 1 && compareRank == 13 ) )
                success = true;
        } // end if

        return success;
    } // end func

    // This will determine if the card colors alternate (red on black or black on red)
    boolean Color_Validate( Object[] color )
    {
        boolean success = false;

        // The check passes only when the colours differ, with clubs and spades as black and hearts
        // and diamonds as red. A heart on a club or a spade passes, but a heart on a diamond
        // fails. Suits are compared as strings, so the spelling must match Parse_Value's.
        if ( ( currentParsedValue[0].toString().equals( "club" ) && color[0].toString().equals( "heart" ) ) || ( currentParsedValue[0].toString().equals( "club" ) && color[0].toString().equals( "diamond" ) ) || ( currentParsedValue[0].toString().equals( "diamond" ) && color[0].toString().equals( "club" ) ) || ( currentParsedValue[0].toString().equals( "diamond" ) && color[0].toString().equals( "spade" ) ) || ( currentParsedValue[0].toString().equals( "heart" ) && color[0].toString().equals( "club" ) ) || ( currentParsedValue[0].toString().equals( "heart" ) && color[0].toString().equals( "spade" ) ) || ( currentParsedValue[0].toString().equals( "spade" ) && color[0].toString().equals( "heart" ) ) || ( currentParsedValue[0].toString().equals( "spade" ) && color[0].toString().equals( "diamond" ) ) )
        {
            success = true;
        }

        return success;
    } // end func


    // This will process a successfully played playfield card
    void Action_PlayfieldCardSuccess( final Object[] tempValue, View view )
    {
        // This repeats the caller's guard, so a call that arrives after the game has ended does
        // nothing.
        if ( !isGameOver && gameIsLoaded && gameHasStarted )
        {
            Play_Sound( 0 );

            // INVISIBLE rather than GONE keeps the card's space in the layout, and it is the state
            // Validate_Playfield and Check_BonusTowers test for.
            view.setVisibility( View.INVISIBLE );
            // The removed card's value becomes the new current card, so the next tap is checked
            // against it.
            currentCardValue = Get_Value( view );
            currentParsedValue = Parse_Value( currentCardValue );

            // currentCardValue must be updated first, because Set_Image reads it for the
            // current-card view. This also replaces any wildcard image Action_WildCard put there.
            Set_Image( currentCard );

            Set_NextTopCard( view );

            // Consecutive plays grow the reward: after a draw resets it to 0, the first play adds
            // 1, the second 2 and the third 3, six points in total.
            successMultiplier++;
            // Resetting to -1 means the next draw's increment gives a penalty of 0.
            mistakeMultiplier = -1;
            Add_ToScore( successMultiplier );

            // This runs after the card is hidden, because the cover tests read that card's
            // visibility.
            Validate_Playfield();

            Check_BonusTowers();
        }
    } // end func

    // This will process the message when the card is clicked from the Playfield
    public void Action_PlayFieldCard( View view )
    {
        // Every tap handler starts with this guard: input is ignored until onPostExecute sets
        // gameIsLoaded, and again after Game_Over sets isGameOver.
        if ( !isGameOver && gameIsLoaded && gameHasStarted )
        {
            // Selected card shouldn't be the backside of a card
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP )
            {
                // Before Lollipop, the background is compared with the card-back drawable through
                // their constant states. A card still showing the back, one no Set_Image call has
                // reached, is ignored.
                Drawable temp = getResources().getDrawable( R.drawable.asset_tripeaks_cardback );

                if ( view.getBackground().getConstantState().equals( temp.getConstantState() ) )
                    return;
            }
            else
            {

                // From Lollipop on, the two bitmaps are compared by identity. This relies on both
                // drawables sharing the same bitmap object, and the casts require the background
                // to be a BitmapDrawable.
                Bitmap bitmap1 = ( (BitmapDrawable) view.getBackground() ).getBitmap();

                Bitmap bitmap2 = ( (BitmapDrawable) getDrawable( R.drawable.asset_tripeaks_cardback ) ).getBitmap();

                if ( bitmap1 == bitmap2 )
                    return;
            }

            // When a wildcard is used, there is no alternative restriction. The use of wildcard can be used anywhere you (and the program) wish.
            if ( wildCardInUse )
            {
                // The wildcard is used up by this tap before the play is applied, and the card is
                // accepted with no rank or colour check.
                wildCardInUse = false;
                Object[] tempValue = Parse_Value( Get_Value( view ) );
                Action_PlayfieldCardSuccess( tempValue, view );
            }
            // Cards outside the bottom row of the playfield, or hidden ones, are validated
            else if ( ( view.getId() != R.id.playfield_card_19 && view.getId() != R.id.playfield_card_20 && view.getId() != R.id.playfield_card_21 && view.getId() != R.id.playfield_card_22 && view.getId() != R.id.playfield_card_23 && view.getId() != R.id.playfield_card_24 && view.getId() != R.id.playfield_card_25 && view.getId() != R.id.playfield_card_26 && view.getId() != R.id.playfield_card_27 && view.getId() != R.id.playfield_card_28 ) || view.getVisibility() != View.VISIBLE )
            {
                // This branch and the next apply the same Validate_Card test. A failed match
                // changes nothing and costs no points.
                Object[] tempValue = Parse_Value( Get_Value( view ) );
                if ( Validate_Card( tempValue ) )
                {
                    Action_PlayfieldCardSuccess( tempValue, view );
                } // end if
            }
            // Visible bottom-row playfield cards are validated the same way
            else
            {
                Object[] tempValue = Parse_Value( Get_Value( view ) );

                if ( Validate_Card( tempValue ) )
                {
                    Action_PlayfieldCardSuccess( tempValue, view );
                }
            } // end if's
        } // end if

    } // end func

    /**
     * Draws a bottom card. Its value replaces the current card whatever its rank, the success
     * streak ends, and a growing penalty is charged.
     */
    public void Action_BottomCard( View view )
    {
        if ( !isGameOver && gameIsLoaded && gameHasStarted )
        {
            view.setVisibility( View.INVISIBLE );
            currentCardValue = Get_Value( view );
            currentParsedValue = Parse_Value( currentCardValue );

            Set_Image( currentCard );

            Set_NextTopCard( view );

            // Ending the streak here means the next successful play starts the reward over at 1.
            successMultiplier = 0;
            // Penalties rise by one for each draw in a row. Starting from -1 after a play,
            // successive draws cost 0, 1 and 2, so three draws in a row cost 3 points in total;
            // Set_Score drops any result below zero.
            mistakeMultiplier++;
            Subtract_FromScore( mistakeMultiplier );

            Play_Sound( 2 );
        } // end if
    } // end func

    /**
     * Arms the single wildcard for the game, so the next playfield tap is accepted whatever its
     * rank.
     */
    public void Action_Wildcard( View view )
    {
        if ( !isGameOver && gameIsLoaded && gameHasStarted )
        {
            // isWildcardUsed never resets, so a second press does nothing. wildCardInUse is
            // cleared only by a playfield tap, so a draw in between leaves the wildcard armed,
            // although the draw's Set_Image replaces the wildcard image.
            if ( !isWildcardUsed )
            {
                Play_Sound( 4 );
                isWildcardUsed = true;
                wildCardInUse = true;
                wildcard_Button.setEnabled( false );
                wildcard_Button.setBackgroundDrawable( getResources().getDrawable( R.drawable.tripeaks_button_selected ) );
                // The current card shows the wildcard image until the next play or draw calls
                // Set_Image on it.
                currentCard.setBackgroundDrawable( getResources().getDrawable( R.drawable.asset_tripeaks_wildcard ) );
            } // end if
        } // end if
    } // end func

    /**
     * Lets the player end the game early; the Yes button of the confirmation dialog runs Finish,
     * which returns the stored score as the activity result.
     */
    public void Action_Submit( View view )
    {
        if ( !isGameOver && gameIsLoaded && gameHasStarted )
        {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                    dialog.dismiss();
                    // Finish reads the score into the result intent before it removes the
                    // preference entry.
                    Finish();
                }

            };

            // Declaring and initializing the no button listener.
            DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                    dialog.dismiss();
                }
            };

            String text = "Are you sure you want to submit your current score? Once submitted, your score cannot be changed.";

            ui.Message_WithListeners( "Tripeaks Solitaire", text, -1, "Yes, Submit Score", dialogClickListener, "No, Keep Playing", dialogClickListener2, null, null );
        } // end if
    } // end func

    // This will play the correct sound when plays are made (or not made)
    void Play_Sound( final int index )
    {
        try
        {
            // A new MediaPlayer is built for each sound, so sounds can overlap. If create returns
            // null, the next call on it throws, the catch below absorbs it, and no sound plays.
            MediaPlayer mp = MediaPlayer.create( this, soundURI[index] );
            // Releasing the player in the completion callback frees it once its sound ends, so
            // players do not pile up over a long game.
            mp.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
                public void onCompletion( MediaPlayer mp )
                {
                    mp.release();
                }
            } );
            mp.start();
		}
		catch ( IllegalStateException e )
		{
		}
		catch ( Exception e )
		{
		}

    } // end func

    // This will process the message when bonus round is won (and any other case it wants to process a message)
    void Game_Over()
    {
        // The flag is set before the dialog is shown, so every tap handler is blocked while it is
        // open.
        isGameOver = true;

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                Finish();
            }

        };

        String text = "Please wait while your score is entered";

        // The dialog's OK button calls Finish, which decodes and returns the final score.
        ui.Message_WithListeners( "Congratulations!", "You completed all 3 towers! " + text, -1, "OK", dialogClickListener, null, null, null, null );
    } // end func

    // Exit the program with results
    void Finish()
    {
        Intent myIntent = new Intent();
        // The score goes into the intent as an int under the key score, decoded from preferences
        // because no field holds it.
        myIntent.putExtra( "score", Integer.parseInt( Decipher_Score() ) );
        setResult( Static.MivoRia_ResultCode_SubmitSuccess, myIntent );

        SharedPreferences.Editor editor = Get_Editor( this );
        // The entry is read into the intent first and removed afterwards, so the result carries
        // the score while preferences keep nothing under this key.
        editor.remove( scoreKey );
        editor.commit();
        finish();

    } // end func

    // This will return an editor for the game's preferences
    private static SharedPreferences.Editor Get_Editor( Context c )
    {
        // The method is static so it can take any Context; the file name must match the one in
        // Decipher_Score.
        SharedPreferences prefs = c.getSharedPreferences( "tripeaksPreferences", MODE_PRIVATE );
        return prefs.edit();
    }

    // ---------------------------------------------------------

    // This will start the actual program
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // permitAll turns off StrictMode's thread checks, so disk work on the main thread, such as
        // the commit in Set_Score and the preference read in Decipher_Score, is not reported.
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy( policy );

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature( Window.FEATURE_NO_TITLE );

        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

        // The layout must contain every id the setup runnables look up. A missing id leaves a null
        // that throws inside those runnables, where the catch only logs it.
        setContentView( R.layout.game_layout_tripeaks );

    } // end func

    @Override
    public void onStart()
    {
        super.onStart();

        // onStart runs again whenever the activity returns to view, so the flag limits setup to
        // the first start. It is set before loading begins, which is why the handlers also check
        // gameIsLoaded.
        if ( !gameHasStarted )
        {
            gameHasStarted = true;
            // execute() runs onPreExecute at once on this thread and then doInBackground on a
            // worker thread.
            new Start_Game().execute();
        }
    }

    /**
     * Loading runs in a fixed order: key, deck, then the view setup runnables, posted to the UI
     * thread in the order written. onPostExecute is queued on the UI thread after them, so
     * gameIsLoaded turns true only once the views are set up.
     */
    private class Start_Game extends AsyncTask <String, Void, Void>
    {

        @Override
        protected void onPreExecute()
        {

            // ui, gameUser and progress are created here on the UI thread, before anything else in
            // the class can use them.
            ui = new UI( Game.this );

            gameUser = new User( Game.this, getIntent() );

            progress = new com.mivoria.Progress( Game.this );
            progress.setCancelable( false );
            progress.Start( "Loading Game..." );

        }

        @Override
        protected Void doInBackground( String... urls )
        {
            try
            {
                // A thread can hold only one Looper. A reused worker thread that already has one
                // makes prepare throw, and the empty catch lets loading continue.
                Looper.prepare();
            }
            catch ( Exception e )
            {
            }

            // Creates the score's preferences key
            Create_ScoreKey();

            // Creates and shuffles our deck
            Create_Deck();

            // Loads our sounds
            Setup_Sounds();

            // Sets the bonus towers
            Setup_BonusTowers();

            // Sets the playfield cards
            Setup_PlayfieldCards();

            // Sets the bottom cards
            Setup_BottomCards();

            // This will set the Current Card
            Setup_CurrentCard();

            // Sets the HUD
            Setup_HUD();

            return null;
        }

        @Override
        protected void onPostExecute( Void result )
        {
            // This is the only place gameIsLoaded becomes true, which opens the tap handlers and
            // the back-key prompt.
            gameIsLoaded = true;
            progress.Stop();
        }
    };

    // This will setup the current card
    void Setup_CurrentCard()
    {
        // Posted after the bottom-card runnable and before the HUD one. It needs the deck, which
        // is already built because Create_Deck ran before this was posted.
        runOnUiThread( new Runnable() {
            public void run()
            {
                try
                {
                    currentCard = (ImageView) findViewById( R.id.bottompanel_card_currentcard );
                    // The starting current card is the last deck entry, index 51, which is never
                    // dealt to the playfield or the bottom cards.
                    currentCardValue = currentDeck[currentDeck.length - 1];

                    // currentCardValue is set just above because Set_Image reads it for this view.
                    Set_Image( currentCard );

                    // currentParsedValue must be ready before the first tap, because Validate_Card
                    // and Color_Validate read it directly.
                    currentParsedValue = Parse_Value( currentCardValue );
                }
                catch ( Exception e )
                {
                    Log.d( "DSM", "Current Card Error: " + e.getMessage() );
                }

            }
        } );

    } // end func

    /**
     * The lifecycle overrides only call super. Nothing is saved here; the score sits in
     * preferences and the rest of the state in fields.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onPause()
    {
        super.onPause();

    }

    @Override
    public void onStop()
    {
        super.onStop();

    }

    // This will handle our functions onBackPressed
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Returning false lets the system handle the key, so other keys, and the back key before
        // loading finishes, get the default behaviour.
        boolean success = false;

        if ( gameIsLoaded && keyCode == KeyEvent.KEYCODE_BACK )
        {
            // Declaring and initializing the yes button listener.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                    dialog.dismiss();

                    // This quit path calls finish() directly, so, unlike Finish, no result intent
                    // is set.
                    finish();
                }

            };

            // Declaring and initializing the no button listener.
            DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                    dialog.dismiss();
                }
            };

            String text = "Are you sure you want to quit? You will lose your current score if you choose 'Yes'";

            ui.Message_WithListeners( "Tripeaks Solitaire", text, -1, "Yes, Quit", dialogClickListener, "No, Continue Playing", dialogClickListener2, null, null );

            // Consume the key so the prompt decides whether to quit
            success = true;
        } // end if

        return success;
    } // end func

} // end class
