// Stand-in for the SDK's server (not rebuilt): one small HTTP server on 127.0.0.1 that does the work
// of each endpoint the SDK calls, from the plain JSON in stubs/server/data. "{base}" in a data file
// stands for this server's own URL.
package sdkserver;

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

    private SdkServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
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
        tickEndpoints();
        http.start();
    }

    /**
     * The embedded tick SDK: the parameters of an ad group (api_7004), the ads of a slot for an app
     * the groups name (api_7005), event records (api_7006), and the ads' media files.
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
        http.createContext("/tick/media/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(DATA, "tick/" + new File(exchange.getRequestURI().getPath()).getName());
                byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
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
     * server's APIs, under an older md5 so that the SDK fetches the current one.
     */
    public void seed(Context context, String appInfo) throws Exception {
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
                    JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
