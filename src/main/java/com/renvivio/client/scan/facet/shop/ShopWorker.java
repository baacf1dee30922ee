package com.renvivio.client.scan.facet.shop;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * The one worker thread plus the one channel back to the game.
 *
 * <p>Everything that touches game state runs on the client thread. The shop code runs on
 * its worker thread and reaches the client thread only through {@link #call} and
 * {@link #run}.
 */
@Environment(EnvType.CLIENT)
final class ShopWorker {

    /** Poll cadence for {@link #waitFor}. */
    private static final long POLL_MS = 50;
    /** How long {@link #call} waits for the game thread to answer. */
    private static final long CALL_TIMEOUT_SECONDS = 10;

    private final String name;
    private volatile Thread thread;

    ShopWorker(String name) {
        this.name = name;
    }

    /**
     * Stops any running work, then runs the next on a fresh daemon thread. A
     * {@link Cancelled} thrown by the body ends it silently; any other throwable goes to
     * {@code onFail} unless this run has been replaced or stopped in the meantime.
     */
    synchronized void start(Runnable body, Consumer<Throwable> onFail) {
        stop();
        final Thread self = new Thread(() -> {
            try {
                body.run();
            } catch (Cancelled cancelled) {
                // Stopped or replaced. Nothing to report.
            } catch (Throwable t) {
                if (thread == Thread.currentThread()) {
                    onFail.accept(t);
                }
            } finally {
                // Only if still ours: a cancelled run must not wipe its successor's handle.
                synchronized (ShopWorker.this) {
                    if (thread == Thread.currentThread()) {
                        thread = null;
                    }
                }
            }
        }, name);
        self.setDaemon(true);
        thread = self;
        self.start();
    }

    /** Ends whatever is running. Safe to call repeatedly. */
    synchronized void stop() {
        final Thread t = thread;
        thread = null;
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
        }
    }

    boolean running() {
        return thread != null;
    }

    /**
     * Throws {@link Cancelled} once this run has been replaced or stopped, or its thread
     * interrupted.
     */
    void check() {
        if (thread != Thread.currentThread() || Thread.currentThread().isInterrupted()) {
            throw new Cancelled();
        }
    }

    /** Interruptible sleep. */
    void sleep(long ms) {
        check();
        try {
            Thread.sleep(Math.max(0, ms));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new Cancelled();
        }
        check();
    }

    void ticks(int n) {
        sleep(n * 50L);
    }

    /**
     * Runs {@code task} on the game thread and blocks for the answer. A game thread that
     * does not answer in time is reported instead of hanging the worker.
     */
    <T> T call(Supplier<T> task) {
        check();
        final Thread caller = Thread.currentThread();
        final CompletableFuture<T> answer = class_310.method_1551().method_5385(() -> {
            if (thread != caller) {
                throw new Cancelled();
            }
            return task.get();
        });
        try {
            return answer.get(CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            answer.cancel(false);
            Thread.currentThread().interrupt();
            throw new Cancelled();
        } catch (ExecutionException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new IllegalStateException(cause);
        } catch (TimeoutException e) {
            answer.cancel(false);
            throw new IllegalStateException("The game did not respond");
        }
    }

    void run(Runnable task) {
        call(() -> {
            task.run();
            return Boolean.TRUE;
        });
    }

    /** Polls on the game thread, interruptibly, until true or the deadline passes. */
    boolean waitFor(BooleanSupplier condition, long maxMs) {
        final long deadline = System.currentTimeMillis() + maxMs;
        while (!Boolean.TRUE.equals(call(condition::getAsBoolean))) {
            if (System.currentTimeMillis() >= deadline) {
                return false;
            }
            sleep(POLL_MS);
        }
        return true;
    }

    /**
     * The run was cancelled. Carries no stack trace, since it is ordinary control flow.
     */
    @Environment(EnvType.CLIENT)
    static final class Cancelled extends RuntimeException {
        Cancelled() {
            super(null, null, false, false);
        }
    }
}
