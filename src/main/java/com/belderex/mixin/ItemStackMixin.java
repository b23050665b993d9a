/*
 * Swaps items the config marks for replacement with an inert placeholder whenever an ItemStack is
 * built from an ItemLike or from NBT, and strips disabled enchantments from the stack's tag. The
 * constructor redirects run first: resolveConfiguredItem stores the original id in
 * itemremover$sourceItemId, and the forgeInit redirect later reads it to give the placeholder a
 * fresh tag holding that id before the real forgeInit runs. Enchantment lists are also cleaned on
 * setTag, after addTagElement and before enchantment tags are read, and enchanting with a disabled
 * enchantment is cancelled. Placeholder stacks show only their name as a tooltip.
 */
package com.belderex.mixin;

import com.belderex.config.ItemRemoverConfig;
import com.belderex.registry.ItemContent;

import java.util.List;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackMixin {
    /**
     * Compared against the placeholder in itemremover$isPlaceholder to decide whether the tooltip
     * is cut down.
     */
    @Shadow @Final @Mutable @Nullable private Item f_41589_;
    @Shadow @Nullable private CompoundTag f_41590_;
    @Shadow(remap = false) @Nullable private CompoundTag capNBT;
    /**
     * Set only when resolveConfiguredItem swapped in the placeholder; null means the stack keeps
     * its original item and its tag and capability data are left alone.
     */
    @Unique @Nullable private ResourceLocation itemremover$sourceItemId;

    /**
     * Replaces the asItem result in the ItemLike constructor, so the stored item is already the
     * placeholder when a replacement applies.
     */
    @Redirect(method = "<init>(Lnet/minecraft/world/level/ItemLike;ILnet/minecraft/nbt/CompoundTag;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/ItemLike;asItem()Lnet/minecraft/world/item/Item;"))
    private Item itemremover$replaceConfiguredItem(ItemLike itemLike) {
        return itemremover$resolveConfiguredItem(itemLike.m_5456_());
    }

    /**
     * Replaces the registry lookup in the NBT constructor, so saved stacks of a configured item
     * load as the placeholder.
     */
    @Redirect(method = "<init>(Lnet/minecraft/nbt/CompoundTag;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/core/DefaultedRegistry;get(Lnet/minecraft/resources/ResourceLocation;)Ljava/lang/Object;"))
    private Object itemremover$replaceConfiguredItemFromNbt(DefaultedRegistry<Item> registry, ResourceLocation id) {
        return itemremover$resolveConfiguredItem(registry.m_7745_(id));
    }

    /**
     * Takes the place of forgeInit in both constructors; because it runs after the item redirect,
     * itemremover$sourceItemId is already known here.
     */
    @Redirect(method = {
                    "<init>(Lnet/minecraft/world/level/ItemLike;ILnet/minecraft/nbt/CompoundTag;)V",
                    "<init>(Lnet/minecraft/nbt/CompoundTag;)V"
            },
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;forgeInit()V", remap = false),
            remap = false)
    private void itemremover$initializePlaceholderCapabilities(ItemStack stack) {
        if (itemremover$sourceItemId != null) {
            // Record the replaced item's id on the placeholder and drop its
            // capability data.
            f_41590_ = new CompoundTag();
            // The new tag replaces whatever tag the field held, so the placeholder keeps only the
            // source id entry and none of the original item's data.
            f_41590_.m_128359_(ItemRemoverConfig.SOURCE_ITEM_TAG, itemremover$sourceItemId.toString());
            capNBT = null;
        }
        // The redirect removed the original forgeInit call, so it is invoked here explicitly,
        // before enchantments are cleaned.
        itemremover$invokeForgeInit();
        itemremover$sanitizeEnchantments();
    }

    /**
     * Gives access to forgeInit; remap = false keeps the name unmapped.
     */
    @SuppressWarnings({"invoker", "UnresolvedMixinReference"})
    @Invoker(value = "forgeInit", remap = false)
    protected abstract void itemremover$invokeForgeInit();

    /**
     * Runs at HEAD so the incoming tag is cleaned before the stack stores it.
     */
    @Inject(method = "setTag", at = @At("HEAD"))
    private void itemremover$sanitizeIncomingTag(@Nullable CompoundTag tag, CallbackInfo callback) {
        if (tag != null) itemremover$sanitizeEnchantments(tag);
    }

    /**
     * Runs at RETURN because the new element is only in the tag after the method finishes, which
     * covers an enchantment list added directly.
     */
    @Inject(method = "addTagElement", at = @At("RETURN"))
    private void itemremover$sanitizeAddedTagElement(String key, Tag value,
                                                     CallbackInfo callback) {
        itemremover$sanitizeEnchantments();
    }

    /**
     * Cleaning before the read means callers never receive disabled entries, even from a tag that
     * was changed without going through setTag.
     */
    @Inject(method = "getEnchantmentTags", at = @At("HEAD"))
    private void itemremover$sanitizeBeforeEnchantmentRead(CallbackInfoReturnable<ListTag> callback) {
        itemremover$sanitizeEnchantments();
    }

    /**
     * Cancelling at HEAD adds nothing to the stack; an enchantment with no registry key gets a
     * null id and is enchanted normally.
     */
    @Inject(method = "enchant", at = @At("HEAD"), cancellable = true)
    private void itemremover$blockConfiguredEnchantment(Enchantment enchantment, int level,
                                                        CallbackInfo callback) {
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        if (id != null && ItemRemoverConfig.shouldDisableEnchantment(id)) callback.cancel();
    }

    @Unique
    private void itemremover$sanitizeEnchantments() {
        // A stack without a tag has nothing to clean.
        if (f_41590_ != null && ItemRemoverConfig.hasDisabledEnchantments()) {
            itemremover$sanitizeEnchantments(f_41590_);
        }
    }

    @Unique
    private void itemremover$sanitizeEnchantments(CompoundTag itemTag) {
        // The config is checked again because setTag calls this overload directly, bypassing the
        // null and config check above.
        if (!ItemRemoverConfig.hasDisabledEnchantments()) return;
        itemremover$sanitizeEnchantmentList(itemTag, "Enchantments");
        itemremover$sanitizeEnchantmentList(itemTag, "StoredEnchantments");
    }

    @Unique
    private void itemremover$sanitizeEnchantmentList(CompoundTag itemTag, String key) {
        // A missing key or a value that is not a list is skipped.
        if (!(itemTag.m_128423_(key) instanceof ListTag enchantments)) return;

        // Iterates from the end so each removal leaves the indices still to visit unchanged.
        for (int i = enchantments.size() - 1; i >= 0; i--) {
            CompoundTag enchantmentTag = enchantments.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(enchantmentTag.m_128461_("id"));
            if (id != null && ItemRemoverConfig.shouldDisableEnchantment(id)) {
                enchantments.remove(i);
            }
        }

        // Drop the key once no enchantments remain.
        if (enchantments.isEmpty()) itemTag.m_128473_(key);
    }

    /**
     * Returns the original item unless replacement is enabled, the placeholder is registered, the
     * item has a registry key and the config lists that key. Only in that case is
     * itemremover$sourceItemId set as a side effect, so a stack of a configured item comes out as
     * the placeholder with the configured id remembered for the forgeInit step.
     */
    private Item itemremover$resolveConfiguredItem(Item originalItem) {
        if (!ItemRemoverConfig.hasReplacementItems()
                || !ItemContent.INERT_PLACEHOLDER.isPresent()) {
            return originalItem;
        }

        ResourceLocation originalId = ForgeRegistries.ITEMS.getKey(originalItem);
        if (originalId == null || !ItemRemoverConfig.shouldReplace(originalId)) {
            return originalItem;
        }

        itemremover$sourceItemId = originalId;
        return ItemContent.INERT_PLACEHOLDER.get();
    }

    /**
     * Cancels the normal tooltip and returns a one-line list holding only the stack's name.
     */
    @Inject(method = "getTooltipLines", at = @At("HEAD"), cancellable = true)
    private void itemremover$showPlaceholderNameOnly(@Nullable Player player,
                                                     TooltipFlag flag,
                                                     CallbackInfoReturnable<List<Component>> callback) {
        if (itemremover$isPlaceholder()) {
            callback.setReturnValue(List.of(((ItemStack) (Object) this).m_41786_()));
        }
    }

    /**
     * Null-safe: a null item or an unregistered placeholder is never treated as a placeholder.
     */
    private boolean itemremover$isPlaceholder() {
        return f_41589_ != null
                && ItemContent.INERT_PLACEHOLDER.isPresent()
                && f_41589_ == ItemContent.INERT_PLACEHOLDER.get();
    }
}
