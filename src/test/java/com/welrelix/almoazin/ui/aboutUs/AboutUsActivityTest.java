/*
 * Clicks AboutUsActivity's rate, share and Facebook rows and reads the intents they start. It then
 * saves a place near the partner's point through LocationUtils and builds a new activity, checking
 * that the partner row now shows and opens its page.
 */
package com.welrelix.almoazin.ui.aboutUs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.view.View;

import com.welrelix.almoazin.util.LocationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    /** Rate, share, the Facebook page; the partner's entry only within 35 km of its point. */
    @Test
    public void rateShareFacebookAndThePartnerNearItsPoint() {
        Application app = RuntimeEnvironment.getApplication();
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Visibility is decided when the activity is set up, so the later check needs a freshly
        // built activity.
        assertEquals(View.GONE, a.mersalLin.getVisibility()); // Cairo, the place kept by default
        a.linRateApp.performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        a.linShareApp.performClick();
        // Sharing opens a chooser, and the actual send intent sits inside it as EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        a.linFacebook.performClick();
        assertEquals("https://www.facebook.com/100000000000001", shadowOf(app).getNextStartedActivity().getDataString());

        Location near = new Location("test");
        near.setLatitude(29.5); // about 22 km from the point
        near.setLongitude(30.9);
        // The place is saved before the second activity is built, which is when the partner row's
        // distance check can see it.
        LocationUtils.saveCustomLocationLocation(near, "Near", 2);
        a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // About 22 km is inside the 35 km limit, so the row is shown.
        assertEquals(View.VISIBLE, a.mersalLin.getVisibility());
        a.mersalLin.performClick();
        assertEquals("https://www.facebook.com/100000000000003", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
