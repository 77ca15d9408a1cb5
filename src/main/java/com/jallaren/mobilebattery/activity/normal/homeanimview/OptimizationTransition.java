package com.jallaren.mobilebattery.activity.normal.homeanimview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.nq.library.ad.util.DensityUtil;

import java.util.ArrayList;

/**
 * Draws particles that travel between the center and a surrounding circle during a transition.
 */
public class OptimizationTransition extends View {
    private static final int dotSize = DensityUtil.dpToPx(10);//10dp
    private static final int spread = DensityUtil.dpToPx(200);//200dp
    /** Holds all particles that will be drawn during the animation. */
    private final ArrayList<Particle> particles = new ArrayList<>(1);
    /** Paint used for drawing particles. */
    private final Paint paint = new Paint();
    private ValueAnimator animator;
    private Runnable pendingStart;
    /** Width of the view. */
    private int width;
    /** Height of the view. */
    private int height;
    /** Angle of particle creation. 0 starts from the right, 90 starts from the bottom. */
    private int rotation;
    /** Animating state. */
    private boolean animating;
    private Animator.AnimatorListener animatorListener;

    public OptimizationTransition(Context context) {
        this(context, null);
    }

    public OptimizationTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Re-randomizes rotation and restarts the particle's clock. Modes 1 and 2 color it red or
     * yellow and send it from the center outward unless charging. Mode 3 always sends it in to
     * the center. Any other mode acts like mode 1.
     */
    private void setParticleMode(int mode, boolean charging) {
        this.rotation = (int) (Math.random() * 360);
        for (Particle dot : particles) {
            dot.reset();
            switch (mode) {
                case 1:
                    dot.setColor(Particle.redColor);
                    dot.setOutward(!charging);
                    break;
                case 2:
                    dot.setColor(Particle.yellowColor);
                    dot.setOutward(!charging);
                    break;
                case 3:
                    dot.setColor(Particle.normalColor);
                    dot.setOutward(false);
                    break;
                default:
                    dot.setColor(Particle.redColor);
                    dot.setOutward(!charging);
                    break;
            }
        }

    }

    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        public void onAnimationUpdate(ValueAnimator animator) {
            markAnimating(animator);
            invalidate();
        }
    };

    private void markAnimating(ValueAnimator animation) {
        animating = true;
    }

    /**
     * Draw all particles.
     */
    private void drawParticles(Canvas canvas) {
        // Nothing is drawn until the animator has delivered its first frame.
        if (animating) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Particle.color);
            canvas.save();
            // Adds a random turn of 0 to 359 degrees around the center.
            canvas.rotate(rotation);
            for (Particle particle : particles) {
                if (!particle.isFinished()) {
                    particle.draw(canvas, paint);
                }
            }
            // Restores the stroke style set in initPaint.
            paint.setStyle(Paint.Style.STROKE);
            canvas.restore();
        }
    }

    /**
     * Sets up the paint and the particles.
     */
    private void initPaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                14, getContext().getResources().getDisplayMetrics()));
        initParticles();
    }

    private void resetRotation() {
        rotation = (int) (Math.random() * 360);
        for (Particle particle : particles) {
            particle.reset();
        }
    }

    private void initParticles() {
        // Only one particle is ever created, so a list of size 1 means setup already ran and needs
        // only a fresh angle and start time.
        if (particles.size() == 1) {
            resetRotation();
        } else {
            particles.clear();
            for (int i = 0; i < 1; i++) {
                Particle particle = new Particle(i, dotSize, spread, 1, 50, 3000);
                particle.reset();
                particles.add(particle);
            }
        }
    }

    public void stopAnimation() {
        // A start that is still posted is dropped, and an animator is ended whether or not it has
        // started yet.
        removeCallbacks(pendingStart);
        if (animator != null) {
            // Listeners are removed before cancel, so cancelling does not call back into this view
            // or the external listener.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    public void startAnimation(long delay) {
        stopAnimation();
        // The 0 to 1 values are never read. The animator only supplies frame ticks and a repeat
        // every 3000 ms, which matches the particle's 3000 ms travel time.
        animator = ValueAnimator.ofInt(0, 1);
        animator.setDuration(3000);
        animator.setInterpolator(null);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(updateListener);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Each repeat gives the particle a new angle, size, delay and start time.
                resetRotation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onAnimationStart(animation);
                }
            }
        });
        // The start goes through the view's message queue, so even a delay of 0 starts the
        // animator after the caller returns.
        postDelayed(pendingStart = new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        }, delay);
    }


    /**
     * Starts the animation right away with the colors and direction of the given mode.
     */
    public void startWithMode(boolean charging, int mode) {
        startAnimation(0);
        // Runs before the posted start, so the first frame already uses the new color and
        // direction.
        setParticleMode(mode, charging);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the external listener and ends the endless animation, so a detached view is not
        // kept running.
        animatorListener = null;
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            canvas.save();
            // Particle positions are relative to the view's center; width >> 1 is half the width.
            canvas.translate(width >> 1, height >> 1);
            drawParticles(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        width = w;
        height = h;
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        this.animatorListener = listener;
    }

}
