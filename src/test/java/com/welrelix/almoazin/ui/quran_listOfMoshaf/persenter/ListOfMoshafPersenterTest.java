package com.welrelix.almoazin.ui.quran_listOfMoshaf.persenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.dto.Sura;
import com.welrelix.almoazin.ui.quran_listOfMoshaf.view.ListOfMoshafView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ListOfMoshafPersenterTest {

    /**
     * Waiting here keeps a background transfer from one test writing into storage after the next
     * test has reset it.
     */
    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    @Test
    public void aSurasPagesAreSavedWhereTheMushafReadsThem() throws Exception {
        Path data = StandInServer.data();
        Sura sura = new Sura();
        sura.setStartPage(1);
        sura.setEndPage(2);
        // Every callback is a no-op because this test checks only the files; completion is read
        // from the sura itself.
        ListOfMoshafView view = new ListOfMoshafView() {
            @Override public void onLoadListSuccess(List<Sura> result) { }
            @Override public void onSuccesDownloadSura(Sura done) { }
            @Override public void onCancelDownload() { }
            @Override public void updateDownloadProgress(int progress) { }
        };

        new ListOfMoshafPersenter(view).downloadPage(sura, new int[]{1});

        // The flag is polled because the download finishes on another thread; idleUntil returning
        // false fails the test.
        assertTrue(StandInServer.idleUntil(sura::isDownload));
        // MoshafRVAdapter and PageFromMoshafFragment look for <external files>/Abdullah/quran/p<N>.png.
        File folder = new File(APP.context.getExternalFilesDir(null), "Abdullah/quran");
        // Both ends of the range are checked, so a loop that skipped the end page would fail.
        for (int page = 1; page <= 2; page++) {
            assertArrayEquals(Files.readAllBytes(data.resolve("files/elmoshaf/p" + page + ".png")),
                    Files.readAllBytes(new File(folder, "p" + page + ".png").toPath()));
        }
    }

    @Test
    public void theWholeBodyWaySavesEachPageOfTheSura() throws Exception {
        Path data = StandInServer.data();
        Sura sura = new Sura();
        sura.setStartPage(2);
        sura.setEndPage(3);
        // A thread-safe list, since the view callbacks may arrive on the download thread while the
        // test thread reads the list.
        List<String> ends = new CopyOnWriteArrayList<>();
        ListOfMoshafView view = new ListOfMoshafView() {
            @Override public void onLoadListSuccess(List<Sura> result) { }
            @Override public void onSuccesDownloadSura(Sura done) { ends.add("done"); }
            @Override public void onCancelDownload() { ends.add("cancel"); }
            @Override public void updateDownloadProgress(int progress) { }
        };

        new ListOfMoshafPersenter(view).downloadPageWholeBody(sura, new int[]{2});

        // Waits for either ending; the equality check below then rules out a cancel and any second
        // ending call.
        assertTrue(StandInServer.idleUntil(() -> !ends.isEmpty()));
        assertEquals(Arrays.asList("done"), ends);
        File folder = new File(APP.context.getExternalFilesDir(null), "Abdullah/quran");
        // Only pages 2 and 3 are checked, because page 1 is outside this sura's range.
        for (int page = 2; page <= 3; page++) {
            assertArrayEquals(Files.readAllBytes(data.resolve("files/elmoshaf/p" + page + ".png")),
                    Files.readAllBytes(new File(folder, "p" + page + ".png").toPath()));
        }
    }

    @Test
    public void progressIsTheShareOfPagesAskedForAndTheEndPageIsKept() throws Exception {
        StandInServer.data();
        Sura sura = new Sura();
        sura.setStartPage(1);
        sura.setEndPage(3);
        // Copy-on-write for the same reason as above: the progress reports come from another
        // thread.
        List<Integer> progress = new CopyOnWriteArrayList<>();
        ListOfMoshafView view = new ListOfMoshafView() {
            @Override public void onLoadListSuccess(List<Sura> result) { }
            @Override public void onSuccesDownloadSura(Sura done) { }
            @Override public void onCancelDownload() { }
            @Override public void updateDownloadProgress(int percent) { progress.add(percent); }
        };

        new ListOfMoshafPersenter(view).downloadPage(sura, new int[]{1});

        assertTrue(StandInServer.idleUntil(sura::isDownload));
        // Pages 1 to 3 yield exactly two reports, 50 then 100, and the next assertion shows that
        // the end page, page 3, is still fetched.
        assertEquals(Arrays.asList(50, 100), progress);
        assertTrue(new File(APP.context.getExternalFilesDir(null), "Abdullah/quran/p3.png").exists());
    }
}
