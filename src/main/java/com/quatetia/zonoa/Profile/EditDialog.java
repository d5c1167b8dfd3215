/*
 * Shows a one-field edit dialog whose field hint is the dialog title, with accept and refuse card
 * buttons. newInstance packs the title, message and labels into the arguments. onViewCreated finds
 * the widgets in dialog_edit_profile and calls setUp, which fills the labels and hint from
 * inherited fields and sends clicks to the inherited mEasyDialogInterface. The caller then reads
 * the text through getValue.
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

public class EditDialog extends EasyDialog {

	protected CardView dialogAccept;
	protected CardView dialogRefuse;
	protected TextView dialogAcceptText;
	protected TextView dialogRefuseText;
	private EditText valueEdt;

	/**
	 * Keeping the values in the arguments Bundle lets the system rebuild the dialog with the same
	 * text after recreation.
	 */
	public static EditDialog newInstance(String _title, String _message, String _acceptLabel, String _refuseLabel) {
		Bundle args = new Bundle();

		args.putString("EASY_DIALOG_TITLE", _title);
		args.putString("EASY_DIALOG_MESSAGE", _message);
		args.putString("EASY_DIALOG_ACCEPT", _acceptLabel);
		args.putString("EASY_DIALOG_DENY", _refuseLabel);

		EditDialog editDialog = new EditDialog();
		editDialog.setArguments(args);

		return editDialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_edit_profile, container);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		valueEdt = (EditText) view.findViewById(R.id.dialog_edit_value);
		dialogAccept = (CardView) view.findViewById(R.id.dialog_edit_accept);
		dialogRefuse = (CardView) view.findViewById(R.id.dialog_edit_refuse);
		dialogAcceptText = (TextView) view.findViewById(R.id.dialog_edit_accept_tv);
		dialogRefuseText = (TextView) view.findViewById(R.id.dialog_edit_refuse_tv);
		// setUp uses every widget found above, so it has to run after these lookups.
		setUp();
	}

	protected void setUp() {
		dialogAcceptText.setText(mAcceptLabel);
		dialogRefuseText.setText(mRefuseLabel);
		// The title serves as the placeholder inside the field.
		valueEdt.setHint(mTitle);

		// The field takes focus so typing can begin straight away.
		valueEdt.requestFocus();

		// The buttons do nothing but call the dialog's interface, which must be set before either
		// is tapped; no check guards it.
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
				// Returning false marks the action as unhandled, so the keyboard still applies its
				// default behavior after the accept click.
				return false;
			}
		});
	}

	/**
	 * Reads the current text each time it is called; an untouched field gives an empty string.
	 */
	public String getValue() {
		return valueEdt.getText().toString();
	}
}
