/*
 * Builds the overlay shown while background apps are stopped. The constructor that takes the
 * activity and the app list inflates the layout, binds its views, starts the ring rotation, shows
 * the total count and hands the list to the close animation. It then stops each enabled app:
 * through KillAppService from API 18 on, and directly with SystemUtils.killApp below that. As the
 * animation reports progress, the stopped counter is updated. When the animation reports the last
 * item, the overlay shrinks and fades, then it is removed and the activity finishes.
 */
package com.jallaren.mobilebattery.materialdesign.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallaren.mobilebattery.activity.normal.DeepSaveActivity;
import com.jallaren.mobilebattery.base.BTApplication;
import com.jallaren.mobilebattery.data.bean.AppInfo;
import com.jallaren.mobilebattery.saver.deep.KillAppService;
import com.jallaren.mobilebattery.utils.FileLogger;
import com.jallaren.mobilebattery.utils.SystemUtils;
import com.nqmobile.battery.R;

import java.util.ArrayList;
import java.util.List;

public class DeepSaveLayerLayout extends LinearLayout implements CloseProcessView.CloseProcessListener {

    /**
     * True from API 18 (JELLY_BEAN_MR2) on, which selects the service path in killProcesses.
     */
    private boolean supportsKill = false;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.cpv)
    CloseProcessView cpv;

    @BindView(R.id.stoped_count)
    TextView stoppedCount;

    @BindView(R.id.all_count)
    TextView allCount;

    @BindView(R.id.ring_in)
    ImageView ringIn;

    /**
     * Set only by the activity constructor; the other constructors leave it null, along with every
     * bound view.
     */
    private List<AppInfo> items;

    @BindView(R.id.circle)
    View circle;

    @BindView(R.id.middle_layout)
    View middle;

    @BindView(R.id.bottom_layout)
    View bottom;

    public DeepSaveLayerLayout(Context context) {
        super(context);
    }

    public DeepSaveLayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeepSaveLayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor inflates and binds, so the three framework constructors give an empty
     * layout with null fields. items must be set before setupViews reads it, and bind must run
     * before any bound view is touched.
     */
    public DeepSaveLayerLayout(DeepSaveActivity activity, List<AppInfo> items) {

        this(activity);
        this.items = items;

        inflate(activity, R.layout.deep_save_top_layer, this);
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            supportsKill = false;
        } else {
            supportsKill = true;
        }

        setupViews();

    }

    private void setupViews() {
        Animation anim = AnimationUtils.loadAnimation(getContext(),
                R.anim.ring_in_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        ringIn.setAnimation(anim);
        anim.start();

        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto_Light.ttf");
        stoppedCount.setTypeface(font);

        // The total is shown as plain decimal text, for example "7" for seven apps.
        allCount.setText(String.format("%s", items.size()));

        cpv.setListener(this);
        cpv.setList(items);

        killProcesses();

    }

    private void killProcesses() {
        // An empty or null list shows a toast and stops nothing; the animation then draws nothing,
        // because it returns on an empty or null list.
        if (items == null || items.isEmpty()) {
            Toast.makeText(getContext(), "无后台进程", Toast.LENGTH_SHORT).show();
            return;
        }

        if (supportsKill) {
            KillAppService service = KillAppService.getInstance();
            // If the service has no instance, nothing is stopped on this path.
            if (service != null) {
                // Only apps flagged enabled are passed on, but every app still appears in the
                // animation and the total.
                List<AppInfo> killing = new ArrayList<>();
                for (AppInfo app : items) {
                    if (app.enabled) {
                        killing.add(app);
                    }
                }

                // The cast to Activity holds because this list is only set by the constructor that
                // receives a DeepSaveActivity.
                service.killApps((Activity) getContext(), killing, new KillAppService.KillAppCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onInterrupted() {
                        FileLogger.logMessage("清理被打断了");
                    }

                    @Override
                    public void onAppStart(String pn) {

                    }

                    @Override
                    public void onAppFinished(String pn, boolean isFrozen) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        } else {
            List<AppInfo> killing = new ArrayList<>();
            for (AppInfo app : items) {
                if (app.enabled) {
                    killing.add(app);
                    SystemUtils.killApp(BTApplication.getInstance().getApplicationContext(), app, false);
                }
            }

        }

    }

    @Override
    public void onAllClosed() {
        // Runs from 1 to 0 over 400 ms and serves both as the circle's scale and as the alpha of
        // the middle and bottom sections, so they shrink and fade together.
        ValueAnimator va = ValueAnimator.ofFloat(1, 0);
        va.setDuration(400);
        // 更新动画
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获得当前动画值

                final float percentage = (Float) animation.getAnimatedValue();

                circle.setScaleX(percentage);
                circle.setScaleY(percentage);
                middle.setAlpha(percentage);
                bottom.setAlpha(percentage);

            }
        });

        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 关闭activity
                DeepSaveActivity activity = (DeepSaveActivity) getContext();
                activity.removeLayerLayout();
                activity.finish();

                // Clearing the listener after finishing keeps any further animation callbacks from
                // reaching this layout.
                cpv.setListener(null);
            }
        });
        va.start();
    }

    @Override
    public void onItemClosed(int index) {
        // Shows the one-based position of the next item: index 0 shows 2, and with five items
        // index 3 shows 5, while index 4 would give 6 and is skipped.
        if (index + 2 > items.size()) {
            return;
        }
        if (index + 2 < 1) {
            return;
        }
        stoppedCount.setText(String.format("%s", index + 2));
    }

    DeepSaveCancelListener cancelListener;

    public void releaseCancelListener() {
        if (cancelListener != null) {
            cancelListener = null;
        }
    }

    @OnClick({R.id.close, R.id.cancel})
    public void onCancel() {
        // The animation is flagged before the listener is notified, so no new close starts
        // whatever the listener does.
        cpv.setCancel(true);
        if (cancelListener != null) {
            cancelListener.onCancelRequested();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setCancelListener(DeepSaveCancelListener l) {
        cancelListener = l;
    }

    /**
     * Values above the list size are logged but dropped, so the animation never gets a limit past
     * the last item.
     */
    public void setCount(int current) {
        FileLogger.logTaggedInfo("DeepSaveActivity", "DeepSaveLayout----> setCount=" + current);
        if (current <= items.size()) {
            cpv.setCurrent(current);
        }
    }

    public interface DeepSaveCancelListener {
        void onCancelRequested();
    }
}
