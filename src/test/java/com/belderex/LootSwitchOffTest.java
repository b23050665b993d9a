/*
 * Boots a server with remove_loot false and diamond listed, and expects both rolled stacks back,
 * showing that the loot filter obeys that switch.
 */
package com.belderex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LootSwitchOffTest {
    @TempDir
    static Path gameDir;

    @Test
    void lootKeepsListedItemsWhileRemoveLootIsFalse() throws IOException {
        ItemRemoverTest.start(gameDir, "config.json", "{\"remove_loot\": false}", "deleted_items.json", "[\"minecraft:diamond\"]");

        assertEquals(2, ItemRemoverTest.rollLoot("minecraft:diamond", "minecraft:stick").size());
    }
}
