package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** Stand-in of the Minecraft class ExperienceOrb (not the real code): an orb worth some experience. */
public class ExperienceOrb extends Entity {
    private static final EntityType<ExperienceOrb> TYPE =
            EntityType.Builder.<ExperienceOrb>m_20704_((type, level) -> new ExperienceOrb(level, 0.0, 0.0, 0.0, 0), MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20712_("minecraft:experience_orb");

    private int value;

    /**
     * Unlike the real constructor, this sets no random yaw and no starting motion.
     */
    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(TYPE, level);
        m_6034_(x, y, z);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        value = tag.m_128451_("Value");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Value", value);
    }
}
