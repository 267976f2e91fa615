// Stand-in for the Flan claim mod's claim: an owner, an x/z area and the groups of its players.
// Each change of a player's group is printed on the server console.
package io.github.flemmli97.flan.claim;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class Claim {
    private final ServerLevel level;
    private final UUID owner;
    private final int minX;
    private final int minZ;
    private final int maxX;
    private final int maxZ;
    private final Map<UUID, String> playerGroups = new HashMap<>();

    Claim(ServerLevel level, UUID owner, BlockPos pos1, BlockPos pos2) {
        this.level = level;
        this.owner = owner;
        this.minX = Math.min(pos1.getX(), pos2.getX());
        this.minZ = Math.min(pos1.getZ(), pos2.getZ());
        this.maxX = Math.max(pos1.getX(), pos2.getX());
        this.maxZ = Math.max(pos1.getZ(), pos2.getZ());
    }

    boolean contains(BlockPos pos) {
        return pos.getX() >= minX && pos.getX() <= maxX && pos.getZ() >= minZ && pos.getZ() <= maxZ;
    }

    public UUID getOwner() {
        return owner;
    }

    /** A null group removes the player from the claim. */
    public void setPlayerGroup(UUID player, String group, boolean force) {
        if (group == null) {
            playerGroups.remove(player);
        } else {
            playerGroups.put(player, group);
        }
        level.getServer().sendSystemMessage(Component.literal("[Flan] Claim of " + owner + ": player " + player
                + (group == null ? " removed" : " set to group " + group)));
    }
}
