/*
 * Shows one sura's ayahs in a list and plays each ayah's recitation from a remote URL. onCreate
 * reads the zero-based sura position from the launching Intent, asks the presenter for that sura
 * and wires the adapter's callbacks to a MediaPlayer. When the query returns no ayahs, the sura is
 * read from the app's assets and inserted through the presenter. The continuous-reading
 * preference, read in onResume, decides whether a finished ayah hands off to the next row or
 * clears the highlight. Scrolling near the end reveals a button that moves to the next sura by the
 * same query path.
 */
package com.welrelix.almoazin.ui.quran_pack.readingAndListeningQuran.view;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.db.entity.CustomAyahEntity;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.quran_pack.readingAndListeningQuran.presenter.ReadingListeningQuranPresenter;
import com.welrelix.almoazin.ui.quran_pack.readingAndListeningQuran.view.dialog.SearchAboutAyahDialog;
import com.welrelix.almoazin.ui.quran_pack.settingQuran.SettingsQuranActivity;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.GeneralUtils;
import com.welrelix.almoazin.util.loadingQuranFromJson.CopyQuran;

import java.util.List;

public class ReadingListeningQuranActivity extends BaseActivity implements ReadingListeningQuranView  {
    Toolbar toolbar;
    RecyclerView quranItemsRV;
    ImageView mSearchIV;
    /**
     * Zero-based sura position; suraId and every audio file name use positionSura + 1.
     */
    int positionSura;
    String[] soar_quran;
    String suraName;
    int[] fahrs_quran;
    TextView basmalaTV;
    int[] quarter;
    TextView nextSuraTV;
    /**
     * Reread from SharedManager in each onResume, and checked when an ayah finishes playing.
     */
    boolean continuReading = false;
    AppCompatCheckBox mContinuReadingCheck;
    ReadingAyuaRVAdapter adapter;
    /**
     * At most one MediaPlayer is held, because each new ayah releases the previous one first.
     */
    MediaPlayer player;
    ViewPager2 pager;
    View viewTouch;
    ReadingListeningQuranPresenter presenter;
    int suraId;
    /**
     * Set from the optional pageNum extra, otherwise left at -1.
     */
    int currentPage = -1;
    RelativeLayout rlToolbar;
    TextView settingsTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_listening_quran);
        presenter = new ReadingListeningQuranPresenter(this);
        soar_quran = getResources().getStringArray(R.array.soar_quran);
        nextSuraTV =  findViewById(R.id.nextSuraTV);
        mSearchIV = findViewById(R.id.mSearchIV);
        basmalaTV =  findViewById(R.id.basmalaTV);
        basmalaTV.setTypeface(GeneralUtils.changeQuranFont(this));
        basmalaTV.setVisibility(View.GONE);
        toolbar =  findViewById(R.id.toolbar);
        rlToolbar =  findViewById(R.id.rlToolbar);
        fahrs_quran = getResources().getIntArray(R.array.fahrs_quran);
        nextSuraTV.setVisibility(View.GONE);
        // Without extras, positionSura stays 0 and setSupportActionBar is not called.
        if (getIntent().getExtras() != null) {
            positionSura = getIntent().getExtras().getInt("positionSura");
            suraName = getIntent().getExtras().getString("suraName");
            if(getIntent().getExtras().containsKey("pageNum")){
                currentPage = getIntent().getExtras().getInt("pageNum");
            }
            toolbar.setTitle(suraName);
            setSupportActionBar(toolbar);
        }
        adapter = new ReadingAyuaRVAdapter(this,positionSura);
        settingsTV = findViewById(R.id.settingsTV);
        quranItemsRV =  findViewById(R.id.quranItemsRV);
        quranItemsRV.setLayoutManager(new LinearLayoutManager(this));
        quranItemsRV.setAdapter(adapter);
        suraId = positionSura+1;
        presenter.getAyahOfSura(suraId);
        mSearchIV.setOnClickListener(v-> {
            SearchAboutAyahDialog dialog = new SearchAboutAyahDialog(this);
            // The number the dialog reports is used directly as the row index to scroll to.
            dialog.setOnAyahNumberChangeListener(ayahNum->{
                quranItemsRV.scrollToPosition(ayahNum);
            });
            dialog.show();
        });
        settingsTV.setOnClickListener(v-> startActivity(new Intent(this, SettingsQuranActivity.class)));
        adapter.setOnAyahListener(new ReadingAyuaRVAdapter.OnAyahListener() {
            @Override
            public void onPlayAyahAudio(CustomAyahEntity ayah, int position) {
                playAyahOnline(ayah.getAudio(),position,ayah.getNumberInSurah());
            }

            @Override
            public void stopAyahAudioPlayer() {
                stopAyahPlayer();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void uploadAyahToServer(CustomAyahEntity ayah) {
                // Converts to the presenter's convention, which adds 1 back to ayahIndex, so the
                // uploaded file name uses the same ayah number.
                int suraNumber = positionSura + 1;
                int ayahIndex = ayah.getNumberInSurah()-1;
                presenter.saveAyahOnline(ayah,suraNumber,ayahIndex);
            }
        });
        nextSuraTV.setOnClickListener(v-> {
            // The highest position this reaches is 113, so suraId never exceeds 114.
            if(positionSura < 113) {
                positionSura++;
                suraName = soar_quran[positionSura];
                toolbar.setTitle(suraName);
                // The old list is cleared and the old query stopped before the new sura is
                // requested. The new sura is also read from assets and inserted, whether or not
                // the database already holds it.
                adapter.clean();
                presenter.stopListening();
                suraId = positionSura+1;
                presenter.getAyahOfSura(suraId);
                loadQuranFromAsset();
            }
        });
        quranItemsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(quranItemsRV.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // With 20 rows and row 15 as the last visible one, 15 + 5 >= 20 shows the button;
                // this is the only place it becomes visible.
                boolean endHasBeenReached = lastVisible + 5 >= totalItemCount;
                if (totalItemCount > 0 && endHasBeenReached) {
                    //you have reached to the bottom of your recycler view
                    nextSuraTV.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        continuReading = SharedManager.newInstance().getBoolean(Constants.continuReading,false);
        // Rebinding makes every row reread the stored text size.
        adapter.notifyDataSetChanged();
    }

    void loadQuranFromAsset() {
        // CopyQuran gets the current positionSura, and its callback hands the parsed ayahs to
        // presenter.insertAyahs.
        CopyQuran copyQuran = new CopyQuran(this, positionSura);
        copyQuran.setOnTaskCompleted(new CopyQuran.OnTaskCompleted() {
            @Override
            public void onReadSura(List<CustomAyahEntity> ayahEntities) {
                presenter.insertAyahs(ayahEntities);
            }
        });
        copyQuran.execute();
    }

    public void playAyahOnline(String audioLink, int position, int numberInSura) {

        String suraIdString = "", ayahNumberString = "";
        int suraNumber = positionSura + 1;
        // Same three-digit padding as the presenter, but built from the one-based number in sura:
        // sura 2, ayah 7 gives "002007.mp3".
        if (numberInSura < 10) {
            ayahNumberString = "00" + (numberInSura);

        } else if (numberInSura < 100) {
            ayahNumberString = "0" + (numberInSura);
        } else {
            ayahNumberString = "" + (numberInSura);
        }

        if (suraNumber < 10) {
            suraIdString = "00" + suraNumber;
        } else if (suraNumber < 100) {
            suraIdString = "0" + suraNumber;
        } else {
            suraIdString = "" + suraNumber;
        }

        String name = suraIdString + ayahNumberString + ".mp3";
        try {
            // Releasing first keeps only one player alive when another ayah is tapped while one is
            // playing.
            if (player != null)
                player.release();
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(Constants.QuranUrlByAyah +name);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The field is checked again because stopAyahPlayer sets it to null.
                    if (player != null)
                        player.start();
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // position is the row this player was started for, so continuous reading moves
                    // on from it to the next row.
                    if(continuReading){
                        adapter.playNext(position);
                    }else{
                        adapter.resetRV();
                    }
                }
            });
            // Preparation runs asynchronously and playback starts in onPrepared, so the main
            // thread does not wait on the network.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void stopAyahPlayer() {
        if (player != null) {
            player.release();
            // Nulling the field lets a later playAyahOnline skip the release, and makes the
            // onPrepared check find no player.
            player = null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onBackPressed() {
        // Stops the audio so it doesn't keep playing after leaving the screen.
        stopAyahPlayer();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen is left, its audio and its sura query end with it.
        stopAyahPlayer();
        presenter.stopListening();
    }

    @Override
    public void showAyahs(List<CustomAyahEntity> ayaEntities) {
        // An empty result starts the asset load, yet the list still goes on to the adapter below.
        if(ayaEntities.size() == 0){
            loadQuranFromAsset();
        }
        // Every position except 0 and 8 gets a row at index 0 holding only the fixed text. The
        // list from the query is changed in place, so it must be mutable.
        if(positionSura != 0 && positionSura != 8){
            CustomAyahEntity ayahEntity = new CustomAyahEntity();
            ayahEntity.setText("\u0628\u0650\u0633\u0652\u0645\u0650 \u0671\u0644\u0644\u0651\u064e\u0647\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650");
            ayaEntities.add(0, ayahEntity);
        }
        adapter.setAyahList(ayaEntities);
    }
}
