/*
 * Shows a received message in a dialog with an accept button and a close button, filled from the
 * arguments that newInstance stores. The factory writes the type, content, date and both button
 * labels into the fragment's argument Bundle. Once the view exists, onViewCreated finds the
 * widgets, initFromBundle copies the arguments into fields, and setUp puts those fields into the
 * widgets and wires the buttons. Neither button closes the dialog here: each click goes to the
 * inherited mEasyDialogInterface, so the caller's handler decides what happens next.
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

public class MessageAcceptDialog extends EasyDialog {

    /**
     * Keys for the arguments only this dialog adds; the message and the labels use the string keys
     * shared with the base dialog.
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
     * The values travel in the argument Bundle so the fragment can be recreated with them. All
     * five keys are written even when a value is null, so the all-keys check in initFromBundle
     * passes for any instance built here.
     */
    public static MessageAcceptDialog newInstance(String _type,
                                                  String _message,
                                                  String _date,
                                                  String _acceptLabel,
                                                  String _refuseLabel){
        MessageAcceptDialog messageAcceptDialog = new MessageAcceptDialog();
        Bundle args = new Bundle();
        args.putString(typeKey, _type);
        args.putString("EASY_DIALOG_MESSAGE", _message);
        args.putString(dateKey, _date);
        args.putString("EASY_DIALOG_ACCEPT", _acceptLabel);
        args.putString("EASY_DIALOG_DENY", _refuseLabel);

        messageAcceptDialog.setArguments(args);
        return messageAcceptDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_message_accept, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every widget must be found before setUp runs, because setUp dereferences each one.
        dialogAccept = (CardView) view.findViewById(R.id.dialog_message_accept_accept);
        dialogRefuse = (CardView) view.findViewById(R.id.dialog_message_accept_close);
        dialogType = (TextView) view.findViewById(R.id.dialog_message_accept_type);
        dialogMessage = (TextView) view.findViewById(R.id.dialog_message_accept_content);
        dialogDate = (TextView) view.findViewById(R.id.dialog_message_accept_date);
        dialogAcceptText = (TextView) view.findViewById(R.id.dialog_message_accept_accept_tv);
        dialogRefuseText = (TextView) view.findViewById(R.id.dialog_message_accept_close_tv);

        // Order matters: setUp reads the fields that initFromBundle assigns.
        initFromBundle();
        setUp();
    }

    @Override
    protected void initFromBundle() {
        Bundle bundle = getArguments();
        if(bundle != null){
            // If any one of the five keys is missing, the whole block is skipped and none of the
            // fields is assigned, rather than being filled in part.
            if(bundle.containsKey(typeKey) &&
                    bundle.containsKey("EASY_DIALOG_MESSAGE") &&
                    bundle.containsKey(dateKey) &&
                    bundle.containsKey("EASY_DIALOG_ACCEPT") &&
                    bundle.containsKey("EASY_DIALOG_DENY")){
                mType = getArguments().getString(typeKey);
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

        dialogAcceptText.setText(mAcceptLabel);
        dialogRefuseText.setText(mRefuseLabel);

        // Both listeners only forward to the interface; closing the dialog is up to the handler,
        // as MessagesListFragment does in deny().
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
