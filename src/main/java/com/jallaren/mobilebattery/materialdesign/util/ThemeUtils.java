package com.jallaren.mobilebattery.materialdesign.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;

import android.support.v7.appcompat.R;

/**
 * 主题工具类
 */
public class ThemeUtils {

    /*
     * 复用的 TypedValue，避免重复创建
     */
    private static TypedValue typedValue;

    /**
     * 设备无关尺寸转换成像素大小。
     *
     * @param context 上下文对象
     * @param value   设备无关尺寸（单位为 dp 或 dip）
     * @return 返回设备相关尺寸（单位为 px）的值（该值是小数点四舍五入后的结果）
     */
    public static int dipToPx(Context context, int value) {
        // px（Pixel）是指手机屏幕中的像素点，这里根据系统的 DisplayMetrics 进行换算
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        // Adding 0.5 before the int cast rounds to nearest, but only for non-negative results.
        // Example: 3dp at density 1.5 gives 4.5, which becomes 5.
        return (int) (px + 0.5f);
    }

    /**
     * Resolves a color attribute from the theme, using the alpha channel of the color as-is.
     * Returns {@code fallback} when the attribute cannot be resolved.
     */
    private static int resolveColor(Context context, int attr, int fallback) {
        // One shared instance is overwritten by every call, so its contents are valid only until
        // the next resolve.
        if (typedValue == null) typedValue = new TypedValue();
        try {
            Resources.Theme theme = context.getTheme();
            if (theme != null && theme.resolveAttribute(attr, typedValue, true)) {
                // Integer types, color literals included, carry the ARGB value directly in data.
                if (typedValue.type >= TypedValue.TYPE_FIRST_INT
                        && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                    return typedValue.data;
                } else if (typedValue.type == TypedValue.TYPE_STRING) {
                    return context.getResources().getColor(typedValue.resourceId);
                }
            }
        } catch (Exception ignored) {
        }
        // An unresolved attribute, any other value type or any exception all yield the fallback.
        return fallback;
    }

    public static int getAttrType(TypedArray a, int index) {
        // TypedArray.getType exists only from API 21. Earlier versions read the type from
        // peekValue, and a missing value counts as TYPE_NULL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return a.getType(index);
        } else {
            TypedValue value = a.peekValue(index);
            return value == null ? TypedValue.TYPE_NULL : value.type;
        }
    }

    public static int getHighlightColor(Context context, int fallback) {
        return resolveColor(context, R.attr.colorControlHighlight, fallback);
    }
}
