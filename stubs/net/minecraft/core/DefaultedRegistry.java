// Stand-in for the game's registry that answers unknown ids with its default entry.
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
