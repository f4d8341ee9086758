/*
 * Static forms of ListeningScheduledExecutorService's default scheduling methods, each passing its
 * arguments unchanged to the same-named method on the given service; j is the initial delay in
 * timeUnit.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class l_2 {
    public static ScheduledFuture $default$schedule(ListeningScheduledExecutorService listeningScheduledExecutorService, Runnable runnable, long j, TimeUnit timeUnit) {
        return listeningScheduledExecutorService.schedule(runnable, j, timeUnit);
    }

    public static ScheduledFuture $default$schedule(ListeningScheduledExecutorService listeningScheduledExecutorService, Callable callable, long j, TimeUnit timeUnit) {
        return listeningScheduledExecutorService.schedule(callable, j, timeUnit);
    }

    /**
     * j2 is the period measured from each run's start, so a slow run delays the next one rather
     * than overlapping it.
     */
    public static ScheduledFuture $default$scheduleAtFixedRate(ListeningScheduledExecutorService listeningScheduledExecutorService, Runnable runnable, long j, long j2, TimeUnit timeUnit) {
        return listeningScheduledExecutorService.scheduleAtFixedRate(runnable, j, j2, timeUnit);
    }

    /**
     * j2 is measured from the end of one run to the start of the next.
     */
    public static ScheduledFuture $default$scheduleWithFixedDelay(ListeningScheduledExecutorService listeningScheduledExecutorService, Runnable runnable, long j, long j2, TimeUnit timeUnit) {
        return listeningScheduledExecutorService.scheduleWithFixedDelay(runnable, j, j2, timeUnit);
    }
}
