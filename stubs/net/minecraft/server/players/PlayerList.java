// Stand-in for Minecraft's list of online players.
package net.minecraft.server.players;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final Map<String, ServerPlayer> players = new HashMap<>();

    public void placeNewPlayer(ServerPlayer player) {
        players.put(player.getName().getString(), player);
    }

    /**
     * Case-sensitive here, whereas Minecraft ignores case.
     */
    public ServerPlayer getPlayerByName(String name) {
        return players.get(name);
    }
}
