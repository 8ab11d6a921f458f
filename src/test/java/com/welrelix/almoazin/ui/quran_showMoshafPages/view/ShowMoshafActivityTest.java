/*
 * Drives the mushaf page viewer through its pager, labels, bookmark, downloaded pages and floating
 * ayah player. open builds the activity from a sura position and a name, and page and text read
 * the current fragment's image and the header labels. The player test records every MediaPlayer as
 * it is created and makes calls in a wrong state fail, so the last recorded player is always the
 * one under test. Each check on that player inspects the Robolectric shadow's data source and
 * state. After each test, the @After hook waits for StandInServer's background work to finish.
 */
package com.welrelix.almoazin.ui.quran_showMoshafPages.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.dto.BookMark;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowMoshafActivityTest {

    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    @Test
    public void labelsFollowThePageAndTheBookmarkKeepsIt() throws Exception {
        StandInServer.data();
        // Al-Fatiha, as the sura index opens it; its page 1 comes from the server.
        ShowMoshafActivity moshaf = open(0, "Al-Fatiha");
        assertEquals("1", text(moshaf, R.id.tv_pageNum));
        assertTrue(moshaf.toolbar.getTitle().toString().endsWith("Al-Fatiha"));
        // The image is loaded asynchronously from the server, so the test waits until the drawable
        // is set rather than checking it at once.
        assertTrue(StandInServer.idleUntil(() -> page(moshaf, 0).getDrawable() != null));

        moshaf.pager.setCurrentItem(49, false); // page 50, where Al Imran begins, in hizb 5 of juz 3
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50", text(moshaf, R.id.tv_pageNum));
        assertTrue(moshaf.toolbar.getTitle().toString().endsWith("Al Imran"));
        assertTrue(text(moshaf, R.id.tv_jaze).endsWith(" 3"));
        assertTrue(text(moshaf, R.id.tv_quarter).endsWith(" 5"));

        // The bookmark is read back from SharedManager under Constants.BookMark_elmoshaf, so the
        // click must store it synchronously.
        moshaf.findViewById(R.id.bookMarkIcon).performClick();
        BookMark mark = SharedManager.newInstance().getObject(Constants.BookMark_elmoshaf, BookMark.class);
        assertEquals(50, mark.getPageNum());
        // Position 2 is the sura index of Al Imran, the same index that open(2, "Al Imran") passes
        // below. It is not the pager index 49.
        assertEquals(2, mark.getPosition());
        assertEquals("Al Imran", mark.getSuraName());
    }

    @Test
    public void theFirstPagesAreInJuzOneHizbOne() {
        // The pageNum extra of 582 overrides the page that the sura position would give, so the
        // juz label starts at 30 even though the sura is Al-Fatiha.
        ShowMoshafActivity moshaf = Robolectric.buildActivity(ShowMoshafActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowMoshafActivity.class)
                        .putExtra("positionSura", 0).putExtra("suraName", "Al-Fatiha").putExtra("pageNum", 582)).setup().get();
        assertTrue(text(moshaf, R.id.tv_jaze).endsWith(" 30"));

        // Jumping straight to index 0 without smooth scrolling checks that the labels are computed
        // again from the new page, ending at juz 1 and hizb 1.
        moshaf.pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(moshaf, R.id.tv_pageNum));
        assertTrue(text(moshaf, R.id.tv_jaze).endsWith(" 1"));
        assertTrue(text(moshaf, R.id.tv_quarter).endsWith(" 1"));
    }

    @Test
    public void aDownloadedPageIsShownFromItsFile() throws Exception {
        // The server has no page 50: only the downloaded file can fill it.
        File folder = new File(APP.context.getExternalFilesDir(null), "Abdullah/quran");
        folder.mkdirs();
        // The file is named p50.png, and it lives in the Abdullah/quran folder under the app's
        // external files. This name must match what the activity looks for when page 50 is shown.
        Files.copy(StandInServer.data().resolve("files/elmoshaf/p1.png"), new File(folder, "p50.png").toPath());
        // Without this grant the activity may not read the downloaded image, and page 50 would
        // stay empty.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        ShowMoshafActivity moshaf = open(2, "Al Imran");

        assertEquals("50", text(moshaf, R.id.tv_pageNum));
        assertTrue(StandInServer.idleUntil(() -> page(moshaf, 49).getDrawable() != null));
    }

    @Test
    public void theFloatingPlayerPlaysTheAyahsOfThePage() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // As a device does, a call in the wrong state (such as a pause while preparing) fails.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        // Every source reports a 60000 ms duration and a 0 ms preparation delay. Preparation
        // therefore completes as soon as the looper idles.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShowMoshafActivity moshaf = open(0, "Al-Fatiha");
        moshaf.pager.setCurrentItem(49, false); // page 50, where Al Imran begins
        shadowOf(Looper.getMainLooper()).idle();

        // A long click on the page image opens the dialog that asks for an ayah number.
        page(moshaf, 49).performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.mAyahNumberET)).setText("2");
        ask.findViewById(R.id.btnPlayer).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<View> windows = windows(moshaf);
        // The popup is the last view added to the window manager, after the activity's own window.
        View popup = windows.get(windows.size() - 1);
        assertEquals("Al Imran", ((TextView) popup.findViewById(R.id.suraNameTV)).getText().toString());
        // Sura 3, ayah 2 becomes "003002.mp3": the sura and the ayah, each padded to three digits,
        // appended to Constants.QuranUrlByAyah.
        assertPlaying(players, "003002.mp3");

        // The same button toggles playback: the first click pauses and the second resumes the same
        // player.
        popup.findViewById(R.id.mPlayIV).performClick();
        assertFalse(last(players).isPlaying());
        popup.findViewById(R.id.mPlayIV).performClick();
        assertTrue(last(players).isPlaying());

        popup.findViewById(R.id.mNextIV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", ((TextView) popup.findViewById(R.id.ayahNumTV)).getText().toString());
        assertPlaying(players, "003003.mp3");
        popup.findViewById(R.id.mPreviousIV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", ((TextView) popup.findViewById(R.id.ayahNumTV)).getText().toString());
        assertPlaying(players, "003002.mp3");
        popup.findViewById(R.id.mNextIV).performClick();
        popup.findViewById(R.id.mNextIV).performClick(); // while the ayah before still prepares
        shadowOf(Looper.getMainLooper()).idle();
        assertPlaying(players, "003004.mp3");
        // Each ayah change must create a fresh player and release the old one. Every player but
        // the last is therefore in END, including the one dropped while it was still preparing.
        for (MediaPlayer before : players.subList(0, players.size() - 1))
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());

        popup.findViewById(R.id.imCancel).performClick();
        assertFalse(windows(moshaf).contains(popup));
        // Cancel must both remove the popup window and release the current player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last(players)).getState());
    }

    /**
     * Relies on the newest created player being the one in use. It checks that player's data
     * source against the ayah URL and that it is playing.
     */
    private static void assertPlaying(List<MediaPlayer> players, String file) {
        ShadowMediaPlayer shadow = shadowOf(last(players));
        assertEquals(DataSource.toDataSource(Constants.QuranUrlByAyah + file), shadow.getDataSource());
        assertTrue(last(players).isPlaying());
    }

    private static List<View> windows(ShowMoshafActivity moshaf) {
        // Reads the views that the activity's window manager holds through Robolectric's shadow,
        // which is how the popup window is found.
        return ((ShadowWindowManagerImpl) Shadow.extract(moshaf.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static MediaPlayer last(List<MediaPlayer> players) {
        return players.get(players.size() - 1);
    }

    /**
     * No pageNum extra is passed, so the activity takes the page from the sura position. The
     * looper is idled so that the first page's fragment exists before callers use page.
     */
    private static ShowMoshafActivity open(int sura, String name) {
        ShowMoshafActivity moshaf = Robolectric.buildActivity(ShowMoshafActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowMoshafActivity.class)
                        .putExtra("positionSura", sura).putExtra("suraName", name)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return moshaf;
    }

    private static ImageView page(ShowMoshafActivity moshaf, int position) {
        // The fragments are looked up by the tag "f" plus the position. This works only once the
        // fragment at that position has been created; otherwise the lookup returns null.
        return ((PageFromMoshafFragment) moshaf.getSupportFragmentManager().findFragmentByTag("f" + position)).pageFromMoshafIV;
    }

    private static String text(ShowMoshafActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
