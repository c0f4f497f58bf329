/*
 * Abstract fragment base that keeps a fixed single-entry permission list and offers subclasses an
 * overridable, empty completion hook.
 */
package com.drarenix.android.verse.ui.fragment;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

public abstract class FacebookShareableFragment extends BaseFragment {
	
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	protected void shareViaFacebookDone() {
		/* do-nothing */
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
