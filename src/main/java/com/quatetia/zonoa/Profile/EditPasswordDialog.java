/*
 * Shows a password-change dialog with three text fields for the current, new and confirmation
 * passwords, on top of the inherited EasyDialog behaviour. newInstance packs the title, message
 * and button labels into the fragment arguments. onViewCreated looks up the views, then setUp
 * fills in the labels and hints and wires both buttons to the inherited mEasyDialogInterface
 * callbacks. The caller reads the typed values back through the three getters, which work only
 * after the view has been created.
 */
package com.quatetia.zonoa.Profile;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.CustomDialogs.EasyDialog;

public class EditPasswordDialog extends EasyDialog {
    /**
     * The labels go into the arguments bundle so they are kept when the system recreates the
     * fragment; only these four keys are written.
     */
    public static EditPasswordDialog newInstance(String _title, String _message, String _acceptLabel, String _refuseLabel)
    {
        Bundle args = new Bundle();
        args.putString("EASY_DIALOG_TITLE", _title);
        args.putString("EASY_DIALOG_MESSAGE", _message);
        args.putString("EASY_DIALOG_ACCEPT", _acceptLabel);
        args.putString("EASY_DIALOG_DENY", _refuseLabel);
        EditPasswordDialog editDialog = new EditPasswordDialog();
        editDialog.setArguments(args);

        return editDialog;
    }

    private EditText passwordEdt;
    private EditText newPasswordEdt;
    private EditText confirmPasswordEdt;

    protected CardView dialogAccept;
    protected CardView dialogRefuse;
    protected TextView dialogAcceptText;
    protected TextView dialogRefuseText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_password, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every lookup must succeed before setUp runs, because setUp uses each view without a null
        // check.
        passwordEdt = (EditText) view.findViewById(R.id.dialog_edit_password_current);
        newPasswordEdt = (EditText) view.findViewById(R.id.dialog_edit_password_new);
        confirmPasswordEdt = (EditText) view.findViewById(R.id.dialog_edit_password_confirm);
        dialogAccept = (CardView) view.findViewById(R.id.dialog_edit_password_accept) ;
        dialogRefuse = (CardView) view.findViewById(R.id.dialog_edit_password_refuse) ;
        dialogAcceptText = (TextView) view.findViewById(R.id.dialog_edit_password_accept_tv) ;
        dialogRefuseText = (TextView) view.findViewById(R.id.dialog_edit_password_refuse_tv) ;

        setUp();

    }

    protected void setUp()
    {
        // mAcceptLabel and mRefuseLabel are inherited fields, while the three hints below are
        // fixed French strings, not arguments.
        dialogAcceptText.setText(mAcceptLabel);
        dialogRefuseText.setText(mRefuseLabel);
        passwordEdt.setHint("Actuel");
        // Focus starts on the current-password field, the first of the three to fill.
        passwordEdt.requestFocus();
        newPasswordEdt.setHint("Nouveau");
        confirmPasswordEdt.setHint("Confirmer");

        dialogRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEasyDialogInterface.deny();
            }
        });

        dialogAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEasyDialogInterface.accept();
            }
        });

        // Pressing the keyboard's done action on the last field takes the same accept path as
        // tapping the accept card, and other actions are ignored. Returning false leaves the
        // action unconsumed, so the editor's default handling still runs.
        confirmPasswordEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    dialogAccept.performClick();
                }
                return false;
            }
        });

    }

    /**
     * Each getter returns the field's current text, which is empty if nothing was typed. No
     * comparison happens here, so checking that the new and confirmation passwords match is left
     * to the caller.
     */
    public String getCurrentPassword()
    {
        return passwordEdt.getText().toString();
    }

    public String getNewPassword()
    {
        return newPasswordEdt.getText().toString();
    }

    public String getConfirmPassword()
    {
        return confirmPasswordEdt.getText().toString();
    }
}
