/*
 * Builds a message dialog on top of EasyDialog with a type line and accept and refuse labels.
 * newInstance packs the type, message and both labels into the arguments under EasyDialog's
 * literal string keys plus its own type key. onViewCreated binds the views, initFromBundle copies
 * the arguments into fields, and setUp writes them into the text views. Tapping the refuse card
 * calls deny on the listener inherited from EasyDialog; no accept handler is attached here.
 */
package com.quatetia.zonoa.Game;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.CustomDialogs.EasyDialog;

public class IndicationsDialog extends EasyDialog {

    /**
     * Argument key for the type string that setUp shows in dialogType.
     */
    public static final String typeKey = "INDICATIONS_DIALOG_TYPE";

    protected CardView dialogRefuse;
    protected TextView dialogType;
    protected TextView dialogMessage;
    protected TextView dialogAcceptText;
    protected TextView dialogRefuseText;

    protected String mType;

    public static IndicationsDialog newInstance(String _type, String _message, String _acceptLabel,
                                                String _refuseLabel) {

        IndicationsDialog indicationsDialog = new IndicationsDialog();
        Bundle args = new Bundle();
        args.putString(typeKey, _type);
        args.putString("EASY_DIALOG_MESSAGE", _message);
        args.putString("EASY_DIALOG_ACCEPT", _acceptLabel);
        args.putString("EASY_DIALOG_DENY", _refuseLabel);
        indicationsDialog.setArguments(args);
        return indicationsDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_qcm_incations, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dialogRefuse = (CardView)view.findViewById(R.id.dialog_qcm_indications_close);
        dialogType = (TextView)view.findViewById(R.id.dialog_qcm_indications_type);
        dialogMessage = (TextView)view.findViewById(R.id.dialog_qcm_indication_content);
        dialogAcceptText = (TextView)view.findViewById(R.id.dialog_qcm_indications_accept_tv);
        dialogRefuseText = (TextView)view.findViewById(R.id.dialog_qcm_indications_refuse_tv);
        // Init
        initFromBundle();
        // setup view
        setUp();

    }

    @Override
    protected void initFromBundle() {

        Bundle bundle = getArguments();
        // All four keys must be present or every field is left untouched. The title key is not
        // among them and newInstance never sets it, so getString returns null for mTitle unless a
        // caller adds it.
        if(bundle != null && bundle.containsKey("EASY_DIALOG_MESSAGE")
                && bundle.containsKey("EASY_DIALOG_ACCEPT") &&
                bundle.containsKey("EASY_DIALOG_DENY") &&
                bundle.containsKey(typeKey)) {

            mType = getArguments().getString(typeKey);
            mTitle = getArguments().getString("EASY_DIALOG_TITLE");
            mMessage = getArguments().getString("EASY_DIALOG_MESSAGE");
            mAcceptLabel = getArguments().getString("EASY_DIALOG_ACCEPT");
            mRefuseLabel = getArguments().getString("EASY_DIALOG_DENY");
        }
    }

    /**
     * Views must already be bound and fields filled, so this runs last in onViewCreated.
     */
    protected void setUp() {
        dialogType.setText(mType);
        dialogMessage.setText(mMessage);
        dialogAcceptText.setText(mAcceptLabel);
        dialogRefuseText.setText(mRefuseLabel);

        // Only the refuse card gets a listener. mEasyDialogInterface comes from EasyDialog and
        // must be set before the user taps it.
        dialogRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEasyDialogInterface.deny();
            }
        });
    }
}
