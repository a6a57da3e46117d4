/*
 * Wraps a Retrofit response stream so the request runs on the IO scheduler and the results are
 * handled on the main thread. Only HTTP 200 responses pass through; any other status becomes an
 * error carrying the error body text, or a generic message when there is no error body.
 */
package org.gallarix.yzt.network;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import retrofit2.Response;

public class RxUtils {
    private static final String TAG = RxUtils.class.getSimpleName();
    public static <T> Observable<Response<T>> inBackground(Observable<Response<T>> responseObservable){
        return responseObservable.
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).flatMap(response -> {
                    // Only exactly 200 passes, so other success codes such as 201 or 204 also
                    // become errors.
                    if(response.code() == 200){
                        return Observable.just(response);
                    }
                    try {
                        if (response.errorBody() != null) {
                            Logger.e(TAG, response.errorBody());
                            // flatMap comes after observeOn, so this check and this error-body
                            // read run on the main thread; string() consumes the body, so it can
                            // be read only once.
                            return Observable.error(new Exception(response.errorBody().string()));
                        }
                        Logger.e(TAG, "Something wrong in network response");
                        return Observable.error(new Exception("Something wrong in network response"));
                    } catch (IOException e){
                        e.printStackTrace();
                        return Observable.error(e);
                    }
                });
    }
}
