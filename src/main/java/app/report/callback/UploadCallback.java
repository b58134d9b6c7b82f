package app.report.callback;

/**
 * 上报结果回调
 */
public interface UploadCallback {
    void onSuccess();

    void onFailure(int eCode);
}
