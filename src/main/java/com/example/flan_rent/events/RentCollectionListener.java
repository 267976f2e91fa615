/*
 * Charges shop renters their rent on server start and about once a minute afterward, moving money
 * between bank accounts through reflection. Both event handlers scan the shared
 * AdminCommands.rentalShops map and call collectRent for each shop that has a positive cost, a
 * renter and rent due. collectRent takes money from the renter, then either keeps nothing (admin
 * shops) or deposits it into the shop's target account, refunding the renter if that fails. A
 * failed charge raises the missed count and can lead to eviction, which removes the renter from
 * the Flan claim. Every state change is persisted through AdminCommands.saveData.
 */
package com.example.flan_rent.events;

import com.example.flan_rent.commands.AdminCommands;
import com.example.flan_rent.data.RentalShopData;

import io.github.flemmli97.flan.claim.Claim;
import io.github.flemmli97.flan.claim.ClaimStorage;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RentCollectionListener {

    private static final Logger LOGGER = LoggerFactory.getLogger("flan_rent");
    /**
     * Starting at zero means the first tick after construction always passes the interval check,
     * because the current time minus zero exceeds 60000.
     */
    private long lastCollectionCheckTime = 0;
    /**
     * Measured in wall-clock milliseconds from System.currentTimeMillis, not in server ticks, so
     * lag does not stretch the interval.
     */
    private static final long CHECK_INTERVAL_MS = 60000; // Check every 1 minute

    public RentCollectionListener() {
        // Registering in the constructor means the handlers receive events as soon as the object
        // exists, with no separate setup call.
        NeoForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        LOGGER.info("[Flan Rent] Server started - processing overdue rent collections");
        MinecraftServer server = event.getServer();
        int collected = 0;
        
        // Catches rent that fell due while the server was offline; each shop is passed to
        // collectRent at most once in this loop.
        for (RentalShopData shop : AdminCommands.rentalShops.values()) {
            if (shop.rentCost > 0 && shop.renterUUID != null) {
                if (shop.isRentDue()) {
                    // Only successful charges are counted, so missed payments and evictions are
                    // left out of the startup log total.
                    if (collectRent(server, shop)) {
                        collected++;
                    }
                }
            }
        }
        
        if (collected > 0) {
            LOGGER.info("[Flan Rent] Processed " + collected + " overdue rent collections on server start");
        }
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        long currentTime = System.currentTimeMillis();
        // Example: last check at 120000 and a tick at 150000 gives 30000, which is below 60000, so
        // the tick returns without scanning.
        if (currentTime - lastCollectionCheckTime < CHECK_INTERVAL_MS) {
            return;
        }
        // The timestamp is set before the scan, so the next scan is at least one interval later
        // even if this one finds nothing.
        lastCollectionCheckTime = currentTime;

        MinecraftServer server = event.getServer();
        
        // Check all rental shops for due rent collection
        for (RentalShopData shop : AdminCommands.rentalShops.values()) {
            if (shop.rentCost > 0 && shop.renterUUID != null && shop.isRentDue()) {
                // The success flag is ignored here; the outcome is only logged inside collectRent.
                collectRent(server, shop);
            }
        }
    }

    /**
     * Returns true only when the renter was charged and, for player shops, the owner was credited.
     * Every other path returns false, including refunds, missed payments, evictions and
     * exceptions.
     */
    private boolean collectRent(MinecraftServer server, RentalShopData shop) {
        try {
            UUID renterUUID = shop.getRenterUUID();
            if (renterUUID == null) {
                return false;
            }

            // Calculate rent amount - double if missed a payment
            long rentAmount = shop.rentCost;
            String rentDescription = "daily rent";
            
            // Example: with rentCost 100 and missedRents 1, the charge is 200. Any count of one or
            // more doubles it, never more than twice.
            if (shop.missedRents >= 1) {
                rentAmount = shop.rentCost * 2; // Charge double for missed rent + current day
                rentDescription = "double rent (missed payment + current day)";
            }

            // Deduct rent from the renter's bank account using reflection
            if (deductFromPlayerBank(server, renterUUID, rentAmount)) {
                // SUCCESS! Rent collected
                
                if (shop.isAdminClaimed) {
                    // ADMIN SHOP: Payment goes to the void (deleted as money sink)
                    shop.markRentCollected();
                    shop.resetMissedRents(); // Clear missed rent debt on successful payment
                    // The recorded amount is the one actually charged, including any doubling.
                    shop.recordTransaction(renterUUID, shop.renterName, rentAmount, "CHARGE");
                    // Shop data is saved right after each successful collection, so a crash loses
                    // at most the shop currently being processed.
                    AdminCommands.saveData(server.overworld());
                    LOGGER.info("Collected " + rentAmount + " Spurs " + rentDescription + " from " + shop.renterName + 
                              " for admin shop '" + shop.name + "' (deleted as money sink)");
                    return true;
                } else {
                    // PLAYER-OWNED SHOP: Payment goes to target account
                    UUID targetAccountUUID = shop.getTargetBankAccountUUID();
                    if (targetAccountUUID == null) {
                        LOGGER.warn("Rental shop '" + shop.name + "' has no target bank account configured");
                        // The renter was already charged, so the money is returned; the refund
                        // result is not checked. markRentCollected is not called on this path.
                        addToPlayerBank(server, renterUUID, rentAmount);
                        return false;
                    }

                    // Add rent to shop owner's account
                    if (addToPlayerBank(server, targetAccountUUID, rentAmount)) {
                        shop.markRentCollected();
                        shop.resetMissedRents(); // Clear missed rent debt on successful payment
                        shop.recordTransaction(renterUUID, shop.renterName, rentAmount, "CHARGE");
                        AdminCommands.saveData(server.overworld());
                        LOGGER.info("Collected " + rentAmount + " Spurs " + rentDescription + " from " + shop.renterName + 
                                  " for shop '" + shop.name + "'");
                        return true;
                    } else {
                        LOGGER.warn("Failed to add rent to target account for shop '" + shop.name + "', refunding renter");
                        // The same refund as above; the missed count is left unchanged, because
                        // the renter was able to pay.
                        addToPlayerBank(server, renterUUID, rentAmount);
                        return false;
                    }
                }
            } else {
                // PAYMENT FAILED - Missing payment
                shop.incrementMissedRents();
                LOGGER.info("Renter " + shop.renterName + " cannot pay " + rentAmount + " Spurs " + rentDescription + 
                          " for shop '" + shop.name + "' (Missed payments: " + shop.missedRents + ")");
                
                // Check if they should be evicted
                if (shop.shouldBeEvicted()) {
                    // No save follows here because evictRenter saves the shop data itself.
                    evictRenter(server, shop);
                    return false;
                }
                
                // Save updated missed payment count
                AdminCommands.saveData(server.overworld());
                return false;
            }
        } catch (Exception e) {
            // Only the message is logged; any shop fields already changed before the exception
            // stay in memory without a save.
            LOGGER.error("Error collecting rent for shop '" + shop.name + "': " + e.getMessage());
            return false;
        }
    }

    /**
     * Evict a renter from shop after missed rent payments
     */
    private void evictRenter(MinecraftServer server, RentalShopData shop) {
        try {
            UUID renterUUID = shop.getRenterUUID();
            String renterName = shop.renterName;
            
            // Get the Flan claim storage
            ServerLevel serverLevel = server.overworld();
            // The claim is looked up in the overworld only, regardless of which dimension the shop
            // is in.
            ClaimStorage claimStorage = ClaimStorage.get(serverLevel);
            
            // Get the claim at the shop position
            BlockPos shopPos = shop.getPosition();
            Claim claim = claimStorage.getClaimAt(shopPos);
            
            // If no claim is found, the renter data is still cleared and saved below.
            if (claim != null && renterUUID != null) {
                // Remove the renter from the Flan claim
                claim.setPlayerGroup(renterUUID, null, false);
            }
            
            // Clear renter data from shop
            shop.clearRenter();
            
            // Save the changes
            AdminCommands.saveData(serverLevel);
            
            LOGGER.info("[EVICTION] Renter " + renterName + " has been evicted from shop '" + 
                       shop.name + "' due to 2 missed rent payments!");
        } catch (Exception e) {
            LOGGER.error("Error evicting renter for shop '" + shop.name + "': " + e.getMessage());
        }
    }

    // Reflection Methods - Bank Integration

    private static boolean deductFromPlayerBank(MinecraftServer server, UUID playerUUID, long amount) {
        try {
            // The classes are resolved by name on every call; if the bank mod is absent, the
            // lookup throws, and the catch below returns false.
            Class<?> bankSavedDataClass = Class.forName("dev.ithundxr.createnumismatics.content.backend.BankSavedData");
            Class<?> bankAccountClass = Class.forName("dev.ithundxr.createnumismatics.content.backend.BankAccount");
            
            Method loadMethod = bankSavedDataClass.getMethod("load", MinecraftServer.class);
            Object bankSavedDataInstance = loadMethod.invoke(null, server);
            
            if (bankSavedDataInstance == null) {
                return false;
            }
            
            Method getAccountsMethod = bankSavedDataClass.getMethod("getAccounts");
            // The map's value type is unknown at compile time, so accounts are handled as plain
            // Objects and called through reflection.
            Map<UUID, Object> accountsMap = (Map<UUID, Object>) getAccountsMethod.invoke(bankSavedDataInstance);
            
            Object playerAccount = accountsMap.get(playerUUID);
            if (playerAccount == null) {
                return false;
            }
            
            // The cast to int keeps only the low 32 bits, so an amount above 2147483647 wraps
            // around, for example to a negative value.
            Method deductMethod = bankAccountClass.getMethod("deduct", int.class);
            boolean success = (Boolean) deductMethod.invoke(playerAccount, (int) amount);
            
            // Bank data is marked dirty only after a successful deduction, so a refused charge
            // writes nothing.
            if (success) {
                Method setDirtyMethod = bankSavedDataClass.getMethod("setDirty");
                setDirtyMethod.invoke(bankSavedDataInstance);
            }
            
            return success;
        } catch (Exception e) {
            LOGGER.error("Error deducting from bank for " + playerUUID + ": " + e.getMessage());
            return false;
        }
    }

    private static boolean addToPlayerBank(MinecraftServer server, UUID playerUUID, long amount) {
        try {
            Class<?> bankSavedDataClass = Class.forName("dev.ithundxr.createnumismatics.content.backend.BankSavedData");
            Class<?> bankAccountClass = Class.forName("dev.ithundxr.createnumismatics.content.backend.BankAccount");
            
            Method loadMethod = bankSavedDataClass.getMethod("load", MinecraftServer.class);
            Object bankSavedDataInstance = loadMethod.invoke(null, server);
            
            if (bankSavedDataInstance == null) {
                return false;
            }
            
            Method getAccountsMethod = bankSavedDataClass.getMethod("getAccounts");
            Map<UUID, Object> accountsMap = (Map<UUID, Object>) getAccountsMethod.invoke(bankSavedDataInstance);
            
            Object targetAccount = accountsMap.get(playerUUID);
            if (targetAccount == null) {
                return false;
            }
            
            Method depositMethod = bankAccountClass.getMethod("deposit", int.class);
            // The deposit call's result is not inspected; once the account exists, the method
            // reports success unless the call throws.
            depositMethod.invoke(targetAccount, (int) amount);
            
            Method setDirtyMethod = bankSavedDataClass.getMethod("setDirty");
            setDirtyMethod.invoke(bankSavedDataInstance);
            
            return true;
        } catch (Exception e) {
            LOGGER.error("Error adding to bank for " + playerUUID + ": " + e.getMessage());
            return false;
        }
    }
}
