/*
 * Lazily builds a single LogParams that reads the LOGLEVEL meta-data string, turning a missing key
 * into an empty string. The Context passed on the first getInstance call decides the value, and
 * later calls return the cached instance. getInstance is not synchronized, and a failed package
 * lookup leaves logLevel null.
 */
package cn.com.dallanor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

class LogParams {
    private static LogParams instance;

    public String logLevel;

    private LogParams(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            String ll = appInfo.metaData.getString("LOGLEVEL");
            ll = ll==null ? "" : ll;
            logLevel = ll;
        } catch (PackageManager.NameNotFoundException e) {
        } 
    }

    public static LogParams getInstance(Context context) {
        if (instance == null) {
            instance = new LogParams(context);
        }
        return instance;
    }

}
