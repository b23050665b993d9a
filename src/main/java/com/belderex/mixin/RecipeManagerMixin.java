/*
 * Filters the loaded recipes after the recipe manager applies its data, dropping every recipe that
 * refers to a configured item. Each recipe is tested in up to three stages that stop at the first
 * match: its serialized JSON, then its ingredients and result, then a scan of its fields by
 * RecipeContentScanner. Recipes that pass all three are collected, and the recipe set is replaced
 * with them only if at least one was removed. Counts of removed recipes and incomplete scans are
 * logged.
 */
package com.belderex.mixin;

import com.google.gson.JsonElement;
import com.belderex.config.ItemRemoverConfig;
import com.belderex.recipe.RecipeContentScanner;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RecipeManager.class)
public abstract class RecipeManagerMixin {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Iterated below as the full set of loaded recipes.
     */
    @Shadow
    public abstract Collection<Recipe<?>> m_44051_();

    /**
     * Receives the retained recipes to replace the loaded set.
     */
    @Shadow
    public abstract void m_44024_(Iterable<Recipe<?>> recipes);

    // Runs once the recipes have been loaded and drops those that reference
    // configured items.
    @Inject(method = "apply", at = @At("TAIL"))
    private void itemremover$filterConfiguredRecipes(Map<ResourceLocation, JsonElement> recipeJson,
                                                     ResourceManager resources,
                                                     ProfilerFiller profiler,
                                                     CallbackInfo callback) {
        // With recipe removal turned off, the loaded recipes stay exactly as loaded.
        if (!ItemRemoverConfig.shouldRemoveRecipes()) return;

        Set<ResourceLocation> configuredItems = ItemRemoverConfig.getRecipeRemovalItems();
        // An empty item set could never match, so the scan is skipped.
        if (configuredItems.isEmpty()) return;

        // Built from the built-in registries and used only to compute recipe results in the second
        // stage.
        RegistryAccess.Frozen registryAccess = RegistryAccess.m_206165_(BuiltInRegistries.f_257047_);
        List<Recipe<?>> retainedRecipes = new ArrayList<>();
        int removedCount = 0;
        int incompleteScans = 0;

        for (Recipe<?> recipe : m_44051_()) {
            // The JSON is looked up by the recipe's id; a recipe with no JSON entry goes straight
            // to the later stages.
            JsonElement serializedRecipe = recipeJson.get(recipe.m_6423_());
            boolean removed = serializedRecipe != null
                    && RecipeContentScanner.jsonContainsConfiguredItem(serializedRecipe,
                    id -> itemremover$isConfiguredItemId(id, configuredItems));

            // Fall back to the recipe's ingredients and result.
            if (!removed) {
                removed = itemremover$containsConfiguredItem(recipe, configuredItems, registryAccess);
            }

            // Last, scan the recipe object's own fields.
            if (!removed) {
                // The scan gets two tests: one for item stacks and one for a field's value
                // together with its field name.
                RecipeContentScanner.ScanResult scan = RecipeContentScanner.scan(recipe,
                        stack -> ItemRemoverConfig.isConfiguredRecipeItem(stack, configuredItems),
                        (value, fieldName) -> itemremover$matchesRecipeReference(
                                value, fieldName, configuredItems));
                removed = scan.matched();
                // Only recipes that reach this third stage can add to the incomplete count.
                if (scan.incomplete()) incompleteScans++;
            }

            if (removed) {
                removedCount++;
            } else {
                retainedRecipes.add(recipe);
            }
        }

        // When nothing was removed the recipe set is left as loaded rather than rebuilt.
        if (removedCount > 0) {
            m_44024_(retainedRecipes);
            LOGGER.info("Removed {} recipes containing configured items using recipe APIs, serialized data, and custom-recipe scans.",
                    removedCount);
        }

        // Logged separately, so recipes whose fields could not be fully inspected are reported
        // even if some recipes were removed.
        if (incompleteScans > 0) {
            LOGGER.warn("Could not fully inspect custom recipe data for {} recipes; unrecognized hidden item references may remain.",
                    incompleteScans);
        }
    }

    /**
     * Checks each ingredient's stacks first, then the result; a match in either stage returns
     * true.
     */
    private static boolean itemremover$containsConfiguredItem(Recipe<?> recipe,
                                                             Set<ResourceLocation> configuredItems,
                                                             RegistryAccess registryAccess) {
        // A failure while reading ingredients ends only this loop; the result is still checked
        // below.
        try {
            for (Ingredient ingredient : recipe.m_7527_()) {
                for (ItemStack stack : ingredient.m_43908_()) {
                    if (ItemRemoverConfig.isConfiguredRecipeItem(stack, configuredItems)) return true;
                }
            }
        } catch (RuntimeException ignored) {
            // Ingredients that fail to resolve are skipped.
        }

        try {
            return ItemRemoverConfig.isConfiguredRecipeItem(recipe.m_8043_(registryAccess), configuredItems);
        } catch (RuntimeException ignored) {
            // A result that cannot be computed counts as no match.
            return false;
        }
    }

    private static boolean itemremover$matchesRecipeReference(Object value,
                                                             String fieldName,
                                                             Set<ResourceLocation> configuredItems) {
        // Every stack an ingredient expands to is tested; if expanding throws, the method goes on
        // to the remaining checks.
        if (value instanceof Ingredient ingredient) {
            try {
                for (ItemStack stack : ingredient.m_43908_()) {
                    if (ItemRemoverConfig.isConfiguredRecipeItem(stack, configuredItems)) return true;
                }
            } catch (RuntimeException ignored) {
                // Fall through to the remaining checks.
            }
        }

        // A holder counts only when its value is an ItemLike, which is then looked up like any
        // other item.
        if (value instanceof Holder<?> holder
                && holder.m_203334_() instanceof ItemLike itemLike) {
            return itemremover$isConfiguredItem(itemLike, configuredItems);
        }
        if (value instanceof ItemLike itemLike) {
            return itemremover$isConfiguredItem(itemLike, configuredItems);
        }

        // Ids and strings count only in fields whose name RecipeContentScanner marks as item
        // references, so ids in other fields are never matched.
        if (RecipeContentScanner.hasItemReferenceField(fieldName)) {
            if (value instanceof ResourceLocation id) return configuredItems.contains(id);
            if (value instanceof String stringValue) {
                return itemremover$isConfiguredItemId(stringValue, configuredItems);
            }
        }
        return false;
    }

    private static boolean itemremover$isConfiguredItem(ItemLike itemLike,
                                                       Set<ResourceLocation> configuredItems) {
        // An item with no registry key gives a null id and does not match.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(itemLike.m_5456_());
        return id != null && configuredItems.contains(id);
    }

    private static boolean itemremover$isConfiguredItemId(String value,
                                                         Set<ResourceLocation> configuredItems) {
        // A string that does not parse gives null and does not match.
        ResourceLocation id = ResourceLocation.m_135820_(value);
        return id != null && configuredItems.contains(id);
    }
}
