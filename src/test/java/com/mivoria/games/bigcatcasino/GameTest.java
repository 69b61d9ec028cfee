package com.mivoria.games.bigcatcasino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mivoria.R;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Test
	public void theLogoOpensTheSlotsAndTheReelsTurn() throws Exception {
		// The logo pulses without end: with the Choreographer paused, frames run only as the clock
		// is advanced below, so the looper does not chase the animation for ever
		ShadowChoreographer.setPaused(true);
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		game.findViewById(R.id.game_layout_bigcatcasino_loading_logo).performClick();
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(Slots.class.getName(), next.getComponent().getClassName());

		// Each reel moves its tiles down at its own speed
		ActivityController<Slots> screen = Robolectric.buildActivity(Slots.class, next).setup();
		Slots slots = screen.get();
		float[] start = new float[5];
		for (int w = 0; w < 5; w++) start[w] = slots.wheels[w].tiles[0].getY();
		boolean turned = false;
		for (int i = 0; i < 100 && !turned; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			turned = true;
			for (int w = 0; w < 5; w++) turned &= slots.wheels[w].tiles[0].getY() != start[w];
		}
		assertTrue(turned);

		// Spinning again stops the reels' earlier timers, and leaving the screen stops the rest
		Timer before = slots.wheels[0].spinTimer;
		slots.Start_Spin();
		assertThrows(IllegalStateException.class, () -> before.schedule(Nothing(), 0));
		screen.pause().stop().destroy();
		for (SlotsWheel wheel : slots.wheels) assertThrows(IllegalStateException.class, () -> wheel.spinTimer.schedule(Nothing(), 0));
	}

	/** A timer refuses new work, this included, once it is cancelled. */
	static TimerTask Nothing() {
		return new TimerTask() {
			@Override
			public void run() { }
		};
	}
}
