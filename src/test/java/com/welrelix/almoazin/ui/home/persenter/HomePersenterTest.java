/*
 * Checks that HomePersenter.getPosts delivers the posts held in StandInServer's posts.json to the
 * view, in order. A HomeView whose only working method records each setPosts list collects the
 * deliveries. The test waits for the second delivery and compares ids and titles with the file.
 */
package com.welrelix.almoazin.ui.home.persenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.dto.PostItem;
import com.welrelix.almoazin.model.dto.YoutubeVideo;
import com.welrelix.almoazin.ui.home.view.HomeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomePersenterTest {

    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    @Test
    public void theHomeFeedShowsThePostsTheServerHolds() throws Exception {
        // The expected posts come straight from the server's data file, so the test follows
        // whatever that file holds.
        PostItem[] held = new Gson().fromJson(Files.readString(StandInServer.data().resolve("posts.json")), PostItem[].class);
        List<List<PostItem>> shown = new ArrayList<>();
        HomeView view = new HomeView() {
            @Override public void setReminderTime(String hour, String minute, String second) { }
            @Override public void setNextPrayerName(String prayer) { }
            @Override public void setPosts(List<PostItem> list) { shown.add(list); }
            @Override public void setVideos(List<YoutubeVideo> list) { }
        };

        new HomePersenter(view).getPosts();

        // getPosts reaches setPosts twice here, and only the second list is compared with the
        // file. If that count changes, the wait returns false and the assertion fails.
        assertTrue(StandInServer.idleUntil(() -> shown.size() == 2));
        List<PostItem> posts = shown.get(1);
        assertEquals(held.length, posts.size());
        // Order matters: the i-th shown post must be the i-th post in the file.
        for (int i = 0; i < held.length; i++) {
            assertEquals(held[i].getId(), posts.get(i).getId());
            assertEquals(held[i].getTitle(), posts.get(i).getTitle());
        }
    }
}
