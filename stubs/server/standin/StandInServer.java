// Stands in for the servers the app calls (the api.* hosts of the current API, the old web/home API on
// 203.0.113.x, the image host and the Zhima credit connector): one in-process HTTP server on 127.0.0.1 that
// routes by path and answers from in-memory state seeded from seed.json. Sets xlg.server to its own URL.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Route> ROUTES = new HashMap<>();
    private static final Map<String, Integer> HITS = new HashMap<>();
    static World world;
    private static HttpServer server;
    private static String base;

    interface Route { Object run(Req q) throws Exception; }

    /** A refused request: answered as {error_code, error_message}. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /** A non-JSON answer (images, web pages). */
    static final class Raw {
        final String type; final byte[] body;
        Raw(String type, byte[] body) { this.type = type; this.body = body; }
    }

    public static synchronized String start() {
        if (base != null) return base;
        reset();
        UserApi.register(ROUTES);
        JobApi.register(ROUTES);
        QaApi.register(ROUTES);
        WalletApi.register(ROUTES);
        OldApi.register(ROUTES);
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("xlg.server", base);
        return base;
    }

    public static synchronized void reset() { world = World.load(); HITS.clear(); }

    /** How many requests reached that path since the last reset. */
    public static synchronized int hits(String path) { return HITS.getOrDefault(path, 0); }

    public static synchronized String lastCode(String phone) { return world.sent.get(phone); }

    static synchronized String base() { return base; }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("stand-in server: " + start());
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        Object out;
        try {
            Req q = Req.parse(ex);
            synchronized (StandInServer.class) {
                HITS.merge(path, 1, Integer::sum);
                Route r = ROUTES.get(path);
                if (r != null) out = envelope(path, r.run(q));
                else if ("GET".equals(ex.getRequestMethod())) out = image(path);
                else {
                    System.out.println("[standin] no route for " + ex.getRequestMethod() + " " + path);
                    status = 404;
                    out = World.m("error_code", 404, "error_message", "接口不存在");
                }
            }
        } catch (Fail f) {
            out = World.m("error_code", f.code, "error_message", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = World.m("error_code", 500, "error_message", "服务器错误：" + e);
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw("application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    private static Object envelope(String path, Object data) {
        if (data instanceof Raw) return data;
        return World.m("error_code", 0, "error_message", path.startsWith("/web/home/") ? "成功" : "", "data", data);
    }

    /** An uploaded image stored under that path, else a small placeholder PNG whose colour follows the path. */
    private static Raw image(String path) throws IOException {
        byte[] stored = world.images.get(path);
        if (stored != null) return new Raw(isPng(stored) ? "image/png" : "image/jpeg", stored);
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return new Raw("image/png", bos.toByteArray());
    }

    static boolean isPng(byte[] b) { return b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'; }

    /** Stores an uploaded picture on the image host; answers {w, h, id} with id the picture's URL. */
    static Object upload(Req q) throws IOException {
        if (q.file == null || q.file.length == 0) throw new Fail(1, "请选择图片");
        String path = "/u/" + (++world.seq) + (isPng(q.file) ? ".png" : ".jpg");
        world.images.put(path, q.file);
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(q.file));
        return World.m("w", img == null ? 0 : img.getWidth(), "h", img == null ? 0 : img.getHeight(), "id", World.IMG + path);
    }

    /** The request's parameters, from JSON, form or multipart bodies and the query, in one object. */
    static final class Req {
        final String path;
        final JsonObject p = new JsonObject();
        byte[] file;

        Req(String path) { this.path = path; }

        static Req parse(HttpExchange ex) throws IOException {
            Req q = new Req(ex.getRequestURI().getPath());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ex.getRequestURI().getRawQuery() != null) form(q.p, ex.getRequestURI().getRawQuery());
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
                Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
                if (b.find()) multipart(q, body, b.group(1));
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) q.p.add(e.getKey(), e.getValue());
                } else if (!text.isEmpty()) form(q.p, text);
            }
            JsonElement f = q.p.remove("file");
            if (f != null && q.file == null) q.file = bytes(f);
            return q;
        }

        private static void form(JsonObject p, String text) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                p.addProperty(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        private static void multipart(Req q, byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile(";\\s*name=\"([^\"]*)\"");
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2, next = indexOf(body, delim, start), head = indexOf(body, crlf2, start);
                if (next < 0 || head < 0 || head > next) break;
                String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
                Matcher n = name.matcher(headers);
                if (headers.contains("filename=")) q.file = data;
                else if (n.find()) q.p.addProperty(n.group(1), new String(data, StandardCharsets.UTF_8));
                pos = next;
            }
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        private static byte[] bytes(JsonElement f) {
            if (f.isJsonArray()) {
                JsonArray a = f.getAsJsonArray();
                byte[] r = new byte[a.size()];
                for (int i = 0; i < r.length; i++) r[i] = (byte) a.get(i).getAsInt();
                return r;
            }
            try {
                return Base64.getDecoder().decode(f.getAsString());
            } catch (RuntimeException e) {
                return null;
            }
        }

        static String s(JsonObject o, String k) {
            JsonElement e = o.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }

        static int i(JsonObject o, String k, int def) {
            try {
                return (int) Double.parseDouble(s(o, k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String s(String k) { return s(p, k); }
        int i(String k, int def) { return i(p, k, def); }

        /** The value of the first of the keys that is present. */
        String any(String... keys) {
            for (String k : keys) if (!s(k).isEmpty()) return s(k);
            return "";
        }

        Double d(String k) {
            try {
                return Double.valueOf(s(k));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** A nested object parameter (also when it arrives as JSON text). */
        JsonObject o(String k) {
            JsonElement e = p.get(k);
            if (e != null && e.isJsonPrimitive()) {
                try {
                    e = JsonParser.parseString(e.getAsString());
                } catch (RuntimeException ignored) {
                    e = null;
                }
            }
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        World.User userOrNull() { return world.tokens.get(s("token")); }

        World.User user() {
            World.User u = userOrNull();
            if (u == null) throw new Fail(1001, "请先登录");
            return u;
        }
    }
}
