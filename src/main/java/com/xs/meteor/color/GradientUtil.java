/*
 * Blends two colors channel by channel into an opaque pair that swap places as percent runs from 0
 * to 1. At 0 the first slot holds secondColor and the second slot holds firstColor. At 1 each
 * color is back in its own slot.
 */
package com.xs.meteor.color;

import android.graphics.Color;

public class GradientUtil {

    /**
     * 渐变 两种颜色（percent 0.0f --- 1.0f）
     */
    public static int[] getGradientColor(int firstColor, int secondColor, float percent) {
        int[] colors = new int[2];
        int firstColorR = Color.red(firstColor);
        int secondColorR = Color.red(secondColor);

        // Example for red, with first 200, second 100 and percent 0.25: tempRedF is 25, so the new
        // first is 125; tempRedS is -25, so the new second is 175. The int cast truncates toward
        // zero.
        int tempRedF = (int) ((firstColorR - secondColorR) * (percent));
        int tempRedS = (int) ((secondColorR - firstColorR) * (percent));
        int newFirstColorR = secondColorR + tempRedF;
        secondColorR = firstColorR + tempRedS;
        firstColorR = newFirstColorR;

        int firstColorG = Color.green(firstColor);
        int secondColorG = Color.green(secondColor);

        int tempGreenF = (int) ((firstColorG - secondColorG) * (percent));
        int tempGreenS = (int) ((secondColorG - firstColorG) * (percent));
        int newFirstColorG = secondColorG + tempGreenF;
        secondColorG = firstColorG + tempGreenS;
        firstColorG = newFirstColorG;

        int firstColorB = Color.blue(firstColor);
        int secondColorB = Color.blue(secondColor);

        int tempBlueF = (int) ((firstColorB - secondColorB) * (percent));
        int tempBlueS = (int) ((secondColorB - firstColorB) * (percent));
        int newFirstColorB = secondColorB + tempBlueF;
        secondColorB = firstColorB + tempBlueS;
        firstColorB = newFirstColorB;

        // Alpha is forced to 255, so any transparency in the inputs is dropped.
        colors[0] = Color.argb(255, firstColorR, firstColorG, firstColorB);
        colors[1] = Color.argb(255, secondColorR, secondColorG, secondColorB);
        return colors;
    }
}
