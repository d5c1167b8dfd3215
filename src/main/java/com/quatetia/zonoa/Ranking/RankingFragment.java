/*
 * Shows the ranking screen. It inflates the layout, reads the serialized GetRankingResponse from
 * the fragment arguments, then animates the title, wires the back button and attaches an
 * ExpandableListAdapter built on that response. bundleInit must run before setUp, because setUp
 * passes mRankingData to the adapter.
 */
package com.quatetia.zonoa.Ranking;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.quatetia.zonoa.BaseMenuActivity;
import com.quatetia.zonoa.BasicActivity;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.TypeWriterFontView;
import com.quatetia.zonoa.network.ServerResponses.GetRankingResponse;

public class RankingFragment extends Fragment {
    private GetRankingResponse mRankingData;
    private ExpandableListAdapter mExpandableListAdapter;
    private ExpandableListView rankingList;
    private ImageView backBtn;
    private TypeWriterFontView fragmentTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_ranking, container, false);

        rankingList = (ExpandableListView) rootView.findViewById(R.id.ranking_list);
        backBtn = (ImageView) rootView.findViewById(R.id.ranking_back);
        fragmentTitle = (TypeWriterFontView) rootView.findViewById(R.id.ranking_header_title);

        bundleInit();
        setUp();
        return rootView;
    }


    private void bundleInit(){
        Bundle bundle = getArguments();
        if(bundle != null) {
            // If the arguments are null or lack the key, the field keeps its current value, which
            // is null on a freshly created fragment.
            if (bundle.containsKey(BaseMenuActivity.RANKING_BUNDLE_KEY))
                mRankingData = (GetRankingResponse) bundle.getSerializable(BaseMenuActivity.RANKING_BUNDLE_KEY);
        }
    }

    private void setUp(){
        // The delay is read from an integer resource and set before animateText starts, so the
        // animation uses it from the first character.
        fragmentTitle.setCharacterDelay(getActivity().getResources().getInteger(R.integer.typewriter_title));
        fragmentTitle.animateText("CLASSEMENT");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity's shared pop animation plays on the button, and back navigation is
                // then left to the host activity.
                backBtn.startAnimation(((BasicActivity) getActivity()).getPopAnim());
                getActivity().onBackPressed();
            }
        });
        mExpandableListAdapter = new ExpandableListAdapter(getActivity(), mRankingData);
        rankingList.setAdapter(mExpandableListAdapter);
    }
}
