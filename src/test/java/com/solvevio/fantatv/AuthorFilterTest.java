/*
 * Checks the author picker screen under Robolectric. Book rows are written straight into the app's
 * SQLite database, AuthorFilterActivity is launched over them, and its RecyclerView is read back
 * after a forced layout. The test covers the list of distinct authors, filtering and ranking as
 * text is typed, highlight spans on each match, and the result the screen returns when a row is
 * tapped.
 */
package com.solvevio.fantatv;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.*;

import com.solvevio.fantatv.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthorFilterTest {

    /**
     * Nothing else lays the list out in this test, so measuring and laying out at 1080x1920 is
     * what makes the RecyclerView bind its rows. Only attached children are read, so every
     * expected row must fit in that height.
     */
    static List<String> rows(RecyclerView rv) {
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.nameTxt)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsRanksHighlightsAndReturnsAuthor() {
        // Eight rows with "Bob" twice; the unfiltered list below expects seven names, so the
        // duplicate author appears once.
        String[] authors = {"Dan", "Ann Lee", "Bob", "Anna Banana", "Bob", "Anan", "An an", "Ann Bo"};
        for (int i = 0; i < authors.length; i++) {
            App.getsqliteDB().getWritableDatabase().execSQL("insert into Book (bookId, title, author) values (?, ?, ?)",
                    new Object[]{i, "T" + i, authors[i]});
        }
        AuthorFilterActivity activity = Robolectric.buildActivity(AuthorFilterActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.authorRecyclerView);
        List<String> all = rows(rv);
        // Sorted before comparing because the unfiltered order is not asserted.
        all.sort(null);
        assertEquals(Arrays.asList("An an", "Anan", "Ann Bo", "Ann Lee", "Anna Banana", "Bob", "Dan"), all);

        ((EditText) activity.findViewById(R.id.authorSearchText)).setText("an");
        // Matching ignores case ("An" in "Ann Lee" counts), and "Bob" drops out with no match.
        // "Anna Banana", with three matches, leads, and "Dan", whose only match starts at index 1,
        // comes last.
        assertEquals(Arrays.asList("Anna Banana", "Anan", "An an", "Ann Bo", "Ann Lee", "Dan"), rows(rv));
        Spanned first = (Spanned) ((TextView) rv.getChildAt(0).findViewById(R.id.nameTxt)).getText();
        List<String> spans = new ArrayList<>();
        // 99 exceeds every name's length, so all spans are fetched; they are sorted because the
        // order getSpans returns is not relied on.
        for (Object span : first.getSpans(0, 99, ForegroundColorSpan.class)) {
            spans.add(first.getSpanStart(span) + "-" + first.getSpanEnd(span));
        }
        spans.sort(null);
        // In "Anna Banana", "An" sits at 0-2, then "an" at 6-8 and 8-10; adjacent matches get
        // separate spans.
        assertEquals(Arrays.asList("0-2", "6-8", "8-10"), spans);

        // Child 1 is "Anan" in the ranked order, so the author handed back is the one shown in the
        // tapped row.
        rv.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Anan", shadowOf(activity).getResultIntent().getStringExtra("author"));
        assertTrue(activity.isFinishing());
    }
}
