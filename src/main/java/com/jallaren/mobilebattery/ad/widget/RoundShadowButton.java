/*
 * Draws a button over a pill-shaped background with a soft shadow. onSizeChanged reserves the
 * bottom part of the view as padding and fits the background rectangle above it, and onDraw then
 * paints that rectangle with a shadow layer under the button's own text. Both steps are skipped in
 * the layout editor, so nothing at all is drawn there.
 */
package com.jallaren.mobilebattery.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

import com.nq.library.ad.util.DensityUtil;
import com.nqmobile.battery.R;

/**
 * Button drawn on a pill-shaped background with a drop shadow. The bottom 30% of the view height
 * is kept as padding for the shadow.
 */
public class RoundShadowButton extends Button {

    /**
     * For a view 100 px tall, the bottom padding is 30 px and the rounded rectangle is 70 px tall.
     */
    private final static float ratioPadding = 3f / 10;

    private final static int shadowRadius = DensityUtil.dpToPx(5.0F);
    private final static int shadowOffsetY = DensityUtil.dpToPx(4.0F);

    private final static int shadowColor = Color.parseColor("#16000000");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public RoundShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.obtainStyledAttributes(attrs, R.styleable.RoundShadowButton).recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            // A shadow layer on a shape that is not text is drawn only by software rendering, so
            // the view is switched to a software layer before painting.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            paint.setShadowLayer(shadowRadius, 0, shadowOffsetY, shadowColor);
            // A corner radius of half the rectangle height gives fully round ends.
            canvas.drawRoundRect(bounds, bounds.height() / 2, bounds.height() / 2, paint);
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!isInEditMode()) {
            int paddingBottom = (int) (h * ratioPadding);
            // This replaces all padding, including any set in XML, with the shadow padding alone.
            setPadding(0, 0, 0, paddingBottom);
            bounds.set(0, 0, w, h - paddingBottom);
        }
    }
}
