// Stand-in for the Create: Numismatics bank's saved data: the accounts of one server, in memory.
package dev.ithundxr.createnumismatics.content.backend;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.server.MinecraftServer;

public class BankSavedData {
    private static final Map<MinecraftServer, BankSavedData> BANKS = new WeakHashMap<>();
    private final Map<UUID, BankAccount> accounts = new HashMap<>();
    private boolean dirty;

    /** The same instance for one server. */
    public static BankSavedData load(MinecraftServer server) {
        return BANKS.computeIfAbsent(server, s -> new BankSavedData());
    }

    public Map<UUID, BankAccount> getAccounts() {
        return accounts;
    }

    public void setDirty() {
        dirty = true;
    }
}
