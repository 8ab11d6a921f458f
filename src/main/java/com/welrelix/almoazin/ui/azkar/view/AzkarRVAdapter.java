/*
 * Adapter that shows each zekr as a card with its text and required repeat count. Tapping a card
 * counts up in place until the target is reached, and then a done icon replaces the number.
 * updateRV replaces the whole displayed list.
 */
package com.welrelix.almoazin.ui.azkar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.Zekr;

import java.util.ArrayList;
import java.util.List;

public class AzkarRVAdapter extends RecyclerView.Adapter<AzkarRVAdapter.ViewHolder> {


    List<Zekr> zekrList = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.azkar_item, parent, false);
        AzkarRVAdapter.ViewHolder viewHolder = new AzkarRVAdapter.ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.txtContentZker.setText(zekrList.get(position).getContent());
        holder.txtNumEfta.setText(zekrList.get(position).getNumRepeate() + " مرة");
        // Tapping reads the current number back from txtNum, so its initial text must parse as an
        // int. With 3 repeats and a starting 0, the third tap reaches 3 and swaps the number for
        // the done icon.
        holder.itemView.setOnClickListener(view -> {

            holder.txtNum.setText(Integer.parseInt(holder.txtNum.getText().toString()) + 1 + "");
            if (Integer.parseInt(holder.txtNum.getText().toString()) >= zekrList.get(position).getNumRepeate()) {
                holder.doneZekrIV.setVisibility(View.VISIBLE);
                holder.txtNum.setVisibility(View.GONE);
            }
        });


    }

    @Override
    public int getItemCount() {
        return zekrList.size();
    }

    /**
     * Copies the given items into the adapter's own list and redraws all rows.
     */
    public void updateRV(List<Zekr> azkar) {
        zekrList.clear();
        zekrList.addAll(azkar);
        notifyDataSetChanged();
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView never reuses a
     * holder for another position and the tapped count stays with its row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtContentZker, txtNumEfta, txtCountBtn, txtNum;
        ImageView doneZekrIV;

        public ViewHolder(View itemView) {
            super(itemView);
            txtContentZker = itemView.findViewById(R.id.txtContentZker);
            txtNumEfta = itemView.findViewById(R.id.txtNumEfta);
            txtCountBtn = itemView.findViewById(R.id.txtCountBtn);
            txtNum = itemView.findViewById(R.id.txtNum);
            doneZekrIV = itemView.findViewById(R.id.doneZekrIV);

        }
    }
}
