/*
 * Checks that the help screen picks its tip list from the device manufacturer set through
 * Robolectric's ShadowBuild. A known maker must show the matching string array and hide the
 * empty-state message. With no maker set, only that message shows.
 */
package com.welrelix.almoazin.ui.help.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.welrelix.almoazin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class NewHelpActivityTest {

    @Test
    public void eachNamedMakersPhoneListsItsTips() {
        // Makers and tip arrays pair by index. The names keep the mixed case fed to
        // Build.MANUFACTURER, so the activity must match each of these spellings.
        String[] makers = {"samsung", "Xiaomi", "asus", "OPPO", "HUAWEI"};
        int[] tips = {R.array.help_samsung, R.array.help_xiaomi, R.array.help_asus, R.array.help_oppo, R.array.help_huawei};
        for (int i = 0; i < makers.length; i++) {
            ShadowBuild.setManufacturer(makers[i]);
            // A fresh activity is built after each setManufacturer call, so its setup sees the new
            // value.
            NewHelpActivity help = Robolectric.buildActivity(NewHelpActivity.class).setup().get();
            String[] expected = help.getResources().getStringArray(tips[i]);
            assertEquals(View.GONE, help.tvNoMessages.getVisibility());
            assertEquals(expected.length, help.messagesAdapter.getCount());
            for (int line = 0; line < expected.length; line++)
                assertEquals(expected[line], help.messagesAdapter.getItem(line));
        }
    }

    @Test
    public void theHelpScreenSaysWhenItHasNoTipsForThisPhone() {
        // No manufacturer is set here, so Robolectric's default is used, and the test expects it
        // to match none of the known makers.
        NewHelpActivity help = Robolectric.buildActivity(NewHelpActivity.class).setup().get();
        assertEquals(View.VISIBLE, help.tvNoMessages.getVisibility());
        assertEquals(View.GONE, help.helpMessagesLV.getVisibility());
    }
}
