// Stand-in for the game's player inventory: 36 main slots, 4 armour slots and the offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> f_35974_ = slots(36);
    public final List<ItemStack> f_35975_ = slots(4);
    public final List<ItemStack> f_35976_ = slots(1);
    public int changes;

    private static List<ItemStack> slots(int size) {
        return new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_));
    }

    public void m_6596_() {
        changes++;
    }

    /**
     * Puts the whole stack in the first empty main slot, whereas the game's add also tops up
     * matching stacks.
     */
    public boolean m_36054_(ItemStack stack) {
        for (int slot = 0; slot < f_35974_.size(); slot++) {
            if (f_35974_.get(slot).m_41619_()) {
                f_35974_.set(slot, stack);
                m_6596_();
                return true;
            }
        }
        return false;
    }
}
