// Stand-in for the game's shaped and shapeless crafting recipes: their ingredients and result.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public record CraftingRecipe(ResourceLocation m_6423_, List<Ingredient> m_7527_, ItemStack result) implements Recipe<Object> {
    /**
     * Takes each key entry once and ignores the pattern, so shaped ingredients lack repeats and
     * empty slots, unlike the game's recipes.
     */
    public static final RecipeSerializer<CraftingRecipe> SERIALIZER = (id, json) -> {
        // Shaped recipes name their ingredients under key, shapeless ones under ingredients.
        List<Ingredient> ingredients = (json.has("key") ? json.getAsJsonObject("key").asMap().values()
                : json.getAsJsonArray("ingredients").asList()).stream().map(Ingredient::m_43917_).toList();
        JsonObject result = json.getAsJsonObject("result");
        int count = result.has("count") ? result.get("count").getAsInt() : 1;
        return new CraftingRecipe(id, ingredients, new ItemStack(itemFromJson(result), count));
    };

    public static Item itemFromJson(JsonObject json) {
        ResourceLocation id = new ResourceLocation(json.get("item").getAsString());
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (!id.equals(ForgeRegistries.ITEMS.getKey(item))) throw new JsonParseException("Unknown item '" + id + "'");
        return item;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return result.m_41777_();
    }
}
