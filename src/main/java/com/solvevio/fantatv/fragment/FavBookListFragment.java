/*
 * Lists the anime marked as favourite in a three-column grid, reading them from SQLite on resume
 * and on swipe-to-refresh. A tap saves the chosen anime to preferences, opens the playlist screen
 * with its details as extras, and then may show interstitials. Ads appear only once the shared App
 * click counters pass their thresholds, and a shown ad resets them. The toolbar search view
 * filters the adapter as the user types and stores the text in a static field, while menu items
 * re-sort the grid. changeCurrentSong highlights the entry being played.
 */
package com.solvevio.fantatv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solvevio.fantatv.NavigationActivity;
import com.solvevio.fantatv.PlayListActivity;
import com.solvevio.fantatv.R;
import com.solvevio.fantatv.adapter.FavBookListAdapter;
import com.solvevio.fantatv.app.App;
import com.solvevio.fantatv.condetector.ConnectionDetector;
import com.solvevio.fantatv.interface3.MiniPlayerClickListener;
import com.solvevio.fantatv.interface3.RecyclerViewClickListener;
import com.solvevio.fantatv.model.Anime;
import com.solvevio.fantatv.model.ConfigUrl;
import com.solvevio.fantatv.tinydb.CustomDB;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavBookListFragment extends Fragment implements SearchView.OnQueryTextListener, RecyclerViewClickListener, MiniPlayerClickListener {
    /**
     * Argument keys used only by newInstance to fill the fragment's arguments bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView expListView;

    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Always the same list object the adapter holds, because prepareListData swaps both together;
     * click handling indexes into it.
     */
    List<Anime> animeArrayList = new ArrayList<Anime>();
    private static FavBookListFragment favAnimeListFragment = null;
    ConnectionDetector cd;
    public FavBookListAdapter listAdapter;
    Gson gson;
    ConfigUrl configUrl = null;
    private InterstitialAd interstitialAdFb;
    /**
     * Last text typed in the search box, kept static so it outlives this fragment instance.
     */
    public static String searchText = "";

    /**
     * Lazily creates and reuses one shared instance, unlike newInstance, which makes a new
     * fragment with arguments each call.
     */
    public static FavBookListFragment getInstance() {
        if (favAnimeListFragment == null) {
            favAnimeListFragment = new FavBookListFragment();
        }
        return favAnimeListFragment;
    }

    public static FavBookListFragment newInstance(String param1, String param2) {
        FavBookListFragment fragment = new FavBookListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FavBookListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_book_list, container, false);
        cd = new ConnectionDetector(getActivity());
        gson = new Gson();

        // Only the first entry of the stored "config" JSON array is used, so the array must not be
        // empty.
        List<ConfigUrl> configUrlList = Arrays.asList(gson.fromJson(CustomDB.getStringValueFromSharedPreference("config", getActivity()), ConfigUrl[].class));
        configUrl = configUrlList.get(0);


        if (configUrl != null && !configUrl.getShowFb().equals("no")) {
            interstitialAdFb = new InterstitialAd(getActivity(), getString(R.string.interstitial_fb_ad_unit_id_anime));
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);

        // Set the colors of the progress circle
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        // Get the reference to the list view from XML
        expListView = (RecyclerView) rootView.findViewById(R.id.lvExp);
        // Three items per row, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        expListView.setLayoutManager(layoutManager);
        listAdapter = new FavBookListAdapter(getActivity(), animeArrayList, this);
        expListView.setAdapter(listAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                prepareListData();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each return to the screen, so favourites changed elsewhere show up here.
        prepareListData();
    }


    /**
     * Fetches only rows with favourite = 1 and gives the new list to the adapter, so the adapter
     * and this fragment keep pointing at the same list.
     */
    private void prepareListData() {


        String whereClause = " where favourite = 1";
        animeArrayList = App.getsqliteDB().selectColumnsOfAnime("Anime", whereClause, "", "");
        listAdapter.setAnimeList(animeArrayList);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {

        // Counted before showInterstitialAds runs. Starting from 0, the third tap makes the count
        // 3, which passes the "> 2" test and triggers ads.
        App.countEpisodeClick++;
        App.SONG_NUMBER = position;


        // Saves the chosen anime to preferences before the playlist screen opens.
        CustomDB.putAnime(getActivity(), animeArrayList.get(position));

        Intent intent = new Intent(getActivity(), PlayListActivity.class);
        intent.putExtra("link", animeArrayList.get(position).getLink());
        intent.putExtra("name", animeArrayList.get(position).getTitle());
        intent.putExtra("animeID", animeArrayList.get(position).getAnimeID());
        intent.putExtra("bookImageUrl", animeArrayList.get(position).getThumb());
        intent.putExtra("genre", animeArrayList.get(position).getGenres());
        // Ads are requested only after the playlist activity is started.
        intent.putExtra("isOn", animeArrayList.get(position).getIsOn());


        startActivity(intent);

        showInterstitialAds();
    }


    @Override
    public void changeCurrentSong(int songID) {
        if (animeArrayList.size() > songID) {
            listAdapter.setPlaySongPositionID(animeArrayList.get(songID).getAnimeID());
            listAdapter.notifyDataSetChanged();
        }
    }

    //Ads
    public void showInterstitialAds() {
        // Any one of these is enough: a download click, more than two episode clicks, or more than
        // three player clicks. A shown ad resets all three counters to 0.
        if (App.countDownloadClick > 0 || App.countEpisodeClick > 2
                || App.countPlayPauseForwardClick > 3) {

            showAdmobInterstitialAds();
            showFbInterstitialAds();
        }

    }


    /**
     * Builds a new AdMob interstitial on each call and shows it once loaded. Showing it resets the
     * shared click counters, so the thresholds in showInterstitialAds must be reached again before
     * the next ad.
     */
    public void showAdmobInterstitialAds() {
        if (configUrl != null && !configUrl.getShowAdmob().equals("no")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(
                    getActivity());
            interstitial.setAdUnitId(getResources().getString(
                    R.string.interstitial_ad_unit_id));
            interstitial.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {

                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        App.countDownloadClick = 0;
                        App.countEpisodeClick = 0;
                        App.countPlayPauseForwardClick = 0;
                    }
                }


                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                }
            });

            interstitial.loadAd(adRequest);
        }

    }


    /**
     * Reuses the single Facebook ad made in onCreateView under the same showFb test, attaching a
     * fresh listener each time. It shows once loaded and resets the counters, while load errors
     * are shown as a toast.
     */
    public void showFbInterstitialAds() {
        if (configUrl != null && !configUrl.getShowFb().equals("no")) {

            interstitialAdFb.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Toast.makeText(getActivity(), "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    interstitialAdFb.show();
                    App.countDownloadClick = 0;
                    App.countEpisodeClick = 0;
                    App.countPlayPauseForwardClick = 0;
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });

            interstitialAdFb.loadAd();
        }

    }


    @Override
    public void onDestroy() {
        if (interstitialAdFb != null) {
            interstitialAdFb.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.fragment_search, menu);

        final MenuItem item = menu.findItem(R.id.action_search);

        // Assumes the host is NavigationActivity, since its support action bar supplies the themed
        // context for the search view.
        SearchView sv = new SearchView(((NavigationActivity) getActivity()).getSupportActionBar().getThemedContext());
        // The search view collapses into the menu item and expands when the item is tapped.
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(item, sv);

        sv.setOnQueryTextListener(this);
        // Not iconified, so once expanded the text field shows right away instead of a search
        // icon.
        sv.setIconifiedByDefault(false);

        sv.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tagdev", "Clicked: ");
            }
        });

        // Both callbacks return true, so the item may always expand and collapse.
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;  // Return true to collapse action view
            }

            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;  // Return true to expand action view
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        boolean isMenuItemClicked = false;
        // The sort items are handled here and return true. Every other item falls through to the
        // default handling.
        switch (item.getItemId()) {

            case R.id.sort_alphab:
                listAdapter.sortAlphabetically();
                isMenuItemClicked = true;
                break;
            case R.id.sort_popularity:
                listAdapter.sortDefaultPopularity();
                isMenuItemClicked = true;
                break;
            default:
                isMenuItemClicked = super.onOptionsItemSelected(item);
                break;


        }
        return isMenuItemClicked;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 with RESULT_OK reloads the list with an empty where clause, so every
        // Anime row is loaded here, not only favourites.
        if (requestCode == 200 && resultCode == PlayListActivity.RESULT_OK) {
            data.getIntExtra("state_id", 0);
            data.getIntExtra("chapter_id", 0);

            String whereClause = "";
            animeArrayList = App.getsqliteDB().selectColumnsOfAnime("Anime", whereClause, "", "");
            listAdapter.setAnimeList(animeArrayList);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks the submit as handled, since filtering already happened as the text
        // changed.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on every keystroke. Returning false leaves the search view's default handling in
        // place.
        searchText = newText;
        listAdapter.filter(newText);
        return false;
    }


}
