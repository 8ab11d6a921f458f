/*
 * Lists category names from a string array, one TextView row each, and opens ShowAzkarActivity for
 * the tapped row. The array is supplied through setAzkar, which also refreshes every row. The
 * tapped name is passed to the next screen as the "azkarType" extra.
 */
package com.welrelix.almoazin.ui.variousAzkar.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;

public class VariousAzakrRVAdapter extends RecyclerView.Adapter<VariousAzakrRVAdapter.ViewHolder> {

    /**
     * Stays null until setAzkar is called, and getItemCount reads its length, so it must be set
     * before the list is laid out.
     */
    private String[] azkar;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.various_azkar_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.zekrTV.setText(azkar[position]);
        // The listener captures the position from bind time, which matches the row as long as the
        // array is only replaced through setAzkar.
        holder.itemView.setOnClickListener(v -> {
            holder.startActivity(position);
        });
    }

    @Override
    public int getItemCount() {
        return getAzkar().length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView zekrTV;
        View mItemView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            zekrTV = itemView.findViewById(R.id.zekrTV);
            this.mItemView = itemView;
        }

        /**
         * Sends the category name itself, not an index, as the "azkarType" extra.
         */
        void startActivity(int postion) {
            mItemView.getContext().startActivity(new Intent(mItemView.getContext(), ShowAzkarActivity.class)
            .putExtra("azkarType",azkar[postion]));
        }
    }

    public String[] getAzkar() {
        return azkar;
    }

    public void setAzkar(String[] azkar) {
        this.azkar = azkar;
        // Every row is redrawn, since a whole new array may differ in length and content.
        notifyDataSetChanged();
    }
}
