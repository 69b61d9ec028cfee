package com.mivoria.games.reaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mivoria.Wait;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Test
	public void eliminatingGermsScoresAndTheRoundEndsWithTheScore() throws Exception {
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		Wait.Until(() -> game.gameIsLoaded && !game.germs.isEmpty());

		// A tap on a living germ scores 5 down to 1 by its stage, shows a popup and removes it
		Germ germ = game.germs.get(0);
		int stage = ((JSONObject) germ.getTag()).getInt(Data.germKey_Stage);
		int before = game.currentScore;
		germ.performClick();
		assertEquals(before + 5 - stage, game.currentScore);
		assertFalse(game.germs.contains(germ));
		assertNull(germ.getParent());
		boolean popup = false;
		for (int i = 0; i < game.playfield.getChildCount(); i++) popup |= game.playfield.getChildAt(i) instanceof Score;
		assertTrue(popup);

		// A second tap on the eliminated germ scores nothing
		germ.performClick();
		assertEquals(before + 5 - stage, game.currentScore);

		// When the time runs out the round returns 513 with the score
		game.currentTime = 1;
		Wait.Until(() -> game.isFinishing());
		assertEquals(513, shadowOf(game).getResultCode());
		assertEquals(game.currentScore, shadowOf(game).getResultIntent().getIntExtra("score", -1));
	}
}
