/*
 * Checks that the app's crash handler is already the default handler. It then swaps in a recording
 * handler and runs init again, so the singleton takes that recorder as the handler to pass crashes
 * to. The original default is restored afterwards.
 */
package com.garsavel.examsystem;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void uncaughtExceptionGoesOnToTheHandlerInstalledBefore() {
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue("MyApp installs the crash handler", installed instanceof CrashHandler);
		final List<Throwable> seen = new ArrayList<>();
		try {
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
			// Must follow the line above, so that the recorder is what init stores as the previous
			// handler.
			CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
			RuntimeException crash = new RuntimeException("crash");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, seen.get(0));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(installed);
		}
	}
}
