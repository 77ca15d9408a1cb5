/*
 * Collects static helpers for date and unit conversion, styled time text, feedback mail, store and
 * browser links, and package checks. Feedback first tries two compose activities inside the
 * installed mail app, then a generic mailto intent, then a toast. Store links require an active
 * network. When the store app is installed, the view intent is pinned to that app's resolving
 * activity; otherwise the link opens in the browser. Failures in these launchers are logged or
 * ignored rather than thrown.
 */
package com.jallaren.mobilebattery.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.jallaren.mobilebattery.activity.optimize.typeface.TypefaceCache;
import com.jallaren.mobilebattery.utils.DeviceInfo;
import com.jallaren.mobilebattery.utils.FileLogger;
import com.jallaren.mobilebattery.utils.InstalledAppChecker;
import com.jallaren.mobilebattery.utils.SystemUtils;
import com.nqmobile.battery.R;

import java.util.Calendar;
import java.util.List;

/**
 * 应用用途的工具类
 *
 */
public class AppIntentHelper {
    /**
     * Convert date as 19880618
     *
     * @param time time in milliseconds, 0 gives 19800000
     */
    public static int toDateInt(long time) {
        // Returned unchanged for time 0. Otherwise the year, zero-padded month and zero-padded day
        // are concatenated as digits, so month 3 and day 5 append 0305 to the year.
        // Calendar.getInstance uses the default time zone, so the same instant can give different
        // days on different devices.
        int result = 19800000;

        if (time != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // Calendar months start at 0, hence the +1.
            int month = calendar.get(Calendar.MONTH) + 1;
            String monthStr = "";
            if (month >= 10) {
                monthStr = monthStr + month;
            } else {
                monthStr = "0" + month;
            }

            int day = calendar.get(Calendar.DATE);
            String dayStr = "";
            if (day >= 10) {
                dayStr = dayStr + day;
            } else {
                dayStr = "0" + day;
            }

            String temp = calendar.get(Calendar.YEAR) + monthStr + dayStr;
            result = Integer.parseInt(temp);
        }

        return result;
    }

    /**
     * 获得状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimension, which leaves the result
        // at 0.
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest for positive values: 7dp at density 1.5
        // is 10.5, plus 0.5 gives 11px.
        return (int) (dp * scale + 0.5f);
    }

    public static SpannableString buildTimeSpan(Context context, String timeStr,
                                                int timeColor, int timeUnitColor, int timeFont, int timeUnitFont) {
        FileLogger.logInfo("-----------timeStr=" + timeStr);
        // With a leading zero, first moves the start of the first number spans from 0 to 1,
        // leaving that zero unstyled.
        boolean first = true;
        if (!timeStr.startsWith("0")) {
            first = false;
        }
        // After this replacement the fixed offsets below assume a seven-character layout. For
        // example, 05h30m becomes 05h 30m: digits at 0-1, unit at 2-3, digits at 4-5, unit at 6.
        // Shorter text makes setSpan throw.
        timeStr = timeStr.replace("h", "h ");
        SpannableString ss = new SpannableString(timeStr);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                        timeColor)), first ? 1 : 0, 2,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                        timeUnitColor)), 2, 4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                timeColor)), 4, 6, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                        timeUnitColor)), 6, 7, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        // The default typeface style is applied only to the two number ranges.
        ss.setSpan(TypefaceCache.getInstance(context).getDefaultStyle(), first ? 1 : 0, 2,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(TypefaceCache.getInstance(context).getDefaultStyle(), 4, 6,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Sizes follow the same four ranges as the colours, with number ranges taking timeFont and
        // unit ranges taking timeUnitFont.
        ss.setSpan(new AbsoluteSizeSpan(context.getResources()
                        .getDimensionPixelSize(timeFont)), first ? 1 : 0, 2,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(context.getResources()
                        .getDimensionPixelSize(timeUnitFont)), 2, 4,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(context.getResources()
                        .getDimensionPixelSize(timeFont)), 4, 6,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(context.getResources()
                        .getDimensionPixelSize(timeUnitFont)), 6, 7,
                SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        return ss;
    }

    public static void sendFeedback(Activity activity) {
        // Each fallback runs only when the previous attempt throws, for example when the named
        // compose activity does not exist and startActivity fails.
        if(hasGmailInstalled(activity.getApplicationContext())){
            try {
                sendFeedbackVia(activity,"com.google.android.gm.ComposeActivityGmail");
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    sendFeedbackVia(activity,"com.android.mail.compose.ComposeActivity");
                } catch (Exception e1) {
                    e1.printStackTrace();
                    sendFeedbackByMail(activity);
                }
            }
        }else{
            sendFeedbackByMail(activity);
        }
    }

    /**
     * Targets an explicit activity in the mail app package, so the launch throws if that class is
     * absent. The subject is filled from a string resource with a fixed app version string, the
     * SDK level and the device model.
     */
    private static void sendFeedbackVia(Activity activity,String className){
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[] { "feedback@mail.example" });
        intent.setClassName("com.google.android.gm", className);
        intent.putExtra(
                android.content.Intent.EXTRA_SUBJECT,
                String.format(activity.getResources().getString(R.string.feedback_subject_format),
                        "1.2.00", Build.VERSION.SDK, Build.MODEL));
        intent.putExtra(android.content.Intent.EXTRA_TEXT,
                activity.getResources().getString(R.string.feedback_extra_text));
        activity.startActivity(intent);
    }

    public static void openMarketForPackage(final Context context, final String packageName, final String referrer) {
        // With no network, a short toast is shown and nothing is opened.
        if (!DeviceInfo.hasActiveNetwork(context)) {
            Toast.makeText(context.getApplicationContext(),
                    R.string.send_receive_error, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            boolean installed = InstalledAppChecker.isGooglePlayInstalled(context);
            if (installed) {
                // referrer is appended verbatim after the package name, so it must already carry
                // its own query separator or be empty.
                String url = "market://details?id=" + packageName + referrer;

                FileLogger.logTaggedWarning("GP market:",url);

                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(it, 0);
                // The intent is pinned to each resolved activity from the store package and
                // launched from the application context, which is why NEW_TASK is added. If none
                // matches, nothing is started.
                for (int i = 0; i < resolveInfos.size(); i++) {
                    if (resolveInfos.get(i).activityInfo.packageName.equals("com.android.vending")) {
                        it.setComponent(new ComponentName("com.android.vending", resolveInfos.get(i).activityInfo.name));
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.getApplicationContext().startActivity(it);
                    }
                }
            }else{
                openInBrowser(context,"https://play.google.com/store/apps/details?id=" + packageName + referrer);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so callers get no signal.
            FileLogger.logTaggedMessage("batteryapp", "--------"+e.getMessage());
        }

    }

    public static boolean isInList(Context context, String packageName) {
        // Exact string match against the stored white list.
        return SettingsHelper.getWhiteList(context).contains(packageName);
    }

    public static boolean isActivityAlive(FragmentActivity activity)
    {
        boolean alive = true;

        // Activity.isDestroyed exists only from API 17. Earlier versions use the support fragment
        // manager's destroyed flag instead.
        if (Build.VERSION.SDK_INT >= 17)
            alive = !activity.isDestroyed();
        else
            alive = !activity.getSupportFragmentManager().isDestroyed();

        return alive;
    }

    public static Boolean hasGmailInstalled(Context context) {
        // Scans all installed packages for the mail app package name and stops at the first match.
        Boolean result = false;
        List<PackageInfo> pks = InstalledAppChecker.getInstalledPackages(context);
        for (int i = 0, len = pks.size(); i < len; i++) {
            String packageName = pks.get(i).packageName;
            if (packageName.equals("com.google.android.gm")) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Falls back to any app that handles a mailto URI, with the same subject and body. If none can
     * start, a long toast says no mail app is available.
     */
    private static void sendFeedbackByMail(Activity activity){
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + "feedback@mail.example"));
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(
                    activity.getResources().getString(R.string.feedback_subject_format),
                    "1.2.00", Build.VERSION.SDK, Build.MODEL));
            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                    activity.getResources().getString(R.string.feedback_extra_text));
            activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), R.string.hint_no_mail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as openMarketForPackage but with a URL built by the caller, which is also passed
     * unchanged to the browser fallback.
     */
    public static void openMarketUri(final Context context, final String url) {
        if (!DeviceInfo.hasActiveNetwork(context)) {
            Toast.makeText(context.getApplicationContext(),
                    R.string.send_receive_error, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            boolean installed = InstalledAppChecker.isGooglePlayInstalled(context);
            if (installed) {
                Uri uri = Uri.parse(url);
                FileLogger.logTaggedWarning("GP market: ", url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                PackageManager pm = context.getPackageManager();
                List<ResolveInfo> resolveInfos = pm.queryIntentActivities(it, 0);
                for (int i = 0; i < resolveInfos.size(); i++) {
                    if (resolveInfos.get(i).activityInfo.packageName.equals("com.android.vending")) {
                        it.setComponent(new ComponentName("com.android.vending", resolveInfos.get(i).activityInfo.name));
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.getApplicationContext().startActivity(it);
                    }
                }
            }else{
                openInBrowser(context,url);
            }
        } catch (Exception e) {
            FileLogger.logTaggedMessage("batteryapp", "--------"+e.getMessage());
        }
    }

    /**
     * NEW_TASK allows launching from a non-activity context. Any exception, such as no app able to
     * view the URL, is ignored.
     */
    public static void openInBrowser(Context context,String url){
        FileLogger.logTaggedWarning("GP market:","浏览器打开"+url);
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (Exception e) {
        }
    }

    public static boolean isProtectedApp(Context context, String packageName) {
        // All four checks run before being combined. A package matching any of them, or the one
        // fixed package name, counts as protected.
        boolean isBindWallpaperApp = SystemUtils.isBindWallpaperApp(context, packageName);
        boolean isInputMethodApp = SystemUtils.isInputMethodApp(context, packageName);
        boolean isDefaultHome = SystemUtils.getHomePkgNameList(context).contains(packageName);
        boolean isAntivirus = "com.nqmobile.antivirus20".equals(packageName);
        return isBindWallpaperApp || isInputMethodApp || isDefaultHome || isAntivirus;
    }

    // 1: in the foreground, 2: running in the background, 3: not running
    public static int getForegroundState(Context context, String pkgName) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the two most recent tasks are read, most recent first. The first task's top
        // activity decides state 1; a match in the other task gives 2, and anything further back
        // reports 3.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(2);
        int foregroundState;
        if (taskList != null && taskList.size() > 0) {

            if (!taskList.get(0).topActivity.getPackageName().equals(pkgName)) {
                boolean isRunning = false;
                for (ActivityManager.RunningTaskInfo info : taskList) {
                    if (info.topActivity.getPackageName().equals(pkgName)) {
                        isRunning = true;
                        break;
                    }
                }
                foregroundState = isRunning ? 2 : 3;
            } else {
                foregroundState = 1;
            }
        } else {
            // A null or empty task list is reported as not running.
            foregroundState = 3;
        }

        return foregroundState;
    }

    private static final String codes[] = { "310", "890", "316" };

}
