/*
 * Binds a sura's ayahs to rows that show the text, the number and a play control, and tracks one
 * highlighted row in loadingAyahPos. A play tap calls the OnAyahListener to start or stop audio
 * for that row. The owner reports the end of playback through playNext or resetRV, which move or
 * clear the highlight and rebind every row. A row whose number in sura is 0 is drawn as a
 * centered, larger header without actions. setOnAyahListener must be called before any play tap,
 * because the click handlers call the listener without a null check.
 */
package com.welrelix.almoazin.ui.quran_pack.readingAndListeningQuran.view;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.db.entity.CustomAyahEntity;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class ReadingAyuaRVAdapter extends RecyclerView.Adapter<ReadingAyuaRVAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until setAyahList runs.
     */
    List<CustomAyahEntity> ayahList = new ArrayList<>();
    Context context;
    /**
     * Position of the row shown as playing, or -1 for none, so at most one row is highlighted.
     */
    int loadingAyahPos = -1;
    private int currentPosition;
    private OnAyahListener onAyahListener;
    int suraPos;

    public ReadingAyuaRVAdapter(Context context, int suraPos) {
        this.context = context;
        this.suraPos = suraPos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reading_ayua_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String text;
        // Only row 1 is changed: the same fixed string the activity gives the row it prepends at 0
        // is stripped from its text, and all other rows keep their text.
        if (position == 0) {
            text = ayahList.get(position).getText();
        } else if (position == 1) {
            text = ayahList.get(position).getText().replace("\u0628\u0650\u0633\u0652\u0645\u0650 \u0671\u0644\u0644\u0651\u064e\u0647\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650", "");
        } else {
            text = ayahList.get(position).getText();
        }

        holder.ayuaTV.setText(text);
        holder.ayaNumTV.setText("" + ayahList.get(position).getNumberInSurah());
        if (ayahList.get(position).getNumberInSurah() == 0) {//bussalah
            holder.ayuaTV.setGravity(Gravity.CENTER);
            // The header uses the stored text size plus 2, e.g. the default 25 becomes 27.
            int currentSize = SharedManager.newInstance().getInt(Constants.quranTextSize, 25);
            currentSize += 2;
            holder.ayuaTV.setTextSize(currentSize);
            holder.actionLin.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.ayuaTV.setTextSize(SharedManager.newInstance().getInt(Constants.quranTextSize, 25));
        }
        holder.mPlayIV.setOnClickListener(v-> {
            // Tapping the playing row clears the highlight and asks the listener to stop, leaving
            // the listener to refresh the rows. Tapping any other row moves the highlight there,
            // asks the listener to play it and rebinds all rows, so the old row loses its pause
            // icon.
            if(loadingAyahPos == position){
                loadingAyahPos = -1;
                onAyahListener.stopAyahAudioPlayer();
            }else{
                loadingAyahPos = position;
                onAyahListener.onPlayAyahAudio(ayahList.get(position),position);
                notifyDataSetChanged();
            }
        });
        holder.mUploadAyah.setVisibility(View.GONE);
        holder.mUploadAyah.setOnClickListener(v->{
            loadingAyahPos = position;
            onAyahListener.uploadAyahToServer(ayahList.get(position));
            notifyDataSetChanged();
        });
        // The background and the play or pause icon follow loadingAyahPos, so every highlight
        // change needs a rebind.
        if (loadingAyahPos == position) {
            holder.ayuaTV.setBackgroundColor(context.getResources().getColor(R.color.home_post_bk));
            holder.mPlayIV.setImageResource(R.drawable.ic_white_pause);
        } else {
            holder.ayuaTV.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.mPlayIV.setImageResource(R.drawable.ic_audio);
        }
    }

    void setAyahList(List<CustomAyahEntity> ayahs) {
        this.ayahList = ayahs;
        notifyDataSetChanged();
    }

    void clean() {
        // Clears the very list object passed to setAyahList, because the adapter keeps that
        // reference rather than a copy.
        ayahList.clear();
        notifyDataSetChanged();
    }

    void resetRV(){
        // Reached when playback ends without continuous reading, or when playNext runs past the
        // last row.
        loadingAyahPos = -1;
        notifyDataSetChanged();
    }

    void playNext(int pos){
        // With 8 rows, pos 6 plays row 7, while pos 7 has no next row and clears the highlight.
        if(pos+1 < ayahList.size()){
            this.loadingAyahPos = (pos+1);
            onAyahListener.onPlayAyahAudio(ayahList.get(pos+1),pos+1);
            notifyDataSetChanged();
        }else {
            resetRV();
        }
    }

    @Override
    public int getItemCount() {
        return ayahList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position index.
        return position;
    }

    public int getCurrentPosition() {
        Log.d("myTag", "getCurrentPosition: "+currentPosition);
        return currentPosition;
    }

    public OnAyahListener getOnAyahListener() {
        return onAyahListener;
    }

    public void setOnAyahListener(OnAyahListener onAyahListener) {
        this.onAyahListener = onAyahListener;
    }

    public interface OnAyahListener{
        void onPlayAyahAudio(CustomAyahEntity ayah, int position);
        void stopAyahAudioPlayer();
        void uploadAyahToServer(CustomAyahEntity customAyahEntity);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView ayuaTV, ayaNumTV;
        ImageView mPlayIV, mUploadAyah;
        View divider;
        LinearLayout actionLin;

        public ViewHolder(View itemView) {
            super(itemView);
            ayuaTV = itemView.findViewById(R.id.ayuaTV);
            ayaNumTV = itemView.findViewById(R.id.ayaNumTV);
            mPlayIV = itemView.findViewById(R.id.mPlayIV);
            mUploadAyah = itemView.findViewById(R.id.mUploadAyah);
            divider = itemView.findViewById(R.id.divider);
            actionLin = itemView.findViewById(R.id.actionLin);
            // The Quran font is set once per holder, using the adapter's context.
            ayuaTV.setTypeface(GeneralUtils.changeQuranFont(context));
        }
    }
}
