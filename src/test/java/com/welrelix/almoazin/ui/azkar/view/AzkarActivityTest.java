package com.welrelix.almoazin.ui.azkar.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.widget.TextView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.Zekr;
import com.welrelix.almoazin.ui.azkar.persenter.AzkarPersneter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AzkarActivityTest {

    /** The morning azkar as the home grid opens them: one zekr a page, counted, skipped, shared. */
    @Test
    public void theMorningAzkarAreCountedSkippedAndShared() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String[] texts = res.getStringArray(R.array.sunrise_azkar);
        AzkarActivity a = Robolectric.buildActivity(AzkarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AzkarActivity.class).putExtra("azkarType", "amAzkarKey")).setup().get();
        assertEquals(res.getString(R.string.am_azkar), a.toolbar.getTitle().toString());
        assertEquals(texts.length, a.azakrPager.getAdapter().getCount());
        assertEquals(texts[0], ((TextView) a.findViewById(R.id.tvZekr)).getText().toString());
        assertEquals("0/1", a.tvCounter.getText().toString());

        a.tvCounter.performClick(); // 1 of 1: the zekr is done, the counter offers the next one
        assertNotEquals("1/1", a.tvCounter.getText().toString());
        assertEquals(0, a.azakrPager.getCurrentItem());
        a.tvCounter.performClick();
        assertEquals(1, a.azakrPager.getCurrentItem());
        assertEquals("0/1", a.tvCounter.getText().toString());

        a.tvSkip.performClick();
        assertEquals(2, a.azakrPager.getCurrentItem());
        assertEquals("0/100", a.tvCounter.getText().toString());
        a.tvCounter.performClick();
        assertEquals("1/100", a.tvCounter.getText().toString());

        a.tvShare.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(texts[2], send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Each kind a route sends reads its own title and texts, each text with its own repeat count. */
    @Test
    public void eachKindPairsItsTextsWithTheirCounts() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String[] keys = {"amAzkarKey", "pmAzkarKey", "prayerAzkarKey"};
        int[][] ids = {{R.string.am_azkar, R.array.sunrise_azkar, R.array.sunrise_azkar_num},
                {R.string.pm_azkar, R.array.night_azkar, R.array.night_azkar_num},
                {R.string.prayer_azkar, R.array.after_salah_azkar, R.array.after_salah_azkar_num}};
        for (int k = 0; k < 3; k++) {
            List<String> shown = new ArrayList<>(), expected = new ArrayList<>(List.of(res.getString(ids[k][0])));
            new AzkarPersneter(new AzkarView() {
                @Override public void showAzkar(List<Zekr> z) { for (Zekr x : z) shown.add(x.getContent() + "=" + x.getNumRepeate()); }
                @Override public void showTitle(String title) { shown.add(title); }
            }).getAzkar(keys[k]);
            String[] texts = res.getStringArray(ids[k][1]), nums = res.getStringArray(ids[k][2]);
            for (int i = 0; i < texts.length; i++) expected.add(texts[i] + "=" + nums[i]);
            assertEquals(expected, shown);
        }
    }
}
