/*
 * Binds a list of Summaries records to RecyclerView rows, showing each record's title. Tapping a
 * row plays a shared click animation on it and posts a SelectedLessonEvent carrying that record on
 * the default EventBus, so whoever subscribes decides what opens next. The adapter reads the list
 * it was given directly, so later changes to that list appear only once the RecyclerView is told
 * to refresh.
 */
package com.quatetia.zonoa.Summaries;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.quatetia.zonoa.Database.Tables.Summaries;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.SummariesActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LessonsRecyclerAdapter extends RecyclerView.Adapter<LessonsRecyclerAdapter.MyViewHolder> {
    private List<Summaries> verticalList;
    private Context mContext;
    /**
     * Loaded once in the constructor and shared by every row, so all rows start the same Animation
     * instance.
     */
    public Animation popAnim ;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView lessonTitle;
        public View itemFrame;

        public MyViewHolder(View view) {
            super(view);

            itemFrame = view;
            lessonTitle = (TextView) view.findViewById(R.id.list_item_lesson_title);
        }
    }

    public LessonsRecyclerAdapter(List<Summaries> verticalList , Context _context) {
        this.verticalList = verticalList;
        this.mContext = _context;
        popAnim = AnimationUtils.loadAnimation( _context , R.anim.anim_btn_click);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_lessons, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Captured as final so the click listener posts the record bound at this position;
        // rebinding a recycled holder replaces the listener with one for its new record.
        final Summaries _lesson = verticalList.get(position);
        holder.lessonTitle.setText(_lesson.getTitle());

        holder.itemFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.itemFrame.startAnimation(popAnim);
                EventBus.getDefault().post(new SummariesActivity.SelectedLessonEvent(_lesson));
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows and no bind calls.
        return verticalList.size();
    }
}
