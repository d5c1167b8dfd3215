/*
 * Shows a one-button information dialog with a title, a message and a close label taken from the
 * fragment arguments. newInstance stores the three strings, and the base class's onViewCreated
 * reads the arguments into its fields. This class's onViewCreated then finds the views and calls
 * setUp to fill them and wire the close card.
 */
package com.quatetia.zonoa.Utils.CustomDialogs;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatetia.zonoa.R;

public class InfoDialog extends EasyDialog {

    protected CardView dialogClose;
    protected TextView dialogTitle, dialogMessage, dialogCloseText;

    /**
     * Only the title, message and close label are stored; the close button's text is read back
     * from the accept key.
     */
    public static InfoDialog newInstance(String _title, String _message, String _acceptLabel) {
        Bundle args = new Bundle();
        args.putString(titleKey, _title);
        args.putString(messageKey, _message);
        args.putString(acceptKey, _acceptLabel);
        InfoDialog infoDialog = new InfoDialog();
        infoDialog.setArguments(args);
        return infoDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_info, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialogClose = (CardView) view.findViewById(R.id.dialog_info_close);
        dialogTitle = (TextView) view.findViewById(R.id.dialog_info_title);
        dialogMessage = (TextView) view.findViewById(R.id.dialog_info_content);
        dialogCloseText = (TextView) view.findViewById(R.id.dialog_info_close_tv);
        setUp();
    }

    protected void setUp() {
        dialogTitle.setText(mTitle);
        dialogMessage.setText(mMessage);
        dialogCloseText.setText(mAcceptLabel);

        Log.d("ZZZ", "setUp: " + mTitle);
        Log.d("ZZZ", "setUp: " + mMessage);
        Log.d("ZZZ", "setUp: " + mAcceptLabel);

        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single button reports accept to the listener given through setInterface, and
                // nothing in this dialog calls deny.
                mEasyDialogInterface.accept();
            }
        });

    }
}
