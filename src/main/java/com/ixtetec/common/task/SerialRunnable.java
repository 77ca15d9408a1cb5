/*
 * Wraps each runnable given to SerialExecutor; its finally block asks the executor to start the
 * next queued task, even if the wrapped runnable throws.
 */
package com.ixtetec.common.task;

final class SerialRunnable implements Runnable {
    final AsyncTask.SerialExecutor executor;
    final Runnable runnable;

    SerialRunnable(AsyncTask.SerialExecutor executor, Runnable runnable) {
        this.executor = executor;
        this.runnable = runnable;
    }
    @Override
    public final void run() {
        try {
            this.runnable.run();
        } finally {
            this.executor.scheduleNext();
        }
    }
}
