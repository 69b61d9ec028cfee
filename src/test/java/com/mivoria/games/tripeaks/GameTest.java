package com.mivoria.games.tripeaks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import com.mivoria.R;
import com.mivoria.Wait;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	Game game;

	static Bitmap Bitmap_Of(Drawable drawable) {
		return ((BitmapDrawable) drawable).getBitmap();
	}

	View Card(int n) {
		return game.playfieldCards[n - 1];
	}

	void Tap(int n) {
		Card(n).performClick();
	}

	String Score() {
		return game.scoreView.getText().toString();
	}

	/** Puts value at position pos of the deck, swapping out what was there. */
	static void Place(int[] deck, int pos, int value) {
		int at = 0;
		while (deck[at] != value) at++;
		deck[at] = deck[pos];
		deck[pos] = value;
	}

	@Test
	public void dealPlayDrawWildcardPeakAndSubmit() throws Exception {
		game = Robolectric.buildActivity(Game.class).setup().get();
		Wait.Until(() -> game.gameIsLoaded);

		// The deal: all 52 cards, 1-18 face down, the bottom row and the current card face up
		int[] sorted = game.currentDeck.clone();
		Arrays.sort(sorted);
		int[] all = new int[52];
		for (int i = 0; i < 52; i++) all[i] = i;
		assertArrayEquals(all, sorted);
		Bitmap back = Bitmap_Of(game.getDrawable(R.drawable.asset_tripeaks_cardback));
		for (int n = 1; n <= 28; n++) {
			Bitmap shown = Bitmap_Of(Card(n).getBackground());
			assertSame(n <= 18 ? back : Bitmap_Of(game.Parse_Image(game.currentDeck[n - 1])), shown);
		}
		assertSame(Bitmap_Of(game.Parse_Image(game.currentDeck[51])), Bitmap_Of(game.currentCard.getBackground()));
		assertEquals(View.GONE, game.bonusTowers[0].getVisibility());
		assertEquals("Score: 0", Score());

		// A known deck from here: current A♣ (value 0); the bottom row 19-22 and then 4, 5, 6, 2, 3, 1
		// climb and fall one rank at a time, wrapping K-A, up to peak 1
		int[] deck = game.currentDeck.clone();
		int[][] places = { { 51, 0 }, { 18, 1 }, { 19, 13 }, { 20, 14 }, { 21, 26 }, { 3, 12 }, { 4, 11 }, { 5, 25 },
				{ 1, 39 }, { 2, 40 }, { 0, 41 }, { 22, 45 }, { 49, 20 }, { 48, 30 } };
		for (int[] p : places) Place(deck, p[0], p[1]);
		game.currentDeck = deck;
		game.currentCardValue = 0;
		game.currentParsedValue = game.Parse_Value(0);

		// A face-down card and a card two ranks off are refused
		Tap(1);
		Tap(23);
		assertEquals(View.VISIBLE, Card(1).getVisibility());
		assertEquals(View.VISIBLE, Card(23).getVisibility());
		assertEquals("Score: 0", Score());

		// One rank up (2♣ on A♣), then down (A♦ on 2♣): the streak pays 1, then 2
		Tap(19);
		assertEquals(View.INVISIBLE, Card(19).getVisibility());
		assertSame(Bitmap_Of(game.Parse_Image(1)), Bitmap_Of(game.currentCard.getBackground()));
		assertEquals("Score: 1", Score());
		Tap(20);
		assertEquals("Score: 3", Score());

		// Clearing 19-22 turns 4, 5, 6 face up; clearing up to card 1 wins tower 1 (+15)
		Tap(21);
		Tap(22);
		assertSame(Bitmap_Of(game.Parse_Image(12)), Bitmap_Of(Card(4).getBackground()));
		for (int n : new int[] { 4, 5, 6, 2, 3, 1 }) Tap(n);
		assertEquals(View.INVISIBLE, Card(1).getVisibility());
		assertEquals(View.VISIBLE, game.bonusTowers[0].getVisibility());
		assertEquals("Score: 70", Score());

		// Drawing from the stock: the card becomes current; the first draw costs 0, the next 1
		game.findViewById(R.id.bottompanel_card_22).performClick();
		assertEquals(View.INVISIBLE, game.findViewById(R.id.bottompanel_card_22).getVisibility());
		assertSame(Bitmap_Of(game.Parse_Image(20)), Bitmap_Of(game.currentCard.getBackground()));
		assertEquals("Score: 70", Score());
		game.findViewById(R.id.bottompanel_card_21).performClick();
		assertEquals("Score: 69", Score());

		// The wildcard (once per game) lets 7♠ go on 5♥
		game.wildcard_Button.performClick();
		assertFalse(game.wildcard_Button.isEnabled());
		assertSame(Bitmap_Of(game.getDrawable(R.drawable.asset_tripeaks_wildcard)), Bitmap_Of(game.currentCard.getBackground()));
		Tap(23);
		assertEquals(View.INVISIBLE, Card(23).getVisibility());
		assertEquals("Score: 70", Score());

		// Back asks before quitting; "No, Continue Playing" keeps the game open
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(game.isFinishing());

		// Submitting returns 513 with the score
		game.submit_Button.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(513, shadowOf(game).getResultCode());
		assertEquals(70, shadowOf(game).getResultIntent().getIntExtra("score", -1));
		assertTrue(game.isFinishing());
	}
}
