/*
 * Shows one anime's episodes in a vertical list and, on a tap, turns the chosen episode into a
 * playable stream URL. The tap stores the episode's href in a field, starts interstitial ads, and
 * runs a background task that posts that href to the configured endpoint. The task then acts on
 * the returned URL according to the config's player value. For the in-app player, the episode copy
 * goes out through a static field. Config is read again from shared preferences each time the view
 * is created, and only its first entry is used.
 */
package com.solvevio.fantatv.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solvevio.fantatv.FullScreenVideoPlayerActivity;
import com.solvevio.fantatv.R;
import com.solvevio.fantatv.adapter.ChapterListAdapter;
import com.solvevio.fantatv.app.App;
import com.solvevio.fantatv.manager.PlaylistManager;
import com.solvevio.fantatv.model.AnimeInfo;
import com.solvevio.fantatv.model.BookModel;
import com.solvevio.fantatv.model.ConfigUrl;
import com.solvevio.fantatv.model.Episode;
import com.solvevio.fantatv.tinydb.CustomDB;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterListFragment extends Fragment  {

    /**
     * Reset to 0 on each playback setup and not read elsewhere in this class.
     */
    private int selectedIndex = 0;
    private PlaylistManager playlistManager;
    RecyclerView mRecyclerView;
    private static final int ITEM_COUNT = 100;
    private static final boolean GRID_LAYOUT = false;
    /**
     * Backing field for getInstance, so every caller shares one fragment and its episode list.
     */
    private static ChapterListFragment chapterListFragment = null;
    /**
     * Holds the copy of the last episode opened in the in-app player, with its resolved stream
     * URL. The player intent carries no extras, so this static field is the only data handed over.
     */
    public static Episode episodeTemp=null;
    Gson gson;
    ConfigUrl configUrl;
    private InterstitialAd interstitialAdFb;


    public ChapterListFragment() {
    }

    /**
     * Lazily creates the shared instance on first call and returns the same object after that; not
     * synchronized, so it is meant for the main thread.
     */
    public static ChapterListFragment getInstance() {
        if (chapterListFragment == null) {
            chapterListFragment = new ChapterListFragment();
        }
        return chapterListFragment;
    }

    BookModel bookModel;
    List<Episode> episodeList = new ArrayList<>();
    public ChapterListAdapter chapterListAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        gson = new Gson();
        View rootView = inflater.inflate(R.layout.fragment_chapter_list_view, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewChapter);

        // The "config" preference holds a JSON array of ConfigUrl, and only element 0 is used, so
        // the array must have at least one entry or get(0) throws.
        List<ConfigUrl> configUrlList = Arrays.asList(gson.fromJson(CustomDB.getStringValueFromSharedPreference("config", getActivity()), ConfigUrl[].class));
        configUrl = configUrlList.get(0);
        // The Facebook interstitial is only built when showFb is not "no"; showFbInterstitialAds
        // tests the same condition before touching it.
        if (configUrl != null && !configUrl.getShowFb().equals("no")) {
            interstitialAdFb = new InterstitialAd(getActivity(), getString(R.string.interstitial_fb_ad_unit_id_epi));
        }
        return rootView;
    }
    
    /**
     * Written by the click handler and read by GetEpisodeUrlTask on its worker thread, so each tap
     * overwrites the href that a task started by an earlier tap may still read.
     */
    String episodeHref="";
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The one shared instance serves every anime page, so each new view starts with no episodes.
        episodeList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new MaterialViewPagerHeaderDecorator());

        chapterListAdapter = new ChapterListAdapter(getActivity(), episodeList);
        mRecyclerView.setAdapter(chapterListAdapter);
        mRecyclerView.addOnItemTouchListener(new ChapterListAdapter.RecyclerTouchListener(getActivity().getApplicationContext(), mRecyclerView, new ChapterListAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // The position indexes episodeList, the same list object handed to the adapter in
                // this method.
                Episode episode= episodeList.get(position);
                episodeHref=episode.getHref();

                // Unlike the favourites screen, no click counters are checked here, so both ad
                // networks are asked to load on every tap.
                showInterstitialAds();

                // The position is captured now so onPostExecute can look up the same episode after
                // the request returns.
                GetEpisodeUrlTask getEpisodeUrlTask = new ChapterListFragment.GetEpisodeUrlTask(position);
                getEpisodeUrlTask.execute("");

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }



    /**
     * Resolves the href in episodeHref to a stream URL off the main thread, with a progress dialog
     * shown from start to finish. The result string is "success" only when the server reports
     * success, and empty otherwise.
     */
    private class GetEpisodeUrlTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;
        List<Episode> episodeArrayList = new ArrayList<Episode>();
        AnimeInfo animeInfo;
        int position;
        String resultData="";
        public GetEpisodeUrlTask(int position) {
            this.position=position;
        }
        protected void onPreExecute() {
            super.onPreExecute();
            episodeArrayList.clear();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
        /**
         * Any IO or JSON failure is only logged and leaves result empty, which makes onPostExecute
         * skip playback and just close the dialog.
         */
        protected String doInBackground(String... params) {

            String urlGetAllData = configUrl.getCrUrl();
            String responseBody;
            String result = "";

            try {

                responseBody = requestPostData(urlGetAllData, episodeHref);
                JSONObject jsonObject = new JSONObject(responseBody);
                // A reply such as {"success":1,"url":...} stores the url in resultData; a missing
                // "success" key throws JSONException and ends the same way as a failure.
                if(jsonObject.getInt("success")==1){
                    resultData=jsonObject.getString("url");
                    result = "success";
                }


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            return result;
        }

        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        protected void onPostExecute(String responseData) {
            super.onPostExecute(responseData);
            if (!responseData.equals("")) {
               // "yes" opens the in-app full-screen player, and "built" hands the URL to any app
               // that can play it. Any other value shows only a toast.
               if(configUrl.getPlayer().equals("yes")){

                   setupPlaylistManager(position,resultData);
               }
                else if(configUrl.getPlayer().equals("built")){
                   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resultData));

                   // The video/mp4 type lets the system offer video players for the stream.
                   intent.setDataAndType(Uri.parse(resultData), "video/mp4");
                   startActivity(intent);

               }else{

                   Toast.makeText(getActivity(),"you successfully added this in your favourite list",Toast.LENGTH_SHORT).show();

               }

            }
            // Dismissed on every path, whether or not a URL came back.
            progressDialog.dismiss();
        }
    }



    /**
     * Builds a fresh Episode from the tapped one, keeping its IDs, link and title but using the
     * resolved URL as its last argument. It publishes that copy through episodeTemp before
     * starting the player activity, so the field must be set first. Always returns true.
     */
    private boolean setupPlaylistManager(int position,String url) {
        selectedIndex = 0;

        playlistManager = App.getPlaylistManager();

        Episode episodeOrig = episodeList.get(position);
        episodeTemp=new Episode(episodeOrig.getEpisodeID(),episodeOrig.getLink(),episodeOrig.
                getAnimeID(),episodeOrig.getTitle(),url);


        Intent intent = new Intent(getActivity(), FullScreenVideoPlayerActivity.class);
        startActivity(intent);



        return true;
    }



    OkHttpClient client = new OkHttpClient();
    /**
     * Blocking POST that sends the value as the single form field "lulu" and returns the trimmed
     * body. It must run off the main thread, which is why only doInBackground calls it.
     */
    String requestPostData(String url, String param) throws IOException {


        RequestBody formBody = new FormEncodingBuilder()
                .add("lulu", param)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        Response response = client.newCall(request).execute();
        return response.body().string().trim();
    }

    /**
     * Asks AdMob and then Facebook to load. Each one shows itself on load, if enabled in config.
     */
    public void showInterstitialAds() {

        showAdmobInterstitialAds();
        showFbInterstitialAds();

    }


    /**
     * A new AdMob interstitial is built for each call and shown as soon as it loads. Showing it
     * resets all three App click counters, so counter-based ad triggers elsewhere start over from
     * zero.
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
     * Reuses the one Facebook interstitial built in onCreateView and replaces its listener on each
     * call. The ad shows once loaded and resets the same App counters, while a load error is shown
     * as a long toast.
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










}
