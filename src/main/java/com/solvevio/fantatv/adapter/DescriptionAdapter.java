/*
 * Binds AnimeInfo items to rows of four text fields: the description as it is, plus status,
 * release and genres, each behind a fixed label. Rows are created from description_item and reused
 * by RecyclerView. onBindViewHolder rewrites all four fields on every bind, so no text carries
 * over from a recycled row.
 */
package com.solvevio.fantatv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvevio.fantatv.R;
import com.solvevio.fantatv.model.AnimeInfo;

import java.util.List;

/**
 * One row per AnimeInfo with its description, status, release and genres. setAnimeInfoList
 * refills the list given to the constructor in place.
 */
public class DescriptionAdapter extends RecyclerView.Adapter<DescriptionAdapter.DescriptionHolder> {
    private List<AnimeInfo> animeInfos;

    public DescriptionAdapter(List<AnimeInfo> animeInfos) {
        this.animeInfos = animeInfos;
    }

    public void setAnimeInfoList(List<AnimeInfo> animeInfoList) {
        // Clearing first means the new list replaces the old rows rather than extending them. An
        // empty argument leaves no rows.
        animeInfos.clear();
        animeInfos.addAll(animeInfoList);
        notifyDataSetChanged();
    }

    @Override
    public DescriptionHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.description_item, viewGroup, false);
        return new DescriptionHolder(v);
    }

    @Override
    public void onBindViewHolder(DescriptionHolder descriptionHolder, int position) {
        AnimeInfo animeInfo = animeInfos.get(position);
        descriptionHolder.descriptionTxt.setText(animeInfo.getDescr());
        // The label is joined as text, so a null status shows as "Status: null" by Java string
        // concatenation.
        descriptionHolder.statusTxt.setText("Status: " + animeInfo.getStatus());
        descriptionHolder.releasedTxt.setText("Released: " + animeInfo.getReleased());
        // For an AnimeInfo whose genres are Mystery, the row reads "Genres: Mystery".
        descriptionHolder.genresTxt.setText("Genres: " + animeInfo.getGenres());
    }

    @Override
    public int getItemCount() {
        return animeInfos.size();
    }

    public class DescriptionHolder extends RecyclerView.ViewHolder {
        TextView descriptionTxt;
        TextView statusTxt;
        TextView releasedTxt;
        TextView genresTxt;

        public DescriptionHolder(View convertView) {
            // Views are looked up once per holder, not on each bind.
            super(convertView);
            descriptionTxt = (TextView) convertView.findViewById(R.id.descriptionTxt);
            statusTxt = (TextView) convertView.findViewById(R.id.statusTxt);
            releasedTxt = (TextView) convertView.findViewById(R.id.releasedTxt);
            genresTxt = (TextView) convertView.findViewById(R.id.genresTxt);
        }
    }
}
