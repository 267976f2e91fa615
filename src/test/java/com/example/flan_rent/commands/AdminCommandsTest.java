/*
 * Tests each /flanrentadmin subcommand end to end by running console lines on TestServer and
 * checking the printed text, the saved plot file and bank balances. setUp rebuilds the same world
 * before each test, so tests don't depend on one another. Reading the file after a command shows
 * that the change was saved, not only held in memory.
 */
package com.example.flan_rent.commands;

import static com.example.flan_rent.TestServer.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Set;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AdminCommandsTest {
    @BeforeEach
    void setUp() throws IOException {
        clearPlots();
        // Admin, an operator, stands at (5, 64, 5) inside Owner's claim, which spans x and z from
        // 0 to 10; Target stands outside it at (50, 64, 50). Renter's account starts at 100 and
        // Target's at 0.
        run("join Admin 5 64 5 op", "claim Owner 0 0 10 10", "join Target 50 64 50", "bank Renter 100", "bank Target 0");
    }

    private static void assertPrints(String expected, String... lines) {
        String out = run(lines);
        assertTrue(out.contains(expected), out);
    }

    @Test
    void createMakesAPlotWhereThePlayerStands() {
        assertPrints("Successfully created rental plot 'market'", "Admin /flanrentadmin create market 500 40");
        // The position comes from where Admin stands; of the two numbers, the second is the rent
        // and the first the purchase price.
        assertEquals(5, storedPlot("market").get("posX").getAsInt());
        assertEquals(40, storedPlot("market").get("rentCost").getAsLong());
    }

    @Test
    void createRefusals() {
        run("Admin /flanrentadmin create market 500 40");
        assertPrints("can only be run by a player", "/flanrentadmin create other 500 40");
        assertPrints("must be used in an existing Flan plot", "join Away 100 64 100 op", "Away /flanrentadmin create other 500 40");
        assertPrints("'market' already exists", "Admin /flanrentadmin create market 500 40");
        // Admin still stands in Owner's claim, so a second plot under another name is refused
        // there.
        assertPrints("already has a rental plot", "Admin /flanrentadmin create other 500 40");
        // The rent argument's minimum of 0 rejects -1 while parsing, before the command runs.
        assertPrints("must not be less than 0", "Admin /flanrentadmin create other 500 -1");
        assertEquals(Set.of("market"), storedPlots().keySet());
    }

    @Test
    void removeDeletesThePlot() {
        run("Admin /flanrentadmin create market 500 40");
        assertPrints("Successfully removed rental plot 'market'", "/flanrentadmin remove market");
        assertFalse(storedPlots().has("market"));
        assertPrints("No shop found with the name 'market'", "/flanrentadmin remove market");
    }

    @Test
    void infoShowsThePlotByName() {
        run("Admin /flanrentadmin create market 500 40");
        String out = run("/flanrentadmin info market");
        assertTrue(out.contains("Owner: §f" + ServerPlayer.offlineUUID("Owner")), out);
        assertTrue(out.contains("Renter: §fNone"), out);
        assertFalse(out.contains("Rent Payment Info"), out);
    }

    @Test
    void infoRules() throws IOException {
        run("Admin /flanrentadmin create market 500 40");
        assertPrints("Name: §fmarket", "Admin /flanrentadmin info");
        assertPrints("No plot found with the name 'other'", "/flanrentadmin info other");
        // Gives the plot a renter by editing the saved file and reloading it, since no command
        // sets one.
        editStoredPlot("market", plot -> {
            rentTo(plot, "Renter");
            plot.addProperty("missedRents", 1);
        });
        String out = run("/flanrentadmin info market");
        assertTrue(out.contains("Last Payment: §fNever"), out);
        assertTrue(out.contains("Behind on Payments: Yes - 1 missed rent(s)"), out);
        // At x 1000 the plot lies outside Owner's claim, so no owner is found.
        editStoredPlot("market", plot -> plot.addProperty("posX", 1000));
        assertPrints("Owner: §fUnknown", "/flanrentadmin info market");
    }

    @Test
    void listShowsEveryPlotWithATeleportClick() {
        assertPrints("No rental plots exist", "/flanrentadmin list");
        run("Admin /flanrentadmin create market 500 40");
        assertPrints("market §7at (5, 64, 5)  [click: /teleport @s 5 64 5]", "/flanrentadmin list");
    }

    @Test
    void claimAsAdminClearsTheTarget() {
        run("Admin /flanrentadmin create market 500 40", "/flanrentadmin settarget market Target");
        assertPrints("Marked plot 'market' as admin-claimed", "/flanrentadmin claimasadmin market");
        assertTrue(storedPlot("market").get("isAdminClaimed").getAsBoolean());
        // Gson leaves null fields out of the file, so a cleared target shows as a missing key.
        assertFalse(storedPlot("market").has("targetBankAccountUUID"));
    }

    @Test
    void setTargetStoresThePlayersAccount() {
        run("Admin /flanrentadmin create market 500 40");
        assertPrints("Set rent target for plot 'market' to Target", "/flanrentadmin settarget market Target");
        // The target is kept as the player's UUID, which the test server derives from the name as
        // offlineUUID does.
        assertEquals(ServerPlayer.offlineUUID("Target").toString(), storedPlot("market").get("targetBankAccountUUID").getAsString());
    }

    @Test
    void debugBankShowsTheBalance() {
        assertPrints("Bank Balance: §e250 §fSpurs", "bank Admin 250", "/flanrentadmin debug bank Admin");
    }

    @Test
    void debugChargeMovesOneRent() throws IOException {
        run("Admin /flanrentadmin create market 500 40", "/flanrentadmin settarget market Target");
        editStoredPlot("market", plot -> rentTo(plot, "Renter"));
        assertPrints("Successfully charged §e40 §fSpurs rent from Renter", "/flanrentadmin debug charge market");
        assertEquals(60, balance("Renter"));
        // One rent of 40: Renter goes from 100 to 60 and Target from 0 to 40.
        assertEquals(40, balance("Target"));
    }

    @Test
    void debugChargeRefusals() throws IOException {
        run("Admin /flanrentadmin create market 500 40");
        assertPrints("has no renter", "/flanrentadmin debug charge market");
        editStoredPlot("market", plot -> rentTo(plot, "Renter"));
        assertPrints("has no target bank account", "/flanrentadmin debug charge market");
        // 10 is short of the rent of 40, so the balance stays 10.
        assertPrints("does not have §e40", "/flanrentadmin settarget market Target", "bank Renter 10", "/flanrentadmin debug charge market");
        assertEquals(10, balance("Renter"));
    }

    @Test
    void aPlayerWithoutOpIsRefused() {
        // Guest is not an operator, so the command's permission check hides it and the dispatcher
        // reports it as unknown; no plot is created.
        assertPrints("Unknown or incomplete command", "join Guest 5 64 5", "Guest /flanrentadmin create market 500 40");
        assertFalse(AdminCommands.rentalShops.containsKey("market"));
    }
}
