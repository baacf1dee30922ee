package com.renvivio.client.scan.support;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Runs at most one background task at a time on a lazily created daemon thread.
 */
@Environment(EnvType.CLIENT)
public final class RunWorker<T> implements AutoCloseable {
    private final String name;
    private ExecutorService executor;
    private Future<T> pending;

    public RunWorker(String name) {
        this.name = name;
    }

    public boolean busy() {
        return pending != null;
    }

    public void submit(Callable<T> task) {
        if (pending != null) throw new IllegalStateException("Worker is busy");
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            });
        }
        pending = executor.submit(task);
    }

    /**
     * Hands a completed result to {@code apply}, if there is one. Cancelled work is discarded;
     * a failed task is rethrown.
     */
    public void poll(Consumer<T> apply) {
        if (pending == null || !pending.isDone()) return;
        Future<T> done = pending;
        pending = null;
        try {
            apply.accept(done.get());
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException failure) {
            if (failure.getCause() instanceof Error error) throw error;
            throw new IllegalStateException("Snapshot worker failed", failure.getCause());
        } catch (CancellationException ignored) {
        }
    }

    @Override
    public void close() {
        if (pending != null) pending.cancel(true);
        pending = null;
        if (executor != null) executor.shutdownNow();
        executor = null;
    }
}
