package com.jallaren.mobilebattery.saver.deep;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.jallaren.mobilebattery.data.bean.AppInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * Stops apps one by one: it opens each app's details page from the activity (request 133), presses
 * its force-stop button and the confirmation, then goes back, and the activity's result asks for
 * the next app with stopNextApp.
 */
public class KillAppService extends AccessibilityService {
    private static final int IDLE = 0;
    private static final int FORCE_STOP = 1;
    private static final int CONFIRM = 2;

    private static KillAppService instance;

    private final LinkedList<String> queue = new LinkedList<String>();
    private KillAppCallback callback;
    private String current;
    private boolean currentStopped;
    private int step = IDLE;

    public interface KillAppCallback {
        void onStart();

        void onInterrupted();

        void onAppStart(String packageName);

        void onAppFinished(String packageName, boolean isFrozen);

        void onFinish();
    }

    /**
     * @return the running service, or null while it is not enabled
     */
    public static KillAppService getInstance() {
        return instance;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        onInterrupt();
        super.onDestroy();
    }

    @Override
    public void onInterrupt() {
        if (callback != null && current != null) {
            callback.onInterrupted();
        }
    }

    public void killApps(Activity activity, List<AppInfo> apps, KillAppCallback killCallback) {
        queue.clear();
        for (AppInfo app : apps) {
            queue.add(app.packageName);
        }
        current = null;
        callback = killCallback;
        callback.onStart();
        stopNextApp(activity);
    }

    /**
     * Reports the app just handled and opens the next one's details page; after the last app the
     * callback is told the queue is finished.
     */
    public void stopNextApp(Activity activity) {
        if (callback == null) {
            return;
        }
        if (current != null) {
            callback.onAppFinished(current, currentStopped);
        }
        current = queue.poll();
        currentStopped = false;
        if (current == null) {
            step = IDLE;
            callback.onFinish();
            callback = null;
            return;
        }
        callback.onAppStart(current);
        step = FORCE_STOP;
        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", current, null)), 133);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (step == IDLE) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        if (step == FORCE_STOP) {
            AccessibilityNodeInfo button = find(root, "com.android.settings:id/force_stop_button", "force stop");
            if (button == null) {
                return;
            }
            if (button.isEnabled()) {
                button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                step = CONFIRM;
            } else {
                // Already stopped: nothing to press.
                step = IDLE;
                performGlobalAction(GLOBAL_ACTION_BACK);
            }
        } else {
            AccessibilityNodeInfo ok = find(root, "android:id/button1", "ok");
            if (ok != null) {
                ok.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                currentStopped = true;
                step = IDLE;
                performGlobalAction(GLOBAL_ACTION_BACK);
            }
        }
    }

    /**
     * Depth-first search for a node with the view id or, failing that, the text (ignoring case).
     */
    private static AccessibilityNodeInfo find(AccessibilityNodeInfo node, String viewId, String text) {
        if (viewId.equals(node.getViewIdResourceName())
                || (node.getText() != null && text.equalsIgnoreCase(node.getText().toString()))) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            AccessibilityNodeInfo found = child == null ? null : find(child, viewId, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
