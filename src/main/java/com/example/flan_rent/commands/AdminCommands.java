/*
 * Registers an operator-only `/flanrentadmin` command tree and runs its subcommands against the
 * static `rentalShops` map, which is keyed by shop name. A shop is tied to a Flan claim only
 * through its stored block position: every claim check resolves that position with
 * `ClaimStorage.getClaimAt` and compares the resulting claims with `equals`. Handlers that change
 * the map or a shop call `saveData` afterwards, which hands a copy of the map to
 * `RentalShopDataManager`. `loadData` must run before the commands if earlier shops should be
 * visible; otherwise the map starts empty. Bank access goes through reflection into Numismatics
 * classes, and each helper reloads the bank data on every call.
 */
package com.example.flan_rent.commands;

import com.example.flan_rent.data.RentalShopData;
import com.example.flan_rent.data.RentalShopDataManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import io.github.flemmli97.flan.claim.ClaimStorage;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Admin-only command tree for rental plots. It also owns the in-memory shop table that every other
 * command reads and mutates. Changes are written through saveData after each successful mutation,
 * except a remove that runs without a level.
 */
public class AdminCommands {
    /**
     * Keyed by shop name and shared by every handler here. Because it is a `HashMap`, the order of
     * `list` output and of the per-claim scans is unspecified.
     */
    public static final Map<String, RentalShopData> rentalShops = new HashMap<>();

    /**
     * Builds one Brigadier tree. `info` is registered both with and without a name argument, and
     * both forms go to `executeInfo`. Every name argument is `StringArgumentType.word()`, so shop
     * and player names must be single unquoted words. The price arguments use `longArg(0)`, so
     * Brigadier rejects negative values before any handler runs.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("flanrentadmin")
                        .requires(cs -> cs.hasPermission(2)) // OP level 2 required
                        .then(
                                Commands.literal("create")
                                        .then(Commands.argument("name", StringArgumentType.word())
                                                .then(Commands.argument("purchasePrice", LongArgumentType.longArg(0))
                                                        .then(Commands.argument("rentCost", LongArgumentType.longArg(0))
                                                                .executes(AdminCommands::executeCreate))
                                                )
                                        )
                        )
                        .then(
                                Commands.literal("remove")
                                        .then(Commands.argument("name", StringArgumentType.word())
                                                .executes(AdminCommands::executeRemove)
                                        )
                        )
                        .then(
                                Commands.literal("info")
                                        .executes(AdminCommands::executeInfo)
                                        .then(Commands.argument("name", StringArgumentType.word())
                                                .executes(AdminCommands::executeInfo)
                                        )
                        )
                        .then(
                                Commands.literal("list")
                                        .executes(AdminCommands::executeList)
                        )
                        .then(
                                Commands.literal("claimasadmin")
                                        .then(Commands.argument("name", StringArgumentType.word())
                                                .executes(AdminCommands::executeClaimAsAdmin)
                                        )
                        )
                        .then(
                                Commands.literal("debug")
                                        .then(Commands.literal("bank")
                                                .then(Commands.argument("player", StringArgumentType.word())
                                                        .executes(AdminCommands::executeDebugBank)
                                                )
                                        )
                                        .then(Commands.literal("charge")
                                                .then(Commands.argument("plot", StringArgumentType.word())
                                                        .executes(AdminCommands::executeDebugCharge)
                                                )
                                        )
                        )
                        .then(
                                Commands.literal("settarget")
                                        .then(Commands.argument("shopName", StringArgumentType.word())
                                                .then(Commands.argument("playerName", StringArgumentType.word())
                                                        .executes(AdminCommands::executeSetTarget)
                                                )
                                        )
                        )
        );
    }

    /**
     * Clears the map before refilling it, so shops missing from storage do not survive a reload.
     * The final field keeps the same map instance, so code holding a reference to `rentalShops`
     * sees the new contents.
     */
    public static void loadData() {
        rentalShops.clear();
        rentalShops.putAll(RentalShopDataManager.loadShops());
    }

    /**
     * Passes a new `HashMap` so the manager gets its own map. The copy is shallow: the
     * `RentalShopData` objects are the same instances as in `rentalShops`.
     */
    public static void saveData(ServerLevel serverLevel) {
        RentalShopDataManager.saveShops(new HashMap<>(rentalShops), serverLevel);
    }

    /**
     * Creates a shop at the caller's position, which must lie inside a Flan claim. The name must
     * be unused, and the claim must not already hold another shop. All four checks return 0 with a
     * chat error before anything is stored.
     */
    private static int executeCreate(CommandContext<CommandSourceStack> context) {
        String shopName = StringArgumentType.getString(context, "name");
        long purchasePrice = LongArgumentType.getLong(context, "purchasePrice");
        long rentCost = LongArgumentType.getLong(context, "rentCost");
        // A player is required because the shop's position is taken from where the player stands.
        var player = context.getSource().getPlayer();

        if (player == null) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] This command can only be run by a player!"));
            return 0;
        }

        // This block position is what gets stored. It is any block inside the claim, not a claim
        // corner, and later lookups resolve the claim from it.
        BlockPos pos = player.blockPosition();

        // Get the Flan Claim at this position
        ServerLevel serverLevel = context.getSource().getLevel();
        if (serverLevel == null) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] This command can only be used on a server!"));
            return 0;
        }

        var claimStorage = ClaimStorage.get(serverLevel);
        var claim = claimStorage.getClaimAt(pos);

        if (claim == null) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] This command must be used in an existing Flan plot!"));
            return 0;
        }

        // Check if shop name already exists
        if (rentalShops.containsKey(shopName)) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] A plot with the name '" + shopName + "' already exists!"));
            return 0;
        }

        // Check if a shop already exists on the same plot
        for (RentalShopData shop : rentalShops.values()) {
            var shopClaim = claimStorage.getClaimAt(shop.getPosition());
            // A shop whose position no longer resolves to any claim never blocks creation.
            if (shopClaim != null && shopClaim.equals(claim)) {
                context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] This Flan plot already has a rental plot!"));
                return 0;
            }
        }

        // The creation time is the current epoch milliseconds. Renter and target account are not
        // set here.
        RentalShopData shop = new RentalShopData(shopName, pos, System.currentTimeMillis(), purchasePrice, rentCost);
        rentalShops.put(shopName, shop);
        // Persists right after the insert, so a failure while sending the following messages
        // cannot lose the new shop.
        saveData(serverLevel);

        // The `false` argument keeps this feedback from being broadcast to other operators; the
        // same applies to every `sendSuccess` call in this class.
        context.getSource().sendSuccess(() -> Component.literal("§6[Flan Rent Admin] §aSuccessfully created rental plot '" + shopName + "'"), false);
        context.getSource().sendSuccess(() -> Component.literal("§6  §7Location: §f" + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), false);
        context.getSource().sendSuccess(() -> Component.literal("§6  §7Purchase Price: §e" + purchasePrice + " §fSpurs"), false);
        context.getSource().sendSuccess(() -> Component.literal("§6  §7Rent Cost: §e" + rentCost + " §fSpurs"), false);

        return 1;
    }

    /**
     * The entry leaves the map even when the source has no level. In that case the removal
     * is only in memory until some other command calls saveData.
     */
    private static int executeRemove(CommandContext<CommandSourceStack> context) {
        String shopName = StringArgumentType.getString(context, "name");

        if (!rentalShops.containsKey(shopName)) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] No shop found with the name '" + shopName + "'!"));
            return 0;
        }

        // Only the rental record is removed; the Flan claim itself is left untouched.
        rentalShops.remove(shopName);

        ServerLevel serverLevel = context.getSource().getLevel();
        if (serverLevel != null) {
            saveData(serverLevel);
        }

        context.getSource().sendSuccess(() -> Component.literal("§6[Flan Rent Admin] §aSuccessfully removed rental plot '" + shopName + "'"), false);

        return 1;
    }

    /**
     * Resolves the shop either by the given name or, with no name, by the claim the calling player
     * stands in. It then prints the shop's fields, plus payment details when the shop has a
     * renter.
     */
    private static int executeInfo(CommandContext<CommandSourceStack> context) {
        ServerLevel serverLevel = context.getSource().getLevel();
        if (serverLevel == null) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] This command can only be used on a server!"));
            return 0;
        }

        RentalShopData shop = null;
        String shopName = null;

        // Try to get shop name - if not provided, use player's current plot
        try {
            // Brigadier throws `IllegalArgumentException` when the `name` argument was not part of
            // the parsed command, which is how the no-name form of `info` is detected.
            shopName = StringArgumentType.getString(context, "name");
        } catch (IllegalArgumentException e) {
            // No name argument provided, try to find shop where player stands
            shopName = null;
        }

        if (shopName == null) {
            // Try to find shop in player's current location
            var player = context.getSource().getPlayer();
            if (player == null) {
                context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] No plot name provided and command must be run by a player!"));
                return 0;
            }

            BlockPos playerPos = player.blockPosition();
            var claimStorage = ClaimStorage.get(serverLevel);
            var playerClaim = claimStorage.getClaimAt(playerPos);

            if (playerClaim == null) {
                context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] You are not in a Flan plot!"));
                return 0;
            }

            // Find shop on this plot
            for (RentalShopData s : rentalShops.values()) {
                var shopClaim = claimStorage.getClaimAt(s.getPosition());
                if (shopClaim != null && shopClaim.equals(playerClaim)) {
                    shop = s;
                    break;
                }
            }

            if (shop == null) {
                context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] No rental plot in this Flan location!"));
                return 0;
            }
        } else {
            // Use the provided shop name
            if (!rentalShops.containsKey(shopName)) {
                context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] No plot found with the name '" + shopName + "'!"));
                return 0;
            }
            shop = rentalShops.get(shopName);
        }

        // Looked up again because the earlier `claimStorage` only exists inside the no-name
        // branch.
        var claimStorage = ClaimStorage.get(serverLevel);
        var claim = claimStorage.getClaimAt(shop.getPosition());

        // Get owner name
        String plotOwnerName;
        if (claim != null) {
            // Prints the owner's UUID, not a player name.
            plotOwnerName = claim.getOwner().toString();
        } else {
            // Reached when the shop's position no longer lies in any claim, for example after the
            // claim was removed.
            plotOwnerName = "Unknown";
        }

        // Format creation timestamp
        String formattedDate = shop.getFormattedCreatedDate();

        // Lambdas can only capture effectively final variables, and `shop` is reassigned above, so
        // this copy is what the suppliers below read.
        RentalShopData finalShop = shop;
        String shopType = finalShop.isAdminClaimed ? "§cAdmin-Claimed" : "§aPlayer-Owned";
        context.getSource().sendSuccess(() -> Component.literal("§6[Flan Rent Admin] §6--- Rental Plot Info ---"), false);
        context.getSource().sendSuccess(() -> Component.literal("§7Name: §f" + finalShop.name), false);
        context.getSource().sendSuccess(() -> Component.literal("§7Type: " + shopType), false);
        context.getSource().sendSuccess(() -> Component.literal("§7Location: §f" + finalShop.posX + ", " + finalShop.posY + ", " + finalShop.posZ), false);
        context.getSource().sendSuccess(() -> Component.literal("§7Owner: §f" + plotOwnerName), false);
        context.getSource().sendSuccess(() -> Component.literal("§7Renter: §f" + (finalShop.renterName != null ? finalShop.renterName : "None")), false);
        context.getSource().sendSuccess(() -> Component.literal("§7Purchase Price: §e" + finalShop.purchasePrice + " §fSpurs"), false);
        context.getSource().sendSuccess(() -> Component.literal("§7Rent Cost: §e" + finalShop.rentCost + " §fSpurs"), false);
        context.getSource().sendSuccess(() -> Component.literal("§7Created: §f" + formattedDate), false);

        // Show payment tracking info if rented
        if (finalShop.renterName != null) {
            context.getSource().sendSuccess(() -> Component.literal("§6--- Rent Payment Info ---"), false);
            context.getSource().sendSuccess(() -> Component.literal("§7Rent Due Amount: §e" + finalShop.rentCost + " §fSpurs"), false);
            context.getSource().sendSuccess(() -> Component.literal("§7Last Payment: §f" + finalShop.getFormattedLastRentPaymentDate()), false);
            context.getSource().sendSuccess(() -> Component.literal("§7Next Due Date: §f" + finalShop.getFormattedNextRentDueDate()), false);
            
            if (finalShop.isBehindOnPayments()) {
                context.getSource().sendSuccess(() -> Component.literal("§c§lBehind on Payments: Yes - " + finalShop.getMissedRentCount() + " missed rent(s)"), false);
            } else {
                context.getSource().sendSuccess(() -> Component.literal("§a§lBehind on Payments: No"), false);
            }
        }

        return 1;
    }

    /**
     * Lists every shop with a clickable position. It returns 1 even when no shops exist, because
     * an empty list is not an error.
     */
    private static int executeList(CommandContext<CommandSourceStack> context) {
        if (rentalShops.isEmpty()) {
            context.getSource().sendSuccess(() -> Component.literal("§6[Flan Rent Admin] No rental plots exist on this server."), false);
            return 1;
        }

        context.getSource().sendSuccess(() -> Component.literal("§6[Flan Rent Admin] §6--- Rental Plots ---"), false);

        for (RentalShopData shop : rentalShops.values()) {
            BlockPos pos = shop.getPosition();
            // Clicking runs `/teleport @s` with the stored coordinates as the clicking player, so
            // it only works for players allowed to use that command.
            Component shopComponent = Component.literal("§7  • " + shop.name + " §7at (" + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + ")")
                    .withStyle(style -> style
                            .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/teleport @s " + pos.getX() + " " + pos.getY() + " " + pos.getZ()))
                            .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal("§eClick to teleport to " + shop.name)))
                    );

            // The component is built before the lambda, so the supplier returns this
            // already-styled instance.
            context.getSource().sendSuccess(() -> shopComponent, false);
        }

        return 1;
    }

    /**
     * Prints one online player's bank balance; the player is looked up by exact name. Any failure
     * from getNumismaticsBalance, including missing bank classes, becomes a chat error plus a
     * stack trace.
     */
    private static int executeDebugBank(CommandContext<CommandSourceStack> context) {
        String playerName = StringArgumentType.getString(context, "player");
        ServerLevel serverLevel = context.getSource().getLevel();

        if (serverLevel == null) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] This command can only be used on a server!"));
            return 0;
        }

        // Find player
        ServerPlayer targetPlayer = serverLevel.getServer().getPlayerList().getPlayerByName(playerName);
        if (targetPlayer == null) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] Player '" + playerName + "' not found or is not online!"));
            return 0;
        }

        // Get bank account info and balance using reflection for optional dependency
        try {
            // A result of 0 can mean an empty account, no bank data, or no account for this UUID;
            // the output does not distinguish these cases.
            long balance = getNumismaticsBalance(targetPlayer);

            context.getSource().sendSuccess(() -> Component.literal("§6[Flan Rent Admin] §6--- Bank Debug Info ---"), false);
            context.getSource().sendSuccess(() -> Component.literal("§7Player: §f" + targetPlayer.getName().getString()), false);
            context.getSource().sendSuccess(() -> Component.literal("§7UUID: §f" + targetPlayer.getUUID()), false);
            context.getSource().sendSuccess(() -> Component.literal("§7Bank Balance: §e" + balance + " §fSpurs"), false);

            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] Error accessing bank data: " + e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Reads a balance through reflection. It calls the static `BankSavedData.load(server)`,
     * fetches the accounts map with `getAccounts`, looks up the player's UUID, then calls
     * `getBalance`. Missing bank data or a missing account returns 0. Any other failure is
     * rethrown as a `RuntimeException` whose message `executeDebugBank` shows in chat.
     */
    private static long getNumismaticsBalance(ServerPlayer player) {
        try {
            // Use reflection to access Numismatics bank data
            Class<?> bankSavedDataClass = Class.forName("dev.ithundxr.createnumismatics.content.backend.BankSavedData");
            Class<?> bankAccountClass = Class.forName("dev.ithundxr.createnumismatics.content.backend.BankAccount");
            
            // Load the bank saved data
            Method loadMethod = bankSavedDataClass.getMethod("load", MinecraftServer.class);
            // Passing `null` as the target works because `load` is invoked as a static method.
            Object bankSavedDataInstance = loadMethod.invoke(null, player.getServer());
            
            if (bankSavedDataInstance == null) {
                return 0;
            }
            
            // Get accounts map
            Method getAccountsMethod = bankSavedDataClass.getMethod("getAccounts");
            @SuppressWarnings("unchecked")
            Map<UUID, Object> accountsMap = (Map<UUID, Object>) getAccountsMethod.invoke(bankSavedDataInstance);
            
            // Get the player's account
            Object playerAccount = accountsMap.get(player.getUUID());
            if (playerAccount == null) {
                return 0;
            }
            
            // Get balance from account
            Method getBalanceMethod = bankAccountClass.getMethod("getBalance");
            // `getBalance` is expected to return an `Integer`. Any other return type raises
            // `ClassCastException`, which the generic catch below wraps.
            Integer balance = (Integer) getBalanceMethod.invoke(playerAccount);
            
            return balance != null ? balance.longValue() : 0;
        } catch (ClassNotFoundException e) {
            // Numismatics is not installed or not available
            throw new RuntimeException("Create: Numismatics is not installed or not available in the classpath. " +
                "Please ensure the Numismatics JAR is placed in libs/ and uncommented in build.gradle.");
        } catch (Exception e) {
            // Keeps only the exception's class name and message in the text, so the original stack
            // trace is not chained into the new exception.
            throw new RuntimeException("Error accessing Numismatics bank data. " +
                "Details: " + e.getClass().getSimpleName() + " - " + e.getMessage());
        }
    }

    /**
     * Sets which player receives this shop's rent. The shop is checked before the level, and the
     * target must be online so the name can be turned into a UUID.
     */
    private static int executeSetTarget(CommandContext<CommandSourceStack> context) {
        String shopName = StringArgumentType.getString(context, "shopName");
        String playerName = StringArgumentType.getString(context, "playerName");

        // Check if shop exists
        if (!rentalShops.containsKey(shopName)) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] No shop found with the name '" + shopName + "'!"));
            return 0;
        }

        // Get server and find player
        ServerLevel serverLevel = context.getSource().getLevel();
        if (serverLevel == null) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] This command can only be used on a server!"));
            return 0;
        }

        var targetPlayer = serverLevel.getServer().getPlayerList().getPlayerByName(playerName);
        if (targetPlayer == null) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] Player '" + playerName + "' not found or is not online!"));
            return 0;
        }

        // Get shop and set target bank account
        RentalShopData shop = rentalShops.get(shopName);
        // Only the UUID is stored, so later renames of the player do not affect where rent goes.
        shop.setTargetBankAccount(targetPlayer.getUUID());
        saveData(serverLevel);

        context.getSource().sendSuccess(() -> Component.literal("§6[Flan Rent Admin] §aSet rent target for plot '" + shopName + "' to " + targetPlayer.getName().getString()), false);
        context.getSource().sendSuccess(() -> Component.literal("§6  §aRent collected from renters will now go to " + targetPlayer.getName().getString()), false);

        return 1;
    }

    /**
     * Marks a shop as admin-claimed and clears its target account. Afterwards `executeDebugCharge`
     * stops at its target-account check and moves no money for this shop.
     */
    private static int executeClaimAsAdmin(CommandContext<CommandSourceStack> context) {
        String shopName = StringArgumentType.getString(context, "name");

        if (!rentalShops.containsKey(shopName)) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] No plot found with the name '" + shopName + "'!"));
            return 0;
        }

        RentalShopData shop = rentalShops.get(shopName);
        ServerLevel serverLevel = context.getSource().getLevel();

        if (serverLevel == null) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] This command can only be used on a server!"));
            return 0;
        }

        // Mark as admin claimed and clear target account
        shop.setAdminClaimed(true);
        shop.setTargetBankAccount(null);
        saveData(serverLevel);

        context.getSource().sendSuccess(() -> Component.literal("§6[Flan Rent Admin] §aMarked plot '" + shopName + "' as admin-claimed!"), false);
        context.getSource().sendSuccess(() -> Component.literal("§6  §aRent collected will not go to any player account (admin area)."), false);

        return 1;
    }

    /**
     * Charges one rent payment immediately. Checks run in order: the shop exists, it has a renter,
     * rent is above zero, it has a target account, and the source has a level. Only then is
     * any money moved.
     */
    private static int executeDebugCharge(CommandContext<CommandSourceStack> context) {
        String plotName = StringArgumentType.getString(context, "plot");

        // Check if shop exists
        if (!rentalShops.containsKey(plotName)) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] No plot found with the name '" + plotName + "'!"));
            return 0;
        }

        RentalShopData shop = rentalShops.get(plotName);

        // Check if there's a renter
        if (shop.getRenterUUID() == null) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] Plot '" + plotName + "' has no renter!"));
            return 0;
        }

        // Check if rent cost is set
        if (shop.rentCost <= 0) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] Plot '" + plotName + "' has no rent cost configured!"));
            return 0;
        }

        // Check if target bank account is set
        if (shop.getTargetBankAccountUUID() == null) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] Plot '" + plotName + "' has no target bank account configured!"));
            return 0;
        }

        // Get server
        ServerLevel serverLevel = context.getSource().getLevel();
        if (serverLevel == null) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] This command can only be used on a server!"));
            return 0;
        }

        var server = serverLevel.getServer();

        try {
            // Attempt to charge the renter
            UUID renterUUID = shop.getRenterUUID();
            UUID targetAccountUUID = shop.getTargetBankAccountUUID();
            long rentAmount = shop.rentCost;

            // Money moves in two steps: it is taken from the renter first, then deposited to the
            // target. The else branch covers a renter with no bank data or account, a deduct that
            // returns false, and any reflection error, because `deductFromPlayerBank` turns all of
            // these into false.
            if (deductFromPlayerBank(server, renterUUID, rentAmount)) {
                // If the deposit fails after a successful deduct, the same amount is deposited
                // back to the renter.
                if (addToPlayerBank(server, targetAccountUUID, rentAmount)) {
                    // Only the bank balances change. The shop record is not updated and `saveData`
                    // is not called, so the payment dates shown by `info` stay as they were.
                    context.getSource().sendSuccess(() -> Component.literal("§6[Flan Rent Admin] §aSuccessfully charged §e" + rentAmount + " §fSpurs rent from " + shop.renterName + " for plot '" + plotName + "'"), false);
                    return 1;
                } else {
                    context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] Failed to add rent to target account, refunding renter..."));
                    addToPlayerBank(server, renterUUID, rentAmount);
                    return 0;
                }
            } else {
                context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] Renter " + shop.renterName + " does not have §e" + rentAmount + " §fSpurs to pay rent!"));
                return 0;
            }
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("§c[Flan Rent Admin] Error charging rent: " + e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Removes money from a bank account through reflection, following the same load,
     * `getAccounts`, UUID lookup path as `getNumismaticsBalance`. It returns false instead of
     * throwing for every failure, including missing Numismatics classes.
     */
    private static boolean deductFromPlayerBank(MinecraftServer server, UUID playerUUID, long amount) {
        try {
            // Use reflection to access Numismatics bank data
            Class<?> bankSavedDataClass = Class.forName("dev.ithundxr.createnumismatics.content.backend.BankSavedData");
            Class<?> bankAccountClass = Class.forName("dev.ithundxr.createnumismatics.content.backend.BankAccount");
            
            // Load the bank saved data
            Method loadMethod = bankSavedDataClass.getMethod("load", MinecraftServer.class);
            Object bankSavedDataInstance = loadMethod.invoke(null, server);
            
            if (bankSavedDataInstance == null) {
                return false;
            }
            
            // Get accounts map
            Method getAccountsMethod = bankSavedDataClass.getMethod("getAccounts");
            @SuppressWarnings("unchecked")
            Map<UUID, Object> accountsMap = (Map<UUID, Object>) getAccountsMethod.invoke(bankSavedDataInstance);
            
            // Get the player's account
            Object playerAccount = accountsMap.get(playerUUID);
            if (playerAccount == null) {
                return false;
            }
            
            // Deduct from account
            Method deductMethod = bankAccountClass.getMethod("deduct", int.class);
            // Numismatics' `deduct` takes an `int`, so the `long` amount is narrowed here; values
            // up to 2147483647 pass unchanged. The Boolean result says whether the account was
            // actually charged.
            boolean success = (Boolean) deductMethod.invoke(playerAccount, (int) amount);
            
            // Mark bank data as dirty to persist
            if (success) {
                // Bank data is marked dirty only when money was actually taken, so a failed deduct
                // triggers no save.
                Method setDirtyMethod = bankSavedDataClass.getMethod("setDirty");
                setDirtyMethod.invoke(bankSavedDataInstance);
            }
            
            return success;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deposits through reflection along the same lookup path as `deductFromPlayerBank`. It returns
     * false only when the bank data or account is missing, or when a reflection call throws.
     */
    private static boolean addToPlayerBank(MinecraftServer server, UUID playerUUID, long amount) {
        try {
            // Use reflection to access Numismatics bank data
            Class<?> bankSavedDataClass = Class.forName("dev.ithundxr.createnumismatics.content.backend.BankSavedData");
            Class<?> bankAccountClass = Class.forName("dev.ithundxr.createnumismatics.content.backend.BankAccount");
            
            // Load the bank saved data
            Method loadMethod = bankSavedDataClass.getMethod("load", MinecraftServer.class);
            Object bankSavedDataInstance = loadMethod.invoke(null, server);
            
            if (bankSavedDataInstance == null) {
                return false;
            }
            
            // Get accounts map
            Method getAccountsMethod = bankSavedDataClass.getMethod("getAccounts");
            @SuppressWarnings("unchecked")
            Map<UUID, Object> accountsMap = (Map<UUID, Object>) getAccountsMethod.invoke(bankSavedDataInstance);
            
            // Get the player's account
            Object targetAccount = accountsMap.get(playerUUID);
            if (targetAccount == null) {
                return false;
            }
            
            // Add to account
            Method depositMethod = bankAccountClass.getMethod("deposit", int.class);
            // The deposit's return value is not read, so reaching the next step counts as success.
            depositMethod.invoke(targetAccount, (int) amount);
            
            // Mark bank data as dirty to persist
            Method setDirtyMethod = bankSavedDataClass.getMethod("setDirty");
            // Marked dirty unconditionally after the deposit so Numismatics persists the new
            // balance.
            setDirtyMethod.invoke(bankSavedDataInstance);
            
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
