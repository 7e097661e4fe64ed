/*
 * Shows one anime's detail screen: a two-page pager with the episode list and the description,
 * filled by a background POST request, plus a mini player bar that drives a shared playlist
 * manager, plus AdMob and FB banner and interstitial ads. onCreate reads the intent extras and the
 * stored config, then wires the views, pager and listeners, and starts GetEpisodeListTask. That
 * task posts to the config's episode URL, parses the JSON and, on the main thread, hands the
 * episodes and the anime info to the two fragments. Mini player clicks call the PlaylistManager
 * that onResume takes from App. They also raise click counters kept in App, which
 * showInterstitialAds checks. Each ad network is switched off when its config flag equals "no".
 */
package com.solvevio.fantatv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.solvevio.fantatv.app.App;
import com.solvevio.fantatv.fragment.ChapterListFragment;
import com.solvevio.fantatv.fragment.DescriptionFragment;
import com.solvevio.fantatv.interface3.MiniPlayerClickListener;
import com.solvevio.fantatv.manager.PlaylistManager;
import com.solvevio.fantatv.model.Anime;
import com.solvevio.fantatv.model.AnimeInfo;
import com.solvevio.fantatv.model.ConfigUrl;
import com.solvevio.fantatv.model.Episode;
import com.solvevio.fantatv.tinydb.CustomDB;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.florent37.materialviewpager.header.HeaderDesign;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayListActivity extends AppCompatActivity {

    /**
     * Taken from App in onResume, not onCreate, so every click handler and seek callback reads the
     * field at event time instead of capturing it during setup.
     */
    private PlaylistManager bookPlaylistManager;
    private RequestManager glide;
    private boolean userInteracting;
    private boolean musicThreadFinished = false;
    private boolean shouldSetDuration;
    MaterialViewPager mViewPager;
    Gson gson;
    static Context context;
    /**
     * These static view references are shared by all instances so that the static
     * hideMiniPlayerLayout and showMiniPlayerLayout can run without an activity reference; they
     * stay null until init assigns them, which is why those methods check for null.
     */
    static TextView playingSong;
    static ImageView imageViewAlbumArt;
    static Button btnNext,btnPrevious;

    static LinearLayout linearLayoutPlayingSong;
    LinearLayout linearLayoutPlayingSongClick;
    ImageButton playPauseButton;
    SeekBar musicSeekBar;
    Button btnPlayer,btnStop;
    TextView textBufferDuration,textDuration;
    static RelativeLayout relativeLayoutProgBar;
    String imageUrl;

    int animeID;
    String animeTitle,animeLink,genre,isOn;
    float rating;
    /**
     * Index that startPlayback selects; it is compared with the manager's current position to
     * decide whether playback must restart.
     */
    private int selectedIndex = 0;
    com.google.android.gms.ads.AdView mAdView;
    private com.facebook.ads.InterstitialAd interstitialAdFb;
    /**
     * First entry of the stored config array; its show flags decide whether each ad network is
     * used, and the value "no" switches one off.
     */
    ConfigUrl configUrl = null;
    private MiniPlayerClickListener listener = null;
    AdView adViewFb;

    /**
     * One OkHttp client, reused by requestPostData for every POST.
     */
    OkHttpClient client = new OkHttpClient();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);

        gson=new Gson();
        mViewPager = (MaterialViewPager) findViewById(R.id.materialViewPager);
        Toolbar toolbar = mViewPager.getToolbar();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        // The config is a JSON array kept in shared preferences under "config"; the stored array
        // must hold at least one entry, since get(0) is read unconditionally.
        String json = CustomDB.getStringValueFromSharedPreference("config",this);
        List<ConfigUrl> configUrlList = Arrays.asList(gson.fromJson(json, ConfigUrl[].class));
        configUrl = configUrlList.get(0);

        // The extras identify the anime; animeID falls back to -1 and rating to 3.0 when absent,
        // and that -1 is then sent as the "id" form field.
        imageUrl=getIntent().getStringExtra("bookImageUrl");
        animeID=getIntent().getIntExtra("animeID",-1);
        animeTitle=getIntent().getStringExtra("name");
        animeLink=getIntent().getStringExtra("link");
        genre=getIntent().getStringExtra("genre");
        isOn=getIntent().getStringExtra("isOn");
        rating=getIntent().getFloatExtra("rating",3.0f);

        // The FB interstitial is created only under this flag, and showFbInterstitialAds tests the
        // same flag on the same configUrl, which is assigned only in onCreate, so that method
        // never reaches a null interstitialAdFb.
        if (configUrl!=null && !configUrl.getShowFb().equals("no")) {
            interstitialAdFb = new InterstitialAd(this, getString(R.string.interstitial_fb_ad_unit_id_epi));
        }
        showBannerAds();

        // init must run first, because hideMiniPlayerLayout and setListeners read the view fields
        // it assigns; the mini player thus starts hidden and its buttons are wired before any
        // playback.
        init();
        hideMiniPlayerLayout();
        setListeners();


        mViewPager.getViewPager().setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()){


            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                // With getCount fixed at 2, position % 2 equals position, so page 0 is the chapter
                // list and page 1 the description; the default branch is not reached.
                switch (position % 2) {
                    case 0:
                        fragment = ChapterListFragment.getInstance();
                        break;
                    case 1:
                        fragment = DescriptionFragment.getInstance();
                        break;
                    default:
                        fragment = ChapterListFragment.getInstance();
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position % 2) {
                    case 0:
                        return "CONTENT";
                    case 1:
                        return "DESCRIPTION";
                    default:
                        return "";
                }
            }
        });

        mViewPager.setMaterialViewPagerListener(new MaterialViewPager.Listener() {
            @Override
            public HeaderDesign getHeaderDesign(int page) {
                // Both pages use imageUrl from the intent and differ only in header color; any
                // page other than 0 or 1 would get a null design.
                HeaderDesign headerDesign=null;
                switch (page) {
                    case 0:
                        headerDesign = HeaderDesign.fromColorResAndUrl(
                                R.color.dark_blue,
                                imageUrl);
                        break;
                    case 1:
                        headerDesign = HeaderDesign.fromColorResAndUrl(
                                R.color.blue,
                                imageUrl);
                        break;
                }
                return headerDesign;
            }
        });

        // The limit equals the page count (2), so neither page is destroyed when it is scrolled
        // off screen.
        mViewPager.getViewPager().setOffscreenPageLimit(mViewPager.getViewPager().getAdapter().getCount());
        mViewPager.getPagerTitleStrip().setViewPager(mViewPager.getViewPager());

        View logo = findViewById(R.id.logo_white);
        TextView textView=(TextView)logo;
        textView.setText(animeTitle);
        if (logo != null) {
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewPager.notifyHeaderChanged();
                    Toast.makeText(getApplicationContext(), "Yes, the title is clickable", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Loading starts only after the pager is configured; its result is delivered to
        // onPostExecute on the main thread.
        new GetEpisodeListTask().execute("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed(); // close this activity and return to preview activity (if there is any)
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showBannerAds() {
        showAdmobBannerAds();
        showFbBannerAds();
    }

    /**
     * The counters live in App, so they persist across screens. Example: the third Previous or
     * Next click makes countEpisodeClick 3, which exceeds 2 and requests both interstitials;
     * play/pause needs its fourth click (4 > 3); and any countDownloadClick above 0 is enough.
     */
    public void showInterstitialAds() {
        if (App.countDownloadClick>0 || App.countEpisodeClick>2 || App.countPlayPauseForwardClick>3) {
            showAdmobInterstitialAds();
            showFbInterstitialAds();
        }
    }

    private void showAdmobBannerAds() {
        mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        // A banner that loads becomes visible and one that fails is set GONE, so no empty ad space
        // remains; when AdMob is switched off the view is hidden at once.
        if (configUrl!=null && !configUrl.getShowAdmob().equals("no")) {
            MobileAds.initialize(this, getString(R.string.banner_ad_unit_id));

            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {

                /**
                 * Called when an ad is loaded.
                 */
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }

                /**
                 * Called when an ad request failed.
                 */
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    mAdView.setVisibility(View.GONE);
                }
            });
        }else {
            mAdView.setVisibility(View.GONE);
        }
    }

    private void showFbBannerAds() {
        // The FB banner is built in code and appended to the banner_fb container; its listener
        // callbacks are all empty, so neither loading nor failure changes the layout.
        if (configUrl!=null && !configUrl.getShowFb().equals("no")){
            adViewFb=new AdView(this, getString(R.string.banner_fb_ad_unit_id_epi), AdSize.BANNER_HEIGHT_50);
            adViewFb.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            LinearLayout adContainer= (LinearLayout) findViewById(R.id.banner_fb);
            adContainer.addView(adViewFb);
            adViewFb.loadAd();
        }
    }

    /**
     * Each call creates a fresh interstitial and shows it as soon as it loads. The counters are
     * reset only when show is reached, so a failed load keeps them and the next counted click
     * tries again.
     */
    public void showAdmobInterstitialAds() {
        if (configUrl!=null && !configUrl.getShowAdmob().equals("no")) {
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            interstitial.setAdListener(new AdListener() {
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

    public void showFbInterstitialAds(){
        if (configUrl!=null && !configUrl.getShowFb().equals("no")) {

            // The listener on the instance created in onCreate is replaced on every call, and
            // showing plus the counter reset happen in onAdLoaded, as on the AdMob path; when both
            // networks load, each shows its ad and each zeroes the counters.
            interstitialAdFb.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Show the ad when it's loaded
                    interstitialAdFb.show();
                    App.countDownloadClick = 0;
                    App.countEpisodeClick = 0;
                    App.countPlayPauseForwardClick = 0;
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // Load the ad
            interstitialAdFb.loadAd();
        }
    }


    /**
     * Opens the full player screen with an intent that carries no extras.
     */
    private void startAudioPlayerActivity(int selectedIndex){
        Intent intent = new Intent(this, AudioPlayerActivity2.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The FB ad objects are released before super.onDestroy; both stay null when the FB flag
        // is "no", hence the checks.
        if (interstitialAdFb != null) {
            interstitialAdFb.destroy();
        }
        if (adViewFb!=null){
            adViewFb.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bookPlaylistManager = App.getPlaylistManager();
    }


    /**
     * Each transport button first forwards to the playlist manager and then counts the click
     * toward the interstitial thresholds. Stop hides the mini player before telling the manager,
     * and both the album art and the now-playing row open the full player.
     */
    private void setListeners(){
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookPlaylistManager.invokePrevious();
                App.countEpisodeClick++;
                showInterstitialAds();
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookPlaylistManager.invokePausePlay();
                App.countPlayPauseForwardClick++;
                showInterstitialAds();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookPlaylistManager.invokeNext();
                App.countEpisodeClick++;
                showInterstitialAds();
            }
        });
        imageViewAlbumArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAudioPlayerActivity(bookPlaylistManager.getCurrentPosition());
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMiniPlayerLayout();
                bookPlaylistManager.invokeStop();
            }
        });
        linearLayoutPlayingSongClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAudioPlayerActivity(bookPlaylistManager.getCurrentPosition());
            }
        });


    }

    /**
     * Only looks up views; because several targets are static, a second instance of this activity
     * replaces the first one's references.
     */
    private void init(){
        glide =  Glide.with(getApplicationContext());
        playingSong = (TextView) findViewById(R.id.textNowPlaying);
        // Selecting the TextView is what lets it scroll as a marquee when the layout sets that
        // ellipsize mode.
        playingSong.setSelected(true);
        playPauseButton = (ImageButton) findViewById(R.id.btnPlay);
        linearLayoutPlayingSong = (LinearLayout) findViewById(R.id.linearLayoutPlayingSong);
        linearLayoutPlayingSongClick = (LinearLayout) findViewById(R.id.linearPlayingSongClick);
        musicSeekBar = (SeekBar) findViewById(R.id.progressBar);
        musicSeekBar.setOnSeekBarChangeListener(new SeekBarChanged());

        btnStop = (Button) findViewById(R.id.btnStop);
        textBufferDuration = (TextView) findViewById(R.id.textBufferDuration);
        textDuration = (TextView) findViewById(R.id.textDuration);
        imageViewAlbumArt = (ImageView) findViewById(R.id.imageViewAlbumArt);
        btnNext = (Button) findViewById(R.id.btnNext);

        btnPrevious = (Button) findViewById(R.id.btnPrevious);

        relativeLayoutProgBar = (RelativeLayout) findViewById(R.id.relativeLayoutProgBar);

    }

    /**
     * Shows the progress overlay and puts the seek bar into indeterminate mode; loadCompleted
     * switches the bar back.
     */
    public void showProgressDialog() {
        if (relativeLayoutProgBar != null && relativeLayoutProgBar.getVisibility() != View.VISIBLE) {
            relativeLayoutProgBar.setVisibility(View.VISIBLE);
        }
        musicSeekBar.setIndeterminate(true);
    }

    /**
     * Static and null-safe, so it can be called before init or without an instance; it changes
     * visibility only when the row is currently visible.
     */
    public static void hideMiniPlayerLayout(){
        if(linearLayoutPlayingSong != null && linearLayoutPlayingSong.getVisibility() == View.VISIBLE){
            linearLayoutPlayingSong.setVisibility(View.GONE);
        }
    }

    public static void showMiniPlayerLayout(){
        if(linearLayoutPlayingSong != null && linearLayoutPlayingSong.getVisibility() != View.VISIBLE){
            linearLayoutPlayingSong.setVisibility(View.VISIBLE);
        }
    }

    /**
     * restartLoading disables play/pause and makes the bar indeterminate, and loadCompleted undoes
     * both; doneLoading additionally shows the pause icon while playing and the play icon
     * otherwise.
     */
    private void doneLoading(boolean playing){
        loadCompleted();
        updatePlayPauseImage(playing);
    }

    private void updatePlayPauseImage(boolean playing){
        int resourceId = playing ? R.drawable.ic_action_pause : R.drawable.ic_action_play;
        playPauseButton.setImageResource(resourceId);
    }
    public void loadCompleted(){
        playPauseButton.setEnabled(true);
        musicSeekBar.setIndeterminate(false);
    }

    public void restartLoading(){
        playPauseButton.setEnabled(false);
        musicSeekBar.setIndeterminate(true);
    }

    /**
     * The seek bar max is the duration in milliseconds cast to int, so progress values are also
     * milliseconds, which matches the formatMs calls in SeekBarChanged.
     */
    private void setDuration(long duration){
        musicSeekBar.setMax((int)duration);
        textDuration.setText(TimeFormatUtil.formatMs(duration));
    }

    /**
     * Example: manager at track 2, selectedIndex 0, forceStart false; the positions differ, so the
     * manager moves to 0 and play(0, false) is called; with both at 0 and forceStart false nothing
     * happens.
     */
    private void startPlayback(boolean forceStart) {
        // Restart from the beginning when forced or when the selected track changed
        if (forceStart || bookPlaylistManager.getCurrentPosition() != selectedIndex) {
            bookPlaylistManager.setCurrentPosition(selectedIndex);
            bookPlaylistManager.play(0, false);

        }
    }

    /**
     * Stores the mini player click listener in the listener field; passing null replaces any
     * earlier one.
     */
    public void setListener(MiniPlayerClickListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_playlist, menu);

        // The action view of the show_secure item holds the favourite button, and its icon mirrors
        // the database at inflation: 0 draws the outline, any other value the filled heart.
        MenuItem menuItem=menu.findItem(R.id.show_secure);
        View v = menuItem.getActionView();
        final ImageButton favouriteButton = (ImageButton) v.findViewById(R.id.favouriteButton); //you get the button here


        int isfavouriteMenu = App.getsqliteDB().getIsFavouriteAnime(animeLink);
        if(isfavouriteMenu == 0){
            favouriteButton.setImageResource(R.drawable.ic_favorite_border_white_24dp);
        }else{
            favouriteButton.setImageResource(R.drawable.ic_favorite_white_24dp);
        }

        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is reread from the database on each click rather than cached, so the
                // toggle follows the stored row. A value of 1 deletes the favourite; any other
                // value inserts an Anime built from the intent extras together with the literal 1.
                int isfavourite = App.getsqliteDB().getIsFavouriteAnime(animeLink);
                if(isfavourite == 1){
                    favouriteButton.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                    App.getsqliteDB().deleteAnimeFromFavTable(animeLink);
                }else{
                    favouriteButton.setImageResource(R.drawable.ic_favorite_white_24dp);
                    App.getsqliteDB().insertFavAnime(new Anime(animeID,animeTitle,imageUrl,animeLink,genre,isOn,1,rating));

                }

            }
        });

        return true;
    }


    /**
     * seekPosition is -1 between gestures. onStartTrackingTouch seeds it with the current
     * progress, so a touch without dragging seeks to where the bar already was. While dragging,
     * only user-made changes update it and the elapsed-time text.
     */
    private class SeekBarChanged implements SeekBar.OnSeekBarChangeListener{

        private int seekPosition = -1;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(fromUser){
                seekPosition = progress;
                textBufferDuration.setText(TimeFormatUtil.formatMs(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userInteracting = true;
            seekPosition = seekBar.getProgress();
            bookPlaylistManager.invokeSeekStarted();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userInteracting = false;
            // The manager receives the last dragged position in milliseconds, after which the -1
            // sentinel is restored for the next gesture.
            bookPlaylistManager.invokeSeekEnded(seekPosition);
            seekPosition = -1;
        }
    }


    /**
     * Posts two form fields: "lulu" carrying param, and "id" carrying the decimal id. execute()
     * blocks until the response arrives, so this must run off the main thread, as doInBackground
     * does. The whole body comes back as one string, and network failures surface as IOException.
     */
    String requestPostData(String url,String param,int id) throws IOException {
        RequestBody formBody = new FormEncodingBuilder()
                .add("lulu", param)
                .add("id",id+"")
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * Fetches the episodes off the main thread and returns "success" or "" to onPostExecute, the
     * only part that touches the fragments; the episode list and anime info pass between the two
     * through the task's fields.
     */
    private class GetEpisodeListTask extends AsyncTask<String, Integer, String>{

        List<Episode> episodeArrayList = new ArrayList<>();
        ProgressDialog progressDialog;

        AnimeInfo animeInfo;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            episodeArrayList.clear();
            progressDialog = new ProgressDialog(PlayListActivity.this);
            progressDialog.setMessage("Loading...");
            if (progressDialog != null){
                progressDialog.show();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            // result stays "" unless success equals 1; JSON or network errors are printed and also
            // yield "".
            String urlGetAllData = configUrl.getEpUrl();
            String result="";
            try {
                String responseBody=requestPostData(urlGetAllData,animeLink,animeID);
                JSONObject jsonObject=new JSONObject(responseBody);
                int success = jsonObject.getInt("success");
                if (success ==1){
                    JSONArray jsonEpisodeArray = jsonObject.getJSONArray("episodes");
                    JSONObject episodeInfoJsonObject=jsonObject.getJSONObject("animeinfo");
                    animeInfo=gson.fromJson(episodeInfoJsonObject.toString(),AnimeInfo.class);
                    // The genre extra from the intent overwrites whatever genres the server's
                    // animeinfo carried.
                    animeInfo.setGenres(genre);
                    // Arrays.asList gives a fixed-size list backed by the parsed array; it
                    // replaces the empty ArrayList set up at construction.
                    episodeArrayList = Arrays.asList(gson.fromJson(jsonEpisodeArray.toString(), Episode[].class));
                    result="success";
                }
            } catch (JSONException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String responseData) {
            super.onPostExecute(responseData);
            // An empty result means the request failed or the server did not report success, which
            // a toast reports; the dialog is still dismissed on both paths.
            if (!responseData.equals("")) {
                // The data goes to the fragments returned by getInstance(), and the description
                // adapter receives a one-element list holding animeInfo.
                ChapterListFragment.getInstance().chapterListAdapter.setEpisodes(episodeArrayList);
                List<AnimeInfo> animeInfoList = new ArrayList<>();
                animeInfoList.add(animeInfo);
                DescriptionFragment.getInstance().descriptionAdapter.setAnimeInfoList(animeInfoList);
            } else {
                Toast.makeText(PlayListActivity.this, "Error: the episodes could not be loaded", Toast.LENGTH_LONG).show();
            }
            if (progressDialog!=null){
                progressDialog.dismiss();
            }

        }
    }
}
