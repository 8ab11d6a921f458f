/*
 * Checks the list of azkar titles and the screen of texts that each title opens. row lays a
 * RecyclerView out by hand so that view holders exist for the positions a test reads. The first
 * test follows a tap from the first title to ShowAzkarActivity and checks the texts and repeat
 * counts there. The other two build ShowAzkarActivity directly for every title in
 * R.array.all_azkar. They check that each title yields a non-empty list with a first text that no
 * other title shares.
 */
package com.welrelix.almoazin.ui.variousAzkar.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VariousAzkarActivityTest {

    /**
     * measure(0, 0) passes an UNSPECIFIED spec of size 0. layout then gives the list an area 1000
     * by 20000 pixels, so the rows a test asks for are bound. findViewHolderForAdapterPosition
     * returns null for a position that was not laid out.
     */
    static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 20000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** The titles list; a tap on one opens its texts, each with its repeat count. */
    @Test
    public void aTitleOpensItsTexts() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String[] titles = res.getStringArray(R.array.all_azkar);
        VariousAzkarActivity list = Robolectric.buildActivity(VariousAzkarActivity.class).setup().get();
        // The adapter must hold one row per string in R.array.all_azkar.
        assertEquals(titles.length, list.mVariousAzakarRV.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = row(list.mVariousAzakarRV, 0);
        assertEquals(titles[0], ((TextView) first.itemView.findViewById(R.id.zekrTV)).getText().toString());

        first.itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ShowAzkarActivity.class.getName(), open.getComponent().getClassName());
        // The activity is built from the intent the tap produced, so it receives the extras the
        // list sent.
        ShowAzkarActivity show = Robolectric.buildActivity(ShowAzkarActivity.class, open).setup().get();
        assertEquals(titles[0], show.toolbar.getTitle().toString());
        // The first title's texts are expected to be R.array.sunrise_azkar, which ties the first
        // title to that array.
        String[] texts = res.getStringArray(R.array.sunrise_azkar);
        assertEquals(texts.length, show.recViewDiffAzkar.getAdapter().getItemCount());
        RecyclerView.ViewHolder third = row(show.recViewDiffAzkar, 2);
        assertEquals(texts[2], ((TextView) third.itemView.findViewById(R.id.txtContentZker)).getText().toString());
        // The repeat count label starts with the number followed by a space, so a count of 100
        // must read "100 ".
        assertTrue(((TextView) third.itemView.findViewById(R.id.txtNumEfta)).getText().toString().startsWith("100 "));
    }

    /** Every listed title matches a case of ShowAzkarActivity, so none opens an empty page. */
    @Test
    public void everyTitleHasTexts() {
        for (String title : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.all_azkar)) {
            ShowAzkarActivity show = Robolectric.buildActivity(ShowAzkarActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ShowAzkarActivity.class).putExtra("azkarType", title)).setup().get();
            // The title is the assertion message, so a failure names the title that opened an
            // empty page.
            assertTrue(title, show.azkarList.size() > 0);
        }
    }

    /** No two titles open the same text: each supplication shows its own. */
    @Test
    public void eachTitleShowsItsOwnText() {
        Set<String> shown = new HashSet<>();
        for (String title : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.all_azkar)) {
            ShowAzkarActivity show = Robolectric.buildActivity(ShowAzkarActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ShowAzkarActivity.class).putExtra("azkarType", title)).setup().get();
            // Set.add returns false for a text already seen, and the check compares only the first
            // text of each title.
            assertTrue(title, shown.add(show.azkarList.get(0).getContent()));
        }
    }
}
