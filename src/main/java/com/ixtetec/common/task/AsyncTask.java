/*
 * Runs one background computation per instance on a pool thread and delivers its result to the
 * main thread. execute() stores the parameters on the worker and queues the FutureTask on
 * sDefaultExecutor, which starts as SERIAL_EXECUTOR. TaskCallable runs doInBackground and posts
 * the result through the shared InternalHandler, while the future's done() posts only if the
 * callable never started. Status goes from PENDING to RUNNING in execute() and to FINISHED when
 * the handler delivers the result, so each instance runs at most once.
 */
package com.ixtetec.common.task;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AsyncTask {
	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();
	/**
	 * With 4 processors the pool keeps 5 core threads and can grow to 9.
	 */
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	};
	/**
	 * Holds at most 10 waiting tasks; when it is full and all 9 threads are busy,
	 * DiscardOldestPolicy drops the oldest queued task to admit the new one.
	 */
	private static final BlockingQueue sPoolWorkQueue = new LinkedBlockingQueue(
			10);
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1L, TimeUnit.SECONDS,
			sPoolWorkQueue, sThreadFactory,
			new ThreadPoolExecutor.DiscardOldestPolicy());
	/**
	 * Either branch runs submitted tasks one at a time: on API 11 and above through SerialExecutor
	 * on top of the thread pool, below that on a single dedicated thread.
	 */
	public static final Executor SERIAL_EXECUTOR = Build.VERSION.SDK_INT >= 11 ? new SerialExecutor()
			: Executors.newSingleThreadExecutor(sThreadFactory);
	public static final Executor DUAL_THREAD_EXECUTOR = Executors
			.newFixedThreadPool(2, sThreadFactory);

	/**
	 * Queues submitted runnables and hands them to THREAD_POOL_EXECUTOR one at a time; each
	 * SerialRunnable calls scheduleNext when it ends, which keeps the chain moving.
	 */
	static final class SerialExecutor implements Executor {
		final ArrayDeque tasks;
		Runnable active;

		private SerialExecutor() {
			this.tasks = new ArrayDeque();
		}

		/**
		 * Synchronized with execute so that active and the queue are updated together; a null poll
		 * leaves active null, letting the next execute start the chain again.
		 */
		protected final synchronized void scheduleNext() {
			this.active = ((Runnable) this.tasks.poll());
			if (this.active != null) {
				AsyncTask.THREAD_POOL_EXECUTOR.execute(this.active);
			}
		}

		@Override
		public final synchronized void execute(Runnable runnable) {
			this.tasks.offer(new SerialRunnable(this, runnable));

			// When a task is already active, the new one just waits, because the active task's
			// finally block will schedule it.
			if (this.active == null)
				scheduleNext();
		}
	}

	private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;
	private static InternalHandler sHandler;

	/**
	 * Bound to the main looper, so handleMessage and the onPostExecute and onProgressUpdate
	 * callbacks always run on the main thread.
	 */
	private static final class InternalHandler extends Handler {
		public InternalHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public final void handleMessage(Message message) {
			AsyncTask.TaskResult result = (AsyncTask.TaskResult) message.obj;
			switch (message.what) {
			case MESSAGE_POST_RESULT:
				// A task whose cancelled flag is set skips onPostExecute but is still marked
				// FINISHED.
				if (!result.task.cancelled.get()) {
					result.task.onPostExecute(result.data[0]);
				}
				result.task.status = Status.FINISHED;
				return;
			// Message code 2 passes the whole data array to onProgressUpdate instead of only its
			// first element.
			case 2:
				result.task.onProgressUpdate(result.data);
				return;
			}
		}
	}

	private volatile Status status = Status.PENDING;
	private final AtomicBoolean cancelled = new AtomicBoolean();
	/**
	 * Set by TaskCallable as soon as call() begins; done() reads it so a result that call() has
	 * already posted is not posted again.
	 */
	final AtomicBoolean taskInvoked = new AtomicBoolean();
	private final WorkerCallable worker = new TaskCallable(this);
	/**
	 * Runs on the executing thread when the future completes. A cancellation returns silently, and
	 * any other failure is rethrown as a RuntimeException that wraps the underlying cause.
	 */
	private final FutureTask future = new FutureTask(worker) {
		@SuppressWarnings("unchecked")
		protected final void done() {
			Object result;
			try {
				result = get();
			} catch (InterruptedException e) {
				throw new RuntimeException(
						"An error occured while executing doInBackground()", e);
			} catch (CancellationException e) {
				return;
			} catch (ExecutionException e) {
				throw new RuntimeException(
						"An error occured while executing doInBackground()",
						e.getCause());
			} catch (Throwable t) {
				throw new RuntimeException(
						"An error occured while executing doInBackground()",
						t);
			}
			if (!taskInvoked.get()) {
				postResult(result);
			}
			return;
		}
	};

	protected abstract Object doInBackground(Object... params);

	/**
	 * Creates the handler lazily under the class lock, so every task shares a single main-thread
	 * handler.
	 */
	private static Handler getHandler() {
		synchronized (AsyncTask.class) {
			if (AsyncTask.sHandler == null) {
				AsyncTask.sHandler = new InternalHandler();
			}
			return AsyncTask.sHandler;
		}
	}

	protected void onPostExecute(Object result) {
	}

	protected void onProgressUpdate(Object... params) {
	}

	/**
	 * Only a PENDING task gets past the switch; the parameters are stored on the worker before the
	 * future is queued, so call() sees them.
	 */
	public final AsyncTask execute(Object... params) {
		Executor executor = sDefaultExecutor;
		switch (status) {
		case RUNNING:
			throw new IllegalStateException(
					"Cannot execute task: the task is already running.");
		case FINISHED:
			throw new IllegalStateException(
					"Cannot execute task: the task has already been executed (a task can be executed only once)");
		}
		this.status = Status.RUNNING;
		this.worker.params = params;
		executor.execute(this.future);
		return this;
	}

	abstract static class WorkerCallable implements Callable {
		Object[] params;

		WorkerCallable() {
		}
	}

	private static final class TaskResult {
		final AsyncTask task;
		final Object[] data;

		TaskResult(AsyncTask task, Object... params) {
			this.task = task;
			this.data = params;
		}
	}

	@SuppressWarnings("unchecked")
	Object postResult(Object result) {
		getHandler()
				.obtainMessage(MESSAGE_POST_RESULT,
						new TaskResult(this, result)).sendToTarget();
		return result;
	}

	private static final int MESSAGE_POST_RESULT = 1;
}
