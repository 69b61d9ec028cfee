package com.mivoria.games.wordking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mivoria.Wait;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	Game game;

	/** Puts the letters on the tiles and drags a finger across them, as on the screen. */
	void Swipe(String letters, int... tiles) {
		for (int i = 0; i < tiles.length; i++) game.gameTiles[tiles[i]].setText(letters.substring(i, i + 1));
		for (int i = 0; i <= tiles.length; i++) {
			TextView tile = game.gameTiles[tiles[Math.min(i, tiles.length - 1)]];
			int[] at = new int[2];
			tile.getLocationInWindow(at);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == tiles.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			long now = SystemClock.uptimeMillis();
			game.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + tile.getWidth() / 2, at[1] + tile.getHeight() / 2, 0));
		}
	}

	String Alert() {
		return game.bottomUI_Text.getText().toString();
	}

	@Test
	public void wordsOfAdjacentTilesScoreAndTheTimerEndsTheGame() throws Exception {
		game = Robolectric.buildActivity(Game.class).setup().get();
		Wait.Until(() -> game.gameIsLoaded && game.playfield.getHeight() > 0);

		// C-A-T across the first row: 3 + 1 + 1 points
		Swipe("CAT", 0, 1, 2);
		assertEquals(5, game.currentScore);
		assertEquals("5", game.scoreText.getText().toString());
		assertTrue(Alert(), Alert().endsWith("+ 5pts"));

		// Too short, then only a piece of a word (of "knavish"): no points. Each new alert stops
		// the fade of the one before
		Timer fade = game.bottomUI_Timer;
		Swipe("AT", 5, 6);
		assertEquals("Word Must Be 3 Min. Letters", Alert());
		assertThrows(IllegalStateException.class, () -> fade.schedule(new TimerTask() {
			@Override
			public void run() { }
		}, 0));
		Swipe("KNA", 10, 15, 20);
		assertEquals("Word Does Not Exist", Alert());
		assertEquals(5, game.currentScore);

		// When the countdown runs out the game returns 513 with the score
		game.currentTime = 1;
		Wait.Until(() -> game.isFinishing());
		assertEquals(513, shadowOf(game).getResultCode());
		assertEquals(5, shadowOf(game).getResultIntent().getIntExtra("score", -1));
	}
}
