package app.report.storage;

/**
 * 待入库的一条日志
 */
public class LogRecord {
    public int type;
    public String data;
    public String md5;

    public LogRecord(int type, String data, String md5) {
        this.type = type;
        this.data = data;
        this.md5 = md5;
    }
}
