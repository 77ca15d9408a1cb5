package com.jallaren.mobilebattery.base;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jallaren.mobilebattery.data.analytics.FirebaseAnalyticsUtil;
import com.jallaren.mobilebattery.utils.FileLogger;
import com.jallaren.mobilebattery.utils.StatusBarUtils;
import com.nqmobile.battery.R;

/**
 * Base for activities that show a single fragment container; subclasses supply the first fragment
 * through setupWindow.
 */
public abstract class AppActivity extends BaseActivity {
    private Unbinder unbinder;

    /**
     * Handle the rest of the intent
     * @param intent Includes other activities and information passed to this activity
     */
    protected void handleIntent(Intent intent){

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base;
    }

    /**
     * Creates the first fragment to show
     * @return fragment
     */
    protected abstract BaseFragment setupWindow();

    @Override
    protected void trackPage() {
        FirebaseAnalyticsUtil.logScreenView(this.getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already called setContentView, so the views to bind exist by now.
        unbinder = ButterKnife.bind(this);
        initData();
        if (null != getIntent()){
            handleIntent(getIntent());
        }
        // setupWindow is consulted only when no fragment is in the container yet. A null result from it leaves
        // the container empty.
        if (null == getSupportFragmentManager().findFragmentById(getFragmentContainerId())) {
            BaseFragment baseFragment = setupWindow();
            if (null != baseFragment){
                showFragment(baseFragment);
            }
        }

        FileLogger.logWarning("AppActivity:" + toString());
    }

    @Override
    protected void onDestroy() {
        // Releases the bindings made in onCreate.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    /**
     * Set status bar style
     */
    protected void applyWindowStyle(){
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setDarkStatusBar(this);

    }

}
