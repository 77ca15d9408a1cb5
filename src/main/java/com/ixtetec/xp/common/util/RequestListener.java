/*
 * A single method that takes a Callable and returns the Future tracking it.
 */
package com.ixtetec.xp.common.util;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Runs a request's call for a task that wants to follow it through a Future.
 */
public interface RequestListener {
	Future submit(Callable call);
}
