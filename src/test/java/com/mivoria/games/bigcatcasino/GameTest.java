package com.mivoria.games.bigcatcasino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mivoria.R;
import com.mivoria.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Test
	public void theLogoOpensTheSlotsAndTheReelsTurn() throws Exception {
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		game.findViewById(R.id.game_layout_bigcatcasino_loading_logo).performClick();
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(Slots.class.getName(), next.getComponent().getClassName());

		Slots slots = Robolectric.buildActivity(Slots.class, next).setup().get();
		float[] start = new float[5];
		for (int w = 0; w < 5; w++) start[w] = slots.wheels[w].tiles[0].getY();
		Wait.Until(() -> {
			boolean all = true;
			for (int w = 0; w < 5; w++) all &= slots.wheels[w].tiles[0].getY() != start[w];
			return all;
		});
		for (SlotsWheel wheel : slots.wheels) wheel.spinTimer.cancel();
	}
}
