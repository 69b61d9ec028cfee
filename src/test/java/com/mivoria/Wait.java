package com.mivoria;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * Lets background work (AsyncTasks, timers) run and the main looper run what it posted, until the
 * condition holds or ten seconds pass.
 */
public class Wait {

	public static void Until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out waiting", condition.getAsBoolean());
	}
}
