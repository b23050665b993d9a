// Stand-in for Forge's registries: items are the game's own registry; enchantments and recipe serializers hold vanilla entries.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ForgeRegistries {
    public static final MappedRegistry<Item> ITEMS = (MappedRegistry<Item>) BuiltInRegistries.f_257033_;
    public static final MappedRegistry<Enchantment> ENCHANTMENTS = new MappedRegistry<>(null);
    public static final MappedRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = new MappedRegistry<>(null);

    static {
        // Only these three enchantments exist here, each a plain new Enchantment, whereas Forge's
        // registry holds every vanilla enchantment.
        for (String id : List.of("sharpness", "mending", "unbreaking")) {
            ENCHANTMENTS.register(new ResourceLocation(id), new Enchantment());
        }
        RECIPE_SERIALIZERS.register(new ResourceLocation("crafting_shaped"), CraftingRecipe.SERIALIZER);
        RECIPE_SERIALIZERS.register(new ResourceLocation("crafting_shapeless"), CraftingRecipe.SERIALIZER);
    }

    private ForgeRegistries() {
    }
}
