// Stand-in for the game's recipe manager: builds recipes from their JSON through the serializer their type names.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.registries.ForgeRegistries;

public class RecipeManager {
    private Map<ResourceLocation, Recipe<?>> recipes = Map.of();

    /**
     * Forge's conditions are not checked here, and ids whose path starts with an underscore are
     * not skipped, unlike Forge.
     */
    public void m_5787_(Map<ResourceLocation, JsonElement> recipeJson, ResourceManager resources, ProfilerFiller profiler) {
        Map<ResourceLocation, Recipe<?>> loaded = new LinkedHashMap<>();
        recipeJson.forEach((id, json) -> {
            try {
                JsonObject object = json.getAsJsonObject();
                RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(object.get("type").getAsString()));
                if (serializer == null) throw new IllegalArgumentException("Invalid or unsupported recipe type '" + object.get("type") + "'");
                loaded.put(id, serializer.m_6729_(id, object));
            } catch (RuntimeException exception) {
                LogUtils.getLogger().error("Parsing error loading recipe {}", id, exception);
            }
        });
        recipes = loaded;
    }

    public Collection<Recipe<?>> m_44051_() {
        return recipes.values();
    }

    public void m_44024_(Iterable<Recipe<?>> replacement) {
        Map<ResourceLocation, Recipe<?>> replaced = new LinkedHashMap<>();
        replacement.forEach(recipe -> replaced.put(recipe.m_6423_(), recipe));
        recipes = replaced;
    }
}
