/*
 * Exercises ListOfMoshafActivity, the sura index of the mushaf, through Robolectric. It covers
 * per-sura downloads with their progress dialog, the whole-mushaf button, cancelling, a page
 * missing from the server, the permission grant and the saved bookmark offer. openToDownload
 * grants the image permission and swaps in a presenter whose view calls are re-posted to the main
 * looper, so the screen is touched only on the UI thread. Results are read back from the sura list
 * saved in SharedManager and from the files under Abdullah/quran.
 */
package com.welrelix.almoazin.ui.quran_listOfMoshaf.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.reflect.TypeToken;
import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.dto.BookMark;
import com.welrelix.almoazin.model.dto.Sura;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.quran_listOfMoshaf.persenter.ListOfMoshafPersenter;
import com.welrelix.almoazin.ui.quran_showMoshafPages.view.ShowMoshafActivity;
import com.welrelix.almoazin.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListOfMoshafActivityTest {

    /**
     * Lets a transfer still running finish before the next test resets the server and storage.
     */
    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    @Test
    public void aSurasDownloadShowsItsDialogThenMarksTheSura() throws Exception {
        ListOfMoshafActivity index = openToDownload();

        icon(index, 0).performClick(); // Al-Fatiha, pages 1 to 2
        // The dialog is already showing on the click, before any page has arrived.
        assertTrue(index.downloadDialog.isShowing());

        // Completion is taken from the sura list saved in preferences; only after that are the
        // dialog and the icon checked.
        assertTrue(StandInServer.idleUntil(() -> savedSuras().get(0).isDownload()));
        assertFalse(index.downloadDialog.isShowing());
        assertEquals(View.GONE, icon(index, 0).getVisibility());
    }

    @Test
    public void aOnePageSurasDownloadClosesItsDialog() throws Exception {
        // Pages 1 to 3 are seeded, so page 604 is copied from page 1 before the screen opens.
        servePages(604, 604);
        ListOfMoshafActivity index = openToDownload();

        icon(index, 111).performClick(); // Al-Ikhlas, page 604 only

        // Row 111 is sura 112; a sura whose start and end page are the same must still end and
        // close the dialog.
        assertTrue(StandInServer.idleUntil(() -> savedSuras().get(111).isDownload()));
        assertFalse(index.downloadDialog.isShowing());
    }

    @Test
    public void theWholeMushafDownloadHidesItsButtonForGood() throws Exception {
        // The whole mushaf needs every page up to 604; pages 1 to 3 are seeded, so 4 to 604 are
        // copied.
        servePages(4, 604);
        ListOfMoshafActivity index = openToDownload();

        index.downloadMoshafBtn.performClick();

        // 604 pages, one after another
        assertTrue(StandInServer.idleUntil(() -> SharedManager.newInstance().getBoolean(Constants.ALL_SOAR, false)));
        assertTrue(new File(APP.context.getExternalFilesDir(null), "Abdullah/quran/p604.png").exists());
        assertEquals(View.GONE, index.downloadMoshafBtn.getVisibility());
        // A freshly opened index reads the saved ALL_SOAR flag and keeps the button hidden.
        assertEquals(View.GONE, openToDownload().downloadMoshafBtn.getVisibility());
    }

    @Test
    public void cancellingTheDialogStopsAfterThePageInFlight() throws Exception {
        ListOfMoshafActivity index = openToDownload();

        icon(index, 1).performClick(); // Al-Baqara, pages 2 to 50
        // The cancel is clicked straight after the start, while the first page, page 2, is still
        // in flight.
        index.downloadDialog.findViewById(R.id.mCancelBtn).performClick();

        // A toast reading "cancel" is the sign that the download ended by cancelling.
        assertTrue(StandInServer.idleUntil(() -> "cancel".equals(ShadowToast.getTextOfLatestToast())));
        File folder = new File(APP.context.getExternalFilesDir(null), "Abdullah/quran");
        // Page 2, already requested, is still written; page 3 is not fetched, and the sura stays
        // unmarked.
        assertTrue(new File(folder, "p2.png").exists());
        assertFalse(new File(folder, "p3.png").exists());
        assertFalse(savedSuras().get(1).isDownload());
    }

    @Test
    public void aPageTheServerLacksEndsTheDownloadAndIsNotKept() throws Exception {
        // With page 4 gone, the server fails on it after sending pages 2 and 3 of the sura.
        Files.deleteIfExists(StandInServer.data().resolve("files/elmoshaf/p4.png")); // as seeded: pages 1 to 3
        ListOfMoshafActivity index = openToDownload();

        icon(index, 1).performClick(); // Al-Baqara, pages 2 to 50

        assertTrue(StandInServer.idleUntil(() -> "cancel".equals(ShadowToast.getTextOfLatestToast())));
        // A failing page ends the download as a cancel does: dialog closed and the same toast
        // shown.
        assertFalse(index.downloadDialog.isShowing());
        File folder = new File(APP.context.getExternalFilesDir(null), "Abdullah/quran");
        assertTrue(new File(folder, "p3.png").exists());
        assertFalse(new File(folder, "p4.png").exists());
        assertFalse(savedSuras().get(1).isDownload());
    }

    @Test
    public void aGrantStartsTheDownloadThatAskedForItOnce() {
        // No permission is granted here, so the first click has to ask for it.
        ListOfMoshafActivity index = Robolectric.buildActivity(ListOfMoshafActivity.class).setup().get();
        List<Sura> started = new ArrayList<>();
        // The real presenter is replaced by one that only records downloadPage calls, so nothing
        // goes to the network.
        index.listOfMoshafPersenter = new ListOfMoshafPersenter(index) {
            @Override
            public void downloadPage(Sura sura, int[] page) {
                started.add(sura);
            }
        };

        icon(index, 0).performClick(); // asks for the permission first
        assertTrue(started.isEmpty());
        // The grant is made in the shadow, then reported as Android reports it: through
        // onRequestPermissionsResult with the app's request code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        index.onRequestPermissionsResult(Constants.requestReadFiles, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Exactly one start: the click alone must not start it, and the result must start it once.
        assertEquals(1, started.size());
    }

    @Test
    public void theBookmarkIsOfferedOnOpeningAndByItsIcon() {
        BookMark mark = new BookMark();
        mark.setPageNum(77);
        mark.setPosition(3);
        mark.setSuraName("An-Nisa");
        // Saved under the key the index reads, before the activity is built.
        SharedManager.newInstance().saveObject(mark, Constants.BookMark_elmoshaf);
        ListOfMoshafActivity index = Robolectric.buildActivity(ListOfMoshafActivity.class).setup().get();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the positive button's work on the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensPage77(shadowOf(index).getNextStartedActivity());
        index.bookMarkIcon.performClick();
        assertOpensPage77(shadowOf(index).getNextStartedActivity());

        // Clears the dialog recorded above, so the null check sees only what the new activity
        // shows.
        ShadowDialog.reset(); // no offer when reading and listening
        Robolectric.buildActivity(ListOfMoshafActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListOfMoshafActivity.class).putExtra("listening", true)).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * A bookmark opens ShowMoshafActivity with its page, sura position and sura name as extras;
     * the -1 defaults make a missing extra fail.
     */
    private static void assertOpensPage77(Intent intent) {
        assertEquals(ShowMoshafActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(77, intent.getIntExtra("pageNum", -1));
        assertEquals(3, intent.getIntExtra("positionSura", -1));
        assertEquals("An-Nisa", intent.getStringExtra("suraName"));
    }

    /**
     * The sura index with the storage permission granted. On Android, Retrofit hands responses to
     * the main thread; on the JVM it does not, so the presenter's calls to the screen are passed to
     * the main looper here, as Android does.
     */
    private static ListOfMoshafActivity openToDownload() throws Exception {
        StandInServer.data();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ListOfMoshafActivity index = Robolectric.buildActivity(ListOfMoshafActivity.class).setup().get();
        Handler main = new Handler(Looper.getMainLooper());
        // The proxy returns null for every call, which suits a view whose methods all return void;
        // the real call runs later on the main looper, with the activity as its target.
        index.listOfMoshafPersenter = new ListOfMoshafPersenter((ListOfMoshafView) Proxy.newProxyInstance(
                ListOfMoshafView.class.getClassLoader(), new Class<?>[]{ListOfMoshafView.class}, (proxy, method, args) -> {
                    main.post(() -> {
                        try {
                            method.invoke(index, args);
                        } catch (ReflectiveOperationException e) {
                            // A reflective failure, including an exception thrown by the
                            // activity's method, fails the test instead of being lost on the
                            // looper.
                            throw new AssertionError(e);
                        }
                    });
                    return null;
                }));
        return index;
    }

    /** The stand-in server holds pages 1 to 3; these tests copy page 1 as the others. */
    private static void servePages(int from, int to) throws Exception {
        Path pages = StandInServer.data().resolve("files/elmoshaf");
        for (int page = from; page <= to; page++) {
            // Existing files are left alone, so seeded pages stay as they are and a repeated call
            // copies nothing.
            if (!Files.exists(pages.resolve("p" + page + ".png")))
                Files.copy(pages.resolve("p1.png"), pages.resolve("p" + page + ".png"));
        }
    }

    private static View icon(ListOfMoshafActivity index, int row) {
        // Rows off screen have no view holder, so the list is scrolled and the looper idled to lay
        // the row out first.
        index.mMoshafRV.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        return index.mMoshafRV.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.mDownloadIcon);
    }

    private static List<Sura> savedSuras() {
        return SharedManager.newInstance().getTypedList(Constants.ListOfMoshaf, new TypeToken<List<Sura>>() {
        }.getType());
    }
}
