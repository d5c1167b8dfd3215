/*
 * Binds each Opponents item to a row showing its name and its ranking in points. When a row is
 * tapped, it posts a SelectedOpponentEvent carrying that opponent on the default EventBus. The
 * adapter stores the list reference it was given, so row count and contents are read from that
 * same list on every bind.
 */
package com.quatetia.zonoa.Game.Online;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetia.zonoa.OnlineGameSetupActivity;
import com.quatetia.zonoa.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OpponentsRecyclerAdapter extends RecyclerView.Adapter<OpponentsRecyclerAdapter.MyViewHolder> {

    private List<Opponents> verticalList;
    private Context mContext;
    /**
     * Loaded once in the constructor, this single animation instance is reused by every row's
     * click.
     */
    public Animation popAnim;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView oppName, oppRanking;
        public RelativeLayout itemFrame;

        public MyViewHolder(View view) {
            super(view);
            oppName = (TextView) view.findViewById(R.id.list_item_opponent_name);
            oppRanking = (TextView) view.findViewById(R.id.list_item_opponent_ranking);
            itemFrame = (RelativeLayout) view.findViewById(R.id.list_item_opponent_frame);
        }
    }


    public OpponentsRecyclerAdapter(List<Opponents> verticalList, Context _context) {
        this.verticalList = verticalList;
        mContext = _context;
        popAnim = AnimationUtils.loadAnimation(_context, R.anim.anim_btn_click);
    }


    @Override
    public OpponentsRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_opponents, parent, false);

        return new OpponentsRecyclerAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final OpponentsRecyclerAdapter.MyViewHolder holder, int position) {
        // Declared final so the click listener below captures the item bound at this position.
        final Opponents opponent = verticalList.get(position);
        holder.oppName.setText(opponent.getUserName());
        // Adds a " points" suffix to the ranking, so "1200" is shown as "1200 points".
        String ranking = opponent.getRanking().concat(" points");
        holder.oppRanking.setText(ranking);
        // Each bind sets a new listener on the frame, replacing the one from any earlier bind of a
        // recycled holder. A click therefore reports the opponent currently shown in that row.
        holder.itemFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.itemFrame.startAnimation(popAnim);
                // Subscribers receive the whole Opponents object, not just the name.
                EventBus.getDefault().post(new OnlineGameSetupActivity.SelectedOpponentEvent(opponent));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the list passed to the constructor.
        return verticalList.size();
    }
}
