/*
 * Loads and saves the whole plot table at once: loadShops builds a fresh map from the file, and
 * saveShops rewrites the file from the given map. Both log failures rather than throw, and a
 * failed load yields an empty map.
 */
package com.example.flan_rent.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores the plot table as one JSON object keyed by plot name, in config/flan_rent under the
 * server's working directory.
 */
public class RentalShopDataManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("flan_rent");
    private static final Path SHOPS_FILE = Path.of("config", "flan_rent", "rental_shops.json");
    /**
     * The TypeToken keeps the generic types, so Gson builds RentalShopData values rather than
     * plain maps.
     */
    private static final Type SHOPS_TYPE = new TypeToken<Map<String, RentalShopData>>() {}.getType();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** A missing file loads as no plots. */
    public static Map<String, RentalShopData> loadShops() {
        if (!Files.exists(SHOPS_FILE)) {
            return new HashMap<>();
        }
        try (Reader reader = Files.newBufferedReader(SHOPS_FILE)) {
            Map<String, RentalShopData> shops = GSON.fromJson(reader, SHOPS_TYPE);
            // Gson returns null for an empty file, which is then treated like a missing one.
            return shops != null ? shops : new HashMap<>();
        } catch (IOException | JsonParseException e) {
            LOGGER.error("[Flan Rent] Could not load " + SHOPS_FILE + ": " + e.getMessage());
            return new HashMap<>();
        }
    }

    public static void saveShops(Map<String, RentalShopData> shops, ServerLevel serverLevel) {
        try {
            Files.createDirectories(SHOPS_FILE.getParent());
            // Opening the writer truncates the old file, so a failure while writing can leave it
            // partly written.
            try (Writer writer = Files.newBufferedWriter(SHOPS_FILE)) {
                GSON.toJson(shops, SHOPS_TYPE, writer);
            }
        } catch (IOException e) {
            LOGGER.error("[Flan Rent] Could not save " + SHOPS_FILE + ": " + e.getMessage());
        }
    }
}
