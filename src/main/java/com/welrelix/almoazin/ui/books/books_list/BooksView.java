/*
 * Callback the books presenter uses to hand a fetched list to its screen.
 */
package com.welrelix.almoazin.ui.books.books_list;

import com.welrelix.almoazin.model.source.db.entity.BookEntity;

import java.util.List;

public interface BooksView {
    void showBooks(List<BookEntity> bookList);
}
