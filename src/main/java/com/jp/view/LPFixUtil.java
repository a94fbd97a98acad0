/*
 * Reads screen measurements from a Context: the full display height and width, how far that height
 * exceeds a given app height, and whether the screen's size class is large. On API 19 and above,
 * height and width call Display.getRealMetrics through reflection, which gives the full physical
 * display size, including system bar areas. If reflection throws, or on older versions, both fall
 * back to the resource DisplayMetrics, which can report a smaller area.
 */
package com.jp.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class LPFixUtil {

    /**
     * 屏幕实际高度减去给定高度，不小于0
     */
    public static int getBottomStatusHeight(Context context, int appHeight) {
        // Clamped at 0. With a screen of 1920, appHeight 1800 gives 120 and 2000 gives 0.
        int bottomHeight = getHeight(context) - appHeight;
        if (bottomHeight <= 0) bottomHeight = 0;
        return bottomHeight;
    }

    /**
     * 获取高
     */
    public static int getHeight(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            Class c = null;
            try {
                c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                // getRealMetrics fills dm in place; its return value is not used.
                method.invoke(display, dm);
                return dm.heightPixels;
            } catch (Exception e) {
                // The exception is only printed, and control falls through to the resource metrics
                // below.
                e.printStackTrace();
            }
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 是否为Pad
     */
    public static boolean isTablet(Context context) {
        // Masking keeps only the size bits; both LARGE and XLARGE pass because XLARGE has the
        // higher value.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取宽
     */
    public static int getWidth(Context context) {
        // Same lookup and fallback as getHeight, but it returns widthPixels.
        if (Build.VERSION.SDK_INT >= 19) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            Class c = null;
            try {
                c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, dm);
                return dm.widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
