/*
 * Checks the post details screen in its two entry modes: a whole post as JSON in the post extra,
 * or only a postId. counted() reads how often StandInServer's posts.json counted a column for a
 * post. Opening must add one to column 4 and sharing one to column 5. In both modes the list of
 * posts around the opened one must hold three items.
 */
package com.welrelix.almoazin.ui.posts.detailsPost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.dto.PostItem;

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
public class DetailsPostActivityTest {

    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    /** How many times the server counted the column for the post. */
    static int counted(int postId, int column) {
        // The file is parsed into generic maps, where Gson turns numbers into Doubles, so ids and
        // counts are narrowed with intValue. A missing post or missing counts give 0. IOException
        // is rethrown unchecked so the method can run inside idleUntil's lambda.
        try {
            for (Map<?, ?> p : (List<Map<?, ?>>) new Gson().fromJson(Files.readString(StandInServer.data().resolve("posts.json")), List.class))
                if (((Number) p.get("id")).intValue() == postId && p.get("counts") != null)
                    return ((Number) ((Map<String, Object>) p.get("counts")).getOrDefault(String.valueOf(column), 0)).intValue();
            return 0;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** From the home feed: the post, the posts around it, the open and the share counted. */
    @Test
    public void aPostFromTheFeedIsShownCountedAndShared() throws Exception {
        // Post index 1 has id 2, which the counters below assume.
        PostItem post = new Gson().fromJson(Files.readString(StandInServer.data().resolve("posts.json")), PostItem[].class)[1];
        // Counts are read before opening, so the checks hold whatever earlier tests left in the
        // file.
        int opened = counted(2, 4), shared = counted(2, 5);
        DetailsPostActivity a = Robolectric.buildActivity(DetailsPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsPostActivity.class).putExtra("post", new Gson().toJson(post))).setup().get();
        assertEquals(post.getTitle(), a.tvTitle.getText().toString());
        // The date must be shown in year-month-day form.
        assertEquals("2024-01-12", a.tvDate.getText().toString());
        // Waits until the list holds three posts and the open has been counted.
        assertTrue(StandInServer.idleUntil(() -> a.adapter.getItemCount() == 3 && counted(2, 4) == opened + 1));

        // The list is measured and laid out by hand with a large height, so the row at position 1
        // gets a view holder.
        a.postsRV.measure(0, 0);
        a.postsRV.layout(0, 0, 1000, 10000);
        // Position 1 of the list is the opened post itself.
        RecyclerView.ViewHolder row = a.postsRV.findViewHolderForAdapterPosition(1);
        assertEquals(post.getTitle(), ((TextView) row.itemView.findViewById(R.id.tvTitle)).getText().toString());
        row.itemView.findViewById(R.id.shareIcon).performClick();
        // Sharing starts a chooser, so the send intent is its EXTRA_INTENT. The text starts with
        // the title and content, each on its own line.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(post.getTitle() + "\n" + post.getContent() + "\n"));
        assertTrue(StandInServer.idleUntil(() -> counted(2, 5) == shared + 1));
    }

    /** From a push, which gives only the post's id: the post and the posts around it come from the server. */
    @Test
    public void aPostFromAPushLoadsThePostsAroundIt() throws Exception {
        PostItem post = new Gson().fromJson(Files.readString(StandInServer.data().resolve("posts.json")), PostItem[].class)[2];
        int opened = counted(3, 4);
        DetailsPostActivity a = Robolectric.buildActivity(DetailsPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsPostActivity.class).putExtra("postId", 3)).setup().get();
        assertTrue(StandInServer.idleUntil(() -> a.adapter.getItemCount() == 3 && counted(3, 4) == opened + 1));
        // The fetched list places post 3 at index 2.
        assertEquals(3, a.adapter.postItemsList.get(2).getId());
        assertEquals(post.getTitle(), a.tvTitle.getText().toString());
        assertEquals("2024-02-01", a.tvDate.getText().toString());
        assertEquals(post.getContent(), a.tvDiscription.getText().toString());
    }
}
