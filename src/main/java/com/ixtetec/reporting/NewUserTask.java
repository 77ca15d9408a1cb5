/*
 * Timer job that records the new-user report in ReportPrefs and then asks TaskManager to start
 * task "1"; the flag is written before the task starts.
 */
package com.ixtetec.reporting;

import android.content.Context;

import com.ixtetec.kr.common.log.Logger;
import com.ixtetec.kr.task.TaskManager;
import com.ixtetec.kr.util.ReportPrefs;

import java.util.TimerTask;

final class NewUserTask extends TimerTask {
	final Context context;

	NewUserTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	public final void run() {
		ReportPrefs.markNewUserReported(context);

		TaskManager.getInstance(context).startTask("1");

		Logger.debug("start new user task");
	}
}
