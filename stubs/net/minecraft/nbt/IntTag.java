// Stand-in for the game's NBT number.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
    @Override
    public byte m_7060_() {
        return 3;
    }
}
