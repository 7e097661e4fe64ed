package com.solvevio.fantatv.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Only its interaction interface is used; NavigationActivity implements it.
 */
public class RadioLiveFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
