// Stand-in for the game's entity: a level, a position, an age and a removed flag.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Entity {
    public int f_19797_;
    private final Level level;
    private final double x;
    private final double y;
    private final double z;
    private boolean removed;

    protected Entity(Level level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Level m_9236_() {
        return level;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public double m_20280_(Entity other) {
        return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
    }

    /**
     * Only sets the flag here, whereas the game's discard also records a removal reason.
     */
    public void m_146870_() {
        removed = true;
    }

    public boolean m_213877_() {
        return removed;
    }
}
