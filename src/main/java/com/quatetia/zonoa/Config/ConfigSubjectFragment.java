/*
 * Shows the subjects supplied by the hosting ConfigActivity as a vertical list, and turns a tap on
 * a row into a ConfigActivity.SelectedSubjectEvent posted on the default EventBus. onCreateView
 * inflates the layout and finds the RecyclerView before calling setUp, which takes the list from
 * the activity and attaches the adapter. The adapter keeps the list reference it was given, so
 * each row shows whatever that list holds at bind time. The fragment does not act on the selection
 * itself; whichever subscriber receives the event decides what happens.
 */
package com.quatetia.zonoa.Config;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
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
import com.quatetia.zonoa.Database.Tables.Subjects;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.IconsManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConfigSubjectFragment extends Fragment {

    /**
     * Assigned in onCreateView before setUp runs, because setUp dereferences it.
     */
    private RecyclerView subjectsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_config_subject, container, false);

        subjectsList = (RecyclerView) rootView.findViewById(R.id.config_subject_list);

        setUp();

        return rootView;
    }

    private void setUp() {
        // The cast requires the host to be a ConfigActivity; attached to any other activity, this
        // throws ClassCastException.
        ArrayList<Subjects> subjectListData = ((ConfigActivity) getActivity()).getSubjectsList();

        SubjectsAdapter mAdapter = new SubjectsAdapter(subjectListData, getActivity());

        // Vertical and not reversed, so rows appear top to bottom in the order of subjectListData.
        subjectsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        subjectsList.setAdapter(mAdapter);
    }

    /**
     * Static, so it holds no reference to the fragment and works only from the list and Context
     * passed to its constructor.
     */
    public static class SubjectsAdapter extends RecyclerView.Adapter<SubjectsAdapter.MyViewHolder> {

        //  Tools
        private List<Subjects> verticalList;
        private Context mContext;

        public SubjectsAdapter(List<Subjects> verticalList, Context _context) {
            this.verticalList = verticalList;
            // The Context must be a BasicActivity, because the click listener casts it to get the
            // pop animation; Glide and ContextCompat also use it.
            mContext = _context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_subject, parent, false);

            // Inflation and view lookups happen once per holder here, not on every bind.
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // getting the data of this position
            final Subjects subjects = verticalList.get(position);

            //  Subject name
            String subjectName = subjects.getName();
            // Name and icon are reset on every bind, so a recycled holder never keeps the previous
            // subject's content.
            holder.subjName.setText(subjectName);

            //  Icon
            Glide.with(mContext).load(IconsManager.getResId(subjects.getSlug())).into(holder.subjIcon);
            // Every icon gets the same yellow tint whatever the subject is.
            holder.subjIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.yellow));

            //  Select subject
            holder.viewFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The animation starts first, and the event is posted right after it without
                    // waiting for it to finish.
                    holder.viewFrame.startAnimation(((BasicActivity)mContext).getPopAnim());
                    // The event carries the Subjects captured at bind time; rebinding a recycled
                    // holder installs a new listener with the new subject.
                    EventBus.getDefault().post(new ConfigActivity.SelectedSubjectEvent(subjects));
                }
            });
        }

        /**
         * An empty list shows no rows; the count follows the list's current size.
         */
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

            //  The subject name
            public final TextView subjName;

            //  The Subj icon
            public final ImageView subjIcon;

            /**
             * Lookups use the ids from item_subject; a missing id would leave a field null and
             * make the bind fail.
             */
            public MyViewHolder(View view) {
                super(view);

                //  The view root
                viewFrame = view;

                //  The subject name
                subjName = (TextView) view.findViewById(R.id.list_item_subject_text);

                //  The Subj icon
                subjIcon = (ImageView) view.findViewById(R.id.list_item_subject_icon);
            }

        }
    }
}
