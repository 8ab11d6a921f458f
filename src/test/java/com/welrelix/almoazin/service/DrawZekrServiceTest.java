/*
 * Starts DrawZekrService under Robolectric and inspects the views it adds through the
 * WindowManager. The checks are that no view is added without overlay permission, a zekr from
 * list_azker appears, hides after DISPLAY_MILLIS and returns later, and the service stops once
 * enableAzkarOutApp is cleared.
 */
package com.welrelix.almoazin.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.Constants;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

/** Azkar over other apps, as AzkarSettingsFragment starts them. */
@RunWith(RobolectricTestRunner.class)
public class DrawZekrServiceTest {

    /**
     * Advances the main looper's clock by after milliseconds, running each posted callback that
     * falls due, then returns the views attached at that moment. With 0, only callbacks already
     * due run.
     */
    private static List<android.view.View> windows(DrawZekrService service, long after) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(after));
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews();
    }

    @Test
    public void aZekrShowsOverOtherAppsAndComesBackWhileTheSettingIsOn() {
        DrawZekrService service = Robolectric.buildService(DrawZekrService.class).create().startCommand(0, 1).get();
        assertTrue(windows(service, 0).isEmpty()); // no overlay permission
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Both the overlay permission and the enableAzkarOutApp setting are turned on before a
        // second service is built.
        ShadowSettings.setCanDrawOverlays(true);
        SharedManager.newInstance().setBoolean(Constants.enableAzkarOutApp, true);
        service = Robolectric.buildService(DrawZekrService.class).create().startCommand(0, 1).get();
        String zekr = ((TextView) windows(service, 0).get(0).findViewById(R.id.zekrTV)).getText().toString();
        assertTrue(Arrays.asList(service.getResources().getStringArray(R.array.list_azker)).contains(zekr));
        // Looper time adds up across calls, so each wait counts from where the previous one left
        // the clock.
        assertTrue(windows(service, DrawZekrService.DISPLAY_MILLIS).isEmpty());
        assertEquals(1, windows(service, DrawZekrService.SHOW_INTERVAL_MILLIS).size());

        // The setting is cleared while the service is running, and the next display cycle shows
        // nothing and stops the service.
        SharedManager.newInstance().setBoolean(Constants.enableAzkarOutApp, false);
        assertTrue(windows(service, DrawZekrService.DISPLAY_MILLIS).isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
