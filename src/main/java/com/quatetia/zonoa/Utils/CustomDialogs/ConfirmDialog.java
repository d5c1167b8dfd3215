/*
 * Shows a two-button confirmation dialog whose title, message and button labels come from the
 * fragment arguments. newInstance packs the four strings under the keys defined in EasyDialog.
 * onViewCreated first lets the base class read them back into mTitle and the other fields, then
 * looks up the views and has setUp copy the text in and wire the buttons. Taps on the refuse and
 * accept cards go to the listener passed to setInterface, so that call has to come before the user
 * can tap.
 */
package com.quatetia.zonoa.Utils.CustomDialogs;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatetia.zonoa.R;

public class ConfirmDialog extends EasyDialog {

    protected CardView dialogAccept, dialogRefuse;
    protected TextView dialogTitle, dialogMessage, dialogAcceptText, dialogRefuseText;

    /**
     * All four keys are filled because the base class reads the arguments only when every one of
     * them is present.
     */
    public static ConfirmDialog newInstance(String _title, String _message, String _acceptLabel, String _refuseLabel) {
        Bundle args = new Bundle();
        args.putString(titleKey, _title);
        args.putString(messageKey, _message);
        args.putString(acceptKey, _acceptLabel);
        args.putString(denyKey, _refuseLabel);
        ConfirmDialog dialogAlert = new ConfirmDialog();
        dialogAlert.setArguments(args);
        return dialogAlert;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // This call must come first, because it fills mTitle, mMessage and the labels that setUp
        // reads below.
        super.onViewCreated(view, savedInstanceState);
        dialogAccept = (CardView) view.findViewById(R.id.dialog_confirm_accept);
        dialogRefuse = (CardView) view.findViewById(R.id.dialog_confirm_refuse);
        dialogTitle = (TextView) view.findViewById(R.id.dialog_confirm_title);
        dialogMessage = (TextView) view.findViewById(R.id.dialog_confirm_message);
        dialogAcceptText = (TextView) view.findViewById(R.id.dialog_confirm_accept_tv);
        dialogRefuseText = (TextView) view.findViewById(R.id.dialog_confirm_refuse_tv);
        setUp();
    }

    protected void setUp() {
        dialogTitle.setText(mTitle);
        dialogMessage.setText(mMessage);
        dialogAcceptText.setText(mAcceptLabel);
        dialogRefuseText.setText(mRefuseLabel);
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

    }
}
