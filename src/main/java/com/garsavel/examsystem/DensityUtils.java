/*
 * Forces an activity's display metrics to fixed density values. The first call records the
 * application's density and registers a configuration listener. Every call then writes density,
 * scaled density and dpi into the metrics obtained from the activity's resources.
 */
package com.garsavel.examsystem;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class DensityUtils {
    private static float appDensity;
    private static float appScaleDensity;
 
    /**
     * 屏幕适配
     * @param application
     * @param activity
     */
    public static void setDensity(final Application application, Activity activity) {
        // 获取当前app的屏幕显示信息
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        // A zero density marks the first call, so the listener is registered at most once per
        // process.
        if (appDensity == 0) {
            // 初始化的时候赋值
            appDensity = appDisplayMetrics.density;
            appScaleDensity = appDisplayMetrics.scaledDensity;
 
            // 添加字体变化的监听
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    // 字体改变后,将appScaleDensity重新赋值
                    if (newConfig != null && newConfig.fontScale > 0) {
                        appScaleDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }
                @Override
                public void onLowMemory() {
                }
            });
        }
        // Overwritten on every call, replacing any value the font-scale listener stored. Example
        // with an application density of 2.0: 1.34 / 2.0 * 1.16 gives about 0.777 as scaled
        // density, and densityDpi becomes 160 * 1.16 = 185.6, truncated to 185.
        appScaleDensity = 1.34f;
        float targetDensity = (appScaleDensity / appDensity) * 1.16f;
        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        // 屏幕密度
        activityDisplayMetrics.density = 1.16f;
        // 字体缩放
        activityDisplayMetrics.scaledDensity = targetDensity;
        // dpi
        activityDisplayMetrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * 1.16f);
    }
 
}
