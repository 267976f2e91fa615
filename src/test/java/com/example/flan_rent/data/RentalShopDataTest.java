/*
 * Unit tests of one plot's rent clock and of a save-and-load round trip through the plot file, run
 * without a server.
 */
package com.example.flan_rent.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class RentalShopDataTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static RentalShopData rentedPlot() {
        // A new plot has nextRentDueTime 0, so isRentDue is true before any payment.
        RentalShopData shop = new RentalShopData("market", new BlockPos(1, 64, -3), 1000L, 500, 40);
        shop.renterUUID = UUID.randomUUID();
        shop.renterName = "Bob";
        return shop;
    }

    @Test
    void rentIsDueAtOnceThenOnceADay() {
        RentalShopData shop = rentedPlot();
        assertTrue(shop.isRentDue());
        shop.markRentCollected();
        assertFalse(shop.isRentDue());
        assertEquals(shop.lastRentPaymentTime + DAY, shop.nextRentDueTime);
    }

    @Test
    void saveThenLoadKeepsEveryFieldOfARentedPlot() {
        RentalShopData shop = rentedPlot();
        shop.setTargetBankAccount(UUID.randomUUID());
        shop.setAdminClaimed(true);
        shop.markRentCollected();
        shop.incrementMissedRents();
        shop.recordTransaction(shop.renterUUID, shop.renterName, 40, "CHARGE");
        // Writes the real plot file under the working directory, which the load then reads back.
        RentalShopDataManager.saveShops(Map.of("market", shop), null);

        Gson gson = new Gson();
        Map<String, RentalShopData> loaded = RentalShopDataManager.loadShops();
        // RentalShopData has no equals, so the test compares Gson output instead, which also
        // covers the transaction list and the UUIDs.
        assertEquals(gson.toJson(shop), gson.toJson(loaded.get("market")));
    }
}
