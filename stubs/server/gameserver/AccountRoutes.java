package gameserver;

import org.json.JSONObject;

/**
 * Part of the game server stand-in (GameServer): account links, user info and push channels.
 */
class AccountRoutes {
    static void register(GameServer server) {
        server.routes.put("/proxygo/sdk/link", req -> link(server, req));
        server.routes.put("/proxygo/sdk/leaderboard/user", req -> keep(server, req, "info", req.get("info")));
        server.routes.put("/proxygo/sdk/push/init", req -> keep(server, req, "channel", "push-" + req.optString("did")));
    }

    // Binds type:openid to the user, or with change, logs in the user bound to it.
    private static JSONObject link(GameServer server, JSONObject req) throws Exception {
        String type = req.optString("type");
        String key = type + ":" + req.optString("openid");
        String owner = server.accounts.get(key);
        if (req.optBoolean("change")) {
            return owner == null ? GameServer.ret(0).put("msg", "no user linked") : server.loginReply(server.users.get(owner));
        }
        JSONObject user = server.users.get(req.optString("uid"));
        if (user == null || owner != null && !owner.equals(user.getString("uid"))) {
            return GameServer.ret(0).put("msg", "linked to another user");
        }
        String linked = user.getString("linked");
        if (!("," + linked + ",").contains("," + type + ",")) {
            user.put("linked", linked.isEmpty() ? type : linked + "," + type);
        }
        server.accounts.put(key, user.getString("uid"));
        return server.loginReply(user);
    }

    private static JSONObject keep(GameServer server, JSONObject req, String key, Object value) throws Exception {
        JSONObject user = server.users.get(req.optString("uid"));
        if (user == null) {
            return GameServer.ret(0).put("msg", "no user");
        }
        user.put(key, value);
        return GameServer.ret(1).put(key, value);
    }
}
