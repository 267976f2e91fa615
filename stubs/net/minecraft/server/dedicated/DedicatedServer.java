// Stand-in for the Minecraft dedicated server with NeoForge, the host that loads this mod. It
// constructs each @Mod class named in its arguments, posts RegisterCommandsEvent with its command
// dispatcher, then ServerStartingEvent and ServerStartedEvent, and reads console lines from
// standard input until "stop" or the end of input:
//   join <name> <x> <y> <z> [op]                  a player joins at that block (op: level 4, else 0)
//   claim <owner> <x1> <z1> <x2> <z2> [player...]  a Flan claim of the owner, those players trusted
//   bank <name> <balance>                         a bank account for that name's UUID (kept on disk)
//   <name> /<command>                             that online player runs the command
//   /<command>                                    the console runs it
//   tick                                          one ServerTickEvent.Post
// Command messages and syntax errors go to standard output; the logs go to standard error.
package net.minecraft.server.dedicated;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import dev.ithundxr.createnumismatics.content.backend.BankAccount;
import dev.ithundxr.createnumismatics.content.backend.BankSavedData;
import io.github.flemmli97.flan.claim.Claim;
import io.github.flemmli97.flan.claim.ClaimStorage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class DedicatedServer extends MinecraftServer {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public DedicatedServer(PrintStream console, String... modClasses) throws ReflectiveOperationException {
        super(console);
        for (String modClass : modClasses) {
            Class<?> mod = Class.forName(modClass);
            if (!mod.isAnnotationPresent(Mod.class)) {
                throw new IllegalArgumentException(modClass + " is not annotated with @Mod");
            }
            mod.getConstructor().newInstance();
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public static void main(String[] args) throws Exception {
        DedicatedServer server = new DedicatedServer(System.out, args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                server.handleConsoleInput(line.trim());
            }
        }
    }

    public void handleConsoleInput(String line) {
        String[] words = line.split(" +");
        try {
            if (line.startsWith("/")) {
                runCommand(createCommandSourceStack(), line);
            } else if (words.length > 1 && words[1].startsWith("/")) {
                ServerPlayer player = getPlayerList().getPlayerByName(words[0]);
                if (player == null) {
                    sendSystemMessage(Component.literal("No online player named " + words[0]));
                } else {
                    runCommand(player.createCommandSourceStack(), line.substring(words[0].length()).trim());
                }
            } else if (words[0].equals("join") && (words.length == 5 || words.length == 6)) {
                BlockPos pos = new BlockPos(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
                getPlayerList().placeNewPlayer(new ServerPlayer(this, words[1], pos, words.length == 6 && words[5].equals("op") ? 4 : 0));
                sendSystemMessage(Component.literal(words[1] + " joined the game"));
            } else if (words[0].equals("claim") && words.length >= 6) {
                Claim claim = ClaimStorage.get(overworld()).createClaim(
                        new BlockPos(Integer.parseInt(words[2]), 0, Integer.parseInt(words[3])),
                        new BlockPos(Integer.parseInt(words[4]), 0, Integer.parseInt(words[5])), ServerPlayer.offlineUUID(words[1]));
                for (int i = 6; i < words.length; i++) {
                    claim.setPlayerGroup(ServerPlayer.offlineUUID(words[i]), "trusted", true);
                }
            } else if (words[0].equals("bank") && words.length == 3) {
                BankSavedData bank = BankSavedData.load(this);
                bank.getAccounts().put(ServerPlayer.offlineUUID(words[1]), new BankAccount(Integer.parseInt(words[2])));
                bank.setDirty();
            } else if (line.equals("tick")) {
                NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
            } else {
                sendSystemMessage(Component.literal("Unknown console line: " + line));
            }
        } catch (NumberFormatException e) {
            sendSystemMessage(Component.literal("Not a number in: " + line));
        }
    }

    private void runCommand(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command.substring(1), source);
        } catch (CommandSyntaxException e) {
            sendSystemMessage(Component.literal(e.getMessage()));
        }
    }
}
