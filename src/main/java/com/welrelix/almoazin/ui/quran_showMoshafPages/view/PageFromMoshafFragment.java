/*
 * Shows one page image inside a ViewPager2 page and lets the user act on it. A tap toggles the
 * host's app bar, and a long press opens EnterAyahNumberDialog to play an ayah or save a bookmark.
 * The page number arrives as the "page" argument in onCreate and is used in onCreateView to choose
 * the local PNG when storage access allows, or the remote one otherwise. Every callback casts the
 * host to ShowMoshafActivity, so the fragment works only inside that activity. playAyahOnline
 * separately streams a single ayah's MP3 from a URL.
 */
package com.welrelix.almoazin.ui.quran_showMoshafPages.view;

import android.Manifest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.GeneralUtils;
import com.bumptech.glide.Glide;

import java.io.File;

public class PageFromMoshafFragment extends Fragment {

    /**
     * 1-based page number that builds both the local file name and the remote URL.
     */
    int pageNumber;
    ImageView pageFromMoshafIV;

    /**
     * Player created by the latest playAyahOnline call; each call replaces it.
     */
    MediaPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("myTag", "onCreate: pageFromMoshafIV");
        // Without a "page" argument, pageNumber stays 0 and p0.png is requested.
        if (getArguments() != null) {
            if (getArguments().containsKey("page")) {
                pageNumber = getArguments().getInt("page");
            }
        }
        Log.d("myTag", "onCreate: pageFromMoshafIV: " + pageNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_page_from_moshaf, container, false);

        pageFromMoshafIV = view.findViewById(R.id.pageFromMoshafIV);
        pageFromMoshafIV.setOnLongClickListener(view1 -> {

            // getActivity supplies the Context the dialog needs for its window.
            EnterAyahNumberDialog enterAyahNumberDialog = new EnterAyahNumberDialog(getActivity());

            enterAyahNumberDialog.setOnAyahListener(new EnterAyahNumberDialog.OnAyahListener() {
                @Override
                public void onPlay(int ayahNumber) {
                    // Sura name and position are read from the host activity when Play is pressed
                    // and paired with the typed ayah number.
                    new QuranPlayerHeadNotification(getContext(), ((ShowMoshafActivity) getContext()).suraName, ((ShowMoshafActivity) getContext()).positionSura, ayahNumber).open();
                }

                @Override
                public void onSaveBookMark() {
                    ((ShowMoshafActivity) getContext()).saveMarkInMoshaf();
                }
            });
            enterAyahNumberDialog.show();

            // Returning false marks the long press as not handled, so when the finger lifts the
            // click listener below also runs and toggles the app bar.
            return false;
        });
        pageFromMoshafIV.setOnClickListener(view1 -> {
            ((ShowMoshafActivity) getContext()).showOrDismissAppBar();
        });
        String url = "";
        String path = "";
        // Permission rule by API level: 33 and above needs READ_MEDIA_IMAGES, below 23 the file is
        // always tried, and 23 to 32 needs READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (GeneralUtils.checkPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES)) {
                path = getContext().getExternalFilesDir(null).toString() + "/Abdullah/quran/p" + pageNumber + ".png";
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            path = getContext().getExternalFilesDir(null).toString() + "/Abdullah/quran/p" + pageNumber + ".png";
        } else if (GeneralUtils.checkPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            path = getContext().getExternalFilesDir(null).toString() + "/Abdullah/quran/p" + pageNumber + ".png";
        }
        // Example: page 12 with permission granted but no local file loads Constants.QuranUrl +
        // "/elmoshaf/p12.png".
        if (!path.equals("")) {
            File imgFile = new File(path);
            if (imgFile.exists()) {
                Glide.with(getContext()).load(path).into(pageFromMoshafIV);
            } else {
                url = Constants.QuranUrl + "/elmoshaf/p" + pageNumber + ".png";
                Glide.with(getContext()).load(url).into(pageFromMoshafIV);
            }
        } else {
            url = Constants.QuranUrl + "/elmoshaf/p" + pageNumber + ".png";
            Glide.with(getContext()).load(url).into(pageFromMoshafIV);
        }

        return view;
    }

    /**
     * Streams a single ayah. sura is 0-based and shifted to 1-based here, while numberInSura is
     * used as given. For example, sura 0 and ayah 7 give "001007.mp3".
     */
    public void playAyahOnline(int sura, int numberInSura) {
        sura = sura + 1;

        // file names use three-digit, zero-padded sura and ayah numbers
        String ayahNumber = numberInSura + "";
        // Example: 7 becomes "007", 45 becomes "045" and 120 stays "120".
        if (numberInSura < 10)
            ayahNumber = "00" + ayahNumber;
        else if (numberInSura < 100) {
            ayahNumber = "0" + ayahNumber;
        }


        String suraNumber = sura + "";
        // Same padding on the shifted sura: an argument of 17 becomes 18 and then "018".
        if (sura < 10)
            suraNumber = "00" + sura;
        else if (sura < 100) {
            suraNumber = "0" + sura;
        }

        String fileName = suraNumber + ayahNumber + ".mp3";
        try {

            // Pausing the previous player stops it from sounding at the same time as the new ayah.
            if (player != null) {
                player.pause();
            }

            player = new MediaPlayer();
            // STREAM_MUSIC sends playback through the media volume.
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);


            // The file name is appended directly to Constants.QuranUrlByAyah, with no separator
            // added between them.
            player.setDataSource(Constants.QuranUrlByAyah + fileName);

            // Playback starts from this callback once asynchronous preparation finishes.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (player != null) {
                        player.start();
                    }
                }
            });

            // prepareAsync returns at once, so streaming does not block the calling thread; any
            // exception thrown during setup is only printed.
            player.prepareAsync();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
