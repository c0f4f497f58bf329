package com.drarenix.android.verse.ui.fragment;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

/**
 * A DialogFragment that runs a given Runnable when its dialog is cancelled.
 */
public abstract class BaseDialogFragment extends DialogFragment {
	private Runnable cancelListener;

	/**
	 * Returns this for chaining, and null clears the listener. It is a plain field, so it is not
	 * restored when the fragment is recreated.
	 */
	public BaseDialogFragment cancelListener(Runnable cancelListener) {
		this.cancelListener = cancelListener;
		return this;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs only on cancel, such as back or an outside touch, not when the dialog is dismissed.
		super.onCancel(dialog);
		if (cancelListener != null) {
			cancelListener.run();
		}
	}
}
