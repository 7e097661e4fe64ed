package com.solvevio.fantatv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvevio.fantatv.R;
import com.solvevio.fantatv.adapter.DescriptionAdapter;
import com.solvevio.fantatv.model.AnimeInfo;
import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;

import java.util.ArrayList;

/**
 * The DESCRIPTION tab of PlayListActivity: one row per AnimeInfo that the activity's episode task
 * hands to descriptionAdapter.
 */
public class DescriptionFragment extends Fragment {

    private static DescriptionFragment descriptionFragment = null;
    RecyclerView mRecyclerView;
    public DescriptionAdapter descriptionAdapter;

    public DescriptionFragment() {
    }

    /**
     * Lazily creates one instance held in a static field, like ChapterListFragment.getInstance.
     */
    public static DescriptionFragment getInstance() {
        if (descriptionFragment == null) {
            descriptionFragment = new DescriptionFragment();
        }
        return descriptionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_description, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewDescription);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new MaterialViewPagerHeaderDecorator());

        // The one shared instance serves every anime page, so each new view starts empty.
        descriptionAdapter = new DescriptionAdapter(new ArrayList<AnimeInfo>());
        mRecyclerView.setAdapter(descriptionAdapter);
    }
}
