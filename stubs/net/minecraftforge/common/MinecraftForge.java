// Stand-in for Forge's global event bus holder.
package net.minecraftforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class MinecraftForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    private MinecraftForge() {
    }
}
