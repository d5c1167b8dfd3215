/*
 * A dialog with one text field for the username of another user to subscribe. newInstance puts the
 * title, message and button labels into the fragment arguments; once the view exists, setUp shows
 * the inherited accept and refuse labels and sends both button taps to the EasyDialogInterface the
 * caller registered. The caller reads the typed name through getValue, typically inside its accept
 * callback.
 */
package com.quatetia.zonoa.Subscribe;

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

public class SubscribeUserDialog extends EasyDialog {

    protected CardView dialogAccept;
    protected CardView dialogRefuse;
    protected TextView dialogAcceptText;
    protected TextView dialogRefuseText;

    private EditText valueEdt;

    /**
     * The labels go into the arguments Bundle rather than fields so they survive the system
     * recreating the fragment.
     */
    public static SubscribeUserDialog newInstance(String _title, String _message, String _acceptLabel, String _refuseLabel){
        Bundle args = new Bundle();
        args.putString("EASY_DIALOG_TITLE", _title);
        args.putString("EASY_DIALOG_MESSAGE", _message);
        args.putString("EASY_DIALOG_ACCEPT", _acceptLabel);
        args.putString("EASY_DIALOG_DENY", _refuseLabel);

        SubscribeUserDialog subscribeUserDialog = new SubscribeUserDialog();
        subscribeUserDialog.setArguments(args);
        return subscribeUserDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_subscribe_user, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        valueEdt = (EditText) view.findViewById(R.id.dialog_subscribe_user_value);
        dialogAccept = (CardView) view.findViewById(R.id.dialog_subscribe_user_accept);
        dialogRefuse = (CardView) view.findViewById(R.id.dialog_subscribe_user_refuse);
        dialogAcceptText = (TextView) view.findViewById(R.id.dialog_subscribe_user_accept_tv);
        dialogRefuseText = (TextView) view.findViewById(R.id.dialog_subscribe_user_refuse_tv);

        // Called after the lookups because setUp uses every looked-up view.
        setUp();
    }

    protected void setUp(){

        dialogAcceptText.setText(mAcceptLabel);
        dialogRefuseText.setText(mRefuseLabel);

        // Focus goes to the field so typing can start without tapping it first.
        valueEdt.requestFocus();
        dialogRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons only forward to the caller's interface; closing the dialog is left
                // to that callback.
                mEasyDialogInterface.deny();

            }
        });

        dialogAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEasyDialogInterface.accept();

            }
        });

        valueEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard's Done action reuses the accept button's click, so both trigger
                    // the same accept callback.
                    dialogAccept.performClick();
                }
                // Returning false leaves the keyboard's default handling of the action in place.
                return false;
            }
        });
    }


    public String  getValue(){
        // Returns the field's current text, possibly empty; valueEdt is only set after
        // onViewCreated, so this must not be called before the view exists.
        return valueEdt.getText().toString();
    }
}
