/*
 * Queues requests on one background thread in submission order and also keeps them in a pending
 * list. A request is sent only if it is still listed when its turn comes, so an earlier remove
 * cancels it.
 */
package com.ixtetec.common.http;

import com.ixtetec.common.protocol.Protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the requests handed to it one after another on a worker thread. A request still waiting
 * can be taken back with remove.
 */
public final class HttpDispatcher {
	/**
	 * Guarded by its own lock, since execute, the worker and outside callers all touch it.
	 */
	private static final List<Protocol> pending = new ArrayList<Protocol>();
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	public static void execute(final Protocol request) {
		synchronized (pending) {
			// Listed before scheduling, so the worker finds it unless remove took it first; the
			// same request executed twice is listed and sent twice.
			pending.add(request);
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				// The worker's remove is its claim: after it, an outside remove returns false.
				if (remove(request)) {
					new HttpRequestTask(request).execute();
				}
			}
		});
	}

	public static boolean remove(Protocol request) {
		synchronized (pending) {
			return pending.remove(request);
		}
	}
}
