/*
 * Shows the list of opponents. It reads a JSON string from the fragment arguments, turns it into
 * Opponents objects, and hands them to an OpponentsRecyclerAdapter in a vertical RecyclerView.
 * onCreateView inflates the layout and finds the RecyclerView before calling bundleInit and then
 * setUp. That order matters because setUp passes mOpponentsList to the adapter, and bundleInit is
 * what fills that list.
 */
package com.quatetia.zonoa.Game.Online;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quatetia.zonoa.OnlineGameSetupActivity;
import com.quatetia.zonoa.R;

import java.util.ArrayList;

public class OpponentsListFragment extends Fragment {

    /**
     * Stays null until bundleInit finds the opponents key in the arguments.
     */
    private ArrayList<Opponents> mOpponentsList;
    private RecyclerView opponentsRecyclerView;
    private OpponentsRecyclerAdapter mAdapter;

    public OpponentsListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_online_opponents_list, container, false);

        opponentsRecyclerView = (RecyclerView) rootView.findViewById(R.id.online_opponents_list);

        bundleInit();
        setUp();
        return rootView;
    }

    /**
     * If there are no arguments or no opponents key, mOpponentsList keeps its current value, and
     * setUp still builds the adapter with it.
     */
    private void bundleInit() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey(OnlineGameSetupActivity.OPPONENTS_BUNDLE_KEY)) {
                String gameListJSON = bundle.getString(OnlineGameSetupActivity.OPPONENTS_BUNDLE_KEY);
                mOpponentsList = Opponents.deserializeJson(gameListJSON);
            }
        }
    }

    private void setUp() {
        mAdapter = new OpponentsRecyclerAdapter(mOpponentsList, getActivity());
        opponentsRecyclerView.setAdapter(mAdapter);
        // The false flag keeps the normal top-to-bottom order rather than a reversed layout.
        LinearLayoutManager verticalLayoutmanager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        opponentsRecyclerView.setLayoutManager(verticalLayoutmanager);
    }
}
