/*
 * Shared test helper that starts one replacement server per JVM, or per Robolectric sandbox, and
 * points the app's three server addresses at it. It also waits for asynchronous results by running
 * queued main-looper work until a condition holds.
 */
package com.syterel.com.android.migym;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.stubserver.ReplacementServer;

import java.util.function.BooleanSupplier;

/**
 * Shared test helper: one replacement server per JVM (per Robolectric sandbox) with the app
 * pointed at it, and a wait that keeps the main looper running.
 */
public final class TestApp {

    /**
     * Static, so every test class in the same sandbox reuses one server instead of opening a new
     * port each time.
     */
    private static ReplacementServer server;

    private TestApp() {
    }

    /**
     * Starts the server on first use and points GymConstants.URL, MIND_BODY_API and cloudURL at it.
     * Each call resets the server's bookings and packages to the data as written, so every test
     * starts from the same state.
     */
    public static synchronized ReplacementServer server() {
        if (server == null) {
            // Port 0 lets the system pick a free port; baseUrl reports the chosen one.
            server = ReplacementServer.start(0);
        } else {
            server.reset();
        }
        // The suffixes keep the shape of the Constants entries, so the app appends paths exactly
        // as it does in production.
        GymConstants.URL = server.baseUrl() + "search?";
        GymConstants.MIND_BODY_API = server.baseUrl() + "api/";
        GymConstants.cloudURL = server.baseUrl() + "storage/";
        return server;
    }

    /**
     * Idles the main looper and sleeps briefly until cond holds; fails after 10 seconds.
     */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs the posted callbacks, such as network responses delivered to the
            // main thread, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Condition not met within 10 s");
            }
            try {
                // The short sleep lets background threads that Robolectric does not drive make
                // progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before failing, so the test runner still sees the
                // interruption.
                Thread.currentThread().interrupt();
                fail("Interrupted while waiting");
            }
        }
    }
}
