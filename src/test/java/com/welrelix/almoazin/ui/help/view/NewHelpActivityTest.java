package com.welrelix.almoazin.ui.help.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewHelpActivityTest {

    @Test
    public void theHelpScreenSaysWhenItHasNoTipsForThisPhone() {
        NewHelpActivity help = Robolectric.buildActivity(NewHelpActivity.class).setup().get();
        assertEquals(View.VISIBLE, help.tvNoMessages.getVisibility());
        assertEquals(View.GONE, help.helpMessagesLV.getVisibility());
    }
}
