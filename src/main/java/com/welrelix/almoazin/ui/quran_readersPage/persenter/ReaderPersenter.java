/*
 * Loads the list of Quran readers for a ReaderView from two sources in turn: the local Room table
 * through readerDao, then the Firebase "readers" node. Each source hands its list to loadReaders,
 * so the view can be called twice, first with the cached rows and then with the remote ones. The
 * remote rows are also written back to the local table.
 */
package com.welrelix.almoazin.ui.quran_readersPage.persenter;

import android.util.Log;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.model.source.db.entity.ReaderEntity;
import com.welrelix.almoazin.ui.quran_readersPage.view.ReaderView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ReaderPersenter {

    ReaderView readerView;

    public ReaderPersenter(ReaderView readerView) {

        this.readerView = readerView;

    }

    public void getReaders() {
        // Filled by the Firebase callback below and cleared at the start of each snapshot.
        List<ReaderEntity> readers = new ArrayList<>();
        // The query runs on the IO scheduler and its result arrives on the main thread, because
        // loadReaders updates views; errors are only printed.
        APP.getApp().getDB().readerDao().getReaders()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        readerEntities -> {
                            readerView.loadReaders(readerEntities);

                        }, throwable -> {
                            throwable.printStackTrace();
        });

        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("readers");
        mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("myTag", "onDataChange: true");
                readers.clear();
                // If the node is absent, the view is left as it is and the listener stays
                // attached, waiting for data.
                if (dataSnapshot.exists()) {
                    Log.d("myTag", "onDataChange: dataSnapshot.getChildren():  "+dataSnapshot.getChildrenCount());
                    for (DataSnapshot readerDataSnapshot : dataSnapshot.getChildren()) {
                        ReaderEntity readerEntity = readerDataSnapshot.getValue(ReaderEntity.class);
                        readers.add(readerEntity);
                    }
                    // The insert runs asynchronously, so it may finish after the view has already
                    // been updated.
                    insertReaders(readers);
                    readerView.loadReaders(readers);
                    // Detaching here makes the first snapshot that exists the only one handled.
                    mDatabase.removeEventListener(this);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("myTag", "onCancelled: ");
            }
        });
    }

    /**
     * Writes the given readers through readerDao on an IO thread; success and failure are only
     * logged.
     */
    void insertReaders(List<ReaderEntity> readerEntities){
        Completable.fromAction(() -> APP.getApp().getDB().readerDao().insertReaders(readerEntities))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(
                () -> Log.d("myTag", "insertReaders: "), throwable -> {
                    throwable.printStackTrace();
                }
        );
    }


}
