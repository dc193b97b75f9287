package com.garsavel.examsystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): starts the app as Android does, from
 * the launcher in the manifest, with the storage permissions granted and the sample papers in
 * external storage's 模拟考场, runs the splash into the main screen, and leaves a screenshot of each
 * screen reached in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		App.install();
		Application app = RuntimeEnvironment.getApplication();
		Activity splash = App.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		App.shot(splash, "1-splash");
		App.later(3000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		App.shot(App.open(next), "2-main");
	}
}
