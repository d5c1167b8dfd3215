/*
 * Lets the user pick one form from a spinner and returns the chosen form's id. newInstance puts
 * the labels, the form list and a default form id in the arguments. onViewCreated finds the
 * widgets, initFromBundleForm copies the list and id into fields, and setUp fills the spinner and
 * preselects the default. getValue reads the spinner's current item.
 */
package com.quatetia.zonoa.Profile;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quatetia.zonoa.Database.Models.Forms;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.CustomDialogs.EasyDialog;

import java.util.ArrayList;

public class EditFormDialog extends EasyDialog {

	protected CardView dialogAccept;
	protected CardView dialogRefuse;
	protected TextView dialogAcceptText;
	protected TextView dialogRefuseText;

	private Spinner spinner;
	private ArrayList<Forms> mFormsList;
	private int mDefaultFormId;

	private final static String formsListKey = "FORMS";
	private final static String defaultFormKey = "DEFAULT_FORM";

	public static EditFormDialog newInstance(String _title, String _message, String _acceptLabel, String _refuseLabel, ArrayList<Forms> _formsList, int _defaultFormId) {
		Bundle args = new Bundle();

		args.putString("EASY_DIALOG_TITLE", _title);
		args.putString("EASY_DIALOG_MESSAGE", _message);
		args.putString("EASY_DIALOG_ACCEPT", _acceptLabel);
		args.putString("EASY_DIALOG_DENY", _refuseLabel);
		// The list must be Serializable in the bundle.
		args.putSerializable(formsListKey, _formsList);
		// The default is stored as an id, not a position; getDefaultFormIndex maps it to a
		// position later.
		args.putInt(defaultFormKey, _defaultFormId);

		EditFormDialog editDialog = new EditFormDialog();
		editDialog.setArguments(args);

		return editDialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_spinner, container);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		spinner = (Spinner) view.findViewById(R.id.dialog_spinner_spinner);
		dialogAccept = (CardView) view.findViewById(R.id.dialog_spinner_accept);
		dialogRefuse = (CardView) view.findViewById(R.id.dialog_spinner_refuse);
		dialogAcceptText = (TextView) view.findViewById(R.id.dialog_spinner_accept_tv);
		dialogRefuseText = (TextView) view.findViewById(R.id.dialog_spinner_refuse_tv);
		// Must run before setUp, which hands mFormsList to the adapter and searches it for the
		// default id.
		initFromBundleForm();
		setUp();
	}

	protected void initFromBundleForm() {
		Bundle bundle = getArguments();

		if (bundle != null)
			if (bundle.containsKey(formsListKey) && bundle.containsKey(defaultFormKey)) {
				mFormsList = (ArrayList<Forms>) getArguments().getSerializable(formsListKey);
				mDefaultFormId = getArguments().getInt(defaultFormKey);
			}
	}

	protected void setUp() {
		dialogAcceptText.setText(mAcceptLabel);
		dialogRefuseText.setText(mRefuseLabel);

		// ArrayAdapter renders each form through its toString; the closed spinner uses
		// item_spinner_dark and the open list uses the platform dropdown row.
		ArrayAdapter<Forms> formsAdapter = new ArrayAdapter<Forms>(getActivity(), R.layout.item_spinner_dark, mFormsList);
		formsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(formsAdapter);
		spinner.setSelection(getDefaultFormIndex());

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

	/**
	 * Scans for the first form whose id equals mDefaultFormId and returns its index, falling back
	 * to 0 when nothing matches. Example: ids [4, 7, 9] with a default of 7 give 1, and a default
	 * of 5 gives 0.
	 */
	public int getDefaultFormIndex() {
		for (Forms f : mFormsList) {
			if (f.getId() == mDefaultFormId)
				return mFormsList.indexOf(f);
		}
		return 0;
	}

	/**
	 * Returns the id of the selected form, not its position in the list.
	 */
	public int getValue() {
		Forms f = (Forms) spinner.getSelectedItem();
		return f.getId();
	}
}
