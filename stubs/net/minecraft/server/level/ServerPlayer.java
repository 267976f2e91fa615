// Stand-in for Minecraft's online player: a name, its offline UUID, where it stands and its
// permission level.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class ServerPlayer {
    private final MinecraftServer server;
    private final String name;
    private final BlockPos position;
    private final int permissionLevel;

    public ServerPlayer(MinecraftServer server, String name, BlockPos position, int permissionLevel) {
        this.server = server;
        this.name = name;
        this.position = position;
        this.permissionLevel = permissionLevel;
    }

    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Fixed at join, unlike Minecraft's, which follows the player.
     */
    public BlockPos blockPosition() {
        return position;
    }

    public Component getName() {
        return Component.literal(name);
    }

    /**
     * Always the name's offline UUID, whereas Minecraft returns the profile's.
     */
    public UUID getUUID() {
        return offlineUUID(name);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server.overworld(), this, permissionLevel);
    }
}
