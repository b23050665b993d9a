// Stand-in for the game's item stack, with Forge's capability hook forgeInit.
package net.minecraft.world.item;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);
    private final Item f_41589_;
    private CompoundTag f_41590_;
    private int f_41587_;
    private CompoundTag capNBT;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item, count, null);
    }

    public ItemStack(ItemLike item, int count, CompoundTag capNBT) {
        this.capNBT = capNBT;
        this.f_41589_ = item == null ? null : item.m_5456_();
        this.f_41587_ = count;
        this.forgeInit();
    }

    private ItemStack(CompoundTag saved) {
        this.capNBT = saved.m_128441_("ForgeCaps") ? saved.m_128469_("ForgeCaps") : null;
        this.f_41589_ = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(saved.m_128461_("id")));
        this.f_41587_ = saved.m_128451_("Count");
        if (saved.m_128425_("tag", 10)) {
            this.f_41590_ = saved.m_128469_("tag");
        }
        this.forgeInit();
    }

    private void forgeInit() {
        // Forge attaches capabilities here, read from capNBT; the stand-in host has none.
    }

    public static ItemStack m_41712_(CompoundTag saved) {
        try {
            return new ItemStack(saved);
        } catch (RuntimeException exception) {
            LogUtils.getLogger().debug("Tried to load invalid item: {}", saved, exception);
            return f_41583_;
        }
    }

    public CompoundTag m_41739_(CompoundTag saved) {
        saved.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_())));
        // Count is written as an int here, where the game writes a byte, and ForgeCaps is never
        // written.
        saved.m_128365_("Count", new IntTag(f_41587_));
        if (f_41590_ != null) saved.m_128365_("tag", f_41590_.m_6426_());
        return saved;
    }

    public boolean m_41619_() {
        return this == f_41583_ || f_41589_ == null || f_41589_ == Items.f_41852_ || f_41587_ <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : f_41589_;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : f_41587_;
    }

    public boolean m_150930_(Item item) {
        return m_41720_() == item;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        // Capability data is dropped here, whereas Forge's copy passes the serialized capabilities
        // on.
        ItemStack copy = new ItemStack(f_41589_, f_41587_, null);
        if (f_41590_ != null) copy.f_41590_ = f_41590_.m_6426_();
        return copy;
    }

    public CompoundTag m_41783_() {
        return f_41590_;
    }

    public CompoundTag m_41784_() {
        if (f_41590_ == null) m_41751_(new CompoundTag());
        return f_41590_;
    }

    public void m_41751_(CompoundTag tag) {
        f_41590_ = tag;
    }

    public void m_41700_(String key, Tag value) {
        m_41784_().m_128365_(key, value);
    }

    public ListTag m_41785_() {
        return f_41590_ != null ? f_41590_.m_128437_("Enchantments", 10) : new ListTag();
    }

    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag tag = m_41784_();
        if (!tag.m_128425_("Enchantments", 9)) tag.m_128365_("Enchantments", new ListTag());
        CompoundTag entry = new CompoundTag();
        entry.m_128365_("id", new StringTag(String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(enchantment))));
        // The level is stored as an int here, where the game stores a short.
        entry.m_128365_("lvl", new IntTag(level));
        tag.m_128437_("Enchantments", 10).add(entry);
    }

    public Component m_41786_() {
        // Gives the registry name as literal text, ignoring custom names and translation, unlike
        // the game.
        return Component.m_237113_(String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_())));
    }

    public List<Component> m_41651_(Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>(List.of(m_41786_()));
        // Lists only the name and raw enchantment id and level, whereas the game's tooltip shows
        // translated names and more.
        ListTag enchantments = m_41720_() instanceof EnchantedBookItem ? EnchantedBookItem.m_41163_(this) : m_41785_();
        for (int i = 0; i < enchantments.size(); i++) {
            CompoundTag entry = enchantments.m_128728_(i);
            lines.add(Component.m_237113_(entry.m_128461_("id") + " " + entry.m_128451_("lvl")));
        }
        return lines;
    }
}
