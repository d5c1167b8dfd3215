/*
 * Shows a pop-up that asks for a phone number to start password recovery. onCreateView inflates
 * the layout, and onViewCreated wires the two buttons and the phone field. onResume then stretches
 * the window to the width of the display. Tapping accept checks the trimmed number and, when it
 * passes, posts a RecoverPasswordEvent on the default EventBus for RegisterActivity to handle. The
 * dialog closes after either button is tapped.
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
import android.widget.EditText;
import android.widget.Toast;

import com.quatetia.zonoa.R;
import com.quatetia.zonoa.RegisterActivity;

import org.greenrobot.eventbus.EventBus;

public class RecoverDialog extends DialogFragment implements View.OnClickListener {

    private EditText phoneEdt;
    private CardView okBtn, cancelBtn;

    public static RecoverDialog newInstance() {
        return new RecoverDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_recover, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        okBtn = (CardView)view.findViewById(R.id.dialog_recover_accept);
        cancelBtn = (CardView)view.findViewById(R.id.dialog_recover_cancel);
        phoneEdt = (EditText)view.findViewById(R.id.dialog_recover_phone);
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        hideDefaultTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();

        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        // This is the full display width in pixels. With WRAP_CONTENT height and CENTER gravity,
        // the dialog spans the screen horizontally and sits mid-screen. It is set in onResume,
        // once the dialog window is shown, so the size is applied again each time the dialog
        // resumes.
        int width = size.x ;

        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_recover_accept:
                if (checkUserInput())
                    EventBus.getDefault().post(new RegisterActivity.RecoverPasswordEvent(phoneEdt.getText().toString().trim()));
                break;
            case R.id.dialog_recover_cancel:
                break;
        }

        // Reached after both cases, so the dialog is dismissed even when checkUserInput fails and
        // only its toast is shown.
        close();
    }

    // The phone number must be 8 digits, without country code
    private boolean checkUserInput() {
        boolean result = false;
        // Only the trimmed length is tested, so any 8 characters pass. A 12-character entry
        // starting with +228 gets the country-code message, while a 7-character entry gets the
        // generic message.
        if (phoneEdt.getText().toString().trim().length() != 8) {
            if (phoneEdt.getText().toString().trim().startsWith("00228") || phoneEdt.getText().toString().trim().startsWith("+228"))
                Toast.makeText(getActivity(), "Echec : le numéro ne doit pas comporter d'indicatif.", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getActivity(), "Echec : le numéro de téléphone est incorrect.", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }


    /**
     * requestFeature only takes effect before the window content is set, which is why this runs
     * from onViewCreated.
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
