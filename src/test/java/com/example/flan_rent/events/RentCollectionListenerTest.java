package com.example.flan_rent.events;

import static com.example.flan_rent.TestServer.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.flan_rent.commands.AdminCommands;
import java.io.IOException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RentCollectionListenerTest {
    @BeforeEach
    void setUp() throws IOException {
        clearPlots();
        run("join Admin 5 64 5 op", "claim Owner 0 0 10 10 Renter", "join Target 50 64 50", "bank Renter 100", "bank Target 0",
                "Admin /flanrentadmin create market 500 40");
    }

    @Test
    void aPlotWithoutATargetRefundsTheRenter() throws IOException {
        editStoredPlot("market", plot -> rentTo(plot, "Renter"));
        collect();
        assertEquals(100, balance("Renter"));
        assertTrue(AdminCommands.rentalShops.get("market").isRentDue());
    }
}
