/*
 * Walks through the background chooser and checks that the saved choice appears behind both
 * SetPassword and the lock screen. With no choice saved, SetPassword shows background2, while the
 * chooser starts at background1.
 */
package com.almelor.birdpasswordlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectBackgroundTest {

	@Test
	public void chosenBackgroundIsShownOnBothScreens() {
		assertEquals(R.drawable.background2, Screens.backgroundOf(
				Screens.tap(Screens.menu(), R.id.password, SetPassword.class)));

		SelectBackground chooser = Screens.tap(Screens.menu(), R.id.backgroundSel, SelectBackground.class);
		assertEquals(R.drawable.background1, Screens.imageOf(chooser, R.id.imageSel));
		// prev at background1 stays there, and three nexts end at background3, so the choice stops
		// at both ends instead of wrapping around.
		chooser.findViewById(R.id.prev).performClick();
		assertEquals(R.drawable.background1, Screens.imageOf(chooser, R.id.imageSel));
		for (int i = 0; i < 3; i++) {
			chooser.findViewById(R.id.next).performClick();
		}
		assertEquals(R.drawable.background3, Screens.imageOf(chooser, R.id.imageSel));
		chooser.findViewById(R.id.prev).performClick();
		assertEquals(R.drawable.background2, Screens.imageOf(chooser, R.id.imageSel));
		chooser.findViewById(R.id.next).performClick();
		// From background2, next moves to background3 before set, so the saved value is 3.
		chooser.findViewById(R.id.set).performClick();
		assertTrue(chooser.isFinishing());
		assertEquals(3, Screens.prefs().getInt("background", 0));

		assertEquals(R.drawable.background3, Screens.backgroundOf(
				Screens.tap(Screens.menu(), R.id.password, SetPassword.class)));
		assertEquals(R.drawable.background3, Screens.backgroundOf(
				Screens.tap(Screens.menu(), R.id.enable, LockScreenActivity.class)));
	}
}
