/*
 * Login step of registration, taking either an email or a username plus a password. Typing in
 * either identifier field disables and dims the other, and clearing it enables the other again, so
 * only one can be filled while the other is empty. Next, or Done on the password field, validates
 * the input. On success it writes email, username and password into RegisterActivity's current
 * user and posts a LoginEvent. The fragment loads its own pop animation and posts no vibration.
 */
package com.quatetia.zonoa.Register;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetia.zonoa.Database.Models.Users;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.RegisterActivity;

import org.greenrobot.eventbus.EventBus;

public class LoginFragment extends Fragment {

    private ImageView backBtn;
    private ImageView nextBtn;
    private CardView emailFrame;
    private EditText emailEdt;
    private CardView usernameFrame;
    private EditText usernameEdt;
    private EditText passwordEdt;
    private Animation popAnim;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_login, container, false);

        emailEdt = (EditText) rootView.findViewById(R.id.register_login_email);
        emailFrame = (CardView) rootView.findViewById(R.id.register_login_email_frame);
        usernameEdt = (EditText) rootView.findViewById(R.id.register_login_username);
        usernameFrame = (CardView) rootView.findViewById(R.id.register_login_username_frame);
        passwordEdt = (EditText) rootView.findViewById(R.id.register_login_password);
        nextBtn = (ImageView) rootView.findViewById(R.id.register_login_next);
        backBtn = (ImageView) rootView.findViewById(R.id.register_login_back);
        // Loaded once per view creation and shared by both buttons.
        popAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_btn_click);

        setUp();
        return rootView;
    }

    private void setUp(){
        passwordEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_DONE) {
                    // Done on the password field goes through the same path as tapping next,
                    // including validation.
                    nextBtn.performClick();
                }
                return false;
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextBtn.startAnimation(popAnim);

                if(checkInputData()){
                    updateUser();
                    EventBus.getDefault().post(new RegisterActivity.LoginEvent());
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtn.startAnimation(popAnim);
                getActivity().onBackPressed();
            }
        });

        emailEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This runs on every edit, so the username field follows whether the email is
                // empty right now. Typing "a" locks it, and deleting back to "" unlocks it.
                // Enabled, focusable and focusable-in-touch-mode are all switched together, so a
                // tap cannot give focus back to the locked field.
                if(TextUtils.isEmpty(charSequence)){
                    usernameEdt.setEnabled(true);
                    usernameEdt.setFocusable(true);
                    usernameEdt.setFocusableInTouchMode(true);
                    usernameFrame.setAlpha(1);
                }else{
                    usernameEdt.setEnabled(false);
                    usernameEdt.setFocusable(false);
                    usernameEdt.setFocusableInTouchMode(false);
                    // The username frame dims to 0.75 alpha, while the email frame uses 0.5 in the
                    // matching watcher below.
                    usernameFrame.setAlpha(0.75f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        usernameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirror of the email watcher: a non-empty username locks the email field and an
                // empty one unlocks it.
                if(TextUtils.isEmpty(charSequence)){
                    emailEdt.setEnabled(true);
                    emailEdt.setFocusable(true);
                    emailEdt.setFocusableInTouchMode(true);
                    emailFrame.setAlpha(1);
                }else{
                    emailEdt.setEnabled(false);
                    emailEdt.setFocusable(false);
                    emailEdt.setFocusableInTouchMode(false);
                    emailFrame.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Order of checks: a non-empty email must pass RegisterActivity.isValidEmail; at least one
     * identifier must be non-empty; the password must be at least 4 characters. Example: email "",
     * username "bob", password "abcd" passes. Only the first failure is shown.
     */
    private boolean checkInputData(){
        boolean retVal = false;

        if(!TextUtils.isEmpty(emailEdt.getText().toString()) && !RegisterActivity.isValidEmail(emailEdt.getText().toString()))
            Toast.makeText(getActivity(), "Email incorrect!", Toast.LENGTH_SHORT).show();
        else if(TextUtils.isEmpty(usernameEdt.getText().toString()) && TextUtils.isEmpty(emailEdt.getText().toString()))
            Toast.makeText(getActivity(), "Veuillez renseigner un pseudo ou un email valide", Toast.LENGTH_SHORT).show();
        else if(passwordEdt.getText().toString().length() < 4)
            Toast.makeText(getActivity(), "Mot de passe trop court.\nUtilisez 4 caractères au moins", Toast.LENGTH_SHORT).show();
        else
            retVal = true;

        return retVal;
    }

    private void updateUser(){
        Users user = ((RegisterActivity) getActivity()).getCurrentUser();

        // Both identifiers are written even when one is empty, so the unused one is stored as an
        // empty string. FormFragment's updateUser sets the email to null on the same object.
        user.getUserInfos().setEmail(emailEdt.getText().toString());
        user.getUserInfos().setUsername(usernameEdt.getText().toString());
        user.setPassword(passwordEdt.getText().toString());
    }
}
