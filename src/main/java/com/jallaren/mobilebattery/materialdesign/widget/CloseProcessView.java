/*
 * Animates a queue of app icons being closed one after another. The current icon sits large in the
 * middle of a ring, with the previous one small and grayed on the left and the next one small on
 * the right. A timer asks for a close every two seconds; the request grays the current icon, and
 * half a second later an animation shrinks it into the left slot while the next icon grows into
 * the centre. When the animation ends, the listener is told which item closed (and when the last
 * one closed), and the index moves forward. Closing only goes on while the index is below the
 * count given by setCurrent and setCancel has not been set.
 */
package com.jallaren.mobilebattery.materialdesign.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.jallaren.mobilebattery.data.bean.AppInfo;
import com.jallaren.mobilebattery.utils.SystemUtils;
import com.nqmobile.battery.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CloseProcessView extends View {
    /**
     * Used both as the animator's duration in milliseconds and as the top of its integer range, so
     * the animated value divided by it gives the progress.
     */
    private static int ANIM_DURATION = 600;

    /**
     * White gradient laid over grayed icons; drawMoving changes its alpha each frame, and drawPrev
     * then draws it with whatever alpha was set last.
     */
    GradientDrawable shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
            new int[]{Color.parseColor("#aaffffff"), Color.parseColor("#ffffffff")});
    RectF bounds = new RectF();
    /**
     * Zero saturation turns icons gray; the filter is set on the icon drawable itself, so it stays
     * on that drawable for later draws.
     */
    ColorMatrixColorFilter grayFilter;

    Timer closeTimer;
    Timer refreshTimer;

    private List<AppInfo> items = new ArrayList<AppInfo>();
    private int width;
    private int height;
    private Paint paint;
    private boolean cancelled = false;
    /**
     * Upper bound on how many items may close; it starts at 0, so nothing closes until setCurrent
     * raises it.
     */
    private int currentCount;

    /**
     * Slot sizes and the gap between slots, converted from dip once; onMeasure lays out the slots
     * from them.
     */
    int iconSize = SystemUtils.getPixByDip(56);
    int nextIconSize = SystemUtils.getPixByDip(16);
    int prevIconSize = SystemUtils.getPixByDip(16);
    int spacing = SystemUtils.getPixByDip(24);

    int prevLeft;
    int prevRight;
    int prevTop;
    int prevBottom;

    int centerLeft;
    int centerRight;
    int centerTop;
    int centerBottom;

    /**
     * Bounds of the icon leaving the centre, rewritten on every animation frame and read by
     * drawMoving.
     */
    int movingTop;
    int movingBottom;
    int movingLeft;
    int movingRight;

    int nextLeft;
    int nextRight;
    int nextTop;
    int nextBottom;

    /**
     * Bounds of the icon entering the centre, rewritten on every animation frame and read by
     * drawNextMoving.
     */
    int nextMovingLeft;
    int nextMovingRight;
    int nextMovingTop;
    int nextMovingBottom;

    /**
     * Shadow alpha for the leaving icon, rising from near 0 to 255 with the progress.
     */
    int alpha;

    /**
     * Position in items of the centre icon; it only moves forward, at the end of each animation.
     */
    int index = 0;

    int closeIntervalMs = 2000;

    /**
     * NORMAL and ONE_CLOSED draw the three fixed slots, with the centre icon grayed in ONE_CLOSED;
     * MOVING draws only the two animating icons.
     */
    enum State {
        NORMAL,
        ONE_CLOSED,
        MOVING,
    }

    State state = State.NORMAL;

    /**
     * The list is kept by reference, so later changes made by the caller show up on the next draw.
     */
    public void setList(List<AppInfo> appInfos) {
        items = appInfos;
    }

    public CloseProcessView(Context context) {
        super(context);
        init();
    }

    public CloseProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloseProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void drawBackground(Canvas canvas) {
        int cx = width / 2;
        int cy = height / 2;
        int radius = width / 2 - 8;
        canvas.drawCircle(cx, cy, radius, paint);
    }

    private void init() {

        setLayerType(LAYER_TYPE_HARDWARE, null);

        if (!isInEditMode()) {

            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            grayFilter = new ColorMatrixColorFilter(colorMatrix);

            // 背景圆圈
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(getResources().getColor(R.color.deep_save_normal_bg));
            paint.setStrokeWidth(8);
            paint.setAlpha(178);
            paint.setStyle(Paint.Style.STROKE);

            // Redraws every 500 ms from the timer thread through postInvalidate, first after 50
            // ms, so the fixed slots pick up changes between animations.
            refreshTimer = new Timer();
            TimerTask refreshTask = new TimerTask() {
                @Override
                public void run() {
                    postInvalidate();
                }
            };
            refreshTimer.schedule(refreshTask, 50, 500);

            // startClose runs on the timer thread every closeIntervalMs, first after one interval;
            // the animation itself is started through postDelayed, which runs it on the UI thread.
            TimerTask closeTask = new TimerTask() {
                @Override
                public void run() {
                    startClose();
                }
            };
            closeTimer = new Timer();
            closeTimer.schedule(closeTask, closeIntervalMs, closeIntervalMs);

        }
    }

    private void drawNext(Canvas canvas) {
        if (index < items.size() - 1) {
            Drawable next = items.get(index + 1).getIcon();
            next.setBounds(nextLeft, nextTop, nextRight, nextBottom);
            next.draw(canvas);
        }
    }

    private void startClose() {
        if (cancelled) {
            return;
        }
        // With a count of 3, indices 0, 1 and 2 may close and index 3 waits until setCurrent
        // raises the count.
        if (index >= currentCount) {
            return;
        }

        // Only NORMAL starts a close, so ticks that arrive while an icon is grayed or moving are
        // dropped, not queued.
        if (state == State.NORMAL) {
            state = State.ONE_CLOSED;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 500 ms delay keeps the grayed icon on screen before it moves.
                    if (index <= items.size() - 1) {
                        state = State.MOVING;
                        runCloseAnimation();
                    }
                }
            }, 500);
        }
    }

    private void drawPrev(Canvas canvas) {
        if (index > 0) {
            Drawable prev = items.get(index - 1).getIcon();
            prev.setBounds(prevLeft, prevTop, prevRight, prevBottom);
            prev.setColorFilter(grayFilter);
            shadowDrawable.setBounds(prevLeft, prevTop, prevRight, prevBottom);
            prev.draw(canvas);
            shadowDrawable.draw(canvas);
        }
    }

    private void runCloseAnimation() {
        // The progress runs from 1/600 up to 1, not from 0.
        ValueAnimator va = ValueAnimator.ofInt(1, ANIM_DURATION);
        // 持续时间
        va.setDuration(ANIM_DURATION);
        // 更新动画
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获得当前动画值的百分比
                final float percentage = (Integer) animation.getAnimatedValue() * 1.0f / ANIM_DURATION;
                // Each edge moves from its start slot to its end slot; Math.abs hides the
                // direction, so the sign is chosen per edge. With 56, 16 and 24 px sizes in a 300
                // px view, the centre is 122..178, the left slot is 90..106 by 142..158 and the
                // right slot is 202..218 by 142..158. At half progress the leaving icon spans
                // 106..142 across and 132..168 down, and the entering icon spans 162..198 across
                // and 132..168 down.
                movingLeft = (int) (centerLeft - Math.abs(centerLeft - prevLeft) * percentage);
                movingRight = (int) (centerRight - Math.abs(centerRight - prevRight) * percentage);
                movingTop = (int) (centerTop + Math.abs(centerTop - prevTop) * percentage);
                movingBottom = (int) (centerBottom - Math.abs(centerBottom - prevBottom) * percentage);
                alpha = (int) (255 * percentage);

                nextMovingLeft = (int) (nextLeft - Math.abs(nextLeft - centerLeft) * percentage);
                nextMovingTop = (int) (nextTop - Math.abs(nextTop - centerTop) * percentage);
                nextMovingRight = (int) (nextRight - Math.abs(nextRight - centerRight) * percentage);
                nextMovingBottom = (int) (nextBottom + Math.abs(nextBottom - centerBottom) * percentage);

                invalidate();
            }
        });

        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener gets the index of the item just closed, before index moves forward,
                // so the first call passes 0.
                state = State.NORMAL;
                if (listener != null) {
                    listener.onItemClosed(index);
                }
                // After the last item both timers are cancelled, so no further close ticks or
                // periodic redraws follow.
                if (index == items.size() - 1) {
                    if (listener != null) {
                        listener.onAllClosed();
                    }
                    if (closeTimer != null) {
                        closeTimer.cancel();
                    }
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                    }
                }
                // Once this reaches items.size(), drawCurrent and drawMoving skip drawing and only
                // the ring remains.
                index++;
            }
        });
        va.start();
    }

    private void drawCurrent(Canvas canvas) {
        // Guards the slot past the end of the list once every item has closed.
        if (index != items.size()) {
            Drawable current = items.get(index).getIcon();
            current.setBounds(centerLeft, centerTop, centerRight, centerBottom);
            if (state == State.ONE_CLOSED) {
                current.setColorFilter(grayFilter);
            }
            current.draw(canvas);
        }
    }

    private void drawNextMoving(Canvas canvas) {
        if (index + 1 < items.size()) {
            Drawable nextMoving = items.get(index + 1).getIcon();
            nextMoving.setBounds(nextMovingLeft, nextMovingTop, nextMovingRight, nextMovingBottom);
            nextMoving.draw(canvas);
        }
    }

    private void drawMoving(Canvas canvas) {
        if (index != items.size() && index >= 0) {
            Drawable moving = items.get(index).getIcon();
            moving.setBounds(movingLeft, movingTop, movingRight, movingBottom);
            shadowDrawable.setBounds(movingLeft, movingTop, movingRight, movingBottom);
            shadowDrawable.setAlpha(alpha);

            moving.setColorFilter(grayFilter);
            moving.draw(canvas);
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In edit mode no paint or timers exist, so nothing is drawn.
        if (isInEditMode()) {
            return;
        }

        if (items == null || items.isEmpty()) {
            return;
        }

        // The ring is drawn first so the icons paint over it; the previous icon and its shadow
        // come after the current one.
        drawBackground(canvas);
        switch (state) {
            case NORMAL:
            case ONE_CLOSED:
                drawCurrent(canvas);
                drawPrev(canvas);
                drawNext(canvas);
                break;
            case MOVING:
                drawMoving(canvas);
                drawNextMoving(canvas);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is forced square, using the width spec size for both sides.
        width = height = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);

        // All slots are centred vertically, and the side slots sit spacing pixels beyond the
        // centre icon's edges.
        prevLeft = width / 2 - prevIconSize / 2 - iconSize / 2 - spacing;
        centerLeft = width / 2 - iconSize / 2;
        centerTop = height / 2 - iconSize / 2;
        prevTop = height / 2 - prevIconSize / 2;
        centerRight = width / 2 + iconSize / 2;
        prevRight = prevLeft + prevIconSize;
        centerBottom = height / 2 + iconSize / 2;
        prevBottom = height / 2 + prevIconSize / 2;

        nextLeft = width / 2 + iconSize / 2 + spacing;
        nextTop = height / 2 - nextIconSize / 2;
        nextRight = nextLeft + nextIconSize;
        nextBottom = height / 2 + nextIconSize / 2;

        bounds.set(8, 8, width - 8, height - 8);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached view is not shown again, so its timers end with it. The layout preview has
        // none.
        if (closeTimer != null) {
            closeTimer.cancel();
            refreshTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setCancel(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setCurrent(int current) {
        currentCount = current;
    }

    public void setListener(CloseProcessListener l) {
        listener = l;
    }

    /**
     * A single listener; its callbacks come from the animator's end callback on the UI thread.
     */
    CloseProcessListener listener;

    public interface CloseProcessListener {
        void onItemClosed(int index);

        void onAllClosed();
    }
}
