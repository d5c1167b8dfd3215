/*
 * Lists the payment methods for one price chosen earlier, received as a serialized Prices in the
 * fragment arguments. onCreateView reads the arguments, then setUp titles the screen with the
 * price's duration and fills a vertical RecyclerView with a fixed list of two methods. Tapping a
 * row posts an event on the default EventBus: TMONEY posts TmoneySelectedEvent, which this same
 * fragment handles by opening PaymentInfoDialog, and any other method posts SelectedPaymentEvent
 * with the method and the stored price.
 */
package com.quatetia.zonoa.Subscribe;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quatetia.zonoa.BaseMenuActivity;
import com.quatetia.zonoa.Database.Models.PaymentTypes;
import com.quatetia.zonoa.Database.Models.Prices;
import com.quatetia.zonoa.EventFragment;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.TypeWriterFontView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PaymentFragment extends EventFragment {
    private TypeWriterFontView fragmentTitle;
    private ImageView backBtn;
    private RecyclerView paymentTypesRecyclerView;
    private Prices mPrice;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and view ids are the ones PricesFragment also uses, so both screens share one
        // list design.
        View rootView = inflater.inflate(R.layout.frag_subscriptions, container, false);

        paymentTypesRecyclerView = (RecyclerView) rootView.findViewById(R.id.subscriptions_list);
        fragmentTitle = (TypeWriterFontView) rootView.findViewById(R.id.subscriptions_title);
        backBtn = (ImageView) rootView.findViewById(R.id.subscriptions_back);

        // bundleInit must run before setUp, which reads mPrice; if the arguments lack
        // PRICE_BUNDLE_KEY, mPrice stays null and the getDisplayDuration call in setUp throws a
        // NullPointerException.
        bundleInit();
        setUp();

        return rootView;
    }

    private void bundleInit() {
        Bundle bundle = getArguments();

        if(bundle != null && bundle.containsKey(BaseMenuActivity.PRICE_BUNDLE_KEY)) {
            mPrice = (Prices)bundle.getSerializable(BaseMenuActivity.PRICE_BUNDLE_KEY);
        }
    }

    private void setUp() {
        fragmentTitle.setCharacterDelay(getActivity().getResources().getInteger(R.integer.typewriter_title));
        fragmentTitle.animateText(mPrice.getDisplayDuration());
        ArrayList<PaymentTypes> paymentTypesList = feedPaymentTypes();
        PaymentTypesAdapter mAdapter = new PaymentTypesAdapter(paymentTypesList, getActivity());
        paymentTypesRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager verticalLayoutmanager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        paymentTypesRecyclerView.setLayoutManager(verticalLayoutmanager);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtn.startAnimation(((BaseMenuActivity) getActivity()).getPopAnim());
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * The list is built in code, not read from preferences, and always holds FLOOZ then TMONEY in
     * that order; these name strings are what the adapter's click handler compares against.
     */
    private ArrayList<PaymentTypes> feedPaymentTypes() {
        ArrayList<PaymentTypes> paymentTypesArrayList = new ArrayList<>();
        PaymentTypes flooz = new PaymentTypes("FLOOZ", R.drawable.logo_flooz);
        PaymentTypes tmoney = new PaymentTypes("TMONEY", R.drawable.logo_tmoney);
        paymentTypesArrayList.add(flooz);
        paymentTypesArrayList.add(tmoney);

        return paymentTypesArrayList;
    }

    /**
     * Declared as an inner class so its click handler can read the enclosing fragment's mPrice
     * when posting SelectedPaymentEvent.
     */
    public class PaymentTypesAdapter extends RecyclerView.Adapter<PaymentTypesAdapter.MyViewHolder> {
        private List<PaymentTypes> verticalList;
        public Animation popAnim;
        private Context mContext;

        public PaymentTypesAdapter(List<PaymentTypes> verticalList, Context _context) {
            this.verticalList = verticalList;
            // The click animation is loaded once per adapter and shared by every row.
            popAnim = AnimationUtils.loadAnimation(_context, R.anim.anim_btn_click);
            mContext = _context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_payment_type, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return verticalList.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final PaymentTypes paymentType = verticalList.get(position);
            holder.paymentTypeName.setText(paymentType.getName());
            // Glide loads the drawable resource id stored in the PaymentTypes and scales it with
            // fitCenter into the row image.
            Glide.with(mContext).load(paymentType.getImageResId()).fitCenter().into(holder.paymentTypeImage);

            // The listener is set again on each bind because holders are recycled, so it always
            // captures the payment type now bound to that row.
            holder.itemFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.itemFrame.startAnimation(popAnim);

                    // Only the exact name TMONEY takes this branch; FLOOZ, or any other name,
                    // falls through to SelectedPaymentEvent.
                    if(paymentType.getName().equals("TMONEY")) {
                        EventBus.getDefault().post(new TmoneySelectedEvent());
                    } else {
                        EventBus.getDefault().post(new BaseMenuActivity.SelectedPaymentEvent(paymentType, mPrice));
                    }
                }
            });
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public View itemFrame;

            public TextView paymentTypeName;
            public ImageView paymentTypeImage;

            public MyViewHolder(View view) {
                super(view);
                this.itemFrame = view;
                paymentTypeName = (TextView) view.findViewById(R.id.item_payment_name);
                paymentTypeImage = (ImageView) view.findViewById(R.id.item_payment_image);
            }
        }
    }

    /**
     * Receives the event only while this fragment is registered on the default EventBus; the
     * dialog is shown through the activity's fragment manager with no tag.
     */
    @Subscribe
    public void showPaymentInfoDialog(TmoneySelectedEvent _event) {
        PaymentInfoDialog dialog = new PaymentInfoDialog();
        dialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * An empty marker type: its class alone routes the event to showPaymentInfoDialog.
     */
    public static class TmoneySelectedEvent {}
}
