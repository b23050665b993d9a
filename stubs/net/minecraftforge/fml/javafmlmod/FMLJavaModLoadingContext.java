// Stand-in for Forge's loading context handed to a mod's constructor.
package net.minecraftforge.fml.javafmlmod;

import net.neoforged.bus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private final IEventBus modEventBus;

    public FMLJavaModLoadingContext(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
