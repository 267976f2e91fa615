/*
 * Holds one plot's position, prices, renter, bank target and payment history, and keeps its rent
 * clock. isRentDue compares the clock with nextRentDueTime. markRentCollected and
 * incrementMissedRents both set that time one period past now, so after a payment or a miss the
 * plot is not due again for a day. clearRenter zeroes it, so the next renter is due at once. The
 * miss count only grows until resetMissedRents or clearRenter sets it back to 0.
 */
package com.example.flan_rent.data;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/**
 * One rental plot, stored by Gson under these field names. Rent falls due once a day; a renter
 * with no due time yet is due at once.
 */
public class RentalShopData {
    /**
     * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long RENT_PERIOD_MS = 24L * 60 * 60 * 1000;
    /**
     * missedRents of 2 or more evicts, so a single miss only marks the renter as behind, and a
     * reset between misses starts the count again.
     */
    private static final int MISSED_RENTS_BEFORE_EVICTION = 2;
    /**
     * Formats in the host's default time zone, so the same stored time reads differently on
     * servers in different zones.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    public String name;
    public int posX;
    public int posY;
    public int posZ;
    /**
     * Epoch milliseconds, as are lastRentPaymentTime and nextRentDueTime.
     */
    public long createdTime;
    public long purchasePrice;
    public long rentCost;
    public UUID renterUUID;
    public String renterName;
    public UUID targetBankAccountUUID;
    public boolean isAdminClaimed;
    public int missedRents;
    public long lastRentPaymentTime;
    public long nextRentDueTime;
    public List<Transaction> transactions = new ArrayList<>();

    public static class Transaction {
        public long time;
        public UUID playerUUID;
        public String playerName;
        public long amount;
        public String type;
    }

    /**
     * Gson calls this no-argument constructor when loading, so a key missing from the file leaves
     * the field's default, such as the empty transaction list.
     */
    private RentalShopData() {
    }

    public RentalShopData(String name, BlockPos pos, long createdTime, long purchasePrice, long rentCost) {
        this.name = name;
        this.posX = pos.getX();
        this.posY = pos.getY();
        this.posZ = pos.getZ();
        this.createdTime = createdTime;
        this.purchasePrice = purchasePrice;
        this.rentCost = rentCost;
    }

    public BlockPos getPosition() {
        return new BlockPos(posX, posY, posZ);
    }

    public UUID getRenterUUID() {
        return renterUUID;
    }

    public UUID getTargetBankAccountUUID() {
        return targetBankAccountUUID;
    }

    public void setTargetBankAccount(UUID targetBankAccountUUID) {
        this.targetBankAccountUUID = targetBankAccountUUID;
    }

    public void setAdminClaimed(boolean adminClaimed) {
        this.isAdminClaimed = adminClaimed;
    }

    public boolean isRentDue() {
        return System.currentTimeMillis() >= nextRentDueTime;
    }

    /**
     * Counts from the payment time, not the old due time: a rent paid 3 hours late is next due a
     * full day after the payment. The miss count is left for resetMissedRents.
     */
    public void markRentCollected() {
        lastRentPaymentTime = System.currentTimeMillis();
        nextRentDueTime = lastRentPaymentTime + RENT_PERIOD_MS;
    }

    /** Also moves the due time a day on, so misses count per day, not per check. */
    public void incrementMissedRents() {
        missedRents++;
        nextRentDueTime = System.currentTimeMillis() + RENT_PERIOD_MS;
    }

    public void resetMissedRents() {
        missedRents = 0;
    }

    public boolean shouldBeEvicted() {
        return missedRents >= MISSED_RENTS_BEFORE_EVICTION;
    }

    public boolean isBehindOnPayments() {
        return missedRents > 0;
    }

    public int getMissedRentCount() {
        return missedRents;
    }

    /**
     * Keeps the target account, admin flag, last payment time and transaction history; only the
     * renter, the miss count and the due time are cleared.
     */
    public void clearRenter() {
        renterUUID = null;
        renterName = null;
        missedRents = 0;
        nextRentDueTime = 0;
    }

    public void recordTransaction(UUID playerUUID, String playerName, long amount, String type) {
        Transaction transaction = new Transaction();
        transaction.time = System.currentTimeMillis();
        transaction.playerUUID = playerUUID;
        transaction.playerName = playerName;
        transaction.amount = amount;
        transaction.type = type;
        transactions.add(transaction);
    }

    public String getFormattedCreatedDate() {
        return DATE_FORMAT.format(Instant.ofEpochMilli(createdTime));
    }

    public String getFormattedLastRentPaymentDate() {
        return lastRentPaymentTime == 0 ? "Never" : DATE_FORMAT.format(Instant.ofEpochMilli(lastRentPaymentTime));
    }

    public String getFormattedNextRentDueDate() {
        // A due time of 0 formats as the epoch start in the local zone, not as a "Never" text.
        return DATE_FORMAT.format(Instant.ofEpochMilli(nextRentDueTime));
    }
}
