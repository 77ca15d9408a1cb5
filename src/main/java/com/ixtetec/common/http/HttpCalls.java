/*
 * Turns a request into a Callable that runs HttpRequestTask synchronously when called, so the
 * caller picks the thread.
 */
package com.ixtetec.common.http;

import com.ixtetec.common.protocol.Protocol;

import java.util.concurrent.Callable;

/**
 * Wraps a request into a call that sends it on the caller's thread.
 */
public final class HttpCalls {
	public static Callable<Void> create(final Protocol request) {
		// Each call builds a new task, so calling twice sends twice.
		return new Callable<Void>() {
			@Override
			public Void call() {
				new HttpRequestTask(request).execute();
				return null;
			}
		};
	}
}
