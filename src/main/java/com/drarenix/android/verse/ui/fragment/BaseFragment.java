package com.drarenix.android.verse.ui.fragment;

import androidx.fragment.app.Fragment;

import net.belmera.android.aevent.manager.AEventManager;

/**
 * Base for fragments that receive events: registered while resumed.
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public void onResume() {
		super.onResume();
		// Registration in onResume is paired with unregistration in onPause, so events reach the
		// fragment only while it is resumed.
		AEventManager.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		AEventManager.getInstance().unregister(this);
	}
}
