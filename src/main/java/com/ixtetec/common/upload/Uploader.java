/*
 * A static shortcut that makes the report TaskManager send every stored pending report again.
 */
package com.ixtetec.common.upload;

import android.content.Context;

import com.ixtetec.kr.task.TaskManager;

/**
 * Sends again the reports whose requests failed.
 */
public final class Uploader {
	public static void upload(Context context) {
		TaskManager.getInstance(context).resendPending();
	}
}
