/*
 * Draws a fixed line of text with a bright band sweeping across it, and sizes the view to the text
 * plus padding. Two java.util.Timer objects drive it. restart resets the cycle count and starts a
 * ticker that advances frame and posts a redraw every 40 ms. When frame hits a multiple of 30, the
 * ticker stops itself and arms a 1.2 s delay timer, which starts the next sweep. At most three
 * sweeps run per restart, and detaching from the window cancels both timers.
 */
package com.jallaren.mobilebattery.materialdesign.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.jallaren.mobilebattery.materialdesign.util.ColorUtils;
import com.jallaren.mobilebattery.utils.SystemUtils;
import com.nqmobile.battery.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("DrawAllocation")
public class SlideTextView extends View {

    private String slideText = getResources().getString(
            R.string.slide_to_unlock);

    private int textWidth;
    private int textHeight;
    private int frame = 0;
    private int baseline = 0;
    private int offsetPx = SystemUtils.getPixByDip(1);
    private int textSizePx = SystemUtils.getPixBySp(18);
    private int baseColor = Color.WHITE;
    private int paddingWidth;
    private String padding;
    private int highlightColor;
    private float gradientWidth;
    private Matrix gradientMatrix;
    private float gradientStep;
    private String displayText;

    int cycleCount = 0;
    private int framesPerCycle = 30;
    Timer animTimer;
    Timer delayTimer;

    private Paint paint = new Paint();

    public SlideTextView(Context context) {
        this(context, null);
    }

    public SlideTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setAntiAlias(true);
        paint.setColor(baseColor);
        paint.setTextSize(textSizePx);
        paint.setTextAlign(Paint.Align.LEFT);

        Rect bounds = new Rect();
        paint.getTextBounds("\u8c46", 0, 1, bounds);
        // Height minus bottom is the distance from the baseline to the top of the sample glyph.
        // Adding 1dp puts the glyph top about 1dp below the top padding in onDraw.
        baseline = bounds.height() - bounds.bottom + offsetPx;

        textWidth = (int) paint.measureText(slideText);
        textHeight = textSizePx;

        // Blank padding drawn on both sides of the text. onDraw shifts left by its width, so the
        // text itself starts at the left padding.
        padding = "            ";
        paddingWidth = (int) paint.measureText(padding);

        // Half the band width, as a fraction of the padded line, is a third of the text's share.
        // E.g. text 300px with 60px padding each side gives 300 / 420 / 3 ≈ 0.238, so gradientStep
        // ≈ 1.476.
        gradientWidth = 1f * textWidth / (textWidth + 2 * paddingWidth) / 3;
        displayText = padding + slideText + padding;
        gradientStep = 1 + 2 * gradientWidth;

        highlightColor = ColorUtils.multiplyAlpha(Color.WHITE, 0.6f);

        gradientMatrix = new Matrix();
        // Rotating by -90° turns the gradient's vertical 0..textWidth axis into a horizontal one
        // across the text.
        gradientMatrix.setRotate(-90f);

    }

    private void scheduleStart() {
        if (delayTimer == null) {
            delayTimer = new Timer();
            delayTimer.schedule(new AnimationStarter(), 1200l);
        }
    }

    private void cancelDelayed() {
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    private void startAnimation() {
        // Counts one cycle per sweep. The null check keeps a second start from stacking timers.
        if (cycleCount < 3 && animTimer == null) {
            cycleCount++;
            animTimer = new Timer();
            animTimer.schedule(new AnimationTicker(), 40l, 40l);
        }
    }

    private void stopAnimation() {
        if (animTimer != null) {
            animTimer.cancel();
            animTimer = null;
        }
    }

    public void restart() {
        cycleCount = 0;
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
        cancelDelayed();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Maps frame to 1..30 within the current sweep.
        int frame = (this.frame % framesPerCycle) + 1;
        float p0 = -gradientWidth;
        // center of the highlight band sweeping across the text
        float p1 = p0 + (frame * gradientStep) / framesPerCycle;
        float p2 = p1 - gradientWidth;
        float p3 = p1 + gradientWidth;
        // The center stop is the full base color, and the stops gradientWidth either side fall
        // back to 60% alpha white, so the band is the brightest part.
        LinearGradient gradient = new LinearGradient(0, 0, 0, textWidth,
                new int[] { highlightColor, highlightColor, baseColor,
                        highlightColor, highlightColor }, new float[] { -1f, p2,
                        p1, p3, 2f }, Shader.TileMode.CLAMP);
        gradient.setLocalMatrix(gradientMatrix);
        paint.setShader(gradient);
        canvas.drawText(displayText, -paddingWidth + getPaddingLeft(),
                getPaddingTop() + baseline, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Overwrites super's result, so the size ignores the parent's constraints.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(textWidth + getPaddingLeft() + getPaddingRight(),
                textHeight + getPaddingTop() + getPaddingBottom());
    }

    class AnimationTicker extends TimerTask {
        @Override
        public void run() {
            // Frame 0 is skipped, so the first tick of a run always draws. On a multiple of 30 the
            // ticker arms the delay, cancels its own timer and still draws once more.
            if (frame > 0 && frame % framesPerCycle == 0) {
                scheduleStart();
                stopAnimation();
            }
            postInvalidate();
            frame++;
        }
    }

    class AnimationStarter extends TimerTask {
        @Override
        public void run() {
            // Starts the next sweep, which does nothing after three cycles, then clears delayTimer
            // so scheduleStart can arm it again.
            startAnimation();
            cancelDelayed();
        }
    }
}
