package app.device;

/**
 * 设备身份模块的配置：渠道号、应用id、设备接口与上报接口的域名、签名密钥、应用标识
 */
public class AppConfig {
    public String qid;
    public String appId;
    public String appHost;
    public String activeHost;
    public String secretKey;
    public String app;
}
