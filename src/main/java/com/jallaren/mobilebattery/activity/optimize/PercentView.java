/*
 * Animated circular progress arc. setPercent clamps the target to 1–100 and converts it to
 * degrees. It then drops any running animator and builds fresh listeners, a Handler and a
 * two-second ValueAnimator. Each animation frame scales the target angle by the animated fraction
 * and redraws. onDraw paints a sweep gradient whose colored part ends at the current angle.
 * Center, radius and height must be set through the setters before anything visible appears,
 * because they all start at zero.
 */
package com.jallaren.mobilebattery.activity.optimize;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.jallaren.mobilebattery.utils.FileLogger;
import com.nqmobile.battery.R;

/**
 * Draws a circular gradient arc that grows from 0 to aimAngle degrees each time setPercent runs.
 * Nothing is drawn until setHeight gets a positive value.
 */
public class PercentView extends View {

	private int centerX;
	private int centerY;

	private int radius;

	private int drawHeight;
	private int height;
	private Paint paint;

	private float strokeWidth;

	private int colorStart;
	private int colorMiddle;
	private int colorEnd;

	private double sweepAngle;
	/**
	 * Target arc in degrees. It starts at 20 and is replaced by every setPercent call.
	 */
	private double aimAngle = 20.0;

	/**
	 * Read only when an animator is created, so setDuration affects the next setPercent and not
	 * one already running.
	 */
	private int duration = 2000;

	private Handler handler;
	private ValueAnimator animator;
	private ValueAnimator.AnimatorUpdateListener updateListener;
	private Animator.AnimatorListener animatorListener;

	public PercentView(Context context) {
		super(context);
		initPaint(context);
	}

	public PercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public PercentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	/*
	 * 设置扫描进度百分比 参数double型
	 *
	 */
	public void setPercent(double aimPercent) {
		// 下限为1，上限为100
		if (aimPercent < 1) {
			aimPercent = 1;
		} else if (aimPercent > 100) {
			aimPercent = 100;
		}

		// The clamped percentage becomes the arc's target in degrees. For example, 50 sweeps 180
		// degrees and 100 sweeps the full 360.
		this.aimAngle = aimPercent * 3.6;
		FileLogger.logTaggedInfo("ContentValues", "setPercent aimPercent=" + aimPercent);

		// A running animator is stopped without its listeners, so its end cannot strip the new one.
		if (animator != null) {
			animator.removeAllUpdateListeners();
			animator.removeAllListeners();
			animator.cancel();
		}
		initListeners();
		initHandler();
		startAnimation();
		// The Handler is created here on each call, so setPercent must run on a thread with a
		// Looper, normally the UI thread.
		animator.start();
	}

	/*
	 * 初始化监听器 主要用于动画结束的监听以及百分比变化的实时监听
	 */
	private void initListeners() {
		updateListener = new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator value) {
				// The animated fraction runs from 0 to 1. For example, with aimAngle 180 a
				// fraction of 0.5 gives a sweep of 90 degrees.
				sweepAngle = (Float) value.getAnimatedValue() * aimAngle;
				invalidate();
			}

		};
		animatorListener = new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator paramAnimator) {
			}

			@Override
			public void onAnimationRepeat(Animator paramAnimator) {
			}

			@Override
			public void onAnimationEnd(Animator paramAnimator) {
				// Cleanup is posted through the handler instead of done inside the animator's own
				// end callback.
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onAnimationCancel(Animator paramAnimator) {
			}
		};
	}

	/*
	 * 初始化画笔
	 */
	private void initPaint(Context context) {
		paint = new Paint();
		strokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.nq_margin_8dip);
		colorStart = context.getResources().getColor(R.color.percent_blue0);
		colorMiddle = context.getResources().getColor(R.color.percent_blue360);
		colorEnd = context.getResources().getColor(R.color.nq_00000000);
	}

	/*
	 * 绘制渐变的弧线
	 *
	 */
	private void drawArc(Canvas canvas) {
		paint.setColor(colorStart);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);

		// Colors and positions pair up. The gradient runs from start to middle color over 0..right
		// and is fully the end color from right to 1, so only the swept fraction is tinted.
		int[] mColors = { colorStart, colorMiddle, colorEnd, colorEnd };
		// Converts the sweep to a fraction of the circle. For example, 90 degrees gives 0.25, so a
		// quarter of the ring is colored.
		float right = (float) sweepAngle / 360;
		float[] positions = { 0, right, right, 1 };
		SweepGradient mSweepGradient = new SweepGradient(centerX, centerY, mColors, positions);
		paint.setShader(mSweepGradient);
		canvas.save();
		// A sweep gradient begins at the three o'clock position. Rotating by -90 makes the arc
		// start at twelve o'clock and grow clockwise.
		canvas.rotate(-90, centerX, centerY);
		// The radius is reduced by the stroke width because the stroke is centered on the path.
		// Otherwise its outer half would extend past radius.
		canvas.drawCircle(centerX, centerY, radius - (int) strokeWidth, paint);
		canvas.restore();
	}

	private int drawCount = 0;

	/*
	 * 重写的onDraw()方法通过当前圆弧的角度来实时绘制不同的圆弧图案
	 *
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawCount++;
		// Both fields are set together by setHeight, so this effectively waits for a positive
		// height.
		if (drawHeight > 0 && height > 0) {
			drawArc(canvas);
		}
	}

	/*
	 * 初始化Handler 用于判断动画是否执行结束后的后续操作
	 */
	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						// Detaches listeners once the animation has finished, so a finished
						// animator no longer calls back into this view.
						animator.removeAllUpdateListeners();
						animator.removeAllListeners();
						break;
					case 1:
						invalidate();
						break;
				}
			}
		};
	}

	/*
	 * 创建动画并绑定监听器
	 */
	private void startAnimation() {
		animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(duration);
		animator.addUpdateListener(updateListener);
		animator.addListener(animatorListener);
	}

	public void setCenterX(int centerX) {
		this.centerX = centerX;
	}

	public void setCenterY(int centerY) {
		this.centerY = centerY;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setHeight(int height) {
		FileLogger.logTaggedInfo("ContentValues", "setheight =" + height);
		// Both fields are assigned the same value.
		this.drawHeight = height;
		this.height = height;
	}
}
