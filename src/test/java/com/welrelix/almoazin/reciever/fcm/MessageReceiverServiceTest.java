/*
 * Hands FCM message intents to MessageReceiverService and checks what follows: an alarm is armed
 * again, notifications appear, taps lead to posts, settings change, and the token is stored.
 * push() starts the service with key/value extras and waits until it stops itself. After each
 * test, any background work is waited for and the clock is put back.
 */
package com.welrelix.almoazin.reciever.fcm;

import static com.welrelix.almoazin.PrayerClock.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.welrelix.almoazin.PrayerClock;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.posts.detailsPost.DetailsPostActivity;
import com.welrelix.almoazin.ui.splash.SplashActivity;
import com.welrelix.almoazin.util.Constants;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;
import java.util.TimeZone;

/** A push handed to MessageReceiverService as FCM delivers it; the token FCM hands over. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverServiceTest {

    @After
    public void awaitBackgroundWork() throws Exception {
        // Waiting here stops a push's HTTP calls or Firebase threads from running on into the next
        // test.
        StandInServer.awaitBackgroundWork();
    }

    @After
    public void restore() { PrayerClock.restore(); }

    /**
     * data holds keys and values in turn; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static void push(String... data) throws InterruptedException {
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        for (int i = 0; i < data.length; i += 2)
            message.putExtra(data[i], data[i + 1]);
        var service = Robolectric.buildService(MessageReceiverService.class, message)
                .create().startCommand(0, 1).get();
        // The service stopping itself is taken as the sign that the message has been handled.
        assertTrue(StandInServer.idleUntil(() -> shadowOf(service).isStoppedBySelf()));
    }

    @Test
    public void aPushNotificationOpensThePostItNamesAndTheAzanIsArmedAgain() throws Exception {
        StandInServer.data();
        PrayerClock.at(12, 0);
        SharedManager.newInstance().setBoolean(Constants.SkipLocation, true);
        push("show_noti", "true", "title", "T", "body", "B", "postId", "7");
        assertNotNull(alarm(10));
        assertEquals(1, notifications().size());
        var shown = notifications().getAllNotifications().get(0);
        assertEquals("B", text(shown));

        // The permission is granted before the splash screen is built, so the splash screen sees
        // it from its first step.
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        var splash = Robolectric.buildActivity(SplashActivity.class, tap(shown)).setup().get();
        Intent opened = null;
        // This allows up to 50 rounds of 200 ms each, 10 seconds of looper time in all, for the
        // splash screen to start its next screen.
        for (int i = 0; i < 50 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            opened = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(DetailsPostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra("postId", 0));
    }

    @Test
    public void aPushNotificationStillOpensItsOwnPostAfterLaterPushes() throws Exception {
        PrayerClock.at(12, 0);
        push("show_noti", "true", "title", "T", "body", "B", "postId", "7");
        var first = notifications().getAllNotifications().get(0);
        push("show_noti", "true", "title", "T", "body", "B", "postId", "9");
        push("show_noti", "full", "title", "T", "body", "B");
        // The later pushes, with post 9 and a "full" push, must not change the intent behind the
        // first notification.
        assertEquals(7, tap(first).getIntExtra("postId", 0));
        assertFalse(tap(first).hasExtra("full_screen"));
    }

    @Test
    public void theSummerTimeMessageSetsThatSettingInEgypt() throws Exception {
        PrayerClock.at(12, 0);
        // The Cairo zone is set before the pushes, for the summer-time setting the test name ties
        // to Egypt.
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Cairo"));
        push("summerTime", "true");
        assertTrue(SharedManager.newInstance().getBoolean(Constants.enableSummerTime, false));
        push("summerTime", "false", "show_noti", "false", "title", "T", "body", "B");
        assertFalse(SharedManager.newInstance().getBoolean(Constants.enableSummerTime, true));
        // With show_noti "false", the message only changes the setting and posts no notification.
        assertEquals(0, notifications().size());
    }

    @Test
    public void aNewTokenIsKept() {
        // onNewToken is called directly, without a message intent.
        Robolectric.buildService(MessageReceiverService.class).create().get().onNewToken("token-1");
        assertEquals("token-1", SharedManager.newInstance().getCashValue(Constants.FirebaseToken));
    }
}
