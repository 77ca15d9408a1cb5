package com.jallaren.mobilebattery.materialdesign.util;

import android.graphics.Color;

/**
 * 颜色处理功能类：针对具有透明度的颜色进行处理：混合、计算、插值。<br>
 * 若不理解透明度的含义，请 Google 《Alpha transparency》，这里不做详细讲述。
 */
public class ColorUtils {

    // -- modifying color

    /**
     * 获取透明度通道不同的颜色
     *
     * @param color 原始颜色（带透明度的颜色）
     * @param alpha 0~1 (当 alpha 为 1 时，改变后的颜色等同于原始颜色，即透明度不变)
     *              当值小于 1 时，返回 改变透明度后的新颜色。
     * @return 经过处理后的颜色值（透明度乘以了 alpha）
     */
    public static int multiplyAlpha(int color, float alpha) {
        // Alpha is scaled and rounded, then shifted into the top byte; the mask keeps RGB
        // unchanged. Example: 0xff * 0.5 = 127.5, which rounds to 128 (0x80). An alpha of 0..1
        // keeps the result within 8 bits.
        return Math.round(Color.alpha(color) * alpha) << 24 | (0x00ffffff & color);
    }

    // -- interpolating

    /**
     * 颜色混合（计算两个颜色的过度色）：颜色要考虑透明度。
     * 混合规则：start（原始颜色），end（目标颜色），fraction（百分比，[0,1]）表示最终返回的颜色。<br>
     * 例如：<br>
     * 当 fraction 为 0 时，返回的颜色（红色）为 start 颜色：即 #ffff0000。<br>
     * blend(0xffff0000, 0xff0000ff, 0) = 0xffff0000
     * <br>
     * <br>
     * 当 fraction 为 1 时，返回的颜色（蓝色）为 end 颜色：即 #ff0000ff。<br>
     * blend(0xffff0000, 0xff0000ff, 1) = 0xff0000ff
     * <br>
     * <br>
     * 当 fraction 介于 0~1 之间时，返回的颜色则是 start（原始：红色）、end（趋势：蓝色） 兼具属性的第三种颜色：<br>
     * blend(0xffff0000, 0xff0000ff, 0.2f) = 0xffcc0033<br>
     * blend(0xffff0000, 0xff0000ff, 0.5f) = 0xff800080<br>
     * blend(0xffff0000, 0xff0000ff, 0.8f) = 0xff3300cc<br>
     * <br>
     * <br>
     * 可以说，blend(a, b, fraction) 可求得“从颜色 a 到颜色 b 的过度色”。
     *
     * @param start    原始颜色值（带透明度）
     * @param end      目标颜色值（带透明度）
     * @param fraction [0,1] 表示从原始颜色值变化到目标颜色值的百分比（可以看成是 混合时进度）
     *                 当进度为 0 时，返回的颜色就是原始颜色。
     *                 当进度为 1 时，返回的颜色就是目标颜色。
     * @return 经过混合后的颜色
     */
    public static int blend(int start, int end, float fraction) {
        // If the colors are the same, return either one
        // 如果颜色相同，返回其中一个即可
        if (start == end)
            return start;

        // If the fraction is at 0 or 1 return the start/end color
        // 当百分比（即混合进度）为开始或结束时，直接返回开始颜色值或结束颜色值。
        if (fraction == 0)
            return start;
        else if (fraction == 1)
            return end;

        // Each channel, alpha included, is interpolated on its own. Example at 0.5, red to blue:
        // red 255→0 gives 128 (0x80) and blue 0→255 gives 128, so the result is 0xff800080.
        return Color.argb(interpolate(Color.alpha(start), Color.alpha(end), fraction),
                interpolate(Color.red(start), Color.red(end), fraction),
                interpolate(Color.green(start), Color.green(end), fraction),
                interpolate(Color.blue(start), Color.blue(end), fraction));
    }

    /**
     * 插值(interpolate)计算。
     *
     * @param start    被插值的通道值（该值一般是颜色的某个通道值，比如红绿蓝 或 透明度）
     * @param end      被插值的目标通道值
     * @param fraction [0,1] 表示 从 start 变化到 end 的百分比
     * @return 返回插值结果
     */
    private static int interpolate(int start, int end, float fraction) {
        // The result is rounded, not truncated. Example: 255 + (0 - 255) * 0.2 = 204 = 0xcc.
        return Math.round(start + (end - start) * fraction);
    }

}
