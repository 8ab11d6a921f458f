/*
 * Lists the reader's suras as rows with a padded number, the name and a download icon shown only
 * while a sura is not downloaded. A row tap plays a downloaded sura through
 * PlayQuranActivity.playSura and otherwise shows a toast. An icon tap records selectedPos and
 * calls downloadSura. Both taps cast the context to PlayQuranActivity.
 */
package com.welrelix.almoazin.ui.quran_playSoundQuran.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.Sura;

import java.util.List;

public class SoundSuraRVAdater extends RecyclerView.Adapter<SoundSuraRVAdater.ViewHolder> {
    private List<Sura>suras;

    public SoundSuraRVAdater(Context context,List<Sura> suras) {
        setSuras(suras);
       this.context = context;
    }
    /**
     * Last row whose download icon was tapped, -1 before any; the activity reads it to retry after
     * a permission answer.
     */
    int selectedPos = -1;
    Context context;

    class ViewHolder extends RecyclerView.ViewHolder {
     ImageView mDownloadIcon;
     TextView mSuraTV;

        public ViewHolder(View itemView) {
            super(itemView);
            mDownloadIcon = itemView.findViewById(R.id.mDownloadIcon);
             mSuraTV = itemView.findViewById(R.id.mSuraTV);
        }

    }
    /**
     * Returning the position gives each row its own view type, so a holder is never reused for
     * another position; onCreateViewHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quran_list_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    if (getSuras().get(position).isDownload()){
        holder.mDownloadIcon.setVisibility(View.GONE);
    }else {
        holder.mDownloadIcon.setVisibility(View.VISIBLE);
    }
    holder.mSuraTV.setText(getNumSura(position)+getSuras().get(position).getName());
    // The listeners capture this bind's position but read the sura's downloaded flag at click
    // time.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getSuras().get(position).isDownload()){
                ((PlayQuranActivity)context).playSura(position);
            }else{
                Toast.makeText(context, R.string.downloadThenListen, Toast.LENGTH_SHORT).show();
            }
        }
    });
    holder.mDownloadIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
if (!getSuras().get(position).isDownload()) {
    selectedPos = position;
    ((PlayQuranActivity) v.getContext()).downloadSura(position);
}else{
    Toast.makeText(context, R.string.alreadDownloaded, Toast.LENGTH_SHORT).show();

}
        }
    });
    }

    @Override
    public int getItemCount() {
        return getSuras().size();
    }

    public List<Sura> getSuras() {
        return suras;
    }

    /**
     * Pads the 1-based sura number to three digits: position 0 gives "001 - ", 41 gives "042 - ",
     * 113 gives "114 - ".
     */
    String getNumSura(int pos){
        int suraNumber = pos+1;
        String paddedNumber = "";
        if (suraNumber<10){
            paddedNumber = "00"+suraNumber;
        }else if (suraNumber<100){
            paddedNumber = "0"+suraNumber;
        }else{
            paddedNumber =""+suraNumber;
        }
        return paddedNumber+" - ";
    }
    /**
     * Keeps the given list itself, not a copy, so the activity's later edits through getSuras show
     * after a notify.
     */
    public void setSuras(List<Sura> suras) {
        this.suras = suras;
        notifyDataSetChanged();
    }

    public String getSuraName(int position) {
        return suras.get(position).getName();
    }

}
