/*
 * Lets the user choose one job from a spinner and returns that job's id. newInstance stores the
 * labels, the job list and a default job id in the arguments. After the widgets are found,
 * initFromBundleJob loads the list and id, and setUp binds the list to the spinner and preselects
 * the default. getValue reports the id of whatever is selected when it is called.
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

import com.quatetia.zonoa.Database.Models.Jobs;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.CustomDialogs.EasyDialog;

import java.util.ArrayList;

public class EditJobDialog extends EasyDialog {

	protected CardView dialogAccept;
	protected CardView dialogRefuse;
	protected TextView dialogAcceptText;
	protected TextView dialogRefuseText;

	private Spinner spinner;
	private ArrayList<Jobs> mJobsList;
	private int mDefaultJobId;

	private final static String jobListKey = "JOBS";
	private final static String defaultJobKey = "DEFAULT_JOB";

	public static EditJobDialog newInstance(String _title, String _message, String _acceptLabel, String _refuseLabel, ArrayList<Jobs> _jobsList, int _defaultJobId) {
		Bundle args = new Bundle();

		args.putString("EASY_DIALOG_TITLE", _title);
		args.putString("EASY_DIALOG_MESSAGE", _message);
		args.putString("EASY_DIALOG_ACCEPT", _acceptLabel);
		args.putString("EASY_DIALOG_DENY", _refuseLabel);
		args.putSerializable(jobListKey, _jobsList);
		// The default is an id; getDefaultJobIndex later turns it into a spinner position.
		args.putInt(defaultJobKey, _defaultJobId);

		EditJobDialog editDialog = new EditJobDialog();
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
		// Has to precede setUp, which gives mJobsList to the adapter and looks up the default id
		// in it.
		initFromBundleJob();
		setUp();
	}

	protected void initFromBundleJob() {
		Bundle bundle = getArguments();

		if (bundle != null)
			if (bundle.containsKey(jobListKey) && bundle.containsKey(defaultJobKey)) {
				mJobsList = (ArrayList<Jobs>) getArguments().getSerializable(jobListKey);
				mDefaultJobId = getArguments().getInt(defaultJobKey);
			}
	}

	protected void setUp() {
		dialogAcceptText.setText(mAcceptLabel);
		dialogRefuseText.setText(mRefuseLabel);

		// Each job is shown through its toString, in item_spinner_dark when closed and in the
		// platform dropdown row when open.
		ArrayAdapter<Jobs> jobsAdapter = new ArrayAdapter<Jobs>(getActivity(), R.layout.item_spinner_dark, mJobsList);
		jobsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(jobsAdapter);
		spinner.setSelection(getDefaultJobIndex());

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
	 * Walks the list for the first job whose id equals mDefaultJobId and returns its index, or 0
	 * if there is none. Example: ids [2, 5] with a default of 5 give 1, and a default of 8 gives
	 * 0.
	 */
	public int getDefaultJobIndex() {
		for (Jobs j : mJobsList) {
			if (j.getId() == mDefaultJobId)
				return mJobsList.indexOf(j);
		}
		return 0;
	}

	/**
	 * Gives back the selected job's id, not its index in the spinner.
	 */
	public int getValue() {
		Jobs j = (Jobs) spinner.getSelectedItem();
		return j.getId();
	}
}
