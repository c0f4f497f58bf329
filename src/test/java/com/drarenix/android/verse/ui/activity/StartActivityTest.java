package com.drarenix.android.verse.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.drarenix.android.verse.AppTestSupport;
import com.drarenix.android.verse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppTestSupport {

    @Test
    public void launcherShowsStartMessageAndStartButtonAfterSplashTime() throws Exception {
        startServer(TEXT_VERSE, ADMOB_AD);
        StartActivity activity = (StartActivity) launch().get();
        idle();

        assertTrue(activity instanceof StartActivity_);
        TextView message = activity.findViewById(R.id.start_msg);
        assertEquals(activity.getString(R.string.start_message), message.getText().toString());
        View wrapper = activity.findViewById(R.id.start_startbutton_wrapper);
        assertEquals(View.INVISIBLE, wrapper.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.start_copyright).getVisibility());

        idleFor(800);
        assertEquals(View.VISIBLE, wrapper.getVisibility());
    }
}
