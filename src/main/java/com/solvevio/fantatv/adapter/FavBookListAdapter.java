/*
 * Shows a list of Anime entries in a RecyclerView and lets the owning fragment search, filter and
 * sort it, with the row of the currently playing item marked by an animated equalizer. The
 * constructor or setAnimeList fills allBookModels, the master list, and bookModels, the list
 * actually shown. Every filter or sort rebuilds bookModels from allBookModels and then calls
 * notifyDataSetChanged. filter also ranks its matches through CompareObject and its comparator,
 * and leaves them in SuggestionListAfterFilter, which onBindViewHolder checks to decide whether to
 * color the matched text. A row click records the item's id and reports the item's index in the
 * full list to the fragment.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore;
import com.solvevio.fantatv.R;
import com.solvevio.fantatv.app.App;
import com.solvevio.fantatv.fragment.FavBookListFragment;
import com.solvevio.fantatv.model.Anime;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavBookListAdapter extends RecyclerView.Adapter<FavBookListAdapter.MovieItemHolder> {
    /**
     * Static, so one list is shared by every adapter instance; both the constructor and
     * setAnimeList replace its contents.
     */
    static ArrayList<Anime> bookModelsCopy= new ArrayList<>();




    AlertDialog.Builder alertDialogBuilder;
    LayoutInflater mInflater;
    /**
     * The rows on screen; getItemCount and onBindViewHolder read it, and each filter or sort
     * clears and refills it in place.
     */
    private List<Anime> bookModels = null;
    /**
     * Static master list that every filter and sort starts from; each new adapter replaces it, so
     * all instances then filter from the most recent list.
     */
    private static List<Anime> allBookModels= null;
    RequestManager glide;
    /**
     * Filled only by filter with a non-empty query; it is cleared by every other filter and sort,
     * which turns off the title highlighting in onBindViewHolder.
     */
    ArrayList<CompareObject> SuggestionListAfterFilter=new ArrayList<CompareObject>();
    private Context context;
    /**
     * Holds the getAnimeID of the most recently clicked row, or -1 before any click.
     */
    private int playSongPositionID=-1;

    FavBookListFragment bookListFragment;


    public FavBookListAdapter(Context context, List<Anime> animeList,FavBookListFragment bookListFragment) {
        this.bookListFragment=bookListFragment;
        // Copies are taken so that the later clear and addAll calls change the adapter's lists and
        // never the caller's list.
        bookModels= new ArrayList<>(animeList);
        allBookModels= new ArrayList<>(animeList);
        this.bookModelsCopy = new ArrayList<>(animeList);
        glide = Glide.with(context);
        this.context = context;
    }

    @Override
    public MovieItemHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        final View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fahad_book_2, null);
        final MovieItemHolder mh = new MovieItemHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(final MovieItemHolder animeItemHolder, final int position) {
        // Genres are stored comma-separated and shown slash-separated, so "horror,drama" appears
        // as "horror/drama".
        animeItemHolder.authorNameTxt.setText(bookModels.get(position).getGenres().replace(",","/") + "\n");
        final String imageUrl = bookModels.get(position).getThumb();

        glide
                .load(imageUrl)
                .error(R.drawable.default_album_art)
                .thumbnail(0.5f)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(animeItemHolder.coverImage);

        // Rows are recycled, so the playing state is set in both branches on every bind rather
        // than only when the item is playing.
        setPlayingSongBackground(position,animeItemHolder);

        // Color only the letters of the title that match the search text
        if (!SuggestionListAfterFilter.isEmpty()){
            String title = bookModels.get(position).getTitle();
            Spannable sb = new SpannableStringBuilder(title);
            String searchPattern="";
            // Quoting makes the search text match literally, so characters such as "." or "(" are
            // not read as regex syntax. The highlight reads FavBookListFragment.searchText, the query
            // its fragment stores before calling filter.
            if(FavBookListFragment.searchText.length()>0) {
                searchPattern = Pattern.quote(FavBookListFragment.searchText);
            }
            // CASE_INSENSITIVE mirrors the lowercasing done in filter, so a query "nar" also
            // colors "Nar" in "Naruto".
            Pattern p = Pattern.compile(searchPattern,Pattern.CASE_INSENSITIVE);
            Matcher m=p.matcher(title);


            // find resumes after each match, so matches never overlap: the query "an" in "Banana"
            // colors the ranges 1–3 and 3–5.
            while (m.find()) {

                sb.setSpan(new ForegroundColorSpan(Color.rgb(173,20,58)), m.start(), m.end(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            // TextUtils.concat keeps the color spans, whereas joining with + would produce a plain
            // String without them.
            animeItemHolder.bookNameTxt.setText(TextUtils.concat(sb, "\n"));

        }
        else { animeItemHolder.bookNameTxt.setText(bookModels.get(position).getTitle() + "\n");}
    }

    @Override
    public int getItemCount() {
        // Reports 0 when no list is present.
        return (null != bookModels ? bookModels.size() : 0);
    }

     /**
      * Row holder: a click on the row selects the item, and a click on the star icon opens a popup
      * menu offering download.
      */
     public class MovieItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View rowView;
        TextView bookNameTxt, authorNameTxt;
        ImageView coverImage,starImage;
        RatingBar ratingBar;

        public EqualizerView equalizerView;
        int position;



         boolean isPlaying;

         public void setIsPlaying(boolean playing) {
             this.isPlaying = playing;
         }
         public boolean getIsPlaying() {
             return isPlaying;
         }


        public MovieItemHolder(View convertView) {
            super(convertView);
            convertView.setOnClickListener (this);
            rowView = convertView.findViewById(R.id.rootView);
            bookNameTxt = (TextView) convertView.findViewById(R.id.book_name);
            authorNameTxt = (TextView) convertView.findViewById(R.id.author_name);
            coverImage = (ImageView) convertView.findViewById(R.id.cover_image);
            starImage = (ImageView) convertView.findViewById(R.id.star);
            equalizerView = (EqualizerView) convertView.findViewById(R.id.equalizer_view);
            ratingBar=(RatingBar)convertView.findViewById(R.id.ratingbar);
            // Overwrites the adapter's context field with the row view's context; AlertDialogToOut
            // builds its dialog from this field.
            context = convertView.getContext();

            // The holder is not yet bound to a row at construction, so this value is not a usable
            // index; onClick reads the position again.
            position=getPosition();


            starImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inflates the clipboard_popup menu for the star; of its items, only downloadB
                    // is acted on.
                    switch (v.getId()) {
                        case R.id.star:
                            PopupMenu popup = new PopupMenu(context, v);
                            MenuInflater inflater = popup.getMenuInflater();
                            inflater.inflate(R.menu.clipboard_popup, popup.getMenu());
                            popup.show();
                            // Setting the listener after show still works, because menu clicks can
                            // only arrive later.
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {

                                    switch (item.getItemId()) {
                                        case R.id.downloadB:

                                            // The position is read when the item is clicked, so
                                            // the dialog receives the Anime shown in this row of
                                            // the current, possibly filtered, list.
                                            AlertDialogToOut("Download episode to listen Offline?", bookModels.get(getPosition()));


                                    }
                                    // Returning true marks every menu click as handled.
                                    return true;
                                }
                            });
                            default:
                            break;

                    }


                }
            });

        }

        @Override
        public void onClick(View view) {
            // The position is read on each click because a recycled holder may now show a
            // different row.
            position = getPosition();
            setPlaySongPositionID(bookModels.get(position).getAnimeID());
            // The fragment receives the index in the full list, not the filtered one: if row 0 of
            // a filtered view is the eighth item in allBookModels, it receives 7.
            bookListFragment.recyclerViewListClicked(view, allBookModels.indexOf(bookModels.get(position)));
            // A full refresh rebinds both the previously playing row and the clicked row, so each
            // equalizer is updated.
            notifyDataSetChanged();
        }
    }

     /**
      * A row counts as playing when its animeID equals that of the playlist manager's current item
      * and playback is in any state other than STOPPED.
      */
     public void setPlayingSongBackground(int position,MovieItemHolder animeItemHolder) {

         // The null check on getCurrentItem comes first so that the id comparison is never made
         // against a missing item.
         if (App.getPlaylistManager().getCurrentItem() != null && bookModels.get(position).getAnimeID() == App.getPlaylistManager().getCurrentItem().getAnimeID()
                 && App.getPlaylistManager().getCurrentPlaybackState() != PlaylistServiceCore.PlaybackState.STOPPED) {

             animeItemHolder.setIsPlaying(true);
             animeItemHolder.equalizerView.animateBars();

         } else {
             animeItemHolder.setIsPlaying(false);
             animeItemHolder.equalizerView.stopBars();
         }

     }

    /**
     * Refills all three lists in place without calling notifyDataSetChanged, so the caller has to
     * refresh the view; SuggestionListAfterFilter is left untouched.
     */
    public void setAnimeList(List<Anime> animeList){

        bookModels.clear();
        allBookModels.clear();
        bookModelsCopy.clear();
        bookModels.addAll(animeList);
        allBookModels.addAll(animeList);
        bookModelsCopy.addAll(animeList);
    }


    /**
     * Genres are lowercased but charText is not, so the caller must pass lowercase text: "Horror"
     * would match nothing in "horror,drama". Results keep the order of allBookModels.
     */
    public  void filterByGenre(String charText){
        SuggestionListAfterFilter.clear();
        bookModels.clear();

        for(Anime anime :allBookModels){
            if(anime.getGenres().toLowerCase().contains(charText)){
                bookModels.add(anime);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same rule as filterByGenre, applied to titles: the query has to arrive in lowercase.
     */
    public  void filterByName(String charText){
        SuggestionListAfterFilter.clear();
        bookModels.clear();

        for(Anime anime :allBookModels){
            if(anime.getTitle().toLowerCase().contains(charText)){
                bookModels.add(anime);
            }
        }
        notifyDataSetChanged();
    }

    public void filter(String charText){
        SuggestionListAfterFilter.clear();

        charText=charText.toLowerCase(Locale.getDefault());

        bookModels.clear();
        // An empty query restores the full list in its original order and leaves
        // SuggestionListAfterFilter empty, so no highlighting is done.
        if (charText.length() == 0) {
            bookModels.addAll(allBookModels);
        }
        else
        {

            for (Anime wp : allBookModels)
            {
                String data=wp.getTitle().toLowerCase(Locale.getDefault());
                data=data.toLowerCase();

                if(data.contains(charText)){
                    // sub_distance is the gap between the first two occurrences of the query, or
                    // 1000 when it occurs only once; for "an" in "banana" the occurrences are at 1
                    // and 3, giving 2.
                    int sub_pos=data.indexOf(charText);
                    int second_sub_pos = data.indexOf(charText,sub_pos+1);
                    int sub_distance=1000;
                    if(second_sub_pos!=-1){
                        sub_distance=second_sub_pos-sub_pos;
                    }
                    int sub_amount=0;
                    ArrayList<Integer> sub_occurance = new ArrayList<Integer>();
                    int pos=-1;

                    // Searching again from pos + 1 also counts overlapping occurrences: "aa" in
                    // "aaa" is recorded at 0 and 1.
                    while((pos = data.indexOf(charText, pos + 1)) != -1){

                        sub_amount++;
                        sub_occurance.add(pos);

                    }

                    // Match position, occurrence count and distance are used for ranking
                    SuggestionListAfterFilter.add(new CompareObject(wp,sub_pos,sub_occurance,sub_distance));

                }

            }
            // Only filter ranks its results. filterByName and filterByGenre keep the order of
            // allBookModels.
            Collections.sort(SuggestionListAfterFilter,FavBookListAdapter.CompareObject.matchComparator);

            // Rebuilds the visible list in ranked order.
            for(CompareObject str:SuggestionListAfterFilter) {
                bookModels.add(str.getAnime());
            }
        }

        notifyDataSetChanged();
    }
    /**
     * String.compareTo is case-sensitive, so uppercase titles sort before lowercase ones: "Zeta"
     * comes before "alpha". Highlighting is turned off.
     */
    public  void sortAlphabetically(){
        SuggestionListAfterFilter.clear();
        bookModels.clear();
        bookModels.addAll(allBookModels);

        Collections.sort(bookModels, new Comparator<Anime>() {
            @Override
            public int compare(Anime m1, Anime m2) {
                return m1.getTitle().compareTo(m2.getTitle());
            }

        });
        notifyDataSetChanged();
    }

    public  void sortDefaultPopularity(){
        SuggestionListAfterFilter.clear();
        bookModels.clear();
        // Restores the order in which the list was passed to the constructor or to setAnimeList.
        bookModels.addAll(allBookModels);
        notifyDataSetChanged();
    }


    /**
     * OK increments App.countDownloadClick and creates the folder on external storage if it is
     * absent; mkdir creates only that last level. Cancel closes the dialog and does nothing else.
     */
    public void AlertDialogToOut(String str, final Anime anime) {
        alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Download");
        alertDialogBuilder.setMessage(str);
        alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                App.countDownloadClick++;

                File newFolder = new File(Environment.getExternalStorageDirectory(), "Horror-Audio-Books");
                if (!newFolder.exists()) {
                    newFolder.mkdir();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
            }
        });

        alertDialogBuilder.show();
    }



    public int getPlaySongPositionID() {
        return playSongPositionID;
    }

    public void setPlaySongPositionID(int playSongPositionID) {
        this.playSongPositionID = playSongPositionID;
    }



    /**
     * Match metrics for one title found by filter: position of the first occurrence, all
     * occurrence positions, and the gap between the first two occurrences.
     */
    static  public class CompareObject {

        private  Anime anime;
        private int sub_pos;
        private int sub_distance;
        private ArrayList<Integer> sub_occurance;

        public CompareObject(Anime item, int pos, ArrayList<Integer> sub_occurance, int sub_distance) {
            anime=item;
            sub_pos=pos;
            this.sub_occurance=sub_occurance;
            this.sub_distance=sub_distance;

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
            this.anime=anime;
        }

        public int getSub_pos() {
            return sub_pos;
        }

        public void setSub_pos(int sub_pos) {
            this.sub_pos=sub_pos;
        }

        /**
         * Ranks an earlier first match higher, then more occurrences, then a smaller gap between
         * the first two occurrences, and finally orders by title (lowercase, English locale). For
         * the query "na", "Naruto" (position 0) comes before "Banana" (position 2).
         */
        public   static Comparator<CompareObject> matchComparator = new Comparator<CompareObject>() {

            @Override
            public int compare(CompareObject s1, CompareObject s2) {
                String name1=s1.getAnime().getTitle().toLowerCase(Locale.ENGLISH);
                String name2=s2.getAnime().getTitle().toLowerCase(Locale.ENGLISH);



                int sub_pos1=s1.getSub_pos();
                int sub_pos2=s2.getSub_pos();

                int subs1=s1.getSub_occurance().size();
                int subs2=s2.getSub_occurance().size();

                int subs_dis1=s1.getSub_distance();
                int subs_dis2=s2.getSub_distance();


                // The subtractions cannot overflow, because positions and counts are bounded by
                // title length and the distance is at most 1000.
                if(sub_pos1==sub_pos2 && subs1==subs2 && subs_dis1==subs_dis2){
                    return name1.compareTo(name2);
                }
                else if(sub_pos1==sub_pos2 && subs1==subs2){
                    return (subs_dis1-subs_dis2);
                }
                else if(sub_pos1==sub_pos2){
                    return (subs2-subs1);
                }else{
                    return (sub_pos1-sub_pos2);
                }

            }
        };

        /**
         * Prints all four fields.
         */
        @Override
        public String toString() {
            return "CompareObject{" +
                    "anime=" + anime +
                    ", sub_pos=" + sub_pos +
                    ", sub_distance=" + sub_distance +
                    ", sub_occurance=" + sub_occurance +
                    '}';
        }
    }
}
