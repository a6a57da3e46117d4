/*
 * Gives a new Retrofit builder on each call, set to NetAPI.BASE_URL with RxJava 2 call adapters
 * but no converter factory.
 */
package org.gallarix.yzt.network;

import org.gallarix.yzt.api.NetAPI;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitUtils {

    public Retrofit.Builder getRetrofitBuilder() {
        return new Retrofit.Builder()
                .baseUrl(NetAPI.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }
}
