/*
 * Tests the form that adds a YouTube video. Typing an id makes the screen look the video up, after
 * which the title and description fields fill from the answer. The save button must store the
 * video in StandInServer's videos.json and close the activity. The second test checks that an
 * unknown id leaves the fields empty without blocking a later lookup.
 */
package com.welrelix.almoazin.ui.youtube.addVideo.view;

import static org.junit.Assert.*;

import com.welrelix.almoazin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AddYoutubeVideoActivityTest {

    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    /** An 11-character id is looked up on YouTube (the stand-in's catalogue); save stores the video on the server. */
    @Test
    public void aVideoIsLookedUpAndStored() throws Exception {
        StandInServer.data();
        AddYoutubeVideoActivity a = Robolectric.buildActivity(AddYoutubeVideoActivity.class).setup().get();
        // "stubNewVid1" has exactly 11 characters, the length at which the lookup runs.
        a.videoIdET.setText("stubNewVid1");
        assertTrue(StandInServer.idleUntil(() -> a.videoTitleET.getText().toString().equals("Patience in hardship")));
        assertEquals("A talk on patience.", a.videoDecriptionET.getText().toString());

        a.saveBtn.performClick();
        // Saving must end with the activity finishing, so the test waits for isFinishing before
        // reading the stored file.
        assertTrue(StandInServer.idleUntil(a::isFinishing));
        String stored = Files.readString(StandInServer.data().resolve("videos.json"));
        assertTrue(stored, stored.contains("\"videoId\":\"stubNewVid1\""));
        assertTrue(stored, stored.contains("\"title\":\"Patience in hardship\""));
        // The key is matched as the stored JSON spells it, "decription".
        assertTrue(stored, stored.contains("\"decription\":\"A talk on patience.\""));
    }

    /** An id that YouTube does not know fills nothing, and the next id still fills the form. */
    @Test
    public void anUnknownIdLeavesTheFormWorking() throws Exception {
        StandInServer.data();
        AddYoutubeVideoActivity a = Robolectric.buildActivity(AddYoutubeVideoActivity.class).setup().get();
        a.videoIdET.setText("noSuchVideo");
        // A non-null value shows that the lookup for the unknown id has answered, so the empty
        // title is checked only after that answer.
        assertTrue(StandInServer.idleUntil(() -> a.addVideoVM.videoDTOLiveData.getValue() != null));
        assertEquals("", a.videoTitleET.getText().toString());
        a.videoIdET.setText("stubNewVid2");
        // The wait needs a non-empty item list, because the value is already non-null from the
        // previous lookup.
        assertTrue(StandInServer.idleUntil(() -> !a.addVideoVM.videoDTOLiveData.getValue().getItems().isEmpty()));
        assertEquals("Kindness to parents", a.videoTitleET.getText().toString());
    }
}
