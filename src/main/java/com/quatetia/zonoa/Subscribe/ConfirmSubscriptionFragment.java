/*
 * Lets the user confirm or drop the pending subscription request kept in the host's preferences.
 * setUp wires the buttons and, when a request exists, fills the hint with computeMessage.
 * Confirming posts a ConfirmSubscriptionEvent carrying the request's slug on the default EventBus
 * and leaves the rest to whoever handles it. Deleting goes through a ConfirmDialog whose accept
 * path clears the request and leaves the screen. The host must be a BaseMenuActivity.
 */
package com.quatetia.zonoa.Subscribe;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetia.zonoa.BaseMenuActivity;
import com.quatetia.zonoa.Database.Models.Prices;
import com.quatetia.zonoa.Database.Models.Subscriptions;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.CustomDialogs.ConfirmDialog;
import com.quatetia.zonoa.Utils.CustomDialogs.EasyDialogInterface;
import com.quatetia.zonoa.Utils.TypeWriterFontView;

import org.greenrobot.eventbus.EventBus;

public class ConfirmSubscriptionFragment extends Fragment {
    private TypeWriterFontView fragmentTitle;
    private ImageView backBtn;
    private CardView confirmBtn;
    private CardView deleteBtn;
    private TextView hintText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_subscribe_confirm, container, false);

        fragmentTitle = (TypeWriterFontView) rootView.findViewById(R.id.subscribe_confirm_title);
        backBtn = (ImageView) rootView.findViewById(R.id.subscribe_confirm_back);
        confirmBtn = (CardView) rootView.findViewById(R.id.subscribe_confirm_confirm);
        deleteBtn = (CardView) rootView.findViewById(R.id.subscribe_confirm_delete);
        hintText = (TextView) rootView.findViewById(R.id.subscribe_confirm_hint);

        setUp();

        return rootView;
    }

    private void setUp() {
        fragmentTitle.setCharacterDelay(getActivity().getResources().getInteger(R.integer.typewriter_title));
        fragmentTitle.animateText("CONFIRMATION");

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtn.startAnimation(((BaseMenuActivity)getActivity()).getPopAnim());
                getActivity().onBackPressed();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBtn.startAnimation(((BaseMenuActivity)getActivity()).getPopAnim());

                // The pending request is read again on every click rather than cached, so a
                // request removed since the view was built is reported by toast instead of being
                // posted.
                if(((BaseMenuActivity) getActivity()).getPrefs().getPendingSubscription() == null) {
                    Toast.makeText(getActivity(), "Aucune demande d'abonnement en attente.", Toast.LENGTH_LONG).show();
                } else {
                    EventBus.getDefault().post(new BaseMenuActivity.ConfirmSubscriptionEvent(((BaseMenuActivity) getActivity()).getPrefs().getPendingSubscription().getSlug()));
                }
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBtn.startAnimation(((BaseMenuActivity)getActivity()).getPopAnim());

                // Same null check as confirm: with no request the dialog is never shown.
                if(((BaseMenuActivity) getActivity()).getPrefs().getPendingSubscription() == null) {
                    Toast.makeText(getActivity(), "Aucune demande d'abonnement en attente.", Toast.LENGTH_LONG).show();
                } else {
                    showConfirmDeleteDialog();
                }
            }
        });

        // Without a pending request the hint keeps whatever text the layout defines;
        // computeMessage is only called past this check because it dereferences the request
        // without a null test.
        if(((BaseMenuActivity) getActivity()).getPrefs().getPendingSubscription() != null) {
            hintText.setText(computeMessage());
        }
    }

    private void showConfirmDeleteDialog() {
        final ConfirmDialog confirmDialog = ConfirmDialog.newInstance("", "Supprimer?", "Oui", "Modifier");

        confirmDialog.setInterface(new EasyDialogInterface() {
            @Override
            public void accept() {
                // Accept clears the request first, shows the toast while getActivity() is still
                // the host, then pops the back stack and finally closes the dialog; deny only
                // closes it and leaves the request in place.
                deletePendingSubscription();
                Toast.makeText(getActivity(), "Demande d'abonnement supprimée.", Toast.LENGTH_LONG).show();
                getActivity().onBackPressed();
                confirmDialog.close();
            }

            @Override
            public void deny() {
                confirmDialog.close();
            }
        });

        confirmDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Storing null is what the null checks in setUp treat as no pending request.
     */
    private void deletePendingSubscription() {
        ((BaseMenuActivity) getActivity()).getPrefs().setPendingSubscription(null);
    }

    /**
     * Builds the French hint from three parts of the pending request. For a subscription named
     * Premium, a price displayed as 1 mois and 5000 F, and user user1, the result is "Premium pour
     * une durée de 1 mois (5000 F) pour user1". Requires a non-null pending request.
     */
    private String computeMessage() {
        Subscriptions subscription = ((BaseMenuActivity) getActivity()).getPrefs().getPendingSubscription().getSubscription();
        Prices price = ((BaseMenuActivity) getActivity()).getPrefs().getPendingSubscription().getPrice();
        String userName = ((BaseMenuActivity) getActivity()).getPrefs().getPendingSubscription().getUserUsername();

        String hint = subscription.getName().concat(" pour une durée de ");
        hint = hint.concat(price.getDisplayDuration()).concat(" (");
        hint = hint.concat(price.getDisplayAmount()).concat(") pour ").concat(userName);

        return hint;

    }
}
