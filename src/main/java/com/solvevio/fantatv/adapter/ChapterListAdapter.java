/*
 * Binds a list of episodes to RecyclerView rows that show each title. It also supplies a touch
 * listener that turns taps and long presses on those rows into callbacks carrying the row's
 * adapter position. The listener feeds every intercepted event to a GestureDetector and reports a
 * tap when the detector accepts the event. Long presses arrive through the detector's own
 * callback.
 */
package com.solvevio.fantatv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvevio.fantatv.R;
import com.solvevio.fantatv.model.Episode;

import java.util.List;

/**
 * One row per episode showing its title. The list given to the constructor is the one shown, and
 * setEpisodes refills it in place, so the caller's reference stays in step with the rows.
 */
public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.EpisodeHolder> {
    private List<Episode> episodes;

    public ChapterListAdapter(Context context, List<Episode> episodes) {
        this.episodes = episodes;
    }

    /**
     * Copies into the existing list rather than swapping the reference, then redraws every row. An
     * empty episodeList leaves zero rows.
     */
    public void setEpisodes(List<Episode> episodeList) {
        episodes.clear();
        episodes.addAll(episodeList);
        notifyDataSetChanged();
    }

    @Override
    public EpisodeHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chapter_list_item, viewGroup, false);
        return new EpisodeHolder(v);
    }

    @Override
    public void onBindViewHolder(EpisodeHolder episodeHolder, int position) {
        episodeHolder.episodeTitle.setText(episodes.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    public class EpisodeHolder extends RecyclerView.ViewHolder {
        TextView episodeTitle;

        public EpisodeHolder(View convertView) {
            super(convertView);
            episodeTitle = (TextView) convertView.findViewById(R.id.episodeTitle);
        }
    }

    /**
     * Implemented by the list's owner. Both positions are adapter positions of the touched row.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Reports a tap or a long press on a row, with the row's adapter position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true for the
                    // lifting event of a tap, which is the signal onInterceptTouchEvent waits for.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    // A long press over a gap between rows finds no child and is ignored.
                    if (child != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector sees every event so it can tell a tap from a long press.
            if (gestureDetector.onTouchEvent(e) && child != null) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Never intercepts, so the rows and scrolling keep receiving the gesture. This
            // listener only observes.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
