/*
 * Produces OkHttp client builders with full body logging, Stetho network inspection, a 10 MB disk
 * cache in the app cache directory and fixed timeouts. Each getOkHttpClient call returns a new
 * builder, so a caller can add more settings before building.
 */
package org.gallarix.yzt.network;

import android.app.Application;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClient {

    public static final String TAG = HttpClient.class.getSimpleName();

    private Application application;

    public HttpClient(Application application){
        this.application = application;
    }

    public OkHttpClient.Builder getOkHttpClient(){

        // addInterceptor logs each call once. addNetworkInterceptor places Stetho at the network
        // level, where it sees the actual traffic. BODY level logs full headers and bodies.
        return new OkHttpClient.Builder().
                addInterceptor(getHttpLogginInterceptor(HttpLoggingInterceptor.Level.BODY)).
                addNetworkInterceptor(new StethoInterceptor()).
                cache(provideCache(application)).
                connectTimeout(6000,TimeUnit.MILLISECONDS).
                readTimeout(10000,TimeUnit.MILLISECONDS).
                writeTimeout(10000,TimeUnit.MILLISECONDS);
    }

    private HttpLoggingInterceptor getHttpLogginInterceptor(HttpLoggingInterceptor.Level level){
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(level);
        return interceptor;
    }

    /**
     * Returns null when the cache can't be created; OkHttpClient.Builder.cache accepts null, and
     * the client then runs without a cache.
     */
    private Cache provideCache(Application application) {
        Cache cache = null;
        try {
            cache = new Cache(new File(application.getCacheDir(), "http-cache"),
                    10 * 1024 * 1024); // 10 MB
        } catch (Exception e) {
            Logger.e(TAG, "Could not create cache", e);
        }
        return cache;
    }
}
