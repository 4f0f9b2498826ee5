// Stand-in backend for the app's servers (and Taobao's/Weibo's pages) under test: it answers the
// paths of the backend contract on HTTP port 80 and HTTPS port 443, from stubs/server/data.json.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the stand-in once per JVM and routes every request by its path alone, whatever the host,
 * the scheme or the verb; parameters are the query string and the form body together.
 */
public final class StubServer {
    static final String IMG = "http://img.shop-backend.example/img/";
    static final String SHARE_BASE = "http://h5.shop-backend.example/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final String JSON = "application/json;charset=utf-8";
    private static final char[] BASE62 =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
    /**
     * State kept once per JVM, whichever class loader loaded this class: Robolectric loads the test
     * classes again in each of its sandboxes, while the ports are bound once.
     */
    @SuppressWarnings("unchecked")
    private static final Map<String, Object> STATE = (Map<String, Object>) System.getProperties()
            .computeIfAbsent("stub.backend.state", key -> new ConcurrentHashMap<String, Object>());
    @SuppressWarnings("unchecked")
    private static final List<String> SUGGESTIONS =
            (List<String>) STATE.computeIfAbsent("suggestions", key -> new CopyOnWriteArrayList<String>());
    /** Short code made by the Weibo shortener → the long URL it stands for. */
    @SuppressWarnings("unchecked")
    private static final Map<String, String> SHORT_URLS =
            (Map<String, String>) STATE.computeIfAbsent("shortUrls", key -> new ConcurrentHashMap<String, String>());
    /** Path → the parameters of each request on it, oldest first. */
    @SuppressWarnings("unchecked")
    private static final Map<String, List<Map<String, String>>> REQUESTS = (Map<String, List<Map<String, String>>>)
            STATE.computeIfAbsent("requests", key -> new ConcurrentHashMap<String, List<Map<String, String>>>());
    /** Path → "status body" that a test put in place of the path's own answer. */
    @SuppressWarnings("unchecked")
    private static final Map<String, String> OVERRIDES =
            (Map<String, String>) STATE.computeIfAbsent("overrides", key -> new ConcurrentHashMap<String, String>());
    /** Path → milliseconds that a test made its answers wait. */
    @SuppressWarnings("unchecked")
    private static final Map<String, Long> DELAYS =
            (Map<String, Long>) STATE.computeIfAbsent("delays", key -> new ConcurrentHashMap<String, Long>());
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    private static Catalog catalog;

    private StubServer() {
    }

    /**
     * Starts the servers on ports 80 and 443 of every local address; later calls do nothing.
     * Files are read relative to the working directory, the project root.
     */
    public static void start() {
        synchronized (STATE) {
            if (!STATE.containsKey("started")) {
                // A host lookup in a thread that is interrupted (Glide cancels an image load so)
                // fails; uncached, that failure does not fail the host's other lookups for 10 s.
                Security.setProperty("networkaddress.cache.negative.ttl", "0");
                startServers();
                STATE.put("started", Boolean.TRUE);
            }
        }
    }

    private static void startServers() {
        try {
            catalog = Catalog.load(Paths.get("stubs/server/data.json"));
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            // The JDK server rejects a request target holding raw quotes (the getItemDescx URL
            // has them), so port 80 is a relay that escapes the request line for it.
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", StubServer::handle);
            http.setExecutor(pool);
            http.start();
            ServerSocket front = new ServerSocket(80);
            int port = http.getAddress().getPort();
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket client = front.accept();
                        pool.execute(() -> relay(client, port));
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "stub-server-80");
            accept.setDaemon(true);
            accept.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", StubServer::handle);
            https.setExecutor(pool);
            https.start();
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Sets the integer text that /api/tkcms/version answers as {@code version} (default "1"). */
    public static void setVersion(String value) {
        STATE.put("version", value);
    }

    /**
     * For a test: the path answers that HTTP status with that JSON body instead of its own answer,
     * until {@link #clearOverrides()}.
     */
    public static void override(String path, int code, String body) {
        OVERRIDES.put(path, code + " " + body);
    }

    /** For a test: answers on the path wait that long, until {@link #clearOverrides()}. */
    public static void delay(String path, long millis) {
        DELAYS.put(path, millis);
    }

    public static void clearOverrides() {
        OVERRIDES.clear();
        DELAYS.clear();
    }

    /** For a test: the parameters of each request on that path so far, oldest first. */
    public static List<Map<String, String>> requests(String path) {
        return new ArrayList<>(REQUESTS.getOrDefault(path, List.of()));
    }

    /** The suggestions received so far, each as "userid:content", oldest first. */
    public static List<String> suggestions() {
        return new ArrayList<>(SUGGESTIONS);
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] pass = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("stubs/server/stub.p12"))) {
            store.load(in, pass);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        return ssl;
    }

    /**
     * Passes one connection to the JDK server with its request line escaped and "Connection:
     * close" put first among the headers; every answer closes too, so a connection holds one request.
     */
    private static void relay(Socket client, int port) {
        try (client; Socket back = new Socket(InetAddress.getLoopbackAddress(), port)) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0 && b != '\n') {
                if (b != '\r') {
                    line.write(escapeTarget(b));
                }
            }
            back.getOutputStream().write(line.toByteArray());
            back.getOutputStream().write("\r\nConnection: close\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(back.getOutputStream());
                    back.shutdownOutput();
                } catch (IOException ignored) {
                    // the answer has been sent and the sockets closed
                }
            });
            up.setDaemon(true);
            up.start();
            back.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** Bytes that java.net.URI accepts (and the spaces of the request line) pass; others are %XX. */
    private static byte[] escapeTarget(int b) {
        if (b == ' ' || b > 32 && b < 127 && (Character.isLetterOrDigit(b) || "-._~:/?#@!$&'()*+,;=%".indexOf(b) >= 0)) {
            return new byte[] {(byte) b};
        }
        return String.format("%%%02X", b).getBytes(StandardCharsets.US_ASCII);
    }

    /** The URL with what a header can't hold (spaces, controls, non-ASCII) as %XX of its UTF-8 bytes. */
    private static String asciiUrl(String url) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            out.writeBytes(b == ' ' ? "%20".getBytes(StandardCharsets.US_ASCII) : escapeTarget(b & 0xff));
        }
        return out.toString(StandardCharsets.US_ASCII);
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] body;
        String type = JSON;
        int code = 200;
        try {
            String path = ex.getRequestURI().getPath();
            while (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> p = params(ex);
            REQUESTS.computeIfAbsent(path, key -> new CopyOnWriteArrayList<>()).add(p);
            Thread.sleep(DELAYS.getOrDefault(path, 0L));
            String override = OVERRIDES.get(path);
            Object answer = override == null ? route(path, p) : null;
            if (override != null) {
                code = Integer.parseInt(override.substring(0, override.indexOf(' ')));
                body = override.substring(override.indexOf(' ') + 1).getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = path.startsWith("/img/") ? "image/jpeg" : "video/mp4";
            } else if (answer instanceof String) {
                body = ((String) answer).getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=utf-8";
            } else if (answer == null) {
                String target = SHORT_URLS.get(path.substring(1));
                code = target == null ? 404 : 302;
                if (target != null) {
                    ex.getResponseHeaders().set("Location", asciiUrl(target));
                }
                body = GSON.toJson(obj("status", code, "status_code", code)).getBytes(StandardCharsets.UTF_8);
            } else {
                body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException | InterruptedException e) {
            e.printStackTrace();
            code = 500;
            body = "{\"status\":500,\"status_code\":500}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** The answer of a path: a JSON tree, an HTML page (String), a file (byte[]) or null if unknown. */
    private static Object route(String path, Map<String, String> p) {
        String id;
        String url;
        switch (path) {
            case "/api/tkcms/product":
                return catalog.page(p);
            case "/api/tkcms/proinfo": {
                JsonObject product = catalog.find(p.get("taobao_id"));
                return obj("status", product == null ? 400 : 200, "proinfo", product);
            }
            case "/api/tkcms/cachePro":
                return obj("status", 200, "hot_list", catalog.hot(), "video_list", catalog.videos());
            case "/api/tkcms/notice":
                return obj("status", 200, "notice", catalog.data("notice"));
            case "/api/appapi/homebanner":
                return obj("status_code", 200, "data", catalog.data("banner"));
            case "/api/appapi/homeimg":
                return obj("status_code", 200, "data1", catalog.data("data1"), "data2", catalog.data("data2"));
            case "/api/appapi/newslist":
                return obj("status_code", 200, "data", catalog.data("news"));
            case "/api/tkcms/userinfo":
                return obj("status", 200, "userinfo", catalog.data("userinfo"));
            case "/api/tkcms/version": {
                JsonObject app = catalog.data("app").getAsJsonObject();
                return obj("status", 200, "other", obj("version", STATE.getOrDefault("version", "1"),
                        "app_version", app.get("app_version"), "app_intro", app.get("app_intro")));
            }
            case "/api/tkcms/other": {
                JsonObject app = catalog.data("app").getAsJsonObject();
                return obj("status", 200, "other", obj("logo", app.get("logo"), "downurl", app.get("downurl")));
            }
            case "/api/tkcms/wwyredirect":
                url = p.getOrDefault("txt", "");
                if (!url.isEmpty() && !url.contains("/")) {
                    url = decode(url);
                }
                return obj("status", url.isEmpty() ? 400 : 200, "url", url.isEmpty() ? "" : SHARE_BASE + url);
            case "/api/tkcms/weburl":
                return obj("status", 200, "url", SHARE_BASE);
            case "/api/tkcms/redirecturl":
                url = p.getOrDefault("url", "");
                return obj("status", url.isEmpty() ? 400 : 200, "url", url.isEmpty() ? "" : SHARE_BASE + url);
            case "/api/tkcms/yhqpin_act": {
                JsonObject product = catalog.find(p.get("taobao_id"));
                if (product == null) {
                    return obj("status_code", 400, "data", null);
                }
                String link = product.get("coupon_link").getAsString();
                String aid = p.getOrDefault("activity_id", "");
                if (aid.isEmpty()) {
                    aid = query(link).getOrDefault("activity_id", "");
                }
                // Without an activity id the link is the item's own one, which coupons/exist resolves.
                return obj("status_code", 200, "data", obj("coupon_like", aid.isEmpty() ? link
                        : "http://coupon.shop-backend.example/coupon/edetail?activity_id="
                        + URLEncoder.encode(aid, StandardCharsets.UTF_8) + "&item_id=" + p.get("taobao_id")));
            }
            case "/api/tkcms/convertTaoCode":
                url = p.getOrDefault("couponUrl", "");
                return obj("status_code", url.isEmpty() ? 400 : 200, "data", url.isEmpty() ? "" : "￥" + base62(url, 11) + "￥");
            case "/api/coupons/exist": {
                url = p.getOrDefault("url", "");
                if (url.isEmpty()) {
                    return obj("status_code", 400, "data", null);
                }
                JsonObject product = catalog.item(query(url));
                if (product != null) {
                    return obj("status_code", 200, "data", obj("click_url", "http://click.shop-backend.example/t?item_id="
                            + product.get("taobao_id").getAsString() + "&e=" + md5(url).substring(0, 8)));
                }
                return obj("status_code", 201, "data", null);
            }
            case "/api/getTbProductInfo": {
                id = p.getOrDefault("ids", "").split(",")[0].trim();
                Map<String, Object> item = obj("small_images", obj("string", catalog.smallImages(id)));
                if (catalog.find(id) != null) {
                    item = obj("num_iid", id, "small_images", item.get("small_images"));
                }
                return obj("results", obj("n_tbk_item", item));
            }
            case "/cache/wdetail/5.0":
                return catalog.wdetail(p.get("id"));
            case "/cache/mtop.wdetail.getItemDescx/4.1":
                return obj("api", "mtop.wdetail.getItemDescx", "v", "4.1", "ret", List.of("SUCCESS::接口调用成功"),
                        "data", obj("images", catalog.descImages(itemNumId(p.getOrDefault("data", "")))));
            case "/2/short_url/shorten.json":
                url = p.getOrDefault("url_long", "");
                if (url.isEmpty()) {
                    return obj("error", "miss required parameter (url_long)", "error_code", 10016);
                }
                String shortCode = base62(url, 7);
                SHORT_URLS.put(shortCode, url);
                return obj("urls", List.of(obj("url_short", "http://t.cn/" + shortCode, "url_long", url, "type", 0)));
            case "/api/tkcms/suggestion": {
                String content = p.getOrDefault("content", "");
                if (!content.isEmpty()) {
                    SUGGESTIONS.add(p.getOrDefault("userid", "") + ":" + content);
                }
                return obj("status", content.isEmpty() ? 400 : 200);
            }
            case "/api/appapi/newsinfo":
                return catalog.newsPage(p.get("id"));
            case "/api/appapi/article":
                return catalog.articlePage(p.get("id"));
            case "/activity.html":
            case "/coupon/edetail":
            case "/t":
            case "/item":
            case "/mlapp/olist.html":
            case "/mlapp/cart.html":
                return catalog.webPage(path, p);
            default:
                if (path.startsWith("/img/")) {
                    return jpeg(path.substring(5));
                }
                return path.startsWith("/video/") ? ("stand-in video " + path).getBytes(StandardCharsets.UTF_8) : null;
        }
    }

    /** The item id of the getItemDescx {@code data} parameter, JSON {"item_num_id":"<id>"}. */
    private static String itemNumId(String data) {
        try {
            JsonElement id = JsonParser.parseString(data).getAsJsonObject().get("item_num_id");
            if (id != null && id.isJsonPrimitive()) {
                return id.getAsString();
            }
        } catch (RuntimeException notJson) {
            // fall back to the digits after the key
        }
        Matcher m = Pattern.compile("item_num_id\\D*(\\d+)").matcher(data);
        return m.find() ? m.group(1) : "";
    }

    /** A small JPEG of one colour picked from the name, made once per name. */
    private static byte[] jpeg(String name) {
        return IMAGES.computeIfAbsent(name, n -> {
            BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
            Arrays.fill(pixels, Color.HSBtoRGB((n.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "jpg", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    /** Query string ∪ form body (url-encoded or multipart); the body wins on a clash. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        Map<String, String> p = query(raw == null ? "" : "?" + raw);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/form-data") && boundary.find()) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
                if (name.find()) {
                    String value = part.substring(head + 4).replaceFirst("\r\n$", "");
                    p.put(utf8(name.group(1)), utf8(value));
                }
            }
        } else {
            p.putAll(query("?" + new String(body, StandardCharsets.UTF_8)));
        }
        return p;
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** The decoded parameters of the text after the first '?' of a URL (none without one). */
    static Map<String, String> query(String url) {
        Map<String, String> p = new HashMap<>();
        int start = url.indexOf('?');
        if (start >= 0) {
            for (String pair : url.substring(start + 1).split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                if (!key.isEmpty()) {
                    p.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        return p;
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException malformed) {
            return text;
        }
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first {@code length} base-62 digits of the MD5 of the text. */
    private static String base62(String text, int length) {
        BigInteger n = new BigInteger(md5(text), 16);
        BigInteger radix = BigInteger.valueOf(62);
        StringBuilder out = new StringBuilder();
        while (out.length() < length) {
            BigInteger[] qr = n.divideAndRemainder(radix);
            out.append(BASE62[qr[1].intValue()]);
            n = qr[0];
        }
        return out.toString();
    }

    /** An ordered JSON object from key, value, key, value, ... */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
