/*
 * Shows a dialog with one text field and two card buttons, and lets the caller read what was
 * typed. newInstance stores the title, message and button labels in the fragment arguments under
 * the EASY_DIALOG_* keys. The view comes from dialog_invite. onViewCreated then looks up the
 * widgets and calls setUp, which labels the buttons from inherited fields and routes both clicks
 * to the inherited mEasyDialogInterface. getValue works only once the view exists.
 */
package com.quatetia.zonoa.Monitor;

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

public class InviteDialog extends EasyDialog {

	protected CardView dialogAccept;
	protected CardView dialogRefuse;
	protected TextView dialogAcceptText;
	protected TextView dialogRefuseText;
	private EditText valueEdt;

	/**
	 * Arguments go in a Bundle rather than in constructor parameters so they survive the fragment
	 * being recreated by the system.
	 */
	public static InviteDialog newInstance(String _title, String _message, String _acceptLabel, String _refuseLabel) {
		Bundle args = new Bundle();

		args.putString("EASY_DIALOG_TITLE", _title);
		args.putString("EASY_DIALOG_MESSAGE", _message);
		args.putString("EASY_DIALOG_ACCEPT", _acceptLabel);
		args.putString("EASY_DIALOG_DENY", _refuseLabel);

		InviteDialog editDialog = new InviteDialog();
		editDialog.setArguments(args);

		return editDialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_invite, container);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		valueEdt = (EditText) view.findViewById(R.id.dialog_invite_value);
		dialogAccept = (CardView) view.findViewById(R.id.dialog_invite_accept);
		dialogRefuse = (CardView) view.findViewById(R.id.dialog_invite_refuse);
		dialogAcceptText = (TextView) view.findViewById(R.id.dialog_invite_accept_tv);
		dialogRefuseText = (TextView) view.findViewById(R.id.dialog_invite_refuse_tv);
		// setUp must come after the lookups above, because it dereferences every one of these
		// widgets.
		setUp();
	}

	protected void setUp() {
		dialogAcceptText.setText(mAcceptLabel);
		dialogRefuseText.setText(mRefuseLabel);

		// Focus goes to the field so the user can start typing at once.
		valueEdt.requestFocus();

		// Both buttons only forward to the interface set on this dialog, so it must be set before
		// the first click; nothing here checks it.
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

		// The keyboard's "done" action acts like the accept button
		valueEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					dialogAccept.performClick();
				}
				// Returning false leaves the action unconsumed, so the keyboard's own handling of
				// it still runs after the accept click.
				return false;
			}
		});
	}

	/**
	 * Reads the field live, so it returns whatever is typed at call time, or an empty string if
	 * nothing is.
	 */
	public String getValue() {
		return valueEdt.getText().toString();
	}
}
