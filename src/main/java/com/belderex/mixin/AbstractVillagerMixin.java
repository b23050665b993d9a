/*
 * Hooks the return of AbstractVillager.getOffers, so each caller gets a list that is already
 * filtered. It does nothing while shouldRemoveVillagerTrades is false.
 */
package com.belderex.mixin;

import com.belderex.config.ItemRemoverConfig;

import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.item.trading.MerchantOffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Drops trades that buy, cost or sell a configured item from a villager's offers.
 */
@Mixin(AbstractVillager.class)
public abstract class AbstractVillagerMixin {
    @Inject(method = "getOffers", at = @At("RETURN"))
    private void itemremover$removeConfiguredTrades(CallbackInfoReturnable<MerchantOffers> callback) {
        if (ItemRemoverConfig.shouldRemoveVillagerTrades()) {
            // removeIf asks isConfiguredTrade about each offer and edits the returned list object
            // itself.
            callback.getReturnValue().removeIf(ItemRemoverConfig::isConfiguredTrade);
        }
    }
}
