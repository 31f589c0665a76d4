/*
 * Checks that SecurePreferences round-trips a value through a named SharedPreferences file without
 * storing the key or the value as plain text, and that another secret cannot read it. The last
 * constructor argument changes what a wrong secret gets. With true, the lookup returns null. With
 * false, it throws CryptoException.
 */
package com.zenvifen.clockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void readsBackWhatItStoredWithoutPlainText() {
		SecurePreferences prefs = new SecurePreferences(context, "SECURE", "secret-one", true);
		prefs.put("advanced", "purchased");
		// A fresh instance with the same name and secret reads the value back, so it was persisted
		// rather than held in memory.
		assertEquals("purchased", new SecurePreferences(context, "SECURE", "secret-one", true).get("advanced"));
		String stored = context.getSharedPreferences("SECURE", 0).getAll().toString();
		// The raw map's text must contain neither the key nor the value.
		assertFalse(stored, stored.contains("advanced") || stored.contains("purchased"));
		// Putting null clears the entry, so a later get returns null.
		prefs.put("advanced", null);
		assertNull(prefs.get("advanced"));
	}

	@Test
	public void anotherKeyFindsNothingOrFailsToDecrypt() {
		new SecurePreferences(context, "SECURE", "secret-one", true).put("advanced", "purchased");
		assertNull(new SecurePreferences(context, "SECURE", "secret-two", true).get("advanced"));
		new SecurePreferences(context, "PLAINKEYS", "secret-one", false).put("advanced", "purchased");
		SecurePreferences other = new SecurePreferences(context, "PLAINKEYS", "secret-two", false);
		assertThrows(CryptoException.class, () -> other.get("advanced"));
	}
}
