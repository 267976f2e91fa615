/*
 * Tests rent collection end to end. A test gives the plot a renter or misses by editing the saved
 * file and reloading it. It then runs a collection pass, as at server start, or a tick, and checks
 * bank balances, the in-memory plot and console output.
 */
package com.example.flan_rent.events;

import static com.example.flan_rent.TestServer.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.flan_rent.commands.AdminCommands;
import com.example.flan_rent.data.RentalShopData;
import java.io.IOException;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RentCollectionListenerTest {
    private static final long A_LATER_DAY = 4102444800000L;

    @BeforeEach
    void setUp() throws IOException {
        clearPlots();
        // The claim line also names Renter, whose removal from the claim the eviction test finds
        // in the console.
        run("join Admin 5 64 5 op", "claim Owner 0 0 10 10 Renter", "join Target 50 64 50", "bank Renter 100", "bank Target 0",
                "Admin /flanrentadmin create market 500 40", "/flanrentadmin settarget market Target");
    }

    private static RentalShopData market() {
        return AdminCommands.rentalShops.get("market");
    }

    @Test
    void aRestartKeepsEveryPlot() throws IOException {
        editStoredPlot("market", plot -> {
            rentTo(plot, "Renter");
            plot.addProperty("missedRents", 1);
            // A due time past the test clock keeps the plot from being due, so only the reload can
            // have set these values.
            plot.addProperty("nextRentDueTime", A_LATER_DAY);
        });
        assertEquals(ServerPlayer.offlineUUID("Renter"), market().getRenterUUID());
        assertEquals(ServerPlayer.offlineUUID("Target"), market().getTargetBankAccountUUID());
        assertEquals(1, market().missedRents);
        assertEquals(A_LATER_DAY, market().nextRentDueTime);
    }

    @Test
    void rentDueAtStartIsChargedOnce() throws IOException {
        editStoredPlot("market", plot -> rentTo(plot, "Renter"));
        collect();
        // The first pass moves the due time a day on, so the second charges nothing: 100 - 40 =
        // 60.
        collect();
        assertEquals(60, balance("Renter"));
        assertEquals(40, balance("Target"));
    }

    @Test
    void aTickCollectsDueRent() throws IOException {
        editStoredPlot("market", plot -> rentTo(plot, "Renter"));
        run("tick");
        assertEquals(60, balance("Renter"));
        assertEquals(40, balance("Target"));
        assertFalse(market().isRentDue());
    }

    @Test
    void anAdminClaimedPlotDestroysTheRent() throws IOException {
        run("/flanrentadmin claimasadmin market");
        editStoredPlot("market", plot -> rentTo(plot, "Renter"));
        collect();
        assertEquals(60, balance("Renter"));
        assertEquals(0, balance("Target"));
    }

    @Test
    void rentIsDoubleAfterAMissedPayment() throws IOException {
        editStoredPlot("market", plot -> {
            rentTo(plot, "Renter");
            plot.addProperty("missedRents", 1);
        });
        // After one miss the charge is twice the rent, 2 × 40 = 80, which leaves Renter 20, and
        // the miss count resets.
        collect();
        assertEquals(20, balance("Renter"));
        assertEquals(80, balance("Target"));
        assertEquals(0, market().missedRents);
    }

    @Test
    void aRenterWhoCannotPayMissesThenIsEvictedAtTheSecondMiss() throws IOException {
        run("bank Renter 10");
        editStoredPlot("market", plot -> rentTo(plot, "Renter"));
        // 10 is short of 40, so the pass records a miss and pushes the due time a day on.
        collect();
        assertEquals(1, market().missedRents);
        assertFalse(market().isRentDue());
        // A due time of 0 makes the plot due again. The second miss evicts: it clears the renter
        // in memory and in the file and removes Renter from the claim, with nothing charged.
        editStoredPlot("market", plot -> plot.addProperty("nextRentDueTime", 0));
        String out = collect();
        assertTrue(out.contains("player " + ServerPlayer.offlineUUID("Renter") + " removed"), out);
        assertNull(market().renterName);
        assertFalse(storedPlot("market").has("renterUUID"));
        assertEquals(10, balance("Renter"));
    }

    @Test
    void aPlotWithoutATargetRefundsTheRenter() throws IOException {
        editStoredPlot("market", plot -> {
            rentTo(plot, "Renter");
            plot.remove("targetBankAccountUUID");
        });
        // Without a target nothing is charged and the due time is not moved, so the plot stays
        // due.
        collect();
        assertEquals(100, balance("Renter"));
        assertTrue(market().isRentDue());
    }
}
