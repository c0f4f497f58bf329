package com.drarenix.android.verse.util;

import android.util.Log;

/**
 * A Runnable whose failures are logged instead of thrown, for work posted with a delay that may
 * outlive its screen.
 */
public abstract class SafeRunnable implements Runnable {
	/**
	 * Final, so subclasses put their work in safeRun and cannot skip the catch below.
	 */
	@Override
	public final void run() {
		try {
			safeRun();
		} catch (Throwable e) {
			Log.e("SafeRunnable", "failed", e);
		}
	}

	public abstract void safeRun();
}
