package app.device;

import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * 应用版本与系统信息
 */
public class AppInfo {

    private static PackageInfo packageInfo() {
        try {
            return DeviceStore.context.getPackageManager().getPackageInfo(DeviceStore.context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }
}
