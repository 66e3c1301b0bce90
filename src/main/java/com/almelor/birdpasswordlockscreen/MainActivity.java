/*
 * Menu screen that loads a banner ad and an interstitial and opens the lock screen, passcode setup
 * or background picker from three image buttons. Each button shows the interstitial if one is
 * loaded, requests a new one and starts its activity. The enable button reads the stored enabled
 * flag that LockScreenActivity writes: when true it adds kill=1 so the lock screen switches itself
 * off, otherwise it starts the lock screen normally. It flips its own image to match the state it
 * expects next.
 */
package com.almelor.birdpasswordlockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {
        private ImageView btnEnable;
        private ImageView btnPass;
        private ImageView btnBackground;
        private SharedPreferences sharedPref;
        /**
         * Reloaded after each close through its listener and after every button press.
         */
        InterstitialAd mPublisherInterstitialAd;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.menu);
                sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                AdView mAdView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                
                mPublisherInterstitialAd = new InterstitialAd(this);
                mPublisherInterstitialAd.setAdUnitId(getString(R.string.inter_ad_unit_id));
                mPublisherInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                    }
                });
                
                btnEnable = (ImageView) findViewById(R.id.enable);
                // The image follows the stored flag: disablelock while the lock is on, enable
                // while it is off.
                if(sharedPref.getBoolean("enabled", false))
                	btnEnable.setImageDrawable(getApplicationContext().getResources().getDrawable(
                            R.drawable.disablelock));
                else
                	btnEnable.setImageDrawable(getApplicationContext().getResources().getDrawable(
                            R.drawable.enable));
                	
                btnEnable.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // Only the show call depends on the ad being loaded; the intent
                                // below is built and started in both cases.
                                if(mPublisherInterstitialAd.isLoaded())
                                    mPublisherInterstitialAd.show();
                                    Intent intent = new Intent(getApplicationContext(),
                                                LockScreenActivity.class);
                                    requestNewInterstitial();
                                // Read before the lock screen runs, so it still holds the old
                                // state; true means this press turns the lock off.
                                if(sharedPref.getBoolean("enabled", false)){
                                intent.putExtra("kill", 1);
                                // The image changes here, before LockScreenActivity writes the new
                                // flag.
                                btnEnable.setImageDrawable(getApplicationContext().getResources().getDrawable(
                                        R.drawable.enable));
                                }
                                else{
                                	btnEnable.setImageDrawable(getApplicationContext().getResources().getDrawable(
                                            R.drawable.disablelock));
                                }
                                startActivity(intent);
                        }
                });
                btnPass = (ImageView) findViewById(R.id.password);
                btnPass.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        	if(mPublisherInterstitialAd.isLoaded())
                                mPublisherInterstitialAd.show();
                                Intent intent = new Intent(getApplicationContext(),
                                                SetPassword.class);
                                requestNewInterstitial();
                                startActivity(intent);
                        }
                });
                btnBackground = (ImageView) findViewById(R.id.backgroundSel);
                btnBackground.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        	if(mPublisherInterstitialAd.isLoaded())
                                mPublisherInterstitialAd.show();
                                Intent intent = new Intent(getApplicationContext(),
                                                SelectBackground.class);
                                requestNewInterstitial();
                                startActivity(intent);
                        }
                });
        }
        /**
         * Builds a fresh ad request and loads it into the single interstitial used by all three
         * buttons.
         */
        private void requestNewInterstitial() {
            AdRequest adRequest = new AdRequest.Builder()
                .build();

            mPublisherInterstitialAd.loadAd(adRequest);
        }
}
