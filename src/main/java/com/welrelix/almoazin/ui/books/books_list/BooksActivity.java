/*
 * Shows books in a two-column grid. onCreate builds a BooksPresenter around this activity, sets up
 * the toolbar, RecyclerView and adapter, then asks the presenter to fetch. The presenter answers
 * through showBooks, which hands the list to the adapter. onDestroy stops any pending request
 * before the activity is torn down. Each creation also logs a screen event with the screen name to
 * Firebase Analytics.
 */
package com.welrelix.almoazin.ui.books.books_list;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.db.entity.BookEntity;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.books.books_list.presenter.BookItemsRVAdapter;
import com.welrelix.almoazin.ui.books.books_list.presenter.BooksPresenter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class BooksActivity extends BaseActivity  implements BooksView {

    RecyclerView mBooksRV;
    Toolbar toolbar;
    BookItemsRVAdapter bookItemsRVAdapter;
    BooksPresenter presenter;
    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books);
        presenter = new BooksPresenter(this);
        // The adapter is created here, before the fetch starts, so showBooks always finds
        // bookItemsRVAdapter set.
        initViews();
        presenter.getBooks();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString("screenName", "BooksActivity");
        mFirebaseAnalytics.logEvent("show_books_screen", bundle);
    }

    void initViews() {
        mBooksRV = findViewById(R.id.mBooksRV);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        bookItemsRVAdapter = new BookItemsRVAdapter(this);
        // Two columns per row; each book takes one cell.
        mBooksRV.setLayoutManager(new GridLayoutManager(this, 2));

        mBooksRV.setAdapter(bookItemsRVAdapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button, and returning true marks the
        // navigation as handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Called before super so the request is dropped while this view still exists.
        presenter.stopListening();
        super.onDestroy();
    }

    @Override
    public void showBooks(List<BookEntity> bookList) {
        bookItemsRVAdapter.updateRV(bookList);
    }
}
