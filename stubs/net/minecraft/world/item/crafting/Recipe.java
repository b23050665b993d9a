// Stand-in for the game's recipe.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The ingredients default is immutable here, unlike the game's mutable one.
 */
public interface Recipe<C> {
    ResourceLocation m_6423_();

    default List<Ingredient> m_7527_() {
        return List.of();
    }

    ItemStack m_8043_(RegistryAccess registryAccess);
}
