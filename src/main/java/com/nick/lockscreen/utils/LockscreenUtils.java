package com.nick.lockscreen.utils;

import android.app.Activity;

/**
 * Holds the lock screen in lock task mode, so that home and recents can't leave it, and tells
 * its listener when it is let go.
 */
public class LockscreenUtils {

	private Activity mLockedActivity;

	public interface OnLockStatusChangedListener {
		void onLockStatusChanged(boolean isLocked);
	}

	public void lock(Activity activity) {
		activity.startLockTask();
		mLockedActivity = activity;
	}

	public void unlock() {
		if (mLockedActivity == null) {
			return;
		}
		Activity activity = mLockedActivity;
		mLockedActivity = null;
		activity.stopLockTask();
		if (activity instanceof OnLockStatusChangedListener) {
			((OnLockStatusChangedListener) activity).onLockStatusChanged(false);
		}
	}
}
