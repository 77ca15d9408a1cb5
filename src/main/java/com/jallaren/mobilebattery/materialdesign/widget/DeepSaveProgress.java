/*
 * Draws a progress strip: a full-width background band in a settable color, then, unless
 * dismissed, a translucent white track and a thumb bitmap placed by the stored progress.
 * setProgress and setShowColor change state and invalidate, and onDraw reads that state. width
 * starts as the screen width and becomes the real view width once the view is sized.
 */
package com.jallaren.mobilebattery.materialdesign.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.jallaren.mobilebattery.materialdesign.util.ColorUtils;
import com.jallaren.mobilebattery.utils.SystemUtils;
import com.nqmobile.battery.R;

public class DeepSaveProgress extends ProgressBar {

    /**
     * Background band color, painted across the whole width on every draw, even when dismissed.
     */
    private int barColor = getResources().getColor(
            R.color.deep_save_normal_bg);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap thumbBitmap;
    private int width;
    private int progressValue;
    /**
     * When true, onDraw paints only the background band. Setting it does not invalidate, so it
     * shows on the next redraw.
     */
    private boolean dismissed;

    public DeepSaveProgress(Context context) {
        super(context);
        init();
    }

    public DeepSaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeepSaveProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        thumbBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.advanced_loading);
        width = SystemUtils.getScreenWidth(getContext());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(barColor);
        canvas.drawRect(0, 0, width, SystemUtils.getPixByDip(12), paint);

        if (dismissed) {
            return;
        }

        paint.setColor(ColorUtils.multiplyAlpha(Color.WHITE, 0.6f));

        // Clamps the stored value to 0–100 whatever getMax is, so the thumb reaches the far end
        // only when max is 100.
        if (progressValue < 0) {
            progressValue = 0;
        }

        if (progressValue > 100) {
            progressValue = 100;
        }

        // Thumb x is the fraction of max times a span of width minus thumb plus 4dp. E.g. width
        // 1080, thumb 60, 4dp = 12px, progress 50 of 100 gives 0.5 × 1032 = 516.
        float left = progressValue * 1f / getMax()
                * (width - thumbBitmap.getWidth() + SystemUtils.getPixByDip(4));

        if (left < 0) {
            left = (0 - SystemUtils.getPixByDip(4));
        }

        // The track is the lower 4dp of the 12dp band and ends at the thumb's center, 546 in the
        // example above.
        canvas.drawRect(0, SystemUtils.getPixByDip(8), left
                + thumbBitmap.getWidth() / 2, SystemUtils.getPixByDip(12),
                paint);

        // Centers the thumb vertically on y = 10dp, the middle of the track.
        int top = SystemUtils.getPixByDip(10) - thumbBitmap.getHeight() / 2;

        canvas.drawBitmap(thumbBitmap, left, top, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
    }

    public void setDismiss(boolean dismiss) {
        dismissed = dismiss;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        progressValue = progress;
        invalidate();
    }

    public synchronized void setShowColor(int color) {
        barColor = color;
        invalidate();
    }
}
