/*
 * Runs the main screen: a toolbar with a side drawer, bottom tabs that swap fragments in one
 * container, banner and interstitial ads, and a mini-player bar that starts hidden. onCreate reads
 * an optional JSON config from shared preferences, and every ad method checks that config before
 * loading anything. Drawer items either start store, share or about actions, or filter the adapter
 * of the book list fragment most recently shown. Bottom tabs replace the container and repoint
 * that fragment field, so drawer filtering follows the latest list tab. A static helper also
 * copies the app database file to external storage.
 */
package com.solvevio.fantatv;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.solvevio.fantatv.app.App;
import com.solvevio.fantatv.fragment.BookListFragment;
import com.solvevio.fantatv.fragment.FavBookListFragment;
import com.solvevio.fantatv.fragment.MyAppListFragment;
import com.solvevio.fantatv.fragment.RadioLiveFragment;
import com.solvevio.fantatv.interface3.MiniPlayerClickListener;
import com.solvevio.fantatv.model.ConfigUrl;
import com.solvevio.fantatv.tinydb.CustomDB;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the drawer's item listener and as the live-radio fragment's interaction callback,
 * which takes no action.
 */
public class NavigationActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, RadioLiveFragment.OnFragmentInteractionListener {

    BookListFragment bookListFragment;
    Fragment fragment = null;
    Toolbar toolbar;
    NavigationView navigationView;
    BottomNavigationView bottomNavigationView;
    AdView adViewFb;
    private com.google.android.gms.ads.AdView mAdView;


    private boolean musicThreadFinished = false;
    private boolean shouldSetDuration;
    private boolean userInteracting;
    private int selectedIndex = 0;


    /*Layout Elements*/

    SeekBar musicSeekBar;
    Button btnStop;
    ImageButton playPauseButton;
    TextView playingSong;
    TextView textDuration;
    TextView textBufferDuration;
    LinearLayout linearLayoutPlayingSong;
    ImageView imageViewAlbumArt;
    private RequestManager glide;
    Button btnNext;

    Button btnPrevious;

    /*Layout*/
    Context context;
    private MiniPlayerClickListener listener = null;
    Gson gson;
    /**
     * Stays null when no "config" preference exists; each ad method checks for null first, so
     * without a config no banner and no AdMob interstitial is loaded.
     */
    ConfigUrl configUrl = null;
    LinearLayout linearLayoutPlayingSongClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate and setContentView so the views are inflated
        // without a built-in action bar, leaving room for the toolbar set below.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        gson = new Gson();
        if (CustomDB.getStringValueFromSharedPreference("config", this) != null) {
            // The stored JSON is an array and only its first element is used; an empty array would
            // make get(0) throw.
            List<ConfigUrl> configUrlList = Arrays.asList(gson.fromJson(CustomDB.getStringValueFromSharedPreference("config", this), ConfigUrl[].class));
            configUrl = configUrlList.get(0);
        }


        // init binds the mini-player views, so it must come before hideMiniPlayerLayout; otherwise
        // the null guard there would leave the bar untouched.
        init();
        hideMiniPlayerLayout();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState aligns the toolbar's drawer icon with the drawer's current open or closed
        // state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Drawer filtering casts this field; changeFragment points it at each list fragment it shows.
        bookListFragment = BookListFragment.newInstance(0);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, bookListFragment).commit();
        navigationView.setCheckedItem(R.id.nav_all);
        // Called after configUrl is parsed, because both banner methods depend on it.
        showBannerAds();

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The drawer filters below act on bookListFragment, the list fragment last shown; on the
        // favourites tab that is the list shown before it. Its listAdapter must already exist.

        // Handle navigation view item clicks here.
        if (id == R.id.nav_rate_us) {
            rate();

        } else if (id == R.id.nav_share) {
            shareFile();

        } else if (id == R.id.nav_about) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NavigationActivity.this);
            // set alert dialog title
            alertDialogBuilder.setTitle("About");
            // set alert dialog message
            alertDialogBuilder
                    .setMessage(getString(R.string.app_name) + "\n" + "App version : 1.0" +
                            "\nDeveloper : Sample Studio"
                            + "\n\n\nDisclaimer: The content provided in this application is available free on public domain. We do not host any content. We are just providing the way to stream and all content is the copy right of their owner.")
            .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {

            // Titles are lowercased before filtering: the two dub items filter by name, and every
            // other item filters by genre, so "All" becomes filterByGenre("all") and the toolbar
            // shows a fixed title instead.
            if(id == R.id.nav_dub
                    || id == R.id.nav_dub_pop
                    ){
                bookListFragment.listAdapter.filterByName(item.getTitle().toString().toLowerCase());
                toolbar.setTitle(item.getTitle());
            } else {
                bookListFragment.listAdapter.filterByGenre(item.getTitle().toString().toLowerCase());
                if(item.getTitle().equals("All")){
                    toolbar.setTitle("Watch Anime");
                }else {
                    toolbar.setTitle(item.getTitle());
                }

            }



        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped drawer item as checked, whatever it was.
        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    public void rate() {

        final String appName = getPackageName();
        // The store app's market URI is tried first; if no app handles it, the
        // ActivityNotFoundException falls back to the web store page for the same package name.
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + appName)));
        }
    }

    public void more() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    protected void shareFile() {
        String appName = getPackageName();
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Enjoy Free Sunday-Suspense episodes.");
        // The store link is built from the running package name, so it stays correct if the
        // application id changes.
        i.putExtra(android.content.Intent.EXTRA_TEXT, "Wanna listen to all episodes of Sunday-Suspense? Then install this app -\n\nhttps://play.google.com/store/apps/details?id=" + appName + "" +
                "\n\nYou can enjoy all episodes of Sunday-Suspense !!!!  ");
        i.setType("text/plain");
        // The chooser lets the user pick any app that accepts text/plain sends; its title is
        // empty.
        startActivity(Intent.createChooser(i, ""));
    }

    private void showBannerAds() {
        showAdmobBannerAds();
        showFbBannerAds();

    }

    private void showAdmobBannerAds() {
        // The flag match is exact and case-sensitive, so any value other than "no", such as "No",
        // still shows the banner.
        if (configUrl != null && !configUrl.getShowAdmob().equals("no")) {
            MobileAds.initialize(this, getString(R.string.banner_ad_unit_id));

            final com.google.android.gms.ads.AdView mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The banner becomes visible only after a successful load and is removed from layout
            // on failure, so an empty slot never takes space.
            mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }

                public void onAdFailedToLoad(int errorCode) {
                    mAdView.setVisibility(View.GONE);
                }
            });
        }

    }

    private void showFbBannerAds() {
        if (configUrl != null && !configUrl.getShowFb().equals("no")) {
            // The view is created in code and added to the banner_fb container, then destroyed in
            // onDestroy.
            adViewFb = new com.facebook.ads.AdView(this, getString(R.string.banner_fb_ad_unit_id_anime), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

            adViewFb.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Hidden on error so a failed request leaves no blank strip.
                    adViewFb.setVisibility(View.GONE);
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
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_fb);
            adContainer.addView(adViewFb);
            adViewFb.loadAd();
        }
    }

    public void showInterstitialAds() {

        // Same thresholds as the downloaded-episodes screen, but this path also honours the
        // config's AdMob flag in showAdmobInterstitialAds.
        if (App.countDownloadClick > 0 || App.countEpisodeClick > 2 || App.countPlayPauseForwardClick > 3) {
            showAdmobInterstitialAds();
        }
    }

    public void showAdmobInterstitialAds() {
        if (configUrl != null && !configUrl.getShowAdmob().equals("no")) {
            final AdRequest adRequest = new AdRequest.Builder().build();
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                public void onAdLoaded() {
                    if (interstitial.isLoaded()) {
                        // All three shared counters reset only after an ad is shown, so the next
                        // ad needs a fresh threshold crossing on any screen that checks them.
                        interstitial.show();
                        App.countDownloadClick = 0;
                        App.countEpisodeClick = 0;
                        App.countPlayPauseForwardClick = 0;
                    }
                }

                public void onAdFailedToLoad(int errorCode) {

                }

                public void onAdClosed() {
                }

                @Override
                public void onAdLeftApplication() {

                }
            });
            interstitial.loadAd(adRequest);
        }

    }

    @Override
    protected void onDestroy() {
        if (adViewFb != null) {
            // Releases the in-code banner before the activity is torn down; it is null when the
            // config disabled it or was missing.
            adViewFb.destroy();
        }
        super.onDestroy();
    }

    public void hideMiniPlayerLayout() {
        // The null guard makes these calls harmless before retrieveViews runs, and each one
        // changes visibility only when it differs.
        if (linearLayoutPlayingSong != null) {
            if (linearLayoutPlayingSong.getVisibility() == View.VISIBLE) {
                linearLayoutPlayingSong.setVisibility(View.GONE);
            }

        }

    }

    public void showMiniPlayerLayout() {
        if (linearLayoutPlayingSong != null) {
            if (linearLayoutPlayingSong.getVisibility() != View.VISIBLE) {
                linearLayoutPlayingSong.setVisibility(View.VISIBLE);

            }

        }

    }

    private void startAudioPlayerActivity(int selectedIndex) {
        // Opens AudioPlayerActivity2 with no extras; the index argument is not placed on the
        // intent.
        Intent i = new Intent(this, AudioPlayerActivity2.class);
        startActivity(i);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        retrieveViews();
        // The request manager is tied to the application context, so image loads through it are
        // not bound to this activity's lifecycle.
        glide = Glide.with(getApplicationContext());
    }

    /*-------------------------------------------------------------------------------*/
    private void doneLoading(boolean bPlaying) {

        // Re-enables controls first, then sets the icon; for example, bPlaying true shows the
        // pause icon.
        loadCompleted();
        updatePlayPauseImage(bPlaying);
    }

    private void updatePlayPauseImage(boolean bPlaying) {
        int imageIndex = bPlaying ? R.drawable.ic_action_pause : R.drawable.ic_action_play;
        playPauseButton.setImageResource(imageIndex);
    }

    public void loadCompleted() {
        // loadCompleted and restartLoading are opposites: while loading, the play button is
        // disabled and the seek bar shows indeterminate progress.
        playPauseButton.setEnabled(true);
        musicSeekBar.setIndeterminate(false);
    }

    public void restartLoading() {
        playPauseButton.setEnabled(false);
        musicSeekBar.setIndeterminate(true);
    }


    private void setDuration(long duration) {

        // The duration in milliseconds becomes the seek bar's max; for example, 90000 gives a max
        // of 90000. Values above Integer.MAX_VALUE, about 24.8 days, would wrap when cast.
        musicSeekBar.setMax((int) duration);
        textDuration.setText(TimeFormatUtil.formatMs(duration));
    }

    /*-------------------------------------------------------------------------------*/
    private void retrieveViews() {
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        playingSong = (TextView) findViewById(R.id.textNowPlaying);
        // A TextView has to be selected for marquee-ellipsized text to scroll.
        playingSong.setSelected(true);

        playPauseButton = (ImageButton) findViewById(R.id.btnPlay);
        linearLayoutPlayingSong = (LinearLayout) findViewById(R.id.linearLayoutPlayingSong);
        linearLayoutPlayingSongClick = (LinearLayout) findViewById(R.id.linearPlayingSongClick);
        musicSeekBar = (SeekBar) findViewById(R.id.progressBar);
        btnStop = (Button) findViewById(R.id.btnStop);
        textBufferDuration = (TextView) findViewById(R.id.textBufferDuration);
        textDuration = (TextView) findViewById(R.id.textDuration);
        imageViewAlbumArt = (ImageView) findViewById(R.id.imageViewAlbumArt);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnPrevious = (Button) findViewById(R.id.btnPrevious);


        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Three tabs map to positions 0, 1 and 2; returning true marks the tapped
                        // tab as selected.
                        switch (item.getItemId()) {
                            case R.id.home_menu:
                                changeFragment(0);
                                break;
                            case R.id.update_menu:
                                changeFragment(1);
                                break;

                            case R.id.fav_manu:
                                changeFragment(2);
                                break;

                        }
                        return true;
                    }
                });
    }

    private void changeFragment(int position) {

        if (position == 0) {
            // Each tap builds a new list fragment and points bookListFragment at it, so drawer
            // filters apply to the visible list; the argument 0 or 1 selects which list.
            fragment = bookListFragment = BookListFragment.newInstance(0);
        } else if (position == 1) {
            fragment = bookListFragment = BookListFragment.newInstance(1);
        } else {
            // The favourites tab reuses whatever getInstance returns and leaves bookListFragment
            // unchanged.
            fragment = FavBookListFragment.getInstance();
        }
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace removes the previous fragment from the container, and the new one starts
            // from scratch.
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.commit();
        }

    }

    public void setListener(MiniPlayerClickListener listener) {
        this.listener = listener;
    }

    public void fragmentTransactToMoreApp() {
        // bookListFragment is not changed here, so drawer filters still act on the last list
        // fragment even while this one is shown.
        fragment = new MyAppListFragment();
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.commit();
        }

    }

    /**
     * Static copy of the app database file to a file at the SD card root, with no activity state
     * involved.
     */
    public static void createDuplicateDb(){
        InputStream dbInStream = null;
        OutputStream dbOutStream = null;
        File f = new File("/data/data/com.solvevio.fantatv/databases/anime_la.db");
// Input only DB file
        try {
            dbInStream = new FileInputStream(f);
// Output duplicate DB file
            dbOutStream = new FileOutputStream("/sdcard//dup_anime_la.db");
// Transfer bytes from input file to output file
            int oneByte;
            // Reads and writes one byte per call until read() returns -1 at end of file; the
            // streams are not buffered.
            while ((oneByte = dbInStream.read()) != -1) {
                dbOutStream.write(oneByte);

            }
            dbOutStream.flush();
            try {
        /*Close the streams*/
                dbOutStream.close();
                dbInStream.close();
            } catch (Exception e) {

            }

        } catch (Exception ex){
            // Any failure to open, read or write is logged and swallowed, so callers get no signal
            // that the copy failed.
            ex.printStackTrace();
            Log.e("sqlitedb_dupli", "DB dump ERROR");
        } finally {
            // Streams are closed again here; errors in this block, including those from an input
            // stream that never opened, are swallowed by the empty catch.
            try {
        /*Close the streams*/
                if (dbOutStream != null) dbOutStream.close();
                dbInStream.close();
            } catch (Exception e) {

            }
        }
    }

}
