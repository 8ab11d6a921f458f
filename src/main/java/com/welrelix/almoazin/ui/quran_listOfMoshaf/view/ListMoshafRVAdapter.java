/*
 * Binds suras to RecyclerView rows, each showing a zero-padded number, the sura name and a
 * download icon. Tapping the icon asks the hosting ListOfMoshafActivity to download that sura, or
 * shows a toast if it is already downloaded. Tapping the row passes its position to the listener
 * set through setOnSuraCickedListner.
 */
package com.welrelix.almoazin.ui.quran_listOfMoshaf.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.Sura;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.Constants;

import java.util.List;

public class ListMoshafRVAdapter extends RecyclerView.Adapter<ListMoshafRVAdapter.ViewHolder> {
    List<Sura> suras;
    Activity activity;
    /**
     * Holds the sura whose icon was tapped last; it is written here and not read.
     */
    Sura selectedSura;
    private OnSuraCickedListner onSuraCickedListner;
    boolean listeningQuran;

    public interface OnSuraCickedListner {
        void onClick(int position);
    }

    public ListMoshafRVAdapter(Activity activity, List<Sura> suras, boolean listeningQuran) {
        this.suras = suras;
        this.activity = activity;
        this.listeningQuran = listeningQuran;
    }

    @NonNull
    @Override
    public ListMoshafRVAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.quran_list_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ListMoshafRVAdapter.ViewHolder holder, int position) {
        holder.mSuraTV.setText(getNumSura(position) + suras.get(position).getName());
        // The icon is hidden when the all-suras preference flag is set or this sura is downloaded.
        // The flag is read on every bind, so a change shows as soon as rows are rebound.
        boolean isAllDownled = SharedManager.newInstance().getBoolean(Constants.ALL_SOAR, false);
        if (isAllDownled) {
            holder.mDownloadIcon.setVisibility(View.GONE);
        } else if (suras.get(position).isDownload()) {
            holder.mDownloadIcon.setVisibility(View.GONE);
        } else {
            holder.mDownloadIcon.setImageResource(R.drawable.download_white_24);
        }

        // In listening mode the icon is hidden regardless of the download state.
        if (listeningQuran) {
            holder.mDownloadIcon.setVisibility(View.GONE);
        }
        // The click casts the activity to ListOfMoshafActivity, so the adapter must be built with
        // one. The captured position stays correct because a holder is only rebound at its own
        // position.
        holder.mDownloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedSura = suras.get(position);
                if (!suras.get(position).isDownload()) {
                    ((ListOfMoshafActivity) activity).startDownloadSura(suras.get(position));
                } else {
                    Toast.makeText(APP.context, R.string.alreadDownloaded, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A listener must be set before any row is tapped, since the field starts as null.
        holder.itemView.setOnClickListener((v) -> {
            onSuraCickedListner.onClick(position);
        });

    }

    @Override
    public int getItemCount() {
        return suras.size();
    }

    public void setOnSuraCickedListner(OnSuraCickedListner onSuraCickedListner) {
        this.onSuraCickedListner = onSuraCickedListner;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mDownloadIcon;
        TextView mSuraTV;

        public ViewHolder(View view) {
            super(view);
            mDownloadIcon = view.findViewById(R.id.mDownloadIcon);
            mSuraTV = view.findViewById(R.id.mSuraTV);
        }
    }

    // three-digit, zero-padded sura number followed by a separator
    String getNumSura(int num) {
        // Position is zero-based, so it is raised by one first. For example, position 4 gives "005
        // - " and position 113 gives "114 - ".
        num++;
        String id;
        if (num < 10) {
            id = "00" + num;
        } else if (num < 100) {
            id = "0" + num;
        } else {
            id = num + "";
        }
        return id + " - ";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }
}
