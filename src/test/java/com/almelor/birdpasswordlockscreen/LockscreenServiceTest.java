/*
 * Creates LockscreenService without starting it, sends a screen-off broadcast and checks which
 * activity is started. It then destroys the service and checks that the same broadcast starts
 * nothing.
 */
package com.almelor.birdpasswordlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nick.lockscreen.utils.LockscreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LockscreenServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Intent screenOff() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Registered receivers get broadcasts on the main looper, so the looper is idled before
		// the started activity is read. getNextStartedActivity returns null when nothing was
		// started, and the final assert relies on that.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void screenOffOpensTheLockScreenWhileRunning() {
		ServiceController<LockscreenService> service = Robolectric.buildService(LockscreenService.class).create();
		Intent lock = screenOff();
		assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		service.destroy();
		assertNull(screenOff());
	}
}
