/*
 * Shows a list of CustomLocation values as one text row each and reports taps by row position.
 * Callers replace the whole list through updateRV, which copies the given items into the adapter's
 * own list. The chosen colorType sets the text colour, and each label prefers the Arabic name when
 * one exists.
 */
package com.welrelix.almoazin.ui.appSettings.view.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.util.CustomListener;

import java.util.ArrayList;
import java.util.List;

public class LocationRVAdapter extends RecyclerView.Adapter<LocationRVAdapter.ViewHolder> {

    /**
     * Owned by the adapter and filled only by copying in updateRV, so callers may clear their own
     * lists afterwards without changing the rows.
     */
    List<CustomLocation> locations = new ArrayList<>();
    /**
     * 1 means white text; any other value, including the 0 left by the no-argument constructor,
     * means black.
     */
    int colorType;

    public LocationRVAdapter() {
    }

    public LocationRVAdapter(int colorType) {
        this.colorType = colorType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        // Set on every bind, because recycled holders keep the colour from earlier rows.
        if (colorType == 1)
            holder.mLocationNameTV.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.white));
        else
            holder.mLocationNameTV.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.black));


        // A non-empty Arabic name wins over the plain name. A non-empty country is added after " ,
        // ", so an Arabic name "X" with country "Egypt" shows "X , Egypt".
        if (locations.get(position).getNameAr().length() > 0)

            if (locations.get(position).getCountry().length() > 0) {
                holder.mLocationNameTV.setText(locations.get(position).getNameAr() + " , " + locations.get(position).getCountry());
            } else {


                holder.mLocationNameTV.setText(locations.get(position).getNameAr());

            }
        else {
            if (locations.get(position).getCountry().length() > 0) {
                holder.mLocationNameTV.setText(locations.get(position).getName() + " , " + locations.get(position).getCountry());
            } else {


                holder.mLocationNameTV.setText(locations.get(position).getName());

            }

        }


        holder.mLocationNameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound position is reported; the listener must be set before any row is
                // tapped.
                onRVItemClick.onItemPosition(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mLocationNameTV;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mLocationNameTV = itemView.findViewById(R.id.mLocationNameTV);

        }
    }

    /**
     * Clearing before adding keeps nothing from the previous list, and notifyDataSetChanged
     * redraws every row.
     */
    public void updateRV(List<CustomLocation> locations) {

        this.locations.clear();
        this.locations.addAll(locations);
        notifyDataSetChanged();


    }


    CustomListener.OnRVItemClick onRVItemClick;

    public void setOnRVItemClick(CustomListener.OnRVItemClick onRVItemClick) {
        this.onRVItemClick = onRVItemClick;
    }


}
