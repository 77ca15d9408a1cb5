/*
 * Applies one typeface to a span of text both when it is drawn and when it is measured, so line
 * breaking uses the same glyph widths that are drawn.
 */
package com.jallaren.mobilebattery.activity.optimize.typeface;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * A text span that draws and measures its range in the given typeface.
 */
public class FontStyle extends MetricAffectingSpan {
	private final Typeface typeface;

	public FontStyle(Typeface typeface) {
		this.typeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(typeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(typeface);
	}
}
