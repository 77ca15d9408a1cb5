package com.jallaren.mobilebattery.activity.normal.homeanimview;

import android.animation.FloatEvaluator;
import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.jallaren.mobilebattery.base.BTApplication;
import com.nqmobile.battery.R;

/**
 * One circle that travels between the view's center and a point on a surrounding circle, growing
 * or shrinking and fading as it goes.
 */
class Particle {
    /**
     * Shared by all particles. setColor writes this static field, so every particle draws in the
     * last color set.
     */
    public static int color = Color.RED;
    /**
     * Read from application resources when the class loads, so BTApplication must have an instance
     * before Particle is first used.
     */
    public static final int normalColor = BTApplication.getInstance().getApplicationContext()
            .getResources().getColor(R.color.deep_save_normal_bg);
    public static final int yellowColor = BTApplication.getInstance().getApplicationContext()
            .getResources().getColor(R.color.deep_save_yellow_bg);
    public static final int redColor = BTApplication.getInstance().getApplicationContext()
            .getResources().getColor(R.color.deep_save_red_bg);
    /** Evaluates between floats. */
    private static FloatEvaluator floatEvaluator = new FloatEvaluator();
    /** Used for interpolation. */
    private static TimeInterpolator interpolator = new DecelerateInterpolator();
    /** Current position of this particle relative to the center. */
    float offsetX;
    float offsetY;
    /** Index of this particle. */
    private final int index;
    /** Point on the surrounding circle where this particle starts or ends. */
    private PointF direction = new PointF();
    /** Distance of the surrounding circle from the center. */
    private final int radius;
    /** Range for the maximum radius of the particle. */
    private final int range;
    /** Restricts the angular spread of the particle. */
    private final int segments;
    /** Amount to delay the particle start time. */
    private final long stagger;
    /** Duration for the particle travel animation. */
    private final long duration;
    /** Alpha starts this value and fades. */
    private final int alpha;
    /** Time delay for the particle. */
    private long delay;
    /** Time to start the particle. */
    private long startTime;
    /** Max radius for this particle. */
    private int maxRadius;
    private boolean outward = false;

    /**
     * Creates a particle.
     * @param index particle index
     * @param range range for the particle's drawn size
     * @param radius distance from the center for the particle's outer position
     * @param segments allows limiting angular spread of particles
     * @param stagger base delay buffer for start position of particles
     * @param duration base duration for particle to travel
     */
    Particle(int index, int range, int radius, int segments, long stagger, long duration) {
        this(index, range, radius, segments, stagger, duration, 0xFF);
    }

    /**
     * Creates a particle.
     * @param index particle index
     * @param range range for the particle's drawn size
     * @param radius distance from the center for the particle's outer position
     * @param segments allows limiting angular spread of particles
     * @param stagger base delay buffer for start position of particles
     * @param duration base duration for particle to travel
     * @param alpha starting alpha for the particle
     */
    Particle(int index, int range, int radius, int segments, long stagger, long duration, int alpha) {
        this.index = index;
        this.range = range;
        this.radius = radius;
        this.segments = segments;
        this.stagger = stagger;
        this.duration = duration;
        this.alpha = alpha;
    }

    /**
     * Evaluates a float between a and b.
     *
     * @param a Value at 0.
     * @param b Value at 1.
     * @return An interpolated value between a and b.
     */
    private static float interpolate(float a, float b, float progress) {
        return floatEvaluator.evaluate(interpolator.getInterpolation(progress), a, b);
    }

    /**
     * Places a point on the specified circle. Sets the position of the point
     * on the circle in the point parameter.
     *
     * @param radius radius of the circle to place point on
     * @param point reference to point's position
     * @param segments number of segments in the circle
     */
    private void placeOnCircle(int radius, PointF point, int segments) {
        // The circle is split into equal arcs, one per segment, and the particle takes a random
        // angle within arc number index. With segments 1 and index 0, any angle from 0 to 2π is
        // possible.
        float angle = (float) (Math.PI * 2 / segments * (index + Math.random()));
        point.x = (float) (radius * Math.cos(angle));
        point.y = (float) (radius * Math.sin(angle));
    }

    /**
     * Calculates the animation progress for this particle.
     * @return progress of the animation
     */
    private float elapsedFraction() {
        // Clamped to 0..1. It stays 0 until delay has passed, then reaches 1 once duration has
        // elapsed after that.
        return Math.min(Math.max((AnimationUtils.currentAnimationTimeMillis() - startTime - delay)
                * 1f / duration, 0f), 1f);
    }

    /**
     * Resets the start position and elapsed time for this particle.
     */
    void reset() {
        // Between half and all of range; for range 30 px the radius falls in 15..30 px.
        maxRadius = (int) ((range >> 1) + Math.random() * (range >> 1));
        // Grows with index; for index 0 and stagger 50, the delay falls between 0 and 100 ms.
        delay = (long) ((index + Math.random()) * stagger * (1 + Math.random()));
        startTime = AnimationUtils.currentAnimationTimeMillis();
        // The end point lies at 85% to 100% of radius from the center; for radius 600 px, that is
        // 510..600 px.
        placeOnCircle((int) (radius * 0.85f + Math.random() * radius * 0.15f), direction, segments);
    }

    void setColor(int color) {
        Particle.color = color;
    }
    /**
     * Draws this particle with specified paint.
     * @param canvas canvas to draw particle onto
     * @param paint paint that contains color and other relevant state
     */
    void draw(Canvas canvas, Paint paint) {
        float progress = elapsedFraction();
        // Not drawn until its delay has passed.
        if (progress == 0f) {
            return;
        } else if (outward) {
            double segment = 0.99;
            // Past 99% of progress, alpha drops to 1 out of 255.
            if (progress > segment) {
                paint.setAlpha(1);
            } else {
                // Alpha fades linearly with progress: 255 at 0 and 127 at 0.5.
                paint.setAlpha((int) (alpha * (1 - progress)));
            }
            offsetX = interpolate(0, direction.x, progress);
            offsetY = interpolate(0, direction.y, progress);
            canvas.drawCircle(offsetX, offsetY, maxRadius * progress, paint);
        } else {
            double segment = 0.65;
            // Here the cut-off comes earlier, at 65% of progress.
            if (progress > segment) {
                paint.setAlpha(1);
            } else {
                paint.setAlpha((int) (alpha * (1 - progress)));
            }
            offsetX = interpolate(direction.x, 0, progress);
            offsetY = interpolate(direction.y, 0, progress);
            canvas.drawCircle(offsetX, offsetY, (1 - progress) * maxRadius, paint);
        }
    }

    void setOutward(boolean outward) {
        this.outward = outward;
    }
    /**
     * Checks if this particle is finished.
     * @return {@code true} if finished, {@code false} otherwise
     */
    boolean isFinished() {
        // True only once delay plus duration has fully elapsed since the last reset.
        return elapsedFraction() == 1f;
    }

}
