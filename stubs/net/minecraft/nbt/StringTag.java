// Stand-in for the game's NBT string.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override
    public byte m_7060_() {
        return 8;
    }
}
