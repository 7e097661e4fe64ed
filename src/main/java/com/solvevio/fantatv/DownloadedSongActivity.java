/*
 * Lists the .mp3 files in one folder on external storage and lets the user play or delete each
 * one. onCreate fills the item list from disk before building the adapter, and a tap opens a
 * three-choice dialog that starts an external player or deletes the file and refreshes the list.
 * Each tap also bumps the click counters kept in App, and showInterstitialAds uses those counters
 * to decide whether to load an interstitial ad. A banner ad loads on entry, and a timestamp can be
 * saved to and read from private preferences.
 */
package com.solvevio.fantatv;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvevio.fantatv.adapter.DownloadedIListAdapter;
import com.solvevio.fantatv.app.App;
import com.solvevio.fantatv.model.DownloadedItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class DownloadedSongActivity extends AppCompatActivity {

    DownloadedIListAdapter downloadedIListAdapter;
    ListView downloadedListView;
    /**
     * Backing list handed to the adapter; ReadSDCard fills it before the adapter is built, and
     * deleteSong later removes entries from it and then notifies the adapter.
     */
    private ArrayList<DownloadedItem> downloadedItems;
    Toolbar mToolbar;
    LinearLayout layout;
    AdView adView;
    AdRequest adRequest;
    long lastSetTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloaded_list_activity);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Offline Episodes");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        downloadedItems = new ArrayList<DownloadedItem>();

        downloadedListView = (ListView) findViewById(R.id.downloaded_listview);

        // Must run before the adapter is created, because the adapter receives this same list; any
        // later change to it needs notifyDataSetChanged to show.
        ReadSDCard();
        downloadedIListAdapter = new DownloadedIListAdapter(this.getApplicationContext(), downloadedItems);
        downloadedListView.setAdapter(downloadedIListAdapter);
        downloadedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog opens first, and the counter bump and ad check then run while it is
                // on screen.
                AlertDialogEpisodeActions(position);
                App.countEpisodeClick++;
                showInterstitialAds();
            }
        });

        adView = (AdView) findViewById(R.id.adView);

        // This request is reused by the interstitial load in showInterstitialAds, so it must be
        // built before the call at the end of onCreate and before any list tap.
        adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        // Checked on entry as well, so counts built up on other screens through App can trigger an
        // interstitial as soon as this screen opens.
        showInterstitialAds();
    }

    public void showInterstitialAds() {

        // Any one threshold is enough: for example, a third episode tap makes countEpisodeClick 3,
        // which is above 2, so an ad loads even with the other counters at 0.
        if (App.countDownloadClick > 0 || App.countEpisodeClick > 2 || App.countPlayPauseForwardClick > 3) {
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        // Counters reset only when an ad is actually shown; after a failed load
                        // they keep their values, so the next check tries again.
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

    public void AlertDialogEpisodeActions(int position) {
        // The item is captured now, so the dialog acts on this object even if the list shifts
        // before a choice is made.
        final DownloadedItem downloadedItem = downloadedItems.get(position);
        final CharSequence[] items = {"Play Episode", "Delete Episode", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Action");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Choice 0 plays and choice 1 deletes; "Cancel" at index 2 matches neither branch
                // and just lets the list dialog close.
                if (item == 0) {
                    playSong(downloadedItem);
                } else if (item == 1) {
                    deleteSong(downloadedItem);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void deleteSong(DownloadedItem downloadedItem) {
        // The path is rebuilt from the storage root, the folder name and getFileName(), so that
        // value must be a bare file name, not a full path.
        String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Horror-Audio-Books/" + downloadedItem.getFileName();
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
            // Only reached when the file existed; if it was already gone, the row stays in the
            // list. remove(Object) drops the first entry equal to this item.
            downloadedItems.remove(downloadedItem);
            downloadedIListAdapter.notifyDataSetChanged();
        }
    }

    private void playSong(DownloadedItem song) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Builds a file URI with a fixed mp3 MIME type for any app that handles ACTION_VIEW; if
        // none does, startActivity throws ActivityNotFoundException.
        Uri data = Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/Horror-Audio-Books/" + song.getFileName());
        String type = "audio/mp3";
        intent.setDataAndType(data, type);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives with this id and behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    private void ReadSDCard() {
        //get the sdcard location
        File f = new File(Environment.getExternalStorageDirectory(), "Horror-Audio-Books");
        // mkdir creates only the last folder level; if it fails, listFiles returns null and the
        // loop guard skips all work.
        if (f.exists() == false) {
            f.mkdir();
        }
        File[] files = f.listFiles();

        for (int i = 0; files != null && i < files.length; i++) {
            File file = files[i];
            String fileName = file.getPath();
            String name = file.getName();

            // The suffix test is case-sensitive, so a file named "a.MP3" is not listed.
            if (fileName.endsWith(".mp3")) {
                DownloadedItem downloadedItem = new DownloadedItem(name, fileName);
                downloadedItems.add(downloadedItem);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here; only the toolbar's up arrow produces item clicks.
        return super.onCreateOptionsMenu(menu);
    }

    public void setTime(long value) {
        SharedPreferences prefs = getSharedPreferences("ad_time_horror_audio_books", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("time", value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public long getSetedTime() {
        SharedPreferences prefs = getSharedPreferences("ad_time_horror_audio_books", MODE_PRIVATE);
        // Returns 0 when no time has ever been stored.
        long lastSetTime = prefs.getLong("time", 0);
        return lastSetTime;
    }

}
