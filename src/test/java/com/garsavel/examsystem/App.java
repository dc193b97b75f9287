package com.garsavel.examsystem;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does, under Robolectric, and follows the screens it opens. */
public final class App {
	private App() {
	}

	/** The app's static fields as a new process has them, kept from the first install. */
	private static Map<Field, Object> initialStatics;

	/**
	 * Robolectric keeps the app's classes loaded from test to test: their static fields are set back
	 * to the values of a new process.
	 */
	private static void newProcess() throws IOException {
		if (initialStatics == null) {
			initialStatics = new HashMap<>();
			Path classes = Paths.get("target/classes");
			try (Stream<Path> files = Files.walk(classes.resolve("com/garsavel"))) {
				for (Path file : (Iterable<Path>) files::iterator) {
					String name = classes.relativize(file).toString();
					if (!name.endsWith(".class") || name.matches(".*/R(\\$.*)?\\.class")) {
						continue;
					}
					try {
						Class<?> type = Class.forName(name.replace('/', '.').replace(".class", ""), true, App.class.getClassLoader());
						for (Field field : type.getDeclaredFields()) {
							int modifiers = field.getModifiers();
							if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
								field.setAccessible(true);
								initialStatics.put(field, copy(field.get(null)));
							}
						}
					} catch (ReflectiveOperationException | LinkageError e) {
						throw new AssertionError(name, e);
					}
				}
			}
			return;
		}
		for (Map.Entry<Field, Object> entry : initialStatics.entrySet()) {
			try {
				entry.getKey().set(null, copy(entry.getValue()));
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static Object copy(Object value) {
		if (value instanceof HashSet) {
			return new HashSet<>((HashSet<?>) value);
		}
		if (value instanceof ArrayList) {
			return new ArrayList<>((ArrayList<?>) value);
		}
		return value;
	}

	/** A new process, the storage permissions granted as a user grants them, and the sample papers in 模拟考场. */
	public static File install() throws IOException {
		newProcess();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File dir = new File(Environment.getExternalStorageDirectory(), "模拟考场");
		dir.mkdirs();
		for (File paper : new File("stubs/papers").listFiles()) {
			Files.copy(paper.toPath(), new File(dir, paper.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return dir;
	}

	/** The launcher activity resolved from the manifest, run until the splash opens the main screen. */
	public static StartExamMainActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = open(launcher);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return (StartExamMainActivity) next(splash);
	}

	private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			CONTROLLERS.put(controller.get(), controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Comes back to the screen from the one it opened: pauses and resumes it, and lets it reload. */
	public static void returnTo(Activity activity) {
		CONTROLLERS.get(activity).pause().resume();
		try {
			Thread.sleep(300); // the main screen reloads on a worker thread
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		later(100);
	}

	/** The screen that the activity started last, opened. */
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		}
		return open(intent);
	}

	/** Lets the given time pass on the main looper (timers, delayed messages, click debounces). */
	public static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits out the screens' one-second click debounce, which reads the wall clock. */
	public static void debounce() {
		try {
			Thread.sleep(1100);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		later(1100);
	}

	/** Runs the main looper until the condition holds (the app loads on worker threads). */
	public static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** The first column of each row the query gives, in the app's database. */
	public static List<String> query(String sql, String... args) {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("examsystem.db", 0, null);
		List<String> rows = new ArrayList<>();
		try (Cursor cursor = db.rawQuery(sql, args)) {
			while (cursor.moveToNext()) {
				rows.add(cursor.getString(0));
			}
		}
		return rows;
	}

	/** Presses 确定 in the confirmation dialog shown last. */
	public static void confirm() {
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.msg_sure).performClick();
	}

	/** The views of this type under root, depth first. */
	public static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				found.addAll(all(group.getChildAt(i), type));
			}
		}
		return found;
	}

	/** Whether a text view under root shows text starting with the prefix. */
	public static boolean shows(View root, String prefix) {
		for (android.widget.TextView view : all(root, android.widget.TextView.class)) {
			if (view.getText().toString().startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/** Presses the positive button of the alert dialog shown last. */
	public static void positive() {
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the screen into target/screens/name.png. */
	public static void shot(Activity activity, String name) throws IOException {
		View decor = activity.getWindow().getDecorView();
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
