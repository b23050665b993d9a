// Stand-in for the game's NBT tag.
package net.minecraft.nbt;

public interface Tag {
    byte f_178201_ = 8;

    byte m_7060_();

    default Tag m_6426_() {
        return this;
    }
}
