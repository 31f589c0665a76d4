/*
 * Robolectric test that sends the boot-completed broadcast to the application and checks which
 * services are started in response, reading them off the shadow application's started-service
 * queue.
 */
package com.zenvifen.clockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BootStartUpReceiverTest {
	@Test
	public void bootStartsTheFourServices() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Broadcast delivery is posted to the main looper, so the looper must be idled before the
		// queue is read.
		ShadowLooper.idleMainLooper();
		// getNextStartedService pops the queue in start order, so this also checks that the four
		// start in exactly this order.
		for (Class<?> service : new Class<?>[] {TalkingService.class, ClockOnService.class, ClockService.class, OverlayService.class}) {
			assertEquals(service.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		}
		// An empty queue afterwards shows that no fifth service was started.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
