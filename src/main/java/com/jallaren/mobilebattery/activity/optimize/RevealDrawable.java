/*
 * Drawable that fills a circle of one fixed color centered in its bounds. Each bounds change
 * builds a new 600 ms animator that grows the radius from 0 to the bounds' diagonal and starts it
 * immediately.
 */
package com.jallaren.mobilebattery.activity.optimize;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.jallaren.mobilebattery.base.BTApplication;
import com.nqmobile.battery.R;

public class RevealDrawable extends Drawable implements Animatable {
    private Paint   paint           = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int     color           = BTApplication.getInstance().getResources().getColor(R.color.deep_save_normal_bg);
    private int     currentRadius;
    private int     diagonal;
    private int     width;
    private int     height;
    private ValueAnimator   revealAnimator;

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(color);
        // Centered at half the width and height, so the reveal spreads out from the middle.
        canvas.drawCircle(width/2, height/2, currentRadius, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public boolean isRunning() {
        // False until bounds have been set, because no animator exists before then.
        return revealAnimator != null && revealAnimator.isRunning();
    }

    @Override
    public void start() {
        if(revealAnimator != null){
            revealAnimator.start();
        }
    }

    @Override
    public void stop() {
        if(revealAnimator != null){
            // end() jumps to the final radius instead of leaving the circle partly drawn.
            revealAnimator.end();
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        width     = Math.abs(bounds.width());
        height    = Math.abs(bounds.height());
        // A radius equal to the full diagonal covers every corner from the center. For example,
        // 300 by 400 gives 500, well past the 250 needed.
        diagonal = (int)Math.sqrt((width * width + height * height));
        revealAnimator = ValueAnimator.ofInt(0, diagonal);
        revealAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentRadius = (Integer) animation.getAnimatedValue();
                // Each animated radius triggers a redraw, which draws the circle at that size.
                invalidateSelf();
            }
        });
        revealAnimator.setDuration(600);
        start();
    }
}
