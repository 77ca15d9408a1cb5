/*
 * Static settings read and changed anywhere in the process; the environment decides the server
 * that Request builds its URLs on.
 */
package com.ixtetec;

import android.content.Context;

/**
 * Process-wide switches of the SDK: the environment, logging and the extra test file.
 */
public final class CommonDefine {
	public static boolean PRINT_LOG = false;
	private static boolean enableExtraTestFile = false;
	private static EnvType currentEnv = EnvType.PRODUCTION;

	public static void changeEnv(EnvType env, Context context) {
		currentEnv = env;
	}

	public static String getCurrentEnv() {
		// Returns the enum constant's name, such as PRODUCTION.
		return currentEnv.name();
	}

	/**
	 * The environment's server; the system property "ixtetec.server" points it elsewhere.
	 */
	public static String getServerUrl() {
		// When the property is set it wins over the environment's server; each Request reads this
		// once, when it is built.
		return System.getProperty("ixtetec.server", currentEnv.server);
	}

	public static void changePrintLog(boolean printLog) {
		PRINT_LOG = printLog;
	}

	public static void changeEnableExtraTestFile(boolean enable) {
		enableExtraTestFile = enable;
	}
}
