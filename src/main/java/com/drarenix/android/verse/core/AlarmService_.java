package com.drarenix.android.verse.core;

/**
 * Subclass that injects the preference helper before the service starts.
 */
public final class AlarmService_
    extends AlarmService
{

    @Override
    public void onCreate() {
        // prefHelper is set before super.onCreate, so AlarmService can use it there.
        init_();
        super.onCreate();
    }

    private void init_() {
        prefHelper = PrefHelper_.getInstance_(this);
    }

}
