package com.elrenia.vastusastraingujarati.webapi;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The registration server's calls.
 */
public interface ApiInterface {

    /**
     * A null field is left out of the form.
     */
    @FormUrlEncoded
    @POST("save_device_info")
    Call<ResponseBody> saveDeviceInfo(@Field("device_id") String deviceId,
                                      @Field("device_type") String deviceType,
                                      @Field("token") String token,
                                      @Field("app_id") String appId);
}
