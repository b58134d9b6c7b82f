package app.report.storage;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvono.frame.network.NetworkApi;

import java.io.IOException;
import java.util.ArrayList;

import app.device.DeviceIdentity;
import app.report.EventReporter;
import app.report.callback.UploadCallback;
import app.report.db.LogDatabase;
import app.report.util.ReportLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * table_log 的读写与日志上报（上报地址为设备身份配置的上报域名下的 report/log）
 */
public class LogRepository {
    private static final String TABLE = "table_log";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 有网络且已配置上报域名时才上报
     */
    public static boolean canUpload(Context context, Application application) {
        if (context == null || DeviceIdentity.config == null || DeviceIdentity.config.activeHost == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 插入一条待上报日志，返回待上报的条数
     */
    public static long insertLog(int type, String data, String md5) {
        synchronized (LogRepository.class) {
            LogDatabase db = LogDatabase.getInstance(EventReporter.context);
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("msg", data);
            values.put("md5", md5);
            values.put("state", 0);
            db.insert(TABLE, values);
            Cursor cursor = db.rawQuery("select count(*) from " + TABLE + " where state = 0", null);
            long count = 0;
            if (cursor.moveToFirst()) {
                count = cursor.getLong(0);
            }
            cursor.close();
            return count;
        }
    }

    /**
     * 标记为上报中，rule 形如 ('md5a','md5b')
     */
    public static void markSending(String rule) {
        ContentValues values = new ContentValues();
        values.put("state", 1);
        LogDatabase.getInstance(EventReporter.context).update(TABLE, values, "md5 in " + rule, null);
    }

    /**
     * 删除已上报成功的日志
     */
    public static void deleteLogs(ArrayList<String> md5s) {
        if (md5s == null || md5s.isEmpty()) {
            return;
        }
        synchronized (LogRepository.class) {
            LogDatabase.getInstance(EventReporter.context).delete(TABLE, "md5 in (" + toSqlInList(md5s) + ")", null);
        }
    }

    public static String toSqlInList(ArrayList<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) sb.append(',');
            sb.append('\'').append(value == null ? "" : value.replace("'", "''")).append('\'');
        }
        return sb.toString();
    }

    /**
     * 上报一段日志数据（json）
     */
    public static void upload(String data, final UploadCallback callback) {
        Request request;
        try {
            request = new Request.Builder()
                    .url(DeviceIdentity.config.activeHost + "report/log")
                    .post(RequestBody.create(JSON, data))
                    .build();
        } catch (Throwable e) {
            ReportLog.logError(e);
            callback.onFailure(-1);
            return;
        }
        NetworkApi.Companion.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(-1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                response.close();
                if (code == 200) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(code);
                }
            }
        });
    }
}
