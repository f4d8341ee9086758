/*
 * Background thread that posts event 103 to PresentationTask every interval milliseconds until it
 * is cancelled. A lock-guarded static instance is created on demand and dropped by shutdown, so a
 * later getInstance builds a fresh thread.
 */
package app.filetransfer;

import java.util.concurrent.atomic.AtomicBoolean;

public class KeepAliveTask extends Thread {

    /**
     * Sleep time in milliseconds between events. Set it before start, since run reads it on each
     * pass; a negative value makes sleep throw and ends the thread.
     */
    public int interval;

    private static KeepAliveTask instance = null;
    private static final Object lock = new Object();

    private AtomicBoolean running = new AtomicBoolean(true);

    // =========================================================================
    //  Constructor / Singleton
    // =========================================================================

    protected KeepAliveTask(String name) {
        super(name);
    }

    public static void shutdown() {
        synchronized (lock) {
            if (instance != null) {
                instance.cancel();
                instance = null;
            }
        }
    }

    public static KeepAliveTask getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new KeepAliveTask("KeepAliveTask");
            }
            return instance;
        }
    }

    // =========================================================================
    //  Public API
    // =========================================================================

    public void cancel() {
        running.set(false);
        interrupt();
    }

    // =========================================================================
    //  Thread run
    // =========================================================================

    @Override
    public void run() {
        super.run();
        try {
            // Reset at start, so a cancel that arrives before the thread begins running is undone.
            running.set(true);
            while (running.get()) {
                Thread.sleep(interval);
                // Rechecked after the sleep so that a cancel landing between waking and posting
                // sends no event.
                if (running.get()) {
                    PresentationTask.getInstance().postEvent(new PresentationTask.Event(103));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
