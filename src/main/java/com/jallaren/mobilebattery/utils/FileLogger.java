/*
 * Appends text lines to a log file in a fixed folder on external storage. Every public method,
 * tagged or not, passes only its message to appendToLogFile, so tags and the warning or info
 * distinction are dropped. Each call reopens the file in append mode, writes one line, and closes
 * it.
 */
package com.jallaren.mobilebattery.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class FileLogger {
	public static void logMessage(String message) {
		appendToLogFile(message);
	}

	public static void logTaggedMessage(String tag, String message) {
		appendToLogFile(message);
	}

	public static void logWarning(String message) {
		appendToLogFile(message);

	}

	public static void logTaggedWarning(String tag, String message) {
		appendToLogFile(message);

	}

	public static void logInfo(String message) {
		appendToLogFile(message);

	}

	public static void logTaggedInfo(String tag, String message) {
		appendToLogFile(message);

	}

	/**
	 * Creates the folder and file on first use. Each line holds the Date's toString, a fixed
	 * number and the message, ended with CRLF. Any IOException is swallowed.
	 */
	private static void appendToLogFile(String message) {
		File storageDir = Environment.getExternalStorageDirectory();
		File path = new File(storageDir.getAbsolutePath() + "/nqtest");
		try {

			if (!path.exists()) {
				path.mkdirs();
			}
			File file = new File(storageDir.getAbsolutePath()
					+ "/nqtest/log_battery.txt");

			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file, true);
			try {
				Date now = new Date();
				String logDetail = now.toString() + ": 16842961 : "
						+ message + "\r\n";
				fos.write(logDetail.getBytes());
			} finally {
				fos.close();
			}
		} catch (IOException ioe) {
		}
	}

	public static void appendTaggedToLogFile(String tag, String message) {
		appendToLogFile(message);
    }
}
