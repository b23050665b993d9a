// Stand-in for the game's registry.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    T m_7745_(ResourceLocation id);
}
