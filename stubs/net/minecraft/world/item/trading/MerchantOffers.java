// Stand-in for the game's list of villager trades.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantOffers extends ArrayList<MerchantOffer> {
}
