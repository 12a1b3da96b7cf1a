package gameserver;

/**
 * Part of the game server stand-in (GameServer).
 */
class AccountRoutes {
    static void register(GameServer server) {
    }
}
