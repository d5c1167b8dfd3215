/*
 * Shows one subscription's name, description and end date in a dialog with a single close button.
 * newInstance stores the Subscriptions object and an end-date string in the fragment arguments.
 * onViewCreated binds the views, initFromBundle copies the arguments into mSubscription and
 * mEndDate, and setUp writes them into the text views. initFromBundle has to run before setUp,
 * because setUp reads both fields.
 */
package com.quatetia.zonoa.Profile;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetia.zonoa.Database.Models.Subscriptions;
import com.quatetia.zonoa.R;

public class SubscriptionDialog extends DialogFragment
{
    public static final String SUBSCRIPTION_KEY = "subscription_key";
    public static final String SUBSCRIPTION_END_DATE_KEY = "subscription_end_date_key";

    protected Subscriptions mSubscription;
    protected String mEndDate;

    protected CardView closeBtn;
    protected TextView subscriptionName;
    protected TextView subscriptionDetails;
    protected TextView subscriptionTime;

    public static SubscriptionDialog newInstance(Subscriptions _subscription, String _endDate) {

        SubscriptionDialog subscriptionDialog = new SubscriptionDialog();
        Bundle args = new Bundle();

        // putSerializable requires Subscriptions to be Serializable; initFromBundle reads the
        // object back under the same key and casts it.
        args.putSerializable(SUBSCRIPTION_KEY, _subscription);
        args.putString(SUBSCRIPTION_END_DATE_KEY, _endDate);

        subscriptionDialog.setArguments(args);

        return subscriptionDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_subscripton, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeBtn = (CardView) view.findViewById(R.id.dialog_subscription_close);
        subscriptionName = (TextView) view.findViewById(R.id.dialog_subscription_name);
        subscriptionDetails = (TextView) view.findViewById(R.id.dialog_subscription_description);
        subscriptionTime = (TextView) view.findViewById(R.id.dialog_subscription_time);

        initFromBundle();
        setUp();

    }

    protected void initFromBundle()
    {
        final Bundle bundle = getArguments();
        if(bundle != null)
        {
            // The fields are filled only when both keys are present; if either key is missing,
            // both fields keep their current values.
            if(bundle.containsKey(SUBSCRIPTION_KEY) && bundle.containsKey(SUBSCRIPTION_END_DATE_KEY))
            {
                mSubscription = (Subscriptions) getArguments().getSerializable(SUBSCRIPTION_KEY);
                mEndDate = getArguments().getString(SUBSCRIPTION_END_DATE_KEY);
            }
        }else {
            Toast.makeText(getActivity(), "Echec : abonnement introuvable.", Toast.LENGTH_SHORT).show();
            getDialog().dismiss();
        }
    }

    protected void setUp(){

        // FEATURE_NO_TITLE removes the dialog's title bar; getWindow can return null, which is why
        // it is checked first.
        if(getDialog().getWindow() != null)
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        subscriptionName.setText(mSubscription.getName());
        subscriptionDetails.setText(mSubscription.getDescription());

        // The end date is appended as-is after a fixed French prefix, so the caller's string
        // appears exactly as passed, with no parsing or formatting.
        String displayDate = "Fin de l'abonnement : ";
        displayDate = displayDate.concat(mEndDate);

        subscriptionTime.setText(displayDate);
        // Tapping close only dismisses the dialog; nothing is reported back to the caller.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

    }

}
