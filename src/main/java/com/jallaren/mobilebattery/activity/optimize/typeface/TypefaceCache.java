/*
 * Loads the Roboto Light font from the app's assets and hands it out wrapped in new FontStyle
 * objects. getInstance builds one shared instance on its first call. The constructor writes both
 * static typeface fields with the same loaded font, so both getters return styles built on that
 * one typeface.
 */
package com.jallaren.mobilebattery.activity.optimize.typeface;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceCache {
	public static TypefaceCache instance;

	private static Typeface lightTypeface;
	private static Typeface lightTypefaceAlt;

	public TypefaceCache(Context context) {
		lightTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto_Light.ttf");
		lightTypefaceAlt = lightTypeface;
	}

	public static TypefaceCache getInstance(Context context) {
		if(instance == null){
			instance = new TypefaceCache(context);
		}
		return instance;
	}

	public FontStyle getLightStyle() {
		return new FontStyle(lightTypeface);
	}

	public FontStyle getDefaultStyle() {
		return new FontStyle(lightTypefaceAlt);
	}
}
