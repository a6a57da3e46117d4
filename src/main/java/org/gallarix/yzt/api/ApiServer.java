/*
 * Retrofit service with three JSON POST endpoints: advert list, advert counting and device
 * registration. Each takes a prebuilt request body and emits the raw response body as an RxJava
 * Observable. The paths are relative, so they resolve against the base address of whatever
 * Retrofit builder creates the service.
 */
package org.gallarix.yzt.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiServer {
    /**
     * 広告列表
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("getAdvertiseList")
    Observable<ResponseBody> getAdListApi(@Body RequestBody body);

    /**
     * 广告计数
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("addCountAdvertiseTimes")
    Observable<ResponseBody> addCountAdTimes(@Body RequestBody body);
    /**
     * 注册设备
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("registerDevice")
    Observable<ResponseBody> registerDevice(@Body RequestBody body);

}
