/*
 * Lets the user set, change or clear a four-digit passcode kept in the default SharedPreferences
 * under the key "password". onCreate wires ten digit views that each append one digit to the
 * shared password buffer, then call checkPassword and updateDots. checkPassword runs a small state
 * machine on state: 1 checks the stored code, 0 takes a new code, and 2 confirms it, committing
 * and finishing on a match. The disable view, made visible on entering state 0, stores an empty
 * string under the key and finishes.
 */
package com.almelor.birdpasswordlockscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nick.lockscreen.items.Circle;
import com.nick.lockscreen.items.Line;

import java.util.ArrayList;

public class SetPassword extends Activity {

	private ImageView btn0;
	private ImageView btn1;
	private ImageView btn2;
	private ImageView btn3;
	private ImageView btn4;
	private ImageView btn5;
	private ImageView btn6;
	private ImageView btn7;
	private ImageView btn8;
	private ImageView btn9;
	private ImageView disable;
	private boolean finished;
	private Button btnUnlock;
	private RelativeLayout background;

	ArrayList<Line> lines;
	ArrayList<Circle> circles;
	ArrayList<Circle> selected;
	/**
	 * Digits typed since the last reset; checkPassword empties it after each four-digit attempt
	 * except a successful confirmation.
	 */
	private String password = "";
	/**
	 * 0 means entering a new code, 1 means verifying the stored code, and 2 means confirming the
	 * new code.
	 */
	private int state = 0;

	private boolean initialized = false;

	private float posX, posY, posX2, posY2;
	private int width, height, dist;
	private ImageView dots;
	private TextView topText;
	private TextView statusText;
	private SharedPreferences.Editor editor;
	private SharedPreferences sharedPref;
	private LinearLayout layout;
	/**
	 * Holds the stored code while in state 1, then is overwritten in state 0 with the first entry
	 * so that state 2 compares the confirmation against it.
	 */
	private String oldPassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);
		background = (RelativeLayout) findViewById(R.id.mainLayout);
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
		disable = (ImageView) findViewById(R.id.disable);
		statusText = (TextView) findViewById(R.id.textView1);
		dots = (ImageView) findViewById(R.id.dots);
		sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		editor = sharedPref.edit();

		// Defaults to 2 when unset, and any value other than 1 or 2 selects background3.
		int imageNum = sharedPref.getInt("background", 2);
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
		updateDots(0);
		// An empty stored value means no passcode exists, so the screen starts at state 0 with
		// disable shown; otherwise the old code must be entered first.
		oldPassword = sharedPref.getString("password", "");
		if (oldPassword.equals("")) {
			disable.setVisibility(View.VISIBLE);
			statusText.setText("Enter New Passcode");
			state = 0;
		} else {
			disable.setVisibility(View.INVISIBLE);
			statusText.setText("Enter the old passcode");
			state = 1;
		}
		btn0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				password = password + "0";
				// checkPassword runs before updateDots so that a completed attempt resets the
				// buffer first; for example "123" plus "4" is handled, cleared, and the dots then
				// show 0 instead of 4.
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

		disable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only in state 0; storing the empty string makes onCreate treat the passcode
				// as unset on the next launch.
				if (state == 0) {
					editor.putString("password", "");
					editor.commit();
					finish();
				}
			}
		});

		// Advertising admob
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}

	/**
	 * Maps a length of 0 to 4 onto a matching dots image; any other length leaves the current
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
		// Does nothing until exactly four digits have been typed, so shorter buffers pass through
		// untouched.
		if (password.length() == 4) {
			if (state == 2) {
				// A matching confirmation saves the code and closes the screen, leaving the buffer
				// at four digits; a mismatch returns to state 0, so the new code must be typed
				// twice again.
				if (password.equals(oldPassword)) {

					editor.putString("password", password);
					editor.commit();
					finish();
				} else {
					password = "";
					state = 0;
					statusText.setText("Error,Enter Passcode");
				}
			} else if (state == 0) {
				// For example, typing 1234 here stores "1234" in oldPassword and moves to state 2;
				// typing 1234 again saves it, while typing 1235 falls back to state 0.
				state = 2;
				disable.setVisibility(View.INVISIBLE);
				statusText.setText("Confirm");
				oldPassword = password;
				password = "";
			} else if (state == 1) {
				// A correct old code moves to state 0 and reveals disable, so the user can either
				// clear the passcode or enter a new one.
				if (password.equals(oldPassword)) {
					state = 0;
					password = "";
					disable.setVisibility(View.VISIBLE);
					statusText.setText("Enter New Passcode");

				} else {
					// A wrong code empties the buffer and stays in state 1, so the next four
					// digits are checked against the same stored code.
					password = "";
					statusText.setText("Wrong passcode,try again");
					state = 1;
				}

			}
		}
	}
}
