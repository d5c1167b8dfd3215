/*
 * First registration step. It collects last name, first name, phone and a password entered twice.
 * The Done action on the confirmation field simulates a tap on next. Next runs checkInputData, and
 * only when that passes does it write the values into RegisterActivity's current user and post
 * ShowRegisterPlayerFragment on EventBus, so the activity can move to the next step. Back and next
 * both play the activity's pop animation and post a VibrateEvent. The host must be both a
 * BasicActivity and a RegisterActivity, as the casts require.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetia.zonoa.BasicActivity;
import com.quatetia.zonoa.Database.Models.Users;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.RegisterActivity;

import org.greenrobot.eventbus.EventBus;

public class FormFragment extends Fragment {
    private ImageView nextBtn;
    private ImageView backBtn;
    private EditText lastnameEdt;
    private EditText firstnameEdt;
    private EditText phoneEdt;
    private EditText passwordEdt;
    private EditText confirmPasswordEdt;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_form, container, false);

        lastnameEdt = (EditText) rootView.findViewById(R.id.form_lastname);
        firstnameEdt = (EditText) rootView.findViewById(R.id.form_firstname);
        phoneEdt = (EditText) rootView.findViewById(R.id.form_phone);
        passwordEdt = (EditText) rootView.findViewById(R.id.form_password);
        confirmPasswordEdt = (EditText) rootView.findViewById(R.id.form_confirm_password);

        backBtn = (ImageView) rootView.findViewById(R.id.form_back);
        nextBtn = (ImageView) rootView.findViewById(R.id.form_next);

        setUp();
        return rootView;
    }

    private void setUp(){
        confirmPasswordEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Press "Entrer" key on keyboard
                if(i == EditorInfo.IME_ACTION_DONE) {
                    // performClick runs the same listener as a real tap, including validation. It
                    // is attempted only while the fragment's view exists.
                    if(getView() != null)
                        nextBtn.performClick();
                }
                // Returning false lets the editor's default handling of the action still run.
                return false;
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtn.startAnimation(((BasicActivity) getActivity()).getPopAnim());
                // The vibration length comes from an integer resource and is sent over EventBus
                // for a subscriber to perform.
                EventBus.getDefault().post(new BasicActivity.VibrateEvent(getActivity().getResources().getInteger(R.integer.default_vibration)));
                getActivity().onBackPressed();
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextBtn.startAnimation(((BasicActivity)getActivity()).getPopAnim());
                EventBus.getDefault().post(new BasicActivity.VibrateEvent(getActivity().getResources().getInteger(R.integer.default_vibration)));

                if(checkInputData()){
                    updateUser();
                    EventBus.getDefault().post(new RegisterActivity.ShowRegisterPlayerFragment());
                }
            }
        });
    }

    /**
     * Rules are checked in a fixed order and only the first failure shows a Toast, so the user
     * sees one message per tap. Example: last name "Doe", first name "Jo", password "abc" stops at
     * the password-length rule, and the phone is never checked. The password must be at least 4
     * characters (not trimmed) and match the confirmation exactly. The trimmed phone must be
     * exactly 8 characters; length is its only format rule.
     */
    private boolean checkInputData(){
        boolean retVal = false;

        if(TextUtils.isEmpty(lastnameEdt.getText().toString()))
            Toast.makeText(getActivity(), "Veuillez renseigner votre nom.", Toast.LENGTH_SHORT).show();
        else if(TextUtils.isEmpty(firstnameEdt.getText().toString()))
            Toast.makeText(getActivity(), "Veuillez renseigner votre prénom", Toast.LENGTH_SHORT).show();
        else if(passwordEdt.getText().toString().length() < 4)
            Toast.makeText(getActivity(), "Le mot de passe doit faire au moins 4 caractères.", Toast.LENGTH_SHORT).show();
        else if(!passwordEdt.getText().toString().equals(confirmPasswordEdt.getText().toString()))
            Toast.makeText(getActivity(), "Les mots de passe ne sont pas identiques.", Toast.LENGTH_SHORT).show();
        else if(TextUtils.isEmpty(phoneEdt.getText().toString().trim()))
            Toast.makeText(getActivity(), "Veuillez renseigner votre numéro de téléphone", Toast.LENGTH_SHORT).show();
        else if(phoneEdt.getText().toString().trim().length() != 8){
            // Wrong-length numbers with one of these prefixes get a specific message. For example,
            // "+22812345678" trims to 12 characters and starts with "+228", so the prefix message
            // shows, while "1234567" gets the generic error.
            if(phoneEdt.getText().toString().trim().startsWith("00228") || phoneEdt.getText().toString().trim().startsWith("+228"))
                Toast.makeText(getActivity(), "Le numéro ne doit pas comporter d'indicatif.", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getActivity(), "Le numéro de téléphone est incorrect.", Toast.LENGTH_SHORT).show();
        }
        else
            retVal = true;

        return retVal;
    }

    /**
     * Mutates the activity's shared Users object in place. It is called only after checkInputData
     * returned true.
     */
    private void updateUser(){
        Users user = ((RegisterActivity) getActivity()).getCurrentUser();

        user.getUserInfos().setLastname(lastnameEdt.getText().toString());
        user.getUserInfos().setFirstname(firstnameEdt.getText().toString());
        // Stored trimmed, as it was validated.
        user.getUserInfos().setPhone(phoneEdt.getText().toString().trim());
        // The password and its confirmation are both stored. They are equal here, because
        // validation compared them.
        user.setPassword(passwordEdt.getText().toString());
        user.setPasswordConfirm(confirmPasswordEdt.getText().toString());
        // Email is cleared explicitly, so any email set on this user earlier (LoginFragment writes
        // one to the same getCurrentUser() result) is not kept.
        user.getUserInfos().setEmail(null);
    }
}
