package com.garsavel.examsystem;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): starts the app from its launcher with
 * the sample papers in external storage, and leaves a screenshot of each screen it reaches in
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		App.install();
		StartExamMainActivity main = App.launch();
		App.shot(main, "1-main");
		main.findViewById(R.id.monikaochang).performClick();
		App.shot(main, "2-papers");
	}
}
