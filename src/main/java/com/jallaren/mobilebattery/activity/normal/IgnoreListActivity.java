/*
 * Screen listing the white-listed packages from SettingsHelper, skipping any whose AppInfo label
 * is empty. It rebuilds the list and the adapter on every onResume, so additions made in
 * IgnoreListAddActivity show on return. updateEmptyTips and showRemovedToast are public.
 */
package com.jallaren.mobilebattery.activity.normal;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.mobilebattery.adapater.IgnoreListAdapter;
import com.jallaren.mobilebattery.base.AppActivity;
import com.jallaren.mobilebattery.base.BaseFragment;
import com.jallaren.mobilebattery.data.bean.AppInfo;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.nqmobile.battery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the white-listed apps, which optimizing never closes; each can be removed, and add opens
 * IgnoreListAddActivity. The list is read again whenever the screen comes back.
 */
public class IgnoreListActivity extends AppActivity {

    View addApp;
    ListView appList;
    View tips;
    TextView toast;
    private final List<AppInfo> apps = new ArrayList<AppInfo>();
    /**
     * Time of the latest removal toast, which a pending fade uses to tell whether a newer toast
     * has started since.
     */
    private long lastToastTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ignore_list;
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
        applyWindowStyle();
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        apps.clear();
        for (String pkgName : SettingsHelper.getWhiteList(this)) {
            AppInfo app = new AppInfo(pkgName);
            // Entries with an empty label are hidden here but stay in the white list.
            if (!app.getLabel().isEmpty()) {
                apps.add(app);
            }
        }
        // A new adapter each time, over the same list that was just refilled.
        appList.setAdapter(new IgnoreListAdapter(this, apps, true));
        updateEmptyTips();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        } else {
            startActivity(new Intent(this, IgnoreListAddActivity.class));
        }
    }

    public void updateEmptyTips() {
        tips.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
        // Exactly one of the tips and the add control is visible.
        addApp.setVisibility(apps.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows for a second after the latest removal, then fades.
     */
    public void showRemovedToast(String appName) {
        lastToastTime = System.currentTimeMillis();
        toast.setText(getString(R.string.ignore_removed, appName));
        toast.setVisibility(View.VISIBLE);
        // Animating back to full alpha undoes any fade that an earlier toast left behind.
        toast.animate().alpha(1f).setDuration(300).start();
        toast.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A newer removal resets lastToastTime, so this older callback skips the fade. For
                // example, removals at 0 and 600 ms fade at 1600 ms, not at 1000.
                if (toast != null && System.currentTimeMillis() - lastToastTime >= 1000) {
                    toast.animate().alpha(0f).setDuration(300).start();
                }
            }
        }, 1000);
    }
}
