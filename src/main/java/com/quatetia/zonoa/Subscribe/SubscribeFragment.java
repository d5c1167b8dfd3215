/*
 * Shows the subscription menu, with buttons to subscribe the logged-in user, subscribe another
 * user by name, or confirm a pending request. The first two paths merge a username into the
 * PendingSubscription kept in the activity's prefs, save it, then post
 * ShowSubscriptionsFragmentEvent on the default EventBus so the activity can open the
 * subscriptions list. The confirm path reads that same stored object and posts
 * ShowConfirmSubscriptionFragmentEvent only if it reports itself confirmable. The host activity is
 * cast to both BaseMenuActivity and BasicActivity, so it must be both for any button to work.
 */
package com.quatetia.zonoa.Subscribe;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.quatetia.zonoa.BaseMenuActivity;
import com.quatetia.zonoa.BasicActivity;
import com.quatetia.zonoa.Database.Models.PendingSubscription;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.CustomDialogs.EasyDialogInterface;
import com.quatetia.zonoa.Utils.TypeWriterFontView;

import org.greenrobot.eventbus.EventBus;

public class SubscribeFragment extends Fragment {

    private TypeWriterFontView fragmentTitle;
    private ImageView backBtn;
    private CardView subscribeBtn;
    private CardView subscribeUserBtn;
    private CardView subscribeConfirmBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.frag_subscribe, container, false);
        fragmentTitle = (TypeWriterFontView) v.findViewById(R.id.subscribe_title);
        backBtn = (ImageView) v.findViewById(R.id.subscribe_back);
        subscribeBtn = (CardView) v.findViewById(R.id.subscribe);
        subscribeUserBtn = (CardView) v.findViewById(R.id.subscribe_user);
        subscribeConfirmBtn = (CardView) v.findViewById(R.id.subscribe_confirm);
        // Runs only after every view field is assigned, since setUp dereferences all of them.
        setUp();
        return v;
    }

    private void setUp(){

        // set the animation of the fragment title
        fragmentTitle.setCharacterDelay(getActivity().getResources().getInteger(R.integer.typewriter_title));
        fragmentTitle.animateText("ABONNEMENT");

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtn.startAnimation(((BaseMenuActivity)getActivity()).getPopAnim());
                getActivity().onBackPressed();
            }
        });

        subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeBtn.startAnimation(((BaseMenuActivity)getActivity()).getPopAnim());

                // get the potentially untouched pending subscription
                PendingSubscription currentPendingSubscription = ((BasicActivity)getActivity()).getPrefs().getPendingSubscription();
                if(currentPendingSubscription == null)
                    currentPendingSubscription = new PendingSubscription();

                // set the username attribute
                currentPendingSubscription.setUserUsername(((BasicActivity)getActivity()).getPrefs().getUser().getUserInfos().getUsername());

                // update the local value
                ((BasicActivity)getActivity()).getPrefs().setPendingSubscription(currentPendingSubscription);

                EventBus.getDefault().post(new BaseMenuActivity.ShowSubscriptionsFragmentEvent());
            }
        });

        subscribeUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeUserBtn.startAnimation(((BaseMenuActivity)getActivity()).getPopAnim());
                showSubscribeUserDialog();
            }
        });

        subscribeConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeConfirmBtn.startAnimation(((BaseMenuActivity)getActivity()).getPopAnim());

                // get the current pending subscription from the preferences
                PendingSubscription pendingSubscription = ((BaseMenuActivity)getActivity()).getPrefs().getPendingSubscription();
                // A missing request and a non-confirmable one give the same toast, so the user
                // cannot tell the two cases apart.
                if(pendingSubscription != null){

                    if(pendingSubscription.isConfirmable()){
                        EventBus.getDefault().post(new BaseMenuActivity.ShowConfirmSubscriptionFragmentEvent());

                    }else {
                        Toast.makeText(getActivity(),"Aucune demande d'abonnement en attente.", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(getActivity(),"Aucune demande d'abonnement en attente.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showSubscribeUserDialog(){
        // The message is empty because the dialog's layout supplies the text field in its place;
        // title and button labels go through the factory.
        final SubscribeUserDialog subscribeUserDialog = SubscribeUserDialog.newInstance("Abonner", "","VALIDER","ANNULER");

        subscribeUserDialog.setInterface(new EasyDialogInterface() {
            @Override
            public void accept() {

                // get the potentially untouched pending subscription
                PendingSubscription currentPendingSubscription = ((BasicActivity)getActivity()).getPrefs().getPendingSubscription();
                if(currentPendingSubscription == null)
                    currentPendingSubscription = new PendingSubscription();

                // set the username attribute
                currentPendingSubscription.setUserUsername(subscribeUserDialog.getValue());

                // update the local value
                ((BasicActivity)getActivity()).getPrefs().setPendingSubscription(currentPendingSubscription);

                EventBus.getDefault().post(new BaseMenuActivity.ShowSubscriptionsFragmentEvent());
                // The dialog is closed only after the prefs are saved and the event is posted.
                subscribeUserDialog.close();
            }

            @Override
            public void deny() {

                // Refusing closes the dialog without touching the stored pending subscription.
                subscribeUserDialog.close();
            }
        });

        // Shown through the activity's fragment manager with no tag, so the dialog cannot later be
        // looked up by tag.
        subscribeUserDialog.show(getActivity().getSupportFragmentManager(), null);
    }
}
