/*
 * Connects saved battery modes to the device's live settings. getCurrentModeItem snapshots
 * brightness, timeout, radios, vibration and sync through SystemUtils into a BatteryModeItem.
 * applyMode pushes a mode's values back to the system and records the mode as current.
 * bindModeDialog compares a target mode against a fresh snapshot to fill a confirmation dialog.
 * Mobile data is read into every snapshot but is applied and shown only on API level 19 and lower.
 */
package com.jallaren.mobilebattery.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jallaren.mobilebattery.data.bean.BatteryModeItem;
import com.jallaren.mobilebattery.materialdesign.widget.HorizontalItemView;
import com.jallaren.mobilebattery.materialdesign.widget.WarnDialog;
import com.jallaren.mobilebattery.service.BatteryService;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.nqmobile.battery.R;

public class ModeUtils {

	/**
	 * Builds an unnamed item of normal type from the current settings, after logging the
	 * brightness. The argument order must match BatteryModeItem's constructor, since several of
	 * its parameters are adjacent booleans.
	 */
	public static BatteryModeItem getCurrentModeItem(Context context) {
		int screenBrightness = SystemUtils.getScreenLightness(context);
		FileLogger.logTaggedMessage("mode_save",
				"" + screenBrightness);
		BatteryModeItem item = new BatteryModeItem("", BatteryModeItem.MODE_TYPE_NORMAL, screenBrightness,
				SystemUtils.isAutoLightness(context),
				SystemUtils.getScreenTimeout(context),
				SystemUtils.isWifiOn(context),
				SystemUtils.isBluetoothOn(),
				SystemUtils.isVibrateEnable(context),
				SystemUtils.isAutoSync(),
				SystemUtils.isVibrateFeedback(context),
				0,
				SystemUtils.isGprsOn(context));

		return item;
	}

	/**
	 * Logs the mode name, falling back to its string resource when the name is empty. It then asks
	 * BatteryService to run command 8 before changing any setting.
	 */
	public static void applyMode(BatteryModeItem currentItem, Context context) {
		FileLogger.logTaggedMessage(
				"mode_save",
				"应用设置的模式:"
						+ (TextUtils.isEmpty(currentItem.getName()) ? context.getString(currentItem.getNameId())
								: currentItem.getName()));
		Intent intent = BatteryService.createCommandIntent(context, 8);
		context.startService(intent);
		// Applying any mode other than the one titled long_life_title clears the low-power
		// long-life flag.
		if(R.string.long_life_title != currentItem.getNameId()){
			SettingsHelper.setInLowPowerLongLife(context, false);
		}
		SettingsHelper.setCurrentModeId(context, currentItem.getId());
		// Bluetooth, Wi-Fi, timeout and vibration are written only when they differ from the live
		// value, so a setting that already matches is left untouched.
		if (currentItem.isBluetoothOn() != SystemUtils.isBluetoothOn()) {
			SystemUtils.setBluetoothEnabled(currentItem.isBluetoothOn());
		}
		if (currentItem.isWifiOn() != SystemUtils.isWifiOn(context)) {
			SystemUtils.changeWifi(currentItem.isWifiOn(), context);
		}
		// Auto brightness is enabled directly; a manual mode sets its stored level instead.
		if (currentItem.isAutoLightness()) {
			SystemUtils.enableAutoLightness(context);
		} else {
			SystemUtils.setBrightness(context, currentItem.getScreenLightness());
		}
		if (currentItem.getScreenTimeout() != SystemUtils.getScreenTimeout(context)) {
			SystemUtils.setScreenTimeout(context, currentItem.getScreenTimeout());
		}
		if (currentItem.isVibraOn() != SystemUtils.isVibrateEnable(context)) {
			SystemUtils.setVibrate(currentItem.isVibraOn(), context);
		}
		// Haptic feedback and auto-sync are written on every call, whether or not they already
		// match.
		SystemUtils.enableVibrateFeedback(context,currentItem.isVibraFeedbackOn() );
		SystemUtils.setAutoSync(currentItem.isAutoSync());
		// Mobile data is switched only on API level 19 and lower.
		if(isLegacyAndroid()){
			SystemUtils.setMobileDataEnabled(context, currentItem.isMobileData());
		}
	}

	/**
	 * True for API level 19 and lower.
	 */
	public static boolean isLegacyAndroid(){
		return Build.VERSION.SDK_INT <= 19;
	}

	/**
	 * Fills the confirm dialog for the target mode, targetItem, against the live settings,
	 * currentItem. Rows that will change get the warning color, and toggles read "will be on/off"
	 * instead of "on/off".
	 */
	public static void bindModeDialog(final WarnDialog dialog,
									  BatteryModeItem targetItem, final View.OnClickListener listener) {
		ViewHolder viewHolder = new ViewHolder(dialog);
		// The comparison baseline is read fresh from the system each time the dialog is bound.
		BatteryModeItem currentItem = getCurrentModeItem(dialog.getContext());
		viewHolder.modeName.setText(targetItem.getNameId());
		// Brightness is flagged when the auto setting differs, or when both modes are manual and
		// their levels differ. Two auto modes with different stored levels are not flagged.
		if (currentItem.isAutoLightness() != targetItem.isAutoLightness()) {
			viewHolder.bright.applyWarningColor();
		} else if (!targetItem.isAutoLightness()) {
			if (currentItem.getScreenLightness() != targetItem.getScreenLightness()) {
				viewHolder.bright.applyWarningColor();
			}
		}
		if (targetItem.isAutoLightness()) {
			viewHolder.bright.setText(R.string.auto);
		} else {
			viewHolder.bright.setText(dialog.getContext().getString(R.string.percent_number,
					targetItem.getScreenLightness()));
		}
		// Uses the same cut-off as isLegacyAndroid. On newer systems the row is hidden, because
		// applyMode does not change mobile data there.
		if(Build.VERSION.SDK_INT <= 19){
			if(currentItem.isMobileData() != targetItem.isMobileData()){
				viewHolder.mobileData.applyWarningColor();
				viewHolder.mobileData.setText(targetItem.isMobileData() ? R.string.will_be_on
						: R.string.will_be_off);
			}else{
				viewHolder.mobileData.setText(targetItem.isMobileData() ? R.string.on : R.string.off);
			}
		} else {
			viewHolder.mobileData.setVisibility(View.GONE);
		}

		if (currentItem.isAutoSync() != targetItem.isAutoSync()) {
			viewHolder.autosync.setText(targetItem.isAutoSync() ? R.string.will_be_on
					: R.string.will_be_off);
			viewHolder.autosync.applyWarningColor();
		} else {
			viewHolder.autosync.setText(targetItem.isAutoSync() ? R.string.on
					: R.string.off);
		}

		// The timeout and brightness rows only change color; their text always shows the target
		// value.
		if (currentItem.getScreenTimeout() != targetItem.getScreenTimeout()) {
			viewHolder.timeout.applyWarningColor();
		}
		// Integer.MAX_VALUE means the screen never turns off. Other values are milliseconds shown
		// as seconds, so 30000 displays as 30.
		if (Integer.MAX_VALUE == targetItem.getScreenTimeout()) {
			viewHolder.timeout.setText(R.string.mode_screen_never_close);
		} else
			viewHolder.timeout.setText(dialog.getContext().getString(
					R.string.mode_screen_timeout,
					(targetItem.getScreenTimeout() / 1000)));
		if (currentItem.isWifiOn() != targetItem.isWifiOn()) {
			viewHolder.wifi.applyWarningColor();
			viewHolder.wifi.setText(targetItem.isWifiOn() ? R.string.will_be_on
					: R.string.will_be_off);
		} else {
			viewHolder.wifi.setText(targetItem.isWifiOn() ? R.string.on : R.string.off);
		}
		if (currentItem.isBluetoothOn() != targetItem.isBluetoothOn()) {
			viewHolder.bluetooth.applyWarningColor();
			viewHolder.bluetooth
					.setText(targetItem.isBluetoothOn() ? R.string.will_be_on
							: R.string.will_be_off);
		} else
			viewHolder.bluetooth.setText(targetItem.isBluetoothOn() ? R.string.on
					: R.string.off);

		if (currentItem.isVibraOn() != targetItem.isVibraOn()) {
			viewHolder.vibrate.applyWarningColor();
			viewHolder.vibrate.setText(targetItem.isVibraOn() ? R.string.will_be_on
					: R.string.will_be_off);
		} else {
			viewHolder.vibrate.setText(targetItem.isVibraOn() ? R.string.on
					: R.string.off);
		}
		if (currentItem.isVibraFeedbackOn() != targetItem
				.isVibraFeedbackOn()) {
			viewHolder.haptic.applyWarningColor();
			viewHolder.haptic
					.setText(targetItem.isVibraFeedbackOn() ? R.string.will_be_on
							: R.string.will_be_off);
		} else
			viewHolder.haptic.setText(targetItem.isVibraFeedbackOn() ? R.string.on
					: R.string.off);
		// Cancel only dismisses the dialog. Apply passes the click to the caller's listener, and
		// nothing here dismisses the dialog on apply.
		viewHolder.cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		viewHolder.apply.setOnClickListener(listener);

	}

	/**
	 * The fields are package-private so the generated binding can assign them. The constructor
	 * fills them from the dialog's views and discards the Unbinder that bind returns.
	 */
	static class ViewHolder {

		@BindView(R.id.mode_name)
		TextView modeName;
		@BindView(R.id.bright)
		HorizontalItemView bright;
		@BindView(R.id.timeout)
		HorizontalItemView timeout;
		@BindView(R.id.vibrate)
		HorizontalItemView vibrate;
		@BindView(R.id.wifi)
		HorizontalItemView wifi;
		@BindView(R.id.bluetooth)
		HorizontalItemView bluetooth;
		@BindView(R.id.autosync)
		HorizontalItemView autosync;
		@BindView(R.id.haptic)
		HorizontalItemView haptic;
		@BindView(R.id.mobile_data)
		HorizontalItemView mobileData;
		@BindView(R.id.cancel)
		TextView cancel;
		@BindView(R.id.apply)
		TextView apply;

		ViewHolder(WarnDialog dialog){
			ButterKnife.bind(this, dialog);
		}
	}
}
