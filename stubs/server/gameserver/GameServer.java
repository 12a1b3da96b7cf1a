package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the game's server, which is not rebuilt here: the JDK's HTTP server on the port of
 * the flow.api.host setting, answering each path the SDK posts to and keeping its state in memory.
 */
public class GameServer {
    public interface Route {
        JSONObject handle(JSONObject req) throws Exception;
    }

    private static GameServer running;
    final Map<String, Route> routes = new HashMap<>();
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    public Set<String> whiteList;
    public final Map<String, JSONObject> users = new HashMap<>();
    public final Map<String, String> accounts = new HashMap<>();

    public static synchronized GameServer start() throws Exception {
        if (running == null) {
            running = new GameServer(System.getProperty("flow.api.host").split(":"));
        }
        return running;
    }

    private GameServer(String[] host) throws Exception {
        routes.put("/proxygo/sdk/device/white", req -> ret(whiteList == null || whiteList.contains(req.optString("did")) ? 1 : 0));
        routes.put("/proxygo/sdk/event", req -> {
            events.add(req);
            return ret(1);
        });
        routes.put("/proxygo/sdk/time", req -> ret(1).put("time", System.currentTimeMillis()));
        routes.put("/proxygo/sdk/login", this::login);
        AccountRoutes.register(this);
        SocialRoutes.register(this);
        HttpServer server = HttpServer.create(new InetSocketAddress(host[0], Integer.parseInt(host[1])), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static JSONObject ret(int ret) throws Exception {
        return new JSONObject().put("ret", ret);
    }

    public JSONObject account(String key) throws Exception {
        String uid = accounts.get(key);
        if (uid == null) {
            uid = String.valueOf(100000 + users.size());
            accounts.put(key, uid);
            users.put(uid, new JSONObject().put("uid", uid).put("token", UUID.randomUUID().toString()).put("linked", ""));
        }
        return users.get(uid);
    }

    public JSONObject loginReply(JSONObject user) throws Exception {
        return ret(1).put("uid", user.get("uid")).put("token", user.get("token")).put("linked", user.get("linked"));
    }

    private JSONObject login(JSONObject req) throws Exception {
        String type = req.optString("type");
        if (type.equals("token")) {
            for (JSONObject user : users.values()) {
                if (user.getString("token").equals(req.optString("token"))) {
                    return loginReply(user);
                }
            }
            return ret(0).put("msg", "invalid token");
        }
        String key = type.equals("custom") ? "custom:" + req.optString("extra") : "guest:" + req.optString("did");
        return loginReply(account(key));
    }

    private void serve(HttpExchange exchange) {
        try {
            String body;
            try (Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A")) {
                body = in.hasNext() ? in.next() : "{}";
            }
            Route route = routes.get(exchange.getRequestURI().getPath());
            if (route == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            JSONObject reply;
            synchronized (this) {
                reply = route.handle(new JSONObject(body));
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }
}
