/*
 * Stand-in of the app's backend server, for the tests and the start (not part of the app): a small
 * HTTPS server on this machine's loopback address serving every endpoint the app calls
 * (https://<recently_domain>/api/v1/<R.string.*_url>), with accounts, tokens and records in memory.
 * The app is pointed at it by its own preference "recently_domain" (file "main_config") = domain().
 *
 * Data: stubs/backend/backend.json (server list in the app's shape, settings, upgrade, marquee,
 * announcement, ad config). TLS key: stubs/backend/backend.p12, a self-signed PKCS12 keystore (password
 * "backend") made once with
 *   keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -startdate 2020/01/01 -validity 20000
 *     -dname CN=localhost -ext SAN=ip:127.0.0.1,dns:localhost,dns:events.example
 *     -storetype PKCS12 -keystore backend.p12 -storepass backend -keypass backend
 * The app's client trusts only the default trust store: useTrustStore() makes this keystore the JVM's.
 * The folder is stubs/backend under the working directory, or the system property "backend.dir".
 *
 * HTTP/1.1 (one exchange a connection) is spoken here over Conscrypt's TLS rather than with
 * com.sun.net.httpserver, because that server rewrites header names ("Ip-country") and the app looks up
 * the "ip-country" reply header by its exact lower-case name.
 *
 * Purchases: this stands for a licence server too, and it refuses every receipt and order. A plan
 * (paid or ended) comes only from a test's own call to setPlan.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

public final class BackendServer {
    public static final String API = "/api/v1/";
    private static final String PASSWORD = "backend";

    /** One request as received: method, path, lower-case headers, decoded body; status and code of the reply. */
    public static final class Request {
        public final String method, path;
        public final Map<String, String> headers;
        public final String body;
        public volatile int status, code;
        Request(String method, String path, Map<String, String> headers, String body) {
            this.method = method; this.path = path; this.headers = headers; this.body = body;
        }
        @Override public String toString() { return method + " " + path + " " + body + " -> " + status + "/" + code; }
    }
    public static final class Account {
        public final String email;
        public volatile String password;
        public final Map<String, String> devices = new LinkedHashMap<>();   // dev_id -> device name
        Account(String email, String password) { this.email = email; this.password = password; }
    }
    public static final class Mail {
        public final String to, subject, text;
        Mail(String to, String subject, String text) { this.to = to; this.subject = subject; this.text = text; }
    }
    public static final class Upload {
        public final String fileName;
        public final byte[] data;
        Upload(String fileName, byte[] data) { this.fileName = fileName; this.data = data; }
    }
    public static final class Feedback {
        public final String token;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        Feedback(String token) { this.token = token; }
    }
    private static final class Session {
        final String token, devId, devName;
        final String email;   // null for a device's free token
        final long expires;
        Session(String token, String devId, String devName, String email, long expires) {
            this.token = token; this.devId = devId; this.devName = devName; this.email = email; this.expires = expires;
        }
    }
    private static final class Reply {
        int status = 200;
        final JsonObject json = new JsonObject();
        final Map<String, String> headers = new LinkedHashMap<>();
        Reply(int code, String msg, JsonElement result) {
            json.addProperty("code", code);
            json.addProperty("msg", msg);
            if (result != null) json.add("result", result);
        }
    }

    private final File dir;
    private final JsonObject data;
    private final SSLContext ssl;
    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
    private ServerSocket relay;
    private final Set<String> relayHosts = ConcurrentHashMap.newKeySet();

    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final List<JsonElement> events = new CopyOnWriteArrayList<>();
    private final List<Mail> mails = new CopyOnWriteArrayList<>();
    private final List<Feedback> feedbacks = new CopyOnWriteArrayList<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, int[]> forced = new ConcurrentHashMap<>();   // path -> {code, http status}
    private final Map<String, Object[]> plans = new ConcurrentHashMap<>();   // e-mail or free dev_id -> {type, expiry ms}

    private BackendServer(int port) throws Exception {
        String d = System.getProperty("backend.dir");
        dir = d != null ? new File(d) : new File(System.getProperty("user.dir"), "stubs/backend");
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "backend.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore())) { ks.load(in, PASSWORD.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASSWORD.toCharArray());
        // Conscrypt, as the app's client: the app puts it first among the providers, and the JDK's own
        // TLS classes then fail to start (Conscrypt's EC parameters lack the binary curves they list)
        ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ssl.init(kmf.getKeyManagers(), null, null);
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(() -> accept(socket, false));
    }

    /** Starts a server on the loopback address; port 0 takes any free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("recently_domain=" + s.domain());
        Thread.currentThread().join();
    }

    public int port() { return socket.getLocalPort(); }

    /** The value for the app's "recently_domain" preference: host:port. */
    public String domain() { return socket.getInetAddress().getHostAddress() + ":" + port(); }

    public File keyStore() { return new File(dir, "backend.p12"); }

    /** Makes this server's keystore the JVM's default trust store (read when an HTTPS client is built). */
    public void useTrustStore() {
        System.setProperty("javax.net.ssl.trustStore", keyStore().getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public void stop() {
        try { socket.close(); } catch (IOException ignored) { }
        try { if (relay != null) relay.close(); } catch (IOException ignored) { }
        pool.shutdownNow();
    }

    // ---- records and test hooks ----

    public List<Request> requests() { return new ArrayList<>(requests); }

    /** Requests to one path, e.g. "user/login" (under /api/v1/) or "/evets/e1/". */
    public List<Request> requests(String path) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests) if (r.path.equals(path) || r.path.equals(API + path)) out.add(r);
        return out;
    }
    public List<JsonElement> events() { return new ArrayList<>(events); }
    public List<Mail> mails() { return new ArrayList<>(mails); }
    public List<Feedback> feedbacks() { return new ArrayList<>(feedbacks); }
    public Account account(String email) { return accounts.get(email); }

    public Account addAccount(String email, String password) {
        Account a = new Account(email, password);
        accounts.put(email, a);
        return a;
    }

    /** Names a newer (or any) latest version for app/upgrade; force makes it a forced upgrade. */
    public void setLatestVersion(String version, boolean force) {
        synchronized (data) {
            JsonObject up = data.getAsJsonObject("upgrade");
            up.addProperty("latest", version);
            up.addProperty("update", force ? "force" : "normal");
            JsonObject c = up.getAsJsonArray("contents").get(0).getAsJsonObject();
            c.addProperty("ver", version);
        }
    }

    /** Sets one key of the app/settings result (null removes it); reset() restores the data file's. */
    public void setSetting(String key, String value) {
        synchronized (data) {
            if (value == null) data.getAsJsonObject("settings").remove(key);
            else data.getAsJsonObject("settings").addProperty(key, value);
        }
    }

    /** Restores the data file's settings, upgrade, marquee and announcement, ends the forced replies and takes the plans away. */
    public void reset() {
        try {
            JsonObject fresh = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "backend.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (data) { for (Map.Entry<String, JsonElement> e : fresh.entrySet()) data.add(e.getKey(), e.getValue()); }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        forced.clear();
        plans.clear();
    }

    /** Makes a path (e.g. "server/use" under /api/v1/, or "/evets/e1/") answer the given code, in the body with HTTP 200. */
    public void forceCode(String path, int code) { forced.put(path, new int[]{code, 200}); }

    /** Makes a path answer the given HTTP status (and the same code in the body). */
    public void forceHttpStatus(String path, int status) { forced.put(path, new int[]{status, status}); }

    public void clearForced() { forced.clear(); }

    /**
     * Test hook, as BillingClient.setTestPurchase: gives an account (its e-mail) or a device's free token
     * (its dev_id) a plan of type "purchase" or "charge" until expiry (ms); a null type takes it away.
     */
    public void setPlan(String owner, String type, long expiry) {
        if (type == null) plans.remove(owner);
        else plans.put(owner, new Object[]{type, expiry});
    }

    /** Ends every token issued so far; calls carrying one then get 10013. */
    public void expireTokens() { sessions.clear(); }

    /**
     * A ProxySelector that sends the given hosts (e.g. the app's fixed events host) through a CONNECT
     * relay into this server (its certificate names events.example), and everything else as the selector it replaces does. The
     * app's OkHttp client reads ProxySelector.getDefault() when it is built.
     */
    public synchronized ProxySelector proxySelector(String... hosts) {
        Collections.addAll(relayHosts, hosts);
        try {
            if (relay == null) {
                relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                pool.execute(() -> accept(relay, true));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(relay.getInetAddress(), relay.getLocalPort()));
        ProxySelector others = ProxySelector.getDefault();
        return new ProxySelector() {
            @Override public List<Proxy> select(URI uri) {
                return relayHosts.contains(uri.getHost()) ? Collections.singletonList(proxy) : others.select(uri);
            }
            @Override public void connectFailed(URI uri, SocketAddress sa, IOException ioe) { }
        };
    }

    // ---- HTTP ----

    private void accept(ServerSocket server, boolean tunnel) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                pool.execute(() -> serve(s, tunnel));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
        if (c == -1 && b.size() == 0) return null;
        return b.toString("ISO-8859-1");
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> h = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int i = line.indexOf(':');
            if (i > 0) h.put(line.substring(0, i).trim().toLowerCase(Locale.ROOT), line.substring(i + 1).trim());
        }
        return h;
    }

    private void serve(Socket s, boolean tunnel) {
        try (Socket conn = s) {
            conn.setSoTimeout(30000);
            if (tunnel) {
                // CONNECT host:port from the proxy selector's hosts; TLS then starts on this same socket
                InputStream in = conn.getInputStream();
                String[] line = String.valueOf(readLine(in)).split(" ");
                readHeaders(in);
                String host = line.length > 1 ? line[1].replaceAll(":\\d+$", "") : "";
                OutputStream out = conn.getOutputStream();
                if (!line[0].equals("CONNECT") || !relayHosts.contains(host)) {
                    out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            // TLS over the accepted socket (the peer named, so Conscrypt needs no look-up of its name)
            try (SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(conn, conn.getInetAddress().getHostAddress(), conn.getPort(), true)) {
                tls.setUseClientMode(false);
                exchange(tls);
            }
        } catch (Exception ignored) {
        }
    }

    /** One request and its reply; the connection is closed after it. */
    private void exchange(Socket conn) throws IOException {
        InputStream in = new BufferedInputStream(conn.getInputStream());
        String line = readLine(in);
        if (line == null) return;
        String[] parts = line.split(" ");
        Map<String, String> h = readHeaders(in);
        byte[] raw = new byte[Integer.parseInt(h.getOrDefault("content-length", "0"))];
        for (int n = 0, r; n < raw.length && (r = in.read(raw, n, raw.length - n)) > 0; ) n += r;
        String path = URI.create(parts[1]).getPath();
        String un = h.get("un");
        Reply reply;
        try {
            reply = handle(parts[0], path, h, raw, conn.getInetAddress().getHostAddress());
        } catch (RuntimeException e) {
            reply = new Reply(500, String.valueOf(e), null);
            reply.status = 500;
        }
        byte[] body = reply.json.toString().getBytes(StandardCharsets.UTF_8);
        // Replies to a request with the "un" key come back the same way (NetResponse.decryptBody)
        if (un != null && un.length() >= 6 && reply.status == 200) {
            String key = UUID.randomUUID().toString();
            reply.headers.put("un", key);
            body = Base64.getEncoder().encode(xor(body, key.substring(6)));
        }
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.status)
                .append(reply.status == 200 ? " OK" : reply.status == 404 ? " Not Found" : reply.status == 401 ? " Unauthorized" : " Error").append("\r\n");
        reply.headers.put("Content-Type", "application/json; charset=utf-8");
        reply.headers.put("Content-Length", String.valueOf(body.length));
        reply.headers.put("Connection", "close");
        for (Map.Entry<String, String> e : reply.headers.entrySet()) head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        OutputStream out = conn.getOutputStream();
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8), out = new byte[data.length];
        for (int i = 0; i < data.length; i++) out[i] = (byte) (data[i] ^ k[i % k.length]);
        return out;
    }

    /** The request body as the app wrote it: ApiParams.xorEncode undone when the "un" key came along. */
    private static String decode(byte[] raw, String un) {
        String text = new String(raw, StandardCharsets.UTF_8);
        if (un == null || un.length() < 6 || text.isEmpty()) return text;
        try {
            return new String(xor(Base64.getDecoder().decode(text), un.substring(5)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notEncoded) {
            return text;
        }
    }

    // ---- endpoints ----

    private Reply handle(String method, String path, Map<String, String> h, byte[] raw, String remote) {
        String type = h.getOrDefault("content-type", "");
        Feedback upload = null;
        String body;
        if (type.startsWith("multipart/form-data") || type.startsWith("application/x-www-form-urlencoded")) {
            upload = new Feedback(token(h));
            parseForm(type, raw, upload);
            body = upload.fields + " files=" + upload.files.keySet();
        } else {
            body = decode(raw, h.get("un"));
        }
        Request rec = new Request(method, path, Collections.unmodifiableMap(h), body);
        requests.add(rec);
        Reply reply = route(method, path, h, body, upload, remote);
        rec.status = reply.status;
        rec.code = reply.json.get("code").getAsInt();
        return reply;
    }

    private static final Set<String> WITH_TOKEN = Set.of("app/settings", "ip/parse", "user/refresh", "user/register",
            "user/logout", "user/change_password", "user/forgot_password", "user/forgot_account", "server/use",
            "server/smart", "order/check", "order/bind", "feedback");

    private Reply route(String method, String path, Map<String, String> h, String body, Feedback upload, String remote) {
        String p = path.startsWith(API) ? path.substring(API.length()) : path;
        int[] f = forced.get(p);
        if (f != null) {
            Reply r = new Reply(f[0], "forced", null);
            r.status = f[1];
            return r;
        }
        if (path.equals("/evets/e1/")) {
            for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) events.add(e);
            return new Reply(0, "", null);
        }
        if (path.equals("/api/version")) return new Reply(0, "", json("version", "v1"));
        if (!path.startsWith(API)) return notFound();
        JsonObject in = upload == null && body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        // Calls without a token
        switch (p) {
            case "user/token": return freeToken(in);
            case "user/login": return login(in);
            case "user/login_by_order": return new Reply(10084, "purchase not verified", null);
            case "server/list": return withCountry(new Reply(0, "", serverList()));
            case "app/upgrade": return upgrade(h.getOrDefault("app-ver", ""));
            case "app/marquee": return new Reply(0, "", copy("marquee"));
            case "app/announcement": return new Reply(0, "", copy("announcement"));
            case "app/ad_config": return new Reply(0, "", copy("ad_config"));
            default: break;
        }
        if (!WITH_TOKEN.contains(p)) return notFound();
        Session s = session(h);
        if (s == null) {
            if (!p.equals("feedback")) return new Reply(10013, "token invalid", null);
            Reply r = new Reply(401, "token invalid", null);
            r.status = 401;
            return r;
        }
        Account a = s.email == null ? null : accounts.get(s.email);
        switch (p) {
            case "app/settings": return withCountry(new Reply(0, "", copy("settings")));
            case "ip/parse": {
                JsonObject r = json("hoys", data.get("country").getAsString());
                r.addProperty("ip", remote);
                return new Reply(0, "", r);
            }
            case "user/refresh": return new Reply(0, "", status(s, a));
            case "user/register": return register(in);
            case "user/logout": return logout(s, a);
            case "user/change_password": return changePassword(s, a, in);
            case "user/forgot_password": return forgotPassword(in);
            case "user/forgot_account": return forgotAccount(in);
            case "server/use": return use(s, a, in);
            case "server/smart": return smart(s, a, body);
            case "order/check": {
                JsonObject r = new JsonObject();
                if (in.has("orderId")) for (JsonElement id : in.getAsJsonArray("orderId")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("code", 10084);
                    o.addProperty("msg", "order not found");
                    r.add(id.getAsString(), o);
                }
                return new Reply(0, "", r);
            }
            case "order/bind": return new Reply(10084, "purchase not verified", null);
            case "feedback": {
                feedbacks.add(upload != null ? upload : new Feedback(s.token));
                return new Reply(0, "", json("id", String.valueOf(feedbacks.size())));
            }
            default: return notFound();
        }
    }

    private static Reply notFound() {
        Reply r = new Reply(404, "not found", null);
        r.status = 404;
        return r;
    }

    private Reply withCountry(Reply r) {
        r.headers.put("ip-country", data.get("country").getAsString());
        return r;
    }

    private static JsonObject json(String key, String value) {
        JsonObject o = new JsonObject();
        if (value != null) o.addProperty(key, value);
        return o;
    }

    private JsonElement copy(String key) {
        synchronized (data) { return data.get(key).deepCopy(); }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---- accounts and tokens ----

    private String token(Map<String, String> h) {
        String t = h.get("token");
        String auth = h.get("authorization");
        if ((t == null || t.isEmpty()) && auth != null && auth.startsWith("Bearer ")) t = auth.substring(7);
        return t;
    }

    private Session session(Map<String, String> h) {
        String t = token(h);
        Session s = t == null ? null : sessions.get(t);
        if (s != null && s.expires < System.currentTimeMillis()) {
            sessions.remove(t);
            return null;
        }
        return s;
    }

    private Session issue(String devId, String devName, String email) {
        long ttl = data.get("token_ttl_hours").getAsLong() * 3600_000L;
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), devId, devName, email, System.currentTimeMillis() + ttl);
        sessions.put(s.token, s);
        return s;
    }

    private Reply freeToken(JsonObject in) {
        if (str(in, "dev_id").isEmpty()) return new Reply(400, "dev_id missing", null);
        return new Reply(0, "", json("token", issue(str(in, "dev_id"), str(in, "name"), null).token));
    }

    private Object[] plan(Session s) { return plans.get(s.email != null ? s.email : s.devId); }

    private boolean paid(Session s) { Object[] p = plan(s); return p != null && (long) p[1] > System.currentTimeMillis(); }

    /** UserStatusInfo: free, or the plan setPlan gave, until its expiry; after it the plan is the last one ("unsaid"). */
    private JsonObject status(Session s, Account a) {
        JsonObject o = new JsonObject();
        Object[] plan = plan(s);
        boolean paid = paid(s);
        o.addProperty("type", paid ? (String) plan[0] : "free");
        if (plan != null && !paid) {
            JsonObject last = json("type", (String) plan[0]);
            last.addProperty("oxford", (long) plan[1]);
            o.add("unsaid", last);
        }
        o.addProperty("token", s.token);
        if (a != null) o.addProperty("steeps", a.email);
        o.addProperty("sunnas", a == null);
        o.addProperty("ignore_region", false);
        JsonObject exp = new JsonObject();
        exp.addProperty("timestamp", plan != null ? (long) plan[1] : 0L);
        exp.addProperty("utc_ts", System.currentTimeMillis());
        exp.addProperty("extend", 0);
        o.add("oxford", exp);
        JsonArray devices = new JsonArray();
        Map<String, String> list = a != null ? a.devices : Collections.singletonMap(s.devId, s.devName);
        synchronized (list) {
            for (Map.Entry<String, String> d : list.entrySet()) {
                JsonObject dev = json("dev_id", d.getKey());
                dev.addProperty("name", d.getValue());
                devices.add(dev);
            }
        }
        o.add("bemas", devices);
        o.addProperty("cayman", paid ? "vip" : "free");
        return o;
    }

    private Reply login(JsonObject in) {
        Account a = accounts.get(str(in, "username"));
        if (a == null || !a.password.equals(str(in, "password"))) return new Reply(10001, "wrong account or password", null);
        synchronized (a.devices) { a.devices.put(str(in, "dev_id"), str(in, "name")); }
        Session s = issue(str(in, "dev_id"), str(in, "name"), a.email);
        return new Reply(0, "", status(s, a));
    }

    private Reply register(JsonObject in) {
        String email = str(in, "email"), pwd = str(in, "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || pwd.isEmpty()) return new Reply(400, "email or password invalid", null);
        if (accounts.putIfAbsent(email, new Account(email, pwd)) != null) return new Reply(10011, "email already registered", null);
        return new Reply(0, "", null);
    }

    private Reply logout(Session s, Account a) {
        sessions.remove(s.token);
        if (a != null) synchronized (a.devices) { a.devices.remove(s.devId); }
        return new Reply(0, "", null);
    }

    private Reply changePassword(Session s, Account a, JsonObject in) {
        if (a == null) return new Reply(401, "not logged in", null);
        if (!a.password.equals(str(in, "old_password"))) return new Reply(10018, "old password wrong", null);
        if (str(in, "new_password").isEmpty()) return new Reply(400, "new password empty", null);
        a.password = str(in, "new_password");
        // The other devices are signed out
        sessions.values().removeIf(o -> a.email.equals(o.email) && !o.devId.equals(s.devId));
        synchronized (a.devices) { a.devices.keySet().removeIf(d -> !d.equals(s.devId)); }
        return new Reply(0, "", null);
    }

    private Reply forgotPassword(JsonObject in) {
        String email = str(in, "email");
        if (email.isEmpty()) return new Reply(400, "email missing", null);
        if (!accounts.containsKey(email)) return new Reply(10017, "email not found", null);
        mails.add(new Mail(email, "Reset your password", "Reset code: " + UUID.randomUUID().toString().substring(0, 8)));
        return new Reply(0, "", null);
    }

    /** Finds the account by its e-mail (no order is ever known here) and mails it there. */
    private Reply forgotAccount(JsonObject in) {
        String email = str(in, "email");
        if (email.isEmpty()) return new Reply(400, "email missing", null);
        if (!accounts.containsKey(email)) return new Reply(10017, "account not found", null);
        mails.add(new Mail(email, "Your account", "Your account is " + email + " (order " + str(in, "order_id") + " not found)"));
        return new Reply(0, "", null);
    }

    // ---- servers ----

    private static final String[] OWN_KEYS = {"full", "closed", "port", "@cc", "@country", "@app_name"};

    private JsonObject serverList() {
        JsonObject list = copy("servers").getAsJsonObject();
        for (JsonObject city : cities(list)) for (String k : OWN_KEYS) city.remove(k);
        return list;
    }

    /** Every city object of the list, plain countries and special groups, each with its [country code, name] as the app sees it. */
    private static List<JsonObject> cities(JsonObject list) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> arr : list.entrySet()) {
            for (JsonElement el : arr.getValue().getAsJsonArray()) {
                JsonObject o = el.getAsJsonObject();
                List<JsonObject> entries = new ArrayList<>();
                if (o.has("cities")) entries.add(o);
                else for (Map.Entry<String, JsonElement> group : o.entrySet()) for (JsonElement e : group.getValue().getAsJsonArray()) entries.add(e.getAsJsonObject());
                for (JsonObject entry : entries) for (JsonElement c : entry.getAsJsonArray("cities")) {
                    JsonObject city = c.getAsJsonObject();
                    city.addProperty("@cc", str(entry, "hoys"));
                    // in a special group the app swaps the names: the city is named by its entry, the country by the city
                    city.addProperty("@country", o.has("cities") ? str(entry, "name") : str(city, "name"));
                    city.addProperty("@app_name", o.has("cities") ? str(city, "name") : str(entry, "name"));
                    out.add(city);
                }
            }
        }
        return out;
    }

    private static boolean free(JsonObject city) {
        JsonArray bud = city.getAsJsonArray("bud");
        return bud != null && bud.size() == 1 && "free".equals(bud.get(0).getAsString());
    }

    private static boolean flag(JsonObject city, String key) {
        return city.has(key) && city.get(key).getAsBoolean();
    }

    /** ConnectInfo.OptionInfo entries with every key, one per address. */
    private JsonArray options(JsonObject city, Session s) {
        JsonArray list = new JsonArray();
        for (JsonElement ip : city.getAsJsonArray("ip")) {
            JsonObject o = new JsonObject();
            o.addProperty("bPingSuccess", false);
            o.addProperty("fetal", "");
            o.addProperty("ip", ip.getAsString());
            o.addProperty("nims", str(city, "@app_name"));
            o.addProperty("ragbag", str(city, "@country"));
            o.addProperty("banff", str(city, "@cc"));
            JsonArray queues = new JsonArray();
            for (JsonElement model : data.getAsJsonArray("models")) {
                JsonObject q = new JsonObject();
                q.addProperty("method", data.get("cipher").getAsString());
                q.addProperty("port", city.has("port") ? city.get("port").getAsInt() : 8388);
                q.addProperty("secret", s.token);
                q.addProperty("beset", model.getAsString());
                q.addProperty("humous", "");
                queues.add(q);
            }
            o.add("tau", queues);
            list.add(o);
        }
        return list;
    }

    private static JsonObject connectInfo(JsonArray options) {
        JsonObject r = new JsonObject();
        r.add("pay", new JsonArray());
        r.add("fishy", options);
        return r;
    }

    /** Connect options for the chosen server, found by its uuid ("virgil") or by country code and city name. */
    private Reply use(Session s, Account a, JsonObject in) {
        String uuid = str(in, "virgil"), name = str(in, "nims");
        List<String> codes = java.util.Arrays.asList(str(in, "banff"), str(in, "ip"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject city : cities(copy("servers").getAsJsonObject())) {
            boolean byId = !uuid.isEmpty() && uuid.equals(str(city, "virgil"));
            boolean byName = uuid.isEmpty() && name.equals(str(city, "@app_name")) && codes.contains(str(city, "@cc"));
            if ((byId || byName) && found.stream().noneMatch(c -> str(c, "virgil").equals(str(city, "virgil")))) found.add(city);
        }
        if (found.isEmpty()) return new Reply(404, "server not found", null);
        JsonArray options = new JsonArray();
        int code = 0;
        for (JsonObject city : found) {
            if (flag(city, "closed")) code = 10045;
            else if (!free(city) && !paid(s)) code = 10043;
            else if (flag(city, "full")) code = 10040;
            else options.addAll(options(city, s));
        }
        if (overLimit(a)) return new Reply(10030, data.get("max_devices").getAsString(), null);
        if (options.size() == 0) return new Reply(code, code == 10043 ? "2" : code == 10045 ? "server closed" : "server full", null);
        return new Reply(0, "", connectInfo(options));
    }

    /** An account signed in on more devices than max_devices may not connect (change the password to sign the others out). */
    private boolean overLimit(Account a) {
        return a != null && a.devices.size() > data.get("max_devices").getAsInt();
    }

    /** Smart connect: the open free servers, leaving out those named in the request (uuids or addresses). */
    private Reply smart(Session s, Account a, String body) {
        if (overLimit(a)) return new Reply(10030, data.get("max_devices").getAsString(), null);
        JsonArray skip = body.startsWith("[") ? JsonParser.parseString(body).getAsJsonArray() : new JsonArray();
        JsonArray options = new JsonArray();
        for (JsonObject city : cities(copy("servers").getAsJsonObject())) {
            if (!free(city) || flag(city, "closed") || flag(city, "full") || skip.contains(city.get("virgil"))) continue;
            for (JsonElement o : options(city, s)) {
                boolean dup = false;
                for (JsonElement e : options) dup |= e.getAsJsonObject().get("ip").equals(o.getAsJsonObject().get("ip"));
                if (!dup && !skip.contains(o.getAsJsonObject().get("ip"))) options.add(o);
            }
        }
        if (options.size() == 0) return new Reply(10042, "no server free", null);
        return new Reply(0, "", connectInfo(options));
    }

    // ---- upgrade ----

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    private Reply upgrade(String appVersion) {
        JsonObject up = copy("upgrade").getAsJsonObject();
        up.addProperty("newest", compare(appVersion, str(up, "latest")) >= 0);
        return new Reply(0, "", up);
    }

    // ---- feedback forms ----

    private static void parseForm(String type, byte[] raw, Feedback into) {
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(raw, StandardCharsets.ISO_8859_1).split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                into.fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            return;
        }
        byte[] delim = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(raw, headEnd + 4, next - 2);   // less the CRLF before the delimiter
            String name = head.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) into.files.put(name, new Upload(head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), content));
            else into.fields.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
