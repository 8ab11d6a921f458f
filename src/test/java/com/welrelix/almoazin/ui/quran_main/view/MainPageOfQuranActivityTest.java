/*
 * Taps each of the three choices on MainPageOfQuranActivity and checks which screen it starts.
 * Listening alone opens ReadersActivity, while reading and reading-with-listening both open
 * ListOfMoshafActivity, told apart only by the "listening" extra.
 */
package com.welrelix.almoazin.ui.quran_main.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.ui.quran_listOfMoshaf.view.ListOfMoshafActivity;
import com.welrelix.almoazin.ui.quran_readersPage.view.ReadersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPageOfQuranActivityTest {

    @Test
    public void eachChoiceOpensItsScreenOnceTheAdIsOver() {
        MainPageOfQuranActivity hub = Robolectric.buildActivity(MainPageOfQuranActivity.class).setup().get();

        Intent listen = tap(hub, R.id.linListenToQuran);
        assertEquals(ReadersActivity.class.getName(), listen.getComponent().getClassName());

        Intent readAndListen = tap(hub, R.id.linReadAndListeningQuran);
        assertEquals(ListOfMoshafActivity.class.getName(), readAndListen.getComponent().getClassName());
        // Reading-with-listening sets the extra to true; the reading-only choice below must leave
        // it absent, not false.
        assertTrue(readAndListen.getBooleanExtra("listening", false));

        Intent read = tap(hub, R.id.linReadQuran);
        assertEquals(ListOfMoshafActivity.class.getName(), read.getComponent().getClassName());
        assertFalse(read.hasExtra("listening"));
    }

    /**
     * Idles the main looper after the click so any work the click posted runs first;
     * getNextStartedActivity also consumes the intent, so each tap sees only its own start.
     */
    private static Intent tap(MainPageOfQuranActivity hub, int id) {
        hub.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(hub).getNextStartedActivity();
    }
}
