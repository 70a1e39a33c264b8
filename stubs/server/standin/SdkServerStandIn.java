/*
 * Stand-in for the SDK's game server (the real one can't be had here): a small HTTP server on
 * 127.0.0.1 that keeps devices, accounts and their passwords, session tokens, roles, orders and
 * receipts in memory and answers the SDK's JSON calls under /api/ with "code" 0 or an error "msg".
 * start() sets the JVM's https URL handler to open each https URL's path on it instead (no TLS
 * here), so the SDK's requests to BuildConfig.HOST_URL reach it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SdkServerStandIn {

    private static final class Account {
        final int uid;
        final String name;
        final String password;

        Account(int uid, String name, String password) {
            this.uid = uid;
            this.name = name;
            this.password = password;
        }
    }

    private static final class Order {
        final Account owner;
        final String productId;
        boolean paid = false;

        Order(Account owner, String productId) {
            this.owner = owner;
            this.productId = productId;
        }
    }

    private final HttpServer server;
    private final Map<String, Integer> devices = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, JSONObject> roles = new HashMap<>();
    private final Map<Integer, String[]> routes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<String> receipts = new ArrayList<>();
    private final Map<String, int[]> webOrders = new HashMap<>();
    private int nextUid = 10001;

    private SdkServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static SdkServerStandIn start() throws IOException {
        SdkServerStandIn standIn = new SdkServerStandIn();
        // The handler can be set once per JVM, so it reads the newest stand-in's port each time.
        if (System.getProperty("standin.port") == null) {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", "127.0.0.1", Integer.getInteger("standin.port"), url.getFile()).openConnection();
                }
            });
        }
        System.setProperty("standin.port", String.valueOf(standIn.server.getAddress().getPort()));
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /** The route /mode answers for a game: official "1", "2" or another value, and its mode. */
    public synchronized void setRoute(int gameId, String official, String mode) {
        routes.put(gameId, new String[]{official, mode});
    }

    /** What the portal's payment page recorded for a web order: status 2 or 3 is paid. */
    public synchronized void recordWebOrder(String orderNo, int status, int amount) {
        webOrders.put(orderNo, new int[]{status, amount});
    }

    public synchronized void addAccount(String name, String password) throws JSONException {
        register(new JSONObject().put("username", name).put("password", password).put("passwordConfirmation", password));
    }

    public synchronized boolean hasDevice(String deviceId) {
        return devices.containsKey(deviceId);
    }

    public synchronized JSONObject role(String roleId) {
        return roles.get(roleId);
    }

    /** The purchase tokens /google has accepted, oldest first. */
    public synchronized List<String> receipts() {
        return new ArrayList<>(receipts);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            answer = answer(path, body.isEmpty() ? new JSONObject() : new JSONObject(body), token);
        } catch (JSONException e) {
            answer = fail(e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject body, String sessionToken) throws JSONException {
        Account user = sessions.get(sessionToken);
        if (path.startsWith("order/")) {
            int[] webOrder = webOrders.get(path.substring("order/".length()));
            return webOrder == null ? fail("订单不存在") : ok("查询成功").put("status", webOrder[0]).put("amount", webOrder[1]);
        }
        switch (path) {
            case "device":
                devices.put(text(body, "deviceId"), body.getInt("gameId"));
                return ok("注册设备成功");
            case "register":
                return register(body);
            case "login":
                Account account = accounts.get(text(body, "username"));
                if (account == null) {
                    return fail("账号不存在");
                }
                if (!account.password.equals(text(body, "password"))) {
                    return fail("密码错误");
                }
                return session(account, "登录成功");
            default:
                break;
        }
        if (user == null) {
            return fail("请先登录");
        }
        switch (path) {
            case "role":
                roles.put(text(body, "roleId"), body);
                return ok("更新角色成功");
            case "mode":
                String[] route = routes.getOrDefault(body.getInt("gameId"), new String[]{"0", "google"});
                return ok("查询成功").put("official", route[0]).put("mode", route[1]);
            case "pay":
                String orderNo = text(body, "outOrderNo");
                if (orders.containsKey(orderNo)) {
                    return fail("订单号重复");
                }
                orders.put(orderNo, new Order(user, text(body, "productId")));
                return ok("下单成功");
            case "google":
                String token = text(body, "token");
                String productId = text(body, "productId");
                if (receipts.contains(token)) {
                    return fail("收据已验证过");
                }
                for (Order order : orders.values()) {
                    if (order.owner == user && !order.paid && order.productId.equals(productId)) {
                        order.paid = true;
                        receipts.add(token);
                        return ok("验证成功").put("productId", productId);
                    }
                }
                return fail("没有待支付的订单");
            default:
                return fail("接口不存在");
        }
    }

    private JSONObject register(JSONObject body) throws JSONException {
        String name = text(body, "username");
        String password = text(body, "password");
        if (!password.equals(text(body, "passwordConfirmation"))) {
            return fail("两次密码不一致");
        }
        if (accounts.containsKey(name)) {
            return fail("账号已存在");
        }
        Account account = new Account(nextUid++, name, password);
        accounts.put(name, account);
        return session(account, "注册成功");
    }

    private JSONObject session(Account account, String msg) throws JSONException {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        return ok(msg).put("uid", account.uid).put("token", token).put("username", account.name);
    }

    private static String text(JSONObject body, String name) throws JSONException {
        if (body.isNull(name) || body.getString(name).isEmpty()) {
            throw new JSONException("缺少参数 " + name);
        }
        return body.getString(name);
    }

    private static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg);
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("code", 1).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
