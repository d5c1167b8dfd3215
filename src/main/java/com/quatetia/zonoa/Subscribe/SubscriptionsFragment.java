/*
 * Lists the subscriptions offered to the logged-in user's type and reports which one is tapped.
 * feedSubscriptionsList turns the user's type name into a type id using the user types stored in
 * prefs, then keeps only the stored subscriptions with that id. The inner adapter shows each
 * entry's name and description and, on tap, posts SelectedSubscriptionEvent with that
 * Subscriptions object on the default EventBus for the activity to handle.
 */
package com.quatetia.zonoa.Subscribe;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatetia.zonoa.BaseMenuActivity;
import com.quatetia.zonoa.Database.Models.Subscriptions;
import com.quatetia.zonoa.Database.Models.UserTypes;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.TypeWriterFontView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SubscriptionsFragment extends Fragment {

    private RecyclerView subscriptionsRecyclerView;
    private TypeWriterFontView fragmentTitle;
    private ImageView backBtn;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.frag_subscriptions, container, false);
        subscriptionsRecyclerView = (RecyclerView) v.findViewById(R.id.subscriptions_list);
        fragmentTitle = (TypeWriterFontView) v.findViewById(R.id.subscriptions_title);
        backBtn = (ImageView) v.findViewById(R.id.subscriptions_back);
        setUp();
        return v;
    }

    private void setUp(){

        // set the animation of the fragment title
        fragmentTitle.setCharacterDelay(getActivity().getResources().getInteger(R.integer.typewriter_title));
        fragmentTitle.animateText("ABONNEMENTS");

        // initialize the subscription list
        ArrayList<Subscriptions> mSubscriptionsList = feedSubscriptionsList();

        // pass it to the adapter
        SubscriptionsAdapter mAdapter = new SubscriptionsAdapter(mSubscriptionsList, getActivity());

        // set the adapter to the RecyclerView
        subscriptionsRecyclerView.setAdapter(mAdapter);

        // initialize layout manager
        LinearLayoutManager verticalLayoutmanager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // set the layout manager to the RecyclerView
        subscriptionsRecyclerView.setLayoutManager(verticalLayoutmanager);


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtn.startAnimation(((BaseMenuActivity)getActivity()).getPopAnim());
                getActivity().onBackPressed();
            }
        });
    }

    private ArrayList<Subscriptions> feedSubscriptionsList(){

        // get the user's slug name
        String usertypeSlug = ((BaseMenuActivity)getActivity()).getPrefs().getUser().getUserInfos().getUserType();

        // get the corresponding ID given the user's slug name
        int usertypeId = -1;
        // The loop does not break, so if several types share the name the last one wins; e.g. slug
        // "pro" with types (1,"basic"),(2,"pro") gives id 2. With no match the id stays -1.
        for (UserTypes userType : ((BaseMenuActivity)getActivity()).getPrefs().getUserTypes()) {
            // Called on the stored type's name, so a user whose type is null simply matches
            // nothing.
            if(userType.getName().equals(usertypeSlug))
                usertypeId = userType.getId();
        }

        // fill in the array list
        ArrayList<Subscriptions> filteredSubscriptions = new ArrayList<Subscriptions>();
        for (Subscriptions subscription : ((BaseMenuActivity)getActivity()).getPrefs().getSubscriptions()) {
            // With the -1 sentinel, only subscriptions whose usertype id is -1 pass, which leaves
            // the list empty unless such entries exist. Kept entries stay in their stored order.
            if (subscription.getUsertypeId() == usertypeId)
                filteredSubscriptions.add(subscription);
        }
        return filteredSubscriptions;
    }

    public class SubscriptionsAdapter extends RecyclerView.Adapter<SubscriptionsAdapter.MyViewHolder> {
        /**
         * Holds the given list itself, not a copy, so getItemCount and binding reflect that list's
         * contents.
         */
        private List<Subscriptions> verticalList;
        public Animation popAnim;

        public SubscriptionsAdapter(List<Subscriptions> verticalList, Context _context) {
            this.verticalList = verticalList;
            // Loaded once per adapter and shared by every row rather than reloaded on each tap.
            popAnim = AnimationUtils.loadAnimation(_context, R.anim.anim_btn_click);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_subscription, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return verticalList.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Declared final so the click listener captures it; each bind replaces the listener,
            // so a recycled row always posts the item now shown.
            final Subscriptions subscription = verticalList.get(position);
            holder.subscriptionName.setText(subscription.getName());
            holder.subscriptionDescription.setText(subscription.getDescription());

            holder.itemFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.itemFrame.startAnimation(popAnim);
                    EventBus.getDefault().post(new BaseMenuActivity.SelectedSubscriptionEvent(subscription));
                }
            });

        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public View itemFrame;
            public TextView subscriptionName;
            public TextView subscriptionDescription;

            public MyViewHolder(View view) {
                super(view);
                // The whole row view is the click target, so a tap anywhere on the row selects the
                // subscription.
                itemFrame = view;
                subscriptionName = (TextView) view.findViewById(R.id.item_subscription_name);
                subscriptionDescription = (TextView) view.findViewById(R.id.item_subscription_description);
            }
        }
    }
}
