/* Replacement for the app's server: a small in-memory HTTP server (com.sun.net.httpserver). The app's
 * plain-http requests reach it through the JVM proxy setting (http.proxyHost/http.proxyPort), so it routes
 * on the path only and ignores the host: /ashx/<Handler>.ashx to the handler classes, the rest to Pages.
 * Every API reply is HTTP 200 with a text body. Starts with the administrator data of seed.json.
 * Run alone: java backend.Backend [port] [seed path]  (default 8089, stubs/backend/seed.json). */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {

    public static final String SEED = "stubs/backend/seed.json";

    private final Store store = new Store();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Pages pages = new Pages(store);
    private HttpServer server;
    private ExecutorService pool;

    private Backend() {
        add("UserInfoHandler", new UserInfoHandler(store));
        add("focusHandler", new FocusHandler(store));
        add("hmdsHandler", new HmdsHandler(store));
        add("sportsHandler", new SportsHandler(store));
        add("exceptionalHandler", new ExceptionalHandler(store));
        add("exerciselybHandler", new ExerciselybHandler(store));
        add("groupsHandler", new GroupsHandler(store));
        add("groupmemberHandler", new GroupmemberHandler(store));
        add("groupshHandler", new GroupshHandler(store));
        add("ActiveListHandler", new ActiveListHandler(store));
        add("ActiveBMListHandler", new ActiveBMListHandler(store));
        add("activeLybHandler", new LybHandler(store, "activeboard", "activeID", "actives"));
        add("pkLybHandler", new LybHandler(store, "pkboard", "pkID", "pks"));
        add("PkListHandler", new PkListHandler(store));
        add("PkListJoinHandler", new PkListJoinHandler(store));
        add("UserRunLogHandler", new UserRunLogHandler(store));
        add("speedHandler", new SpeedHandler(store));
        add("feedbackHandler", new FeedbackHandler(store));
        add("ImgUploadHandler", new ImgUploadHandler(store));
    }

    private void add(String name, Handler h) {
        handlers.put(name.toLowerCase(), h);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed at stubs/backend/seed.json. */
    public static Backend start(int port) throws IOException {
        return start(port, SEED);
    }

    public static Backend start(int port, String seedPath) throws IOException {
        Backend b = new Backend();
        b.store.seed(seedPath);
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        b.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.pool);
        b.server.createContext("/", b::serve);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The live rows of a table, e.g. users, follows, sports, groups, members, pks, runlogs, uploads. */
    public List<Map<String, Object>> rows(String table) {
        return store.rows(table);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req q = Req.read(ex);
            if (path.startsWith("/ashx/") && path.endsWith(".ashx")) {
                Handler h = handlers.get(path.substring(6, path.length() - 5).toLowerCase());
                String body;
                synchronized (store) {
                    body = h == null ? "0" : h.handle(q.s("action"), q);
                }
                send(ex, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else {
                synchronized (store) {
                    pages.serve(ex, path, q);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "text/plain; charset=utf-8", "0".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : SEED);
        System.out.println("backend listening on 127.0.0.1:" + b.port());
    }
}
