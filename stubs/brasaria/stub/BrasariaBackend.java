// Stand-in of the Brasaria backend (init, user centre, billing, statistics, GSC) for tests and the example start; not the real server.
package brasaria.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend the SDK talks to, on 127.0.0.1 at the port of initUrl in src/main/assets/brasaria.cfg.
 * Init, statistics, GSC and the plain pages live here; the user centre is {@link UserCentre},
 * billing is {@link Billing}.
 */
public final class BrasariaBackend {
    static final String SDK_KEY = "Br4s4r1a";
    private static final String CFG = "src/main/assets/brasaria.cfg";
    private static final int DEFAULT_PORT = 18080;
    private static final Map<String, String[]> PAGES = Map.of(
            "/sdk/index.do", new String[] {"User centre", "Brasaria user centre."},
            "/sdk/forgetPwd.do", new String[] {"Forgot password", "Enter your account to get your password back."},
            "/sdk/toProtocol.do", new String[] {"User agreement", "Brasaria user agreement."},
            "/gsc/ranklist.html", new String[] {"Rank list", "Rank list of the current campaign."},
            "/gsc/activity.html", new String[] {"Campaign", "About the current rank-list campaign."},
            "/gsc/notice.html", new String[] {"Notice", "Latest notice."},
            "/download/game.apk", new String[] {"Game update", "The newest version of the game."});
    private static BrasariaBackend instance;

    // server-side settings a test may change
    public volatile int loginAndRegistType = 0;
    public volatile String bindingMode = "0";
    public volatile int heartbeatSeconds = 60;
    public volatile String chargeType = "0";
    public volatile String latestVersion = "1.0";
    public volatile boolean forceUpdate = false;
    public volatile boolean campaign = true;
    public volatile int statisticsPeriod = 300;

    final UserCentre users = new UserCentre(this);
    final Billing billing = new Billing(this);

    private final int port;
    private final List<JSONObject> logs = new ArrayList<>();
    private final Map<String, Long> gscScores = new HashMap<>();
    private final Set<String> gscRequestKeys = new HashSet<>();
    private long noticeTime = System.currentTimeMillis();

    private HttpServer server;
    private ExecutorService pool;

    private BrasariaBackend(int port) { this.port = port; }

    /** Starts the backend once per JVM (again after {@link #stop()}); returns the running instance. */
    public static synchronized BrasariaBackend start() {
        if (instance == null) instance = new BrasariaBackend(readPort());
        if (instance.server == null) instance.open();
        return instance;
    }

    /** Stops the server so that the backend is unreachable; accounts, orders and logs are kept. */
    public static synchronized void stop() {
        if (instance != null) instance.close();
    }

    public String url() { return "http://127.0.0.1:" + port; }

    /** A new notice: its latestTime becomes now (always later than the previous one). */
    public synchronized void publishNotice() {
        noticeTime = Math.max(System.currentTimeMillis(), noticeTime + 1);
    }

    /** The only way an order becomes paid (an unknown order id throws IllegalArgumentException). */
    public void markPaid(String orderId) { billing.markPaid(orderId); }
    public String lastOrderId() { return billing.lastOrderId(); }
    /** Last SMS verification code "sent" to that mobile, or null. */
    public String lastCode(String mobile) { return users.lastCode(mobile); }
    public int heartbeats() { return users.heartbeats(); }
    /** Every log entry {"id","key","val"} received by the statistics service, in order, with its packet's "specAttr". */
    public synchronized List<JSONObject> statisticsLogs() { return Collections.unmodifiableList(new ArrayList<>(logs)); }
    /** The options of every accepted 0007 order sync (once per sdkOrderId). */
    public List<JSONObject> syncedOrders() { return billing.syncedOrders(); }

    // ---------------------------------------------------------------- server

    private static int readPort() {
        Path cfg = Paths.get(CFG);
        try {
            for (String line : Files.readAllLines(cfg, StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.startsWith("initUrl=")) {
                    int p = new URI(line.substring("initUrl=".length()).trim()).getPort();
                    return p > 0 ? p : 80;
                }
            }
        } catch (Exception e) {
            // no readable cfg (not started from the project root): use the default port
        }
        return DEFAULT_PORT;
    }

    private void open() {
        try {
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "brasaria-stub");
                t.setDaemon(true);
                return t;
            });
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
            server.createContext("/", this::handle);
            server.setExecutor(pool);
            server.start();
        } catch (IOException e) {
            close();
            throw new IllegalStateException("cannot start the Brasaria stand-in on port " + port, e);
        }
        System.out.println("Brasaria stand-in backend listening on " + url());
    }

    private void close() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
        server = null;
        pool = null;
    }

    // ---------------------------------------------------------------- routing

    /** One HTTP reply. */
    static final class Reply {
        final int code;
        final String type, body, location;

        Reply(int code, String type, String body, String location) {
            this.code = code; this.type = type; this.body = body; this.location = location;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = route(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(), body);
        } catch (RuntimeException e) {
            reply = text(500, "stand-in error: " + e);
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type + "; charset=utf-8");
        ex.getResponseHeaders().set("Connection", "close");
        if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
        ex.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(String path, String query, String body) {
        switch (path == null ? "" : path) {
            case "/init/sdkInit.do":
                return sessionPost(body, this::init, UserCentre.fail("1006", "cannot read the request"));
            case "/uMember/userLoginMgr.do":
                return sessionPost(body, users::handle, UserCentre.fail("1006", "cannot read the request"));
            case "/uMember/heartbeat.do":
                return sessionPost(body, users::heartbeat, UserCentre.fail("1006", "cannot read the request"));
            case "/gameClient/main.do":
                return sessionPost(body, billing::handle, Billing.fail(Billing.BAD_PARAMS, "cannot read the request"));
            case "/gsc/main.do":
                return gsc(body);
            case "/statistics/log.do":
                return statistics(body);
            case "/gwpay/pay.do":
                return billing.payPage(param(query, "orderId"));
            case "/palmBilling/officialSmsPay/callback.do":
                return page(200, "Payment done", "Order " + esc(param(query, "orderId")) + " is paid.");
            default:
                String[] p = PAGES.get(path);
                return p != null ? page(200, p[0], p[1]) : page(404, "Not found", esc(path) + " is not here.");
        }
    }

    /** init, user centre, billing: dk carries the session key, jsonStr and the reply are DES under it. */
    private Reply sessionPost(String body, Function<JSONObject, JSONObject> service, JSONObject unreadable) {
        Map<String, String> form = form(body);
        String key = undes(form.get("dk"), SDK_KEY);
        if (key == null || key.getBytes(StandardCharsets.UTF_8).length != 8) {
            return text(400, "cannot read dk");
        }
        JSONObject request = parse(undes(form.get("jsonStr"), key));
        JSONObject reply = request == null ? unreadable : service.apply(request);
        return text(200, des(reply.toString(), key));
    }

    // ---------------------------------------------------------------- init (0015)

    private JSONObject init(JSONObject req) {
        if (!"0015".equals(req.optString("interfaceId"))) {
            return UserCentre.fail("1006", "unknown interface " + req.optString("interfaceId"));
        }
        if (req.optString("serviceId").isEmpty()) {
            return UserCentre.fail("1006", "serviceId missing");
        }
        String base = url();
        return obj("status", "0", "reset", "1000", "desc", "init ok",
                "initBilling", obj("url", base),
                "initStatistics", obj("url", base + "/statistics/log.do"),
                "initUser", obj("url", base,
                        "initHeartbeat", String.valueOf(heartbeatSeconds),
                        "heartbeatUrl", base + "/uMember/heartbeat.do",
                        "emailSwitch", "1",
                        "mobileSwitch", "1"),
                "initLoginAndRegistType", obj("type", String.valueOf(loginAndRegistType)));
    }

    // ---------------------------------------------------------------- statistics

    private Reply statistics(String body) {
        JSONObject req = parse(body);
        if (req == null) {
            return text(400, "{\"error\":\"the statistics body is not JSON\"}");
        }
        JSONArray entries = req.optJSONArray("logs");
        synchronized (this) {
            for (int i = 0; entries != null && i < entries.length(); i++) {
                JSONObject e = entries.optJSONObject(i);
                if (e != null) {
                    logs.add(obj("id", e.opt("id") == null ? "" : e.opt("id"),
                            "key", e.opt("key") == null ? "" : e.opt("key"),
                            "val", e.opt("val") == null ? "" : e.opt("val"),
                            "specAttr", req.optString("specAttr")));
                }
            }
        }
        JSONObject reply = obj("pagesize", 20, "period", String.valueOf(statisticsPeriod), "type", "0",
                "url", url() + "/statistics/log.do", "version", "1.0",
                "validLogs", new JSONArray(), "logConfigs", new JSONArray());
        return new Reply(200, "application/json", reply.toString(), null);
    }

    // ---------------------------------------------------------------- GSC (rank list, score, notice)

    private Reply gsc(String body) {
        JSONObject req = parse(undes(form(body).get("jsonStr"), SDK_KEY));
        JSONObject reply;
        if (req == null) {
            reply = UserCentre.fail("1006", "cannot read the request");
        } else {
            switch (req.optString("interfaceId")) {
                case "1000":
                    reply = campaign
                            ? obj("status", "0", "reset", "1000", "desc", "campaign running", "actFlag", "1",
                                    "activityInfo", obj("actId", "act2015", "actName", "Brasaria spring rank list",
                                            "url1", url() + "/gsc/ranklist.html", "url2", url() + "/gsc/activity.html"))
                            : obj("status", "0", "reset", "1000", "desc", "no campaign", "actFlag", "0");
                    break;
                case "1003":
                    reply = score(req);
                    break;
                case "1001":
                    synchronized (this) {
                        reply = obj("status", "0", "reset", "1000", "desc", "ok", "notice",
                                obj("noticeUrl", url() + "/gsc/notice.html", "latestTime", String.valueOf(noticeTime)));
                    }
                    break;
                default:
                    reply = UserCentre.fail("1006", "unknown interface " + req.optString("interfaceId"));
            }
        }
        return text(200, des(reply.toString(), SDK_KEY));
    }

    private JSONObject score(JSONObject req) {
        String[] signed = {"reqkey", "serviceId", "channelId", "localeId", "platformId", "deviceMac",
                "deviceUniqueId", "score", "type", "tokenId"};
        String[] values = new String[signed.length];
        for (int i = 0; i < signed.length; i++) values[i] = req.optString(signed[i]);
        if (!md5(values).equals(req.optString("reqsign"))) {
            return obj("status", "1", "desc", "sign error");
        }
        long points;
        try {
            points = Long.parseLong(req.optString("score"));
        } catch (NumberFormatException e) {
            return obj("status", "1", "desc", "score is not a number");
        }
        String type = req.optString("type");
        if (!"0".equals(type) && !"1".equals(type)) {
            return obj("status", "1", "desc", "type must be 0 (set) or 1 (add)");
        }
        String user = users.userIdByToken(req.optString("tokenId"));
        String holder = user != null ? user : "device:" + req.optString("deviceMac");
        synchronized (this) {
            if (!gscRequestKeys.add(req.optString("reqkey"))) {
                return obj("status", "1", "desc", "request already handled");
            }
            long total = "0".equals(type) ? points : gscScores.getOrDefault(holder, 0L) + points;
            gscScores.put(holder, total);
            return obj("status", "0", "reset", "1000", "desc", "ok", "score", String.valueOf(total));
        }
    }

    // ---------------------------------------------------------------- helpers

    static Reply text(int code, String body) { return new Reply(code, "text/plain", body, null); }

    static Reply page(int code, String title, String html) {
        return new Reply(code, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + html + "</p></body></html>", null);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Form body "a=x&b=y", not URL-encoded: split on '&' and the first '='. */
    static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String part : (body == null ? "" : body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) map.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        return map;
    }

    static String param(String rawQuery, String name) {
        String v = form(rawQuery).get(name);
        try {
            return v == null ? null : URLDecoder.decode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    static JSONObject parse(String json) {
        if (json == null) return null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** {@code obj("a", 1, "b", "x")}: a JSONObject from key/value pairs (null values become ""). */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** DES/CBC/PKCS5Padding, key and IV = the key's UTF-8 bytes, text = URL-safe Base64 without padding. */
    static String des(String text, String key) {
        try {
            return Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("DES failed", e);
        }
    }

    /** The plain text, or null when the text is not DES under that key. */
    static String undes(String text, String key) {
        if (text == null || key == null) return null;
        try {
            String b64 = text.trim().replace('+', '-').replace('/', '_').replace("=", "");
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getUrlDecoder().decode(b64)),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)), new IvParameterSpec(k));
        return c;
    }

    /** Lowercase hex MD5 of the arguments in order followed by the SDK key. */
    static String md5(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String p : parts) text.append(p == null ? "" : p);
        text.append(SDK_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
