package com.welrelix.almoazin.ui.books.books_list.presenter;

import com.welrelix.almoazin.model.source.db.entity.BookEntity;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.ui.books.books_list.BooksView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BooksPresenter {
    BooksView view ;
    List<BookEntity> bookList;

    public BooksPresenter(BooksView view) {
        this.view = view;
    }

    public void getBooks() {
        // The request runs on the io scheduler; results and errors arrive on the main thread, so
        // the view can be updated there.
        ApiFactory.getApiFactory().getApiService().getBooks()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> {
                        if (model != null) {
                            view.showBooks(model.getModel());
                        }
                    }, e -> {
                        // Failures are only printed; the view is not told.
                        e.printStackTrace();
                    });
    }
}
