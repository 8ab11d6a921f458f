/*
 * Shows a list of audio files found on the device. Each row has the file name, a play/pause icon
 * and a radio button. One shared MediaPlayer previews the file at a row's path. currentPlay holds
 * the playing row and currentSelect the checked row, with -1 meaning none. Each change calls
 * notifyDataSetChanged, so every row is bound again and its icon and radio state follow those two
 * indexes. Choices go to OnAzanSelctedListener, which must be set before a row is tapped or
 * checked.
 */
package com.welrelix.almoazin.ui.azanSettings.selectAzanAudioFromStorage;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.AzanFile;

import java.util.List;

public class AzanFilesFromStorageRVAdapter extends RecyclerView.Adapter<AzanFilesFromStorageRVAdapter.ViewHolder> {
    List<AzanFile> azanFiles;
    /**
     * One player shared by all rows. SelectAzanAudioFromStorageActivity releases it in its
     * onDestroy.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    int currentPlay = -1;
    int currentSelect = -1;
    private OnAzanSelctedListener onAzanSelctedListener;
    public AzanFilesFromStorageRVAdapter(@NonNull List<AzanFile> azanFiles) {
        this.azanFiles = azanFiles;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.azan_list_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mSoundFileTV.setText(azanFiles.get(position).getName());
        holder.mPlayIV.setImageResource(R.drawable.baseline_play_arrow_black_24);
        // The rows are local files, so the download icon is always hidden.
        holder.mDownloadIV.setVisibility(View.GONE);
        // The radio state comes from currentSelect, not from the button, so a reused row shows the
        // right state.
        if(currentSelect == position){
            holder.radioAzan.setChecked(true);
        }else{
            holder.radioAzan.setChecked(false);

        }

        // Only checking counts. The rebind then unchecks the row that was checked before.
        holder.radioAzan.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                currentSelect = position;
                onAzanSelctedListener.onAzanSelected(azanFiles.get(position));
                notifyDataSetChanged();
            }
        });
        // Tapping the row reports the file but does not change currentSelect.
        holder.itemView.setOnClickListener(v -> {
            onAzanSelctedListener.onAzanSelected(azanFiles.get(position));
        });

        if(currentPlay == position){
            holder.mPlayIV.setImageResource(R.drawable.baseline_pause_black_24);
        } else {
            holder.mPlayIV.setImageResource(R.drawable.baseline_play_arrow_black_24);
        }

        // Tapping the icon toggles playback of this item's audio
        holder.mPlayIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a different row, the player is reset and loaded with that row's path. It is
                // then prepared synchronously and started.
                if(currentPlay !=position){
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(azanFiles.get(position).getPath());
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        currentPlay = position;
                    } catch (Exception e) {
                        // Nothing plays, so no row shows the pause icon.
                        currentPlay = -1;
                    }

                    notifyDataSetChanged();

                }else{
                    // Tapping the row that is playing pauses it, and no row shows the pause icon.
                    if(mediaPlayer!=null){
                        mediaPlayer.pause();
                    }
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

    /**
     * Replaces the list reference and binds every row again.
     */
    public void setAzanFiles(List<AzanFile> azanFiles){
        this.azanFiles = azanFiles;
        notifyDataSetChanged();
    }



    public OnAzanSelctedListener getOnAzanSelctedListener() {
        return onAzanSelctedListener;
    }

    public void setOnAzanSelctedListener(OnAzanSelctedListener onAzanSelctedListener) {
        this.onAzanSelctedListener = onAzanSelctedListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position gets its own view type. RecyclerView then reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView mSoundFileTV;
        ImageView mPlayIV;
        ImageView mDownloadIV;
        RadioButton radioAzan;
        public ViewHolder(View itemView) {
            super(itemView);
            mSoundFileTV = itemView.findViewById(R.id.mSoundFileTV);
            mPlayIV = itemView.findViewById(R.id.mPlayIV);
            mDownloadIV = itemView.findViewById(R.id.mDownloadIV);
            radioAzan = itemView.findViewById(R.id.radioAzan);

            // Context.getColor(int) exists from API 23, so older devices keep the layout's text
            // color.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mSoundFileTV.setTextColor(itemView.getContext().getColor(android.R.color.white));
            }
        }
    }



    /**
     * Receives the file of a row that is checked or tapped.
     */
    public interface OnAzanSelctedListener{
        void onAzanSelected(AzanFile azanFile);
    }
}
