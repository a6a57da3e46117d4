// Stand-in for the portal's server (portal.example:8083, services.example:8083), which can't be had here.
// It listens on 127.0.0.1:8083 (stubs/hosts points both names there) and does the work the app asks of it:
// users, verification codes, slideshows and ads, kept in memory, slideshows and ads read from stubs/server/data.
// It stands in for SMS delivery too: each code it makes is logged to SMS instead of sent.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PortalServer {
    private static final Path DATA = Paths.get("stubs", "server");
    private static final SecureRandom RANDOM = new SecureRandom();
    /** phone -> password of each registered user */
    public static final Map<String, String> USERS = new ConcurrentHashMap<>();
    /** each SMS sent, as "phone code" */
    public static final List<String> SMS = new CopyOnWriteArrayList<>();
    /** deviceId -> the registerDevice body */
    public static final Map<String, JsonObject> DEVICES = new ConcurrentHashMap<>();
    private static final Map<String, String> REGISTER_CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> CHANGE_CODES = new ConcurrentHashMap<>();
    private static JsonArray ads;
    private static JsonObject slideshows;
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        ads = read("data/ads.json").getAsJsonArray();
        slideshows = read("data/slideshows.json").getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8083), 0);
        server.createContext("/user/", PortalServer::user);
        server.createContext("/image/getSlideshowById", PortalServer::slideshow);
        server.createContext("/images/", PortalServer::image);
        server.createContext("/getAdvertiseList", exchange -> {
            JsonObject reply = status(1, "成功");
            reply.add("data", ads);
            send(exchange, reply);
        });
        server.createContext("/addCountAdvertiseTimes", PortalServer::countAd);
        server.createContext("/registerDevice", PortalServer::registerDevice);
        server.start();
        System.out.println("portal stand-in on http://127.0.0.1:8083");
    }

    private static void user(HttpExchange exchange) throws IOException {
        JsonObject body = body(exchange);
        String phone = text(body, "userTel");
        String password = text(body, "userPassword");
        String code = text(body, "code");
        switch (exchange.getRequestURI().getPath()) {
            case "/user/sendRegisterCode":
                send(exchange, sms(phone, REGISTER_CODES));
                break;
            case "/user/sendChangePasswordCode":
                send(exchange, USERS.containsKey(phone) ? sms(phone, CHANGE_CODES) : status(0, "该手机号未注册"));
                break;
            case "/user/userRegister":
                if (USERS.containsKey(phone)) {
                    send(exchange, status(0, "该手机号已注册"));
                } else if (!code.equals(REGISTER_CODES.get(phone))) {
                    send(exchange, status(0, "验证码错误"));
                } else {
                    REGISTER_CODES.remove(phone);
                    USERS.put(phone, password);
                    send(exchange, status(1, "注册成功"));
                }
                break;
            case "/user/userLogin":
                send(exchange, password.equals(USERS.get(phone)) ? status(1, "登录成功") : status(0, "手机号或密码错误"));
                break;
            case "/user/userUpdatePassword":
                if (!code.equals(CHANGE_CODES.get(phone))) {
                    send(exchange, status(0, "验证码错误"));
                } else {
                    CHANGE_CODES.remove(phone);
                    USERS.put(phone, password);
                    send(exchange, status(1, "修改成功"));
                }
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
        }
    }

    private static JsonObject sms(String phone, Map<String, String> codes) {
        if (phone.isEmpty()) {
            return status(0, "请输入手机号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        SMS.add(phone + " " + code);
        System.out.println("SMS to " + phone + ": " + code);
        return status(1, "验证码已发送");
    }

    private static void slideshow(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String ssId = query == null ? "" : query.replaceFirst("^ssId=", "");
        JsonElement images = slideshows.get(ssId);
        if (images == null) {
            send(exchange, status(0, "轮播图不存在"));
            return;
        }
        JsonObject slideshow = new JsonObject();
        slideshow.addProperty("ssId", ssId);
        slideshow.add("images", images);
        JsonObject data = new JsonObject();
        data.add("slideshow", slideshow);
        JsonObject reply = status(1, "成功");
        reply.add("data", data);
        send(exchange, reply);
    }

    private static void image(HttpExchange exchange) throws IOException {
        Path file = DATA.resolve("images").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized void countAd(HttpExchange exchange) throws IOException {
        String adId = text(body(exchange), "adId");
        for (JsonElement element : ads) {
            JsonObject ad = element.getAsJsonObject();
            if (ad.get("adId").getAsString().equals(adId)) {
                int count = ad.has("adCount") ? ad.get("adCount").getAsInt() + 1 : 1;
                ad.addProperty("adCount", count);
                send(exchange, status(1, "计数成功"));
                return;
            }
        }
        send(exchange, status(0, "广告不存在"));
    }

    private static void registerDevice(HttpExchange exchange) throws IOException {
        JsonObject device = body(exchange);
        String deviceId = text(device, "deviceId");
        if (deviceId.isEmpty()) {
            send(exchange, status(0, "缺少deviceId"));
            return;
        }
        DEVICES.put(deviceId, device);
        send(exchange, status(1, "注册成功"));
    }

    private static JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8));
    }

    private static JsonObject body(HttpExchange exchange) {
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) ? body.get(name).getAsString() : "";
    }

    private static JsonObject status(int status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static void send(HttpExchange exchange, JsonObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
