/*
 * Declares a Forge deferred item register under ItemRemover.MOD_ID and registers one item, named
 * inert_placeholder, in it.
 */
package com.belderex.registry;

import com.belderex.ItemRemover;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ItemContent {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, ItemRemover.MOD_ID);

    public static final RegistryObject<Item> INERT_PLACEHOLDER = ITEMS.register(
        "inert_placeholder",
        () -> new Item(new Item.Properties().m_41487_(1))
    );

    private ItemContent() {
    }
}
