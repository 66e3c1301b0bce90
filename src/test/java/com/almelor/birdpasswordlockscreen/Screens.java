package com.almelor.birdpasswordlockscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Taps through the app's screens the way a user does. */
final class Screens {

	/** The default shared preferences, where the app keeps its settings. */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static MainActivity menu() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a button on one screen and opens the screen that it starts. */
	static <T extends Activity> T tap(Activity from, int button, Class<T> next) {
		return open(from, button, next).get();
	}

	/** As tap, with the opened screen's controller, to take it on through its life. */
	static <T extends Activity> ActivityController<T> open(Activity from, int button, Class<T> next) {
		from.findViewById(button).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(next, intent).setup();
	}

	private static final int[] DIGITS = { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
			R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9 };

	static void type(Activity screen, String digits) {
		for (char digit : digits.toCharArray()) {
			screen.findViewById(DIGITS[digit - '0']).performClick();
		}
	}

	/** A horizontal swipe of dx pixels on the lock screen's background. */
	static void swipe(LockScreenActivity lock, float dx) {
		View background = lock.findViewById(R.id.mainLayout);
		long now = SystemClock.uptimeMillis();
		background.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
		background.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10 + dx, 300, 0));
	}

	private static int drawableOf(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	static int imageOf(Activity screen, int id) {
		return drawableOf(((ImageView) screen.findViewById(id)).getDrawable());
	}

	static int backgroundOf(Activity screen) {
		View layout = screen.findViewById(R.id.mainLayout);
		return drawableOf(layout.getBackground());
	}
}
