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

/**
 * The program's start in its host, Robolectric: launches the launcher activity named by -Dstart
 * (Main by default, Core for the games library) through the manifest's launcher intent, as a phone's
 * launcher would, follows the pages it opens, and saves what the screen shows as a PNG under target/.
 * For Main it first starts the backend stand-in, unless -Dcyvotro.backend names one.
 * Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String wanted = System.getProperty("start", "Main");
		// The app talks to its backend: the stand-in in stubs/ is started on a loopback port.
		if (wanted.equals("Main") && System.getProperty("cyvotro.backend") == null) {
			System.out.println("Backend stand-in listening at " + Host.Start_Backend().url());
		}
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
			Host.Settle();
			Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
			while (next != null && next.getComponent() == null) next = Shadows.shadowOf(activity).getNextStartedActivity();
			if (next == null) break;
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		Host.Settle();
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
}
