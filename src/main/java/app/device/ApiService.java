package app.device;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 设备身份接口（设备id、渠道号、安装/激活/设备上报）与上报黑名单
 */
public interface ApiService {

    @POST("report/install")
    Call<String> reportInstall(@Query("app") String app, @Body JSONObject body);

    @POST("report/active")
    Call<String> reportActive(@Query("app") String app, @Body JSONObject body);

    @POST("report/device")
    Call<String> reportDevice(@Query("app") String app, @Body JSONObject body);

    @POST("device/channel")
    Call<String> getChannel(@Body JSONObject body);

    @POST("device/systemInfo")
    Call<String> reportSystemInfo(@Body JSONObject body);

    @POST("device/udi")
    Call<String> requestUdi(@Body JSONObject body);

    @GET("report/blackList")
    Call<String> getBlackList();
}
