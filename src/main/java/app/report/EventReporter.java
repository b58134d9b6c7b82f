package app.report;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import app.report.callback.UploadCallback;
import app.report.db.LogDatabase;
import app.report.storage.LogRecord;
import app.report.storage.LogRepository;
import app.report.util.HandlerUtils;
import app.report.util.ReportLog;

import com.android.sdk.report.UserInfoProvider;
import com.cp.sdk.common.utils.JsonHelper;

import app.device.AppInfo;
import app.device.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import magic.oaid.OaidHelper;

public class EventReporter {

    private static final int MSG_SEND_ALL = 1;
    private static final int MSG_DEAL = 2;
    private static final int MSG_INSERT = 3;
    private static final int MSG_DELETE = 5;
    private static final int MSG_REBACK = 6;

    private static final int EVENT_JSON_TYPE = 1;
    private static final int ACTION_JSON_TYPE = 2;
    private static final int DSP_ACTION_JSON_TYPE = 3;

    public static Context context;
    public JsonHelper dataEncoder;
    public Handler handler;
    public static EventReporter instance;
    public static com.android.sdk.report.ReportConfig config = new com.android.sdk.report.ReportConfig();
    public static com.android.sdk.report.BlackListConfig blackListConfig;
    public static UserInfoProvider userInfo;
    public static boolean debugMode;
    public static long batchSize = 30L;

    public EventReporter() {
        handler = HandlerUtils.createHandler("zl", new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    if (msg == null) {
                        return false;
                    }
                    if (msg.what == MSG_SEND_ALL) {
                        ReportLog.log("action：MSG_SEND_ALL");
                        sendAllLogs(EventReporter.this);
                    } else if (msg.what == MSG_DEAL) {
                        ReportLog.log("action：MSG_DEAL");
                        resetSendingState(EventReporter.this);
                    } else if (msg.what == MSG_INSERT) {
                        ReportLog.log("action：MSG_INSERT");
                        if (msg.obj == null || !(msg.obj instanceof LogRecord)) {
                            return false;
                        }
                        LogRecord insertMsgData = (LogRecord) msg.obj;
                        sendBatchIfReady(EventReporter.this, insertMsgData);
                    } else if (msg.what == MSG_DELETE) {
                        ReportLog.log("action：MSG_DELETE");
                        if (msg.obj == null || !(msg.obj instanceof ArrayList)) {
                            return false;
                        }
                        LogRepository.deleteLogs((ArrayList<String>) msg.obj);
                    } else if (msg.what == MSG_REBACK) {
                        ReportLog.log("action：MSG_REBACK");
                        if (msg.obj == null || !(msg.obj instanceof ArrayList)) {
                            return false;
                        }
                        rollbackSendState(EventReporter.this, (ArrayList<String>) msg.obj);
                    }
                } catch (Throwable e) {
                    ReportLog.logError(e);
                }
                return false;
            }
        });
        dataEncoder = new JsonHelper();
        if (LogRepository.canUpload(context, (Application) context.getApplicationContext())) {
            handler.sendEmptyMessage(MSG_DEAL);
            handler.sendEmptyMessage(MSG_SEND_ALL);
        }
    }

    /**
     * 单例对象方法
     *
     * @return 对象实例
     */
    public static synchronized EventReporter init(Context ctx, com.android.sdk.report.ReportConfig config, UserInfoProvider userInfo) {
        boolean isDebug = false;
        // 存在 rlog.txt 时开启日志
        try {
            String dirPath = null;
            try {
                dirPath = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        && ctx.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q)
                        ? ctx.getExternalFilesDir(null) : Environment.getExternalStorageDirectory()).getAbsolutePath();
            } catch (Throwable ignored) {
            }
            File logSwitchFile = new File(dirPath + "/rlog.txt");
            if (logSwitchFile.exists()) {
                isDebug = true;
            }
        } catch (Throwable ignored) {
        }
        if (isDebug) {
            try {
                ReportLog.debugEnabled = true;
            } catch (Throwable ignored) {
            }
        }
        context = ctx;
        EventReporter.config = config;
        if (EventReporter.config != null) {
            debugMode = EventReporter.config.debug;
        }
        EventReporter.userInfo = userInfo;
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    public static void setBatchSize(int size) {
        if (size > 0) {
            batchSize = size;
        }
    }

    /**
     * 组装数据
     */
    public final String buildPayload(int type, ArrayList<HashMap<String, Object>> msg) {
        String ret = null;
        if (type == EVENT_JSON_TYPE) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("ap", config.appId);
            result.put("ai", "Android");
            result.put("udi", DeviceInfo.getUniqueDeviceId());
            result.put("udinew", DeviceInfo.getDeviceFingerprint());
            result.put("imei1", DeviceInfo.getImeiForSlot(0));
            result.put("imei2", DeviceInfo.getImeiForSlot(1));
            result.put("di", DeviceInfo.getDeviceId());
            result.put("aid", DeviceInfo.getAndroidId());
            result.put("oaid", OaidHelper.getOaid(context));
            result.put("vc", AppInfo.getVersionCode());
            result.put("vn", AppInfo.getVersionName());
            result.put("os", AppInfo.getOsVersion());
            result.put("md", AppInfo.getModel());
            result.put("ba", AppInfo.getBrand());
            result.put("sv", "1.0.6");
            result.put("w", DeviceInfo.getScreenWidth());
            result.put("h", DeviceInfo.getScreenHeight());
            result.put("ct", System.currentTimeMillis());
            result.put("apy", "app");
            result.put("et", msg);
            ret = dataEncoder.toJson(result);
        } else if (type == ACTION_JSON_TYPE) {
            if (msg.size() > 0) {
                HashMap<String, Object> result = msg.get(0);
                HashMap<String, Object> pairs = null;
                if (result != null) {
                    pairs = new HashMap<>();
                    pairs.put("ap", config.appId);
                    pairs.put("ai", "Android");
                    pairs.put("udi", DeviceInfo.getUniqueDeviceId());
                    pairs.put("udinew", DeviceInfo.getDeviceFingerprint());
                    pairs.put("imei1", DeviceInfo.getImeiForSlot(0));
                    pairs.put("imei2", DeviceInfo.getImeiForSlot(1));
                    pairs.put("di", DeviceInfo.getDeviceId());
                    pairs.put("aid", DeviceInfo.getAndroidId());
                    pairs.put("oaid", OaidHelper.getOaid(context));
                    pairs.put("vc", AppInfo.getVersionCode());
                    pairs.put("vn", AppInfo.getVersionName());
                    pairs.put("os", AppInfo.getOsVersion());
                    pairs.put("md", AppInfo.getModel());
                    pairs.put("ba", AppInfo.getBrand());
                    pairs.put("sv", "1.0.6");
                    pairs.put("w", DeviceInfo.getScreenWidth());
                    pairs.put("h", DeviceInfo.getScreenHeight());
                    pairs.put("ct", System.currentTimeMillis());
                    pairs.put("apy", "app_ad");
                    if (result.containsKey("ln")) {
                        pairs.put("ln", result.remove("ln"));
                    }
                    if (result.containsKey("la")) {
                        pairs.put("la", result.remove("la"));
                    }
                    pairs.put("kv", result);
                }
                ret = dataEncoder.toJson(pairs);
            }
        } else if (type == DSP_ACTION_JSON_TYPE) {
            if (msg.size() > 0) {
                HashMap<String, Object> result = msg.get(0);
                HashMap<String, Object> pairs = null;
                if (result != null) {
                    pairs = new HashMap<>();
                    pairs.put("ap", config.appId);
                    pairs.put("ai", "Android");
                    pairs.put("udi", DeviceInfo.getUniqueDeviceId());
                    pairs.put("udinew", DeviceInfo.getDeviceFingerprint());
                    pairs.put("imei1", DeviceInfo.getImeiForSlot(0));
                    pairs.put("imei2", DeviceInfo.getImeiForSlot(1));
                    pairs.put("di", DeviceInfo.getDeviceId());
                    pairs.put("aid", DeviceInfo.getAndroidId());
                    pairs.put("oaid", OaidHelper.getOaid(context));
                    pairs.put("vc", AppInfo.getVersionCode());
                    pairs.put("vn", AppInfo.getVersionName());
                    pairs.put("os", AppInfo.getOsVersion());
                    pairs.put("md", AppInfo.getModel());
                    pairs.put("ba", AppInfo.getBrand());
                    pairs.put("sv", "1.0.6");
                    pairs.put("w", DeviceInfo.getScreenWidth());
                    pairs.put("h", DeviceInfo.getScreenHeight());
                    pairs.put("ct", System.currentTimeMillis());
                    pairs.put("apy", "app_public_dsp");
                    pairs.put("kv", result);
                }
                ret = dataEncoder.toJson(pairs);
            }
        }
        return ret;
    }

    public void reportSubEvent(String eventName, String subEventName, List<String> params, boolean isInsert) {
        if (blackListConfig != null && blackListConfig.getSubEventBlackList() != null && blackListConfig.getSubEventBlackList().size() > 0) {
            if (blackListConfig.getSubEventBlackList().containsKey(eventName)) {
                ArrayList<String> eventsList = blackListConfig.getSubEventBlackList().get(eventName);
                if (eventsList != null && eventsList.size() > 0 && eventsList.contains(subEventName)) {
                    ReportLog.log("onEvent BlackList:" + subEventName);
                    return;
                }
            }
        }

        HashMap<String, Object> pairs = new HashMap<>();
        pairs.put("ett", System.currentTimeMillis());
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
            pairs.put("uid", userInfo.getUid());
        }
        pairs.put("qid", DeviceInfo.getChannelQid());
        pairs.put("nw", DeviceInfo.getNetworkTypeCode());
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getLoginSource())) {
            pairs.put("ls", userInfo.getLoginSource());
        }
        pairs.put("en", eventName);
        pairs.put("sub_en", subEventName);
        HashMap<String, String> kv = new HashMap<>();
        if (params != null && params.size() > 0) {
            for (int i = 0; i < params.size(); i++) {
                if (!TextUtils.isEmpty(params.get(i))) {
                    kv.put("p" + (i + 1), params.get(i));
                }
            }
        }
        pairs.put("kv", kv);
        String dataJson = dataEncoder.toJson(pairs);
        String encodedData = null;
        try {
            encodedData = Base64.encodeToString(dataJson.getBytes(), 0);
        } catch (Throwable t) {
        }
        String md5 = null;
        if (dataJson != null) {
            MessageDigest digest;
            byte[] digestData = null;
            try {
                byte[] data = dataJson.getBytes("utf-8");
                if (data != null) {
                    InputStream is = new ByteArrayInputStream(data, 0, data.length);
                    try {
                        byte[] buffer = new byte[1024];
                        digest = MessageDigest.getInstance("MD5");
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            digest.update(buffer, 0, len);
                        }
                        digestData = digest.digest();
                    } catch (Throwable error) {
                    }
                    is.close();
                }
            } catch (Throwable t) {
            }
            if (digestData != null) {
                StringBuffer md5sb = new StringBuffer();
                for (int i = 0; i < digestData.length; i++) {
                    md5sb.append(String.format("%02x", digestData[i]));
                }
                md5 = md5sb.toString();
            }
        }
        try {
            if (!isInsert) {
                ArrayList<HashMap<String, Object>> list = new ArrayList<>();
                list.add(pairs);
                String uploadMsg = buildPayload(EVENT_JSON_TYPE, list);
                if (!TextUtils.isEmpty(uploadMsg)) {
                    uploadData(uploadMsg);
                }
            } else {
                Message msg = new Message();
                msg.what = MSG_INSERT;
                msg.obj = new LogRecord(EVENT_JSON_TYPE, encodedData, md5);
                ReportLog.log("insertMsg：dataJson：" + dataJson + " md5：" + md5);
                handler.sendMessage(msg);
            }
        } catch (Throwable error) {
            ReportLog.logError(error);
        }
    }

    /**
     * @param map 埋点参数，key是属性名，value是对应的值
     */
    public void reportEvent(HashMap<String, Object> map) {
        if (map != null) {
            String act = (String) map.get("act");
            if (blackListConfig != null && blackListConfig.getEventBlackList() != null && blackListConfig.getEventBlackList().contains(act)) {
                ReportLog.log("onEvent BlackList:" + act);
                return;
            }
            HashMap<String, Object> pairs = new HashMap<>();
            pairs.put("ett", System.currentTimeMillis());
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
                pairs.put("uid", userInfo.getUid());
            }
            pairs.put("qid", DeviceInfo.getChannelQid());
            pairs.put("nw", DeviceInfo.getNetworkTypeCode());
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getLoginSource())) {
                pairs.put("ls", userInfo.getLoginSource());
            }
            pairs.putAll(map);

            ArrayList<HashMap<String, Object>> list = new ArrayList<>();
            list.add(pairs);

            String uploadMsg = buildPayload(ACTION_JSON_TYPE, list);
            if (!TextUtils.isEmpty(uploadMsg)) {
                uploadData(uploadMsg);
            }
        }
    }

    /**
     * 上报公共DSP数据
     */
    public void reportAction(HashMap<String, Object> map) {
        if (map != null) {
            String act = (String) map.get("act");
            HashMap<String, Object> pairs = new HashMap<>();
            pairs.put("ett", System.currentTimeMillis());
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
                pairs.put("uid", userInfo.getUid());
            }
            pairs.put("qid", DeviceInfo.getChannelQid());
            pairs.put("nw", DeviceInfo.getNetworkTypeCode());
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getLoginSource())) {
                pairs.put("ls", userInfo.getLoginSource());
            }
            pairs.putAll(map);

            ArrayList<HashMap<String, Object>> list = new ArrayList<>();
            list.add(pairs);

            String uploadMsg = buildPayload(DSP_ACTION_JSON_TYPE, list);
            if (!TextUtils.isEmpty(uploadMsg)) {
                uploadData(uploadMsg);
            }
        }
    }

    /**
     * 插入数据并判断是否超过了最大上限
     */
    public static void sendBatchIfReady(EventReporter reporter, LogRecord insertMsg) {
        HashMap<String, String> msgs = null;
        long size = 0L;
        try {
            size = LogRepository.insertLog(insertMsg.type, insertMsg.data, insertMsg.md5);
        } catch (Throwable error) {
            ReportLog.logError(error);
        }
        if (size >= batchSize && LogRepository.canUpload(context, (Application) context.getApplicationContext())) {
            long limit = batchSize;
            synchronized (LogRepository.class) {
                Cursor cursor = LogDatabase.getInstance(context).rawQuery(" select msg , md5 from table_log where state = 0 order by _id asc limit " + limit, null);
                if (cursor.getCount() >= limit) {
                    StringBuilder selectionArgs = new StringBuilder();
                    selectionArgs.append("(");
                    msgs = new HashMap<>();
                    while (cursor.moveToNext()) {
                        String md5 = cursor.getString(1);
                        byte[] data = cursor.getString(0).getBytes();
                        String msg = null;
                        try {
                            msg = new String(Base64.decode(data, Base64.DEFAULT));
                        } catch (Throwable error) {
                        }
                        msgs.put(md5, msg);
                        selectionArgs.append("'" + md5 + "',");
                    }
                    cursor.close();
                    String rule = selectionArgs.toString();
                    rule = rule.substring(0, rule.length() - 1);
                    rule = rule + ")";
                    ReportLog.log("getLogsMsg md5 rule:" + rule);
                    LogRepository.markSending(rule);
                } else {
                    cursor.close();
                }
            }
            if (msgs != null) {
                ArrayList<String> md5s = new ArrayList<>();
                ArrayList<HashMap<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, String> entry : msgs.entrySet()) {
                    ReportLog.log("query result : md5 = " + entry.getKey() + " and data = " + entry.getValue());
                    md5s.add(entry.getKey());
                    list.add(reporter.dataEncoder.toMap(entry.getValue()));
                }
                reporter.uploadBatchData(reporter.buildPayload(EVENT_JSON_TYPE, list), md5s);
            }
        }
    }

    /**
     * 全部上报数据
     */
    public static void sendAllLogs(EventReporter reporter) {
        HashMap<String, String> msgs = null;
        synchronized (LogRepository.class) {
            Cursor cursor = LogDatabase.getInstance(context).rawQuery(" select msg , md5 from table_log where state = 0", null);
            StringBuilder selectionArgs = new StringBuilder();
            selectionArgs.append("(");
            msgs = new HashMap<>();
            while (cursor != null && cursor.moveToNext()) {
                String md5 = cursor.getString(1);
                byte[] data = cursor.getString(0).getBytes();
                String msg = null;
                try {
                    msg = new String(Base64.decode(data, Base64.DEFAULT));
                } catch (Throwable error) {
                }
                msgs.put(md5, msg);
                selectionArgs.append("'" + md5 + "',");
            }
            cursor.close();
            String rule = selectionArgs.toString();
            rule = rule.substring(0, rule.length() - 1);
            rule = rule + ")";
            ReportLog.log("getAllLogsMsg msg md5 rule:" + rule);
            if (msgs.size() > 0) {
                LogRepository.markSending(rule);
            }
        }
        ReportLog.log("全部数据条数：" + msgs.size());
        int num = 0;
        ArrayList<String> md5s = new ArrayList<>();

        Set<Map.Entry<String, String>> entrySet = msgs.entrySet();
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : entrySet) {
            num++;
            ReportLog.log("query result : md5 = " + entry.getKey() + " and data = " + entry.getValue());
            md5s.add(entry.getKey());
            list.add(reporter.dataEncoder.toMap(entry.getValue()));
            if (num > 0 && num % batchSize == 0) {
                String msg = reporter.buildPayload(EVENT_JSON_TYPE, list);
                reporter.uploadBatchData(msg, md5s);
                md5s = new ArrayList<>();
                list = new ArrayList<>();
            }
        }
        if (list.size() > 0) {
            String msg = reporter.buildPayload(EVENT_JSON_TYPE, list);
            reporter.uploadBatchData(msg, md5s);
        }
    }

    /**
     * 重置状态
     */
    public static void resetSendingState(EventReporter reporter) {
        synchronized (LogRepository.class) {
            LogDatabase dbHelper = LogDatabase.getInstance(context);
            ContentValues values = new ContentValues();
            values.put("state", 0);
            String whereClause = "state=?";
            String[] whereArgs = new String[]{"1"};
            dbHelper.update("table_log", values, whereClause, whereArgs);
        }
    }


    /**
     * 将上报失败的数据恢复为未上报状态
     */
    public static void rollbackSendState(EventReporter reporter, ArrayList<String> md5s) {
        synchronized (LogRepository.class) {
            LogDatabase dbHelper = LogDatabase.getInstance(context);
            ContentValues values = new ContentValues();
            values.put("state", 0);
            String whereClause = "state=? and md5 in (" + LogRepository.toSqlInList(md5s) + ")";
            String[] whereArgs = new String[]{"1"};
            dbHelper.update("table_log", values, whereClause, whereArgs);
        }
    }

    /**
     * 上报单条数据
     */
    public final void uploadData(String data) {
        ReportLog.log("upLoadData：" + data);
        LogRepository.upload(data, new UploadCallback() {
            @Override
            public void onSuccess() {
                ReportLog.log("upLoadData sucess");
            }

            @Override
            public void onFailure(int eCode) {
                ReportLog.log("upLoadData fail:" + eCode);
            }
        });
    }

    /**
     * 批量上报数据
     */
    public final void uploadBatchData(String data, ArrayList<String> md5s) {
        ReportLog.log("upLoadBatchData：" + data);
        LogRepository.upload(data, new UploadCallback() {
            @Override
            public void onSuccess() {
                ReportLog.log("upLoadBatchData sucess");
                Message msg = new Message();
                msg.what = MSG_DELETE;
                msg.obj = md5s;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int eCode) {
                ReportLog.log("upLoadBatchData fail:" + eCode);
                Message msg = new Message();
                msg.what = MSG_REBACK;
                msg.obj = md5s;
                handler.sendMessage(msg);
            }
        });
    }
}
