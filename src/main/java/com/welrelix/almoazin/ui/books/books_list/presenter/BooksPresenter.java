/*
 * Fetches the book list from the network API on an IO thread and delivers it on the main thread to
 * its BooksView. The subscription is kept in disposable so stopListening can end it. A null
 * response is ignored, and errors are only printed.
 */
package com.welrelix.almoazin.ui.books.books_list.presenter;

import com.welrelix.almoazin.model.source.db.entity.BookEntity;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.ui.books.books_list.BooksView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BooksPresenter {
    BooksView view ;
    List<BookEntity> bookList;
    Disposable disposable;

    public BooksPresenter(BooksView view) {
        this.view = view;
    }

    public void getBooks() {
        // Each call replaces disposable with the newest subscription, which is the one
        // stopListening ends.
        disposable = ApiFactory.getApiFactory().getApiService().getBooks()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> {
                        if (model != null) {
                            // The list from getModel() goes to the view without further checks.
                            view.showBooks(model.getModel());
                        }
                    }, e -> {
                        e.printStackTrace();
                    });
    }

    /**
     * Ends the request when the screen is destroyed, so that a late answer reaches no gone view.
     */
    public void stopListening() {
        if (disposable != null)
            disposable.dispose();
    }
}
