package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in of the Minecraft class Entity (not the real code). Every read of the position and
 * rotation goes through m_20182_, m_146908_ and m_146909_, every write through m_146884_, m_146922_
 * and m_146926_, so a subclass can keep them elsewhere by overriding just these.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private RemovalReason removalReason;
    private CompoundTag persistentData;

    /** When set, the entity passes through blocks. */
    public boolean f_19794_;
    protected final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    /**
     * Does nothing here; the real tick runs baseTick, which handles fire, water and portals.
     */
    public void m_8119_() {
    }

    public EntityType<?> getType() {
        return type;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    protected void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level m_9236_() {
        return level;
    }

    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    // --- position and rotation -------------------------------------------------------------

    public Vec3 m_20182_() {
        return position;
    }

    public void m_146884_(Vec3 position) {
        this.position = position;
    }

    public void m_6034_(double x, double y, double z) {
        m_146884_(new Vec3(x, y, z));
    }

    public double m_20185_() {
        return m_20182_().f_82479_;
    }

    public double m_20186_() {
        return m_20182_().f_82480_;
    }

    public double m_20189_() {
        return m_20182_().f_82481_;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274446_(m_20182_());
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    // --- size, eyes and looking ------------------------------------------------------------

    public EntityDimensions m_6972_(Pose pose) {
        return type.dimensions();
    }

    public float m_20236_(Pose pose) {
        return m_6972_(pose).f_20378_ * 0.85F;
    }

    public float m_20192_() {
        return m_20236_(Pose.STANDING);
    }

    public double m_20188_() {
        return m_20186_() + m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    /** The eye position; the stand-in keeps no previous position, so the partial tick does not matter. */
    public Vec3 m_20299_(float partialTick) {
        return m_146892_();
    }

    public Vec3 m_20154_() {
        return Vec3.m_82498_(m_146909_(), m_146908_());
    }

    /**
     * Ignores partialTick here, while the real method interpolates from the previous rotation.
     */
    public Vec3 m_20252_(float partialTick) {
        return m_20154_();
    }

    /** The horizontal direction of the yaw. */
    public Direction m_6350_() {
        return Direction.fromYRot(m_146908_());
    }

    public float m_20270_(Entity other) {
        return (float) other.m_20182_().m_82546_(m_20182_()).m_82553_();
    }

    /** Turns this entity so that its anchor point looks at the target. */
    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        // Unlike the real lookAt, this leaves the head rotation and the previous rotations
        // unchanged.
        Vec3 offset = target.m_82546_(anchor.positionOf(this));
        double horizontal = Math.sqrt(offset.f_82479_ * offset.f_82479_ + offset.f_82481_ * offset.f_82481_);
        m_146926_(Mth.m_14177_((float) -Math.toDegrees(Math.atan2(offset.f_82480_, horizontal))));
        m_146922_(Mth.m_14177_((float) Math.toDegrees(Math.atan2(offset.f_82481_, offset.f_82479_)) - 90.0F));
    }

    // --- motion ----------------------------------------------------------------------------

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    // --- life and removal ------------------------------------------------------------------

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public RemovalReason removalReason() {
        return removalReason;
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public void m_142687_(RemovalReason reason) {
        if (removalReason != null) {
            return;
        }
        removalReason = reason;
        level.onEntityRemoved(this);
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_WITH_PLAYER
    }

    // --- data ------------------------------------------------------------------------------

    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /** Writes the UUID, the persistent data and the entity's own data (m_7380_); the position is not saved. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Rotation and motion are not written either, while the real method saves them along with
        // the position.
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData);
        }
        m_7380_(tag);
        return tag;
    }

    /** Reads what saveWithoutId wrote. */
    public void load(CompoundTag tag) {
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData");
        }
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return type + " #" + id;
    }
}
