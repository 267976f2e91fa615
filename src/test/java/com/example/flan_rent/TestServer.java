package com.example.flan_rent;

import com.example.flan_rent.commands.AdminCommands;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.ithundxr.createnumismatics.content.backend.BankSavedData;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/** The mod started once in the stand-in server, as the host does, and driven by console lines. */
public final class TestServer {
    private static final Path SHOPS_FILE = Path.of("config", "flan_rent", "rental_shops.json");
    private static final ByteArrayOutputStream CONSOLE = new ByteArrayOutputStream();
    private static final DedicatedServer SERVER = start();

    private static DedicatedServer start() {
        try {
            return new DedicatedServer(new PrintStream(CONSOLE, true, StandardCharsets.UTF_8), FlanRent.class.getName());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** No plots in memory or on disk. */
    public static void clearPlots() throws IOException {
        AdminCommands.rentalShops.clear();
        Files.deleteIfExists(SHOPS_FILE);
    }

    /** Runs console lines and returns what they printed. */
    public static String run(String... lines) {
        CONSOLE.reset();
        for (String line : lines) {
            SERVER.handleConsoleInput(line);
        }
        return CONSOLE.toString(StandardCharsets.UTF_8);
    }

    /** Posts an event to the mod and returns what it printed. */
    private static String post(Event event) {
        CONSOLE.reset();
        NeoForge.EVENT_BUS.post(event);
        return CONSOLE.toString(StandardCharsets.UTF_8);
    }

    /** A collection pass, as at the end of a server start. */
    public static String collect() {
        return post(new ServerStartedEvent(SERVER));
    }

    public static JsonObject storedPlot(String name) {
        return storedPlots().getAsJsonObject(name);
    }

    public static JsonObject storedPlots() {
        try {
            return JsonParser.parseString(Files.readString(SHOPS_FILE)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Edits a stored plot as a user does while the server is down, then loads the file as a start does. */
    public static void editStoredPlot(String name, Consumer<JsonObject> edit) throws IOException {
        JsonObject plots = storedPlots();
        edit.accept(plots.getAsJsonObject(name));
        Files.writeString(SHOPS_FILE, plots.toString());
        post(new ServerStartingEvent(SERVER));
    }

    public static void rentTo(JsonObject plot, String renter) {
        plot.addProperty("renterUUID", ServerPlayer.offlineUUID(renter).toString());
        plot.addProperty("renterName", renter);
    }

    public static int balance(String name) {
        return BankSavedData.load(SERVER).getAccounts().get(ServerPlayer.offlineUUID(name)).getBalance();
    }
}
