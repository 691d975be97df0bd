/*
 * Provides color-blending and background helpers for views. getGradientColor() interpolates each
 * RGB channel linearly between two colors in both directions. setBackgroundDrawable() picks the
 * background setter that the running API level supports.
 */
package com.lantevel.newworld.util;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class GradientUtil {

    /**
     * 此方法返回一个int数组，长度为2。第0项为从终止颜色向起始颜色按比例过渡的某一个颜色值。
     * 第一项为从起始颜色向终止颜色按比例过渡的某一个颜色值。
     * @param startColor 起始颜色。格式为0xff112233，透明度一般设置为0xff
     * @param endColor 终止颜色。格式同上
     * @param scale 比例。值为 0.0f--1.0f,代表过度到某一点,值越大，第一个返回值越接近startColor ,第二个返回值越接近endColor。
     * @return 长度为2的int数组
     */
    public static int[] getGradientColor(int startColor, int endColor, float scale) {

        int[] gradientColor = new int[2];

        int startColor_r = Color.red(startColor);
        int startColor_g = Color.green(startColor);
        int startColor_b = Color.blue(startColor);

        int endColor_r = Color.red(endColor);
        int endColor_g = Color.green(endColor);
        int endColor_b = Color.blue(endColor);

        // Take startColor 0xffff0000, endColor 0xff0000ff and scale 0.25. Red gives r =
        // (int)(255*0.25)+0 = 63 and r_ = (int)(-255*0.25)+255 = -63+255 = 192, and blue gives b =
        // 192 and b_ = 63, so the result is {(63,0,192), (192,0,63)}. The cast truncates toward
        // zero.
        int r = (int) ((startColor_r - endColor_r) * scale) + endColor_r;
        int r_ = (int) ((endColor_r - startColor_r) * scale) + startColor_r;

        int g = (int) ((startColor_g - endColor_g) * scale) + endColor_g;
        int g_ = (int) ((endColor_g - startColor_g) * scale) + startColor_g;

        int b = (int) ((startColor_b - endColor_b) * scale) + endColor_b;
        int b_ = (int) ((endColor_b - startColor_b) * scale) + startColor_b;

        // Both results are forced fully opaque, so the alpha of the inputs is ignored.
        gradientColor[0] = Color.argb(255, r, g, b);
        gradientColor[1] = Color.argb(255, r_, g_, b_);
        return gradientColor;
    }

    /**
     * 这个方法是为了兼容SDK16之前版本的 方法：
     * setBackground(Drawable)-->setBackgroundDrawable(Drawable),setBackgroundDrawable方法自API 16 后已经弃用。
     * 在有些手机上，调用setBackground会 报 方法未找到的错误。
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if(android.os.Build.VERSION.SDK_INT  < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }
}
