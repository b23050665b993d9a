// Stand-in for the game's built-in registries, holding a handful of vanilla items.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    private static final MappedRegistry<Item> ITEMS = new MappedRegistry<>(new ResourceLocation("air"));
    public static final DefaultedRegistry<Item> f_257033_ = ITEMS;
    public static final Registry<Registry<?>> f_257047_ = new MappedRegistry<>(null);

    static {
        // Other vanilla ids resolve to air, and diamond_sword is a plain Item here, not a sword
        // item.
        for (String id : List.of("air", "stone", "stick", "diamond", "diamond_sword", "emerald")) {
            ITEMS.register(new ResourceLocation(id), new Item(new Item.Properties()));
        }
        ITEMS.register(new ResourceLocation("enchanted_book"), new EnchantedBookItem(new Item.Properties()));
    }

    private BuiltInRegistries() {
    }
}
