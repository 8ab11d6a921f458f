/*
 * Test helpers that build and start HomeActivity under Robolectric, advance the main looper, and
 * read the activities it tried to launch. start runs setup, lets queued main-thread work finish,
 * and then empties the started-activity queue, so a test's later checks see only what the test
 * itself triggers.
 */
package com.welrelix.almoazin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.ui.home.view.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;

/** For tests of the home screen and the screens it opens. */
public final class HomeScreen {

    private HomeScreen() {
    }

    public static ActivityController<HomeActivity> start() throws IOException {
        return start(Robolectric.buildActivity(HomeActivity.class));
    }

    /** Starts the home screen, with the stand-in server up, and sets aside the OS settings its start asks for. */
    public static ActivityController<HomeActivity> start(ActivityController<HomeActivity> home) throws IOException {
        // Called before setup, so requests made while the screen starts find the data ready.
        StandInServer.data();
        home.setup();
        // Lets startup work run. The loop below then pops every activity the start launched, until
        // next returns null.
        settle();
        while (next() != null) ;
        return home;
    }

    public static void settle() {
        // Moves the fake clock 200 ms ahead, which also runs delayed tasks due in that span, not
        // only ones already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String started() {
        Intent next = next();
        // Consumes the next started intent, as next does. Returns null when there is none or when
        // the intent names no component.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    public static View row(RecyclerView list, int position) {
        // Works only for rows the list has laid out. An off-screen position has no holder, and
        // this line then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
