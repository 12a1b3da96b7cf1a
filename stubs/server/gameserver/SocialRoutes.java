/*
 * Registers in-memory handlers for key/value saves, best-score leaderboards and one-time invites
 * on the server's route table; the three maps exist only in this call's closures, so each register
 * call starts them empty.
 */
package gameserver;

import static gameserver.GameServer.ret;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class SocialRoutes {
    static void register(GameServer server) {
        Map<String, String> saves = new HashMap<>();
        Map<String, Map<String, Integer>> boards = new HashMap<>();
        Map<String, String> invites = new HashMap<>();
        server.routes.put("/proxygo/sdk/storage/save", req -> {
            if (!req.has("uid")) {
                return ret(0);
            }
            saves.put(req.get("uid") + "/" + req.get("key"), req.getString("value"));
            return ret(1);
        });
        server.routes.put("/proxygo/sdk/storage/load", req -> {
            String value = saves.get(req.opt("uid") + "/" + req.get("key"));
            return value == null ? ret(0) : ret(1).put("key", req.get("key")).put("value", value);
        });
        server.routes.put("/proxygo/sdk/leaderboard/score", req -> {
            boards.computeIfAbsent(req.optString("name"), k -> new HashMap<>()).merge(req.getString("uid"), req.getInt("score"), Math::max);
            return ret(1);
        });
        server.routes.put("/proxygo/sdk/leaderboard/query", req -> {
            Map<String, Integer> board = boards.getOrDefault(req.optString("name"), new HashMap<>());
            Object[] uids = board.keySet().stream().sorted((a, b) -> board.get(b) - board.get(a)).toArray();
            int size = req.getInt("size");
            JSONArray list = new JSONArray();
            for (int i = req.getInt("page") * size; i < uids.length && list.length() < size; i++) {
                list.put(new JSONObject().put("rank", i + 1).put("uid", uids[i]).put("score", board.get(uids[i]))
                        .put("info", server.users.get(uids[i]).optString("info")));
            }
            return ret(1).put("list", list);
        });
        server.routes.put("/proxygo/sdk/invite/valid", req -> ret(server.users.containsKey(req.optString("inviter"))
                && invites.putIfAbsent(req.getString("uid"), req.getString("inviter")) == null ? 1 : 0));
        server.routes.put("/proxygo/sdk/invite/count", req ->
                ret(1).put("count", invites.values().stream().filter(req.getString("uid")::equals).count()));
    }
}
