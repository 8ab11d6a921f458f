/*
 * RecyclerView adapter that shows one page image per position, for 604 positions. When storage
 * permission allows, each bind uses a local PNG in the quran folder of the app's external files
 * directory. Otherwise it loads the same page number from the remote Constants.QuranUrl path. It
 * also records the most recently bound position for getCurrentPosition.
 */
package com.welrelix.almoazin.ui.quran_showMoshafPages.view;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.GeneralUtils;
import com.bumptech.glide.Glide;

import java.io.File;

public class MoshafRVAdapter extends RecyclerView.Adapter<MoshafRVAdapter.ViewHolder> {
    Context context;
    private int currentPosition;

    public MoshafRVAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sura_madina_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This is the last position bound, which RecyclerView may reach while preparing nearby
        // items, not only the page on screen.
        currentPosition = position;
        int pageNumber = position + 1;
        String url = "";
        Glide.with(context).load(url).into(holder.suraView);
        String path = "";
        // From API 23 (M) the local file is used only if READ_EXTERNAL_STORAGE is granted; below
        // that it is always tried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (GeneralUtils.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Example: position 9 gives pageNumber 10 and the file p10.png in the quran
                // folder.
                path = context.getExternalFilesDir(null).toString() + "/Abdullah/quran/p" + pageNumber + ".png";
            }
        } else {
            path = context.getExternalFilesDir(null).toString() + "/Abdullah/quran/p" + pageNumber + ".png";
        }
        // An empty path means the permission was missing, so the remote image is used; a path
        // whose file does not exist falls back to the remote image too.
        if (!path.equals("")) {
            File imgFile = new File(path);
            if (imgFile.exists()) {
                Glide.with(context).load(path).into(holder.suraView);
            } else {
                // Example: page 10 loads Constants.QuranUrl + "/elmoshaf/p10.png".
                url = Constants.QuranUrl + "/elmoshaf/p" + pageNumber + ".png";
                Glide.with(context).load(url).into(holder.suraView);
            }
        } else {
            url = Constants.QuranUrl + "/elmoshaf/p" + pageNumber + ".png";
            Glide.with(context).load(url).into(holder.suraView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every item its own view type, so a holder created for one
        // page is never reused for another.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // These ids only take effect if setHasStableIds(true) is called, which this class does not
        // do.
        return position;
    }

    public int getCurrentPosition() {
        Log.d("myTag", "getCurrentPosition: " + currentPosition);
        return currentPosition;
    }


    @Override
    public int getItemCount() {
        return 604;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView suraView;

        public ViewHolder(View itemView) {
            super(itemView);
            suraView = itemView.findViewById(R.id.suraView);

        }

    }
}
