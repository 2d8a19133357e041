// Stand-in for the SDK's server (not rebuilt): one small HTTP server on 127.0.0.1 that does the work
// of each endpoint the SDK calls, from the plain JSON in stubs/server/data. "{base}" in a data file
// stands for this server's own URL.
package sdkserver;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.ap.android.trunk.sdk.core.utils.PrefsUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

public final class SdkServer {
    private static final File DATA = new File("stubs/server/data");

    private final HttpServer http;
    private final String base;
    private final Map<String, JSONObject> configs = new ConcurrentHashMap<>();
    private final List<Object[]> requests = new ArrayList<>();
    /** Tokens handed out, newest last. */
    public final List<String> tokens = new ArrayList<>();
    /** Pub orders by the server's order id: trade_no (the caller's order id), paid, verified. */
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();

    private SdkServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // the ad SDK stand-ins' images (adstandin.AdStandIn) are served from the media folder too
        System.setProperty("adstandin.media", base + "media/");
        for (String name : DATA.list()) {
            if (name.endsWith("Config.json")) {
                configs.put(name.substring(0, name.length() - 5), new JSONObject(read(name)));
            }
        }
        encodeCoreConfig(configs.get("CoreConfig"));
        handle("/gate/cfg", new Endpoint() {
            public String answer(JSONObject body) throws Exception {
                JSONObject config = configs.get(body.optString("config_type"));
                if (config == null) {
                    return null;
                }
                String md5 = md5(config.toString());
                if (md5.equals(body.optString("config_md5"))) {
                    return new JSONObject().put("code", 0).put("msg", "up to date").toString();
                }
                return new JSONObject().put("config", config).put("config_md5", md5).toString();
            }
        });
        handle("/gate/auth", new Endpoint() {
            public String answer(JSONObject body) throws Exception {
                String token = UUID.randomUUID().toString();
                synchronized (tokens) {
                    tokens.add(token);
                }
                return new JSONObject().put("token", token).toString();
            }
        });
        handle("/track/report", new Endpoint() {
            public String answer(JSONObject body) throws Exception {
                return new JSONObject().put("code", 0).put("received", body.getJSONArray("tracks").length()).toString();
            }
        });
        handle("/static/clear.js", new Endpoint() {
            public String answer(JSONObject body) throws Exception {
                return read("clear.js");
            }
        });
        handlePub();
        handleAd();
        serveFiles();
        tickEndpoints();
        http.start();
    }

    // Files to download (the download engine's): GET /files/<name>, with a "Range: bytes=N-" for
    // the rest from byte N (206). Each request is recorded as {"range": header or ""}.
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    private void serveFiles() {
        http.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String range = exchange.getRequestHeaders().getFirst("Range");
                synchronized (requests) {
                    requests.add(new Object[]{path, new JSONObject(java.util.Collections.singletonMap("range", range == null ? "" : range))});
                }
                send(exchange, files.get(path.substring("/files/".length())));
            }
        });
    }

    /** A file, or the bytes a "Range: bytes=N-" or "bytes=N-M" header names (206); 404 for none. */
    private static void send(HttpExchange exchange, byte[] file) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        String[] bounds = range != null && range.startsWith("bytes=") ? range.substring(6).split("-", 2) : new String[]{"0", ""};
        int from = Integer.parseInt(bounds[0]);
        if (file == null || from > file.length) {
            exchange.sendResponseHeaders(file == null ? 404 : 416, -1);
        } else {
            int to = bounds[1].isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(bounds[1]), file.length - 1);
            if (range != null) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, to + 1 - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file, from, to + 1 - from);
            }
        }
        exchange.close();
    }

    /** The own ad API: ad requests from the inventory, event reports, tracking hits, media, landing page. */
    private void handleAd() throws Exception {
        final JSONObject adInventory = new JSONObject(read("ad_inventory.json"));
        handle("/ad/request", new Endpoint() {
            public String answer(JSONObject body) throws Exception {
                String placement = body.optString("slot");
                JSONArray ads = adInventory.optJSONArray(placement);
                JSONArray answer = new JSONArray();
                if (ads != null && ads.length() > 0) {
                    answer.put(apiAd(ads.getJSONObject(0), placement));
                }
                int plat = ads != null && ads.length() > 0 ? ads.getJSONObject(0).optInt("plat") : 0;
                return new JSONObject().put("code", answer.length() > 0 ? 200 : 204).put("plat", plat).put("ads", answer).toString();
            }
        });
        // A two-step download ad's landing page (plat 1): the APK's url and a new click id.
        handle("/ad/download", new Endpoint() {
            public String answer(JSONObject body) throws Exception {
                JSONArray ads = adInventory.optJSONArray(body.optString("placement"));
                if (ads == null || !ads.getJSONObject(0).has("apk")) {
                    return new JSONObject().put("code", 404).toString();
                }
                JSONObject data = new JSONObject().put("downloadUrl", ads.getJSONObject(0).getString("apk"))
                        .put("clickId", UUID.randomUUID().toString());
                return new JSONObject().put("code", 0).put("data", data).toString();
            }
        });
        // Conversion reports of download ads (action 5 download start, 7 download complete, 6 install).
        handle("/ad/conversion", new Endpoint() {
            public String answer(JSONObject body) throws Exception {
                return "";
            }
        });
        handle("/ad/event", new Endpoint() {
            public String answer(JSONObject body) throws Exception {
                return new JSONObject().put("code", 0).toString();
            }
        });
        handle("/ad/track", new Endpoint() {
            public String answer(JSONObject body) throws Exception {
                return "";
            }
        });
        handle("/landing.html", new Endpoint() {
            public String answer(JSONObject body) throws Exception {
                return read("landing.html");
            }
        });
        handle("/endcard.html", new Endpoint() {
            public String answer(JSONObject body) throws Exception {
                return read("endcard.html");
            }
        });
        http.createContext("/media/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(DATA, exchange.getRequestURI().getPath().substring(1));
                boolean found = file.isFile() && file.getParentFile().getName().equals("media");
                send(exchange, found ? Files.readAllBytes(file.toPath()) : null);
            }
        });
    }

    /**
     * An inventory ad as the SDK's own ad API answers it: its texts and media in base64 JSON, and a
     * tracking URL of this server for each event the SDK reports (fill 120, show 18, click 8,
     * download start 38, download complete 58, install 68, close 9). A video ad also carries its
     * video (url, duration in seconds), the video events under 28 (show 0, skip -1, pause -2,
     * resume -3, complete 100) and, when the inventory names one, its end card page.
     */
    private JSONObject apiAd(JSONObject ad, String placement) throws Exception {
        JSONObject content = new JSONObject().put("title", ad.getString("title"))
                .put("description", ad.getString("description"))
                .put("icon", new JSONObject().put("url", ad.getString("icon")))
                .put("screenshots", new JSONObject().put("url", ad.getString("image")));
        JSONObject tracking = new JSONObject();
        String[][] events = {{"120", "fill"}, {"18", "show"}, {"8", "click"}, {"38", "download_start"},
                {"58", "download_complete"}, {"68", "install"}, {"9", "close"}};
        for (String[] event : events) {
            String url = base + "ad/track?placement=" + placement + "&event=" + event[1];
            tracking.put(event[0], new JSONObject().put("urls", new JSONArray().put(url)));
        }
        if (ad.has("video")) {
            content.put("video", new JSONObject().put("url", ad.getString("video")).put("duration", ad.getInt("duration")));
            JSONObject videoTracking = new JSONObject();
            String[][] videoEvents = {{"0", "video_show"}, {"-1", "video_skip"}, {"-2", "video_pause"},
                    {"-3", "video_resume"}, {"100", "video_complete"}};
            for (String[] event : videoEvents) {
                videoTracking.put(event[0], new JSONArray().put(base + "ad/track?placement=" + placement + "&event=" + event[1]));
            }
            tracking.put("28", videoTracking);
        }
        JSONObject apiAd = new JSONObject().put("landingPage", ad.getString("landingPage")).put("isApp", ad.optBoolean("isApp"))
                .put("pubContent", encode(content.toString())).put("eventTracking", tracking)
                .putOpt("adType", ad.has("video") ? "video" : null).putOpt("endCard", ad.opt("endCard"));
        for (String optional : new String[]{"deepLink", "conversionLink"}) {
            if (ad.has(optional)) {
                apiAd.put(optional, ad.getString(optional));
            }
        }
        return apiAd;
    }

    /**
     * The embedded tick SDK: the parameters of an ad group (api_7004), the ads of a slot for an app
     * the groups name (api_7005), and event records (api_7006); the ads' media are in media/.
     */
    private void tickEndpoints() throws Exception {
        final JSONObject tick = new JSONObject(read("tick_ads.json"));
        handle("/tick/params", new Endpoint() {
            public String answer(JSONObject body) throws Exception {
                JSONObject group = tick.getJSONObject("groups").optJSONObject(body.optString("ad_group"));
                return group == null ? null : group.toString();
            }
        });
        handle("/tick/ads", new Endpoint() {
            public String answer(JSONObject body) throws Exception {
                boolean known = false;
                for (Iterator<String> it = tick.getJSONObject("groups").keys(); it.hasNext(); ) {
                    known |= tick.getJSONObject("groups").getJSONObject(it.next()).getString("app_id").equals(body.optString("app_id"));
                }
                if (!known) {
                    return null;
                }
                JSONArray slot = tick.getJSONObject("slots").optJSONArray(body.optString("code_id"));
                JSONArray templates = new JSONArray();
                for (int i = 0; slot != null && i < slot.length(); i++) {
                    templates.put(new JSONObject(slot.getJSONObject(i).toString()).put("slot_code", body.getString("code_id")));
                }
                return new JSONObject().put("templates", templates).toString();
            }
        });
        handle("/tick/report", new Endpoint() {
            public String answer(JSONObject body) throws Exception {
                return new JSONObject().put("code", 0).toString();
            }
        });
    }

    public static SdkServer start() throws Exception {
        return new SdkServer(0);
    }

    /** On a given port, e.g. again on the port of a stopped server. */
    public static SdkServer start(int port) throws Exception {
        return new SdkServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public String base() {
        return base;
    }

    public JSONObject config(String type) {
        return configs.get(type);
    }

    public void setConfig(String type, JSONObject config) {
        configs.put(type, config);
    }

    /** The JSON bodies received on a path, oldest first. */
    public List<JSONObject> bodies(String path) {
        List<JSONObject> result = new ArrayList<>();
        synchronized (requests) {
            for (Object[] request : requests) {
                if (request[0].equals(path)) {
                    result.add((JSONObject) request[1]);
                }
            }
        }
        return result;
    }

    /**
     * What a build of the game ships with: the cached CoreConfig of this app, which names this
     * server's APIs, under an older md5 so that the SDK fetches the current one. Installed, it holds
     * its manifest's INTERNET permission, as Android grants it at install.
     */
    public void seed(Context context, String appInfo) throws Exception {
        Shadows.shadowOf((Application) context.getApplicationContext()).grantPermissions(Manifest.permission.INTERNET);
        String[] ids = appInfo.split("-");
        JSONObject stored = new JSONObject().put("config", configs.get("CoreConfig")).put("config_md5", "seed");
        PrefsUtils.putString(context, ids[0] + "-" + ids[1] + "-CoreConfig", stored.toString());
    }

    /** Runs the app's main looper until the condition holds; false when it did not within the time. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Hosts and routes of CoreConfig travel base64 encoded. */
    private static void encodeCoreConfig(JSONObject core) throws Exception {
        JSONObject hosts = core.getJSONObject("core_hosts");
        for (Iterator<String> it = hosts.keys(); it.hasNext(); ) {
            JSONArray urls = hosts.getJSONArray(it.next());
            for (int i = 0; i < urls.length(); i++) {
                urls.put(i, encode(urls.getString(i)));
            }
        }
        JSONObject apis = core.getJSONObject("core_apis");
        for (Iterator<String> it = apis.keys(); it.hasNext(); ) {
            JSONObject api = apis.getJSONObject(it.next());
            api.put("route", encode(api.getString("route")));
        }
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8).replace("{base}", base);
    }

    private interface Endpoint {
        /** The answer to a request, or null for "not found". */
        String answer(JSONObject body) throws Exception;
    }

    private void handle(final String path, final Endpoint endpoint) {
        http.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String answer = null;
                try {
                    String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                    JSONObject body = text.isEmpty() ? query(exchange.getRequestURI().getRawQuery()) : new JSONObject(text);
                    synchronized (requests) {
                        requests.add(new Object[]{path, body});
                    }
                    answer = endpoint.answer(body);
                } catch (Exception e) {
                    System.out.println("SDK server stand-in: " + path + ": " + e);
                }
                byte[] bytes = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
    }

    /** Billing stand-in: the only way an order gets paid. Marks the orders of the caller's order id. */
    public boolean markPaid(String tradeNo) throws Exception {
        boolean found = false;
        for (JSONObject order : orders.values()) {
            if (order.getString("trade_no").equals(tradeNo)) {
                order.put("paid", true);
                found = true;
            }
        }
        return found;
    }

    /** Pub: orders (preorder, completion poll, verify, the pay page) and redeem codes. */
    private void handlePub() throws Exception {
        final JSONObject redeemCodes = new JSONObject(read("redeem_codes.json"));
        handle("/pay/preorder", new Endpoint() {
            public String answer(JSONObject body) throws Exception {
                String cashier = body.getString("cashier");
                if (!hasIap(cashier, body.getString("iap_id"))) {
                    return new JSONObject().put("code", 404).put("msg", "no such iap").toString();
                }
                String orderId = UUID.randomUUID().toString();
                orders.put(orderId, new JSONObject().put("trade_no", body.getString("trade_no")).put("paid", false).put("verified", false));
                String payInfo = new JSONObject().put("url", base + "pay/page?order_id=" + orderId).toString();
                return new JSONObject().put("code", 200).put("order_id", orderId).put(cashier, payInfo).toString();
            }
        });
        handle("/pay/complete", new Endpoint() {
            public String answer(JSONObject body) throws Exception {
                JSONObject order = orders.get(body.optString("order_id"));
                return new JSONObject().put("code", order != null && order.getBoolean("paid") ? 200 : 402).toString();
            }
        });
        handle("/pay/verify", new Endpoint() {
            public String answer(JSONObject body) throws Exception {
                for (JSONObject order : orders.values()) {
                    if (order.getString("trade_no").equals(body.optString("trade_no"))) {
                        int status = !order.getBoolean("paid") ? 0 : order.getBoolean("verified") ? 2 : 1;
                        order.put("verified", order.getBoolean("paid"));
                        return new JSONObject().put("code", 200).put("status", status).toString();
                    }
                }
                return new JSONObject().put("code", 404).put("msg", "no such order").toString();
            }
        });
        handle("/pay/redeem", new Endpoint() {
            public String answer(JSONObject body) throws Exception {
                Object data = redeemCodes.remove(body.optString("redeem_code"));
                return data == null ? new JSONObject().put("code", 404).put("msg", "unknown code").toString()
                        : new JSONObject().put("code", 200).put("data", data).toString();
            }
        });
        handle("/pay/page", new Endpoint() {
            public String answer(JSONObject body) {
                return "<html><body>Pay page of the billing stand-in: the order stays unpaid.</body></html>";
            }
        });
    }

    private boolean hasIap(String provider, String iapId) throws Exception {
        JSONArray cashiers = configs.get("PubConfig").getJSONObject("payment_config").getJSONArray("payment_cashier");
        for (int i = 0; i < cashiers.length(); i++) {
            if (cashiers.getJSONObject(i).getString("provider").equals(provider)) {
                JSONArray iaps = cashiers.getJSONObject(i).getJSONArray("provider_iap");
                for (int j = 0; j < iaps.length(); j++) {
                    if (iaps.getJSONObject(j).getString("iap_id").equals(iapId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** A GET request's query parameters, as the body of one. */
    private static JSONObject query(String query) throws Exception {
        JSONObject params = new JSONObject();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
