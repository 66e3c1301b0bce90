/*
 * Keeps a screen-off receiver registered for the service's lifetime. onCreate registers it and
 * onDestroy removes it, and each ACTION_SCREEN_OFF broadcast in between starts LockScreenActivity.
 * onBind returns null, so the service is only started and stopped, never bound.
 */
package com.nick.lockscreen.utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.almelor.birdpasswordlockscreen.LockScreenActivity;

/**
 * While it runs, opens the lock screen again each time the screen turns off.
 */
public class LockscreenService extends Service {

	private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Intent lockIntent = new Intent(context, LockScreenActivity.class);
			// The receiver is handed a context that is not an activity, and starting an activity
			// from such a context needs FLAG_ACTIVITY_NEW_TASK.
			lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(lockIntent);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mScreenOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
