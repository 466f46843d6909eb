/*
 * Stands in for the app's HTTP servers (the api-base.vendor, service, api, api-nursery, api-join, web
 * and media hosts): one in-process com.sun.net.httpserver server on a free 127.0.0.1 port. It routes
 * by path only and computes every answer from the request and the data files in /data/ (see
 * Answers). JSON answers use the ApiResponse envelope {"code","message","data"} (code 0 = success);
 * a request with the header "encrypt: 1" gets the JSON text through the app's
 * EncryptUtils.encrypt as a text/plain body.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.ralbetec.babybus.android.main.util.EncryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves every path through one context whose handler turns the exchange into a Request, asks the
 * Answers instance for a Reply, and closes the exchange in every case. A thrown Answers.Fail
 * becomes an envelope carrying its status and code, while any other exception becomes a 500 with
 * code 5000. start binds port 0 on daemon threads, so the JVM can exit without calling stop. start
 * also writes one base URL into the static Answers.MEDIA, WEB and API, so a second started server
 * replaces the first one's bases.
 */
public final class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Answers answers = new Answers();

    private StubServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer server = new StubServer(http, pool);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        Answers.MEDIA = Answers.WEB = Answers.API = "http://" + server.hostPort();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "127.0.0.1:PORT", the value for the system property api.host. */
    public String hostPort() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Every feedback accepted so far: the posted fields plus "id", oldest first. */
    public List<Map<String, String>> feedback() {
        return answers.feedback;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request req = new Request(ex);
            Answers.Reply reply;
            try {
                reply = answers.answer(req);
            } catch (Answers.Fail f) {
                reply = Answers.Reply.json(f.status, envelope(f.code, f.getMessage(), JsonNull.INSTANCE));
            }
            if (reply.data != null) {
                String json = GSON.toJson(reply.data);
                if ("1".equals(ex.getRequestHeaders().getFirst("encrypt"))) {
                    send(ex, reply.status, "text/plain; charset=utf-8",
                            EncryptUtils.encrypt(json.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, reply.status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                sendBytes(ex, reply);
            }
        } catch (Exception e) {
            String json = GSON.toJson(envelope(5000, "server error: " + e, JsonNull.INSTANCE));
            send(ex, 500, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    /** Files: honours a "Range: bytes=N-" header with a 206 answer, as the download engine resumes. */
    private static void sendBytes(HttpExchange ex, Answers.Reply reply) throws IOException {
        byte[] body = reply.bytes;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from < body.length) {
                byte[] part = new byte[body.length - from];
                System.arraycopy(body, from, part, 0, part.length);
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                send(ex, 206, reply.contentType, part);
                return;
            }
        }
        send(ex, reply.status, reply.contentType, body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** One request: its path (trailing slash dropped), query and form fields (names case-blind), headers. */
    static final class Request {
        final String path;
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final com.sun.net.httpserver.Headers headers;

        Request(HttpExchange ex) throws IOException {
            String p = ex.getRequestURI().getPath();
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            headers = ex.getRequestHeaders();
            parseForm(ex.getRequestURI().getRawQuery());
            String type = headers.getFirst("Content-Type");
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body);
            }
        }

        private void parseForm(String raw) throws UnsupportedEncodingException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!name.isEmpty()) {
                    params.put(name, value);
                }
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
