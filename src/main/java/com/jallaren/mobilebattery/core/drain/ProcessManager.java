/*
 * Builds a list of running non-system app processes. getRunningProcesses asks ActivityManager
 * first. On API 21 and later, when that yields nothing, it parses ps output from a persistent
 * shell kept by RootShell. System processes and those in whitelistedProcesses are dropped, names
 * are cut to their package part, and entries without a label or icon are discarded.
 * getBackgroundProcesses then removes packages on the user's white list from SettingsHelper.
 */
package com.jallaren.mobilebattery.core.drain;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.jallaren.mobilebattery.data.bean.AppInfo;
import com.jallaren.mobilebattery.settings.SettingsHelper;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProcessManager {
    /**
     * Process names always excluded by getRunningProcesses. They are matched against the full
     * process name, so a name with a ':' suffix is not excluded by its package entry. The list is
     * public and mutable, so additions made elsewhere also take effect.
     */
    public static List<String> whitelistedProcesses = new ArrayList<>();

    static {
        whitelistedProcesses.add("com.android.phone");
        whitelistedProcesses.add("android.process.acore");
        whitelistedProcesses.add("android.process.media");
        whitelistedProcesses.add("com.android.providers.telephony");
        whitelistedProcesses.add("com.zrgiu.antivirus");
        whitelistedProcesses.add("system");
        whitelistedProcesses.add("com.nqmobile.battery");
    }

    /**
     * Results pass through a HashSet, so their order is not defined and equal entries collapse
     * according to AppInfo's equality. Each AppInfo stores the uid in position and the pid in
     * sortIndex.
     */
    public static List<AppInfo> getRunningProcesses(Context context) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> systemProcesses = new ArrayList<>();
        runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            runningAppProcesses = new ArrayList<>();
        }
        // pattern matching for nqmobile
        if (!runningAppProcesses.isEmpty() && runningAppProcesses.size() <= 2
                && runningAppProcesses.get(0).processName.contains("nqmobile")) {
            // When at most two processes come back and the first name contains the pattern, the
            // list is emptied. On API 21 and later this sends control into the ps fallback below.
            runningAppProcesses.clear();
        }
        // A failure in the fallback is only printed, and the method then goes on with an empty
        // list and returns an empty result.
        if (runningAppProcesses.isEmpty() && Build.VERSION.SDK_INT >= 21) {
            try {
                runningAppProcesses.addAll(getPsProcesses(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Iterate through all the running processes to see which ones are of system type or whitelisted
        for (ActivityManager.RunningAppProcessInfo app : runningAppProcesses) {
            String processName = app.processName;
            // if it's a system or whitelisted process then add it to the list that holds them i.e systemProcesses
            if (isSystemApp(processName, context) || whitelistedProcesses.contains(processName)) {
                systemProcesses.add(app);
            }
        }
        // System and whitelisted entries are removed in a second pass, so the list is not changed
        // while it is being iterated.
        runningAppProcesses.removeAll(systemProcesses);
        // Add all of the non system application runningProcesses and add it to filteredProcesses set which removes duplicates
        Set<AppInfo> tempFilteredProcessInfos = new HashSet<>();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            String processName = appProcess.processName;
            // A secondary process such as pkg:remote maps to pkg, so several processes of one app
            // can become one AppInfo.
            if (processName.contains(":")) {
                processName = processName.substring(0, processName.indexOf(":"));
            }
            AppInfo app = new AppInfo(processName);
            // Entries are kept only if AppInfo resolves both a label and an icon from the package
            // name.
            if (!TextUtils.isEmpty(app.getLabel()) && app.getIcon() != null) {
                app.position = appProcess.uid;
                app.sortIndex = appProcess.pid;
                tempFilteredProcessInfos.add(app);
            }
        }
        return new ArrayList<>(tempFilteredProcessInfos);
    }

    /**
     * A name that is not an installed package, such as one with a ":" suffix, keeps flags at 0 and
     * counts as non-system.
     */
    private static boolean isSystemApp(String processName, Context context) {
        int flags = 0;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getPackageInfo(processName, 0).applicationInfo;
            flags = info.flags;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
    }

    /**
     * Keeps the running processes whose packageName is not in the user's white list, using exact
     * string matching.
     */
    public static List<AppInfo> getBackgroundProcesses(Context context) {
        List<AppInfo> runningProcesses = getRunningProcesses(context);
        List<AppInfo> backgroundProcesses = new ArrayList<>();
        Set<String> whiteListSet = SettingsHelper.getWhiteList(context);
        for (AppInfo runningProcess : runningProcesses) {
            if (!whiteListSet.contains(runningProcess.packageName)) {
                backgroundProcesses.add(runningProcess);
            }
        }
        return backgroundProcesses;
    }

    /**
     * Parses ps output into RunningAppProcessInfo objects. The first line is treated as a header
     * and skipped. Each remaining line is split on runs of whitespace, and only rows with exactly
     * nine columns are used, with the second column taken as the pid and the last as the name.
     */
    private static List<ActivityManager.RunningAppProcessInfo> getPsProcesses(Context context) {
        List<ActivityManager.RunningAppProcessInfo> appProcesses = new ArrayList<>();
        StringBuffer shellResult = RootShell.getInstance().execute("ps");
        String[] lines = shellResult.toString().split("\n");
        for (int i = 1; i < lines.length; i++) {
            String[] columns = lines[i].split("[\\s]+");
            if (columns.length == 9) {
                try {
                    // Skips rows whose third column is 10 or less or whose fourth column is 0. A
                    // parse error in either is only printed, and the row is still processed.
                    int vsize = Integer.parseInt(columns[2]);
                    if (vsize <= 10) {
                        continue;
                    }
                    int rss = Integer.parseInt(columns[3]);
                    if (rss == 0) {
                        continue;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                String pkgName = columns[8];
                ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
                PackageManager pm = context.getPackageManager();
                // The ninth column must be an installed package name. The uid and process name
                // come from its ApplicationInfo rather than from ps, and any lookup or pid parse
                // failure skips the row.
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
                    process.uid = packageInfo.applicationInfo.uid;
                    process.processName = packageInfo.applicationInfo.processName;
                    process.pid = Integer.parseInt(columns[1]);
                } catch (Exception e) {
                    continue;
                }
                appProcesses.add(process);
            }
        }
        return appProcesses;
    }

    /**
     * Holds one long-lived sh process, with stderr merged into stdout, shared by all callers
     * through getInstance. Its methods are synchronized, so one command's output is read in full
     * before the next command is written.
     */
    private static class RootShell {

        public static final String[] RESULT_MESSAGES = new String[]{"Failure", "Success", "Permission denied", "not allowed to su"};
        private static RootShell instance = null;
        private Process process = null;
        private DataOutputStream stdin = null;
        private DataInputStream stdout = null;

        /**
         * Starting the shell here means getInstance returns a ready shell. execute still calls
         * startShell so that a shell is relaunched after an I/O failure.
         */
        private RootShell() {
            this.startShell();
        }

        public static synchronized RootShell getInstance() {
            if (instance == null) {
                instance = new RootShell();
            }
            return instance;
        }

        /**
         * Writes each command on its own line, then echo finish as a sentinel. Because the shell
         * stays open there is no end of stream, so output is collected until a line equal to
         * finish appears. A command whose own output contains such a line is cut short there. If
         * stdin is still null after startShell, an empty buffer is returned.
         */
        public synchronized StringBuffer execute(String... commands) {
            StringBuffer stringBuffer = new StringBuffer();
            this.startShell();
            if (this.stdin != null) {
                RootShell.CommandResult result = new RootShell.CommandResult();
                result.exitCode = 0;
                result.success = false;
                try {
                    String line;
                    try {
                        for (String command : commands) {
                            this.stdin.writeBytes(command + "\n");
                        }
                        this.stdin.writeBytes("echo finish\n");
                        this.stdin.flush();
                        BufferedReader console = new BufferedReader(new InputStreamReader(this.stdout));
                        // If the stream ends before the sentinel appears, the lines read so far
                        // are returned by the final return.
                        while ((line = console.readLine()) != null) {
                            if (line.equals("finish")) {
                                result.exitCode = 0;
                                return stringBuffer;
                            }
                            stringBuffer.append(line + "\n");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        result.exitCode = -1;
                    } catch (IOException e) {
                        e.printStackTrace();
                        result.exitCode = 255;
                        // A broken shell is started again by the next call.
                        this.stdin = null;
                        this.stdout = null;
                    }
                } catch (Exception e) {
                    result.exitCode = 255;
                    e.printStackTrace();
                }
            }
            return stringBuffer;
        }

        /**
         * Starts the shell only when a stream is missing, then waits for the echoed sentinel. This
         * consumes any startup output so it does not mix into the first command's result. Errors
         * are printed and leave the streams as they are.
         */
        public synchronized void startShell() {
            try {
                if (this.stdin == null || this.stdout == null) {
                    this.process = new ProcessBuilder().command("sh").redirectErrorStream(true).start();
                    this.stdin = new DataOutputStream(this.process.getOutputStream());
                    this.stdout = new DataInputStream(this.process.getInputStream());
                    this.stdin.writeBytes("echo finish\n");
                    this.stdin.flush();
                    BufferedReader console = new BufferedReader(new InputStreamReader(this.stdout));
                    String line;
                    while ((line = console.readLine()) != null) {
                        if (line.equals("finish")) {
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static class CommandResult {
            boolean success;
            int exitCode;
        }
    }
}
