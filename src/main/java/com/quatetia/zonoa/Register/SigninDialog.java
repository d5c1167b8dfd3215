/*
 * Presents the registration sign-in choices as a full-width, centered pop-up. onViewCreated binds
 * the buttons, dims the Google and Facebook buttons and removes the default title; onResume sizes
 * the window. Only the form button acts: it posts FormSelectedEvent on the default EventBus for
 * RegisterActivity and dismisses the dialog. The other two buttons leave the dialog open and show
 * an unavailable-feature toast.
 */
package com.quatetia.zonoa.Register;

import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quatetia.zonoa.R;
import com.quatetia.zonoa.RegisterActivity;

import org.greenrobot.eventbus.EventBus;

public class SigninDialog extends DialogFragment implements View.OnClickListener {

    private CardView googleBtn, facebookBtn, formBtn;

    public static SigninDialog newInstance() {
        return new SigninDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_signin, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        formBtn = (CardView)view.findViewById(R.id.signin_form);
        googleBtn = (CardView)view.findViewById(R.id.signin_google);
        facebookBtn = (CardView)view.findViewById(R.id.signin_facebook);

        formBtn.setOnClickListener(this);
        facebookBtn.setOnClickListener(this);
        googleBtn.setOnClickListener(this);

        setup();
        hideDefaultTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();

        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        // This is the full display width in pixels, used with WRAP_CONTENT height and centered
        // gravity. It is set in onResume so it takes effect once the dialog window is shown, and
        // again after each resume.
        int width = size.x ;

        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.signin_facebook:
                Toast.makeText(getActivity(), "Fonctionnalité indisponible pour cette version", Toast.LENGTH_SHORT).show();
                break;
            case R.id.signin_form:
                EventBus.getDefault().post(new RegisterActivity.FormSelectedEvent());
                close();
                break;
            case R.id.signin_google:
                Toast.makeText(getActivity(), "Fonctionnalité indisponible pour cette version", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    // Google and Facebook sign-in are shown as disabled
    private void setup() {
        // Half alpha only changes the look. The buttons keep their click listeners, so taps still
        // reach onClick and show the toast.
        googleBtn.setAlpha(0.5f);
        facebookBtn.setAlpha(0.5f);
    }

    /**
     * requestFeature only takes effect before the window content is set, hence the call from
     * onViewCreated.
     */
    protected void hideDefaultTitle() {
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

    }

    public void close() {
        getDialog().dismiss();
    }


}
