/*
 * Loads each distinct author from the Book table into one list, shows it through
 * AuthorFilterListAdapter and narrows it as the user types. The typed text goes into a static
 * field before the adapter filters. A tap returns the author at the tapped position to the caller
 * and closes the screen.
 */
package com.solvevio.fantatv;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.solvevio.fantatv.adapter.AuthorFilterListAdapter;
import com.solvevio.fantatv.app.App;
import com.solvevio.fantatv.interface3.RecyclerViewClickListener;
import com.solvevio.fantatv.util.DbConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the distinct authors of the Book table with a search box. A tap returns the author as
 * the "author" extra with RESULT_OK.
 */
public class AuthorFilterActivity extends AppCompatActivity implements RecyclerViewClickListener {

    // Read by AuthorFilterListAdapter to highlight the matches.
    public static String searchText = "";
    /**
     * The adapter holds this same list object, which is why the click handler can index it by
     * adapter position.
     */
    List<String> authorList = new ArrayList<>();
    AuthorFilterListAdapter authorFilterListAdapter;
    RecyclerView authorRecyclerView;
    EditText searchEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_filter);
        authorRecyclerView = (RecyclerView) findViewById(R.id.authorRecyclerView);
        searchEditText = (EditText) findViewById(R.id.authorSearchText);

        // DISTINCT keeps one row per author however many books share it, and the rows are added in
        // the order SQLite returns them.
        Cursor cursor = App.getsqliteDB().getReadableDatabase().rawQuery("select distinct author from " + DbConfig.TABLE_BOOK, null);
        while (cursor.moveToNext()) {
            authorList.add(cursor.getString(0));
        }
        cursor.close();

        // The adapter's filter() rebuilds authorList in place, so it always holds the rows shown.
        authorFilterListAdapter = new AuthorFilterListAdapter(this, authorList, this);
        authorRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        authorRecyclerView.setAdapter(authorFilterListAdapter);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored before filter() runs because the adapter reads this static field while it
                // rebuilds the rows.
                searchText = s.toString();
                authorFilterListAdapter.filter(searchText);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        Intent data = new Intent();
        // The position is a position in the filtered list, so it picks the author of the row as
        // shown, not the author at that index in the unfiltered query order.
        data.putExtra("author", authorList.get(position));
        setResult(RESULT_OK, data);
        finish();
    }
}
