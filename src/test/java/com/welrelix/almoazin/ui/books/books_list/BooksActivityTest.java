/*
 * Checks that BooksActivity fills its grid from the server and opens a book's file when an item is
 * tapped. The test waits for two items, lays out the list to get a holder for position 1, and
 * reads the intent Robolectric records for the click.
 */
package com.welrelix.almoazin.ui.books.books_list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class BooksActivityTest {

    /**
     * Runs after every test, failed ones included, so StandInServer.awaitBackgroundWork is always
     * reached.
     */
    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    /** The books grid fills from the server; a tap opens the book's file. */
    @Test
    public void theGridShowsTheServersBooks() throws Exception {
        StandInServer.data();
        BooksActivity a = Robolectric.buildActivity(BooksActivity.class).setup().get();
        assertTrue(StandInServer.idleUntil(() -> a.mBooksRV.getAdapter().getItemCount() == 2));
        // A measure spec of 0 is UNSPECIFIED with size 0; the layout that follows gives the list
        // 1000 by 4000 px, so holders for both items exist.
        a.mBooksRV.measure(0, 0);
        a.mBooksRV.layout(0, 0, 1000, 4000);
        RecyclerView.ViewHolder second = a.mBooksRV.findViewHolderForAdapterPosition(1);
        assertEquals("A made-up book of prayers", ((TextView) second.itemView.findViewById(R.id.tvBookName)).getText().toString());

        second.itemView.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The data string is passed as the failure message, so a mismatch shows the actual
        // address.
        assertTrue(open.getDataString(), open.getDataString().endsWith("/books/prayers.pdf"));
    }
}
