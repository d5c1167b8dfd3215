/*
 * Shows the subjects supplied by the hosting SummariesActivity as a vertical list, each row with a
 * name and a yellow-tinted icon. onCreateView inflates the layout and finds the RecyclerView, then
 * setUp builds the nested SubjectsAdapter on it. Tapping a row animates it with the host's pop
 * animation and posts SelectedSubjectEvent on the default EventBus, leaving navigation to the
 * subscriber. The host must be a SummariesActivity that is also a BasicActivity, since both casts
 * are made without checks.
 */
package com.quatetia.zonoa.Summaries;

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
import com.quatetia.zonoa.Database.Tables.Subjects;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.SummariesActivity;
import com.quatetia.zonoa.Utils.IconsManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SubjectListFragment extends Fragment {
    private RecyclerView subjectsList;

    public SubjectListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_read_lessons_list, container, false);
        // Must be assigned before setUp runs, because setUp sets the layout manager and adapter on
        // it.
        subjectsList = (RecyclerView) rootView.findViewById(R.id.read_lessons_item_list);
        setUp();
        return rootView;
    }

    private void setUp() {
        // The cast throws ClassCastException if the fragment is attached to any other activity;
        // the activity itself is handed to the adapter as its context.
        SubjectsAdapter mAdapter = new SubjectsAdapter(((SummariesActivity) getActivity()).getSubjectsList(), getActivity());
        subjectsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        subjectsList.setAdapter(mAdapter);
    }

    /**
     * Static, so it keeps no reference to the enclosing fragment and depends only on the list and
     * context it receives.
     */
    public static class SubjectsAdapter extends RecyclerView.Adapter<SubjectsAdapter.MyViewHolder> {
        private Context mContext;
        private List<Subjects> verticalList;

        public SubjectsAdapter(List<Subjects> verticalList, Context _context) {
            this.verticalList = verticalList;
            this.mContext = _context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_subject, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return verticalList.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final Subjects subjects = verticalList.get(position);
            holder.subjName.setText(subjects.getName());
            // IconsManager turns the slug into a drawable resource id, falling back to a generic
            // icon for null or unknown slugs, and Glide loads that resource into the icon view.
            Glide.with(mContext).load(IconsManager.getResId(subjects.getSlug())).into(holder.subjIcon);
            // Re-applied on every bind so a recycled row always shows the same tint.
            holder.subjIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.yellow));
            holder.viewFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the activity's shared animation; mContext is the activity passed from
                    // setUp, so this cast holds only when that activity extends BasicActivity.
                    holder.viewFrame.startAnimation(((BasicActivity) mContext).getPopAnim());
                    EventBus.getDefault().post(new SummariesActivity.SelectedSubjectEvent(subjects));
                }
            });
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public final View viewFrame;
            public final TextView subjName;
            public final ImageView subjIcon;

            public MyViewHolder(View view) {
                super(view);
                viewFrame = view;
                subjName = (TextView) view.findViewById(R.id.list_item_subject_text);
                subjIcon = (ImageView) view.findViewById(R.id.list_item_subject_icon);
            }
        }
    }


}
