/*
 * Draws a view's former background with a translucent circle on top. press stores the touch point
 * and grows the radius from 0 to the bounds' diagonal over 300 ms, and release animates a fade
 * factor from 1 to 0. Both animations write fields that draw reads and invalidate on each frame.
 */
package com.jallaren.mobilebattery.materialdesign.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.jallaren.mobilebattery.materialdesign.util.ColorUtils;

/**
 * Draws its content (the view's old background) and over it a circle that grows from the touch
 * point while pressed and fades out on release.
 */
public class RippleBackgroundDrawable extends Drawable {
    private static final long DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private Drawable content;
    private float x;
    private float y;
    private float radius;
    /**
     * 1 means fully visible; release lowers it to 0, and the next press resets it.
     */
    private float fade = 1f;

    public RippleBackgroundDrawable(int color) {
        this.color = color;
    }

    public void setContent(Drawable content) {
        this.content = content;
        if (content != null) {
            // The content is sized to the current bounds here and again on every bounds change.
            content.setBounds(getBounds());
        }
        invalidateSelf();
    }

    public void press(float x, float y) {
        this.x = x;
        this.y = y;
        fade = 1f;
        Rect b = getBounds();
        // The diagonal is the farthest distance within the bounds (300 by 400 gives 500), so the
        // circle covers the view from any touch point.
        animate(0, (float) Math.hypot(b.width(), b.height()), true);
    }

    public void release() {
        // Only the fade animates, and the radius keeps growing if the press's animation is still
        // running.
        animate(1f, 0f, false);
    }

    private void animate(float from, float to, final boolean grow) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (grow) {
                    radius = (Float) animation.getAnimatedValue();
                } else {
                    fade = (Float) animation.getAnimatedValue();
                }
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        if (content != null) {
            content.draw(canvas);
        }
        // Nothing is drawn over the content before the first press or after the fade reaches 0.
        if (radius > 0 && fade > 0) {
            // The fade factor scales the color's alpha.
            paint.setColor(ColorUtils.multiplyAlpha(color, fade));
            canvas.drawCircle(x, y, radius, paint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (content != null) {
            content.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
