/*
 * Strips disabled enchantments from the list an enchanted book's getEnchantments returns, editing
 * that returned list in place before callers see it. When nothing is left, the stored-enchantments
 * entry is also removed from the stack's own tag.
 */
package com.belderex.mixin;

import com.belderex.config.ItemRemoverConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnchantedBookItem.class)
public abstract class EnchantedBookItemMixin {
    /**
     * Removes disabled enchantments from the stored enchantment list of a book.
     */
    @Inject(method = "getEnchantments", at = @At("RETURN"))
    private static void itemremover$sanitizeStoredEnchantments(ItemStack stack,
                                                               CallbackInfoReturnable<ListTag> callback) {
        // No enchantment is disabled, so the list is returned untouched and no entry is parsed.
        if (!ItemRemoverConfig.hasDisabledEnchantments()) return;

        ListTag enchantments = callback.getReturnValue();
        // Walks from the end so removing index i never shifts an entry not yet visited; with [a,
        // b, c], removing b at 1 leaves a at 0 for the next step.
        for (int i = enchantments.size() - 1; i >= 0; i--) {
            CompoundTag enchantmentTag = enchantments.m_128728_(i);
            // An id string that yields null here is kept, since only entries with a parsed id that
            // the config disables are removed.
            ResourceLocation enchantmentId = ResourceLocation.m_135820_(enchantmentTag.m_128461_("id"));
            if (enchantmentId != null && ItemRemoverConfig.shouldDisableEnchantment(enchantmentId)) {
                enchantments.remove(i);
            }
        }

        // Drop the stored enchantments entry from the item once none remain.
        if (enchantments.isEmpty()) {
            // The stack may have no tag at all, so the removal is guarded against null.
            CompoundTag itemTag = stack.m_41783_();
            if (itemTag != null) itemTag.m_128473_("StoredEnchantments");
        }
    }
}
