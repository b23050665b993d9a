/*
 * Starts one server with the mod against a temporary directory that lists diamond and emerald as
 * removed items and sharpness as a disabled enchantment. It then checks each removal path: stack
 * conversion, tooltips, enchantment lists, recipes, loot, villager trades, inventory sweeps,
 * pickups and the test command. The server, its player's inventory and the directory are static
 * and shared by every test, so emptyInventoryAndLevel resets the three compartments and the
 * level's entities before each test. start, item and rollLoot also serve ConfigFallbackTest and
 * LootSwitchOffTest, which boot their own servers in their own directories.
 */
package com.belderex;

import static org.junit.jupiter.api.Assertions.*;

import com.belderex.config.ItemRemoverConfig;
import com.belderex.registry.ItemContent;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemRemoverTest {
    @TempDir
    static Path gameDir;
    static Main server;
    static Inventory inventory;

    @BeforeAll
    static void start() throws IOException {
        // No config.json is written here, so missingConfigIsWrittenWithEverySwitchOn sees the file
        // the mod creates itself.
        server = start(gameDir, "deleted_items.json", "['minecraft:diamond', 'minecraft:emerald']",
                "disabled_enchantments.json", "['minecraft:sharpness']");
        inventory = server.player.m_150109_();
    }

    /** Writes config files, given as name and content, then starts the host with the mod. */
    static Main start(Path gameDir, String... files) throws IOException {
        Path configDir = Files.createDirectories(gameDir.resolve("config/item_remover"));
        // Arguments alternate name and content, e.g. ("config.json", "{}") writes one file; an odd
        // count throws ArrayIndexOutOfBoundsException at files[i + 1]. The files are written
        // before Main is built, which is when the mod starts.
        for (int i = 0; i < files.length; i += 2) Files.writeString(configDir.resolve(files[i]), files[i + 1]);
        return new Main(gameDir);
    }

    static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    static List<ItemStack> rollLoot(String... itemIds) {
        // Joining with the closing and opening quotes makes one entry per id:
        // ("minecraft:diamond", "minecraft:stick") gives {pools: [{entries: [{name:
        // 'minecraft:diamond'}, {name: 'minecraft:stick'}]}]}, which Gson's lenient JsonParser
        // accepts despite the single quotes and bare keys.
        String entries = String.join("'}, {name: '", itemIds);
        return new LootTable(JsonParser.parseString("{pools: [{entries: [{name: '" + entries + "'}]}]}").getAsJsonObject())
                .m_230922_(new LootContext());
    }

    private static ListTag enchantments(String... ids) {
        ListTag list = new ListTag();
        // Each entry holds only an id string with no level, e.g. enchantments("minecraft:mending")
        // is [{id: "minecraft:mending"}], so assertEquals on these lists compares ids alone.
        for (String id : ids) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", id);
            list.add(entry);
        }
        return list;
    }

    private static ItemStack placeholder() {
        return new ItemStack(ItemContent.INERT_PLACEHOLDER.get());
    }

    private static ItemEntity drop(ItemStack stack) {
        ItemEntity entity = new ItemEntity(server.level, 0, 64, 0, stack);
        server.level.m_7967_(entity);
        return entity;
    }

    @BeforeEach
    void emptyInventoryAndLevel() {
        // Collections.fill keeps each list's size while emptying every slot. Clearing the entities
        // drops leftovers, such as a placeholder the test command threw into the level.
        Stream.of(inventory.f_35974_, inventory.f_35975_, inventory.f_35976_).forEach(slots -> Collections.fill(slots, ItemStack.f_41583_));
        server.level.entities.clear();
    }

    @Test
    void missingConfigIsWrittenWithEverySwitchOn() throws IOException {
        assertEquals(JsonParser.parseString("{remove_recipes: true, remove_villager_trades: true, remove_loot: true}"),
                JsonParser.parseString(Files.readString(gameDir.resolve("config/item_remover/config.json"))));
    }

    @Test
    void listedItemBecomesThePlaceholderFromAnItemAndFromASavedTag() {
        // Two routes must both give the placeholder: building a listed diamond directly with a
        // count of 2, and loading a saved stick compound whose id was rewritten to emerald.
        ItemStack fromItem = new ItemStack(item("diamond"), 2);
        CompoundTag saved = new ItemStack(item("stick")).m_41739_(new CompoundTag());
        saved.m_128359_("id", "minecraft:emerald");
        ItemStack fromTag = ItemStack.m_41712_(saved);

        assertSame(ItemContent.INERT_PLACEHOLDER.get(), fromItem.m_41720_());
        assertEquals("minecraft:diamond", fromItem.m_41783_().m_128461_(ItemRemoverConfig.SOURCE_ITEM_TAG));
        assertSame(ItemContent.INERT_PLACEHOLDER.get(), fromTag.m_41720_());
        assertEquals("minecraft:emerald", fromTag.m_41783_().m_128461_(ItemRemoverConfig.SOURCE_ITEM_TAG));
        assertSame(item("stick"), new ItemStack(item("stick")).m_41720_());
    }

    @Test
    void placeholderTooltipIsItsNameAlone() {
        // new ItemStack on diamond already yields a placeholder; even with an unbreaking list
        // attached, the tooltip must be the single m_41786_ line.
        ItemStack placeholder = new ItemStack(item("diamond"));
        placeholder.m_41700_("Enchantments", enchantments("minecraft:unbreaking"));

        assertEquals(List.of(placeholder.m_41786_()), placeholder.m_41651_(server.player, null));
    }

    @Test
    void listedEnchantmentIsRefusedAndStrippedWhenSetAddedReadOrLoaded() {
        ItemStack sword = new ItemStack(item("diamond_sword"));
        // Adding the listed sharpness through m_41663_ must leave no tag at all, not an empty one.
        sword.m_41663_(ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("sharpness")), 5);
        assertNull(sword.m_41783_());

        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Enchantments", enchantments("minecraft:sharpness", "minecraft:mending"));
        // Setting a whole tag keeps mending and drops sharpness from the same list.
        sword.m_41751_(tag);
        assertEquals(enchantments("minecraft:mending"), sword.m_41783_().m_128423_("Enchantments"));

        // On a sword, a StoredEnchantments list that holds only sharpness vanishes, key included.
        sword.m_41700_("StoredEnchantments", enchantments("minecraft:sharpness"));
        assertFalse(sword.m_41783_().m_128441_("StoredEnchantments"));

        // m_128437_ returns the stored list itself when its first element is a compound (type 10),
        // so add writes sharpness straight into the sword's tag; m_41785_ must still report
        // mending alone.
        sword.m_41783_().m_128437_("Enchantments", 10).add(enchantments("minecraft:sharpness").get(0));
        assertEquals(enchantments("minecraft:mending"), sword.m_41785_());

        CompoundTag saved = sword.m_41739_(new CompoundTag());
        // The saved compound's nested tag gets sharpness alone; after loading, no Enchantments key
        // may remain.
        saved.m_128469_("tag").m_128365_("Enchantments", enchantments("minecraft:sharpness"));
        assertFalse(ItemStack.m_41712_(saved).m_41783_().m_128441_("Enchantments"));
    }

    @Test
    void listedEnchantmentLeavesABooksStoredList() {
        ItemStack book = new ItemStack(item("enchanted_book"));
        // Reading through EnchantedBookItem drops sharpness and keeps unbreaking. When sharpness
        // is the only entry, the result is empty and the StoredEnchantments key itself is removed.
        book.m_41784_().m_128365_("StoredEnchantments", enchantments("minecraft:sharpness", "minecraft:unbreaking"));
        assertEquals(enchantments("minecraft:unbreaking"), EnchantedBookItem.m_41163_(book));

        book.m_41783_().m_128365_("StoredEnchantments", enchantments("minecraft:sharpness"));
        assertTrue(EnchantedBookItem.m_41163_(book).isEmpty());
        assertFalse(book.m_41783_().m_128441_("StoredEnchantments"));
    }

    /** A custom recipe whose item stands in a field the JSON does not mark: as an id its result shows, or as the item. */
    record GemRecipe(ResourceLocation m_6423_, Object gem) implements Recipe<Object> {
        /**
         * An Item-valued gem yields the empty stack here, so in test:by_field only the record's
         * gem field holds the diamond.
         */
        @Override
        public ItemStack m_8043_(RegistryAccess registryAccess) {
            return gem instanceof String id ? new ItemStack(item(id)) : ItemStack.f_41583_;
        }
    }

    @Test
    void recipeFilterDropsRecipesThatReferToListedItems() {
        ForgeRegistries.RECIPE_SERIALIZERS.register(new ResourceLocation("test:gem"), (id, json) ->
                new GemRecipe(id, json.has("as_id") ? json.get("gem").getAsString() : item(json.get("gem").getAsString())));
        // Listed items appear in three ways: as a vanilla ingredient (test:by_json), as a custom
        // result (test:by_result) and in a custom field (test:by_field). The two stone recipes
        // must survive.
        Map<ResourceLocation, JsonElement> recipes = Map.of(
                new ResourceLocation("test:by_json"), JsonParser.parseString("{type: 'crafting_shapeless', "
                        + "ingredients: [{item: 'minecraft:diamond'}], result: {item: 'minecraft:stick'}}"),
                new ResourceLocation("test:by_result"), JsonParser.parseString("{type: 'test:gem', gem: 'minecraft:emerald', as_id: true}"),
                new ResourceLocation("test:by_field"), JsonParser.parseString("{type: 'test:gem', gem: 'minecraft:diamond'}"),
                new ResourceLocation("test:kept_custom"), JsonParser.parseString("{type: 'test:gem', gem: 'minecraft:stone'}"),
                new ResourceLocation("test:kept"), JsonParser.parseString("{type: 'crafting_shaped', pattern: ['s', 's'], "
                        + "key: {s: {item: 'minecraft:stone'}}, result: {item: 'minecraft:stick'}}"));

        server.recipes.m_5787_(recipes, null, null);

        // Map.of iterates in no fixed order, so ids are sorted before comparing; test:kept sorts
        // before test:kept_custom.
        assertEquals(List.of("test:kept", "test:kept_custom"),
                server.recipes.m_44051_().stream().map(recipe -> recipe.m_6423_().toString()).sorted().toList());
    }

    @Test
    void rolledLootHoldsNoListedItem() {
        // Diamond is listed and stick is not, so of the two rolled stacks only the stick remains.
        assertEquals(List.of(item("stick")), rollLoot("minecraft:diamond", "minecraft:stick").stream().map(ItemStack::m_41720_).toList());
    }

    @Test
    void villagerOffersHoldNoTradeOfAListedItem() {
        // The first trade sells emerald and must go. The second uses only stone and stick and
        // stays, identified by its first cost m_45352_.
        Villager villager = new Villager(List.of(
                new MerchantOffer(new ItemStack(item("stick")), ItemStack.f_41583_, new ItemStack(item("emerald"))),
                new MerchantOffer(new ItemStack(item("stone")), ItemStack.f_41583_, new ItemStack(item("stick")))));

        assertEquals(List.of(item("stone")), villager.m_6616_().stream().map(offer -> offer.m_45352_().m_41720_()).toList());
    }

    @Test
    void placeholdersAndListedItemsLeaveEveryCompartmentWithin100Ticks() {
        ItemStack stick = new ItemStack(item("stick"));
        ItemStack listed = new ItemStack(item("stone"));
        // This stone carries emerald only in SOURCE_ITEM_TAG, and the test expects that tag alone
        // to mark it for removal.
        listed.m_41700_(ItemRemoverConfig.SOURCE_ITEM_TAG, new StringTag("minecraft:emerald"));
        inventory.f_35974_.set(0, placeholder());
        inventory.f_35974_.set(1, stick);
        inventory.f_35975_.set(0, listed);
        inventory.f_35976_.set(0, placeholder());
        int changes = inventory.changes;

        // Any 100 consecutive counter values contain exactly one multiple of 100, so one sweep is
        // expected. It clears main slot 0, armor slot 0 and offhand slot 0, keeps the stick, and
        // raises changes by exactly one.
        server.tick(100);

        assertEquals(List.of(ItemStack.f_41583_, stick), inventory.f_35974_.subList(0, 2));
        assertSame(ItemStack.f_41583_, inventory.f_35975_.get(0));
        assertSame(ItemStack.f_41583_, inventory.f_35976_.get(0));
        assertEquals(changes + 1, inventory.changes);
    }

    @Test
    void loginRespawnAndDimensionChangeCleanAtOnce() {
        // Each event is posted on the Forge bus after a fresh placeholder is put in the offhand;
        // the event's class name labels a failing assertion.
        for (PlayerEvent event : List.of(new PlayerEvent.PlayerLoggedInEvent(server.player),
                new PlayerEvent.PlayerRespawnEvent(server.player), new PlayerEvent.PlayerChangedDimensionEvent(server.player))) {
            inventory.f_35976_.set(0, placeholder());
            MinecraftForge.EVENT_BUS.post(event);
            assertSame(ItemStack.f_41583_, inventory.f_35976_.get(0), event.getClass().getSimpleName());
        }
    }

    @Test
    void placeholderPickupIsCancelledWhileOtherPickupsGoOn() {
        ItemEntity placeholder = drop(placeholder());
        ItemStack stick = new ItemStack(item("stick"));
        ItemEntity stickEntity = drop(stick);

        // One tick must remove both entities yet put only the stick in main slot 0, leaving slot 1
        // empty.
        server.tick(1);

        assertTrue(placeholder.m_213877_());
        assertTrue(stickEntity.m_213877_());
        assertEquals(List.of(stick, ItemStack.f_41583_), inventory.f_35974_.subList(0, 2));
    }

    @Test
    void testCommandInjectsTwoPlaceholdersOrNothingWhenTheMainInventoryIsFull() throws CommandSyntaxException {
        ItemStack stick = new ItemStack(item("stick"));
        inventory.f_35974_.set(0, stick);
        // Level 2 passes the command's permission check; level 1, at the end, must be refused with
        // CommandSyntaxException.
        CommandSourceStack source = new CommandSourceStack(server.player, 2);

        // With main slot 0 taken, one placeholder lands in slot 1 and the other lies in the level
        // as an item entity; the command returns 1 and sends two messages.
        assertEquals(1, server.commands.execute("itemremover test", source));
        assertSame(ItemContent.INERT_PLACEHOLDER.get(), inventory.f_35974_.get(1).m_41720_());
        assertSame(ItemContent.INERT_PLACEHOLDER.get(), ((ItemEntity) server.level.entities.get(0)).m_32055_().m_41720_());
        assertEquals(2, source.sent.size());

        // With every main slot full, the command must return 0, send one [failure] message, and
        // add nothing to the level or the inventory.
        Collections.fill(inventory.f_35974_, stick);
        server.level.entities.clear();
        CommandSourceStack full = new CommandSourceStack(server.player, 2);
        assertEquals(0, server.commands.execute("itemremover test", full));
        assertEquals(1, full.sent.size());
        assertTrue(full.sent.get(0).startsWith("[failure]"));
        assertTrue(server.level.entities.isEmpty());
        assertEquals(List.of(stick), inventory.f_35974_.stream().distinct().toList());

        assertThrows(CommandSyntaxException.class,
                () -> server.commands.execute("itemremover test", new CommandSourceStack(server.player, 1)));
    }
}
