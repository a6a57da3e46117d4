/*
 * Static helpers that send plain OkHttp requests and report results through Android Handler
 * messages. httpGet and httpPost check connectivity, then pass a BaseRunnable to ThreadPoolManger;
 * the runnable builds the request and enqueues it. On HTTP 200 the body goes to the caller's
 * handler under the caller's code; timeouts and other status codes go to the private main-thread
 * handler, which logs them and shows a toast on timeouts. httpDownloadFile streams a response to a
 * file and reports through listener callbacks. The static context, handler and runnable fields
 * hold only the latest call, and closeThread clears them.
 */
package org.gallarix.yzt.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {

    /**
     * Request kinds that BaseRunnable.run switches on to build a GET, a JSON POST or a multipart
     * file upload.
     */
    private static final int HTTP_GET = 1;
    private static final int HTTP_POST = 2;
    private static final int UPLOAD = 3;

    /**
     * Each httpGet or httpPost overwrites this, so closeThread can only pull the most recent
     * request from the pool.
     */
    private static Runnable runnable;
    /**
     * Context of the latest httpGet or httpPost; the main-thread handler needs it for the timeout
     * toast, and closeThread sets it to null.
     */
    private static Context mcontext;
    /**
     * closeThread clears this handler's pending messages.
     */
    private static Handler mHandler;//子线程传递过来的handler

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception msg);
    }

    /**
     * Saves the file at path as destFileDir/destFileName, creating the directory if it is missing.
     * With no network it sends what -88 with obj "无网络" to mh and returns without calling the
     * listener. The listener callbacks run on OkHttp's background thread, so any UI work must be
     * posted to the main thread.
     */
    public static void httpDownloadFile(Context context, String path, final String destFileDir, final String destFileName, final Handler mh, final OnDownloadListener listener) {
        mHandler = mh;
        if (!isNetworkAvailable(context)) {
            Message message = mh.obtainMessage();
            message.what = -88;
            message.obj = "无网络";
            mh.sendMessage(message);
            return;
        }
        LogUtils.isType("请求路径————", path);
        Request request = new Request.Builder()
                .url(path)
                .build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // Checked before any file is opened, so an error status writes nothing and
                    // reaches onDownloadFailed as "code message".
                    if (!response.isSuccessful()) {
                        throw new IOException(response.code() + " " + response.message());
                    }
                    long total = response.body().contentLength();
                    File file = new File(destFileDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File file2 = new File(file, destFileName);
                    fos = new FileOutputStream(file2);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Whole percent of bytes read so far, reported after each chunk of up to
                        // 2048 bytes, so the same value can repeat; e.g. 524288 of 2097152 bytes
                        // gives 0.25 × 100 = 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        //下载中
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    //下载完成
                    listener.onDownloadSuccess(file2);
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }


    /**
     * Queues a GET on the pool. On success the body string reaches mh with what = i, so one
     * handler can tell its requests apart by i. With no network, what -88 is sent straight away
     * and nothing is queued.
     */
    public static void httpGet(Context context, String path, Handler mh, int i) {

        mHandler = mh;
        mcontext = context;
        if (!isNetworkAvailable(context)) {
            Message message = mh.obtainMessage();
            message.what = -88;
            message.obj = "无网络";
            mh.sendMessage(message);
            return;
        }
        LogUtils.isType("请求路径————", path);
        runnable = new BaseRunnable(i, mh, path, HTTP_GET);
        ThreadPoolManger.getInstance().addTask(runnable);
    }

    /**
     * Works like httpGet, but sends json as an application/json UTF-8 POST body and also logs it.
     */
    public static void httpPost(Context context, String url, String json, Handler mh, int i) {

        mHandler = mh;
        mcontext = context;
        if (!isNetworkAvailable(context)) {
            Message message = mh.obtainMessage();
            message.what = -88;
            message.obj = "无网络";
            mh.sendMessage(message);
            return;
        }
        LogUtils.isType("请求路径————", url);
        LogUtils.isType("请求数据————", json);
        runnable = new BaseRunnable(i, mh, json, url, HTTP_POST);
        ThreadPoolManger.getInstance().addTask(runnable);
    }


    /**
     * Posts body to url on a new default OkHttpClient, with no connectivity check, and passes the
     * result straight to callback on OkHttp's thread.
     */
    public static void postOkHttpResponse(String url, RequestBody body, Callback callback) {
        Request request = new Request.Builder().url(url).post(body).build();
        new OkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Returns true as soon as any network that ConnectivityManager reports is CONNECTED; a null
     * array counts as no network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = cm.getAllNetworkInfo();

        if (info != null) {
            for (NetworkInfo anInfo : info) {

                if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the context, removes the latest queued runnable from the pool and drops pending
     * messages on both the internal handler and the caller's handler. A request that has already
     * started keeps its own handler reference, so its reply can still arrive later.
     */
    public static void closeThread() {
        mcontext = null;
        if (runnable != null) {
            ThreadPoolManger.getInstance().removeTask(runnable);
            runnable = null;
        }
        handler.removeCallbacksAndMessages(null);
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds one request's parameters. The constructor used decides whether json or file is filled,
     * and type must match it: HTTP_POST needs json and UPLOAD needs file.
     */
    private static class BaseRunnable implements Runnable {
        private File file;
        private int type;
        private int i;
        private String json;
        private String url;
        private Handler mhanlder;

        BaseRunnable(int i, Handler mhanlder, String json, String url, int type) {
            this.json = json;
            this.type = type;
            this.i = i;
            this.url = url;
            this.mhanlder = mhanlder;
        }

        BaseRunnable(int i, Handler mhanlder, String url, int type) {
            this.type = type;
            this.i = i;
            this.url = url;
            this.mhanlder = mhanlder;
        }

        BaseRunnable(int i, Handler mhanlder, File uploadFile, String url, int type) {
            this.file = uploadFile;
            this.type = type;
            this.i = i;
            this.url = url;
            this.mhanlder = mhanlder;
        }

        @Override
        public void run() {
            Request request = null;
            // Each run creates a new default OkHttpClient, so the timeouts and cache set up in
            // HttpClient do not apply here.
            OkHttpClient client = new OkHttpClient();
            switch (type) {
                case HTTP_GET:
                    request = new Request.Builder()
                            .url(url)
                            .build();
                    break;
                case HTTP_POST:
                    final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    RequestBody body = RequestBody.create(JSON, json);
                    request = new Request.Builder().url(url)
                            .post(body)
                            .build();
                    break;
                case UPLOAD:
                    // Sends the file in form field "file" under the file's own name.
                    RequestBody fileBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("apk"), file))
                            .build();
                    request = new Request.Builder().url(url)
                            .post(fileBody)
                            .build();
                    break;
            }
            // enqueue hands the call to OkHttp's dispatcher, so the callbacks below run on neither
            // the pool thread nor the main thread; results reach the UI only through the handlers.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.isType("错误——————", e.getMessage());
                    //超时时间
                    String message = e.getMessage();
                    // A failure with a null message sends nothing, so neither handler hears about
                    // it.
                    if (message != null) {
                        // Timeouts are matched by the exact message text and go to the internal
                        // handler as what 999, which shows a toast. Any other failure goes to the
                        // caller's handler with what -1 and the message text.
                        if (message.equals("connect timed out") || message.equals("timeout")) {
                            Message msg = handler.obtainMessage();
                            msg.what = 999;
                            msg.obj = message;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = mhanlder.obtainMessage();
                            msg.what = -1;
                            msg.obj = message;
                            mhanlder.sendMessage(msg);
                        }
                    }

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtils.isType("", response.code() + "");
                    // Only status 200 reaches the caller. Any other code, e.g. 500, goes to the
                    // internal handler with what set to the code and obj set to the code plus the
                    // body, such as "500" followed by the body text, so it is only logged.
                    switch (response.code()) {
                        case 200:
                            String msg = response.body().string();
                            // A 200 reply whose whole body equals one of the timeout texts is
                            // handled like a network timeout.
                            if (msg.equals("connect timed out") || msg.equals("timeout")) {
                                Message message = handler.obtainMessage();
                                message.what = 999;
                                message.obj = msg + response.code();
                                handler.sendMessage(message);
                            } else {
                                Message message = mhanlder.obtainMessage();
                                message.what = i;
                                message.obj = msg;
                                mhanlder.sendMessage(message);
                            }
                            break;
                        case 401:
                            Message message = handler.obtainMessage();
                            message.what = 401;
                            message.obj = response.code() + response.body().string();
                            handler.sendMessage(message);
                            break;
                        default:
                            Message message1 = handler.obtainMessage();
                            message1.what = response.code();
                            message1.obj = response.code() + response.body().string();
                            handler.sendMessage(message1);
                            break;
                    }

                }
            });
        }
    }

    /**
     * Main-thread handler for internal messages. For 999 it logs and shows a toast if a context is
     * still set; 401 is ignored; every other code is logged. It is static, so it outlives any
     * single caller.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 999:
                    LogUtils.isType("请求超时——————", msg.obj.toString());
                    if (mcontext != null)
                        Toast.makeText(mcontext, "请求超时", Toast.LENGTH_SHORT).show();
                    break;
                case 401:
                    break;
                default:
                    LogUtils.isType("错误——————", msg.obj.toString());
                    break;
            }
        }
    };
}
