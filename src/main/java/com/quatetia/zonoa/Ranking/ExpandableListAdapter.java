/*
 * Turns a GetRankingResponse into a two-level expandable list. Each RankingSubjects entry is a
 * group row showing its name and a tinted icon, and each of its ranking modes is a child row
 * showing the mode name, score and rank. Counts and items are read from the response on every
 * call, so the response must be set before the list asks for rows. Row views are reused when the
 * list passes a convertView and are inflated only when it is null. IDs are plain positions.
 */
package com.quatetia.zonoa.Ranking;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quatetia.zonoa.Database.Models.RankingSubjects;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.IconsManager;
import com.quatetia.zonoa.network.ServerResponses.GetRankingResponse;

public class ExpandableListAdapter extends BaseExpandableListAdapter{

    private Context mContext;
    /**
     * Only the reference is stored. Every count and row is read from this object when the list
     * asks, so changes to it appear once the list queries again.
     */
    private GetRankingResponse mRankingData;

    public ExpandableListAdapter(Context context, GetRankingResponse response){
        this.mContext = context;
        this.mRankingData = response;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the mode at childPosition inside subject groupPosition. Both indexes are
        // expected in range, as the list derives them from getGroupCount and getChildrenCount.
        return mRankingData.getRankingSubjects().get(groupPosition).getRankingModes().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs repeat across groups (child 0 of every group has ID 0). hasStableIds reports
        // false, so the list does not rely on them being unique.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The name is read through getGroup, so the child row and its header use the same subject
        // entry.
        final String modeName = ((RankingSubjects) getGroup(groupPosition)).getRankingModes().get(childPosition).getName();
        // A recycled row already contains the three TextViews, so inflation happens only for new
        // rows. All texts are set again below, which overwrites values left from the row's
        // previous use.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_ranking_body, null);
        }

        TextView modeNameTv = (TextView) convertView.findViewById(R.id.item_ranking_mode_name);
        TextView modeScore = (TextView) convertView.findViewById(R.id.item_ranking_score);
        TextView modeRank = (TextView) convertView.findViewById(R.id.item_ranking_rank);

        modeNameTv.setText(modeName);
        // Score and rank come from the response's display helpers, keyed by the same group and
        // child positions, rather than from the mode object itself.
        modeScore.setText(mRankingData.getDisplayScore(groupPosition, childPosition));
        modeRank.setText(mRankingData.getDisplayRanking(groupPosition, childPosition));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mRankingData.getRankingSubjects().get(groupPosition).getRankingModes().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mRankingData.getRankingSubjects().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mRankingData.getRankingSubjects().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final String subjectName = ((RankingSubjects) getGroup(groupPosition)).getSubjectName();
        final String subjectSlug = ((RankingSubjects) getGroup(groupPosition)).getSubjectSlug();

        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_ranking_header, null);
        }

        TextView subjectNameTv = (TextView) convertView.findViewById(R.id.item_ranking_subject_name);
        ImageView subjectIconIv = (ImageView) convertView.findViewById(R.id.item_ranking_subject_icon);

        subjectNameTv.setText(subjectName);
        // The icon resource is looked up from the subject slug and loaded with Glide. The yellow
        // tint is applied on every bind, so recycled headers keep it.
        Glide.with(mContext).load(IconsManager.getResId(subjectSlug)).into(subjectIconIv);
        subjectIconIv.setColorFilter(ContextCompat.getColor(mContext, (R.color.yellow)));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Positions are used as IDs, so they cannot be stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
