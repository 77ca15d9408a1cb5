/*
 * Builds report Bundles and sends each as a Request to the report command. newReport stamps the
 * type, partner and time, and ReportTask adds the device id. When a send fails, ReportTask stores
 * the report encoded with Protocol.encode, and resendPending decodes and sends it again. When a
 * type 4 report succeeds, it stores the approval. The single instance holds the application
 * context.
 */
package com.ixtetec.kr.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.net.NetworkUtils;
import com.ixtetec.common.protocol.Protocol;
import com.ixtetec.common.request.Request;
import com.ixtetec.common.task.RequestTask;
import com.ixtetec.kr.common.log.Logger;
import com.ixtetec.kr.model.Message;
import com.ixtetec.kr.util.AuthenticateHelper;
import com.ixtetec.kr.util.ReportPrefs;
import com.ixtetec.reporting.Reporter;
import com.ixtetec.xp.common.device.DeviceInfo;

import java.util.ArrayList;

/**
 * Sends the reports to the report server: "1" new user, "2" activation, "3" subscribe, "4"
 * authenticate, "5" messages. A report whose request fails waits for Uploader.
 */
public final class TaskManager {
	private static TaskManager instance;
	private final Context context;

	private TaskManager(Context context) {
		// Keeps the application context so that the singleton holds no activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized so that concurrent first calls share one instance; the context of later calls
	 * is ignored.
	 */
	public static synchronized TaskManager getInstance(Context context) {
		if (instance == null) {
			instance = new TaskManager(context);
		}
		return instance;
	}

	public void startTask(String type) {
		send(newReport(type));
	}

	public void startUploadMessageTask(ArrayList<Message> messages) {
		for (Message message : messages) {
			Bundle report = newReport(message.type);
			// A null messages array is still put, and Protocol.encode then skips it.
			report.putStringArray("message", message.messages);
			send(report);
		}
	}

	public void resendPending() {
		// takePending clears the store first, so a report that fails again is stored anew by
		// onFailure rather than lost.
		for (String report : ReportPrefs.takePending(context)) {
			// Decoding turns a one-value message array into a plain String, which encodes the same
			// way.
			send(Protocol.decode(report));
		}
	}

	private Bundle newReport(String type) {
		Bundle report = new Bundle();
		report.putString("type", type);
		report.putString("partner", ReportPrefs.getPartner(context));
		// The time is taken when the report is built, so a resend keeps the first time.
		report.putString("time", String.valueOf(System.currentTimeMillis()));
		return report;
	}

	private void send(Bundle report) {
		new ReportTask(context, report).run();
	}

	private static final class ReportTask extends RequestTask {
		private final Bundle report;

		ReportTask(Context context, Bundle report) {
			super(context, null, 1);
			this.report = report;
		}

		@Override
		protected Protocol createRequest(Bundle params) {
			// The report's keys are merged into the params RequestTask supplies, then deviceId is
			// added, so deviceId never enters the report Bundle.
			params.putAll(report);
			params.putString("deviceId", DeviceInfo.getInstance(context).getDeviceId());
			return new Request(context, callback, params, "report");
		}

		@Override
		protected void onSuccess(Bundle bundle) {
			super.onSuccess(bundle);
			Logger.debug("report " + report.getString("type") + " sent");
			// Only type 4 carries an approval, and the answer's approved field must be exactly the
			// string true.
			if ("4".equals(report.getString("type"))) {
				boolean approved = "true".equals(bundle.getString("approved"));
				ReportPrefs.saveAuthenticateResult(context, approved);
				if (!approved) {
					AuthenticateHelper.onNotApproved(context);
				}
			}
		}

		@Override
		protected void onFailure(Bundle data) {
			super.onFailure(data);
			Logger.info("report " + report.getString("type") + " failed, kept for a retry");
			// The stored form lacks deviceId, which createRequest adds again on resend.
			ReportPrefs.addPending(context, Protocol.encode(report));
			Reporter.markPending(NetworkUtils.isNetworkAvailable(context));
		}
	}
}
