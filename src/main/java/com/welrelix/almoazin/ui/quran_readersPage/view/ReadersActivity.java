/*
 * Screen that lists Quran readers in a two-column grid. The empty list and its adapter are built
 * in onCreate before the presenter starts loading, so loadReaders always has an adapter to notify.
 */
package com.welrelix.almoazin.ui.quran_readersPage.view;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.db.entity.ReaderEntity;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.quran_readersPage.persenter.ReaderPersenter;

import java.util.ArrayList;
import java.util.List;

public class ReadersActivity extends BaseActivity implements ReaderView {

    RecyclerView mReadersRV;
    List<ReaderEntity> readerList;
    ReaderRVAdapter readerRVAdapter;

    ReaderPersenter readerPersenter;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);

        // Publishes this activity through the static APP.context field.
        APP.context = this;

        // Must exist before initViews, which gives this same list object to the adapter.
        readerList = new ArrayList<>();
        initViews();

        readerPersenter = new ReaderPersenter(this);
        readerPersenter.getReaders();

    }

    void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mReadersRV = findViewById(R.id.mReaderRV);

        readerRVAdapter = new ReaderRVAdapter(this, readerList);
        mReadersRV.setLayoutManager(new GridLayoutManager(this, 2));
        mReadersRV.setAdapter(readerRVAdapter);
    }

    @Override
    public void loadReaders(List<ReaderEntity> readers) {
        // Cleared and refilled rather than reassigned, because the adapter keeps a reference to
        // this list; a new list would leave the grid showing the old rows.
        readerList.clear();
        readerList.addAll(readers);
        readerRVAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back button.
        onBackPressed();
        return true;
    }
}
