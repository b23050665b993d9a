/*
 * Mod entry point. The constructor reads the configuration, attaches the item register to the mod
 * event bus, and subscribes the cleanup callbacks and command registration to the Forge game event
 * bus.
 */
package com.belderex;

import com.belderex.command.TestCommand;
import com.belderex.config.ItemRemoverConfig;
import com.belderex.event.InventoryCleanupHandler;
import com.belderex.registry.ItemContent;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(ItemRemover.MOD_ID)
public final class ItemRemover {
    public static final String MOD_ID = "item_remover";

    public ItemRemover(FMLJavaModLoadingContext context) {
        ItemRemoverConfig.load();
        ItemContent.ITEMS.register(context.getModEventBus());

        // Each player event gets its own listener because addListener infers the event type from
        // the parameter of the method reference it is given.
        MinecraftForge.EVENT_BUS.addListener(InventoryCleanupHandler::onPlayerTick);
        MinecraftForge.EVENT_BUS.addListener(InventoryCleanupHandler::onItemPickup);
        MinecraftForge.EVENT_BUS.addListener(InventoryCleanupHandler::onPlayerLoggedIn);
        MinecraftForge.EVENT_BUS.addListener(InventoryCleanupHandler::onPlayerRespawn);
        MinecraftForge.EVENT_BUS.addListener(InventoryCleanupHandler::onPlayerChangedDimension);
        MinecraftForge.EVENT_BUS.addListener(TestCommand::register);
    }
}
