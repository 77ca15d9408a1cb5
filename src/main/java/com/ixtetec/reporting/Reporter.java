/*
 * Static entry points of the reporting module. initReporting stores the context and keeps a
 * Handler when it is called on the main thread. It starts task "2" unless ReportPrefs shows
 * today's upload, and, when authentication is enabled, acts on a cached result or starts task "4"
 * after a timing check. The other methods start task "3", message uploads and a delayed
 * NewUserTask. A pending flag defers an Uploader call until uploadIfPending runs.
 */
package com.ixtetec.reporting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixtetec.common.upload.Uploader;
import com.ixtetec.kr.common.log.Logger;
import com.ixtetec.kr.model.Message;
import com.ixtetec.kr.task.TaskManager;
import com.ixtetec.kr.util.AuthenticateHelper;
import com.ixtetec.kr.util.ReportPrefs;

import java.util.ArrayList;
import java.util.Timer;

public final class Reporter {
	
	private static boolean uploadPending = false;
	
	private static Context appContext;
	
	private static Handler mainHandler = null;
	
	/**
	 * 返回初始化时在主线程中创建的Handler，Handler的回调在主线程中执行。
	 * 若初始化不在主线程中进行，返回null
	 */
	public static Handler getMainHandler() {
		return mainHandler;
	}
	
	/**
	 * 初始化上报模块<br/>
	 * 预处理
	 * @param context
	 */
	public static void initReporting(Context context) {
		if (mainHandler == null) {
			// 尝试初始化mainHandler
			if (Looper.myLooper() == Looper.getMainLooper()) {
				// The no-argument Handler binds to the current looper, which this check has just
				// confirmed is the main one.
				mainHandler = new Handler();
			}
		}
		appContext = context;

		boolean uploadedToday = ReportPrefs.isUploadedToday(context);
		if (!uploadedToday) {
			Logger.info("upload");
			// 激活上报任务
			ReportPrefs.markUploadedToday(context);

			TaskManager.getInstance(context).startTask("2");
		} else {
			Logger.info("already uploaded today");
		}
		// 重新数据认证
		if (ReportPrefs.isAuthenticateEnabled()) {
			boolean authenticateApproved = ReportPrefs.hasCachedAuthenticateResult(context);
			if (authenticateApproved) {
				Logger.info("read authenticate result from cache");

				// 如果缓存标志是未认证
				if (!ReportPrefs.isAuthenticateApproved(context)) {
					Logger.info("authenticate not approved, according to cache");
					AuthenticateHelper.onNotApproved(context);
				}
			} else {
				// This holds canStartAuthenticate's result; when it is true, the start time is
				// saved for the next check and task "4" starts.
				boolean authTooMuch = ReportPrefs.canStartAuthenticate(context);

				if (authTooMuch) {
					Logger.info("start authenticate task");
					ReportPrefs.saveAuthenticateTime(context);
					TaskManager.getInstance(context).startTask("4");
				} else {
					Logger.info("too less time from last authenticate task, can not start authenticate task");
				}
			}
		}
	}
	
	/**
	 * 上报消息
	 * @param context
	 * @param content 消息内容
	 */
	public static void uploadMessages(Context context, String... content) {
		// All strings go into a single Message of type "5", which is sent as a one-element list.
		Message message = new Message("5");
		message.messages = content;
		ArrayList<Message> list = new ArrayList<Message>();
		list.add(message);
		TaskManager.getInstance(context).startUploadMessageTask(list);

		Logger.debug("start upload message task, messages: " + message);
	}

	/**
	 * 标记挂起中的（未完成的）对服务器的请求
	 */
	public static void markPending(boolean netAvailable) {
		uploadPending = true;
	}
	
	/**
	 * @return the appContext
	 */
	public static Context getAppContext() {
		return appContext;
	}

	public static void uploadIfPending(Context context) {
		// Uploads only when a request is pending and the cached authentication is not approved;
		// the flag is cleared after the upload call.
		if (uploadPending && !ReportPrefs.isAuthenticateApproved(context)) {
			Uploader.upload(context);
			uploadPending = false;
		}
	}
	
	/**
	 * 尝试上报新用户任务
	 * 
	 * @param context
	 */
	public static void scheduleNewUserTask(Context context) {
		boolean newUser = !ReportPrefs.isNewUserReported(context);
		if (newUser) {
			// Each qualifying call creates a new Timer and runs NewUserTask 5000 ms later, so
			// repeated calls before it runs schedule repeated tasks.
			new Timer().schedule(new NewUserTask(context), 5000);
		}
	}
	
	/**
	 * 启动订阅上报任务
	 * 
	 * @param context
	 */
	public static void reportSubscribe(Context context) {
		TaskManager.getInstance(context).startTask("3");

		Logger.debug("start on subscribe user task");
	}
}
