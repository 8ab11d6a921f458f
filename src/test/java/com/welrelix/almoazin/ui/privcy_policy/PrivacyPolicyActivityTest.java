/*
 * Builds PrivacyPolicyActivity and checks the page its WebView loaded. It then presses the remove
 * button and the dialog's positive button, and waits for the single toast that follows the
 * server's answer.
 */
package com.welrelix.almoazin.ui.privcy_policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.welrelix.almoazin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    /** The policy page loads; confirming "delete my data" asks the server and tells the user. */
    @Test
    public void removingTheUsersDataIsConfirmed() throws Exception {
        // Touches StandInServer's data before the activity is built; the returned path is ignored.
        StandInServer.data();
        PrivacyPolicyActivity a = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertTrue(shadowOf(a.webView).getLastLoadedUrl().contains("privacy_policy.html"));

        a.btnRemoveUser.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast appears only after the server answers, so the count is polled instead of
        // checked at once.
        assertTrue(StandInServer.idleUntil(() -> ShadowToast.shownToastCount() == 1));
    }
}
