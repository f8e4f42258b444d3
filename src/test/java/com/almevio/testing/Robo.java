package com.almevio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.security.Permission;
import java.util.function.BooleanSupplier;

/** What the tests and the example launcher share: the main looper, waiting for background answers and started activities, System.exit, views by id name. */
public final class Robo {
    /**
     * Holds only static helpers, so it is never created.
     */
    private Robo() {
    }

    public static void idle() {
        // Runs only the tasks already due on the main looper; posted delays are not advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds (background calls answer in between), at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The 20 s is wall-clock time, because the answers come from real background threads, not
        // from the looper clock.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
            // Checked before the deadline, so a condition that turns true on the last pass still
            // passes.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // Gives background threads time to post their answers to the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity that from starts and returns its intent. */
    public static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent. Each call takes one intent off the queue, so
        // a second wait needs a second start.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs action with System.exit blocked (Robolectric does not intercept it) and returns the status it asked for. */
    public static int exitStatus(Runnable action) {
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission lets the test code run, including the reset in
            // finally.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException(String.valueOf(status)); }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // The exit status travels in the exception message.
            return Integer.parseInt(e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Reached only when action returned without calling System.exit.
        throw new AssertionError("System.exit was not called");
    }

    public static <V extends View> V view(View root, String name) {
        // The name is looked up as an "id" resource in the package of the view's own context.
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }
}
