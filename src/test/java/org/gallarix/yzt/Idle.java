package org.gallarix.yzt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/** Runs the main looper while the app's own threads and the portal stand-in do their work. */
final class Idle {

    static void startServer() throws Exception {
        PortalServer.start();
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 s with an AssertionError rather than hanging the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advances the main looper's clock by 50 ms so posted and delayed work runs; the sleep
            // lets background threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
