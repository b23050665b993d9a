/*
 * Holds the mod's removal settings, read once from a config directory named after the mod id.
 * Three boolean switches come from config.json, and two id lists (items and enchantments) come
 * from their own JSON array files. Each file is created with defaults when absent. Every public
 * query except isConfiguredRecipeItem calls load first, so the first caller triggers the reading
 * and later calls only read volatile fields. I/O and parse failures are logged instead of thrown:
 * a bad config.json resets all three switches to true, and a bad list file leaves only that list
 * empty.
 */
package com.belderex.config;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.belderex.ItemRemover;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ItemRemoverConfig {
    /**
     * NBT key holding an item id string; a stack carrying a configured id here counts as
     * configured even when its own item is not.
     */
    public static final String SOURCE_ITEM_TAG = "item_remover_source_item";
    private static final Logger LOGGER = LoggerFactory.getLogger("Item Remover");
    /**
     * Assigned only at the end of load, after every other field. Because it is volatile, a thread
     * that reads true also sees those assignments.
     */
    private static volatile boolean loaded;
    private static volatile boolean removeRecipes = true;
    private static volatile boolean removeVillagerTrades = true;
    private static volatile boolean removeLoot = true;
    /**
     * Replaced wholesale with immutable sets from parseIds or Set.of and never mutated in place,
     * so readers need no lock.
     */
    private static volatile Set<ResourceLocation> configuredItems = Set.of();
    private static volatile Set<ResourceLocation> disabledEnchantments = Set.of();

    private ItemRemoverConfig() {
    }

/**
 * Double-checked locking: the unsynchronized check keeps the common path lock-free, and the second
 * check inside the lock stops two threads that both passed the first check from reading the files
 * twice.
 */
public static void load() {
    if (loaded) return;

    synchronized (ItemRemoverConfig.class) {
        if (loaded) return;

        Path configDirectory = FMLPaths.CONFIGDIR.get().resolve(ItemRemover.MOD_ID);

        try {
            Files.createDirectories(configDirectory);

            JsonObject config = readGlobalConfig(configDirectory.resolve("config.json"));
            removeRecipes = readBoolean(config, "remove_recipes", true);
            removeVillagerTrades = readBoolean(config, "remove_villager_trades", true);
            removeLoot = readBoolean(config, "remove_loot", true);

        } catch (IOException | JsonParseException | IllegalStateException exception) {
            LOGGER.error(
                "Failed to load global configuration. All removal switches use their default value.",
                exception
            );

            removeRecipes = true;
            removeVillagerTrades = true;
            removeLoot = true;
        }

        // The lists load outside the try, so they are still read when config.json failed, and each
        // list fails independently of the other.
        configuredItems = readIdsSafely(configDirectory.resolve("deleted_items.json"));
        disabledEnchantments = readIdsSafely(configDirectory.resolve("disabled_enchantments.json"));

        loaded = true;
    }
}
    public static boolean shouldReplace(ResourceLocation itemId) {
        load();
        return configuredItems.contains(itemId);
    }

    public static boolean hasReplacementItems() {
        load();
        return !configuredItems.isEmpty();
    }

    public static int getConfiguredItemCount() {
        load();
        return configuredItems.size();
    }

    public static boolean hasDisabledEnchantments() {
        load();
        return !disabledEnchantments.isEmpty();
    }

    public static boolean shouldDisableEnchantment(ResourceLocation enchantmentId) {
        load();
        return disabledEnchantments.contains(enchantmentId);
    }

    public static boolean shouldRemoveVillagerTrades() {
        load();
        return removeVillagerTrades;
    }

    public static boolean shouldRemoveLoot() {
        load();
        return removeLoot;
    }

    public static boolean shouldRemoveRecipes() {
        load();
        return removeRecipes;
    }

    /**
     * Ties the item list to the recipe switch: with remove_recipes off, callers get an empty set
     * even when items are configured.
     */
    public static Set<ResourceLocation> getRecipeRemovalItems() {
        load();
        return removeRecipes ? configuredItems : Set.of();
    }

    public static boolean isConfiguredItem(ItemStack stack) {
        load();
        return isConfiguredRecipeItem(stack, configuredItems);
    }

    /**
     * Matches on the stack's own registry id or, failing that, on an id string stored under
     * SOURCE_ITEM_TAG. Empty stacks never match.
     */
    public static boolean isConfiguredRecipeItem(ItemStack stack, Set<ResourceLocation> configuredItems) {
        if (stack.m_41619_()) {
            return false;
        }

        // A null key is not matched here; the stack can still match through the NBT fallback
        // below.
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId != null && configuredItems.contains(itemId)) {
            return true;
        }

        CompoundTag tag = stack.m_41783_();
        // f_178201_ is the NBT string tag type
        if (tag != null && tag.m_128425_(SOURCE_ITEM_TAG, Tag.f_178201_)) {
            ResourceLocation sourceItemId = ResourceLocation.m_135820_(tag.m_128461_(SOURCE_ITEM_TAG));
            // Text that is no valid id counts as no match.
            return sourceItemId != null && configuredItems.contains(sourceItemId);
        }

        return false;
    }

    /**
     * Any one of the three offer stacks read here matching by id or NBT source tag is enough, and
     * the checks short-circuit in order.
     */
    public static boolean isConfiguredTrade(MerchantOffer offer) {
        return isConfiguredItem(offer.m_45352_())
            || isConfiguredItem(offer.m_45364_())
            || isConfiguredItem(offer.m_45368_());
    }

    /**
     * Defaults are written back only for a missing file. An existing file is parsed as it is, and
     * a non-object root throws, so load falls back to all-true switches.
     */
    private static JsonObject readGlobalConfig(Path configPath) throws IOException {
        if (Files.notExists(configPath)) {
            JsonObject defaults = new JsonObject();
            defaults.addProperty("remove_recipes", true);
            defaults.addProperty("remove_villager_trades", true);
            defaults.addProperty("remove_loot", true);
            Files.writeString(configPath, new GsonBuilder().setPrettyPrinting().create()
                .toJson(defaults), StandardCharsets.UTF_8);
            return defaults;
        }

        try (Reader reader = Files.newBufferedReader(configPath, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject()) {
                throw new JsonParseException("The root value in " + configPath + " must be a JSON object.");
            }
            return root.getAsJsonObject();
        }
    }

    /**
     * A missing key returns the default. A present but non-boolean value, such as the string
     * "false", a number or a JSON null, throws instead, which makes load reset every switch.
     */
    private static boolean readBoolean(JsonObject object, String key, boolean defaultValue) {
        JsonElement value = object.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isBoolean()) {
            throw new JsonParseException("Config field '" + key + "' must be a boolean.");
        }
        return value.getAsBoolean();
    }

    /**
     * Turns any read failure into an empty set after logging, so one malformed list disables only
     * its own feature.
     */
    private static Set<ResourceLocation> readIdsSafely(Path configPath) {
        try {
            return readIds(configPath);
        } catch (IOException | JsonParseException | IllegalStateException exception) {
            LOGGER.error("Failed to load configuration list from {}. This list is disabled.", configPath, exception);
            return Set.of();
        }
    }

    /**
     * A missing list file is created as an empty JSON array before reading, so a fresh install
     * parses back to an empty set.
     */
    private static Set<ResourceLocation> readIds(Path configPath) throws IOException {
        if (Files.notExists(configPath)) {
            Files.writeString(configPath, "[]", StandardCharsets.UTF_8);
        }

        try (Reader reader = Files.newBufferedReader(configPath, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonArray()) {
                throw new JsonParseException("The root value in " + configPath + " must be a JSON array.");
            }

            return parseIds(root.getAsJsonArray(), configPath.toString());
        }
    }

    /**
     * All or nothing: one non-string or unparsable entry throws, and the caller discards the whole
     * list. For example, ["minecraft:stick", 5] fails at index 1 and yields no ids. Duplicates
     * collapse in the HashSet, and Set.copyOf returns an unmodifiable copy.
     */
    private static Set<ResourceLocation> parseIds(JsonArray array, String source) {
        Set<ResourceLocation> result = new HashSet<>();
        for (int index = 0; index < array.size(); index++) {
            JsonElement entry = array.get(index);
            if (!entry.isJsonPrimitive() || !entry.getAsJsonPrimitive().isString()) {
                throw new JsonParseException("ID list '" + source + "' contains a non-string entry at index " + index + ".");
            }

            String text = entry.getAsString();
            ResourceLocation id = ResourceLocation.m_135820_(text);
            if (id == null) {
                throw new JsonParseException("Invalid ID in list '" + source + "': " + text);
            }

            result.add(id);
        }

        return Set.copyOf(result);
    }
}
