/*
 * NeoFood Seller stub server: a working stand-in for the seller backend (the nfs-api PHP endpoints
 * of data/NfsApi.kt), for runs and tests. Core part: HTTP on 127.0.0.1 (JDK HttpServer), routing by
 * endpoint name, JSON / multipart parsing, bearer-token auth, in-memory state loaded from the
 * seed (stubs/seed.json) and uploaded files served under /files/. Areas register their handlers from
 * the sibling files. Start alone: java -cp gson.jar:classes nfsstub.StubServer [port] [seed]
 */
package nfsstub;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;

public final class StubServer {
    /** An endpoint: returns an envelope (ok()/err()), any other JsonElement as data, or a Raw body. */
    public interface H { Object handle(Req r) throws Exception; }
    /** Thrown by handlers; answered as {ok:false, error, message}. */
    public static final class Fail extends RuntimeException { public Fail(String m) { super(m); } }
    public record Raw(int status, String type, byte[] body) {}
    public record Part(String name, String filename, String type, byte[] data) {}

    static final Gson G = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    /** The whole server state (seed tree, changed in place). Tests may read and change it. */
    public final JsonObject state;
    final Map<String, H> routes = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, JsonObject> challenges = new LinkedHashMap<>();
    final Map<String, Part> files = new HashMap<>();
    final Random rnd = new Random();
    private HttpServer http;
    private ExecutorService pool;

    StubServer(JsonObject seed) {
        state = seed;
        Auth.register(this); Akun.register(this); Toko.register(this); Produk.register(this);
        Pesanan.register(this); Chat.register(this); Dompet.register(this); Ppob.register(this);
        Update.register(this);
        on("files", r -> {
            Part p = files.get(r.name);
            if (p != null) return new Raw(200, p.type(), p.data());
            return r.name.startsWith("seed-") ? new Raw(200, "image/png", PNG) : new Raw(404, "text/plain", bytes("no file"));
        });
    }

    public static StubServer start(int port, String seedPath) throws IOException {
        StubServer s = new StubServer(JsonParser.parseString(Files.readString(Path.of(seedPath))).getAsJsonObject());
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::serve);
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.http.start();
        log("listening on " + s.baseUrl() + " (seed " + seedPath + ")");
        return s;
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] a) throws IOException {
        start(a.length > 0 ? Integer.parseInt(a[0]) : 8080, a.length > 1 ? a[1] : "stubs/seed.json");
    }

    // ─── stand-ins for tests (the same code as the /_stub/ endpoints) ─────
    /** Buyer's app: places an order (see Pesanan.place; null = first store, first menu, paid). */
    public synchronized JsonObject placeOrder(JsonObject req) { return Pesanan.place(this, req); }
    /** NeoJek courier: delivers an order that is on its way. */
    public synchronized JsonObject courierDone(int idPesanan) { return Pesanan.done(this, idPesanan); }
    /** QRIS gateway callback: a top-up order is paid. */
    public synchronized JsonObject settleTopup(String orderId) { return Dompet.settle(this, orderId); }

    /** SMS gateway: the newest live OTP code sent to a phone ("" when none). */
    public synchronized String otpCode(String phone) {
        String c = "";
        for (JsonObject x : challenges.values()) if (s(x, "hp").equals(hp(phone)) && l(x, "exp") > System.currentTimeMillis()) c = s(x, "code");
        return c;
    }

    void on(String name, H h) { routes.put(name, h); }

    static void log(String m) { System.out.println("[nfsstub] " + m); }

    private void serve(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getPath(), last = p.substring(p.lastIndexOf('/') + 1);
        String key = p.startsWith("/files/") ? "files" : p.contains("/_stub/") ? "_stub/" + last
            : p.contains("/downloads/") ? "downloads/" + last : last;
        Raw out;
        try {
            H h = routes.get(key);
            if (h == null) out = new Raw(404, "text/plain", bytes("Tidak ada endpoint " + p));
            else {
                Req r = new Req(ex, last);
                Object res;
                synchronized (this) { res = h.handle(r); }
                out = res instanceof Raw raw ? raw : new Raw(200, "application/json; charset=utf-8",
                    bytes(G.toJson(res instanceof JsonObject o && o.has("ok") ? o : ok(res))));
            }
        } catch (Fail f) {
            out = new Raw(200, "application/json; charset=utf-8", bytes(G.toJson(err(f.getMessage()))));
        } catch (Exception e) {
            e.printStackTrace();
            out = new Raw(500, "application/json; charset=utf-8", bytes(G.toJson(err("Kesalahan server: " + e))));
        }
        if (!key.equals("files")) log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + out.status()
            + (out.type().startsWith("application/json") ? " " + trim(new String(out.body(), StandardCharsets.UTF_8)) : ""));
        ex.getResponseHeaders().set("Content-Type", out.type());
        ex.sendResponseHeaders(out.status(), out.body().length == 0 ? -1 : out.body().length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out.body()); }
    }

    private static String trim(String s) { return s.length() > 300 ? s.substring(0, 300) + "…" : s; }

    // ─── requests ─────────────────────────────────────────────────────────
    /** One request: query, body fields (JSON or multipart text parts), uploaded file parts. */
    public final class Req {
        public final String method, name;
        public final Map<String, String> q = new HashMap<>();
        public JsonObject body = new JsonObject();
        public final Map<String, Part> parts = new LinkedHashMap<>();
        final Headers hd;

        Req(HttpExchange ex, String name) throws IOException {
            method = ex.getRequestMethod(); this.name = name; hd = ex.getRequestHeaders();
            form(ex.getRequestURI().getRawQuery(), q);
            byte[] raw = ex.getRequestBody().readAllBytes();
            String ct = Objects.toString(hd.getFirst("Content-Type"), "");
            if (raw.length == 0) return;
            if (ct.contains("multipart/")) multipart(raw, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else {
                JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (e.isJsonObject()) body = e.getAsJsonObject();
            }
        }

        private void form(String s, Map<String, String> m) {
            if (s == null) return;
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] raw, String boundary) {
            byte[] sep = bytes("--" + boundary);
            int at = indexOf(raw, sep, 0);
            while (at >= 0) {
                int start = at + sep.length;
                if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
                int next = indexOf(raw, sep, start);
                if (next < 0) break;
                int hEnd = indexOf(raw, bytes("\r\n\r\n"), start);
                String head = new String(raw, start, hEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(raw, hEnd + 4, next - 2);
                String n = attr(head, "name"), fn = attr(head, "filename");
                String type = head.replaceAll("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1");
                if (fn == null) body.addProperty(n, new String(data, StandardCharsets.UTF_8));
                else parts.put(n, new Part(n, fn, type.equals(head) ? "application/octet-stream" : type.trim(), data));
                at = next;
            }
        }

        private String attr(String head, String a) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        public JsonElement el(String k) {
            if (q.containsKey(k)) return new JsonPrimitive(q.get(k));
            JsonElement e = body.get(k);
            return e == null || e.isJsonNull() ? null : e;
        }
        /** First present value of the given names, as text; "" when none. */
        public String s(String... keys) {
            for (String k : keys) { JsonElement e = el(k); if (e != null) return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString(); }
            return "";
        }
        public boolean has(String k) { return el(k) != null; }
        public long l(String... k) { try { return Math.round(Double.parseDouble(s(k))); } catch (Exception e) { return 0; } }
        public int i(String... k) { return (int) l(k); }
        public double d(String... k) { try { return Double.parseDouble(s(k)); } catch (Exception e) { return Double.NaN; } }
        public boolean b(String k) { return Set.of("1", "true", "yes", "on", "y").contains(s(k).toLowerCase()); }

        /** The signed-in seller for "Authorization: Bearer <token>", or Fail. */
        public String token() { return Objects.toString(hd.getFirst("Authorization"), "").replaceFirst("(?i)^Bearer\\s*", "").trim(); }
        public JsonObject seller() {
            String t = token();
            if (t.isEmpty()) throw new Fail("Belum login: token tidak ada.");
            Integer id = tokens.get(t);
            if (id == null) throw new Fail("Sesi tidak berlaku lagi. Silakan login ulang.");
            return find("sellers", "id", id);
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ─── state and JSON helpers ───────────────────────────────────────────
    public JsonArray arr(String k) {
        if (!state.has(k) || !state.get(k).isJsonArray()) state.add(k, new JsonArray());
        return state.getAsJsonArray(k);
    }
    public List<JsonObject> rows(String k) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(k)) out.add(e.getAsJsonObject());
        return out;
    }
    public JsonObject find(String k, String idKey, Object v) {
        for (JsonObject o : rows(k)) if (s(o, idKey).equals(String.valueOf(v))) return o;
        return null;
    }
    /** Rows of an array that belong to the seller (id_seller). */
    public List<JsonObject> mine(String k, JsonObject seller) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(k)) if (i(o, "id_seller") == i(seller, "id")) out.add(o);
        return out;
    }
    public int nextId(String k, String idKey) {
        int m = 0;
        for (JsonObject o : rows(k)) m = Math.max(m, i(o, idKey));
        return m + 1;
    }
    /** Stores an uploaded file; returns its name under /files/. */
    String saveFile(String prefix, Part p) {
        String ext = p.filename().contains(".") ? p.filename().substring(p.filename().lastIndexOf('.')).toLowerCase() : ".jpg";
        String n = prefix + "-" + Long.toString(System.nanoTime(), 36) + ext.replaceAll("[^.a-z0-9]", "");
        files.put(n, new Part(n, p.filename(), p.type().startsWith("image/") ? p.type() : "image/jpeg", p.data()));
        return n;
    }
    /** The absolute URL of a stored file name (blank stays blank). */
    String url(String f) { return f == null || f.isBlank() || f.startsWith("http") ? Objects.toString(f, "") : baseUrl() + "files/" + f; }

    public static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], G.toJsonTree(kv[i + 1]));
        return o;
    }
    public static JsonArray a(Collection<?> items) { return G.toJsonTree(items).getAsJsonArray(); }
    public static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    public static int i(JsonObject o, String k) { return (int) l(o, k); }
    public static long l(JsonObject o, String k) { try { return Math.round(Double.parseDouble(s(o, k))); } catch (Exception e) { return 0; } }
    public static double d(JsonObject o, String k) { try { return Double.parseDouble(s(o, k)); } catch (Exception e) { return 0; } }
    public static boolean b(JsonObject o, String k) { return Set.of("1", "true").contains(s(o, k)); }
    public static JsonObject ok(Object data) { return o("ok", true, "data", data); }
    public static JsonObject ok(Object data, String msg) { JsonObject r = ok(data); r.addProperty("message", msg); return r; }
    public static JsonObject err(String m) { return o("ok", false, "error", m, "message", m); }
    static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    static String rupiah(long n) { return "Rp " + String.format(Locale.ROOT, "%,d", n).replace(',', '.'); }
    /** Digits of a phone number in local form (08…). */
    static String hp(String raw) {
        String d = raw.replaceAll("\\D", "");
        return d.startsWith("62") ? "0" + d.substring(2) : d.startsWith("8") ? "0" + d : d;
    }
    static void need(boolean cond, String msg) { if (!cond) throw new Fail(msg); }
}
