package com.quatetia.zonoa.Config;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quatetia.zonoa.BasicActivity;
import com.quatetia.zonoa.ConfigActivity;
import com.quatetia.zonoa.Database.Models.Modes;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.IconsManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the play modes held by ConfigActivity; picking one posts a SelectedModesEvent on the
 * default EventBus.
 */
public class ConfigModeFragment extends Fragment {

    private RecyclerView modeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_config_mode, container, false);

        modeList = (RecyclerView) rootView.findViewById(R.id.config_mode_list);

        setUp();

        return rootView;
    }

    private void setUp() {
        // The cast makes this fragment usable only inside ConfigActivity; any other host throws
        // ClassCastException here.
        ArrayList<Modes> modesListData = ((ConfigActivity) getActivity()).getModesList();

        // The activity is passed as the context because the click handler later casts it to
        // BasicActivity for the pop animation.
        ModesAdapter adapter = new ModesAdapter(modesListData, getActivity());

        modeList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        modeList.setAdapter(adapter);
    }

    /**
     * Holds the given list without copying it, so later changes to that list show only after the
     * adapter is notified.
     */
    public static class ModesAdapter extends RecyclerView.Adapter<ModesAdapter.MyViewHolder> {

        //  Tools
        private List<Modes> verticalList;
        private Context mContext;

        public ModesAdapter(List<Modes> verticalList, Context _context) {
            this.verticalList = verticalList;
            mContext = _context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_modes, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // getting the data of this position
            final Modes modes = verticalList.get(position);

            //Play mode name
            holder.modeName.setText(modes.getName());

            //  Mode description
            holder.modeDescr.setText(modes.getDescription());

            //  Mode icon
            Glide.with(mContext).load(IconsManager.getResId(modes.getSlug())).into(holder.modeIcon);

            //  Select mode
            holder.viewFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assumes the context is a BasicActivity, which holds while setUp passes the
                    // hosting ConfigActivity.
                    holder.viewFrame.startAnimation(((BasicActivity)mContext).getPopAnim());
                    // The mode captured at bind time is posted, so a recycled row always sends the
                    // item it currently shows.
                    EventBus.getDefault().post(new ConfigActivity.SelectedModesEvent(modes));
                }
            });
        }

        @Override
        public int getItemCount() {
            // return the size of your dataset
            return verticalList.size();
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class MyViewHolder extends RecyclerView.ViewHolder {

            //  The view root
            public final View viewFrame;

            //  The mode name and description
            public final TextView modeName, modeDescr;

            //  The mode icon
            public final ImageView modeIcon;

            public MyViewHolder(View view) {
                super(view);

                //  The view root
                viewFrame = view;

                //  The mode name
                modeName = (TextView) view.findViewById(R.id.list_item_mode_text);

                //  The mode description
                modeDescr = (TextView) view.findViewById(R.id.list_item_mode_descr);

                //  The mode icon
                modeIcon = (ImageView) view.findViewById(R.id.list_item_mode_icons);
            }

        }
    }
}
