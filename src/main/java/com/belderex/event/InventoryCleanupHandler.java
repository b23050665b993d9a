/*
 * Sweeps run from server player ticks once per CLEANUP_INTERVAL_TICKS ticks, and at once on login,
 * respawn and dimension change, each going through cleanInventory; pickups of matching stacks are
 * cancelled. Every path decides through shouldRemove, so changing that one test changes all of
 * them.
 */
package com.belderex.event;

import com.belderex.config.ItemRemoverConfig;
import com.belderex.registry.ItemContent;

import java.util.List;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.LogicalSide;

/**
 * Takes placeholders and configured items out of players' inventories and stops them being picked
 * up.
 */
public final class InventoryCleanupHandler {
    /**
     * At the game's 20 ticks per second, 100 ticks is five seconds between periodic sweeps.
     */
    private static final int CLEANUP_INTERVAL_TICKS = 100;

    private InventoryCleanupHandler() {
    }

    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // A tick fires both a START and an END phase, so keeping END alone sweeps at most once per
        // tick; the modulo fires at counter values 0, 100, 200 and so on.
        if (event.side == LogicalSide.SERVER && event.phase == TickEvent.Phase.END
                && event.player.f_19797_ % CLEANUP_INTERVAL_TICKS == 0) {
            cleanInventory(event.player);
        }
    }

    public static void onItemPickup(EntityItemPickupEvent event) {
        ItemEntity itemEntity = event.getItem();
        if (shouldRemove(itemEntity.m_32055_())) {
            event.setCanceled(true);
            itemEntity.m_146870_();
        }
    }

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        cleanInventory(event.getEntity());
    }

    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        cleanInventory(event.getEntity());
    }

    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        cleanInventory(event.getEntity());
    }

    private static void cleanInventory(Player player) {
        Inventory inventory = player.m_150109_();
        boolean changed = false;
        // Slots are replaced in place with the empty stack, so each compartment keeps its size.
        for (List<ItemStack> compartment : List.of(inventory.f_35974_, inventory.f_35975_, inventory.f_35976_)) {
            for (int slot = 0; slot < compartment.size(); slot++) {
                if (shouldRemove(compartment.get(slot))) {
                    compartment.set(slot, ItemStack.f_41583_);
                    changed = true;
                }
            }
        }

        // The change marker is bumped once per sweep, and not at all when nothing was removed, so
        // three cleared slots count as one change.
        if (changed) inventory.m_6596_();
    }

    private static boolean shouldRemove(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // && binds before ||: a stack goes if it is the placeholder (tested only while that item
        // is present), or if the config lists it.
        return ItemContent.INERT_PLACEHOLDER.isPresent() && stack.m_150930_(ItemContent.INERT_PLACEHOLDER.get())
                || ItemRemoverConfig.isConfiguredItem(stack);
    }
}
