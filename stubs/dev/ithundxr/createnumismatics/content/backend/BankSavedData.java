// Stand-in for the Create: Numismatics bank's saved data: the accounts of one server, kept in
// world/numismatics_bank.json under the working directory so that they outlast a restart.
package dev.ithundxr.createnumismatics.content.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.server.MinecraftServer;

public class BankSavedData {
    private static final Path FILE = Path.of("world", "numismatics_bank.json");
    private static final Type ACCOUNTS_TYPE = new TypeToken<HashMap<UUID, BankAccount>>() {}.getType();
    private static final Map<MinecraftServer, BankSavedData> BANKS = new WeakHashMap<>();
    private final Map<UUID, BankAccount> accounts;

    private BankSavedData(Map<UUID, BankAccount> accounts) {
        this.accounts = accounts;
    }

    /** The same instance for one server, read from the file on first use. */
    public static BankSavedData load(MinecraftServer server) {
        return BANKS.computeIfAbsent(server, s -> {
            try {
                return new BankSavedData(Files.exists(FILE) ? new Gson().fromJson(Files.readString(FILE), ACCOUNTS_TYPE) : new HashMap<>());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public Map<UUID, BankAccount> getAccounts() {
        return accounts;
    }

    /** Writes the accounts to the file. */
    public void setDirty() {
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, new Gson().toJson(accounts, ACCOUNTS_TYPE));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
