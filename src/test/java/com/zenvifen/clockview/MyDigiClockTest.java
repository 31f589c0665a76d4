/*
 * Checks that MyDigiClock draws its info line correctly in each of five date formats and two
 * language settings. A sticky battery broadcast fixes the level the clock reads. A Canvas subclass
 * records every string passed to drawText. Each combination is drawn once, and the recorded text
 * is compared against SimpleDateFormat output for the matching pattern. Only format 5 with
 * language 1 uses the Japanese locale; every other case uses the default locale.
 */
package com.zenvifen.clockview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.BatteryManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyDigiClockTest {
	/** Date patterns by format index 1..5: plain (index 0) and with the language index 1 (Japanese). */
	private static final String[][] PATTERNS = {
		{"EE, yyyy-M-d", "EE, M/d/yyyy", "EE, d/M/yyyy", "EE, d.M.yyyy", "EE, MMM d"},
		{"yyyy-M-d(EE)", "M/d/yyyy(EE)", "d/M/yyyy(EE)", "d.M.yyyy(EE)", "M月 d日(EE)"},
	};

	@Test
	public void drawsTheInfoLineInEachDateFormat() {
		// The broadcast is sticky, so a receiver registered later still gets it; level 80 of scale
		// 100 is where the expected "80%" comes from.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		MyDigiClock clock = new MyDigiClock(RuntimeEnvironment.getApplication());
		clock.setLayout(true, true, 0, 80, 480, 800);
		List<String> texts = new ArrayList<>();
		// Records each string before drawing it, so the test sees exactly what was drawn without
		// reading pixels; the bitmap matches the 480 by 800 size given to setLayout.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}
		};
		for (int language = 0; language < 2; language++) {
			for (int format = 1; format <= 5; format++) {
				// Only the format and language arguments vary between passes; every other display
				// option stays the same for all ten draws.
				clock.setDisplayOptions(null, false, true, false, true, false, false, format, language);
				// Cleared before each draw so the size check counts only this combination's
				// strings.
				texts.clear();
				clock.draw(canvas);
				Locale locale = format == 5 && language == 1 ? Locale.JAPANESE : Locale.getDefault();
				// The expected date is built independently of the clock, from the pattern that the
				// loop indices select.
				String date = new SimpleDateFormat(PATTERNS[language][format - 1], locale).format(new Date());
				// Time, then the info line: date and battery level.
				assertEquals(language + "/" + format, 2, texts.size());
				assertEquals(language + "/" + format, date + "\u318D80%\u2193", texts.get(1));
			}
		}
	}
}
