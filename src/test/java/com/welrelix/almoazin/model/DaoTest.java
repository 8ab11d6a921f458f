/*
 * Writes rows through the app's Room DAOs and reads them back. Writes go through write() on the io
 * scheduler and block until they finish. Reads subscribe on io and block, except for LiveData,
 * which is observed and then drained on the main looper. The tests check how each DAO treats rows
 * with the same id, how observable queries emit again after new rows arrive, and how places are
 * searched.
 */
package com.welrelix.almoazin.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.dto.YoutubeVideo;
import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;
import com.welrelix.almoazin.model.source.db.entity.CustomAyahEntity;
import com.welrelix.almoazin.model.source.db.impl.MozienDatabase;
import com.welrelix.almoazin.util.LocationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Rows written and read back through the app's DAOs, as their callers use them.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private static MozienDatabase db() {
        return APP.getApp().getDB();
    }

    /**
     * The file name is always the name plus ".mp3", so the assertions can tell which row survived.
     */
    private static AzanFileEntity azanFile(int id, String name) {
        AzanFileEntity file = new AzanFileEntity();
        file.setId(id);
        file.setName(name);
        file.setFileName(name + ".mp3");
        return file;
    }

    /** The server's rows keep the stored ones; a downloaded file replaces its row, and keeps it. */
    @Test
    public void azanFilesKeepTheFirstRowOfAnIdUnlessDownloaded() {
        // Step by step: ids 1 and 3 are stored first. Then a downloaded row replaces id 1 with
        // "other". The last batch changes neither row, so id 1 stays "other" and id 3 keeps
        // "mekka.mp3" instead of becoming "renamed".
        write(() -> db().azanFileDao().insertAzanFiles(Arrays.asList(azanFile(1, "bundled"), azanFile(3, "mekka"))));
        AzanFileEntity again = azanFile(1, "other");
        again.setDownload(true);
        write(() -> db().azanFileDao().insertAzanFile(again));
        write(() -> db().azanFileDao().insertAzanFiles(Arrays.asList(azanFile(1, "bundled"), azanFile(3, "renamed"))));

        // The indexes used below assume the query returns id 1 before id 3.
        List<AzanFileEntity> files = db().azanFileDao().getAzanFiles().subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(2, files.size());
        assertEquals("other", files.get(0).getName());
        assertEquals(true, files.get(0).isDownload());
        assertEquals("mekka.mp3", files.get(1).getFileName());
    }

    @Test
    public void aSurasAyahsComeThroughTheObservableAndFollowNewRows() throws Exception {
        // The test subscribes before any row exists, so its first emission is the empty list
        // checked below.
        TestObserver<List<CustomAyahEntity>> observer = db().customAyahDao().getAyatFromSura(2).subscribeOn(Schedulers.io()).test();
        observer.awaitCount(1, TestObserver.TestWaitStrategy.SLEEP_10MS, StandInServer.HANG_GUARD_MILLIS);
        assertEquals(0, observer.values().get(0).size());

        List<CustomAyahEntity> ayat = new ArrayList<>();
        // Three ayahs are built: 8 goes to sura 1, while 9 and 10 go to sura 2, and only 10 is
        // marked sajda.
        for (int number = 8; number <= 10; number++) {
            CustomAyahEntity ayah = new CustomAyahEntity();
            ayah.setNumber(number);
            ayah.setSura(number == 8 ? 1 : 2);
            ayah.setText("ayah " + number);
            ayah.setSajdaB(number == 10);
            ayat.add(ayah);
        }
        write(() -> db().customAyahDao().insertAyat(ayat));

        // The query emits again after the insert. The last value is taken in case there is more
        // than one emission after the first.
        observer.awaitCount(2, TestObserver.TestWaitStrategy.SLEEP_10MS, StandInServer.HANG_GUARD_MILLIS);
        List<CustomAyahEntity> sura = observer.values().get(observer.values().size() - 1);
        // Ayah 8 belongs to sura 1, so only 9 and 10 appear.
        assertEquals(2, sura.size());
        assertEquals("ayah 9", sura.get(0).getText());
        assertTrue(sura.get(1).isSajdaB());
        observer.dispose();
    }

    @Test
    public void youtubeVideosAreReplacedById() {
        YoutubeVideo video = new YoutubeVideo();
        video.setId(7);
        video.setTitle("first");
        video.setVideoId("abc");
        // The same object with id 7 is written twice, the second time with a new title.
        write(() -> db().youtubeVideoDao().insertVideos(Arrays.asList(video)));
        video.setTitle("renamed");
        write(() -> db().youtubeVideoDao().insertVideos(Arrays.asList(video)));

        List<YoutubeVideo> videos = db().youtubeVideoDao().getVideosyoutube().subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(1, videos.size());
        assertEquals("renamed", videos.get(0).getTitle());
    }

    @Test
    public void savedPlacesAreListedAndFoundByName() throws Exception {
        CustomLocation cairo = new CustomLocation();
        cairo.setName("Cairo");
        cairo.setNameAr("Cairo");
        cairo.setLat(30.04);
        cairo.setLng(31.23);
        CustomLocation giza = new CustomLocation();
        // No coordinates are set for Giza, so its latitude stays 0; the check at the end uses that
        // to show the row found is Giza.
        giza.setName("Giza");
        giza.setNameAr("Giza");
        write(() -> db().locationDao().insertLocations(Arrays.asList(cairo, giza)));

        LiveData<List<CustomLocation>> places = LocationUtils.loadLocations(APP.context);
        // An empty observer makes the LiveData active; without one, getValue() would stay null.
        places.observeForever(list -> { });
        // The main looper has to run before the loaded list reaches the LiveData.
        assertTrue(StandInServer.idleUntil(() -> places.getValue() != null));
        assertEquals(2, places.getValue().size());

        // The trailing star is expected to match Giza alone, not Cairo.
        List<CustomLocation> found = db().locationDao().searchAboutLocation("Giz*").subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, found.size());
        assertEquals(0, found.get(0).getLat(), 0.001);
    }

    /** Writes run off the main thread, as the app's callers run them. */
    private static void write(Action action) {
        // blockingAwait also rethrows any error raised by the write.
        Completable.fromAction(action).subscribeOn(Schedulers.io()).blockingAwait();
    }
}
