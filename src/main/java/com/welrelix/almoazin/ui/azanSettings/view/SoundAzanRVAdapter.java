/*
 * Binds azan file entities to rows that each show a name, a play/pause icon, a download icon and a
 * radio button. The adapter shares its list by reference with its owner, so changes there appear
 * after a notify call. A tap on a row or its radio button selects a downloaded file, or asks for a
 * missing file to be downloaded, through OnAzanSelctedListener. The play icon drives playback in
 * the hosting AzanSettingsActivity, and currentPlay tracks which row shows the pause icon.
 */
package com.welrelix.almoazin.ui.azanSettings.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;

import java.util.List;

public class SoundAzanRVAdapter extends RecyclerView.Adapter<SoundAzanRVAdapter.ViewHolder> {
    List<AzanFileEntity> azanFiles;
    Activity activity;
    /**
     * Position of the row currently playing, or -1 for none; only that row is drawn with the pause
     * icon.
     */
    int currentPlay = -1;
    private OnAzanSelctedListener onAzanSelctedListener;

    public SoundAzanRVAdapter(Activity activity, List<AzanFileEntity> azanFiles) {

        // The list is kept by reference, so the owner's clear and addAll are seen here after
        // notifyDataSetChanged.
        this.azanFiles = azanFiles;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.azan_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        holder.mSoundFileTV.setText(azanFiles.get(position).getName());
        holder.mPlayIV.setImageResource(R.drawable.baseline_play_arrow_black_24);
        // Rows are recycled, so the radio is cleared on every bind; a listener left over from an
        // earlier bind receives isChecked false here and ignores it.
        holder.radioAzan.setChecked(false);

        // Recycled views keep the previous row's icon, so both cases are set explicitly.
        if (currentPlay == position) {
            holder.mPlayIV.setImageResource(R.drawable.baseline_pause_black_24);
        } else
            holder.mPlayIV.setImageResource(R.drawable.baseline_play_arrow_black_24);

        // Downloaded files hide the download icon; other files show the cloud icon so a tap can
        // start the fetch.
        if (azanFiles.get(position).isDownload()) {
            holder.mDownloadIV.setVisibility(View.GONE);
        } else {
            holder.mDownloadIV.setImageResource(R.drawable.baseline_cloud_download_black_24);
            holder.mDownloadIV.setVisibility(View.VISIBLE);
        }


        // position is captured at bind time, and each handler below reads that index from the list
        // when it is tapped.
        holder.mDownloadIV.setOnClickListener(view -> {

            // Any exception from the lookup or the listener is printed and swallowed, so the tap
            // then does nothing more.
            try {
                if (!azanFiles.get(position).isDownload())
                    onAzanSelctedListener.onAzanDonaloadClicked(azanFiles.get(position));
                else
                    Toast.makeText(APP.context, R.string.alreadDownloaded, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }


        });


        // Only a check reacts: a downloaded file is selected, and a missing one is sent for
        // download instead.
        holder.radioAzan.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                if (azanFiles.get(position).isDownload())
                    onAzanSelctedListener.onAzanSelected(azanFiles.get(position));
                else
                    onAzanSelctedListener.onAzanDonaloadClicked(azanFiles.get(position));

            }
        });
        // A whole-row tap acts like checking the radio, but for a missing file it also shows a
        // toast before the download request.
        holder.itemView.setOnClickListener(v -> {
            if (azanFiles.get(position).isDownload())
                onAzanSelctedListener.onAzanSelected(azanFiles.get(position));
            else {
                Toast.makeText(v.getContext(), "دون الأذان اولا", Toast.LENGTH_SHORT).show();
                onAzanSelctedListener.onAzanDonaloadClicked(azanFiles.get(position));
            }
        });
        // Tapping another row passes its file name, position and download flag to
        // AzanSettingsActivity and marks it playing; tapping the playing row pauses it and resets
        // currentPlay to -1. For example, with row 2 playing, a tap on row 4 starts row 4, and the
        // full rebind turns row 2 back to the play icon. The cast requires the adapter to be built
        // with an AzanSettingsActivity.
        holder.mPlayIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (currentPlay != position) {
                    ((AzanSettingsActivity) activity).playOnlineAzan(azanFiles.get(position).getFileName(), position, azanFiles.get(position).isDownload());
                    currentPlay = position;
                    notifyDataSetChanged();
                } else {

                    ((AzanSettingsActivity) activity).pauseOnlineAzan();
                    currentPlay = -1;
                    notifyDataSetChanged();
                }

            }
        });


    }


    @Override
    public int getItemCount() {
        return azanFiles.size();
    }

    public OnAzanSelctedListener getOnAzanSelctedListener() {

        return onAzanSelctedListener;
    }

    public void setOnAzanSelctedListener(OnAzanSelctedListener onAzanSelctedListener) {
        this.onAzanSelctedListener = onAzanSelctedListener;
    }

    /**
     * The radio and row handlers call this listener without null checks, so it must be set before
     * any row is tapped.
     */
    public interface OnAzanSelctedListener {
        void onAzanSelected(AzanFileEntity azanFile);

        void onAzanDonaloadClicked(AzanFileEntity azanFile);

    }

    /**
     * Looks up the four child views once per inflated row so that each bind reuses them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mSoundFileTV;
        ImageView mPlayIV, mDownloadIV;
        RadioButton radioAzan;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mSoundFileTV = itemView.findViewById(R.id.mSoundFileTV);
            mPlayIV = itemView.findViewById(R.id.mPlayIV);
            mDownloadIV = itemView.findViewById(R.id.mDownloadIV);
            radioAzan = itemView.findViewById(R.id.radioAzan);
        }
    }
}
