package com.cyvotro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start in its host, Robolectric: launches the launcher activity named by -Dstart
 * (Main by default, Core for the games library) through the manifest's launcher intent, as a phone's
 * launcher would, follows the pages it opens, and saves what the screen shows as a PNG under target/.
 * Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String wanted = System.getProperty("start", "Main");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		Intent intent = null;
		for (ResolveInfo info : found) {
			if (info.activityInfo.name.endsWith("." + wanted)) {
				intent = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		if (intent == null) throw new IllegalArgumentException("No launcher activity named " + wanted);
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		for (int opened = 0; opened < 5; opened++) {
			Settle();
			Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
			while (next != null && next.getComponent() == null) next = Shadows.shadowOf(activity).getNextStartedActivity();
			if (next == null) break;
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		Settle();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File out = new File(System.getProperty("user.dir"), "target/screen-" + activity.getClass().getSimpleName() + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screen of " + activity.getClass().getName() + " saved: " + out.getAbsolutePath());
	}

	/** Lets background tasks finish and the main looper run what they posted. */
	static void Settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		ShadowLooper.idleMainLooper();
	}
}
