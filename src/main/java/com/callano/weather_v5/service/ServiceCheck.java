/*
 * Checks whether a service whose fully qualified class name equals serName appears among at most
 * 100 running services reported by ActivityManager, and returns false if it is not found.
 */
package com.callano.weather_v5.service;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceCheck {
    public static boolean isServiceRunning(Context context, String serName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info :
                activityManager.getRunningServices(100)) {
            if (serName.equals(info.service.getClassName()))
                return true;
        }
        return false;
    }
}
