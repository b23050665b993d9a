/*
 * Feeds the mod a config whose remove_recipes is a valid false but whose remove_loot is a string,
 * plus an item list holding the number 5. It expects all three switches to be on, the false
 * included, so one bad value discards the whole file. The bad list leaves diamond as itself, and
 * the absent enchantment file is written as [].
 */
package com.belderex;

import static org.junit.jupiter.api.Assertions.*;

import com.belderex.config.ItemRemoverConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFallbackTest {
    @TempDir
    static Path gameDir;

    @Test
    void badFilesFallBackToSwitchesOnAndAnEmptyList() throws IOException {
        ItemRemoverTest.start(gameDir, "config.json", "{\"remove_recipes\": false, \"remove_loot\": \"yes\"}",
                "deleted_items.json", "[\"minecraft:diamond\", 5]");

        assertEquals(List.of(true, true, true), List.of(ItemRemoverConfig.shouldRemoveRecipes(),
                ItemRemoverConfig.shouldRemoveVillagerTrades(), ItemRemoverConfig.shouldRemoveLoot()));
        assertSame(ItemRemoverTest.item("diamond"), new ItemStack(ItemRemoverTest.item("diamond")).m_41720_());
        assertEquals("[]", Files.readString(gameDir.resolve("config/item_remover/disabled_enchantments.json")));
    }
}
