// Stand-in for Minecraft's command source: who runs a command, where, and at what permission level.
// Its messages go out as lines on the server console.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerLevel level;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerLevel level, ServerPlayer player, int permissionLevel) {
        this.level = level;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /** Null when the console runs the command. */
    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        level.getServer().sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        level.getServer().sendSystemMessage(message);
    }
}
