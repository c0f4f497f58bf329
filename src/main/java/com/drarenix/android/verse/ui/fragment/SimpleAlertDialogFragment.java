/*
 * Collects title, message and button settings through chained setters and turns them into an
 * AlertDialog when the fragment creates its dialog.
 */
package com.drarenix.android.verse.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * An alert with a title, a message and one positive button, each set by chained calls.
 */
public class SimpleAlertDialogFragment extends BaseDialogFragment {
	private String title;
	private int titleResId;
	private String message;
	private int messageResId;
	private int positiveButtonResId;
	/**
	 * May be null; a positive button with a null listener still closes the dialog when tapped.
	 */
	private DialogInterface.OnClickListener positiveListener;

	public SimpleAlertDialogFragment title(String title) {
		this.title = title;
		return this;
	}

	public SimpleAlertDialogFragment title(int titleResId) {
		this.titleResId = titleResId;
		return this;
	}

	public SimpleAlertDialogFragment message(String message) {
		this.message = message;
		return this;
	}

	public SimpleAlertDialogFragment message(int messageResId) {
		this.messageResId = messageResId;
		return this;
	}

	public SimpleAlertDialogFragment positiveButton(int resId, DialogInterface.OnClickListener listener) {
		this.positiveButtonResId = resId;
		this.positiveListener = listener;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A string set through title(String) or message(String) takes priority over a resource id.
		// With no string set, the id is looked up, so each of title and message needs either a
		// string or a valid resource id before the dialog is shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(title != null ? title : getString(titleResId))
				.setMessage(message != null ? message : getString(messageResId));
		// With no button resource set, the dialog has no buttons and any listener given is
		// ignored.
		if (positiveButtonResId != 0) {
			builder.setPositiveButton(positiveButtonResId, positiveListener);
		}
		return builder.create();
	}
}
