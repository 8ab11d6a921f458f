/*
 * Checks that each per-prayer tab of AzanSettingsActivity writes only its own prayer's settings.
 * The test seeds one downloaded azan row, moves the pager to tab 3, and then, in that tab, toggles
 * the switch, sets the volume and picks a sound. Each write is checked against its Maghrib key in
 * SharedManager, and the Fajr keys are read with defaults to show they were never written.
 */
package com.welrelix.almoazin.ui.azanSettings.view.advancedPrayerAzanSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.azanSettings.view.AzanSettingsActivity;
import com.welrelix.almoazin.ui.azanSettings.view.AzanSoundsTest;
import com.welrelix.almoazin.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

/** The five per-prayer tabs of AzanSettingsActivity: each edits its own prayer. */
@RunWith(RobolectricTestRunner.class)
public class PrayerSettingsFragmentTest {

    /**
     * Runs after every test, failed ones included, so StandInServer.awaitBackgroundWork is always
     * reached.
     */
    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    @Test
    public void eachTabSetsItsOwnPrayersAzanVolumeAndSound() throws Exception {
        // Called for its side effect on StandInServer; the returned path is not needed here.
        StandInServer.data();
        AzanFileEntity mekka = new AzanFileEntity();
        mekka.setId(1);
        mekka.setName("mekka");
        mekka.setDownload(true);
        // Blocks until the row is stored, so the dialog later finds it.
        Completable.fromAction(() -> APP.getApp().getDB().azanFileDao().insertAzanFiles(Collections.singletonList(mekka)))
                .subscribeOn(Schedulers.io()).blockingAwait();
        AzanSettingsActivity a = Robolectric.buildActivity(AzanSettingsActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.prayerSettingsPager);
        pager.setCurrentItem(3);
        // Idling lets the pager create tab 3's view before getView() is read.
        shadowOf(Looper.getMainLooper()).idle();
        View maghrib = ((PrayerSettingsFragment) ((PrayerSettingsPagerAdapter) pager.getAdapter()).getItem(3)).getView();

        maghrib.findViewById(R.id.switchPrayer).performClick();
        assertFalse(SharedManager.newInstance().getBoolean(Constants.enableAzanMaghribe, true));
        // The default passed is true, so this reading proves the Fajr flag was never written as
        // false.
        assertTrue(SharedManager.newInstance().getBoolean(Constants.enableAzanFajr, true));

        SeekBar bar = maghrib.findViewById(R.id.mSoundBar);
        bar.setProgress(30);
        // setProgress alone does not call onStopTrackingTouch, so the listener that saves the
        // volume is called by hand.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(30, SharedManager.newInstance().getInt("MaghribVoulum", 75));
        // Fajr still reads its default of 75, so only the Maghrib volume was written.
        assertEquals(75, SharedManager.newInstance().getInt("FajarVoulum", 75));
        assertEquals("30 %", ((TextView) maghrib.findViewById(R.id.mSoundVolum)).getText().toString());

        maghrib.findViewById(R.id.linSoundPrayer).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.mSoundAzanRV);
        // Three rows: the seeded one plus the two that come from the server.
        assertTrue(StandInServer.idleUntil(() -> list.getAdapter().getItemCount() == 3));
        // Reuses AzanSoundsTest.row so the list is laid out and row 0 exists before it is clicked.
        AzanSoundsTest.row(list, 0).performClick();
        assertEquals(1, SharedManager.newInstance().getObject("maghribeAzanName", AzanFileEntity.class).getId());
        assertNull(SharedManager.newInstance().getObject("fajrAzanName", AzanFileEntity.class));
        assertEquals("mekka", ((TextView) maghrib.findViewById(R.id.mSoundPrayerTV)).getText().toString());
        // Choosing a row also closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
