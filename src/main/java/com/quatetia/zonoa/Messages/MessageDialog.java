/*
 * Shows a received message in a read-only dialog with two labelled buttons, filled from the
 * arguments that newInstance stores. The flow matches the accept dialog: the factory fills the
 * argument Bundle, onViewCreated finds the widgets in dialog_message, initFromBundle copies the
 * arguments into fields, and setUp puts them into the views and wires the clicks. Each click goes
 * to the inherited mEasyDialogInterface and never dismisses the dialog by itself.
 * MessagesListFragment uses it for messages that are not invitations, passing an empty accept
 * label and a close label.
 */
package com.quatetia.zonoa.Messages;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.CustomDialogs.EasyDialog;

public class MessageDialog extends EasyDialog {

    /**
     * Same key strings as MessageAcceptDialog, so one argument layout suits both dialogs.
     */
    public static final String typeKey = "MESSAGE_DIALOG_TYPE";
    public static final String dateKey = "MESSAGE_DIALOG_DATE";

    protected CardView dialogAccept;
    protected CardView dialogRefuse;
    protected TextView dialogTitle;
    protected TextView dialogMessage;
    protected TextView dialogType;
    protected TextView dialogDate;
    protected TextView dialogAcceptText;
    protected TextView dialogRefuseText;
    protected String mType;
    protected String mDate;

    /**
     * Each value is stored under its own key even when null, so initFromBundle's check that all
     * five keys are present holds for every instance built here.
     */
    public static MessageDialog newInstance(String _type,
                                            String _message,
                                            String _date,
                                            String _acceptLabel,
                                            String _refuseLabel){
        MessageDialog messageDialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putString(typeKey, _type);
        args.putString("EASY_DIALOG_MESSAGE", _message);
        args.putString(dateKey, _date);
        args.putString("EASY_DIALOG_ACCEPT", _acceptLabel);
        args.putString("EASY_DIALOG_DENY", _refuseLabel);

        messageDialog.setArguments(args);
        return messageDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_message, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The IDs come from dialog_message, not from the accept dialog's layout, so the two
        // layouts can change on their own.
        dialogAccept = (CardView) view.findViewById(R.id.dialog_message_accept);
        dialogRefuse = (CardView) view.findViewById(R.id.dialog_message_close);
        dialogType = (TextView) view.findViewById(R.id.dialog_message_type);
        dialogTitle = (TextView) view.findViewById(R.id.dialog_message_title);
        dialogMessage = (TextView) view.findViewById(R.id.dialog_message_content);
        dialogDate = (TextView) view.findViewById(R.id.dialog_message_date);
        dialogAcceptText = (TextView) view.findViewById(R.id.dialog_message_accept_tv);
        dialogRefuseText = (TextView) view.findViewById(R.id.dialog_message_close_tv);

        // initFromBundle has to run first, because setUp only copies fields into the views.
        initFromBundle();
        setUp();
    }

    @Override
    protected void initFromBundle() {
        Bundle bundle = getArguments();
        if(bundle != null){
            // If any of the five keys is absent, nothing is assigned and the fields keep their
            // earlier values.
            if(bundle.containsKey(typeKey) &&
                    bundle.containsKey("EASY_DIALOG_MESSAGE") &&
                    bundle.containsKey(dateKey) &&
                    bundle.containsKey("EASY_DIALOG_ACCEPT") &&
                    bundle.containsKey("EASY_DIALOG_DENY")){
                mType = getArguments().getString(typeKey);
                mTitle = getArguments().getString("EASY_DIALOG_TITLE");
                mMessage = getArguments().getString("EASY_DIALOG_MESSAGE");
                mDate = getArguments().getString(dateKey);
                mAcceptLabel = getArguments().getString("EASY_DIALOG_ACCEPT");
                mRefuseLabel = getArguments().getString("EASY_DIALOG_DENY");
            }
        }
    }

    protected void setUp(){
        dialogType.setText(mType);
        dialogMessage.setText(mMessage);
        dialogDate.setText(mDate);

        // An empty label, as MessagesListFragment passes for accept, leaves that button's text
        // blank while it still stays clickable.
        dialogAcceptText.setText(mAcceptLabel);
        dialogRefuseText.setText(mRefuseLabel);

        // The listeners hold no dialog logic; the handler set by the caller chooses whether a
        // click closes the dialog.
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
