/*
 * Binds each ReaderEntity to a grid cell that shows its name and image. Tapping a cell opens
 * PlayQuranActivity with the whole entity serialized to JSON under Constants.readerKey.
 */
package com.welrelix.almoazin.ui.quran_readersPage.view;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.db.entity.ReaderEntity;
import com.welrelix.almoazin.ui.quran_playSoundQuran.view.PlayQuranActivity;
import com.welrelix.almoazin.util.Constants;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ReaderRVAdapter extends RecyclerView.Adapter<ReaderRVAdapter.ViewHolder> {

    /**
     * Held by reference, not copied: the owning screen changes this list and then calls
     * notifyDataSetChanged.
     */
    List<ReaderEntity> readerList;
    /**
     * An Activity rather than a plain Context, because item clicks call startActivity on it.
     */
    Activity context;

    public ReaderRVAdapter(Activity context, List<ReaderEntity> readerList) {

        this.readerList = readerList;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reader_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.mReaderTV.setText(readerList.get(position).getName());
        Log.d("myTag", "onBindViewHolder: image url  "+readerList.get(position).getUrlImage());
        // Any exception thrown while starting the image load is swallowed, leaving the cell with
        // only its name.
        try {
            Glide.with(context).load(readerList.get(position).getUrlImage()).into(holder.mReaderIV);
        }catch (Exception ex){}

        // A new listener is set on every bind and captures this position, so a recycled holder
        // opens the reader it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gson writes every field of the entity, so adding or renaming fields in
                // ReaderEntity changes the keys in this extra.
                context.startActivity(new Intent(context, PlayQuranActivity.class).putExtra(
                        Constants.readerKey, new Gson().toJson(readerList.get(position))));
            }
        });

    }

    @Override
    public int getItemCount() {
        return readerList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView mReaderIV;
        TextView mReaderTV;

        public ViewHolder(View itemView) {
            super(itemView);
            mReaderIV = itemView.findViewById(R.id.mReaderIV);
            mReaderTV = itemView.findViewById(R.id.mReaderTV);
        }

    }

}
