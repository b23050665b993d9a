// Stand-in for the game's villager, with the trades it was given.
package net.minecraft.world.entity.npc;

import java.util.List;

import net.minecraft.world.item.trading.MerchantOffer;

public class Villager extends AbstractVillager {
    public Villager(List<MerchantOffer> trades) {
        offers.addAll(trades);
    }
}
