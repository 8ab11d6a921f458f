/*
 * Exercises HomeActivity through HomeScreen helpers: start() builds the screen, started() gives
 * the name of the screen launched last, and next() gives the last launched Intent. The tests cover
 * the two pager pages and the city label, which is reread from the Custom_Location preference on
 * resume. They also cover back navigation to page 0, each drawer link, the share chooser, saving a
 * location fix, re-asking a denied permission and the ad-consent flag.
 */
package com.welrelix.almoazin.ui.home.view;

import static com.welrelix.almoazin.HomeScreen.next;
import static com.welrelix.almoazin.HomeScreen.start;
import static com.welrelix.almoazin.HomeScreen.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.LocationUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    @Test
    public void theHomeShowsTwoPagesTheCityAndADrawerToEachScreen() throws Exception {
        CustomLocation place = CustomLocation.getCairoLocation();
        place.setName("Lakeview");
        // With an empty Arabic name the label falls back to the Latin name, which the first check
        // relies on.
        place.setNameAr("");
        SharedManager.newInstance().saveObject(place, "Custom_Location");
        ActivityController<HomeActivity> controller = start();
        HomeActivity home = controller.get();
        TextView city = home.findViewById(R.id.mCityTV);
        assertTrue(home.homePageAdapter.getFragment(0) instanceof HomeFragment);
        assertTrue(home.homePageAdapter.getFragment(1) instanceof PrayerTiemsFragment);
        // endsWith is used because the label carries text before the city name.
        assertTrue(city.getText().toString().endsWith(" Lakeview"));

        place.setNameAr("Buhayra"); // chosen meanwhile: shown on return, the Arabic name first
        SharedManager.newInstance().saveObject(place, "Custom_Location");
        // Pausing and resuming, as on returning from another screen, makes the activity reread the
        // saved place.
        controller.pause().resume();
        assertTrue(city.getText().toString().endsWith(" Buhayra"));
        city.performClick();
        assertTrue(started().endsWith(".AdvanceSelectLocationActivity"));

        home.pager.setCurrentItem(1);
        // On the second page, back must return to page 0 and leave the activity open.
        home.onBackPressed(); // back to the dashboard first
        assertEquals(0, home.pager.getCurrentItem());
        assertFalse(home.isFinishing());

        // The drawer items sit in header view 0, so they are looked up there.
        View drawer = home.Navigation_View.getHeaderView(0);
        // Items and expected screens pair by index.
        int[] items = {R.id.nav_settings, R.id.nav_quran, R.id.nav_help, R.id.nav_privacyPolicy,
                R.id.nav_aboutApp, R.id.nav_azkar, R.id.nav_youtubeVideos};
        String[] screens = {".AppSettingsActivity", ".MainPageOfQuranActivity", ".NewHelpActivity",
                ".PrivacyPolicyActivity", ".AboutUsActivity", ".VariousAzkarActivity", ".YoutubeVideosActivity"};
        for (int i = 0; i < items.length; i++) {
            drawer.findViewById(items[i]).performClick();
            assertTrue(started().endsWith(screens[i]));
        }
        drawer.findViewById(R.id.nav_shareApp).performClick();
        // Sharing starts a chooser, so the send intent is the EXTRA_INTENT wrapped inside it. Its
        // text must end with the store details link for this package.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));
    }

    @Test
    public void aLocationFixIsSavedAsThePlaceAndARefusedLocationIsAskedAgain() throws Exception {
        HomeActivity home = start().get();
        Location fix = new Location("gps");
        fix.setLatitude(21.5);
        fix.setLongitude(39.2);
        // setLocation must store the fix at once, and LocationUtils must read back the same
        // latitude and longitude.
        home.setLocation(fix);
        assertEquals(21.5, LocationUtils.getLocation().getLat(), 1e-9);
        assertEquals(39.2, LocationUtils.getLocation().getLng(), 1e-9);

        // Denying the coarse-location request with code 1 must trigger a new permission request
        // with the same code.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
    }

    @Test
    public void theAdConsentIsSavedAsWhetherAdsMayLoad() throws Exception {
        // Starting from false, a true value afterwards proves that start() wrote the consent.
        SharedManager.newInstance().setBoolean(Constants.CanLoadAD, false);
        start();
        assertTrue(SharedManager.newInstance().getBoolean(Constants.CanLoadAD, false));
    }
}
