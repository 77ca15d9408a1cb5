/*
 * A process-wide holder for the application context and the files directory. init must run before
 * getContext returns anything other than null; getInstance calls init itself.
 */
package com.ixtetec.xp.common.util;

import android.content.Context;

import java.io.File;

/**
 * Where the SDK keeps its downloaded files; init keeps the application context the SDK works in.
 */
public final class StorageUtil {
	private static StorageUtil instance;
	private final Context context;

	private StorageUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new StorageUtil(context);
		}
	}

	public static synchronized StorageUtil getInstance(Context context) {
		init(context);
		return instance;
	}

	/** The context given to init, or null before it. */
	public static synchronized Context getContext() {
		return instance == null ? null : instance.context;
	}

	public String getDirectory() {
		File dir = new File(context.getFilesDir(), "xp");
		// mkdirs creates the xp folder and any missing parents on first use; its result is
		// ignored, since it also returns false when the folder already exists.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
