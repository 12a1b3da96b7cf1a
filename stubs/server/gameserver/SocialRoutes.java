package gameserver;

/**
 * Part of the game server stand-in (GameServer).
 */
class SocialRoutes {
    static void register(GameServer server) {
    }
}
