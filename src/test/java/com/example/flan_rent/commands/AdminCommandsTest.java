package com.example.flan_rent.commands;

import static com.example.flan_rent.TestServer.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AdminCommandsTest {
    @BeforeEach
    void setUp() throws IOException {
        clearPlots();
        run("join Admin 5 64 5 op", "claim Owner 0 0 10 10", "join Target 50 64 50", "bank Renter 100", "bank Target 0");
    }

    @Test
    void createMakesAPlotWhereThePlayerStands() {
        String out = run("Admin /flanrentadmin create market 500 40");
        assertTrue(out.contains("Successfully created rental plot 'market'"), out);
        assertEquals(5, storedPlot("market").get("posX").getAsInt());
        assertEquals(40, storedPlot("market").get("rentCost").getAsLong());
    }
}
