/*
 * Shows a list of remembrance texts in a RecyclerView, one row per TxtZkar in the list given to
 * the constructor. Each bound row shows the item's content and, unless its count string is exactly
 * "0", a repetition count label. The adapter reads the caller's list directly, so the caller
 * decides when rows change.
 */
package com.welrelix.almoazin.ui.variousAzkar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.TxtZkar;

import java.util.List;

public class RVShowAzkarAdapter extends RecyclerView.Adapter<RVShowAzkarAdapter.ViewHolder> {

    Context context;
    List<TxtZkar> Azkar;
    List<Integer> repeatList;

    public RVShowAzkarAdapter(Context context, List<TxtZkar> Azkar) {
        this.context = context;
        this.Azkar = Azkar;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated against the parent for layout params but not attached, because
        // RecyclerView attaches item views itself.
        View v = ((LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.text_azkar_item, viewGroup, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The count is compared as a string, so only the exact text "0" hides the label; a value
        // such as "00" would still be shown.
        if (Azkar.get(position).getCount().equals("0"))
            viewHolder.tv_zekrCount.setVisibility(View.GONE);
        else {
            // The label must be made visible again here because a recycled holder may still carry
            // GONE from a row whose count was "0".
            viewHolder.tv_zekrCount.setVisibility(View.VISIBLE);
            // For a count of "3" the label reads 3 followed by the Arabic suffix in the string
            // literal.
            viewHolder.tv_zekrCount.setText(Azkar.get(position).getCount() + " مرات ");
        }
        viewHolder.tv_zakrContent.setText(Azkar.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return Azkar.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_zakrContent, tv_zekrCount;


        public ViewHolder(View itemView) {
            super(itemView);
            // The count label is looked up under the txtNumEfta id in text_azkar_item.
            tv_zakrContent = itemView.findViewById(R.id.txtContentZker);
            tv_zekrCount = itemView.findViewById(R.id.txtNumEfta);
        }
    }
}
