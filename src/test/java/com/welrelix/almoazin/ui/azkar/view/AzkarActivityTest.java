/*
 * Exercises AzkarActivity, PlayerAzkarAcativity and AzkarPersneter under Robolectric. The activity
 * is built with an azkarType extra, which the presenter turns into a title and a list of zekr
 * pages. The counter button counts repeats and then advances the pager, and the skip and share
 * buttons act on the current page. The player tests collect every MediaPlayer through the create
 * listener, so that release is checked through ShadowMediaPlayer's END state and the on-screen
 * timer through the main looper's clock.
 */
package com.welrelix.almoazin.ui.azkar.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.Zekr;
import com.welrelix.almoazin.ui.azkar.azkarPlayer.PlayerAzkarAcativity;
import com.welrelix.almoazin.ui.azkar.persenter.AzkarPersneter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AzkarActivityTest {

    /** The morning azkar as the home grid opens them: one zekr a page, counted, skipped, shared. */
    @Test
    public void theMorningAzkarAreCountedSkippedAndShared() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String[] texts = res.getStringArray(R.array.sunrise_azkar);
        // The azkarType extra chooses which set the presenter loads; "amAzkarKey" gives the
        // sunrise set.
        AzkarActivity a = Robolectric.buildActivity(AzkarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AzkarActivity.class).putExtra("azkarType", "amAzkarKey")).setup().get();
        assertEquals(res.getString(R.string.am_azkar), a.toolbar.getTitle().toString());
        assertEquals(texts.length, a.azakrPager.getAdapter().getCount());
        assertEquals(texts[0], ((TextView) a.findViewById(R.id.tvZekr)).getText().toString());
        assertEquals("0/1", a.tvCounter.getText().toString());

        // The first zekr repeats once, so one click completes it and changes the counter's text
        // instead of showing 1/1, while the page stays at 0.
        a.tvCounter.performClick(); // 1 of 1: the zekr is done, the counter offers the next one
        assertNotEquals("1/1", a.tvCounter.getText().toString());
        assertEquals(0, a.azakrPager.getCurrentItem());
        // Only a click on the completed counter moves the pager on, and it resets the counter to
        // 0/1 for the next page's count.
        a.tvCounter.performClick();
        assertEquals(1, a.azakrPager.getCurrentItem());
        assertEquals("0/1", a.tvCounter.getText().toString());

        a.tvSkip.performClick();
        assertEquals(2, a.azakrPager.getCurrentItem());
        // The third zekr's repeat count is 100, read from the matching count array.
        assertEquals("0/100", a.tvCounter.getText().toString());
        a.tvCounter.performClick();
        assertEquals("1/100", a.tvCounter.getText().toString());

        a.tvShare.performClick();
        // The share click starts a chooser whose EXTRA_INTENT holds the ACTION_SEND intent, so the
        // text is read from the inner intent.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the current page's zekr, index 2 after the skip.
        assertEquals(texts[2], send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A kind the presenter does not know opens an empty pager, whose buttons do nothing. */
    @Test
    public void anUnknownKindOpensEmpty() {
        AzkarActivity a = Robolectric.buildActivity(AzkarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AzkarActivity.class).putExtra("azkarType", "")).setup().get();
        // An empty kind gives an adapter with no pages, and the counter and share clicks below
        // must neither throw nor start anything.
        assertEquals(0, a.azakrPager.getAdapter().getCount());
        a.tvCounter.performClick();
        a.tvShare.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** The azkar clip: the play button stops it again, one player at a time, none outlives the screen. */
    @Test
    public void theClipStopsOnASecondTapAndWithTheScreen() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every clip reports 60 s and prepares at once, so the first click can be checked as
        // playing straight away.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ActivityController<PlayerAzkarAcativity> c = Robolectric.buildActivity(PlayerAzkarAcativity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerAzkarAcativity.class).putExtra("azkarIndex", 12)).setup();
        Button play = c.get().findViewById(R.id.btnPlayAzkar);
        TextView time = c.get().findViewById(R.id.counterTime);
        play.performClick();
        assertTrue(players.get(0).isPlaying());
        play.performClick(); // the button reads stop now
        // The stop click reuses the one player instead of creating a new one.
        assertEquals(1, players.size());
        assertFalse(players.get(0).isPlaying());
        assertEquals(c.get().getString(R.string.misc_play), play.getText().toString());

        // A third click creates a second player and releases the first, so only one player is held
        // at a time.
        play.performClick(); // played again: the first player is let go
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // Advancing the main looper's clock by 3 s lets the timer update, and its text is recorded
        // for comparison after the screen is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String shown = time.getText().toString();
        c.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The text is unchanged 3 s after destroy, so the timer updates ended with the screen.
        assertEquals(shown, time.getText().toString());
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
            // The expected list starts with the title because the view appends showTitle's text
            // where it is called, so the presenter must call showTitle before showAzkar.
            List<String> shown = new ArrayList<>(), expected = new ArrayList<>(List.of(res.getString(ids[k][0])));
            new AzkarPersneter(new AzkarView() {
                // Each zekr is recorded as content=count, e.g. a text repeated 3 times becomes
                // "text=3", so text and count are checked together.
                @Override public void showAzkar(List<Zekr> z) { for (Zekr x : z) shown.add(x.getContent() + "=" + x.getNumRepeate()); }
                @Override public void showTitle(String title) { shown.add(title); }
            }).getAzkar(keys[k]);
            String[] texts = res.getStringArray(ids[k][1]), nums = res.getStringArray(ids[k][2]);
            // Texts and counts are paired by index, so the two arrays for a kind must be the same
            // length.
            for (int i = 0; i < texts.length; i++) expected.add(texts[i] + "=" + nums[i]);
            assertEquals(expected, shown);
        }
    }
}
