/*
 * Lets the user step through three backgrounds with next and previous buttons and saves the chosen
 * index under "background", which LockScreenActivity reads when it builds its screen. The preview
 * always starts at background1, not at the saved choice.
 */
package com.almelor.birdpasswordlockscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

public class SelectBackground extends Activity {
	SharedPreferences sharedPref;
	SharedPreferences.Editor editor;
	private ImageView image;
	private ImageView btnNext;
	private ImageView btnPrev;
	private ImageView btnSet;
	/**
	 * Index shown now, kept within 1 to 3 by both buttons; starts at 1 on every open.
	 */
	private int imageNum = 1;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.background_select);

		sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		editor = sharedPref.edit();
		image = (ImageView) findViewById(R.id.imageSel);
		image.setImageResource(R.drawable.background1);
		btnNext = (ImageView) findViewById(R.id.next);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clamps instead of wrapping: Next at 3 stays on 3.
				imageNum = imageNum + 1;
				if (imageNum > 3)
					imageNum = 3;
				if (imageNum == 1)
					image.setImageResource(R.drawable.background1);
				else if (imageNum == 2)
					image.setImageResource(R.drawable.background2);
				else
					image.setImageResource(R.drawable.background3);
			}
		});
		btnPrev = (ImageView) findViewById(R.id.prev);
		btnPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clamps instead of wrapping: Previous at 1 stays on 1.
				imageNum = imageNum - 1;
				if (imageNum < 1)
					imageNum = 1;
				if (imageNum == 1)
					image.setImageResource(R.drawable.background1);
				else if (imageNum == 2)
					image.setImageResource(R.drawable.background2);
				else
					image.setImageResource(R.drawable.background3);
			}
		});
		btnSet = (ImageView) findViewById(R.id.set);
		btnSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// commit writes synchronously before the activity finishes, so the next lock
				// screen created reads the new index.
				editor.putInt("background", imageNum);
				editor.commit();
				finish();
			}
		});
	}
}
