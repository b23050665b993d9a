// Stand-in for the game's item entity, picked up by a player who touches it once its delay is over.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

public class ItemEntity extends Entity {
    private final ItemStack stack;
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level, x, y, z);
        this.stack = stack;
    }

    public ItemStack m_32055_() {
        return stack;
    }

    public void m_32010_(int delay) {
        pickupDelay = delay;
    }

    public void m_8119_() {
        // Counts down on every tick here, whereas in the game a delay of 32767 never counts down.
        if (pickupDelay > 0) pickupDelay--;
    }

    public void m_6123_(Player player) {
        if (m_213877_() || pickupDelay > 0
                || MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, this)).isCanceled()) {
            return;
        }
        if (player.m_150109_().m_36054_(stack)) m_146870_();
    }
}
