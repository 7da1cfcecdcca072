package com.tordanix.OralIELTS;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import com.tordanix.OralIELTS.util.FileUtil;

import org.junit.Test;
import stubserver.TestServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start (README): the server stand-in on a free loopback port, then the launcher activity of the
 * manifest opened as Android would, the splash left to run out; prints the screen shown and saves target/start.png.
 * Run with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		System.out.println("server stand-in: " + TestServer.start());
		// the acoustic model that the app's speech practice reads, as installed with the app
		File hmm = new File(FileUtil.HMM);
		// Created only when missing, as a link to the system en-us model. deleteIfExists clears a
		// broken link, since exists() is false for one.
		if (!hmm.exists()) {
			hmm.getParentFile().mkdirs();
			Files.deleteIfExists(hmm.toPath());
			Files.createSymbolicLink(hmm.toPath(), Paths.get("/usr/share/pocketsphinx/model/en-us/en-us"));
		}
		Activity shown = launch();
		System.out.println("screen shown: " + shown.getClass().getName());
		File png = new File("target/start.png");
		save(shown, png);
		System.out.println("picture: " + png.getAbsolutePath());
	}

	/** Opens the manifest's MAIN/LAUNCHER activity, lets its delayed start run, and follows the activity it starts. */
	public static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
		// Advances the clock 3 s so the splash's delayed start fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(activity).getNextStartedActivity();
		// If the launcher started nothing, it is itself the screen shown.
		if (next == null) {
			return activity;
		}
		Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		// Robolectric only records started intents, so the next activity is built here from the
		// recorded intent.
		Activity nextActivity = Robolectric.buildActivity(nextClass, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return nextActivity;
	}

	static void save(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A fixed 480x800 layout so the picture always has that size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
