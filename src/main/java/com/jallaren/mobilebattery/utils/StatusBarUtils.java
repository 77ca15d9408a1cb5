/*
 * Makes status-bar icons dark on an activity's window by trying vendor-specific hooks reached
 * through reflection before the standard API 23 flag. It can also make the status bar translucent
 * on API 19 and up.
 */
package com.jallaren.mobilebattery.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
	/**
	 * 透明状态栏
	 */
	public static void setTranslucentStatus(Activity activity) {
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}	
	
	/**
	 * Returns which method applied: 0 when below API 19 or when nothing applied, 1 for the MIUI
	 * hook, 2 for the Meizu hook, and 3 for the standard flag. The first hook that succeeds stops
	 * the chain.
	 */
	public static int setDarkStatusBar(Activity activity) {
		if (Build.VERSION.SDK_INT < 19){
			return 0;
		}else if (setMiuiDarkIcon(activity.getWindow(), true)) {
			// 修改小米状态栏图标颜色
			return 1;			
		} else if (setMeizuDarkIcon(activity.getWindow(), true)) {
			// 修改魅族状态栏图标颜色
			return 2;
		} else if (Build.VERSION.SDK_INT >= 23) {
			// setSystemUiVisibility replaces the whole flag set, so any visibility flags set
			// earlier on the decor view are cleared here.
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			return 3;
		} else {
			return 0;
		}
		
	}

	
	/**
	 * 设置魅族状态栏图标深色
	 */
	public static boolean setMeizuDarkIcon(Window window, boolean dark) {
		boolean result = false;
		if (window != null) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// The flag field is static, so it is read with a null instance; its bit is then
				// set or cleared in the per-window meizuFlags value.
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (dark) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				// The edited params only take effect on the window once they are written back
				// here.
				window.setAttributes(lp);
				result = true;
			} catch (Exception e) {
				// 非魅族系统
			}
		}
		return result;
	}
	
	/**
	 * 设置小米状态栏图标深色
	 */
	public static boolean setMiuiDarkIcon(Window window, boolean dark) {
		boolean result = false;
		if (window != null) {
			Class<? extends Window> clazz = window.getClass();
			try {
				int darkModeFlag = 0;
				Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				darkModeFlag = field.getInt(layoutParams);
				// setExtraFlags takes a value and a mask: passing the flag as both sets it, while
				// passing 0 with the flag as the mask clears only that bit.
				Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
				if (dark) {
					setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);// 黑色图标
				} else {
					setExtraFlags.invoke(window, 0, darkModeFlag);// 清除黑色图标
				}
				result = true;
			} catch (Exception e) {
				// 非小米系统
			}
		}
		return result;
	}
}
