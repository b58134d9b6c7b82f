package app.device;

import android.os.Build;

/**
 * 请求头用到的应用版本与设备品牌、型号
 */
public class SystemInfo {

    public static String getAppVersion() {
        return AppInfo.getVersionName();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
