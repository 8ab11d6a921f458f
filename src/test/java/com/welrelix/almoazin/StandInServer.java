package com.welrelix.almoazin;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.welrelix.almoazin.model.source.network.ApiFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubserver.AlmoazinServer;

/**
 * The stand-in server (stubs/server) for tests: started once per test JVM on the port the build
 * reserved (almoazin.test.port, which almoazin.server points at), over a copy of its seed data in
 * target/, so the committed data never changes.
 */
public final class StandInServer {

    /** Set once started; a system property, so every Robolectric sandbox sees it. */
    private static final String DATA = "almoazin.test.server.data";

    private StandInServer() {
    }

    /** Starts the server if needed and gives the folder it serves. */
    public static synchronized Path data() throws IOException {
        // Any later call returns the recorded folder and does not start a second server on the
        // same port.
        String started = System.getProperty(DATA);
        if (started != null) return Paths.get(started);
        Path seed = Paths.get(AlmoazinServer.DEFAULT_DATA);
        // createTempDirectory needs its parent folder to exist, so it is created first.
        Files.createDirectories(Paths.get("target"));
        // Each JVM gets a folder with a fresh name, so two runs never share or overwrite each
        // other's data.
        Path copy = Files.createTempDirectory(Paths.get("target"), "stub-server-data-");
        // The try-with-resources block closes the walk stream, which holds directory handles open
        // until then.
        try (Stream<Path> files = Files.walk(seed)) {
            // The stream is iterated with a plain loop rather than forEach, so an IOException from
            // Files.copy can leave the method.
            for (Path file : (Iterable<Path>) files::iterator) {
                // walk lists a folder before its contents, so each folder is created before its
                // files. The seed root relativizes to an empty path, which maps onto the temporary
                // folder itself; REPLACE_EXISTING lets that copy succeed on the folder that
                // already exists.
                Files.copy(file, copy.resolve(seed.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // If the property is missing or is not an integer, the server's default port is used.
        AlmoazinServer.start(Integer.getInteger("almoazin.test.port", AlmoazinServer.DEFAULT_PORT), copy);
        // The property is set only after start returns, so a failed start leaves it unset and the
        // next call tries again.
        System.setProperty(DATA, copy.toString());
        return copy;
    }

    /** How long a wait may last: only a guard against a hang, far above what the slowest run needs. */
    public static final long HANG_GUARD_MILLIS = 300_000;

    /** Runs the main looper until done holds; done is asked once a round, and last when the guard ends. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + HANG_GUARD_MILLIS;
        while (System.currentTimeMillis() < end) {
            // done is checked before the looper runs, so a condition that already holds returns at
            // once.
            if (done.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background threads time to post their work before the next
            // round.
            Thread.sleep(20);
        }
        // A final check means work that ends just at the deadline still counts as done.
        return done.getAsBoolean();
    }

    /**
     * Runs the main looper until the work that a test started off it has ended: the calls of the
     * app's HTTP client (ApiFactory), its AsyncTasks, the worker threads of the Firebase stand-ins
     * (named firebase-... and fcm-...), and what they hand on to the main looper.
     * Tests that start such work call it when they end, so that none of it reaches the next test.
     * Quiet is taken as quiet when it is seen twice in a row, so a hand-over between two of them
     * is not taken for the end.
     */
    public static void awaitBackgroundWork() throws Exception {
        // The private field is read by reflection, so renaming it in ApiFactory makes this throw
        // NoSuchFieldException.
        Field retrofit = ApiFactory.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) ((Retrofit) retrofit.get(ApiFactory.getApiFactory())).callFactory()).dispatcher();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The counter is kept in a one-element array because the lambda cannot reassign a local
        // variable.
        int[] quietSeen = {0};
        boolean ended = idleUntil(() -> {
            boolean quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0
                    && tasks.getCompletedTaskCount() == tasks.getTaskCount() && shadowOf(Looper.getMainLooper()).isIdle()
                    && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().matches("(firebase|fcm)-.*"));
            // Any busy round resets the count to zero. For example, the sequence quiet, busy,
            // quiet gives 1, 0, 1, which does not end the wait.
            quietSeen[0] = quiet ? quietSeen[0] + 1 : 0;
            return quietSeen[0] >= 2;
        });
        // Reaching this line means the hang guard ran out while work was still going.
        if (!ended) throw new AssertionError("the test's background work did not end");
    }
}
