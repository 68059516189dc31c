package executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one at a time on a background thread, off the caller's.
 */
public final class BackgroundExecutor {

    public static final ExecutorService INSTANCE = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "background");
        // A daemon thread never holds the JVM open; tasks still queued at exit are dropped.
        thread.setDaemon(true);
        return thread;
    });
}
