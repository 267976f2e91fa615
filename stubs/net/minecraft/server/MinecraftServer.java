// Stand-in for the Minecraft server: one level, the online players and the console.
package net.minecraft.server;

import java.io.PrintStream;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final PrintStream console;

    public MinecraftServer(PrintStream console) {
        this.console = console;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** The console's own command source: permission level 4, no player. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(overworld, null, 4);
    }

    /** One line on the console; a click command is shown beside the text. */
    public void sendSystemMessage(Component message) {
        ClickEvent click = message.getStyle().getClickEvent();
        console.println(message.getString() + (click == null ? "" : "  [click: " + click.getValue() + "]"));
    }
}
