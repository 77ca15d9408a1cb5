/*
 * Shows up to 24 app icons in rows of six and animates them away page by page. setShowApps stores
 * the list and its size, resets the finished count and calls showRows, which adds one row every
 * 700 ms with icons scaling in. refresh rebuilds through layoutRows, where only first-row icons
 * shrink and fade. Each finished icon bumps animatedCount, and after every sixth, while icons
 * remain, showNextPage slides the lower rows up, drops the first six apps and lays out the rest,
 * so the new first row animates. refresh shows nothing until setShowApps has set the list.
 */
package com.jallaren.mobilebattery.materialdesign.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallaren.mobilebattery.data.bean.AppInfo;
import com.jallaren.mobilebattery.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class DismissAppListView extends LinearLayout {

    /**
     * Current list. showNextPage replaces it with a sublist starting six items further on.
     */
    private List<AppInfo> apps;
    /**
     * Size of the list given to setShowApps. It stays fixed until the next call, bounds how many
     * pages advance and feeds getAnimTime.
     */
    int totalCount;
    int fadeDuration = 200;
    int slideDuration = 200;
    /**
     * Delay in ms added per column before a first-row icon starts to fade.
     */
    int itemStagger = 60;
    /**
     * Count of first-row icon animations ended since the last setShowApps. Each multiple of six
     * triggers the next page.
     */
    int animatedCount = 0;

    public DismissAppListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public DismissAppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public DismissAppListView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    private View createIconView(AppInfo app, int rowIndex, int colIndex) {
        final ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(app.getIcon());

        // Width 0 with weight 1, in a row whose weight sum is 6, gives each icon a sixth of the
        // row width at 32dp high.
        LayoutParams params = new LayoutParams(0,
                SystemUtils.getPixByDip(32), 1);

        if (rowIndex == 0) {
            // The 150dp top margin on first-row icons pushes the whole grid down from the top of
            // the view.
            params.topMargin = SystemUtils.getPixByDip(150);
            final int i = colIndex;
            // Posting waits until the icon has been added to its row before animating it.
            icon.post(new Runnable() {
                @Override
                public void run() {
                    ViewPropertyAnimatorCompat animator = ViewCompat.animate(icon).setStartDelay(i * itemStagger)
                            .alpha(0f).scaleX(0f).scaleY(0f).translationX(0f)
                            .setDuration(fadeDuration);
                    animator.setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(View view) {
                            animatedCount++;
                            // every finished row of six moves on to the next page
                            if (animatedCount % 6 == 0
                                    && animatedCount < totalCount) {
                                showNextPage();
                            }
                        }
                    });
                    animator.start();
                }
            });
        }

        icon.setLayoutParams(params);
        return icon;
    }

    private void layoutRows(List<AppInfo> apps) {
        if (apps == null) {
            return;
        }
        int count = apps.size();
        // Only the local reference is trimmed to 24. The field keeps the full list.
        if (count > 24) {
            count = 24;
            apps = apps.subList(0, 24);
        }
        // Builds one more row than there are full rows of six. A row past the last app gets no
        // icons.
        int rows = (count / 6) + 1;
        for (int i = 0; i < rows; i++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setWeightSum(6);
            for (int j = 0; j < 6; j++) {
                int index = i * 6 + j;
                if (index < count) {
                    row.addView(createIconView(apps.get(index), i, j));
                }
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                params.topMargin = SystemUtils.getPixByDip(24);
            }

            addView(row, params);
        }
    }

    private View createHiddenIcon(AppInfo app, int rowIndex, int colIndex) {
        final ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(app.getIcon());
        LayoutParams params = new LayoutParams(0,
                SystemUtils.getPixByDip(32), 1);
        if (rowIndex == 0) {
            params.topMargin = SystemUtils.getPixByDip(150);
        }
        // Hidden until its animator starts, so the icon never appears at full size before its
        // delay ends.
        icon.setVisibility(INVISIBLE);
        icon.post(new Runnable() {

            @Override
            public void run() {
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1)
                        .setDuration(200);
                final int i = colIndex;
                // Staggers the icons in a row by 100 ms per column, left to right.
                animator.setStartDelay(i * 100);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        icon.setScaleX(value);
                        icon.setScaleY(value);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        icon.setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
            }
        });
        icon.setLayoutParams(params);
        return icon;
    }

    private void showNextPage() {
        // Starts at 1, so the first row stays put while the rows below slide up 56dp over it.
        for (int i = 1; i < getChildCount(); i++) {
            final int index = i;
            ViewPropertyAnimatorCompat animator = ViewCompat.animate(getChildAt(i))
                    .translationY(SystemUtils.getPixByDip(-56)).setDuration(slideDuration);
            animator.setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    // Only the last row's slide rebuilds, so each page rebuilds once. With a
                    // single row nothing slides and the list is not advanced.
                    if (index == getChildCount() - 1) {
                        removeAllViews();
                        // Dropping the first six apps makes the next row the new first row, which
                        // then gets the fade from createIconView.
                        apps = apps.subList(6, apps.size());
                        layoutRows(apps);
                    }
                }
            });
            animator.start();
        }
    }

    private void showRows() {
        removeAllViews();
        final List<AppInfo> visible;
        // Lists over 24 use a sublist view. Shorter ones are copied, so the delayed row builders
        // work from a fixed snapshot.
        if (apps.size() > 24) {
            visible = apps.subList(0, 24);
        } else {
            visible = new ArrayList<AppInfo>(apps);
        }

        int rows = (visible.size() / 6) + 1;
        for (int i = 0; i < rows; i++) {
            final int row = i;
            // Row i is built after i × 700 ms, so rows appear one by one from the top.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout rowFrame = new LinearLayout(getContext());
                    rowFrame.setOrientation(LinearLayout.HORIZONTAL);
                    rowFrame.setWeightSum(6);
                    for (int j = 0; j < 6; j++) {
                        int index = row * 6 + j;
                        if (index < visible.size()) {
                            rowFrame.addView(createHiddenIcon(
                                    visible.get(index), row, j));
                        }
                    }

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (row != 0) {
                        params.topMargin = SystemUtils.getPixByDip(24);
                    }

                    addView(rowFrame, params);
                }
            }, i * 700);
        }
    }

    public void refresh() {
        removeAllViews();
        if (apps != null) {
            layoutRows(apps);
        }
    }

    /**
     * Estimated total in ms. Each page takes five stagger steps plus one fade, and each page
     * change adds one slide. E.g. totalCount 14 gives (300 + 200) × 3 + 200 × 2 = 1900.
     */
    public int getAnimTime() {
        return (itemStagger * 5 + fadeDuration) * (totalCount / 6 + 1)
                + slideDuration * (totalCount / 6);
    }

    public void setShowApps(List<AppInfo> apps) {
        animatedCount = 0;
        this.apps = apps;
        // The count is taken before showRows runs. apps must not be null here.
        totalCount = this.apps.size();
        showRows();
    }
}
