/*
 * Shows Anime entries as a grid of covers with title, genres, rating and a favourite star, and
 * lets the list be filtered by genre, by title substring or by a ranked search, or re-sorted.
 * Every filter and sort clears the displayed bookModels, refills it from the static allBookModels
 * and then calls notifyDataSetChanged. Only the ranked filter() fills SuggestionListAfterFilter,
 * which onBindViewHolder uses to color the fragment's searchText in titles. A row click reports
 * the clicked entry's index in the unfiltered list to BookListFragment. The star opens a popup
 * whose download item shows a confirmation dialog.
 */
package com.solvevio.fantatv.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore;
import com.solvevio.fantatv.R;
import com.solvevio.fantatv.app.App;
import com.solvevio.fantatv.fragment.BookListFragment;
import com.solvevio.fantatv.model.Anime;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Grid of Anime entries. bookModels is what is displayed. Every filter and sort rebuilds it from
 * allBookModels, which keeps the unfiltered list.
 */
public class BookGridAdapter extends RecyclerView.Adapter<BookGridAdapter.MovieItemHolder> {

    static ArrayList<Anime> bookModelsCopy = new ArrayList<>();
    private static List<Anime> allBookModels = null;
    AlertDialog.Builder alertDialogBuilder;
    /**
     * Filled only by filter() with non-empty text; while it has entries, titles are drawn with the
     * search text colored.
     */
    ArrayList<CompareObject> SuggestionListAfterFilter = new ArrayList<>();
    LayoutInflater mInflater;
    RequestManager glide;
    BookListFragment bookListFragment;
    private List<Anime> bookModels = null;
    /**
     * Holds -1 until a row click stores that row's AnimeID here.
     */
    private int playSongPositionID = -1;
    private Context context;

    public BookGridAdapter(Context context, final List<Anime> animeList, BookListFragment bookListFragment) {
        this.bookListFragment = bookListFragment;
        // A copy, so clearing and refilling bookModels never changes the caller's list.
        this.bookModels = new ArrayList<>(animeList);
        // allBookModels and bookModelsCopy are static, so every instance of this adapter shares
        // them, and the last constructor or setAnimeList call wins.
        this.allBookModels = new ArrayList<>(animeList);
        this.bookModelsCopy = new ArrayList<>(animeList);
        glide = Glide.with(context);
        this.context = context;
    }

    @Override
    public BookGridAdapter.MovieItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(com.solvevio.fantatv.R.layout.fahad_book_2, null);
        MovieItemHolder mh = new BookGridAdapter.MovieItemHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(final MovieItemHolder animeItemHolder, final int position) {
        // Commas in the genre string become slashes, so "Action,Drama" shows as "Action/Drama"; a
        // newline is appended here and to the title below.
        animeItemHolder.authorNameTxt.setText(bookModels.get(position).getGenres().replace(",", "/") + "\n");

        String imageUrl = bookModels.get(position).getThumb();
        // Glide loads the thumbnail URL with a half-size preview first, center-crops it, caches
        // source and result on disk, and falls back to default_album_art if loading fails.
        glide
                .load(imageUrl)
                .error(R.drawable.default_album_art)
                .thumbnail(0.5f)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(animeItemHolder.coverImage);

        // A rating of 0 hides the rating bar and lets the genre text use two lines; otherwise the
        // rating is halved onto the bar, so 8 shows as 4.
        if (bookModels.get(position).getRating() == 0) {
            animeItemHolder.ratingBarContainer.setVisibility(View.GONE);
            animeItemHolder.authorNameTxt.setMaxLines(2);
        } else {
            animeItemHolder.authorNameTxt.setMaxLines(1);
            animeItemHolder.ratingBarContainer.setVisibility(View.VISIBLE);
            animeItemHolder.ratingBar.setRating(bookModels.get(position).getRating() / 2);
        }

        // The star shows only when favourite equals 1; it is also the anchor of the download
        // popup.
        if (bookModels.get(position).getFavourite() == 1) {
            animeItemHolder.starImage.setVisibility(View.VISIBLE);
        } else {
            animeItemHolder.starImage.setVisibility(View.GONE);
        }

        setPlayingSongBackground(position, animeItemHolder);
        // Highlighting applies only after a filter() that matched something; every other filter or
        // sort clears the list.
        if (!SuggestionListAfterFilter.isEmpty()) {
            String title = bookModels.get(position).getTitle();
            SpannableStringBuilder sb = new SpannableStringBuilder(title);
            String searchPattern = "";
            if (bookListFragment.searchText.length() > 0) {
                // match the search text literally
                searchPattern = Pattern.quote(bookListFragment.searchText);
            }
            // An empty searchText gives an empty pattern whose matches are all zero-length, so
            // nothing visible is colored.
            Pattern p = Pattern.compile(searchPattern, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(title);

            while (m.find()) {
                sb.setSpan(new ForegroundColorSpan(Color.rgb(173, 20, 58)), m.start(), m.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // TextUtils.concat keeps the color spans while appending the same newline the plain
            // branch adds by string concatenation.
            animeItemHolder.bookNameTxt.setText(TextUtils.concat(sb, "\n"));
        } else {
            animeItemHolder.bookNameTxt.setText(bookModels.get(position).getTitle() + "\n");
        }
    }

    @Override
    public int getItemCount() {
        return bookModels != null ? bookModels.size() : 0;
    }

    public void setPlayingSongBackground(final int position, final MovieItemHolder animeItemHolder) {
        // A row counts as playing when the playlist manager has a current item with the same
        // AnimeID and its state is anything but STOPPED. Only the holder's isPlaying flag is set;
        // no view is changed here.
        if (App.getPlaylistManager().getCurrentItem() != null && (bookModels.get(position).getAnimeID() == App.getPlaylistManager().getCurrentItem().getAnimeID()) && App.getPlaylistManager().getCurrentPlaybackState() != PlaylistServiceCore.PlaybackState.STOPPED) {
            animeItemHolder.setIsPlaying(true);
        } else {
            animeItemHolder.setIsPlaying(false);
        }
    }

    /**
     * Clears and refills in place; because allBookModels and bookModelsCopy are static, this
     * replaces the source list for every instance. No notifyDataSetChanged call is made here.
     */
    public void setAnimeList(List<Anime> animeList) {
        this.bookModels.clear();
        this.allBookModels.clear();
        this.bookModelsCopy.clear();
        this.bookModels.addAll(animeList);
        this.allBookModels.addAll(animeList);
        this.bookModelsCopy.addAll(animeList);
    }

    public void filterByGenre(String charText) {
        SuggestionListAfterFilter.clear();
        bookModels.clear();
        // "all" restores the full list. Any other value must already be lowercase, because only
        // the genre string is lowercased before contains(); "drama" matches "Action,Drama".
        if (charText.equals("all")) {
            bookModels.addAll(allBookModels);
        } else {
            for (Anime anime : allBookModels) {
                if (anime.getGenres().toLowerCase().contains(charText)) {
                    bookModels.add(anime);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void filterByName(String charText) {
        SuggestionListAfterFilter.clear();
        bookModels.clear();

        for (Anime anime : allBookModels) {
            String title = anime.getTitle().toLowerCase();
            // Only the title is lowercased, so charText matches only in lowercase; an empty
            // charText keeps every entry because contains("") is true.
            if (title.contains(charText)) {
                bookModels.add(anime);
            }
        }
        notifyDataSetChanged();
    }

    public void filter(String charText) {
        SuggestionListAfterFilter.clear();
        final String s = charText.toLowerCase(Locale.getDefault());
        bookModels.clear();
        // Empty text restores allBookModels in its stored order and leaves highlighting off.
        if (s.length() == 0) {
            bookModels.addAll(allBookModels);
        } else {
            for (Anime wp : allBookModels) {
                String data = wp.getTitle().toLowerCase(Locale.getDefault());
                data = data.toLowerCase();
                if (data.contains(s)) {
                    // sub_pos is the first match index, and sub_distance is the gap to the second
                    // match, or 1000 when there is only one. Example: "an" in "anna banana" gives
                    // sub_pos 0 and sub_distance 6.
                    int sub_pos = data.indexOf(s);
                    int second_sub_pos = data.indexOf(s, sub_pos + 1);
                    int sub_distance = 1000;
                    if (second_sub_pos != -1) {
                        sub_distance = second_sub_pos - sub_pos;
                    }

                    int sub_amount = 0;
                    ArrayList<Integer> sub_occurance = new ArrayList<>();
                    int pos = -1;

                    // Restarting at pos + 1 counts overlapping matches, so "aa" in "aaa" yields
                    // positions 0 and 1.
                    while ((pos = data.indexOf(s, pos + 1)) != -1) {
                        sub_amount++;
                        sub_occurance.add(pos);
                    }
                    SuggestionListAfterFilter.add(new CompareObject(wp, sub_pos, sub_occurance, sub_distance));
                }

            }

            // Sorted by earliest first match, then more occurrences, then smaller gap, then
            // lowercase title.
            Collections.sort(SuggestionListAfterFilter, CompareObject.matchComparator);
            for (CompareObject str : SuggestionListAfterFilter) {
                // The same Anime references go back into bookModels, which lets onClick find them
                // again in allBookModels with indexOf.
                bookModels.add(str.getAnime());
            }
        }

        notifyDataSetChanged();
    }

    /*****************************************************************
     * Applies default Alphabet sorting to the list.
     *****************************************************************/
    public void sortAlphabetically() {
        SuggestionListAfterFilter.clear();
        bookModels.clear();
        bookModels.addAll(allBookModels);
        // String.compareTo is case-sensitive, so titles starting with an uppercase letter come
        // before lowercase ones: "Zeta" sorts before "alpha".
        Collections.sort(bookModels, new Comparator<Anime>() {
            public int compare(Anime model1, Anime model2) {
                return (model1.getTitle().compareTo(model2.getTitle()));
            }
        });
        notifyDataSetChanged();
    }

    /**
     * The order of allBookModels is treated as the popularity order, so copying it back unsorted
     * restores that ordering.
     */
    public void sortDefaultPopularity() {
        SuggestionListAfterFilter.clear();
        bookModels.clear();
        bookModels.addAll(allBookModels);
        notifyDataSetChanged();
    }


    /**
     * Builds and shows a two-button dialog with str as its message. OK increments
     * App.countDownloadClick and creates the named folder under external storage when it does not
     * exist yet; Cancel only closes the dialog.
     */
    public void AlertDialogToOut(String str, Anime anime) {
        alertDialogBuilder = new AlertDialog.Builder(
                context);

        // Setting Dialog Title
        alertDialogBuilder.setTitle("Download");

        // Setting Dialog Message
        alertDialogBuilder.setMessage(str);

        // Setting Positive "OK" Button
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        App.countDownloadClick++;
                        File newFolder = new File(Environment.getExternalStorageDirectory(), "Horror-Audio-Books");
                        if (!newFolder.exists()) {
                            newFolder.mkdir();
                        }
                    }
                });

        // Setting Negative "Cancel" Button
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Showing Alert Message
        alertDialogBuilder.show();
    }

    public int getPlaySongPositionID() {
        return playSongPositionID;
    }

    public void setPlaySongPositionID(int playSongPositionID) {
        this.playSongPositionID = playSongPositionID;
    }


    public class MovieItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView authorNameTxt;
        ImageView coverImage;
        ImageView starImage;
        TextView bookNameTxt;
        View rowView;
        RatingBar ratingBar;
        RelativeLayout ratingBarContainer;
        boolean isPlaying;

        public void setIsPlaying(boolean playing) {
            isPlaying = playing;
        }

        public boolean getIsPlaying() {
            return isPlaying;
        }

        /**
         * Also sets the enclosing adapter's context field, which AlertDialogToOut and the popup
         * menu use.
         */
        public MovieItemHolder(View convertView) {
            super(convertView);
            convertView.setOnClickListener(this);
            rowView = convertView.findViewById(R.id.rootView);
            bookNameTxt = (TextView) convertView.findViewById(R.id.book_name);
            authorNameTxt = (TextView) convertView.findViewById(R.id.author_name);
            coverImage = (ImageView) convertView.findViewById(R.id.cover_image);
            starImage = (ImageView) convertView.findViewById(R.id.star);
            ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
            ratingBarContainer = (RelativeLayout) convertView.findViewById(R.id.ratingContainer);
            context = convertView.getContext();
            position = getPosition();

            // Clicks on the star open a popup menu anchored to it, separate from the row click
            // handled in onClick.
            starImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.star:

                            PopupMenu popup = new PopupMenu(context, v);
                            popup.getMenuInflater().inflate(R.menu.clipboard_popup, popup.getMenu());
                            popup.show();

                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.downloadB:
                                            // getPosition() is read when the menu item is chosen,
                                            // so the dialog receives the entry currently bound to
                                            // this holder.
                                            AlertDialogToOut("Download episode to listen Offline?", bookModels.get(getPosition()));
                                            break;
                                    }
                                    return true;
                                }
                            });
                            break;
                    }

                }
            });
        }


        @Override
        public void onClick(View view) {
            position = getPosition();
            // Stores the clicked AnimeID, then passes the entry's index in the unfiltered
            // allBookModels rather than its grid position: if the grid shows only C out of [A, B,
            // C], tapping row 0 passes 2.
            setPlaySongPositionID(bookModels.get(position).getAnimeID());
            bookListFragment.recyclerViewListClicked(view, allBookModels.indexOf(bookModels.get(position)));
            // Rebinding every row re-runs setPlayingSongBackground for all visible holders.
            notifyDataSetChanged();
        }
    }

    /**
     * Pairs one Anime with the match statistics that matchComparator ranks by.
     */
    public static class CompareObject {

        private Anime anime;
        private int sub_pos;
        private int sub_distance;
        private ArrayList<Integer> sub_occurance;

        public CompareObject(Anime anime, int sub_pos, ArrayList<Integer> sub_occurance, int sub_distance) {
            this.anime = anime;
            this.sub_pos = sub_pos;
            this.sub_occurance = sub_occurance;
            this.sub_distance = sub_distance;
        }

        public ArrayList<Integer> getSub_occurance() {
            return sub_occurance;
        }

        public void setSub_occurance(ArrayList<Integer> sub_occurance) {
            this.sub_occurance = sub_occurance;
        }

        public int getSub_distance() {
            return sub_distance;
        }

        public void setSub_distance(int sub_distance) {
            this.sub_distance = sub_distance;
        }

        public Anime getAnime() {
            return anime;
        }

        public void setAnime(Anime anime) {
            this.anime = anime;
        }

        public int getSub_pos() {
            return sub_pos;
        }

        public void setSub_pos(int sub_pos) {
            this.sub_pos = sub_pos;
        }

        @Override
        public String toString() {
            return "CompareObject{" +
                    "anime=" + anime +
                    ", sub_pos=" + sub_pos +
                    ", sub_distance=" + sub_distance +
                    ", sub_occurance=" + sub_occurance +
                    '}';
        }

        /**
         * Same ranking rule keyed on titles. Example for "an": "anna" (sub_pos 0) sorts before
         * "dan" (sub_pos 1). Two titles whose first match is at 0 and that both match twice are
         * ordered by gap, the smaller gap first.
         */
        public static Comparator<CompareObject> matchComparator = new Comparator<CompareObject>() {
            public int compare(CompareObject s1, CompareObject s2) {
                String name1 = s1.getAnime().getTitle().toLowerCase(Locale.ENGLISH);
                String name2 = s2.getAnime().getTitle().toLowerCase(Locale.ENGLISH);

                int sub_pos1 = s1.getSub_pos();
                int sub_pos2 = s2.getSub_pos();
                int subs1 = s1.getSub_occurance().size();
                int subs2 = s2.getSub_occurance().size();
                int subs_dis1 = s1.getSub_distance();
                int subs_dis2 = s2.getSub_distance();
                if (sub_pos1 == sub_pos2 && subs1 == subs2 && subs_dis1 == subs_dis2) {
                    return name1.compareTo(name2); //ascending order
                } else if (sub_pos1 == sub_pos2 && subs1 == subs2) {
                    return subs_dis1 - subs_dis2; //ascending order
                } else if (sub_pos1 == sub_pos2) {
                    return subs2 - subs1; //descending order
                }
                return sub_pos1 - sub_pos2;

            }
        };
    }


}
