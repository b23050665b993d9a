// Stand-in for the game's player: an inventory, and tick events around each tick as Forge posts them.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory();

    protected Player(Level level, double x, double y, double z) {
        super(level, x, y, z);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        f_19797_++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
