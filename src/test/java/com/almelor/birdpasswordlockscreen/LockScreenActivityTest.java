/*
 * Opens LockScreenActivity through the menu's enable button and checks what it holds: the
 * keyguard, lock task mode, the screen-off service, the clock and battery views, unlocking by
 * swipe and by passcode, swallowed keys, and release on a ringing call. A shadow records which
 * keyguard locks have disabled the keyguard. Both that set and the activity's static mKL field are
 * static, so they are reset before each test. Preferences written before turnOn decide what the
 * lock screen shows.
 */
package com.almelor.birdpasswordlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nick.lockscreen.utils.LockscreenService;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockScreenActivityTest.KeyguardLocks.class)
public class LockScreenActivityTest {

	/** As on a device, the keyguard stays off while any lock that disabled it has not re-enabled it. */
	@Implements(KeyguardManager.KeyguardLock.class)
	public static class KeyguardLocks {
		static final Set<Object> disabling = new HashSet<>();
		@RealObject
		private KeyguardManager.KeyguardLock lock;

		@Implementation
		protected void disableKeyguard() {
			disabling.add(lock);
		}

		@Implementation
		protected void reenableKeyguard() {
			disabling.remove(lock);
		}
	}

	/** Each test starts as a new process would: keyguard on, and no lock kept from an earlier test. */
	@Before
	public void keyguardOn() throws Exception {
		// mKL is reached by name through reflection. For a static field, Field.set ignores its
		// object argument, so null is passed.
		Field kept = LockScreenActivity.class.getDeclaredField("mKL");
		kept.setAccessible(true);
		kept.set(null, null);
		KeyguardLocks.disabling.clear();
	}

	private final Application app = RuntimeEnvironment.getApplication();

	private LockScreenActivity turnOn() {
		return Screens.tap(Screens.menu(), R.id.enable, LockScreenActivity.class);
	}

	private static String text(LockScreenActivity lock, int id) {
		return ((TextView) lock.findViewById(id)).getText().toString();
	}

	@Test
	public void turningTheLockOnHoldsTheScreen() {
		MainActivity menu = Screens.menu();
		LockScreenActivity lock = Screens.tap(menu, R.id.enable, LockScreenActivity.class);

		assertTrue(Screens.prefs().getBoolean("enabled", false));
		assertFalse(KeyguardLocks.disabling.isEmpty());
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.getLockTaskModeState());
		assertEquals(LockscreenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(R.drawable.disablelock, Screens.imageOf(menu, R.id.enable));
		assertFalse(lock.isFinishing());
	}

	@Test
	public void turningTheLockOffStopsTheService() {
		// The first tap turns the lock on and saves enabled, so the same button on a fresh menu
		// turns it off. That tap still starts LockScreenActivity, and the test then finds it
		// finishing.
		turnOn();
		MainActivity menu = Screens.menu();
		LockScreenActivity lock = Screens.tap(menu, R.id.enable, LockScreenActivity.class);

		assertFalse(Screens.prefs().getBoolean("enabled", true));
		assertTrue("the lock that disabled the keyguard re-enables it", KeyguardLocks.disabling.isEmpty());
		assertEquals(LockscreenService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(lock.isFinishing());
		assertEquals(R.drawable.enable, Screens.imageOf(menu, R.id.enable));
	}

	@Test
	public void showsTimeDateBackgroundAnimationAndBattery() {
		// Background 1 is saved before turnOn, so the lock screen already uses background1 when it
		// is created.
		Screens.prefs().edit().putInt("background", 1).commit();
		LockScreenActivity lock = turnOn();
		assertTrue(text(lock, R.id.time).matches("\\d{1,2}:\\d\\d"));
		assertTrue(text(lock, R.id.date).matches("[A-Z][a-z]+, [A-Z][a-z]+ \\d{1,2}"));
		assertEquals(R.drawable.background1, Screens.backgroundOf(lock));
		assertTrue(((AnimationDrawable) lock.findViewById(R.id.slideAnimation).getBackground()).isRunning());

		// Each row is a battery level and the image expected for it. 36 and 35 sit on either side
		// of the boundary between battery2 and battery3.
		int[][] levels = { { 71, R.drawable.battery1 }, { 36, R.drawable.battery2 }, { 35, R.drawable.battery3 } };
		for (int[] level : levels) {
			lock.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level[0]));
			// The broadcast is delivered on the main looper, so the looper must be idled before
			// the views show the new level.
			shadowOf(lock.getMainLooper()).idle();
			assertEquals(level[0] + "%", text(lock, R.id.batteryText));
			assertEquals(level[1], Screens.imageOf(lock, R.id.batteryImage));
		}
	}

	@Test
	public void swipeUnlocksWithoutPasscode() {
		LockScreenActivity lock = turnOn();
		// A 99-pixel swipe leaves the screen open and a 100-pixel swipe finishes it, so 100 is the
		// shortest swipe that unlocks when no passcode is saved.
		Screens.swipe(lock, 99);
		assertFalse(lock.isFinishing());
		Screens.swipe(lock, 100);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void passcodeUnlocksAfterTheSwipe() {
		// With a passcode saved, the swipe only reveals the keypad and does not finish the screen.
		Screens.prefs().edit().putString("password", "1234").commit();
		LockScreenActivity lock = turnOn();
		View pad = lock.findViewById(R.id.passcodeLayout);
		assertEquals(View.INVISIBLE, pad.getVisibility());
		Screens.swipe(lock, 150);
		assertEquals(View.VISIBLE, pad.getVisibility());
		assertFalse(lock.isFinishing());

		Screens.type(lock, "12");
		assertEquals(R.drawable.dots2, Screens.imageOf(lock, R.id.dots));
		lock.findViewById(R.id.cancel).performClick();
		assertEquals(R.drawable.dots0, Screens.imageOf(lock, R.id.dots));

		// A wrong four-digit code shows the error and resets the dots to none, so the next four
		// digits start a fresh attempt.
		Screens.type(lock, "1243");
		assertEquals("Wrong passcode,try again", text(lock, R.id.textView1));
		assertEquals(R.drawable.dots0, Screens.imageOf(lock, R.id.dots));
		assertFalse(lock.isFinishing());

		Screens.type(lock, "1234");
		assertTrue(lock.isFinishing());
	}

	@Test
	public void keysAndBackCannotLeave() {
		LockScreenActivity lock = turnOn();
		lock.onBackPressed();
		int[] swallowed = { KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN,
				KeyEvent.KEYCODE_POWER, KeyEvent.KEYCODE_CAMERA, KeyEvent.KEYCODE_HOME };
		for (int key : swallowed) {
			assertTrue(lock.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		}
		// KEYCODE_A returns false, so not every key is consumed.
		assertFalse(lock.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		assertFalse(lock.isFinishing());

		// Losing window focus makes the screen broadcast ACTION_CLOSE_SYSTEM_DIALOGS. Only the
		// last sent broadcast is checked, because earlier ones are in the list too.
		lock.onWindowFocusChanged(false);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void ringingCallReleasesTheLock() {
		// open returns the controller, so the test can later pause, stop and destroy the lock
		// screen.
		ActivityController<LockScreenActivity> lock = Screens.open(Screens.menu(), R.id.enable,
				LockScreenActivity.class);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		assertNotNull(shadowOf(phone).getListener());
		// Setting the ringing state calls the listener that the lock screen registered, and the
		// screen then finishes.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		assertTrue(lock.get().isFinishing());

		lock.pause().stop().destroy();
		assertEquals("the finished screen stops listening", PhoneStateListener.LISTEN_NONE,
				shadowOf(phone).getEventFlags());
	}
}
