// Stand-in for the game's trading villager base, keeping its offers.
package net.minecraft.world.entity.npc;

import net.minecraft.world.item.trading.MerchantOffers;

public abstract class AbstractVillager {
    protected final MerchantOffers offers = new MerchantOffers();

    public MerchantOffers m_6616_() {
        return offers;
    }
}
