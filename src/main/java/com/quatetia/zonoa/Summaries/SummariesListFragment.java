/*
 * Lists the summaries of one subject, passed in the fragment arguments, through a
 * LessonsRecyclerAdapter in a vertical RecyclerView. onCreateView reads the subject before calling
 * setUp, because setUp asks the hosting SummariesActivity for that subject's summaries.
 */
package com.quatetia.zonoa.Summaries;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quatetia.zonoa.Database.Tables.Subjects;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.SummariesActivity;

public class SummariesListFragment extends Fragment {

    private RecyclerView summariesList;
    private Subjects mSubject;

    public SummariesListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_read_lessons_list, container, false);
        summariesList = (RecyclerView) rootView.findViewById(R.id.read_lessons_item_list);
        bundleInit();
        setUp();
        return rootView;
    }

    private void bundleInit() {
        Bundle bundle = this.getArguments();
        // With no arguments or no "SUBJ_BK" key, mSubject stays null and null is what
        // getSummariesList receives.
        if (bundle != null && bundle.containsKey("SUBJ_BK")) {
            mSubject = (Subjects) bundle.getSerializable("SUBJ_BK");
        }
    }

    private void setUp() {
        // The host must be a SummariesActivity; the returned list is used directly as the
        // adapter's backing data.
        LessonsRecyclerAdapter mAdapter = new LessonsRecyclerAdapter(((SummariesActivity) getActivity()).getSummariesList(mSubject), getActivity());
        summariesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        summariesList.setAdapter(mAdapter);
    }
}
