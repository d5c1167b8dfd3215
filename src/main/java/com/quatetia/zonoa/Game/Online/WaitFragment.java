/*
 * Waiting screen for an online game. It shows a message taken from the fragment arguments, a
 * countdown, an hourglass image and a cancel card. Tapping cancel plays a pop animation and posts
 * CancelGameEvent(true) on the default EventBus. The countdown changes only when an
 * UpdateTimeEvent reaches the @Subscribe method, which hands the remaining milliseconds to
 * updateTimeStats. Views and animations are looked up in onCreateView before bundleInit and setUp
 * run, since setUp writes to messageTv and updateTimeStats uses timeTv, hourglassIv and
 * rotateAnim.
 */
package com.quatetia.zonoa.Game.Online;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatetia.zonoa.EventFragment;
import com.quatetia.zonoa.OnlineGameSetupActivity;
import com.quatetia.zonoa.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WaitFragment extends EventFragment {

    private String mMessage;
    private TextView messageTv;
    private ImageView hourglassIv;
    private TextView timeTv;
    private Animation rotateAnim, popAnim;
    private CardView cancelCv;

    public WaitFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_wait, container, false);
        timeTv = (TextView) rootView.findViewById(R.id.frag_wait_time);
        messageTv = (TextView) rootView.findViewById(R.id.frag_wait_message);
        hourglassIv = (ImageView) rootView.findViewById(R.id.frag_wait_img);
        cancelCv = (CardView) rootView.findViewById(R.id.frag_wait_cancel);
        rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_revolve);
        popAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_btn_click);

        bundleInit();
        setUp();

        return rootView;
    }

    /**
     * If the message key is missing, mMessage stays null and setUp shows no message text.
     */
    private void bundleInit() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey(OnlineGameSetupActivity.WAIT_MESSAGE_BUNDLE_KEY)) {
                mMessage = bundle.getString(OnlineGameSetupActivity.WAIT_MESSAGE_BUNDLE_KEY);
            }
        }
    }

    private void setUp() {
        messageTv.setText(mMessage);
        cancelCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCv.startAnimation(popAnim);
                EventBus.getDefault().post(new OnlineGameSetupActivity.CancelGameEvent(true));
            }
        });
    }

    private void updateTimeStats(long _remainingTimeMillis){
        // get minutes and seconds
        long remainingTimeMinutes = _remainingTimeMillis / (60 * 1000);
        long remainingTimeSeconds = (_remainingTimeMillis / 1000) - (60 * remainingTimeMinutes);

        String displayMinutes = String.valueOf(remainingTimeMinutes);
        String displaySeconds = String.valueOf(remainingTimeSeconds);
        // Single digits get a leading zero, so 1 minute and 5 seconds show as "01 min 05 s ".
        // Values of 10 or more are shown as they are.
        if(remainingTimeSeconds < 10){
            displaySeconds = "0".concat(displaySeconds);
        }
        if(remainingTimeMinutes < 10){
            displayMinutes = "0".concat(displayMinutes);
        }
        // display time
        String displayTime = displayMinutes.concat(" min ").concat(displaySeconds).concat(" s ");
        timeTv.setText(displayTime);

        // display red time
        if(remainingTimeMinutes == 0 && remainingTimeSeconds < 30){
            timeTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }

        // display hourglass animation
        if(remainingTimeSeconds % 10 == 0){
            hourglassIv.startAnimation(rotateAnim);
        }
    }

    /**
     * No threadMode is given, so EventBus calls this on the posting thread. Because it updates
     * views, events must be posted from the main thread.
     */
    @Subscribe
    public void onUpdateTime(OnlineGameSetupActivity.UpdateTimeEvent _updateTimeEvent){
        updateTimeStats(_updateTimeEvent.getRemainingTime());
    }
}
