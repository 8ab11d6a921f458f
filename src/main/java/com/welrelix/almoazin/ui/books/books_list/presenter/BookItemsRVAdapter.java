/*
 * Shows books in a RecyclerView fed by updateRV, which replaces the adapter's own list and redraws
 * every row. Binding sets the name, loads the cover with Glide and hooks a tap to openBook.
 * openBook checks the book's url and hands it to the system as a view intent, and shows a toast
 * when there is no url or no app that can open it.
 */
package com.welrelix.almoazin.ui.books.books_list.presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.db.entity.BookEntity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of books: cover (loaded with Glide) and name. A tap opens the book's file address with
 * whatever app can view it (a PDF reader or the browser).
 */
public class BookItemsRVAdapter extends RecyclerView.Adapter<BookItemsRVAdapter.ViewHolder> {

    Context context;
    /**
     * Starts empty, so nothing is shown until updateRV is called.
     */
    List<BookEntity> books = new ArrayList<>();

    public BookItemsRVAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BookEntity book = books.get(position);
        holder.tvBookName.setText(book.getName() != null ? book.getName() : "");
        // Loading into the view cancels any earlier load on the same recycled view, so a reused
        // row never ends up with another book's cover.
        Glide.with(context).load(book.getImageUrl()).into(holder.ivBookCover);
        holder.itemView.setOnClickListener(view -> openBook(book));
    }

    void openBook(BookEntity book) {
        if (book.getUrl() == null || book.getUrl().isEmpty()) {
            Toast.makeText(context, R.string.misc_book_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // No new-task flag is added, so this relies on the constructor's context being an
            // activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(book.getUrl())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.misc_book_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Replaces the shown books with a copy of the given list; null shows none.
     */
    public void updateRV(List<BookEntity> bookList) {
        books.clear();
        if (bookList != null) {
            books.addAll(bookList);
        }
        // A full refresh: every row is rebound, because no per-item changes are worked out.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBookCover;
        TextView tvBookName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivBookCover = itemView.findViewById(R.id.ivBookCover);
            tvBookName = itemView.findViewById(R.id.tvBookName);
        }
    }
}
