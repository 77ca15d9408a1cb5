/*
 * Timer-scheduled task base that carries a running flag, which subclasses check to avoid
 * overlapping runs; cancel() clears the flag before removing the timer entry. The two static
 * methods, serialized on the class lock, fan events out to every TaskListener in a list. They log
 * a warning instead when the list is null or empty.
 */
package com.ixtetec.common.task;

import com.ixtetec.xp.common.util.Log2;

import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

public abstract class TaskBase extends TimerTask {
	private boolean running;

	@Override
	public void run() {

	}

	@Override
	public boolean cancel() {
		running = false;
		return super.cancel();
	}

	/**
	 * Each listener gets onTaskFinish once, and then the list is cleared, so the same listeners
	 * are not notified twice.
	 */
	public synchronized static void notifyFinished(List listeners) {
		if (listeners != null && listeners.size() != 0) {

			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				TaskListener target = (TaskListener) iter.next();
				target.onTaskFinish();
			}
			listeners.clear();
		} else {
			Log2.warn("Listeners is empty");
		}
	}

	/**
	 * Unlike notifyFinished, this leaves the list intact, so the same listeners also receive the
	 * later finish event.
	 */
	public synchronized static void notifyInitialized(boolean success,
			List listeners) {
		if (listeners != null && listeners.size() != 0) {
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				TaskListener target = (TaskListener) iter.next();
				if (success) {
					target.onInitializeTaskSuccess();
				} else {
					target.onInitializeTaskFail();
				}
			}
		} else {
			Log2.warn("Listeners is empty");
		}
	}

	/**
	 * @param running
	 *            the running to set
	 */
	public final void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * @return the running
	 */
	public final boolean isRunning() {
		return running;
	}

	public interface TaskListener {
		public void onTaskFinish();

		public void onInitializeTaskSuccess();

		public void onInitializeTaskFail();
	}
}
