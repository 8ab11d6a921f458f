package com.welrelix.almoazin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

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
        String started = System.getProperty(DATA);
        if (started != null) return Paths.get(started);
        Path seed = Paths.get(AlmoazinServer.DEFAULT_DATA);
        Files.createDirectories(Paths.get("target"));
        Path copy = Files.createTempDirectory(Paths.get("target"), "stub-server-data-");
        try (Stream<Path> files = Files.walk(seed)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, copy.resolve(seed.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        AlmoazinServer.start(Integer.getInteger("almoazin.test.port", AlmoazinServer.DEFAULT_PORT), copy);
        System.setProperty(DATA, copy.toString());
        return copy;
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
