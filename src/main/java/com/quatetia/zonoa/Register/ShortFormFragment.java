/*
 * Handles the phone and password step of registration and writes both into the user object held by
 * RegisterActivity. onCreateView binds the phone, password and confirmation fields plus the back
 * and next buttons. setUp makes the keyboard's done action on the confirmation field act as next.
 * Every tap first posts a VibrateEvent and plays the BasicActivity pop animation; next then
 * validates, updates the shared user and posts ShowRegisterPlayerFragment. The host is cast to
 * both RegisterActivity and BasicActivity, so it must be both.
 */
package com.quatetia.zonoa.Register;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetia.zonoa.BasicActivity;
import com.quatetia.zonoa.Database.Models.Users;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.RegisterActivity;

import org.greenrobot.eventbus.EventBus;

public class ShortFormFragment extends Fragment implements View.OnClickListener {

    private EditText phoneEdt, passwordEdt, confirmPasswordEdt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_form_short, container, false);
        phoneEdt = (EditText)rootView.findViewById(R.id.form_short_phone);
        passwordEdt = (EditText)rootView.findViewById(R.id.form_short_password);
        confirmPasswordEdt = (EditText)rootView.findViewById(R.id.form_short_confirm_password);

        rootView.findViewById(R.id.form_short_back).setOnClickListener(this);
        rootView.findViewById(R.id.form_short_next).setOnClickListener(this);
        setUp();
        return rootView;
    }

    private void setUp() {
        confirmPasswordEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (getView() != null)
                        onClick(getView().findViewById(R.id.form_short_next));
                }
                // Returning false leaves the done action unconsumed, so the keyboard's default
                // handling still runs after the simulated next tap.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new BasicActivity.VibrateEvent(getActivity().getResources().getInteger(R.integer.default_vibration)));
        Animation animation = ((BasicActivity)getActivity()).getPopAnim();
        v.startAnimation(animation);
        switch (v.getId()){
            case R.id.form_short_back:
                getActivity().onBackPressed();
                break;
            case R.id.form_short_next:
                if (checkInputData()){
                    // The user is updated before the event is posted, so the shared user already
                    // holds the phone and passwords by the time the event goes out.
                    updateUser();
                    EventBus.getDefault().post(new RegisterActivity.ShowRegisterPlayerFragment());
                }
                break;
        }
    }

    private boolean checkInputData() {
        boolean result = false;
        // The first failing check wins and shows a single toast. The order is: password under 4
        // characters, password and confirmation differing, blank phone, then phone not exactly 8
        // characters after trimming. A phone of only spaces trims to empty and gets the fill-in
        // message. A 12-character entry starting with +228 gets the country-code message.
        // Passwords are compared untrimmed.
        if (passwordEdt.getText().toString().length() < 4){
            Toast.makeText(getActivity(), "Le mot de passe doit faire au moins 4 caractères.", Toast.LENGTH_SHORT).show();
        } else if (!passwordEdt.getText().toString().equals(confirmPasswordEdt.getText().toString())){
            Toast.makeText(getActivity(), "Les mots de passe ne sont pas identiques.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phoneEdt.getText().toString().trim())) {
            Toast.makeText(getActivity(), "Veuillez renseigner votre numéro de téléphone", Toast.LENGTH_SHORT).show();
        } else if (phoneEdt.getText().toString().trim().length() != 8){
            if (phoneEdt.getText().toString().trim().startsWith("00228") || phoneEdt.getText().toString().trim().startsWith("+228"))
                Toast.makeText(getActivity(), "Le numéro ne doit pas comporter d'indicatif.", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getActivity(), "Le numéro de téléphone est incorrect.", Toast.LENGTH_SHORT).show();
        }
        else {
            result = true;
        }
        return result;
    }

    /**
     * Changes the activity's current user in place. The phone is stored trimmed, while both
     * password fields are stored exactly as typed.
     */
    private void updateUser() {
        Users user = ((RegisterActivity)getActivity()).getCurrentUser();
        user.getUserInfos().setPhone(phoneEdt.getText().toString().trim());
        user.setPassword(passwordEdt.getText().toString());
        user.setPasswordConfirm(confirmPasswordEdt.getText().toString());
    }
}
