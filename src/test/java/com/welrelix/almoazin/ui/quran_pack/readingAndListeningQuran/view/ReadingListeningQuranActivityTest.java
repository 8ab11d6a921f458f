/*
 * Opens ReadingListeningQuranActivity on one sura through Robolectric and checks the reading
 * screen. Ayat are loaded from the asset into the database, and the basmala is shown as a row of
 * its own. Each ayah is played from QuranUrlByAyah, with continuous reading going on to the next,
 * and each MediaPlayer is released. Other tests cover moving to the next sura, searching by ayah
 * number and applying the text settings on return. open waits until background work has filled the
 * adapter; row scrolls a position into view so its view holder exists, and ShadowMediaPlayer
 * listeners collect every player in creation order.
 */
package com.welrelix.almoazin.ui.quran_pack.readingAndListeningQuran.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.source.db.entity.CustomAyahEntity;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.quran_pack.settingQuran.SettingsQuranActivity;
import com.welrelix.almoazin.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadingListeningQuranActivityTest {

    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    @Test
    public void aSuraComesFromTheAssetIntoTheDatabaseWithItsBasmalaApart() throws Exception {
        // Position 111 is zero-based; the database query below uses sura number 112.
        ReadingListeningQuranActivity reader = open(111, "Al-Ikhlas").get();

        // blockingFirst takes the first emission of the DAO's stream: the ayat stored once the
        // screen has loaded.
        List<CustomAyahEntity> kept = APP.getApp().getDB().customAyahDao().getAyatFromSura(112).blockingFirst();
        assertEquals(4, kept.size());
        // Four ayat give five rows because the basmala is split off into row 0.
        assertEquals(5, reader.adapter.getItemCount());
        // Row 0 is the basmala; row 1 is the first ayah without it.
        assertEquals(kept.get(0).getText(), rowText(reader, 0) + rowText(reader, 1));
        // The last row, row 4, holds the whole fourth ayah and shows the number 4.
        assertEquals(kept.get(3).getText(), rowText(reader, 4));
        assertEquals("4", ((TextView) row(reader, 4).findViewById(R.id.ayaNumTV)).getText().toString());
        // The basmala row has its action bar hidden.
        assertEquals(View.GONE, row(reader, 0).findViewById(R.id.actionLin).getVisibility());
    }

    @Test
    public void anAyahPlaysAndContinuousReadingGoesOnToTheNext() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Each ayah lasts 1000 ms and prepares with no delay, so completion comes at a known time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1_000, 0));
        // Set before opening, so the screen starts with continuous reading on.
        SharedManager.newInstance().setBoolean(Constants.continuReading, true);
        ReadingListeningQuranActivity reader = open(111, "Al-Ikhlas").get();

        // Row 1 is ayah 1, so its URL joins the sura and ayah numbers as three digits each: 112
        // and 001.
        row(reader, 1).findViewById(R.id.mPlayIV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(Constants.QuranUrlByAyah + "112001.mp3"), shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());

        // 1100 ms passes the 1000 ms length, so completion fires and ayah 112002 starts in a new
        // player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100));
        assertEquals(DataSource.toDataSource(Constants.QuranUrlByAyah + "112002.mp3"), shadowOf(players.get(1)).getDataSource());
        assertTrue(players.get(1).isPlaying());
        // loadingAyahPos moves to row 2, the second ayah's row.
        assertEquals(2, reader.adapter.loadingAyahPos);
    }

    @Test
    public void eachAyahsPlayerIsReleasedByTheNextTapAndByLeaving() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // As a device does, a call in the wrong state (such as a pause while preparing) fails.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            // ASSERT makes any call in the wrong state throw, so an early pause or stop fails the
            // test.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        // A minute per ayah, so no player completes on its own during the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ActivityController<ReadingListeningQuranActivity> controller = open(111, "Al-Ikhlas");
        ReadingListeningQuranActivity reader = controller.get();

        View first = row(reader, 1).findViewById(R.id.mPlayIV), second = row(reader, 2).findViewById(R.id.mPlayIV);
        View third = row(reader, 3).findViewById(R.id.mPlayIV);
        first.performClick();
        second.performClick(); // while the first still prepares
        second.performClick(); // and stopped as soon
        // Four taps make three players, for ayat 1, 2 and 3; the repeated tap on ayah 2 only stops
        // it.
        third.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(Constants.QuranUrlByAyah + "112003.mp3"), shadowOf(players.get(2)).getDataSource());
        assertTrue(players.get(2).isPlaying());
        // Both replaced players reach END, meaning they were released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());

        // The player still playing must be released on destroy even when the screen is left
        // through settings.
        reader.settingsTV.performClick(); // left by another way than back
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
    }

    @Test
    public void theNextSuraFollowsTheLastAyahs() throws Exception {
        ReadingListeningQuranActivity reader = open(111, "Al-Ikhlas").get();
        // A small scroll reaches the end of the short sura, where the next-sura label becomes
        // visible.
        reader.quranItemsRV.scrollBy(0, 10);
        assertEquals(View.VISIBLE, reader.nextSuraTV.getVisibility());

        reader.nextSuraTV.performClick();

        // Al-Falaq has five ayat, so with the basmala row the adapter holds six.
        assertTrue(StandInServer.idleUntil(() -> reader.adapter.getItemCount() == 6));
        assertEquals("Al-Falaq", reader.toolbar.getTitle().toString());
        // Row 5 is the fifth ayah, because row 0 is the basmala.
        assertEquals("5", ((TextView) row(reader, 5).findViewById(R.id.ayaNumTV)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w320dp-h160dp")
    public void anAyahNumberScrollsToItsRow() throws Exception {
        // A screen only 160dp tall cannot show all of Al-Fatiha's rows at once, so the scroll can
        // be observed.
        ReadingListeningQuranActivity reader = open(0, "Al-Fatiha").get();

        reader.mSearchIV.performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.mAyahET)).setText("6");
        // Idling lets the dialog close and the scroll land before positions are read.
        search.findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(search.isShowing());
        // The first visible row has moved past 0 and the last reaches at least row 6, so row 6 is
        // on screen.
        assertTrue(((LinearLayoutManager) reader.quranItemsRV.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        assertTrue(((LinearLayoutManager) reader.quranItemsRV.getLayoutManager()).findLastVisibleItemPosition() >= 6);
    }

    @Test
    public void theTextSettingsApplyOnReturn() throws Exception {
        ActivityController<ReadingListeningQuranActivity> controller = open(111, "Al-Ikhlas");
        ReadingListeningQuranActivity reader = controller.get();

        reader.settingsTV.performClick();
        // The settings screen is built by hand from the captured intent while the reader is paused
        // and stopped behind it.
        Intent settings = shadowOf(reader).getNextStartedActivity();
        assertEquals(SettingsQuranActivity.class.getName(), settings.getComponent().getClassName());
        controller.pause().stop();
        SettingsQuranActivity screen = Robolectric.buildActivity(SettingsQuranActivity.class, settings).setup().get();
        screen.findViewById(R.id.tv_plus).performClick();
        screen.findViewById(R.id.tv_plus).performClick();
        // Two taps on plus bring the displayed size to 27.
        assertEquals("27", ((TextView) screen.findViewById(R.id.textSizeTV)).getText().toString());
        // After this toggle continuReading is true below, so it started off.
        screen.findViewById(R.id.mContinuReadingCheck).performClick();
        screen.finish();
        // The screen reads both settings again in restart, start and resume.
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(reader.continuReading);
        // 27 sp is converted to pixels with the display's metrics, the unit getTextSize returns.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 27, reader.getResources().getDisplayMetrics());
        assertEquals(px, ((TextView) row(reader, 2).findViewById(R.id.ayuaTV)).getTextSize(), 0.01);
    }

    private static ActivityController<ReadingListeningQuranActivity> open(int sura, String name) throws Exception {
        ActivityController<ReadingListeningQuranActivity> controller = Robolectric.buildActivity(ReadingListeningQuranActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReadingListeningQuranActivity.class)
                        .putExtra("positionSura", sura).putExtra("suraName", name)).setup();
        // The adapter is filled by background work, so the test waits until it holds more than one
        // row.
        assertTrue(StandInServer.idleUntil(() -> controller.get().adapter.getItemCount() > 1));
        return controller;
    }

    private static View row(ReadingListeningQuranActivity reader, int position) {
        reader.quranItemsRV.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return reader.quranItemsRV.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(ReadingListeningQuranActivity reader, int position) {
        return ((TextView) row(reader, position).findViewById(R.id.ayuaTV)).getText().toString();
    }
}
