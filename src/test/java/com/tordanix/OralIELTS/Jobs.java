package com.tordanix.OralIELTS;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Test helper: waits for work on the request threads, idling the main looper, up to 8 s. */
public class Jobs {

	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			// The main looper is idled on every turn so callbacks posted from worker threads run
			// before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// Polls every 20 ms. An interrupt fails the test.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
