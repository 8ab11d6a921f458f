/*
 * Checks the reciters screen against the server list and the local reader table. Two rows are put
 * in the table before the activity is built. The test then waits until the list shows the server's
 * two reciters followed by the kept one, and checks that the table holds the same names in the
 * same order. A tap on the first row must start PlayQuranActivity with the chosen Reader, as JSON,
 * under Constants.readerKey. The @After hook waits on StandInServer's background work so that
 * nothing from this test runs into the next.
 */
package com.welrelix.almoazin.ui.quran_readersPage.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.dto.Reader;
import com.welrelix.almoazin.model.source.db.entity.ReaderEntity;
import com.welrelix.almoazin.ui.quran_playSoundQuran.view.PlayQuranActivity;
import com.welrelix.almoazin.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadersActivityTest {

    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    @Test
    public void theReadersNodeRefreshesTheKeptRecitersAndATapOpensOne() throws Exception {
        StandInServer.data();
        // The insert runs on its own thread and is joined before the activity is built, so both
        // rows are already in the table when the screen first reads it.
        Thread keep = new Thread(() -> APP.getApp().getDB().readerDao()
                .insertReaders(Arrays.asList(reader(1, "Old Name"), reader(3, "Kept Reciter"))));
        keep.start();
        keep.join();

        ReadersActivity readers = Robolectric.buildActivity(ReadersActivity.class).setup().get();

        // Id 1 is expected as "Reciter One", not "Old Name": the server's entry with the same id
        // must replace the kept row, while id 3, unknown to the server, stays after the server's
        // two.
        List<String> expected = Arrays.asList("Reciter One", "Reciter Two", "Kept Reciter");
        assertTrue(StandInServer.idleUntil(() -> expected.equals(names(readers))));
        List<String> kept = new ArrayList<>();
        // blockingFirst takes only the first emission of the table query, which is the table as it
        // stands now.
        for (ReaderEntity r : APP.getApp().getDB().readerDao().getReaders().blockingFirst()) kept.add(r.getName());
        assertEquals(expected, kept);

        // Position 0 is "Reciter One", so the extras checked below must be that reciter's key
        // name, sound path and sound URI.
        readers.mReadersRV.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(readers).getNextStartedActivity();
        assertEquals(PlayQuranActivity.class.getName(), open.getComponent().getClassName());
        Reader chosen = new Gson().fromJson(open.getStringExtra(Constants.readerKey), Reader.class);
        assertEquals("reciterOneSuras", chosen.getKeyName());
        assertEquals("reciterOne", chosen.getPathOfSound());
        assertEquals("reciter-one", chosen.getUriSound());
    }

    /**
     * Idles the main looper on every call, so each check made by idleUntil sees the adapter
     * updates posted since the last one. Only attached children are read, so a row scrolled off
     * screen would be missing from the list.
     */
    private static List<String> names(ReadersActivity readers) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < readers.mReadersRV.getChildCount(); i++)
            names.add(((TextView) readers.mReadersRV.getChildAt(i).findViewById(R.id.mReaderTV)).getText().toString());
        return names;
    }

    private static ReaderEntity reader(int id, String name) {
        ReaderEntity r = new ReaderEntity();
        r.setId(id);
        r.setName(name);
        return r;
    }
}
