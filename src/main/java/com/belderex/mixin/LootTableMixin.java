/*
 * Hooks the return of the LootTable overload that takes a LootContext and returns an
 * ObjectArrayList. While shouldRemoveLoot is true it removes each stack that isConfiguredItem
 * flags.
 */
package com.belderex.mixin;

import com.belderex.config.ItemRemoverConfig;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Drops configured items from rolled loot, the list that chests and mob drops receive.
 */
@Mixin(LootTable.class)
public abstract class LootTableMixin {
    @Inject(method = "getRandomItems(Lnet/minecraft/world/level/storage/loot/LootContext;)Lit/unimi/dsi/fastutil/objects/ObjectArrayList;",
            at = @At("RETURN"))
    private void itemremover$removeConfiguredLoot(LootContext context,
                                                  CallbackInfoReturnable<ObjectArrayList<ItemStack>> callback) {
        // With remove_loot false the list comes back whole, and LootSwitchOffTest counts both
        // rolled stacks.
        if (ItemRemoverConfig.shouldRemoveLoot()) {
            callback.getReturnValue().removeIf(ItemRemoverConfig::isConfiguredItem);
        }
    }
}
