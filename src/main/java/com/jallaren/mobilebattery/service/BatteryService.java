/*
 * Runs as a long-lived service that keeps an ongoing notification showing battery level,
 * temperature and either charging or remaining time, and that watches the battery level to prompt
 * mode changes. Other components drive it by starting it with an intent whose int extra
 * "command_id" picks a branch in handleCommand. Once the service is added as a listener to
 * BatteryCalcManager, onBatteryChanged reads the sticky battery broadcast. It posts a low-power
 * prompt at or below 20%, or, at 80% or more with current mode id 2 and the long-life flag set, a
 * high-power prompt, and then restores the earlier mode. The ongoing notification uses id 2 and
 * both prompts use id 1, so a new prompt replaces the old one. The notification, builder and
 * remote-views fields are shared between the first build and later refreshes.
 */
package com.jallaren.mobilebattery.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.jallaren.mobilebattery.settings.AppIntentHelper;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.jallaren.mobilebattery.activity.normal.BatteryMainActivity;
import com.jallaren.mobilebattery.activity.normal.ModeListActivity;
import com.jallaren.mobilebattery.activity.optimize.OneKeyOptimizeActivity;
import com.jallaren.mobilebattery.base.BTApplication;
import com.jallaren.mobilebattery.core.BatteryCalcManager;
import com.jallaren.mobilebattery.core.calculation.BatteryTimeCalculator;
import com.jallaren.mobilebattery.core.calculation.CalculationListener;
import com.jallaren.mobilebattery.data.bean.BatteryModeItem;
import com.jallaren.mobilebattery.utils.FileLogger;
import com.jallaren.mobilebattery.utils.ModeUtils;
import com.nqmobile.battery.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;

/**
 * Implements CalculationListener so that BatteryCalcManager can call onBatteryChanged once
 * addListener has registered this service.
 */
public class BatteryService extends Service implements
		CalculationListener {

	/**
	 * 创建一个Intent
	 *
	 * @param context 上下文
	 * @param commandId 命令ID
	 * @return 返回创建好的Intent
	 */
	public static Intent createCommandIntent(Context context, int commandId) {
		Intent intent = new Intent(context, BatteryService.class);
		// The key must match the one read in handleCommand, where a missing extra defaults to -1
		// and falls to the default branch.
		intent.putExtra("command_id", commandId);
		return intent;
	}

	private final String logTag = "BatteryService";
	final String modeSaveTag = "mode_save";
	private BatteryCalcManager batteryMonitor;
	private Context appContext;
	RemoteViews remoteViews;
	NotificationCompat.Builder notificationBuilder;
	NotificationManager notificationManager;
	/**
	 * Non-null only while the ongoing notification is shown: removeForegroundNotification clears
	 * it, and commands 7/8 and updateRemainingTime check it to skip work while it is hidden.
	 */
	Notification notification;
	// startForeground refuses id 0; 1 is the mode prompts' id.
	int notificationId = 2;

	// 20%的电量作为提醒省电的阀值
	int lowPowerLevel = 20;
	// 80%的电量作为提示恢复省电信息的阀值
	int highPowerLevel = 80;

	// 用作省电模式提示使用,和常驻通知是有区别的.
	int powerNotificationId = 1;
	/**
	 * Holds whichever mode prompt was posted last.
	 */
	Notification modeNotification;
	/**
	 * At most one receiver is kept for dismissals of the low-power prompt, and onDestroy
	 * unregisters it.
	 */
	private BroadcastReceiver lowPowerClearReceiver;
	// 用作定时使用
	Timer countdownTimer;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.appContext = this;
		if (notificationManager == null) {
			notificationManager =
					(NotificationManager) getApplication().getSystemService(NOTIFICATION_SERVICE);
		}

		// Kept only so onDestroy can unregister its receivers.
		batteryMonitor = BatteryCalcManager.getInstance(getApplicationContext());
		if (SettingsHelper.isSwitchNotificationBarShow(this)) {
			showForegroundNotification();
		}

		if (SettingsHelper.isLowPowerNotification(this)) {
			startBatteryMonitoring();
		}
		// Runs on every create, so the saved mode is applied again when the system recreates this
		// sticky service.
		applySavedMode();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (batteryMonitor != null) {
			batteryMonitor.unregisterReceivers();
		}
		removeForegroundNotification();
		if (lowPowerClearReceiver != null) {
			unregisterReceiver(lowPowerClearReceiver);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			handleCommand(intent);
		}
		// START_STICKY makes the system recreate the service after it is killed, passing a null
		// intent, which the check above skips.
		return START_STICKY;
	}

	@Override
	public void onBatteryChanged() {

		// Registering with a null receiver only returns the current sticky battery intent; nothing
		// stays registered.
		Intent batteryStatus = registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		// Any plugged source resets the dismissed flag, so the next unplugged drop to 20% prompts
		// again.
		if (plugged != 0) {
			SettingsHelper.setLowPowerNotificationClear(this, false);
		}
		long currentModeId = SettingsHelper.getCurrentModeId(this);
		// 是否正处在低电量省电模式
		boolean inLowPower = SettingsHelper.isInLowPowerLongLife(this);
		boolean lowPowerNotification = SettingsHelper.isLowPowerNotification(this);
		// 是否清除了
		boolean lowPowerNotificationClear = SettingsHelper.isLowPowerNotificationClear(this);
		FileLogger.logTaggedMessage(modeSaveTag,
				"level = " + level + ",inLowPower = " + inLowPower + ",showLowPowerNotification = "
						+ lowPowerNotification + ",lowPowerNotiClear = " + lowPowerNotificationClear
						+ ",currentModeId = " + currentModeId);
		// Example: level 18, unplugged, setting on, mode id 5, long-life flag off, not dismissed,
		// so the prompt is posted. Because this runs on every battery change, the prompt is posted
		// again under id 1 until one of these conditions fails.
		if (level <= lowPowerLevel
				&& lowPowerNotification
				&& currentModeId != 2
				&& !inLowPower
				&& !lowPowerNotificationClear
				&& (0 == plugged)) {
			// 低电量模式提示
			showLowPowerNotification();
		}
		// restoreSelectedMode clears the long-life flag when it finds a mode to apply, which stops
		// this branch next time. If it finds neither the earlier mode nor a my_mode item, the flag
		// stays set and this branch runs again on the next change.
		if (level >= highPowerLevel && currentModeId == 2
				&& SettingsHelper.getLastModeBeforeLl(this) != 2 && inLowPower) {
			// 恢复高电量模式的提示
			showHighPowerNotification();
			restoreSelectedMode();
		}

	}

	@Override
	public void onTick() {

	}

	/**
	 * 根据Intent中携带的命令来处理对应的事务
	 * @param intent
	 */
	private void handleCommand(Intent intent) {
		int commandId = intent.getIntExtra("command_id", -1);
		switch (commandId) {
			// Builds the notification again from scratch and puts the service in the foreground.
			case 1:
				showForegroundNotification();
				break;
			case 4:
				FileLogger.logTaggedWarning(logTag,
						"--------------------onMessageEvent---COMMON_ID_USB_STATE_CHANGE-----------");
				break;
			case 6:
				removeForegroundNotification();
				break;
			case 7:
			case 8: {
				DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						65695);
				// Cases 7 and 8 refresh the existing notification in place and do nothing while it
				// is hidden.
				if (notificationManager != null && notification != null) {
					Intent batteryStatus =
							registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
					updateNotificationViews(remoteViews, batteryStatus, notificationBuilder);
					notification = notificationBuilder.build();
					// The newly built Notification lacks the content intent set earlier, so it is
					// attached again before notify.
					Intent startService =
							createCommandIntent(this, 9);
					PendingIntent pendingIntent =
							PendingIntent.getService(this, 0, startService, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = pendingIntent;
					notificationManager.notify(notificationId, notification);
				}
				break;
			}
			case 9:
				// Reached when the notification is tapped; it opens the main activity unless
				// getForegroundState returns 1.
				if (AppIntentHelper.getForegroundState(
						BTApplication.getInstance().getApplicationContext(), "com.nqmobile.battery")
						!= 1) {
					FileLogger.logTaggedWarning("ALLMESSAGELOG",
							"COMMAND_NOTIFICATION_STARTMAINACTIVITY start MainActivity");
					Intent mainIntent = new Intent(this, BatteryMainActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.startActivity(mainIntent);
				}
				break;
			case 10: {
				Intent startOptimize = new Intent(this, OneKeyOptimizeActivity.class);
				startOptimize.putExtra("from_notification", true);
				// A service is not an activity, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				startOptimize.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startOptimize);
				break;
			}
			case 11:
				// The null check stops repeated command 11 intents from starting more than one
				// timer.
				if (null == countdownTimer) {
					countdownTimer = new Timer();
					// After 60,000 ms, on the Timer's own thread, this sets the full-charge flag,
					// feeds BatteryCalcManager the current battery intent, and sends command 12
					// back to this service.
					countdownTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							SettingsHelper.setFullChargingStatus(getApplication(), true);
							IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
							Intent batteryStatus =
									getApplication().registerReceiver(null, iFilter);
							BatteryCalcManager.getInstance(getApplication()).handleBatteryChanged(
									getApplicationContext(), batteryStatus);
							startService(createCommandIntent(getApplicationContext(),
									12));
						}
					}, 1000 * 60);
				}
				break;
			case 12:
				// Cancelling and clearing the timer lets a later command 11 start a new one;
				// command 8 then refreshes the notification. A command 12 with no timer running
				// does nothing.
				if (null != countdownTimer) {
					countdownTimer.cancel();
					countdownTimer = null;
					Intent startService =
							createCommandIntent(getApplicationContext(),
									8);
					startService(startService);
				}
				break;
			case 13:
				startBatteryMonitoring();
				break;
			case 14:
				stopBatteryMonitoring();
				break;
			case 15:
				// Cancels only the mode prompt (id 1); the foreground notification uses id 2.
				notificationManager.cancel(this.powerNotificationId);
				break;
			default:
				break;
		}

	}

	private void stopBatteryMonitoring() {
		boolean inLongLife = SettingsHelper.isInLowPowerLongLife(this);
		// In long-life the listener stays, because onBatteryChanged must see the level reach 80 to
		// restore the earlier mode.
		if (!inLongLife) {
			BatteryCalcManager.getInstance(this).removeListener(this);
		}

	}

	private void startBatteryMonitoring() {
		try {
			// Checks the current level right away, so a prompt does not wait for the next battery
			// change; any exception here is discarded.
			BatteryCalcManager.getInstance(this).addListener(this);
			onBatteryChanged();
		} catch (Exception e) {
		}

	}

	/**
	 * 更新通知栏上面显示的时间和状态.
	 */
	private void updateNotificationViews(RemoteViews remoteView, Intent intent,
			NotificationCompat.Builder builder) {
		// Are we charging / charged?
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		// In tenths of a degree; 315 shows as 31.
		int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
		if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
			remoteView.setTextViewText(R.id.status, getResources().getString(R.string.charging_left2));
			int time;
			// The result is in seconds. Example: 5430 gives hour 1 and minute 30, because 5430 %
			// 3600 = 1830 and 1830 / 60 = 30.
			time = BatteryTimeCalculator.calcTimeToFullCharge(this);
			// Show charging time.

			int hour = time / 3600;
			int minute = (time % 3600) / 60;
			remoteView.setTextViewText(R.id.hours, "" + hour);
			// Pads to two digits, so 7 shows as "07".
			String ss = (minute < 10) ? ("0" + minute) : (String.valueOf(minute));
			remoteView.setTextViewText(R.id.minute, ss);

			// A zero time to full switches the display to time left.
			if (hour == 0 && minute == 0) {
				remoteView.setTextViewText(R.id.status, getResources()
						.getString(R.string.time_left));
				// This returns early until the notification exists, which is why
				// showForegroundNotification calls updateNotificationViews twice.
				updateRemainingTime();
			}

		} else {
			remoteView.setTextViewText(R.id.status, getResources().getString(R.string.time_left));
			updateRemainingTime();
		}

		remoteView.setTextViewText(R.id.tv_optimize, getString(R.string.noti_optimize));
		remoteView.setTextViewText(R.id.tv_tem,
				String.valueOf(temperature / 10) + getResources().getString(R.string.tempertura_unit));
		remoteView.setTextViewText(R.id.tv_power, String.valueOf(level) + "%");

		// At or below 20%, the same limit as the low-power prompt, the level shows in red.
		if (level <= 20) {
			remoteView.setTextColor(R.id.tv_power, getResources().getColor(R.color.status_bar_red));
			remoteView.setImageViewResource(R.id.power, R.drawable.noti_bar_power_red);
		} else {
			remoteView
					.setTextColor(R.id.tv_power, getResources().getColor(R.color.status_bar_blue));
			remoteView.setImageViewResource(R.id.power, R.drawable.noti_bar_power_blue);
		}
		remoteView.setImageViewResource(R.id.optimize_bg, getOptimizeBackgroundRes());
		// The level selects the frame of the level-list icon.
		builder.setSmallIcon(R.drawable.notify_icon_style, level);
	}

	private void showForegroundNotification() {

		// Each call replaces the builder and views that commands 7/8 later refresh.
		notificationBuilder = new NotificationCompat.Builder(this);
		remoteViews = new RemoteViews("com.nqmobile.battery", R.layout.noti);
		Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		updateNotificationViews(remoteViews, batteryStatus, notificationBuilder);
		Intent optimizeClickIntent = new Intent(this, OneKeyOptimizeActivity.class);
		optimizeClickIntent.putExtra("from_notification", true);
		// Tapping the optimize area opens OneKeyOptimizeActivity directly; a tap anywhere else
		// goes through service command 9.
		remoteViews.setOnClickPendingIntent(R.id.optimize_container,
				PendingIntent.getActivity(this, 0, optimizeClickIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));

		notificationBuilder.setContent(remoteViews);
		notificationBuilder.setAutoCancel(false);
		notificationBuilder.setOngoing(true);
		notificationBuilder.setShowWhen(false);
		notification = notificationBuilder.build();
		// Again now that the notification exists, so that a time left is filled in as later
		// refreshes do.
		updateNotificationViews(remoteViews, batteryStatus, notificationBuilder);
		Intent startService =
				createCommandIntent(this, 9);
		PendingIntent pendingIntent =
				PendingIntent.getService(this, 0, startService, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pendingIntent;
		notificationManager.notify(notificationId, notification);
		// Posted first with notify, then bound to the foreground state under the same id.
		startForeground(notificationId, notification);
	}


	/**
	 * Picks the optimize button background from the time of the last one-key run: a different day
	 * by toDateInt gives red, the same day but more than 600,000 ms (10 minutes) ago gives
	 * "other", and otherwise normal. For example, a run 5 minutes ago on the same day gives
	 * normal.
	 */
	private int getOptimizeBackgroundRes() {

		long lastTime = SettingsHelper.getOnekeyTime(appContext);
		long currentTime = System.currentTimeMillis();
		int lastday = AppIntentHelper.toDateInt(lastTime);
		int currentday = AppIntentHelper.toDateInt(currentTime);
		if (Math.abs(currentday - lastday) >= 1) {
			return R.drawable.noti_btn_bg_red;
		} else if (currentTime - lastTime > 10 * 60 * 1000) {
			return R.drawable.noti_btn_bg_other;
		} else {
			return R.drawable.noti_btn_bg_normal;
		}
	}

	/**
	 * 更新通知栏的显示剩余时间
	 */
	private void updateRemainingTime() {
		if (notification == null || remoteViews == null) {
			return;
		}
		long onekeyTime = SettingsHelper.getLastOptimizeCompleteTime(appContext);
		long deepkillTime = SettingsHelper.getLastDeepkillCompleteTime(appContext);
		int addtime = 0;
		// Within 120,000 ms (2 minutes) of the last deep kill or optimize, the minutes those runs
		// saved are added. Example: 7200 seconds to empty plus 15 saved minutes gives 8100
		// seconds.
		if (System.currentTimeMillis() - deepkillTime <= 2 * 60 * 1000) {
			int saveTime = SettingsHelper.getDeepSaveFirstSave(appContext);
			addtime += saveTime;
		}
		if (System.currentTimeMillis() - onekeyTime <= 2 * 60 * 1000) {
			int optTime = SettingsHelper.getOptimizedSavedTime(appContext);
			addtime += optTime;
		}
		int seconds = BatteryTimeCalculator.calcTimeToEmpty(appContext);
		seconds += addtime * 60;
		String time = BatteryTimeCalculator.formatTime(appContext, seconds);
		remoteViews.setTextViewText(R.id.status, getResources().getString(R.string.time_left));
		// Reads the formatted string by position, characters 0–1 as hours and 3–4 as minutes, so
		// "02:15" shows hours "2" and minutes "15".
		if (time.startsWith("0")) {
			remoteViews.setTextViewText(R.id.hours, time.substring(1, 2));
		} else {
			remoteViews.setTextViewText(R.id.hours, time.substring(0, 2));
		}
		remoteViews.setTextViewText(R.id.minute, time.substring(3, 5));
	}

	private void removeForegroundNotification() {
		if (notification != null) {
			notificationManager.cancel(notificationId);
			// Passing true also removes the notification. Clearing the field afterwards stops
			// later refreshes.
			stopForeground(true);
			notification = null;
		}
	}

	private void applySavedMode() {
		long id = SettingsHelper.getCurrentModeId(this);
		// An id of 0 means no saved mode, and an id with no stored row is ignored.
		if (id != 0) {
			BatteryModeItem batteryModeItem =
					DataSupport.find(BatteryModeItem.class, id);
			if (batteryModeItem != null) {
				ModeUtils.applyMode(batteryModeItem, this);
			}
		}
	}

	/**
	 * 当低电量时,进入长的省电模式,电量升高80%左右,需要把进入长省电时选中的模式恢复回来
	 */
	private void restoreSelectedMode() {

		long modeId = SettingsHelper.getLastModeBeforeLl(this);
		boolean hasMode = false;
		List<BatteryModeItem> batteryModeItems = DataSupport.findAll(
				BatteryModeItem.class);
		// The item matching the earlier id is applied, selected and saved, and the long-life flag
		// is cleared. Every item named long_life_title is deselected.
		for (int i = 0; i < batteryModeItems.size(); i++) {
			BatteryModeItem batteryModeItemTemp = batteryModeItems
					.get(i);
			if (batteryModeItemTemp.getId() == modeId) {
				ModeUtils.applyMode(batteryModeItemTemp, this);
				batteryModeItemTemp.setSelected(true);
				batteryModeItemTemp.save();
				// Clearing long-life here is what stops onBatteryChanged from restoring again.
				SettingsHelper.setInLowPowerLongLife(this, false);
				hasMode = true;
			}
			if (batteryModeItemTemp.getNameId() == R.string.long_life_title) {
				batteryModeItemTemp.setSelected(false);
				batteryModeItemTemp.save();
			}
		}

		if (!hasMode) {
			// Fallback when the earlier id matched nothing: each item named my_mode is applied and
			// selected.
			for (BatteryModeItem myBatteryModeItemTemp : batteryModeItems) {
				if (myBatteryModeItemTemp.getNameId() == R.string.my_mode) {
					ModeUtils.applyMode(myBatteryModeItemTemp, this);
					myBatteryModeItemTemp.setSelected(true);
					myBatteryModeItemTemp.save();
					SettingsHelper.setInLowPowerLongLife(this, false);
				}
			}
		}
	}

	private void showHighPowerNotification() {

		FileLogger.logTaggedMessage(modeSaveTag, "显示80%电量提醒");
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		Intent intent;
		RemoteViews remoteViews =
				new RemoteViews("com.nqmobile.battery", R.layout.noti_high_power);
		builder.setSmallIcon(R.drawable.noti_bar_logo_white);
		long modeID = SettingsHelper.getLastModeBeforeLl(this);
		BatteryModeItem batteryModeItem = DataSupport.find(BatteryModeItem.class, modeID);
		String modeName;
		if (null != batteryModeItem) {
			// A custom name wins over the item's string resource. With no stored row, the first
			// my-mode-type row's name is used, else the my_mode string.
			modeName = TextUtils.isEmpty(batteryModeItem.getName()) ? getString(batteryModeItem
					.getNameId())
					: batteryModeItem.getName();
		} else {
			BatteryModeItem myModeItem = DataSupport.where(
					"mModeType = ?", String.valueOf(BatteryModeItem.MODE_TYPE_MY_MODE)).findFirst(
					BatteryModeItem.class);
			if (null != myModeItem && !TextUtils.isEmpty(myModeItem.getName())) {
				modeName = myModeItem.getName();
			} else {
				modeName = getString(R.string.my_mode);
			}

		}
		remoteViews.setTextViewText(R.id.status, Html
				.fromHtml(getString(R.string.power_hight_tip, modeName)));
		builder.setContent(remoteViews);
		// The prompt dismisses itself when tapped; its extra 2 tells ModeListActivity it came from
		// the high prompt, where the low prompt sends 1.
		builder.setAutoCancel(true);
		modeNotification = builder.build();
		intent = new Intent(this, ModeListActivity.class);
		intent.putExtra("extta_from_type", 2);
		PendingIntent pendingIntent = PendingIntent
				.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		modeNotification.contentIntent = pendingIntent;
		notificationManager.notify(powerNotificationId, modeNotification);
	}

	private void showLowPowerNotification() {

		FileLogger.logTaggedMessage(modeSaveTag, "显示20%低电量提醒");
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		Intent intent;
		RemoteViews remoteViews = new RemoteViews("com.nqmobile.battery", R.layout.noti_low_power);
		remoteViews.setTextViewText(R.id.detail, Html.fromHtml(getString(R.string.low_power_details)));

		intent = new Intent(this, ModeListActivity.class);
		intent.putExtra("extta_from_type", 1);
		builder.setSmallIcon(R.drawable.noti_bar_logo_white);
		builder.setContent(remoteViews);

		modeNotification = builder.build();
		PendingIntent pendingIntent = PendingIntent
				.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		modeNotification.contentIntent = pendingIntent;

		// The delete intent fires this custom broadcast when the user dismisses the prompt. The
		// receiver below listens for the same action and works only while this service is alive.
		Intent deleteIntent = new Intent("low_power_notify_clear_action");
		PendingIntent pendIntent =
				PendingIntent.getBroadcast(this, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		modeNotification.deleteIntent = pendIntent;
		notificationManager.notify(powerNotificationId, modeNotification);

		// One dismissal receiver at a time; the one from an earlier prompt is replaced.
		if (lowPowerClearReceiver != null) {
			unregisterReceiver(lowPowerClearReceiver);
		}
		registerReceiver(lowPowerClearReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent receivedIntent) {
				// This calls the service's registerReceiver with a null receiver, which only reads
				// the sticky battery intent.
				Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				// Marks it dismissed only while the level is still at or below 20; onBatteryChanged
				// then skips it until a charger is plugged.
				if (level <= 20) {
					SettingsHelper.setLowPowerNotificationClear(context, true);
				}
			}
		}, new IntentFilter("low_power_notify_clear_action"));
	}
}
