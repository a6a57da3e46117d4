/*
 * Creates Retrofit service implementations by combining the Retrofit builder from RetrofitUtils
 * with an OkHttp client configured by HttpClient.
 */
package org.gallarix.yzt.network;

import retrofit2.Retrofit;

public class ApiHandler {
    private static final String TAG = ApiHandler.class.getSimpleName();

    private HttpClient httpClient;
    private RetrofitUtils retrofitUtils;

    public ApiHandler(HttpClient httpClient, RetrofitUtils retrofitUtils) {
        this.httpClient = httpClient;
        this.retrofitUtils = retrofitUtils;
    }

    public <S> S createService(Class<S> serviceClass) {
        Retrofit.Builder builder = retrofitUtils.getRetrofitBuilder();
        // Builds a new OkHttpClient on every call, so callers should keep and reuse the returned
        // service rather than create one per request.
        return builder.client(httpClient.getOkHttpClient().build()).build().create(serviceClass);
    }
}
