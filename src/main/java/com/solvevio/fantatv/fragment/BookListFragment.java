/*
 * Shows a three-column grid of anime entries loaded from a remote JSON config and list. It lets
 * the user search, sort and open an entry, and shows interstitial ads once enough clicks have
 * built up. onCreateView builds the grid and, when online, runs MyTask; pull-to-refresh runs it
 * again. MyTask fetches the config, then either reuses the list cached in shared preferences or
 * downloads it, marks favourites against the local SQLite table, and hands the result to the
 * adapter on the UI thread. typeFragment chooses between the main list (0) and the daily list (any
 * other value), and each list has its own cache keys.
 */
package com.solvevio.fantatv.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Base64;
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
import com.solvevio.fantatv.adapter.BookGridAdapter;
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
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the adapter's click listener, as the SearchView's query listener, and as the mini
 * player's callback that highlights the playing entry.
 */
public class BookListFragment extends Fragment implements SearchView.OnQueryTextListener,
        RecyclerViewClickListener, MiniPlayerClickListener {
    /**
     * Key under which newInstance stores the list type in the arguments bundle; onCreateView reads
     * it back.
     */
    private static final String TYPE_FRAGMENT_TAG = "typeFragment";
    /**
     * MyTask replaces this list with a fixed-size Arrays.asList result, so entries can be replaced
     * but not added or removed. Click positions index straight into it.
     */
    List<Anime> animeArrayList = new ArrayList<>();
    /**
     * Static, so the last query typed outlives any single fragment instance.
     */
    public static String searchText = "";
    public BookGridAdapter listAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView expListView;
    Gson gson;
    ConnectionDetector cd;
    /**
     * 0 selects the main list and its cache keys; every other value selects the daily list.
     */
    int typeFragment = 0;
    /**
     * Stays null until MyTask has parsed a config. Both ad methods and the Facebook ad setup check
     * for null and do nothing before then.
     */
    ConfigUrl configUrl = null;
    /**
     * One client shared by every requestAllData call.
     */
    OkHttpClient client = new OkHttpClient();
    private InterstitialAd interstitialAdFb;

    /**
     * The type travels in the arguments bundle rather than a constructor field because arguments
     * are restored when the system recreates the fragment.
     */
    public static BookListFragment newInstance(int typeFragment) {
        BookListFragment mFragment = new BookListFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt(TYPE_FRAGMENT_TAG, typeFragment);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_book_list, container, false);
        cd = new ConnectionDetector(getActivity());
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange,
                R.color.green,
                R.color.blue);
        expListView = (RecyclerView) rootView.findViewById(R.id.lvExp);
        expListView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        expListView.setLayoutManager(layoutManager);
        gson = new Gson();
        // Falls back to the main list (0) when the argument is missing.
        typeFragment = getArguments().getInt(TYPE_FRAGMENT_TAG, 0);
        // Depends on configUrl, which only MyTask assigns. If no config has been loaded yet,
        // interstitialAdFb stays null and showFbInterstitialAds skips the Facebook ad.
        if (configUrl != null && !configUrl.getShowFb().equals("no")) {
            interstitialAdFb = new InterstitialAd(getActivity(), getString(R.string.interstitial_fb_ad_unit_id_anime));
        }


        // When offline, nothing loads and the grid stays empty until a later refresh succeeds.
        if (cd.isConnectingToInternet()) {
            prepareListData();
        } else {
            cd.AlertDialogToOutOrExit(getActivity(), "Warning", "To play online episodeList you need internet connection, still you can play offline episodeList which you need to download first.", false);
        }
        // The adapter starts with the current field list. MyTask later replaces the field with a
        // new list and hands it over through setAnimeList.
        listAdapter = new BookGridAdapter(getActivity(), animeArrayList, this);
        expListView.setAdapter(listAdapter);
        // Setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (cd.isConnectingToInternet()) {
                    prepareListData();
                } else {
                    // No MyTask runs on this path, so the spinner the swipe started must be
                    // stopped here.
                    mSwipeRefreshLayout.setRefreshing(false);
                    cd.AlertDialogToOutOrExit(getActivity(), "Warning",
                            "To play online episodeList you need internet connection, " +
                                    "still you can play offline episodeList which you need to download first.", false);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each call starts a new task; the task, not this method, stops the spinner.
     */
    private void prepareListData() {
        new MyTask().execute("");
    }

    /**
     * Blocking network call, so it belongs on a background thread such as MyTask.doInBackground.
     * It returns the body text whatever the HTTP status, and lets IOException propagate to the
     * caller.
     */
    String requestAllData(String urlServer) throws IOException {

        Request request = new Request.Builder().url(urlServer).build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        // Feeds the threshold in showInterstitialAds; it is cleared only when an ad actually
        // loads.
        App.countEpisodeClick++;
        // App.SONG_NUMBER is a shared global index; here it takes the grid position of the tapped
        // entry.
        App.SONG_NUMBER = position;
        // Persists the chosen entry through CustomDB before the new activity opens.
        CustomDB.putAnime(getActivity(), animeArrayList.get(position));
        Intent intent = new Intent(getActivity(), PlayListActivity.class);
        intent.putExtra("link", animeArrayList.get(position).getLink());
        intent.putExtra("name", animeArrayList.get(position).getTitle());
        intent.putExtra("animeID", animeArrayList.get(position).getAnimeID());
        intent.putExtra("bookImageUrl", animeArrayList.get(position).getThumb());
        intent.putExtra("genre", animeArrayList.get(position).getGenres());
        intent.putExtra("isOn", animeArrayList.get(position).getIsOn());
        intent.putExtra("rating", animeArrayList.get(position).getRating());
        startActivity(intent);
        // Runs after startActivity, so any ad loads while the playlist screen is opening.
        showInterstitialAds();
    }

    @Override
    public void changeCurrentSong(int position) {
        // Ignores positions past the current list, for example position 5 when there are 5
        // entries.
        if (animeArrayList.size() > position) {
            // Highlighting goes by animeID, which MyTask set to each entry's index in the
            // downloaded list.
            listAdapter.setPlaySongPositionID(animeArrayList.get(position).getAnimeID());
            listAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Requests ads when any one counter passes its limit: a download click, more than two episode
     * clicks, or more than three play/pause/forward clicks. For example, the third episode click
     * raises countEpisodeClick to 3, which exceeds 2. Both networks are asked at once.
     */
    public void showInterstitialAds() {
        if (App.countDownloadClick > 0 || App.countEpisodeClick > 2
                || App.countPlayPauseForwardClick > 3) {

            showAdmobInterstitialAds();
            showFbInterstitialAds();
        }
    }

    public void showAdmobInterstitialAds() {
        // Skipped until a config is loaded, and whenever its showAdmob value is "no".
        if (configUrl != null && !configUrl.getShowAdmob().equals("no")) {

            AdRequest adRequest = new AdRequest.Builder().build();
            // A fresh interstitial is built on each call and shown from onAdLoaded as soon as it
            // arrives, not held for later.
            final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(getActivity());
            interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        // Resetting all three counters restarts the threshold count, so the next
                        // ad needs a new run of clicks.
                        App.countDownloadClick = 0;
                        App.countEpisodeClick = 0;
                        App.countPlayPauseForwardClick = 0;
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLeftApplication() {
                }
            });
            interstitial.loadAd(adRequest);
        }
    }


    /**
     * Reuses the instance created in onCreateView and replaces its listener on every call before
     * loading.
     */
    public void showFbInterstitialAds() {
        if (configUrl != null &&
                !configUrl.getShowFb().equals("no")) {
            if (interstitialAdFb != null) {
                interstitialAdFb.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        Toast.makeText(getActivity(), "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Show the ad when it's done loading.
                        interstitialAdFb.show();
                        // Same counter reset as the AdMob path, applied when this network's ad
                        // loads.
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
    }

    @Override
    public void onDestroy() {
        // Releases the Facebook interstitial with the fragment.
        if (interstitialAdFb != null) {
            interstitialAdFb.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // let the system know this fragment has a option menu (at least one of)
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The cast requires the host to be NavigationActivity. The themed context makes the
        // SearchView match the action bar.
        SearchView sv = new SearchView(((NavigationActivity) getActivity()).getSupportActionBar().getThemedContext());
        // Shows the search item in the bar if there is room and collapses it to an icon otherwise.
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(item, sv);
        sv.setOnQueryTextListener(this);
        // Shows the search field open rather than as an icon.
        sv.setIconifiedByDefault(false);
        sv.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tagdev", "Clicked: ");
            }
        });
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            // Returning true lets the expansion go ahead.
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Do something when expanded
                return true;
            }

            // Returning true lets the collapse go ahead.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Do something when collapsed
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Both sort items reorder the list inside the adapter. Any other id goes to super so the host
     * can handle it, and that result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.sort_alphab:
                listAdapter.sortAlphabetically();
                break;
            case R.id.sort_popularity:
                listAdapter.sortDefaultPopularity();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // check if the request code is same as what is passed during startActivityForResult
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            String searchClause = "";
            String whereClause = "";
            String author = data.getStringExtra("author");
            if (author != null) {
                if (!author.equals("")) {
                    searchClause += " Where author = '" + author + "'";
                }
            }
            // Re-binds the adapter to the full current list.
            listAdapter.setAnimeList(animeArrayList);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returning true marks the submit as handled, so SearchView takes no default action; filtering
     * already happens as the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on every keystroke; the query is also kept in the static searchText.
        searchText = newText;
        listAdapter.filter(newText);
        return false;
    }

    /**
     * Loads config and list off the UI thread. doInBackground returns "success" or "", and
     * onPostExecute decides from that.
     */
    private class MyTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the background work, so the spinner shows for the whole
            // load.
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... uri) {

            // The config is fetched on every run, even when the list comes from cache, because its
            // versions decide whether the cache is current.
            String urlGetConfigFile = "https://media.example/dd/config.json";
            String responseString = "";
            try {
                String configJson = requestAllData(urlGetConfigFile);
                // The config is a JSON array and only its first element is used. An empty array
                // throws, and the generic catch turns that into a "" result.
                List<ConfigUrl> configList =
                        Arrays.asList(gson.fromJson(configJson, ConfigUrl[].class));
                // Assigned before the list is loaded, so configUrl can be set even when a later
                // step fails.
                configUrl = configList.get(0);
                JSONArray jsonObj;
                // The two branches differ only in cache keys, the version field compared and the
                // download URL.
                if (typeFragment == 0) {
                    String sharedValue = CustomDB.getStringValueFromSharedPreference("animeList", getContext());
                    String versionPreference = CustomDB.getStringValueFromSharedPreference("animeListConfig", getContext());
                    // The cached list is reused only when both it and the config it was loaded with
                    // exist and that version equals the fresh one. The daily branch compares
                    // getDailyVersion of its own stored config instead.
                    if (versionPreference != null && sharedValue != null &&
                            configUrl.getVersion().equals(Arrays.asList(gson.fromJson(versionPreference, ConfigUrl[].class)).get(0).getVersion())) {
                        jsonObj = new JSONArray(sharedValue);

                    } else {
                        // The main list comes from the config's HD URL.
                        String dataFromServer = requestAllData(configUrl.getHdUrl());

                        // Any value other than "no" means the body is Base64 text of gzip data,
                        // which decompress turns back into JSON.
                        if (configUrl.getEncrypt().equals("no")) {
                            sharedValue = dataFromServer;

                        } else {
                            sharedValue = decompress(dataFromServer);

                        }
                        jsonObj = new JSONArray(sharedValue);
                        // The raw JSON text is cached, not the parsed objects, so a cache hit is
                        // parsed again by the next run.
                        CustomDB.putStringValueFromSharedPreference("animeList", sharedValue, getActivity());
                    }
                } else {

                    String sharedValue = CustomDB.getStringValueFromSharedPreference("updateAnimeList", getContext());
                    String versionPreference = CustomDB.getStringValueFromSharedPreference("updateAnimeListConfig", getContext());

                    // Compares getDailyVersion against this list's own stored config, so a change
                    // to the main version alone does not refetch the daily list.
                    if (versionPreference != null && sharedValue != null
                            && configUrl.getDailyVersion().equals(Arrays.asList(gson.fromJson(versionPreference, ConfigUrl[].class)).get(0).getDailyVersion())) {
                        jsonObj = new JSONArray(sharedValue);

                    } else {
                        // The daily list comes from the config's daily URL.
                        String dataFromServer = requestAllData(configUrl.getDailyUrl());

                        if (configUrl.getEncrypt().equals("no")) {
                            sharedValue = dataFromServer;

                        } else {
                            sharedValue = decompress(dataFromServer);

                        }
                        jsonObj = new JSONArray(sharedValue);
                        CustomDB.putStringValueFromSharedPreference("updateAnimeList", sharedValue, getActivity());
                    }
                }

                // The JSONArray is turned back into text for Gson. Parsing it first checks that
                // the text is a JSON array before Gson builds the Anime objects.
                animeArrayList = Arrays.asList(gson.fromJson(jsonObj.toString(), Anime[].class));
                // Reads every row of the local Anime table; these are the saved favourites.
                List<Anime> animeFav = App.getsqliteDB().selectColumnsOfAnime("Anime", "",
                        "", "");
                // animeID is set from the index, so IDs follow server order: the third entry gets
                // 2. Each matching favourite is removed from animeFav once matched, so with three
                // favourites a match on the first entry leaves two to check for the rest.
                for (int i = 0; i < animeArrayList.size(); i++) {
                    animeArrayList.get(i).setAnimeID(i);
                    for (int j = 0; j < animeFav.size(); j++) {
                        // Favourites are matched by link, not by ID, because IDs are reassigned on
                        // every load.
                        if (animeArrayList.get(i).getLink().equals(animeFav.get(j).getLink())) {
                            animeArrayList.get(i).setFavourite(1);
                            animeFav.remove(j);
                            break;
                        }
                    }
                }
                // The config is saved last, so the cached version advances only after the list
                // parsed fully. A failure after the list was stored leaves a version mismatch and
                // forces a refetch next time. Each list keeps the config it was loaded with, so one
                // list's load does not mark the other as current.
                CustomDB.putStringValueFromSharedPreference("config", configJson, getActivity());
                CustomDB.putStringValueFromSharedPreference(typeFragment == 0 ? "animeListConfig" : "updateAnimeListConfig", configJson, getActivity());
                // Set only after everything above has succeeded; any exception leaves "".
                responseString = "success";
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so the adapter and the swipe layout can be touched here.
            super.onPostExecute(result);
            // Only a successful load re-binds the adapter; a failed one says so while its tab is
            // still shown. The spinner is always stopped.
            if (!result.equals("")) {
                // The adapter receives the new list object, because the field now refers to a
                // different list from the one it was built with.
                listAdapter.setAnimeList(animeArrayList);
                listAdapter.notifyDataSetChanged();
            } else if (isAdded()) {
                Toast.makeText(getActivity(), "Error: the list could not be loaded", Toast.LENGTH_LONG).show();
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Reverses the server's encoding: Base64 decode, gunzip, then read as UTF-8. Lines are
     * appended without their line breaks, so "a\nb" comes back as "ab"; that is harmless for JSON,
     * where newlines are only whitespace. Bad Base64 or non-gzip bytes throw, and MyTask catches
     * the exception.
     */
    public static String decompress(String compressed) throws IOException {

        byte[] compressedData = Base64.decode(compressed, Base64.DEFAULT);
        ByteArrayInputStream bis = new ByteArrayInputStream(compressedData);
        GZIPInputStream gis = new GZIPInputStream(bis);
        BufferedReader br = new BufferedReader(new InputStreamReader(gis, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        // Closing the reader also closes the streams it wraps.
        br.close();
        gis.close();
        bis.close();

        return sb.toString();

    }

}
