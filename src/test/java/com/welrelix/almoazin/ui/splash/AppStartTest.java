/*
 * Starts the app the way the launcher does and follows the splash to the first real screen. The
 * launcher intent comes from the package manager, so the test follows whatever activity the
 * manifest marks as the launcher. Any permission the splash requests is granted. The main looper
 * is then advanced in 200 ms steps until a started activity with a component appears. That screen
 * is built and drawn at the configured size into a PNG. Only after the picture is written does the
 * test assert that the screen is AdvanceSelectLocationActivity.
 */
package com.welrelix.almoazin.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.ui.advance_select_location.view.AdvanceSelectLocationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: APP and the launcher activity as Android starts them on a fresh install. The splash
 * runs its course; the screen it then opens is printed and drawn to target/start-screen.png.
 * README: mvn -B test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class AppStartTest {

    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    @Test
    public void aFreshStartShowsTheLocationOptions() throws Exception {
        APP app = (APP) RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage returns null when no activity is declared as the launcher, and
        // this check names that case.
        assertNotNull("no launcher activity", launcher);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        // On a fresh install the splash asks for the notification permission; the user allows it.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // request is null when the splash asked for nothing, and the test then goes on without
        // granting anything.
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // A new int array is filled with zeros, and 0 is PackageManager.PERMISSION_GRANTED.
            // Every requested permission is therefore reported as granted.
            int[] granted = new int[request.requestedPermissions.length];
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }

        // Let the splash run its course: its timers on the main looper, its work on background threads.
        Intent[] started = {null};
        assertTrue("the splash opened no screen", StandInServer.idleUntil(() -> {
            if (started[0] == null) {
                // Each pass advances the main looper by 200 ms, so the splash's delayed steps fire
                // a slice at a time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                started[0] = shadowOf(app).getNextStartedActivity();
                // An intent with no component is not a screen, so it is dropped and the wait goes
                // on.
                if (started[0] != null && started[0].getComponent() == null)
                    started[0] = null; // the permission request
            }
            return started[0] != null;
        }));
        Intent next = started[0];

        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        // A full second of looper time lets the new screen's posted work run before it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Screen shown: " + screen.getSimpleName());

        View root = shown.getWindow().getDecorView();
        // The decor view's width and height come from the w400dp-h760dp qualifiers. The NATIVE
        // graphics mode lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());

        // The assertion comes after the PNG is written, so the picture exists even when the wrong
        // screen opens.
        assertEquals(AdvanceSelectLocationActivity.class, screen);
    }
}
