// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * A small working replacement of the shop backend: an HTTP server on the loopback interface that
 * answers the paths of the app's request classes from its in-memory state. Every answer is the
 * envelope {"status", "msg", "data"} (status 200 is success) sent with HTTP 200; a path that needs
 * a login and comes without a valid "Authori-zation: Bearer <token>" gets status 401.
 */
public class Server {

    /** Computes the answer to one request. */
    public interface Handler {
        Reply handle(Request request);
    }

    private static final class Route {
        final String method;
        final boolean login;
        final Handler handler;

        Route(String method, boolean login, Handler handler) {
            this.method = method;
            this.login = login;
            this.handler = handler;
        }
    }

    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;
    private String baseUrl;

    /** Seeds the state from stubs/server/backend/seed.json (relative to the project root). */
    public Server() {
        this("stubs/server/backend/seed.json");
    }

    public Server(String seedFile) {
        store = Store.load(Paths.get(seedFile));
        new Accounts(this, store);
        new Files(this, store);
        new Catalogue(this, store);
        new Content(this, store);
        new Cart(this, store);
        new Addresses(this, store);
        new Orders(this, store);
        new Recharge(this, store);
        new Membership(this, store);
        new Refueling(this, store);
        new Platforms(this, store);
        new Earnings(this, store);
    }

    /** Starts listening on a free port of 127.0.0.1 and returns the base URL, ending in "/". */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The SMS code last sent to the phone, or null if none was sent. */
    public String lastCode(String phone) {
        synchronized (store) {
            Store.SmsCode sms = store.codes.get(phone);
            return sms == null ? null : sms.code;
        }
    }

    /**
     * Registers the handler of a GET path. A path ending in "/" takes anything after it as the
     * request's path parameter (e.g. "api/order/refund/del/" for "api/order/refund/del/12").
     */
    void get(String path, boolean login, Handler handler) {
        routes.put(path, new Route("GET", login, handler));
    }

    void post(String path, boolean login, Handler handler) {
        routes.put(path, new Route("POST", login, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String pathParam = null;
            Route route = routes.get(path);
            if (route == null) {
                int slash = path.lastIndexOf('/');
                route = routes.get(path.substring(0, slash + 1));
                pathParam = path.substring(slash + 1);
            }
            Reply reply;
            int httpCode = 200;
            if (route == null) {
                httpCode = 404;
                reply = Reply.fail(404, "接口不存在");
            } else if (!route.method.equals(exchange.getRequestMethod())) {
                httpCode = 405;
                reply = Reply.fail(405, "请求方式错误");
            } else {
                Request request = Request.read(exchange, pathParam);
                synchronized (store) {
                    if (route.login) {
                        request.user = store.userByToken(request.token);
                    }
                    reply = route.login && request.user == null
                            ? Reply.fail(401, "请先登录") : route.handler.handle(request);
                }
            }
            send(exchange, httpCode, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, Reply.fail(500, "服务器错误"));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int httpCode, Reply reply) throws IOException {
        byte[] body;
        if (reply.file != null) {
            body = reply.file;
            exchange.getResponseHeaders().set("Content-Type", reply.fileType);
        } else {
            body = reply.toJson().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        exchange.sendResponseHeaders(httpCode, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
