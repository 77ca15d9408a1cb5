/*
 * Keeps BatteryService running through the system job scheduler. onStartCommand builds a persisted
 * periodic job that points back at this class and schedules it. Each run of the job calls
 * onStartJob, which starts BatteryService with command id -1; handleCommand's switch has no case
 * for that id, so the start itself is the only effect. Every JobInfo built here shares the one job
 * id field.
 */
package com.jallaren.mobilebattery.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;

import com.jallaren.mobilebattery.utils.FileLogger;

@TargetApi(21)
public class BatteryCoreService extends JobService {

	private int jobId = 0;
	private String logTag = "BatteryCoreService";

	public JobInfo createJobInfo() {
		// Every call uses the same id, so scheduling again replaces the job instead of adding one.
		JobInfo.Builder builder = new JobInfo.Builder(jobId,
				new ComponentName(this, BatteryCoreService.class));
		builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
		builder.setPersisted(true);
		builder.setRequiresCharging(false);
		builder.setRequiresDeviceIdle(false);
		// The period is in milliseconds, so 10000 asks for 10 seconds, but the platform may
		// enforce a longer minimum period.
		builder.setPeriodic(10000);
		return builder.build();
	}

	public void scheduleJob(JobInfo info) {
		FileLogger.logTaggedWarning(logTag, "startJobSheduler");
		try {
			JobScheduler scheduler = (JobScheduler) getSystemService(
					JOB_SCHEDULER_SERVICE);
			scheduler.schedule(info);
		} catch (Exception e) {
			// A failure to schedule is only printed, and nothing retries it.
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		FileLogger.logTaggedWarning(logTag, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		FileLogger.logTaggedWarning(logTag, "onStartCommand");
		JobInfo info = createJobInfo();
		scheduleJob(info);
		return START_NOT_STICKY;
	}

	@Override
	public boolean onStartJob(JobParameters params) {
		FileLogger.logTaggedWarning(logTag, "onStartJob");
		Intent intent = BatteryService.createCommandIntent(getApplicationContext(), -1);
		startService(intent);
		// The work is done once the service is started, so the run ends here.
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		FileLogger.logTaggedWarning(logTag, "onStopJob");
		// Returning false tells the scheduler not to reschedule this stopped run.
		return false;
	}
}
