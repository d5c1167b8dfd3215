/*
 * Player profile step. The user picks a user type and, for the "student" type, an entry from the
 * forms list, then enters a username. Both lists come from the activity's prefs, and every "admin"
 * type is removed before display. Choosing "student" shows the form frame, while any other type
 * hides it. Next requires a username of at least 3 characters, writes username, type name and, for
 * students, the form id into RegisterActivity's current user, then posts RegisterEvent. The
 * fragment is itself the click listener for back and next and branches on the view id.
 */
package com.quatetia.zonoa.Register;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetia.zonoa.BasicActivity;
import com.quatetia.zonoa.Database.Models.Forms;
import com.quatetia.zonoa.Database.Models.UserTypes;
import com.quatetia.zonoa.Database.Models.Users;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.RegisterActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public class PlayerFormFragment extends Fragment implements View.OnClickListener {
    private Spinner userTypeSpinner;
    private Spinner formSpinner;
    private CardView formFrame;
    private EditText usernameEdt;

    private ArrayList<Forms> mFormsList;
    private ArrayList<UserTypes> mUserTypeList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_form_player, container, false);

        userTypeSpinner = (Spinner) rootView.findViewById(R.id.form_player_usertype_spinner);
        formSpinner = (Spinner) rootView.findViewById(R.id.form_player_form_spinner);
        formFrame = (CardView) rootView.findViewById(R.id.form_player_form_frame);
        usernameEdt = (EditText) rootView.findViewById(R.id.form_player_username);

        rootView.findViewById(R.id.form_player_back).setOnClickListener(this);
        rootView.findViewById(R.id.form_player_next).setOnClickListener(this);

        // patchUserTypeList removes entries from this exact list object returned by the prefs.
        mFormsList = ((BasicActivity) getActivity()).getPrefs().getForms();
        mUserTypeList = ((BasicActivity) getActivity()).getPrefs().getUserTypes();
        // Must run before setUp, so the adapter is built on the list without "admin".
        patchUserTypeList(); //Enlever le user type "admin"

        setUp();
        return rootView;
    }

    private void setUp(){
        //UserTypes spinner
        ArrayAdapter<UserTypes> userTypesAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, mUserTypeList);
        userTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userTypeSpinner.setAdapter(userTypesAdapter);
        // Index 0 becomes the default. The spinner reports it through onItemSelected once laid
        // out, which sets the form frame's visibility for that first type.
        userTypeSpinner.setSelection(0);
        userTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                UserTypes selectedUserType = (UserTypes) userTypeSpinner.getSelectedItem();
                // Exact, case-sensitive match on the type's name.
                if(selectedUserType.getName().equals("student")){
                    formFrame.setVisibility(View.VISIBLE);
                }else
                    formFrame.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Falls back to the first entry and shows the form frame.
                userTypeSpinner.setSelection(0);
                formFrame.setVisibility(View.VISIBLE);
            }
        });

        //Forms spinner
        ArrayAdapter<Forms> formsAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, mFormsList);
        formsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formSpinner.setAdapter(formsAdapter);
        formSpinner.setSelection(0);

        usernameEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Press "Entrer" key on keyboard
                if(i == EditorInfo.IME_ACTION_DONE) {
                    if(getView() != null) {
                        // Routed through onClick with the next button's view, so Done also
                        // vibrates and animates that button like a real tap.
                        onClick(getView().findViewById(R.id.form_player_next));
                    }
                }
                return false;
            }
        });

        // The maximum length comes from a resource. filter is overridden only to warn the user
        // when input is cut.
        usernameEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.username_maxlength)){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // LengthFilter returns null when the edit fits, and otherwise the shortened
                // (possibly empty) replacement. Example: with a maximum of 10 and 10 characters
                // already entered, typing one more returns "", so cs is non-null and the Toast
                // shows.
                CharSequence cs = super.filter(source, start, end, dest, dstart, dend);

                if (cs != null) {
                    Toast.makeText(getActivity(), "Le pseudo ne peut pas compter plus de " + String.valueOf(getActivity().getResources().getInteger(R.integer.username_maxlength)+" caractères."), Toast.LENGTH_SHORT).show();
                }

                return cs;
            }
        }});
    }

    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new BasicActivity.VibrateEvent(getActivity().getResources().getInteger(R.integer.default_vibration)));

        Animation popAnin = ((BasicActivity) getActivity()).getPopAnim();
        view.startAnimation(popAnin);

        switch (view.getId()){
            case R.id.form_player_back:
                getActivity().onBackPressed();
                break;

            case R.id.form_player_next:
                // The length is counted untrimmed, so "ab " (3 characters) passes.
                if(usernameEdt.getText().toString().length()<3) {
                    Toast.makeText(getActivity(), getString(R.string.error_username), Toast.LENGTH_SHORT).show();
                }else {
                    updateUser();
                    EventBus.getDefault().post(new RegisterActivity.RegisterEvent());
                }
                break;
        }
    }

    /**
     * Reads the current spinner selections at tap time, not those from onItemSelected, and writes
     * them into the activity's shared user.
     */
    private void updateUser(){
        Users user = ((RegisterActivity) getActivity()).getCurrentUser();
        UserTypes selectedUserType = (UserTypes) userTypeSpinner.getSelectedItem();
        Forms selectedForm = (Forms) formSpinner.getSelectedItem();

        user.getUserInfos().setUsername(usernameEdt.getText().toString());
        user.getUserInfos().setUserType(selectedUserType.getName());
        // The form id is written only for students. For other types the StudentInfo is left as it
        // was.
        if(selectedUserType.getName().equals("student"))
            user.getUserInfos().getStudentInfo().setForm(selectedForm.getId());
    }

    /**
     * Uses the iterator's remove, since removing from the list inside a for-each loop throws
     * ConcurrentModificationException. Every entry named "admin" is removed, not just the first.
     */
    private void patchUserTypeList(){
        Iterator<UserTypes> iterator = mUserTypeList.iterator();
        while(iterator.hasNext()){
            if(iterator.next().getName().equals("admin"))
                iterator.remove();
        }
    }
}
