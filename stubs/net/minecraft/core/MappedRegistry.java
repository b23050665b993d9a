// Stand-in for the game's registry, also Forge's view of it (register, getValue, getKey).
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements DefaultedRegistry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> byValue = new HashMap<>();
    private final ResourceLocation defaultId;

    public MappedRegistry(ResourceLocation defaultId) {
        this.defaultId = defaultId;
    }

    /**
     * Never frozen here, so late registration works; the game's frozen registries reject it.
     */
    public void register(ResourceLocation id, T value) {
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        return byId.getOrDefault(id, defaultId == null ? null : byId.get(defaultId));
    }

    public T getValue(ResourceLocation id) {
        return m_7745_(id);
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }
}
