/*
 * Dialog for typing a free-text suggestion, with a cancel button and a confirm button. newInstance
 * stores the title, the starting text and the two labels as arguments. onViewCreated finds the
 * widgets, reads them back through the inherited initFromBundle, and calls setUp, which fills the
 * edit field and labels and wires the clicks. Both buttons, and the keyboard's done action, only
 * forward to mEasyDialogInterface. The caller reads the typed text with getSuggestion and
 * dismisses the dialog itself.
 */
package com.quatetia.zonoa.Messages;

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

public class SuggestDialog extends EasyDialog {

    protected CardView dialogAccept;
    protected CardView dialogRefuse;
    protected TextView dialogAcceptTv;
    protected TextView dialogRefuseTv;
    private EditText suggestionEdt;

    /**
     * Uses the shared base-dialog keys, so the inherited initFromBundle can read them; the title
     * is stored, but this class does not show it.
     */
    public static SuggestDialog newInstance(String _title,
                                            String _message,
                                            String _acceptLabel,
                                            String _refuseLabel){
        Bundle args = new Bundle();
        args.putString("EASY_DIALOG_TITLE", _title);
        args.putString("EASY_DIALOG_MESSAGE", _message);
        args.putString("EASY_DIALOG_ACCEPT", _acceptLabel);
        args.putString("EASY_DIALOG_DENY", _refuseLabel);

        SuggestDialog suggestDialog = new SuggestDialog();
        suggestDialog.setArguments(args);
        return suggestDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_suggest, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        suggestionEdt = (EditText) view.findViewById(R.id.dialog_suggest_content);
        dialogRefuse = (CardView) view.findViewById(R.id.dialog_suggest_refuse);
        dialogAccept = (CardView) view.findViewById(R.id.dialog_suggest_accept);
        dialogRefuseTv = (TextView) view.findViewById(R.id.dialog_suggest_refuse_tv);
        dialogAcceptTv = (TextView) view.findViewById(R.id.dialog_suggest_accept_tv);


        initFromBundle();
        setUp();
    }

    protected void setUp(){

        // A null starting text leaves the field empty; otherwise the previous suggestion is added,
        // for example the text sent last time.
        if(mMessage != null){
            suggestionEdt.append(mMessage);
        }

        dialogRefuseTv.setText(mRefuseLabel);
        dialogAcceptTv.setText(mAcceptLabel);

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

        // Pressing done on the keyboard clicks the confirm button, so it runs the same accept()
        // handler as a tap.
        suggestionEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    dialogAccept.performClick();
                }
                // Returning false marks the action as not consumed, so the keyboard still does its
                // default handling after the click.
                return false;
            }
        });
    }

    /**
     * Reads the live field text, so it only works after onViewCreated has set suggestionEdt;
     * MessagesListFragment calls it inside accept(), before dismissing.
     */
    public String getSuggestion(){
        return suggestionEdt.getText().toString();
    }


}
