/*
 * Lists the prices of one subscription, received as a serialized Subscriptions in the fragment
 * arguments. onCreateView reads the arguments, then setUp titles the screen with the subscription
 * name, keeps only the prices in the host's preferences whose subscription id matches, and shows
 * them in a vertical RecyclerView. Tapping a row posts a SelectedPriceEvent for that price on the
 * default EventBus; this fragment does nothing further with it. The host must be a
 * BaseMenuActivity.
 */
package com.quatetia.zonoa.Subscribe;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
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
import com.quatetia.zonoa.Database.Models.Prices;
import com.quatetia.zonoa.Database.Models.Subscriptions;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.TypeWriterFontView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PricesFragment extends Fragment {
    private TypeWriterFontView fragmentTitle;
    private ImageView backBtn;
    private RecyclerView pricesRecyclerView;
    private Subscriptions mSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same layout and ids as PaymentFragment; only the adapter and the title differ.
        View rootView = inflater.inflate(R.layout.frag_subscriptions, container, false);

        pricesRecyclerView = (RecyclerView) rootView.findViewById(R.id.subscriptions_list);
        fragmentTitle = (TypeWriterFontView) rootView.findViewById(R.id.subscriptions_title);
        backBtn = (ImageView) rootView.findViewById(R.id.subscriptions_back);

        // bundleInit must run first; without SUBSCRIPTION_BUNDLE_KEY in the arguments
        // mSubscription stays null and setUp throws on getName.
        bundleInit();
        setUp();

        return rootView;
    }

    private void bundleInit() {
        Bundle bundle = getArguments();

        if(bundle != null && bundle.containsKey(BaseMenuActivity.SUBSCRIPTION_BUNDLE_KEY)) {
            mSubscription = (Subscriptions)bundle.getSerializable(BaseMenuActivity.SUBSCRIPTION_BUNDLE_KEY);
        }
    }

    private void setUp() {
        fragmentTitle.setCharacterDelay(getActivity().getResources().getInteger(R.integer.typewriter_title));
        fragmentTitle.animateText(mSubscription.getName());

        ArrayList<Prices> pricesList = feedPricesList(mSubscription.getId());
        PricesAdapter mAdapter = new PricesAdapter(pricesList, getActivity());
        pricesRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager verticalLayoutmanager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        pricesRecyclerView.setLayoutManager(verticalLayoutmanager);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtn.startAnimation(((BaseMenuActivity) getActivity()).getPopAnim());
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Keeps prices in their stored order. With stored prices for subscription ids 1, 2 and 1 and
     * subscriptionId 1, the result holds the first and third; with no match it is empty and the
     * list shows no rows.
     */
    private ArrayList<Prices> feedPricesList(int subscriptionId) {
        ArrayList<Prices> filteredPricesList = new ArrayList<>();

        for (Prices price : ((BaseMenuActivity)getActivity()).getPrefs().getPrices()) {
            if(price.getSubscriptionId() == subscriptionId) {

                filteredPricesList.add(price);
            }
        }

        return filteredPricesList;
    }

    /**
     * Its popAnim is loaded once per adapter and shared by all rows, as in the payment adapter.
     */
    public class PricesAdapter extends RecyclerView.Adapter<PricesAdapter.MyViewHolder> {
        private List<Prices> verticalList;
        public Animation popAnim;

        public PricesAdapter(List<Prices> verticalList, Context _context) {
            this.verticalList = verticalList;
            popAnim = AnimationUtils.loadAnimation(_context, R.anim.anim_btn_click);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_price, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return verticalList.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Duration and amount come from the same display getters ConfirmSubscriptionFragment
            // uses to build its hint.
            final Prices price = verticalList.get(position);
            holder.priceDuration.setText(price.getDisplayDuration());
            holder.priceAmount.setText(price.getDisplayAmount());

            // Set again on every bind since holders are recycled, so the posted event carries the
            // price now shown in this row.
            holder.itemFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.itemFrame.startAnimation(popAnim);
                    // The event carries the whole Prices object, so its receiver gets both the
                    // duration and the amount that were picked.
                    EventBus.getDefault().post(new BaseMenuActivity.SelectedPriceEvent(price));
                }
            });
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public View itemFrame;

            public TextView priceDuration;
            public TextView priceAmount;

            /**
             * Row views are looked up once per holder, and itemFrame is the row's root view, which
             * takes the click.
             */
            public MyViewHolder(View view) {
                super(view);
                this.itemFrame = view;
                priceDuration = (TextView) view.findViewById(R.id.item_price_duration);
                priceAmount = (TextView) view.findViewById(R.id.item_price_amount);
            }
        }
    }
}
