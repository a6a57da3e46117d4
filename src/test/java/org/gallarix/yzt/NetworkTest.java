package org.gallarix.yzt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.gallarix.yzt.api.ApiServer;
import org.gallarix.yzt.api.NetAPI;
import org.gallarix.yzt.network.ApiHandler;
import org.gallarix.yzt.network.HttpClient;
import org.gallarix.yzt.network.HttpUtil;
import org.gallarix.yzt.network.RetrofitUtils;
import org.gallarix.yzt.network.RxUtils;
import org.gallarix.yzt.wxapi.WXEntryActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Message> messages = new ArrayList<>();
    /**
     * Messages posted to this handler are delivered only when the test idles the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copies the message, because the looper recycles the original once handleMessage
            // returns.
            messages.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        Idle.startServer();
    }

    @Test
    public void weChatsMiniProgramReplyReachesOnResp() {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "from mini program";
        Bundle bundle = new Bundle();
        // Writes the response into a bundle and adds the token key the SDK's receiver expects. It
        // then sends the bundle to this app's own package.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));

        // Under Robolectric, the SDK's activity start is only recorded. WXEntryActivity is
        // therefore created from that recorded intent.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
        assertEquals("Ready to Rredirect to MiniProgram", ShadowLog.getLogsForTag("miniProgram").get(0).msg);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void httpGetAndPostDeliverTheBodyOrTheError() throws Exception {
        HttpUtil.httpGet(app, NetAPI.BASE_URL + "/image/getSlideshowById?ssId=9", handler, 7);
        assertEquals("{\"status\":0,\"msg\":\"轮播图不存在\"}", next(7));

        HttpUtil.httpPost(app, NetAPI.USER_LOGIN, "{\"userTel\":\"13900000009\",\"userPassword\":\"x\"}", handler, 8);
        assertEquals("{\"status\":0,\"msg\":\"手机号或密码错误\"}", next(8));

        HttpUtil.httpGet(app, "http://missing.example:8083/", handler, 9);
        // An unreachable host delivers what -1; its payload is not checked.
        next(-1);

        HttpUtil.httpGet(app, NetAPI.BASE_URL + "/image/getSlideshowById?ssId=9", handler, 12);
        HttpUtil.httpGet(app, NetAPI.BASE_URL + "/image/getSlideshowById?ssId=2", handler, 13);
        // The two requests may finish in either order, so both are awaited and sorted by what
        // before next pops them.
        Idle.until(() -> messages.size() == 2);
        messages.sort(Comparator.comparingInt(message -> message.what));
        assertEquals("{\"status\":0,\"msg\":\"轮播图不存在\"}", next(12));
        assertTrue(next(13).contains("\"slideshow\""));

        HttpUtil.closeThread();
        // Port 0 picks a free port, and nothing ever reads from or answers on it, so the request
        // waits until the client times out and toasts "请求超时". The socket is closed when the block
        // ends.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            HttpUtil.httpGet(app, "http://portal.example:" + silent.getLocalPort() + "/", handler, 14);
            Idle.until(() -> "请求超时".equals(ShadowToast.getTextOfLatestToast()));
        }

        // With no active network, httpGet answers at once with what -88 and "无网络" instead of
        // making a request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        HttpUtil.httpGet(app, NetAPI.BASE_URL + "/image/getSlideshowById?ssId=2", handler, 10);
        assertEquals("无网络", next(-88));
    }

    @Test
    public void closeThreadDropsTheDeliveredMessage() throws Exception {
        HttpUtil.httpGet(app, NetAPI.BASE_URL + "/image/getSlideshowById?ssId=2", handler, 11);
        long end = System.currentTimeMillis() + 15000;
        // Polls on real time without idling the looper, so message 11 is queued on the handler but
        // not yet delivered.
        while (!handler.hasMessages(11) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(handler.hasMessages(11));
        // closeThread must remove the queued message, so idling afterwards delivers nothing.
        HttpUtil.closeThread();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.isEmpty());
    }

    @Test
    public void httpDownloadFileWritesTheFileWithProgress() throws Exception {
        File dir = Files.createTempDirectory("download").toFile();
        List<Object> events = new ArrayList<>();
        HttpUtil.OnDownloadListener listener = new HttpUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                events.add(file);
            }

            @Override
            public void onDownloading(int progress) {
                events.add(progress);
            }

            @Override
            public void onDownloadFailed(Exception msg) {
                events.add(msg);
            }
        };
        HttpUtil.httpDownloadFile(app, NetAPI.BASE_URL + "/images/hot2.png", dir.getPath(), "hot.png", handler, listener);
        // Waits until the last event is the File. The event just before it must be the final
        // progress of 100.
        Idle.until(() -> events.size() > 0 && events.get(events.size() - 1) instanceof File);
        assertEquals(100, events.get(events.size() - 2));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/images/hot2.png")),
                Files.readAllBytes(new File(dir, "hot.png").toPath()));

        events.clear();
        // An unreachable host must give exactly one failure event and no success.
        HttpUtil.httpDownloadFile(app, "http://missing.example:8083/x.png", dir.getPath(), "x.png", handler, listener);
        Idle.until(() -> events.size() == 1);
        assertTrue(events.get(0) instanceof Exception);

        events.clear();
        // A missing image on the server must give one failure event and leave no file named
        // none.png behind.
        HttpUtil.httpDownloadFile(app, NetAPI.BASE_URL + "/images/none.png", dir.getPath(), "none.png", handler, listener);
        Idle.until(() -> events.size() == 1);
        assertTrue(events.get(0) instanceof Exception);
        assertFalse(new File(dir, "none.png").exists());
    }

    @Test
    public void apiClientReachesTheAdAndDeviceCalls() throws Exception {
        ApiServer api = new ApiHandler(new HttpClient(app), new RetrofitUtils()).createService(ApiServer.class);
        assertEquals(1, status(api.addCountAdTimes(json("{\"adId\":2}"))));
        assertEquals(1, status(api.addCountAdTimes(json("{\"adId\":2}"))));
        // Ad 99 is not in the list, so counting it fails with status 0.
        assertEquals(0, status(api.addCountAdTimes(json("{\"adId\":99}"))));
        JsonObject ads = JsonParser.parseString(api.getAdListApi(json("{}")).blockingFirst().string()).getAsJsonObject();
        // The list's second entry is expected to be ad 2. Two counts leave its adCount at 2,
        // assuming nothing else counted it earlier in the same run.
        assertEquals(2, ads.getAsJsonArray("data").get(1).getAsJsonObject().get("adCount").getAsInt());

        assertEquals(1, status(api.registerDevice(json("{\"deviceId\":\"d1\",\"deviceType\":\"android\"}"))));
        assertEquals("android", PortalServer.DEVICES.get("d1").get("deviceType").getAsString());
        // A body without deviceId is refused with status 0.
        assertEquals(0, status(api.registerDevice(json("{}"))));
    }

    @Test
    public void inBackgroundPassesOnly200() throws Exception {
        // A 200 response passes through as a value. The 404 must become an error whose message is
        // the error body's text, "not found", and emit no value.
        TestObserver<Response<String>> ok = RxUtils.inBackground(Observable.just(Response.success("ok"))).test();
        TestObserver<Response<String>> missing = RxUtils.inBackground(Observable.just(
                Response.<String>error(404, ResponseBody.create(null, "not found")))).test();
        Idle.until(() -> ok.valueCount() == 1 && missing.errorCount() == 1);
        assertEquals("ok", ok.values().get(0).body());
        missing.assertError(e -> e.getMessage().equals("not found"));
        assertFalse(missing.valueCount() > 0);
    }

    /**
     * Waits for at least one message, removes the oldest, checks its what code and returns its
     * payload. A payload that is not a String throws ClassCastException.
     */
    private String next(int what) throws InterruptedException {
        Idle.until(() -> !messages.isEmpty());
        Message message = messages.remove(0);
        assertEquals(what, message.what);
        return (String) message.obj;
    }

    private static RequestBody json(String body) {
        return RequestBody.create(MediaType.parse("application/json"), body);
    }

    /**
     * Blocks for the first emission and reads the integer "status" field from the JSON body.
     */
    private static int status(Observable<ResponseBody> reply) throws Exception {
        return JsonParser.parseString(reply.blockingFirst().string()).getAsJsonObject().get("status").getAsInt();
    }
}
