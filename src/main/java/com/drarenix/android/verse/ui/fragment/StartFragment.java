package com.drarenix.android.verse.ui.fragment;

import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication;
import com.drarenix.android.verse.util.SafeRunnable;

import net.belmera.android.aevent.event.Event;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_start)
public class StartFragment extends Fragment {
	
	@App
	VerseApplication app;

	@ViewById(R.id.start_msg)
	TextView messageTextView;
	@ViewById(R.id.start_startbutton)
	Button startButton;
	@ViewById(R.id.start_startbutton_wrapper)
	View startButtonWrapperView;
	@ViewById(R.id.start_copyright)
	TextView copyrightTextView;
	
	/**
	 * Runs only after the annotated views are bound, so the view fields are not yet set before
	 * this point.
	 */
	@AfterViews
	protected void init() {
		messageTextView.setTypeface(app.getLightTypeface());
		// the copyright line is shown only for the Korean locale
		if (app.isKorean()) {
			copyrightTextView.setTypeface(app.getLightTypeface());
			copyrightTextView.setVisibility(View.VISIBLE);
		} else {
			copyrightTextView.setVisibility(View.GONE);
		}
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is launched here; the event is posted by name, and a listener for it
				// must open the activity.
				new Event("REQUEST_TO_LAUNCH_MAIN_ACTIVITY").post();
			}
		});
		
		// The Handler is created on the thread running init, so safeRun runs there after the 800
		// ms delay.
		new Handler().postDelayed(new SafeRunnable() {
			@Override
			public void safeRun() {
				final AlphaAnimation animation = new AlphaAnimation(0, 1);
				animation.setDuration(400);
				animation.setInterpolator(new AccelerateInterpolator());
				// Keeps the final alpha of 1 once the 400 ms fade ends, instead of reverting to
				// the start state.
				animation.setFillAfter(true);
				// The wrapper is made visible before the animation starts so the fade is drawn.
				startButtonWrapperView.setVisibility(View.VISIBLE);
				startButtonWrapperView.startAnimation(animation);
			}
		}, 800);
	}
}
