// Stand-in for the app's REST backend (not the real server): the HTTP server on 127.0.0.1.
// Every answer is HTTP 200 with a JSON envelope ({code,msg,data} or {code,msg,rows,total}), except
// GET /files/... which serves stored files. Start: java -cp <classes>:<fastjson> backend.BackendServer
// with -Dbackend.port=N (or env BACKEND_PORT, default 8080); tests: BackendServer.start(0).
package backend;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Routes routes;
    private final String baseUrl;

    private BackendServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        this.store = new Store(baseUrl);
        this.routes = new Routes(store);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            });
            BackendServer server = new BackendServer(http, pool);
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            System.out.println("[backend] listening on " + server.baseUrl);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend on port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** "http://127.0.0.1:<port>", no trailing slash. */
    public String baseUrl() { return baseUrl; }

    public Store store() { return store; }

    /** The last SMS code sent to a phone, or null. */
    public String lastCode(String phone) { return store.lastCode(phone); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        String p = System.getProperty("backend.port");
        if (p == null || p.isBlank()) p = System.getenv("BACKEND_PORT");
        int port = p == null || p.isBlank() ? 8080 : Integer.parseInt(p.trim());
        BackendServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join(); // runs until killed
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String token = ex.getRequestHeaders().getFirst("token");
            if (token == null || token.isBlank()) token = ex.getRequestHeaders().getFirst("Authorization");
            byte[] body = Req.readAll(ex.getRequestBody());
            Req req = new Req(ex.getRequestMethod().toUpperCase(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    token, ex.getRequestHeaders().getFirst("Content-Type"), body);
            Object out;
            synchronized (store) {
                out = routes.dispatch(req);
            }
            if (out instanceof Store.StoredFile) {
                Store.StoredFile f = (Store.StoredFile) out;
                ex.getResponseHeaders().set("Content-Type", f.contentType == null ? "application/octet-stream" : f.contentType);
                send(ex, 200, f.bytes);
            } else if (out == null) {
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject env = (JSONObject) out;
                System.out.println("[backend] " + req.method + " " + req.path + " -> " + env.get("code")
                        + (env.getIntValue("code") == 200 ? "" : " " + env.get("msg")));
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(ex, 200, JSONObject.toJSONString(env, SerializerFeature.WriteMapNullValue,
                        SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, JSONObject.toJSONString(Routes.fail(500, String.valueOf(t))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }
}
