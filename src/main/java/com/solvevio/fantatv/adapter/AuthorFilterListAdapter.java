/*
 * Displays author name strings in a RecyclerView with a type-to-filter search that ranks the
 * matches and colors the typed text. filter() rebuilds the displayed list from a static full copy.
 * It wraps each hit in a CompareObject, and matchComparator orders those objects by first match
 * position, match count and the gap between the first two matches. onBindViewHolder then colors
 * each occurrence of the activity's searchText in the row. A row click stores the tapped adapter
 * position as playSongPosition, reports it to AuthorFilterActivity and rebinds every row so only
 * that row keeps the highlight background.
 */
package com.solvevio.fantatv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvevio.fantatv.AuthorFilterActivity;
import com.solvevio.fantatv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows author names as a list. authorItems holds the rows currently displayed, and filter()
 * rebuilds it from the unfiltered copy in allAuthorItems.
 */
public class AuthorFilterListAdapter extends RecyclerView.Adapter<AuthorFilterListAdapter.StringHolder> {
    /**
     * Static, so every instance shares it; each constructor or setAuthorList call replaces the
     * source that every later filter() reads.
     */
    private static List<String> allAuthorItems = null;
    static ArrayList<String> authorItemsCopy = new ArrayList<>();
    private List<String> authorItems = null;
    /**
     * Filled only by filter() when the text is non-empty; onBindViewHolder treats a non-empty list
     * as the signal to color search matches.
     */
    ArrayList<CompareObject> SuggestionListAfterFilter = new ArrayList<>();
    /**
     * Adapter position of the row drawn with the highlight background; it starts at 0, so the
     * first row is highlighted before any click.
     */
    private int playSongPosition = 0;
    LayoutInflater mInflater;
    RequestManager glide;
    AuthorFilterActivity authorFilterActivity;
    private Context context;

    public AuthorFilterListAdapter(Context context, final List<String> authorItems, AuthorFilterActivity authorFilterActivity) {
        this.authorFilterActivity = authorFilterActivity;
        this.authorItems = authorItems;
        // allAuthorItems is the full source list that filter() reads from. authorItems is the
        // caller's list and is cleared and refilled in place by filter().
        this.allAuthorItems = new ArrayList<>(authorItems);
        this.authorItemsCopy = new ArrayList<>(authorItems);
        glide = Glide.with(context);
        this.context = context;
    }

    @Override
    public StringHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(com.solvevio.fantatv.R.layout.author_adapter_item, null);
        StringHolder mh = new StringHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(final StringHolder authorItemHolder, final int position) {
        // Rows are recycled, so the background left by an earlier binding is cleared before the
        // highlight is decided.
        authorItemHolder.rowView.setBackgroundResource(0);
        setPlayingSongBackground(position, authorItemHolder);
        // Highlighting applies only after a filter() that matched something; an empty search
        // clears this list, and rows then show plain text.
        if (!SuggestionListAfterFilter.isEmpty()) {
            String name = authorItems.get(position);
            SpannableStringBuilder sb = new SpannableStringBuilder(name);
            String searchPattern = "";
            if (authorFilterActivity.searchText.length() > 0) {
                // match the search text literally
                searchPattern = Pattern.quote(authorFilterActivity.searchText);
            }
            // With an empty searchText the pattern is empty and each find() returns a zero-length
            // match, so no visible span is added. Example: searchText "an" on "Anna Banana" colors
            // characters 0–1, 6–7 and 8–9, whatever their case.
            Pattern p = Pattern.compile(searchPattern, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(name);

            while (m.find()) {
                sb.setSpan(new ForegroundColorSpan(Color.rgb(173, 20, 58)), m.start(), m.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            authorItemHolder.authorName.setText(sb);
        } else {
            authorItemHolder.authorName.setText(authorItems.get(position));
        }


        authorItemHolder.arrowImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows while no list is set.
        return authorItems != null ? authorItems.size() : 0;
    }

    /**
     * Only the row at playSongPosition gets the highlight color; every other row has its
     * background resource cleared.
     */
    public void setPlayingSongBackground(final int position, final StringHolder authorItemHolder) {

        if (position == playSongPosition) {
            authorItemHolder.rowView.setBackgroundColor(Color.parseColor("#ADADAD"));
        } else {
            authorItemHolder.rowView.setBackgroundResource(0);
        }
    }

    /**
     * Replaces authorItems with a fresh list, so the caller's list is no longer refilled by
     * filter(). No notifyDataSetChanged call is made here, so the caller refreshes the view.
     */
    public void setAuthorList(List<String> authorItems) {
        this.authorItems = new ArrayList<>(authorItems);
        this.allAuthorItems = new ArrayList<>(authorItems);
        this.authorItemsCopy = new ArrayList<>(authorItems);
    }

    public void filter(String charText) {
        SuggestionListAfterFilter.clear();
        final String s = charText.toLowerCase(Locale.getDefault());
        authorItems.clear();
        // Empty text restores the full list in its original order and leaves
        // SuggestionListAfterFilter empty, which switches match highlighting off.
        if (s.length() == 0) {
            authorItems.addAll(allAuthorItems);
        } else {
            for (String wp : allAuthorItems) {

                String data = wp.toLowerCase(Locale.getDefault());
                data = data.toLowerCase();
                if (data.contains(s)) {
                    // sub_pos is the first match index, and sub_distance is the gap to the next
                    // match, or 1000 when there is only one match. Example: "an" in "anna banana"
                    // gives sub_pos 0 and a second match at 6, so sub_distance is 6.
                    int sub_pos = data.indexOf(s);
                    int second_sub_pos = data.indexOf(s, sub_pos + 1);
                    int sub_distance = 1000;
                    if (second_sub_pos != -1) {
                        sub_distance = second_sub_pos - sub_pos;
                    }

                    int sub_amount = 0;
                    ArrayList<Integer> sub_occurance = new ArrayList<>();
                    int pos = -1;

                    // Searching again from pos + 1 counts overlapping matches: "aa" in "aaa"
                    // records positions 0 and 1. For "an" in "anna banana" the list is [0, 6, 8].
                    while ((pos = data.indexOf(s, pos + 1)) != -1) {
                        sub_amount++;
                        sub_occurance.add(pos);
                    }
                    SuggestionListAfterFilter.add(new CompareObject(wp, sub_pos, sub_occurance, sub_distance));
                }

            }

            // authorItems is refilled in the ranked order, so the row order follows
            // matchComparator rather than the source order.
            Collections.sort(SuggestionListAfterFilter, CompareObject.matchComparator);
            for (CompareObject str : SuggestionListAfterFilter) {
                authorItems.add(str.getAuthorItem());
            }
        }

        notifyDataSetChanged();
    }

    public int getPlaySongPosition() {
        return playSongPosition;
    }

    public void setPlaySongPosition(int playSongPosition) {
        this.playSongPosition = playSongPosition;
    }

    public class StringHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        ImageView arrowImageView;
        TextView authorName;
        View rowView;
        boolean isDownloading;

        public StringHolder(View convertView) {
            super(convertView);
            convertView.setOnClickListener(this);
            rowView = convertView.findViewById(R.id.rootView);
            authorName = (TextView) convertView.findViewById(R.id.nameTxt);
            arrowImageView = (ImageView) convertView.findViewById(R.id.row_arrow);
            // Sets the enclosing adapter's context field from the inflated view.
            context = convertView.getContext();
            position = getPosition();
        }


        @Override
        public void onClick(View view) {
            // The position is read at click time because the holder is reused for other rows.
            position = getPosition();
            setPlaySongPosition(position);
            view.findViewById(R.id.rootView).setBackgroundColor(Color.parseColor("#ADADAD"));
            authorFilterActivity.recyclerViewListClicked(view, position);
            // The tapped row is painted at once, and the full rebind then clears the background of
            // the previously highlighted row.
            notifyDataSetChanged();

        }
    }

    /**
     * Holds one matching name together with the match statistics that matchComparator ranks by.
     */
    public static class CompareObject {

        private String authorItem;
        private int sub_pos;
        private int sub_distance;
        private ArrayList<Integer> sub_occurance;

        public CompareObject(String authorItem, int sub_pos, ArrayList<Integer> sub_occurance, int sub_distance) {
            this.authorItem = authorItem;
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

        public String getAuthorItem() {
            return authorItem;
        }

        public void setAuthorItem(String authorItem) {
            this.authorItem = authorItem;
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
                    "authorItem=" + authorItem +
                    ", sub_pos=" + sub_pos +
                    ", sub_distance=" + sub_distance +
                    ", sub_occurance=" + sub_occurance +
                    '}';
        }

        /**
         * Ranks by earliest first match, then more occurrences, then smaller gap, then lowercase
         * name, using int differences. Example for "an": "anna" (sub_pos 0) sorts before "dan"
         * (sub_pos 1). With both at sub_pos 0, "anna banana" (3 matches) sorts before "anna" (2
         * matches).
         */
        public static Comparator<CompareObject> matchComparator = new Comparator<CompareObject>() {
            public int compare(CompareObject s1, CompareObject s2) {
                String name1 = s1.getAuthorItem().toLowerCase(Locale.ENGLISH);
                String name2 = s2.getAuthorItem().toLowerCase(Locale.ENGLISH);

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
