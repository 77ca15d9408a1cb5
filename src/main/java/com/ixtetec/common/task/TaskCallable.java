/*
 * Worker body of AsyncTask: it marks the task invoked, lowers the thread to background priority,
 * runs doInBackground with the stored parameters and posts the result to the main thread, which
 * also becomes the future's value.
 */
package com.ixtetec.common.task;

import android.os.Process;

final class TaskCallable extends AsyncTask.WorkerCallable {
	final AsyncTask task;
	TaskCallable(AsyncTask task) {
        super();
        this.task = task;
    }
    @Override
    public final Object call() {
        this.task.taskInvoked.set(true);

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        
        return this.task.postResult(this.task.doInBackground(this.params));
    }
}
