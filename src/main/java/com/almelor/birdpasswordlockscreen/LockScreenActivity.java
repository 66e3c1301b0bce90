/*
 * Shows a full-screen lock screen over the system keyguard with clock, date, battery level, the
 * chosen background and a four-digit passcode pad. onCreate reads the saved passcode and the
 * "kill" extra. With kill=1 it stores enabled=false, re-enables the keyguard, releases the helper
 * lock, finishes and stops the service. Otherwise it stores enabled=true, disables the keyguard,
 * locks through the helper, starts the service and listens for ringing calls. A rightward swipe on
 * the background either releases the helper lock at once, when no passcode is saved, or slides the
 * pad in, where digit buttons build the code that checkPassword compares at four digits.
 */
package com.almelor.birdpasswordlockscreen;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nick.lockscreen.utils.LockscreenService;
import com.nick.lockscreen.utils.LockscreenUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LockScreenActivity extends Activity implements
		LockscreenUtils.OnLockStatusChangedListener {
	private ImageView btnCancel;
	private ImageView btn1;
	private ImageView btn2;
	private ImageView btn3;
	private ImageView btn4;
	private ImageView btn5;
	private ImageView btn6;
	private ImageView btn7;
	private ImageView btn8;
	private ImageView btn9;
	private ImageView btn0;
	private TextView statusText;
	private RelativeLayout passcodeLayout;
	private RelativeLayout background;
	private ImageView slideAnim;
	/**
	 * Passcode from shared preferences, read once in onCreate; an empty value means none is set,
	 * so a swipe releases the lock without showing the pad.
	 */
	private String oldPassword = "";
	/**
	 * Digits typed so far; Cancel or a wrong four-digit entry clears it, and its length chooses
	 * the dot image.
	 */
	private String password = "";
	private SharedPreferences sharedPref;
	private ImageView batteryImage;
	private ImageView dots;
	AnimationDrawable slideAnimation;
	private TextView time;
	private TextView date;
	private TextView battery;
	private LockscreenUtils mLockscreenUtils;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat timeFormat;
	private SharedPreferences.Editor editor;
	private PhoneStateListener phoneStateListener;
	/**
	 * Static, so one keyguard lock object is shared by every instance of this activity;
	 * disableKeyguard and enableKeyguard create it on first use.
	 */
	private static KeyguardManager.KeyguardLock mKL;

	@Override
	public void onAttachedToWindow() {

		// Set on attach and before super, so the window already has the keyguard-dialog type and
		// the fullscreen, show-when-locked, keep-screen-on and dismiss-keyguard flags when it is
		// shown.
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		this.getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		super.onAttachedToWindow();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockscreen);
		this.sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		this.editor = this.sharedPref.edit();
		// Loaded only here, so a passcode changed while this activity lives is not seen until it
		// is created again.
		oldPassword = this.sharedPref.getString("password", "");
		init();

		// Only an int extra equal to 1 switches the lock off; no intent, no extra or any other
		// value takes the enable path. MainActivity sends 1 when its stored enabled flag is true.
		boolean killMe = getIntent() != null
				&& getIntent().hasExtra("kill")
				&& getIntent().getExtras().getInt("kill") == 1;

		if (killMe) {
			// MainActivity reads this flag to choose between its enable and disable images, and to
			// decide whether its next press sends kill.
			this.editor.putBoolean("enabled", false);
			this.editor.commit();
			// The keyguard is restored and the helper lock released before the activity finishes
			// and the service is stopped.
			enableKeyguard();
			unlockHomeButton();
			finish();
			stopService(new Intent(this, LockscreenService.class));
		} else {
			this.editor.putBoolean("enabled", true);
			this.editor.commit();
			// Any exception from keyguard, helper, service or telephony setup is ignored, so the
			// lock screen still shows; the enabled flag is already committed by then.
			try {
				disableKeyguard();
				lockHomeButton();
				startService(new Intent(this, LockscreenService.class));
				// Call-state events let a ringing call release the helper lock; onDestroy removes
				// this listener when it is non-null.
				phoneStateListener = new StateListener();
				TelephonyManager telephonyManager = (TelephonyManager) this
						.getSystemService(Context.TELEPHONY_SERVICE);
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_CALL_STATE);
			} catch (Exception ex) {
				
			}
		}
	}

	/**
	 * Binds views, starts the looping slide hint, wires the keypad, battery receiver, banner ad,
	 * background and swipe, then writes the time and date once.
	 */
	private void init() {

		mLockscreenUtils = new LockscreenUtils();
		passcodeLayout = (RelativeLayout) findViewById(R.id.passcodeLayout);
		background = (RelativeLayout) findViewById(R.id.mainLayout);
		battery = (TextView) findViewById(R.id.batteryText);
		batteryImage = (ImageView) findViewById(R.id.batteryImage);
		time = (TextView) findViewById(R.id.time);
		date = (TextView) findViewById(R.id.date);
		slideAnim = (ImageView) findViewById(R.id.slideAnimation);
		// The hint drawable is set as background and then cast to AnimationDrawable, so slide_anim
		// has to be an animation-list resource or the cast throws; setOneShot(false) makes it
		// loop.
		slideAnim.setBackgroundResource(R.drawable.slide_anim);
		slideAnimation = (AnimationDrawable) slideAnim.getBackground();
		slideAnimation.setOneShot(false);
		slideAnimation.start();
		btnCancel = (ImageView) findViewById(R.id.cancel);
		btn1 = (ImageView) findViewById(R.id.btn1);
		btn2 = (ImageView) findViewById(R.id.btn2);
		btn3 = (ImageView) findViewById(R.id.btn3);
		btn4 = (ImageView) findViewById(R.id.btn4);
		btn5 = (ImageView) findViewById(R.id.btn5);
		btn6 = (ImageView) findViewById(R.id.btn6);
		btn7 = (ImageView) findViewById(R.id.btn7);
		btn8 = (ImageView) findViewById(R.id.btn8);
		btn9 = (ImageView) findViewById(R.id.btn9);
		btn0 = (ImageView) findViewById(R.id.btn0);
		statusText = (TextView) findViewById(R.id.textView1);
		dots = (ImageView) findViewById(R.id.dots);
		// Starts with the empty-dot image before any digit is typed.
		updateDots(0);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancel slides the pad back out and discards the typed digits.
				normalMode();
				password = "";
				updateDots(0);
			}
		});

		btn0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Every digit button appends its digit, checks, then redraws dots from the length.
				// A wrong fourth digit clears the code inside checkPassword, so the dots return to
				// zero. Example: saved 1234, typing 1, 2, 3, 5 shows one, two and three dots, then
				// none and the error text.
				password = password + "0";
				checkPassword();
				updateDots(password.length());
			}
		});
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				password = password + "1";
				checkPassword();
				updateDots(password.length());
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				password = password + "2";
				checkPassword();
				updateDots(password.length());
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				password = password + "3";
				checkPassword();
				updateDots(password.length());
			}
		});
		btn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				password = password + "4";
				checkPassword();
				updateDots(password.length());
			}
		});
		btn5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				password = password + "5";
				checkPassword();
				updateDots(password.length());
			}
		});
		btn6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				password = password + "6";
				checkPassword();
				updateDots(password.length());
			}
		});
		btn7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				password = password + "7";
				checkPassword();
				updateDots(password.length());
			}
		});
		btn8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				password = password + "8";
				checkPassword();
				updateDots(password.length());
			}
		});
		btn9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				password = password + "9";
				checkPassword();
				updateDots(password.length());
			}
		});

		// Unregistered in onDestroy. ACTION_BATTERY_CHANGED is a sticky broadcast, so onReceive
		// runs right away with the current level.
		registerReceiver(this.mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		// The pad starts hidden and becomes visible only through passwordMode after a swipe.
		passcodeLayout.setVisibility(View.INVISIBLE);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Index saved by SelectBackground; the default is 2, and any value other than 1 or 2 shows
		// background3.
		int imageNum = this.sharedPref.getInt("background", 2);
		if (imageNum == 1) {
			background.setBackgroundDrawable(getApplicationContext()
					.getResources().getDrawable(R.drawable.background1));
		} else if (imageNum == 2) {
			background.setBackgroundDrawable(getApplicationContext()
					.getResources().getDrawable(R.drawable.background2));
		} else {
			background.setBackgroundDrawable(getApplicationContext()
					.getResources().getDrawable(R.drawable.background3));
		}

		// A rightward swipe of at least 100px unlocks or shows the passcode pad
		background.setOnTouchListener(new View.OnTouchListener() {

			// Touch x at ACTION_DOWN, the fixed start point the swipe is measured from.
			private float mPreviousX;
			// Set on the first qualifying move so one swipe triggers once; cleared at each new
			// touch-down.
			private boolean mSlid;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				float x = event.getX();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPreviousX = x;
					mSlid = false;
					break;

				case MotionEvent.ACTION_MOVE:
					float dx = x - mPreviousX;

					// Distance is measured from the touch-down point, not from the last move.
					// Example: down at x=50, a move to 140 gives dx=90 and does nothing; a move to
					// 160 gives dx=110 and triggers once.
					if (dx >= 100 && !mSlid) {
						mSlid = true;
						// No saved passcode means the swipe releases the helper lock directly;
						// otherwise the pad slides in for entry.
						if (oldPassword.equals("")) {
							unlockHomeButton();
						} else {
							passwordMode();
						}
					}
					break;

				default:
					break;
				}

				// Returning true consumes every event, including ACTION_DOWN, which is what keeps
				// the later MOVE events of the same gesture coming to this listener.
				return true;
			}
		});

		// H:mm is 24-hour with no leading zero on the hour, e.g. 9:05 or 21:05. Both texts are set
		// once here and not refreshed while the screen stays up.
		timeFormat = new SimpleDateFormat("H:mm");
		dateFormat = new SimpleDateFormat("EEEE, MMMM d");
		String timeString = timeFormat.format(Calendar.getInstance().getTime());
		String dateString = dateFormat.format(Calendar.getInstance().getTime());

		time.setText(timeString);
		date.setText(dateString);
	}

	/**
	 * Empty body consumes Back so it cannot close the lock screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Pairs with the registerReceiver call in init.
		unregisterReceiver(this.mBatInfoReceiver);
		// Null when the kill path ran, or when setup threw before the listener was created.
		if (phoneStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		Log.d("Focus debug", "Focus changed !");

		// On losing focus, for example to the notification shade, ACTION_CLOSE_SYSTEM_DIALOGS asks
		// the system to close its open dialogs.
		if (!hasFocus) {
			Log.d("Focus debug", "Lost focus !");
			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Volume, power, camera and home key-downs return true and count as handled; every other
		// key returns false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_POWER
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_CAMERA
				|| keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Home returns true and every other key returns false; neither branch passes the event on
		// to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
				|| event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
			return false;
		} else {
			return event.getKeyCode() == KeyEvent.KEYCODE_HOME;
		}
	}

	/**
	 * Delegates to the helper, passing this activity.
	 */
	public void lockHomeButton() {

		mLockscreenUtils.lock(this);
	}

	public void unlockHomeButton() {

		mLockscreenUtils.unlock();
	}

	/**
	 * Listener callback from the helper; only an unlocked status acts, and it finishes this
	 * activity.
	 */
	@Override
	public void onLockStatusChanged(boolean isLocked) {

		if (!isLocked) {
			unlockDevice();
		}
	}

	private class StateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			super.onCallStateChanged(state, incomingNumber);

			// Only the ringing state releases the helper lock; idle and off-hook states do nothing
			// here.
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				unlockHomeButton();
				break;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the helper lock whenever the activity stops being visible.
		unlockHomeButton();
	}

	private void disableKeyguard() {

		KeyguardManager mKM = (KeyguardManager) getApplicationContext()
				.getSystemService(Context.KEYGUARD_SERVICE);
		// Created on first use so that disable and reenable always act on the same shared lock.
		if (mKL == null)
			mKL = mKM.newKeyguardLock("IN");
		mKL.disableKeyguard();
	}

	private void enableKeyguard() {

		KeyguardManager mKM = (KeyguardManager) getApplicationContext()
				.getSystemService(Context.KEYGUARD_SERVICE);
		if (mKL == null)
			mKL = mKM.newKeyguardLock("IN");
		mKL.reenableKeyguard();
	}

	private void unlockDevice() {

		finish();
	}

	/**
	 * Slides the pad in from five of its own widths to the left while time, date and hint slide
	 * five widths right; fillAfter holds each view at its end position after the 400 ms run. One
	 * slideout instance drives three views, so they move together.
	 */
	public void passwordMode() {

		passcodeLayout.setVisibility(View.VISIBLE);

		TranslateAnimation slidein = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -5.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		slidein.setDuration(400);
		slidein.setFillAfter(true);
		slidein.setFillEnabled(true);

		TranslateAnimation slideout = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				5.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		slideout.setDuration(400);
		slideout.setFillAfter(true);
		slideout.setFillEnabled(true);

		passcodeLayout.startAnimation(slidein);
		time.startAnimation(slideout);
		date.startAnimation(slideout);
		slideAnim.startAnimation(slideout);

	}

	/**
	 * Reverse of passwordMode: the pad slides five widths left and time, date and hint return from
	 * the right. The pad stays VISIBLE and is only held off-screen by the fill.
	 */
	public void normalMode() {

		TranslateAnimation slidein = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 5.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		slidein.setDuration(400);
		slidein.setFillAfter(true);
		slidein.setFillEnabled(true);

		TranslateAnimation slideout = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-5.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		slideout.setDuration(400);
		slideout.setFillAfter(true);
		slideout.setFillEnabled(true);

		passcodeLayout.startAnimation(slideout);
		time.startAnimation(slidein);
		date.startAnimation(slidein);
		slideAnim.startAnimation(slidein);

	}

	/**
	 * Maps 0 to 4 typed digits to one of five dot images; any other length leaves the current
	 * image unchanged.
	 */
	public void updateDots(int length) {

		if (length == 0) {
			dots.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.dots0));
		} else if (length == 1) {
			dots.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.dots1));
		} else if (length == 2) {
			dots.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.dots2));
		} else if (length == 3) {
			dots.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.dots3));
		} else if (length == 4) {
			dots.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.dots4));
		}
	}

	public void checkPassword() {
		
		// Nothing happens until exactly four digits are typed. A match releases the helper lock
		// and keeps the typed code; a mismatch clears it and shows the error text.
		if (password.length() == 4) {

			if (password.equals(oldPassword)) {
				unlockHomeButton();
			} else {

				password = "";
				statusText.setText("Wrong passcode,try again");
			}
		}
	}

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Level falls back to 0 when the extra is missing. Above 70 shows battery1, 36 to 70
			// battery2, 35 or below battery3; e.g. 70 gives battery2 and 35 gives battery3.
			int level = intent.getIntExtra("level", 0);

			if (level > 70)
				batteryImage.setImageDrawable(getApplicationContext()
						.getResources().getDrawable(R.drawable.battery1));
			else if (level > 35)
				batteryImage.setImageDrawable(getApplicationContext()
						.getResources().getDrawable(R.drawable.battery2));
			else
				batteryImage.setImageDrawable(getApplicationContext()
						.getResources().getDrawable(R.drawable.battery3));

			battery.setText(String.valueOf(level) + "%");
		}
	};

	
}
