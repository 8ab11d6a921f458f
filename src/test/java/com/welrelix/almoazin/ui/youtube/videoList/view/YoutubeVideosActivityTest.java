/*
 * Tests the video list's three tabs, its share action and a tap that plays a video. Three videos
 * with different view and share counts are put in the local table. Each tab is then opened in
 * turn, and the test waits until its adapter holds all three. The joined ids then show each tab's
 * order. counted reads StandInServer's videos.json to check that sharing and playing each add one
 * to that video's count on the server.
 */
package com.welrelix.almoazin.ui.youtube.videoList.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.dto.YoutubeVideo;
import com.welrelix.almoazin.ui.youtube.playerVideo.view.YoutubePlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YoutubeVideosActivityTest {

    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    /**
     * Builds the JSON in Gson's lenient form, with unquoted keys and values. The test's videoIds
     * are thus "stubVideo01" to "stubVideo03", and the title is "Video " plus the id.
     */
    static YoutubeVideo video(int id, int shown, int shared) {
        return new Gson().fromJson("{id:" + id + ",title:'Video " + id + "',videoId:stubVideo0" + id
                + ",showNum:" + shown + ",shareNum:" + shared + "}", YoutubeVideo.class);
    }

    /**
     * Joins the adapter's ids in display order. With the single-digit ids used here, the three
     * videos give a three-character string such as "321".
     */
    static String ids(FiliteredVideosFragment tab) {
        String ids = "";
        for (YoutubeVideo v : tab.youtubeVideosRVAdapter.videos) ids += v.getId();
        return ids;
    }

    /** How many times the server counted the column for the video. */
    static int counted(int videoId, int column) {
        try {
            for (Map<?, ?> v : (List<Map<?, ?>>) new Gson().fromJson(Files.readString(StandInServer.data().resolve("videos.json")), List.class))
                if (((Number) v.get("id")).intValue() == videoId && v.get("counts") != null)
                    return ((Number) ((Map<String, Object>) v.get("counts")).getOrDefault(String.valueOf(column), 0)).intValue();
            return 0;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The three tabs over the stored videos; share is counted by the server; a tap plays the video. */
    @Test
    public void theTabsOrderTheStoredVideos() throws Exception {
        // The baselines are read first, so the later checks look for an increase of one rather
        // than an absolute count.
        int shared = counted(2, 2), shown = counted(2, 1);
        Thread insert = new Thread(() -> APP.getApp().getDB().youtubeVideoDao()
                .insertVideos(List.of(video(1, 5, 9), video(2, 12, 1), video(3, 3, 4))));
        insert.start();
        insert.join();
        YoutubeVideosActivity a = Robolectric.buildActivity(YoutubeVideosActivity.class).setup().get();
        FiliteredVideosFragment[] tabs = new FiliteredVideosFragment[3];
        for (int i = 0; i < 3; i++) {
            a.videosPager.setCurrentItem(i);
            FiliteredVideosFragment tab = tabs[i] = (FiliteredVideosFragment) a.videosPagerAdapter.getItem(i);
            // The adapter can be null until the tab's view is made, so the wait checks it before
            // counting ids.
            assertTrue(StandInServer.idleUntil(() -> tab.youtubeVideosRVAdapter != null && ids(tab).length() == 3));
        }
        // Newest is by id descending: 3, 2, 1. Most viewed by showNum gives 12, 5, 3, so 2, 1, 3.
        // Most shared by shareNum gives 9, 4, 1, so 1, 3, 2.
        assertEquals("321", ids(tabs[0])); // newest
        assertEquals("213", ids(tabs[1])); // most viewed
        assertEquals("132", ids(tabs[2])); // most shared

        a.videosPager.setCurrentItem(0); // back on the newest tab, whose view is made again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("321", ids(tabs[0]));
        RecyclerView rv = tabs[0].youtubeVideosRV;
        rv.measure(0, 0);
        // A manual layout binds the rows, since the RecyclerView is not drawn in this test.
        rv.layout(0, 0, 1000, 4000);
        // Position 1 of the newest tab is video 2.
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(1);
        row.itemView.findViewById(R.id.shareIcon).performClick();
        // Share starts a chooser whose EXTRA_INTENT is the send intent that carries the text.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("Video 2 \n https://www.youtube.com/watch?v=stubVideo02"));
        // The share count on the server rises asynchronously, so the test waits for the baseline
        // plus one.
        assertTrue(StandInServer.idleUntil(() -> counted(2, 2) == shared + 1));

        row.itemView.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player screen is built from the tap's intent, so its title must come from the extras
        // that the list passed.
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, play).setup().get();
        assertEquals("Video 2", ((TextView) player.findViewById(R.id.tvVideoTitle)).getText().toString());
        assertTrue(StandInServer.idleUntil(() -> counted(2, 1) == shown + 1));
    }
}
