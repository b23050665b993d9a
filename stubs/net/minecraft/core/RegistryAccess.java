// Stand-in for the game's access to its registries.
package net.minecraft.core;

public interface RegistryAccess {
    static Frozen m_206165_(Registry<? extends Registry<?>> registries) {
        return new Frozen() {
        };
    }

    interface Frozen extends RegistryAccess {
    }
}
