package com.quatetia.zonoa;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base for the fragments that subscribe to events: keeps the fragment on the default EventBus
 * while it is shown, with the same guard as BasicActivity.
 */
public class EventFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws on a second register, and onResume can repeat after onPause without
        // onStop, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
