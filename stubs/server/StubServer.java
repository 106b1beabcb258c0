package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server (not part of the app; the app's own server cannot be had).
 * A small HTTP server on the JDK alone that answers every path the app calls, generically: what
 * the app saves it keeps (one JSON file per resource in a store folder), lists and queries return
 * what was kept, details return a record by id, deletes remove it, login checks users.json, and
 * org/grid trees and dictionaries come from orgs.json and dicts.json in the data folder.
 *
 * <pre>
 * java -cp target/classes server.StubServer [port [dataDir [storeDir]]]
 *   defaults: -Dstub.port=8089 -Dstub.data=stubs/server/data -Dstub.store=target/server-store -Dstub.delay=400
 * </pre>
 * Tests start it in-process with {@link #start(int, File, File)} on port 0 (a free port) and stop it
 * with {@link #stop()}. Rules: the class comments of Route and Api.
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 8089;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Api api;

    /** The address of a server started by another class loader of this JVM (see {@link #shared()}), or null. */
    private final String attachedUrl;

    private StubServer(HttpServer http, ExecutorService pool, Store store) {
        this(http, pool, store, null);
    }

    private StubServer(HttpServer http, ExecutorService pool, Store store, String attachedUrl) {
        this.http = http;
        this.pool = pool;
        this.store = store;
        this.api = new Api(store);
        this.attachedUrl = attachedUrl;
    }

    /**
     * Starts a server on 127.0.0.1.
     *
     * @param port     the port, or 0 for a free one (see {@link #port()})
     * @param dataDir  the shipped data files (users.json, orgs.json, dicts.json, routes.json, records/)
     * @param storeDir where saved records and uploaded files are kept (created when missing)
     */
    public static StubServer start(int port, File dataDir, File storeDir) throws IOException {
        if (!storeDir.isDirectory() && !storeDir.mkdirs()) {
            throw new IOException("cannot create " + storeDir);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer server = new StubServer(http, pool, new Store(dataDir, storeDir));
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    /** Starts a server with a fresh store in a new temporary folder. */
    public static StubServer start(int port, File dataDir) throws IOException {
        return start(port, dataDir, Files.createTempDirectory("stub-store").toFile());
    }

    /**
     * Starts a server on a free port with the shipped data (stub.data, default stubs/server/data,
     * relative to the working folder, which is the project folder under Maven) and a fresh store.
     */
    public static StubServer start() throws IOException {
        return start(0, new File(System.getProperty("stub.data", "stubs/server/data")));
    }

    private static StubServer shared;

    /**
     * One server for the whole test run (the app reads its server address once, into static
     * fields, so every test of a run must talk to the same server): started by the first call,
     * as {@link #start()}, and left running. Tests that need an empty store call {@link #reset()}.
     */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            // Robolectric loads this class once per sandbox (one per test configuration), while the
            // app's address setting is one system property for the JVM: a later sandbox attaches to the
            // server the first one started (same address, same store folder) instead of starting another.
            String url = System.getProperty("stub.shared.url");
            String dir = System.getProperty("stub.shared.store");
            if (url != null && dir != null) {
                File data = new File(System.getProperty("stub.data", "stubs/server/data"));
                shared = new StubServer(null, null, new Store(data, new File(dir)), url);
            } else {
                shared = start();
                System.setProperty("stub.shared.url", shared.baseUrl());
                System.setProperty("stub.shared.store", shared.store.storeDir().getAbsolutePath());
            }
        }
        return shared;
    }

    /** Forgets all saved records, uploaded files and sessions; the shipped data stays. */
    public void reset() throws IOException {
        store.clear();
    }

    /** The port it listens on. */
    public int port() {
        if (http == null) {
            String hostPort = attachedUrl.replaceAll("^[a-z]+://|/$", "");
            return Integer.parseInt(hostPort.substring(hostPort.lastIndexOf(':') + 1));
        }
        return http.getAddress().getPort();
    }

    /** The address to give the app as its server base, e.g. http://127.0.0.1:8089/ */
    public String baseUrl() {
        return attachedUrl != null ? attachedUrl : "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    /** Stops a server this instance started (an attached one is left to the class loader that started it). */
    public void stop() {
        if (http == null) {
            return;
        }
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getPath();
            int files = rawPath == null ? -1 : rawPath.indexOf("/files/");
            if (files >= 0) {
                serveFile(ex, rawPath.substring(files + "/files/".length()));
                return;
            }
            StubRequest req = new StubRequest(ex);
            Route route = Route.of(req, store.shipped("routes.json"));
            Map<String, Object> answer = api.answer(req, route);
            ex.getResponseHeaders().set("X-Stub-Route", route.action + " " + route.resource);
            String body = Json.write(answer);
            String type = "application/json;charset=UTF-8";
            String callback = req.first("callback", "jsonpCallback");
            if (!callback.isEmpty()) {
                body = callback + "(" + body + ")";
                type = "application/javascript;charset=UTF-8";
            }
            log(req.method + " " + req.path + " [" + route.action + " " + route.resource + "] -> status "
                    + answer.get("status"));
            try {
                Thread.sleep(Long.getLong("stub.delay", 0L)); // -Dstub.delay=MS: a network's latency (main's default 400)
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            send(ex, 200, type, body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            String body = Json.write(Api.envelope("1", "服务器内部错误: " + e, null));
            send(ex, 500, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = store.file(name);
        if (f == null) {
            send(ex, 404, "text/plain;charset=UTF-8", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void log(String line) {
        if (!"false".equals(System.getProperty("stub.log"))) {
            System.out.println("[stub-server] " + line);
        }
    }

    /** java server.StubServer [port [dataDir [storeDir]]] */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0]
                : System.getProperty("stub.port", String.valueOf(DEFAULT_PORT)));
        File data = new File(args.length > 1 ? args[1] : System.getProperty("stub.data", "stubs/server/data"));
        File storeDir = new File(args.length > 2 ? args[2] : System.getProperty("stub.store", "target/server-store"));
        if (!new File(data, "users.json").isFile()) {
            System.err.println("stub server: no users.json in " + data.getAbsolutePath());
            System.exit(2);
        }
        if (System.getProperty("stub.delay") == null) {
            System.setProperty("stub.delay", "400"); // run on its own it answers as a network would; tests start it at 0
        }
        StubServer s = start(port, data, storeDir);
        System.out.println("stub server on " + s.baseUrl() + " data " + data.getAbsolutePath()
                + " store " + storeDir.getAbsolutePath() + " delay " + System.getProperty("stub.delay") + " ms");
    }
}
