/*
 * Reads the stored app list from CustomDB each time its view is created and shows the app names,
 * one per row, in the platform's simple list layout. Nothing refreshes the list afterwards, so
 * changes to the stored list appear only when the view is created again.
 */
package com.solvevio.fantatv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvevio.fantatv.R;
import com.solvevio.fantatv.model.AppData;
import com.solvevio.fantatv.tinydb.CustomDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the names of the apps stored with CustomDB.putAppList.
 */
public class MyAppListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_app_list, container, false);
        ListView appListView = (ListView) rootView.findViewById(R.id.appListView);

        // Starts empty so a missing stored list gives an empty screen instead of no adapter.
        List<String> appNames = new ArrayList<>();
        // getAppList returns null when no list has been stored yet.
        List<AppData> appDatas = CustomDB.getAppList(getActivity());
        if (appDatas != null) {
            for (AppData appData : appDatas) {
                appNames.add(appData.getAppName());
            }
        }
        appListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, appNames));
        return rootView;
    }
}
