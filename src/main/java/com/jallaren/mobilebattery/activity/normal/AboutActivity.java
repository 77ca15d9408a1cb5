/*
 * Shows an about page with a fixed version label. The close button finishes the activity, and
 * clicks on the logo are bound to a handler that does nothing.
 */
package com.jallaren.mobilebattery.activity.normal;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallaren.mobilebattery.base.AppActivity;
import com.jallaren.mobilebattery.base.BaseFragment;
import com.nqmobile.battery.R;

public class AboutActivity extends AppActivity {

    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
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
        // The version is a literal and is not read from package info, so the label always reads
        // "V1.2.00".
        String versionName = String.format("V%s", "1.2.00");
        tvVersion.setText(versionName);
    }

    @Override
    protected void preInit() {}

    @OnClick(R.id.close)
    void back() {
        finish();
    }

    @OnClick(R.id.about_logo_imageview)
    void aboutBuild() {}
}
