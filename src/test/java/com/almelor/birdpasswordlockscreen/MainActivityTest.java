/*
 * Checks that the menu's enable image follows the saved enabled flag and that the banner loads. It
 * also checks how the interstitial is requested and shown around the taps that open other screens.
 */
package com.almelor.birdpasswordlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void menuShowsTheLockStateAndTheBanner() {
		MainActivity menu = Screens.menu();
		assertEquals(R.drawable.enable, Screens.imageOf(menu, R.id.enable));
		assertEquals("Ad", ((TextView) menu.findViewById(R.id.adView)).getText().toString());

		// The flag is committed first and a new menu is built afterwards, and that menu shows
		// disablelock.
		Screens.prefs().edit().putBoolean("enabled", true).commit();
		assertEquals(R.drawable.disablelock, Screens.imageOf(Screens.menu(), R.id.enable));
	}

	@Test
	public void tapsRequestAndShowTheInterstitial() {
		MainActivity menu = Screens.menu();
		InterstitialAd ad = menu.mPublisherInterstitialAd;
		assertFalse(ad.isLoaded());
		Screens.tap(menu, R.id.backgroundSel, SelectBackground.class);
		assertTrue("the first tap requests one", ad.isLoaded());
		ad.show();
		assertTrue("its close requests the next", ad.isLoaded());

		// show is overridden to count calls and skips both the loaded check and the close
		// listener. The count is therefore how often the menu itself called show: not at all on
		// the first tap with the new, unloaded ad, and once on the second tap.
		final int[] shown = { 0 };
		menu.mPublisherInterstitialAd = new InterstitialAd(menu) {
			@Override
			public void show() {
				shown[0]++;
			}
		};
		Screens.tap(menu, R.id.password, SetPassword.class);
		assertEquals("nothing loaded, nothing shown", 0, shown[0]);
		Screens.tap(menu, R.id.password, SetPassword.class);
		assertEquals(1, shown[0]);
	}
}
