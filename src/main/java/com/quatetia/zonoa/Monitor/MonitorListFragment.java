/*
 * Shows the user's invitations in a vertical list and lets them pick one that has been accepted.
 * The list arrives as a JSON string in the fragment arguments; bundleInit decodes it with Gson and
 * setUp hands it to MonitorListAdapter. Tapping an accepted row posts a
 * SelectedInvitationItemEvent on the default EventBus. onInvitationItemSelected receives it and
 * opens a confirm dialog, and confirming posts MonitorActivity.SelectedInvitationEvent with the
 * same invitation. Rows in any other state only show a toast.
 */
package com.quatetia.zonoa.Monitor;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatetia.zonoa.EventFragment;
import com.quatetia.zonoa.MonitorActivity;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.CustomDialogs.ConfirmDialog;
import com.quatetia.zonoa.Utils.CustomDialogs.EasyDialogInterface;
import com.quatetia.zonoa.network.ServerResponses.GetInvitationsResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MonitorListFragment extends EventFragment {

	private RecyclerView	invitationsListView;
	/**
	 * Filled only by bundleInit; it stays null when the arguments lack the invitations key.
	 */
	private ArrayList<GetInvitationsResponse.Invitations>	mInvitationsList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_monitor_list, container, false);

		invitationsListView = (RecyclerView) rootView.findViewById(R.id.monitor_list);

		// Order matters: setUp passes mInvitationsList to the adapter, so the list must be decoded
		// first.
		bundleInit();
		setUp();

		return rootView;
	}

	private void bundleInit() {
		Bundle bundle = getArguments();

		if (bundle != null)
			if (bundle.containsKey(MonitorActivity.INVITATIONS_BUNDLE_KEY)) {
				// The JSON text is read back through getSerializable and cast, so the value stored
				// under this key must be a String.
				String jsonInvitations = (String) bundle.getSerializable(MonitorActivity.INVITATIONS_BUNDLE_KEY);
				// The anonymous TypeToken subclass keeps the generic element type at run time,
				// which Gson needs in order to build Invitations objects rather than generic maps.
				mInvitationsList = new Gson().fromJson(jsonInvitations, new TypeToken<ArrayList<GetInvitationsResponse.Invitations>>() {}.getType());
			}
	}

	private void setUp() {
		MonitorListAdapter adapter = new MonitorListAdapter(mInvitationsList, getActivity());
		invitationsListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		invitationsListView.setAdapter(adapter);
	}

	private void showConfirmDialog(final GetInvitationsResponse.Invitations _invitation) {

		final ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Info", "Suivre " + _invitation.getFullName() + " ?", "Oui", "Annuler");
		confirmDialog.setInterface(new EasyDialogInterface() {
			@Override
			public void accept() {
				// The event is posted before the dialog is dismissed; deny only dismisses and
				// posts nothing.
				EventBus.getDefault().post(new MonitorActivity.SelectedInvitationEvent(_invitation));
				confirmDialog.getDialog().dismiss();
			}

			@Override
			public void deny() {
				confirmDialog.getDialog().dismiss();
			}
		});
		confirmDialog.show(getActivity().getSupportFragmentManager(), null);
	}

	/**
	 * Receives the events posted by the adapter's row clicks, and only rows whose getConfirmed is
	 * 1 post them.
	 */
	@Subscribe
	public void onInvitationItemSelected(MonitorListAdapter.SelectedInvitationItemEvent _selectedInvitationItemEvent) {
		showConfirmDialog(_selectedInvitationItemEvent.getInvitations());
	}

	/**
	 * Binds each invitation to an item_monitor row and colors its status text by getConfirmed: 0
	 * is pending (red), 1 is accepted (green), and any other value is an error (red).
	 */
	public static class MonitorListAdapter extends RecyclerView.Adapter<MonitorListAdapter.MyViewHolder> {

		private List<GetInvitationsResponse.Invitations> verticalList;
		private Context mContext;
		/**
		 * Loaded once in the constructor and shared by the click on every row.
		 */
		private Animation popAnim;

		public MonitorListAdapter(List<GetInvitationsResponse.Invitations> verticalList, Context _context) {
			this.verticalList = verticalList; mContext = _context;
			popAnim = AnimationUtils.loadAnimation(_context, R.anim.anim_btn_click);
		}

		/**
		 * Carries the tapped invitation from a row click to whatever subscribes on the EventBus.
		 */
		public static class SelectedInvitationItemEvent {
			private GetInvitationsResponse.Invitations mInvitations;
			public SelectedInvitationItemEvent(GetInvitationsResponse.Invitations _invitations) { mInvitations = _invitations; }
			public GetInvitationsResponse.Invitations getInvitations() { return mInvitations; }
		}

		public class MyViewHolder extends RecyclerView.ViewHolder {
			public final TextView		studentName;
			public final TextView		studentConfirmation;
			public final ImageView	studentPicture;
			public final View			viewFrame;

			public MyViewHolder(View view) {
				super(view);
				viewFrame = view;
				studentName = (TextView) view.findViewById(R.id.item_monitor_username);
				studentConfirmation = (TextView) view.findViewById(R.id.item_monitor_confirmed);
				studentPicture = (ImageView) view.findViewById(R.id.item_monitor_picture);
			}
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View itemView = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.item_monitor, parent, false);


			return new MyViewHolder(itemView);
		}

		@Override
		public int getItemCount() {
			// Returns the size of the list given to the constructor, so that list must not be
			// null.
			return verticalList.size();
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, int position) {
			final GetInvitationsResponse.Invitations invitation = verticalList.get(position);
			holder.studentName.setText(invitation.getFullName());
			switch (invitation.getConfirmed()) {
				case 0:
					holder.studentConfirmation.setText("Invitation pas encore acceptée.");
					holder.studentConfirmation.setTextColor(mContext.getResources().getColor(R.color.red));
					break;
				case 1:
					holder.studentConfirmation.setText("Invitation acceptée.");
					holder.studentConfirmation.setTextColor(mContext.getResources().getColor(R.color.green));
					break;
				default:
					holder.studentConfirmation.setText("Erreur, veuillez renvoyer une invitation.");
					holder.studentConfirmation.setTextColor(mContext.getResources().getColor(R.color.red));
					break;
			}

			// A new listener is set on every bind so that it captures the invitation now at this
			// position, since holders are reused for other rows.
			holder.viewFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.viewFrame.startAnimation(popAnim);
					// Rechecks the status on click with the same three cases as above; only status
					// 1 leads on to the confirm dialog.
					switch (invitation.getConfirmed()) {
						case 0:
							Toast.makeText(mContext, invitation.getFullName() + " n'a pas encore accepté votre invitation.", Toast.LENGTH_SHORT).show();
							break;
						case 1:
							EventBus.getDefault().post(new SelectedInvitationItemEvent(invitation));
							break;
						default:
							// The error toast names the student's username, while the other
							// messages use the full name.
							Toast.makeText(mContext, "Erreur, veuillez renvoyer une invitation à " + invitation.getStudent().getUserInfos().getUsername(), Toast.LENGTH_SHORT).show();
							break;
					}
				}
			});
		}

	}
}
