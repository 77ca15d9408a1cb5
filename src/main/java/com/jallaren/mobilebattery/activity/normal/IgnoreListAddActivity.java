/*
 * Lists installed apps that can be added to the ignore list and confirms each addition with a
 * message that fades in and out. initData creates the handler and then starts a background thread
 * that fills apps and posts an empty message. The handler holds the activity only weakly and calls
 * refreshList on the thread that created the handler. refreshList installs a new adapter, hides
 * the progress bar and shows the tip when no app qualified.
 */
package com.jallaren.mobilebattery.activity.normal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallaren.mobilebattery.adapater.IgnoreListAdapter;
import com.jallaren.mobilebattery.base.AppActivity;
import com.jallaren.mobilebattery.base.BaseFragment;
import com.jallaren.mobilebattery.data.bean.AppInfo;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.jallaren.mobilebattery.utils.SystemUtils;
import com.nqmobile.battery.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class IgnoreListAddActivity extends AppActivity {

    @BindView(R.id.app_list)
    ListView appList;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.tips)
    View tips;

    /**
     * Must exist before the loader thread starts, because loadInstalledApps posts to it when it
     * finishes.
     */
    ActivityHandler handler;
    @BindView(R.id.toast)
    TextView toast;
    private IgnoreListAdapter adapter;
    private List<AppInfo> apps = new ArrayList<AppInfo>();
    /**
     * Volatile because showAddedToast writes it and the delayed hide task reads it.
     */
    volatile long lastToastTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ignore_list_add;
    }

    @Override
    protected BaseFragment setupWindow() {
        return null;
    }

    @Override
    protected void trackPage() {

    }

    @Override
    protected void initData() {
        handler = new ActivityHandler(this);

        new Thread() {
            @Override
            public void run() {
                loadInstalledApps();
            }
        }.start();

        applyWindowStyle();
    }

    @Override
    protected void preInit() {

    }

    private void refreshList() {
        // appList is null when the views are not bound, so a message that arrives then is ignored.
        if (appList != null) {
            adapter = new IgnoreListAdapter(this, apps, false);
            appList.setAdapter(adapter);
            progress.setVisibility(View.GONE);
            updateEmptyTips();
        }
    }

    /**
     * Runs off the UI thread. An app is kept only if it is not a system package, is not already in
     * the white list and has a non-empty label. For example, a user-installed app that is already
     * white-listed is skipped.
     */
    private void loadInstalledApps() {
        List<String> installedApps = SystemUtils.getInstalledApps(this);
        Set<String> whiteList = SettingsHelper.getWhiteList(this);
        for (String pkgName : installedApps) {
            boolean systemPackage = SystemUtils.isSystemPackageByPkgName(pkgName, this);
            boolean inWhiteList = whiteList.contains(pkgName);
            if (!systemPackage && !inWhiteList) {
                AppInfo app = new AppInfo(pkgName);
                if (!app.getLabel().isEmpty()) {
                    apps.add(app);
                }
            }
        }
        // The message carries no data; its arrival alone tells the handler to refresh.
        handler.obtainMessage().sendToTarget();
    }

    /**
     * The weak reference lets the activity be collected while a message is pending; in that case
     * handleMessage does nothing.
     */
    static class ActivityHandler extends Handler {
        WeakReference<Activity> activityRef;

        ActivityHandler(Activity activity){
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            IgnoreListAddActivity activity = (IgnoreListAddActivity) activityRef.get();
            if (activity != null) {
                activity.refreshList();
            }
        }
    }

    @OnClick(R.id.back)
    public void onClick() {
        finish();
    }

    public void updateEmptyTips() {
        if (apps.isEmpty()) {
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
        }
    }

    /**
     * Each call restamps lastToastTime and schedules a hide 1000 ms later, but that hide runs only
     * if no newer call came in between. With calls at 0 ms and 600 ms, the first task runs at 1000
     * ms, sees 400 ms elapsed and returns. The second runs at 1600 ms, sees 1000 ms, which is not
     * under 1000, and fades the message out.
     */
    public void showAddedToast(final String appName) {
        lastToastTime = System.currentTimeMillis();

        this.toast.setText(String.format(getResources().getString(R.string.ignore_added), appName));
        // Fades in only from GONE, so repeated calls while the message is shown just replace its
        // text.
        if (toast.getVisibility() == View.GONE) { // show
            this.toast.setVisibility(View.VISIBLE);
            this.toast.animate().alpha(1f).setDuration(300).start();
        }
        this.toast.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    return;
                }

                if (System.currentTimeMillis() - lastToastTime < 1000) {
                    return;
                }

                ObjectAnimator anim = ObjectAnimator.ofFloat(toast, "alpha", 1f, 0f);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Setting GONE after the fade lets the next call take the fade-in path
                        // again.
                        if (toast != null) {
                            toast.setVisibility(View.GONE);
                        }
                    }
                });
                anim.start();
            }
        }, 1000);
    }
}
