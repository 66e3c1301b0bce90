/*
 * Covers the passcode screen. A new code must be typed twice the same before it is saved and the
 * screen finishes. A saved code must be entered first before it can be changed or disabled, and
 * the disable button starts invisible when a code is saved. Disable does nothing while a new code
 * is being confirmed.
 */
package com.almelor.birdpasswordlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordTest {

	private static SetPassword open() {
		return Screens.tap(Screens.menu(), R.id.password, SetPassword.class);
	}

	private static String status(SetPassword screen) {
		return ((TextView) screen.findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void newPasscodeIsSavedOnlyWhenConfirmed() {
		SetPassword screen = open();
		assertEquals("Enter New Passcode", status(screen));
		Screens.type(screen, "1234");
		assertEquals("Confirm", status(screen));
		// A mismatched confirmation discards the first entry and saves nothing. The next two
		// entries of 5678 then count as a new code and its confirmation.
		Screens.type(screen, "1243");
		assertEquals("Error,Enter Passcode", status(screen));
		assertEquals("", Screens.prefs().getString("password", ""));

		Screens.type(screen, "5678");
		Screens.type(screen, "5678");
		assertEquals("5678", Screens.prefs().getString("password", ""));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void changingAsksForTheOldPasscode() {
		Screens.prefs().edit().putString("password", "1234").commit();
		SetPassword screen = open();
		assertEquals("Enter the old passcode", status(screen));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.disable).getVisibility());
		Screens.type(screen, "4321");
		assertEquals("Wrong passcode,try again", status(screen));
		Screens.type(screen, "1234");
		assertEquals("Enter New Passcode", status(screen));
	}

	@Test
	public void disableRemovesThePasscode() {
		Screens.prefs().edit().putString("password", "1234").commit();
		SetPassword screen = open();
		Screens.type(screen, "1234");
		screen.findViewById(R.id.disable).performClick();
		assertEquals("", Screens.prefs().getString("password", "x"));
		assertTrue(screen.isFinishing());

		// After disable, a 100-pixel swipe unlocks the lock screen, just as when no passcode was
		// ever set.
		LockScreenActivity lock = Screens.tap(Screens.menu(), R.id.enable, LockScreenActivity.class);
		Screens.swipe(lock, 100);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void disableDoesNothingWhileConfirming() {
		SetPassword screen = open();
		// After one four-digit entry the screen is in its confirm step, where disable has no
		// effect.
		Screens.type(screen, "1234");
		screen.findViewById(R.id.disable).performClick();
		assertFalse(screen.isFinishing());
	}
}
