/*
 * Resolves the app's launcher activity from a MAIN/LAUNCHER intent limited to this package, starts
 * it with that intent, and lets its clock run a few seconds plus one minute tick. It then prints
 * the visible view tree, and any showing alert dialog, and saves a PNG of the decor view. print
 * walks the hierarchy recursively and shows only views that carry an app id, text or an app class,
 * so output stays short.
 */
package com.zenvifen.clockview;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): launches the launcher activity as the launcher does, lets it run its
 * first ticks, prints what the screen shows and writes target/clockview.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartClockView {
	@Test
	public void start() throws Exception {
		// The battery state is always there on a device; the clock views read it.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
		// Limiting the intent to the app's own package makes resolveActivity return this app's
		// launcher entry.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends android.app.Activity> cls = (Class<? extends android.app.Activity>) Class.forName(info.activityInfo.name);
		android.app.Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		// Each pass advances the looper clock one second for posted ticks and also sleeps a real
		// second for code that reads the wall clock; the second idle runs whatever was posted
		// meanwhile.
		for (int i = 0; i < 3; i++) {
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			Thread.sleep(1000);
			ShadowLooper.idleMainLooper();
		}
		// A minute tick is sent by hand so receivers of ACTION_TIME_TICK update once before the
		// screen is captured.
		activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();

		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + info.activityInfo.name);
		print(root, "");
		// Only the latest AlertDialog is looked at; if it shows, its own window tree is printed
		// indented.
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
		// Width and height are at least 1 because createBitmap rejects zero, which a window never
		// laid out would give.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/clockview.png");
		// Creates target/ relative to the working directory if it is missing.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png.getPath());
	}

	private static void print(View v, String indent) {
		// Hidden and gone views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids in the 0x7f package range are the app's own resources and get a name; other
		// ids, such as generated ones, would make getResourceEntryName throw.
		String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
		// A view prints if it has a named id, non-empty text or an app class; otherwise its
		// children keep the same indent, so plain layout wrappers add no depth.
		boolean shown = name != null || (text != null && !text.isEmpty())
				|| v.getClass().getPackage().getName().equals("com.zenvifen.clockview");
		if (shown) {
			System.out.println(indent + v.getClass().getSimpleName() + (name != null ? " #" + name : "")
					+ (text != null && !text.isEmpty() ? " \"" + text + "\"" : ""));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), shown ? indent + "  " : indent);
			}
		}
	}
}
