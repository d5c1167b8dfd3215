/*
 * Collects a recovery code and a new password for the phone number passed in the fragment
 * arguments, and sends them on as a ResetPasswordEvent. onCreateView binds the three fields and
 * the back and next buttons, reads the phone through bundleInit, then ties the keyboard's done
 * action to the next button. Every tap posts a VibrateEvent and plays the host BasicActivity's pop
 * animation before acting, so the host must be a BasicActivity. Back defers to the activity's back
 * handling; next posts the event only when checkUserInput passes.
 */
package com.quatetia.zonoa.Register;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.RegisterActivity;

import org.greenrobot.eventbus.EventBus;

public class RecoverFormFragment extends Fragment implements View.OnClickListener {

    private EditText codeEdt, passwordEdt, confirmEdt;
    /**
     * Set only when the arguments contain reset_password_bundle_key; otherwise it stays null and
     * goes into the event as null.
     */
    private String mPhone;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_form_recover, container, false);
        codeEdt = (EditText)rootView.findViewById(R.id.form_recover_code);
        passwordEdt = (EditText)rootView.findViewById(R.id.form_recover_password);
        confirmEdt = (EditText)rootView.findViewById(R.id.form_recover_confirm_password);

        rootView.findViewById(R.id.form_recover_back).setOnClickListener(this);
        rootView.findViewById(R.id.form_recover_next).setOnClickListener(this);
        bundleInit();
        setUp();
        return rootView;
    }

    private void bundleInit() {
        Bundle bundle = getArguments();
        if (bundle != null){
            if (bundle.containsKey("reset_password_bundle_key"))
                mPhone = bundle.getString("reset_password_bundle_key");
        }
    }

    private void setUp() {
        confirmEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Pressing done on the confirmation field behaves like tapping next, vibration and
                // animation included. Returning false leaves the action unconsumed, so the
                // keyboard's default done handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (getView() != null)
                        onClick(getView().findViewById(R.id.form_recover_next));
                }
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
            case R.id.form_recover_back:
                getActivity().onBackPressed();
                break;
            case R.id.form_recover_next:
                if (checkUserInput())
                    EventBus.getDefault().post(new RegisterActivity.ResetPasswordEvent(
                            mPhone,
                            codeEdt.getText().toString(),
                            passwordEdt.getText().toString(),
                            confirmEdt.getText().toString()
                    ));
                break;
        }
    }

    private boolean checkUserInput() {
        boolean result = false;
        // The checks run in order and stop at the first failure, showing one toast. The order is:
        // empty code, then a password shorter than 4 characters, then a password that differs from
        // its confirmation. For example, "abc" fails the length check before the two passwords are
        // compared. No field is trimmed, so a space counts as a character.
        if (codeEdt.getText().toString().isEmpty()){
            Toast.makeText(getActivity(), "Code de récupération invalide.", Toast.LENGTH_SHORT).show();
        } else if (passwordEdt.getText().toString().length() < 4){
            Toast.makeText(getActivity(), "Le mot de passe doit faire au moins 4 caractères.", Toast.LENGTH_SHORT).show();
        } else if (!passwordEdt.getText().toString().equals(confirmEdt.getText().toString())){
            Toast.makeText(getActivity(), "Les mots de passe ne sont pas identiques.", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }
}
