/*
 * Drives the home screen's ask-user popup through the SharedManager flags it keeps. launch()
 * starts the home screen, advances the paused main looper one second and returns the showing
 * AskUserDialog, or null. The test relies on preferences surviving between launches within one
 * test. OK records today's day of month under both LastShowHomePopup and LastShowAskUser, and
 * Cancel sets DontShowAskUser.
 */
package com.welrelix.almoazin.ui.home.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.welrelix.almoazin.HomeScreen;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AskUserDialogTest {

    @After
    public void awaitBackgroundWork() throws Exception {
        // Waits for the work StandInServer tracks, so it does not run on into the next test.
        StandInServer.awaitBackgroundWork();
    }

    private final int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    private final SharedManager prefs = SharedManager.newInstance();

    /** The popup the home screen shows a second after it starts, or null. */
    private AskUserDialog launch() throws Exception {
        // Clears the dialogs recorded by earlier launches so a stale popup is never returned.
        ShadowDialog.reset();
        HomeScreen.start();
        // The popup is posted with a delay, so one second of simulated time is played on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AskUserDialog && dialog.isShowing()) return (AskUserDialog) dialog;
        return null;
    }

    @Test
    public void okShowsThePopupAgainTheNextDayAndCancelNeverAgain() throws Exception {
        AskUserDialog popup = launch();
        popup.findViewById(R.id.okBtn).performClick();
        assertFalse(popup.isShowing());
        assertEquals(today, prefs.getInt(Constants.LastShowHomePopup, 0));
        assertEquals(today, prefs.getInt(Constants.LastShowAskUser, 0));
        // Same day as the last popup, so no popup appears.
        assertNull(launch());

        // today % 28 + 1 always differs from today and stays within 1..28, a day every month has.
        // For example, 28 gives 1 and 5 gives 6.
        prefs.setInt(Constants.LastShowHomePopup, today % 28 + 1); // another day
        popup = launch();
        popup.findViewById(R.id.mCancelBtn).performClick();
        assertFalse(popup.isShowing());
        assertTrue(prefs.getBoolean(Constants.DontShowAskUser, false));
        prefs.setInt(Constants.LastShowHomePopup, today % 28 + 1);
        // The day differs again, yet there is no popup, because DontShowAskUser now overrides the
        // day check.
        assertNull(launch());
    }
}
