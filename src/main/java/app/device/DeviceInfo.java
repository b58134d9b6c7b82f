package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备标识与硬件信息（Android ID、MAC、IMEI、渠道号、服务端分配的 udi 等）
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class DeviceInfo {
    private static final String KEY_QID = "device_qid";
    private static final String KEY_UDI = "device_udi";

    private static Context context() {
        return DeviceStore.context;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) continue;
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getImei() {
        return getImeiForSlot(0);
    }

    public static String getImeiForSlot(int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slot) : tm.getDeviceId(slot);
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getDeviceId() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getChannelQid() {
        return DeviceStore.prefs().getString(KEY_QID, DeviceStore.defaultQid);
    }

    public static void setChannelQid(String qid) {
        DeviceStore.prefs().edit().putString(KEY_QID, qid).apply();
    }

    public static String getUniqueDeviceId() {
        return DeviceStore.prefs().getString(KEY_UDI, "");
    }

    public static void setUniqueDeviceId(String udi) {
        DeviceStore.prefs().edit().putString(KEY_UDI, udi).apply();
    }

    /**
     * 由 Android ID、硬件信息与 IMEI 算出的设备指纹（md5）
     */
    public static String getDeviceFingerprint() {
        String source = getAndroidId() + Build.FINGERPRINT + Build.HARDWARE + getImei();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppId() {
        return DeviceStore.appId;
    }

    public static int getScreenWidth() {
        return context().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getWifiSsid() {
        try {
            WifiManager wm = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            return info == null || info.getSSID() == null ? "" : info.getSSID();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getCpuModel() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Throwable ignored) {
        }
        return Build.HARDWARE;
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 不需要权限的伪唯一标识：由构建信息拼出
     */
    public static String generateDeviceUuid() {
        String devIdShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        return new UUID(devIdShort.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    public static String getCpuAbis() {
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    public static String getOperatorName() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 网络类型：0 无网络，1 WIFI，2 移动网络，3 其他
     */
    public static int getNetworkTypeCode() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) return 0;
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) return 2;
            return 3;
        } catch (Throwable e) {
            return 0;
        }
    }

    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static boolean hasTelephony() {
        return context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
