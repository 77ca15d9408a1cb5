package com.jallaren.mobilebattery.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.jallaren.mobilebattery.data.analytics.KrAnalyticsUtil;
import com.jallaren.mobilebattery.utils.FileLogger;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Called from onCreate before setContentView. Window features have to be requested before
     * content is set, so preInit and this call must stay ahead of it.
     */
    private void configureWindow(){
        preInit();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Load fragment
     * @param fragment The fragment to be displayed
     */
    protected void showFragment(BaseFragment fragment) {
        // A null fragment is ignored.
        if (fragment != null) {
            int containerId = getFragmentContainerId();
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction()
                    .replace(containerId, fragment, fragment.getClass().getSimpleName());
            // Only a fragment that replaces another goes on the back stack, so back on the first
            // one finishes the activity instead of leaving it blank.
            if (getSupportFragmentManager().findFragmentById(containerId) != null) {
                transaction.addToBackStack(fragment.getClass().getSimpleName());
            }
            transaction.commit();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void trackPage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureWindow();
        setContentView(getLayoutId());
        // Runs after the content view is set, so overrides can rely on the layout being present.
        trackPage();
        FileLogger.logWarning("BaseActivity:" + this.toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics sessions are paired with onStart and onStop, so a session covers the time the
        // activity is started.
        KrAnalyticsUtil.startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KrAnalyticsUtil.endSession(this);
    }

    protected abstract void initData();

    protected abstract void preInit();

    /**
     * Get the fragment container id of the current Activity
     * @return fragmentId
     */
    protected abstract int getFragmentContainerId();

}
