/*
 * Spawns and runs a short-lived server-side face entity that aims at one target player, frightens
 * that player once it is in view, and then removes itself. spawn and spawnAt place and turn it;
 * each server tick runs the idle sound timer, counts down lifespan, tests sight to trigger
 * applyJumpscareEffects, and checks contact for handleCollision. When lifespan runs out, a random
 * DisappearAnimation is stored in synced entity data and advanced one tick at a time until the
 * entity discards itself. The target is kept both as a Player reference and as a UUID, and the
 * reference is looked up again from the UUID when it is missing. A static per-player counter,
 * shared by every face, counts collisions toward an advancement.
 */
package Nihil.Mods.face_of_horror.Entities;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Events.JumpscareSpawner;
import Nihil.Mods.face_of_horror.Events.JumpscareTester;
import Nihil.Mods.face_of_horror.FaceOfHorror;
import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Network.msg.SyncCameraStateS2C;
import Nihil.Mods.face_of_horror.Registry.ModEntities;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;

@Mod.EventBusSubscriber(modid = "face_of_horror")
public class FaceEntity extends Entity {
    /**
     * Exit animations. The id is the value kept in synced data and in the save, durationTicks is
     * how many ticks tickDisappearAnimation advances before discarding, and only selectable
     * entries can be picked at random.
     */
    public enum DisappearAnimation {
        NONE(0, 0, false),
        VANISH(1, 20, true),
        MOCKING_SHAKE(2, 50, true),
        SCREAMER_LUNGE(3, 12, true);

        /**
         * Built once at class load from the selectable flag, so it holds VANISH, MOCKING_SHAKE and
         * SCREAMER_LUNGE and never NONE.
         */
        private static final DisappearAnimation[] SELECTABLE = Arrays.stream(values())
                .filter(DisappearAnimation::isSelectable)
                .toArray(DisappearAnimation[]::new);

        private final int id;
        private final int durationTicks;
        private final boolean selectable;

        DisappearAnimation(int id, int durationTicks, boolean selectable) {
            this.id = id;
            this.durationTicks = durationTicks;
            this.selectable = selectable;
        }

        public int getDurationTicks() {
            return durationTicks;
        }

        private boolean isSelectable() {
            return selectable;
        }

        /**
         * Linear search by id. Any id that matches no constant, such as a bad save value, falls
         * back to NONE, which means the face is not disappearing.
         */
        private static DisappearAnimation byId(int id) {
            for (DisappearAnimation animation : values()) {
                if (animation.id == id) {
                    return animation;
                }
            }
            return NONE;
        }

        /**
         * Picks uniformly from SELECTABLE, so each of the three entries has one chance in three.
         * The empty-array guard returns NONE only if every constant were marked unselectable.
         */
        private static DisappearAnimation random(RandomSource random) {
            if (SELECTABLE.length == 0) {
                return NONE;
            }
            return SELECTABLE[random.m_188503_(SELECTABLE.length)];
        }
    }

    private int lifespan = 300; // 15 seconds by default
    /**
     * Can be null after loading, since only the UUID is saved; isInPlayerSight and
     * resolveTargetPlayer fill it in again from targetPlayerUUID.
     */
    private Player targetPlayer;
    private boolean hasSounded = false;
    private boolean hasImmobilizedPlayer = false;
    private int soundVariant = 0; // Which sound variant this face uses
    /**
     * Set only when a target is given, and written under the TargetPlayer key only when non-null.
     */
    private UUID targetPlayerUUID;
    /**
     * Server-side copy of DATA_SPOTTED; markSpotted is the only place that sets it, and it is
     * saved as IsVisible.
     */
    private boolean spotted = false; // Track if the player has seen this face
    private static final float COLLISION_RADIUS = 1.0f;
    /**
     * Static and held only in memory, so counts are shared by every face and are never written by
     * the save method. Keys are player UUIDs and processInteraction counts them up.
     */
    private static final Map<UUID, Integer> playerInteractionCounter = new HashMap<>();
    private static final int MIN_IDLE_SOUND_DELAY_TICKS = 80;
    private static final int MAX_IDLE_SOUND_DELAY_TICKS = 120;
    private static final double SCREAMER_MIN_SPEED = 1.25;
    private static final double SCREAMER_MAX_SPEED = 4.50;
    private static final double SCREAMER_STOP_DISTANCE = 0.75;
    /**
     * Ticks until the next idle sound, from 80 to 120 inclusive; it is counted down only while the
     * face is not disappearing.
     */
    private int idleSoundDelay = randomIdleSoundDelay();
    
    private int debugTicks = 0;
    /**
     * Read once when the entity is built, so changing debug mode later does not affect faces
     * already in the world.
     */
    private boolean debugEnabled = JumpscareTester.isDebugMode();
    /**
     * These four values are synced entity data, so values the server writes can also be read on
     * the client; m_8097_ registers their starting values.
     */
    private static final EntityDataAccessor<Integer> DATA_FACE_IDX = SynchedEntityData.m_135353_(FaceEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_SPOTTED = SynchedEntityData.m_135353_(FaceEntity.class, EntityDataSerializers.f_135035_);
    /**
     * DATA_DISAPPEAR_ANIMATION holds a DisappearAnimation id and DATA_DISAPPEAR_TICK the number of
     * ticks of it already played.
     */
    private static final EntityDataAccessor<Integer> DATA_DISAPPEAR_ANIMATION = SynchedEntityData.m_135353_(FaceEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_DISAPPEAR_TICK = SynchedEntityData.m_135353_(FaceEntity.class, EntityDataSerializers.f_135028_);

    public FaceEntity(EntityType<? extends FaceEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
    }

    public FaceEntity(Level level, double x, double y, double z, Player targetPlayer) {
        this(ModEntities.JUMPSCARE.get(), level);
        this.m_6034_(x, y, z);
        this.targetPlayer = targetPlayer;
        if (targetPlayer != null) {
            this.targetPlayerUUID = targetPlayer.m_20148_();
        }
    }

    /**
     * Moves x and z to the block centre, works out y, then hands placement to spawnAt.
     */
    public static FaceEntity spawn(Level level, BlockPos position, Player target) {
        double x = position.m_123341_() + 0.5D;
        // y is the block's y plus 0.5 where the sky light value is at least 14. Otherwise it is
        // one lower when the level check fails on the m_7494_ position and passes on the m_7495_
        // position, and the block's own y in every other case.
        double y = level.m_45517_(LightLayer.SKY, position) >= 14
                ? position.m_123342_() + 0.5D
                : (!level.m_46859_(position.m_7494_()) && level.m_46859_(position.m_7495_()))
                ? position.m_123342_() - 1
                : position.m_123342_();
        double z = position.m_123343_() + 0.5D;
        return spawnAt(level, new Vec3(x, y, z), target);
    }

    /**
     * Builds the face, turns it toward the target and adds it to the level. It returns null when
     * the level refuses the entity, so callers must check the result.
     */
    public static FaceEntity spawnAt(Level level, Vec3 position, Player target) {
        FaceEntity entity = new FaceEntity(level, position.f_82479_, position.f_82480_, position.f_82481_, target);
        if (target != null) {
            // The rotation is atan2 of the z and x parts of the target-minus-spawn direction, in
            // degrees, minus 90. For a target lying only along +x, atan2(0, 1) is 0 and the
            // rotation becomes -90.
            Vec3 direction = target.m_20182_().m_82546_(position).m_82541_();
            entity.m_146922_((float) Math.toDegrees(Math.atan2(direction.f_82481_, direction.f_82479_)) - 90.0F);
        }

        if (level.m_7967_(entity)) {
            return entity;
        }
        return null;
    }

    /**
     * Returns this so it can be chained after spawn. A lifespan of zero or less is never counted
     * down in the tick, so such a face only leaves through a collision, or after the jumpscare
     * sets it to 40.
     */
    public FaceEntity setLifespan(int ticks) {
        this.lifespan = ticks;
        return this;
    }

    // Visibility check: view angle, range and line of sight
    private boolean isInPlayerSight() {
        // Returns true only when the target exists and passes m_6084_, is within 32 blocks, is
        // inside the look cone and is not fully blocked. The first confirmed sighting also marks
        // the face spotted. The UUID lookup here brings back the reference after a reload.
        if (targetPlayer == null && targetPlayerUUID != null) {
            targetPlayer = this.m_9236_().m_46003_(targetPlayerUUID);
        }

        if (targetPlayer == null || !targetPlayer.m_6084_()) {
            return false;
        }
        
        Vec3 playerLookVec = targetPlayer.m_20252_(1.0F).m_82541_();
        Vec3 entityVec = new Vec3(this.m_20185_() - targetPlayer.m_20185_(), this.m_20188_() - targetPlayer.m_20188_(), this.m_20189_() - targetPlayer.m_20189_()).m_82541_();
        
        double dotProduct = playerLookVec.m_82526_(entityVec);
        // The dot product of the player's look vector and the player-to-face vector must exceed
        // 0.72; a face behind the player gives a negative value and fails.
        boolean inSight = dotProduct > 0.72;
        
        double distance = this.m_20270_(targetPlayer);
        boolean inRange = distance < 32.0;
        
        // Line of Sight check
        if (inSight && inRange) {
            // Two rays are cast from the player to points 0.5 above and 0.5 below the face's
            // m_20188_ height, so a face half hidden by a block still counts as seen.
            Vec3 playerEyePos = new Vec3(targetPlayer.m_20185_(), targetPlayer.m_20188_(), targetPlayer.m_20189_());
            Vec3 entityTopPos = new Vec3(this.m_20185_(), this.m_20188_() + 0.5, this.m_20189_());
            Vec3 entityBottomPos = new Vec3(this.m_20185_(), this.m_20188_() - 0.5, this.m_20189_());
            
            ClipContext topClipContext = new ClipContext(playerEyePos, entityTopPos, 
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, targetPlayer);
            ClipContext bottomClipContext = new ClipContext(playerEyePos, entityBottomPos, 
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, targetPlayer);
            
            BlockHitResult topHitResult = this.m_9236_().m_45547_(topClipContext);
            BlockHitResult bottomHitResult = this.m_9236_().m_45547_(bottomClipContext);
            
            boolean topLineOfSight = topHitResult.m_6662_() != HitResult.Type.BLOCK;
            boolean bottomLineOfSight = bottomHitResult.m_6662_() != HitResult.Type.BLOCK;
            
            // Only collider blocks stop a ray and fluids are ignored; one clear ray out of the two
            // is enough.
            boolean lineOfSight = topLineOfSight || bottomLineOfSight;
            if (lineOfSight && !this.spotted) {
                this.markSpotted();
            }
            return lineOfSight;
        }

        return false;
    }

    /**
     * Runs at most once per face, guarded by hasImmobilizedPlayer. It cuts the remaining life to
     * 40 ticks, applies paralysis for the configured effectTime when applyParalysis is on, plays
     * the sounds, and reports the face to a ServerPlayer target.
     */
    private void applyJumpscareEffects() {
        if (targetPlayer == null || hasImmobilizedPlayer) {
            return;
        }
        
        // Stick around for a short time after the jumpscare
        this.lifespan = 40; // 2 seconds
        
        int dur = JumpscareConfig.SERVER.effectTime.get();
        if (JumpscareConfig.SERVER.applyParalysis.get()) {
            targetPlayer.m_7292_(new MobEffectInstance(FaceOfHorror.PARALYSIS.get(), dur, 0, false, false));
        }
        hasImmobilizedPlayer = true;
        
        // Sounds play only on the server and only once per face, because hasSounded is set right
        // after.
        if (!hasSounded && !this.m_9236_().f_46443_) {
            ServerLevel serverLevel = (ServerLevel) this.m_9236_();
            // Play jumpscare sound at the target's position
            serverLevel.m_6263_(null, targetPlayer.m_20185_(), targetPlayer.m_20186_(), targetPlayer.m_20189_(), 
                            SoundRegistry.JUMPSCARE.get(), SoundSource.HOSTILE, 1.5F, 1.0F);
            // Usually also play the face sound at the face's position
            if (this.m_9236_().f_46441_.m_188501_() < 0.75f) {
                serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), 
                    SoundRegistry.FACE_SOUNDS.get(), SoundSource.HOSTILE, 1.0F, 0.7F);
            }
            hasSounded = true;
        }
        // Only a ServerPlayer target is passed to JumpscareSpawner and sent SyncCameraStateS2C
        // with true and this entity's id.
        if (targetPlayer instanceof ServerPlayer serverPlayer) {
            JumpscareSpawner.markJumpscareSpotted(serverPlayer, this);
            HFNetwork.sendToPlayer(serverPlayer, new SyncCameraStateS2C(true, this.m_19879_()));
        }
    }
    
    /**
     * Registers the synced defaults: face index 0, not spotted, animation NONE at tick 0.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_FACE_IDX, 0);
        this.f_19804_.m_135372_(DATA_SPOTTED, false);
        this.f_19804_.m_135372_(DATA_DISAPPEAR_ANIMATION, DisappearAnimation.NONE.id);
        this.f_19804_.m_135372_(DATA_DISAPPEAR_TICK, 0);
    }
    
    /**
     * Each key is read only when present, so a tag missing a key leaves that field at its default.
     * An IsVisible of true goes through markSpotted, so the synced flag is restored as well.
     */
    @Override
    protected void m_7378_(CompoundTag compound) {
        if (compound.m_128441_("Lifespan")) {
            this.lifespan = compound.m_128451_("Lifespan");
        }
        if (compound.m_128441_("HasSounded")) {
            this.hasSounded = compound.m_128471_("HasSounded");
        }
        if (compound.m_128441_("HasImmobilizedPlayer")) {
            this.hasImmobilizedPlayer = compound.m_128471_("HasImmobilizedPlayer");
        }
        if (compound.m_128441_("SoundVariant")) {
            this.soundVariant = compound.m_128451_("SoundVariant");
        }
        if (compound.m_128441_("IsVisible") && compound.m_128471_("IsVisible")) {
            this.markSpotted();
        }
        if (compound.m_128403_("TargetPlayer")) {
            this.targetPlayerUUID = compound.m_128342_("TargetPlayer");
        }
        if (compound.m_128441_("IdleSoundDelay")) {
            this.idleSoundDelay = compound.m_128451_("IdleSoundDelay");
        }
        // An unknown animation id becomes NONE, and the saved tick is clamped into 0 to the
        // duration. For VANISH, a stored tick of 35 becomes 20, so the first tick after loading
        // discards the face.
        if (compound.m_128441_("DisappearAnimation")) {
            DisappearAnimation animation = DisappearAnimation.byId(compound.m_128451_("DisappearAnimation"));
            this.f_19804_.m_135381_(DATA_DISAPPEAR_ANIMATION, animation.id);
            int animationTick = compound.m_128441_("DisappearAnimationTick") ? compound.m_128451_("DisappearAnimationTick") : 0;
            this.f_19804_.m_135381_(DATA_DISAPPEAR_TICK, Mth.m_14045_(animationTick, 0, animation.getDurationTicks()));
        }
    }
    
    /**
     * Writes every field the load method reads; the animation and its tick are taken from synced
     * data rather than from fields.
     */
    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128405_("Lifespan", this.lifespan);
        compound.m_128379_("HasSounded", this.hasSounded);
        compound.m_128379_("HasImmobilizedPlayer", this.hasImmobilizedPlayer);
        compound.m_128405_("SoundVariant", this.soundVariant);
        compound.m_128379_("IsVisible", this.spotted);
        if (this.targetPlayerUUID != null) {
            compound.m_128362_("TargetPlayer", this.targetPlayerUUID);
        }
        compound.m_128405_("IdleSoundDelay", this.idleSoundDelay);
        compound.m_128405_("DisappearAnimation", this.getDisappearAnimation().id);
        compound.m_128405_("DisappearAnimationTick", this.f_19804_.m_135370_(DATA_DISAPPEAR_TICK));
    }
    
    public boolean hasBeenSpotted() {
        return this.f_19804_.m_135370_(DATA_SPOTTED);
    }

    public DisappearAnimation getDisappearAnimation() {
        return DisappearAnimation.byId(this.f_19804_.m_135370_(DATA_DISAPPEAR_ANIMATION));
    }

    public boolean isDisappearing() {
        return this.getDisappearAnimation() != DisappearAnimation.NONE;
    }

    /**
     * The fraction of the current animation played so far, with partialTick added between whole
     * ticks and the result clamped to 0 to 1. MOCKING_SHAKE at tick 25 with partialTick 0.5 gives
     * 25.5 / 50 = 0.51; NONE always gives 0.
     */
    public float getDisappearAnimationProgress(float partialTick) {
        DisappearAnimation animation = getDisappearAnimation();
        if (animation == DisappearAnimation.NONE || animation.getDurationTicks() <= 0) {
            return 0.0F;
        }

        float animationTick = this.f_19804_.m_135370_(DATA_DISAPPEAR_TICK) + partialTick;
        return Mth.m_14036_(animationTick / animation.getDurationTicks(), 0.0F, 1.0F);
    }
    
    /**
     * Keeps the saved field and the synced flag in step; nothing clears either once it is set.
     */
    private void markSpotted() {
        this.spotted = true;
        this.f_19804_.m_135381_(DATA_SPOTTED, true);
    }
    
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
    
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20398_(2.0f, 2.0f);
    }
    
    @Override
    public float m_20236_(Pose pose) {
        return 1.0f;
    }
    
    /**
     * The order of steps matters. A disappearing face skips everything else, and lifespan reaching
     * zero starts the exit and returns before the sight and collision checks. The collision check
     * follows the jumpscare, so both can happen in the same tick.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        
        // Skip tick logic on client side
        if (this.m_9236_().f_46443_) {
            return;
        }

        // Once an animation is stored, idle sounds, lifespan, sight and collision are no longer
        // processed.
        if (this.isDisappearing()) {
            this.tickDisappearAnimation();
            return;
        }

        this.handleIdleSoundTick();
        
        // Decrease lifespan and start disappearing if expired
        if (this.lifespan > 0) {
            this.lifespan--;
            // With the default 300, this fires on the 300th tick. After a jumpscare sets lifespan
            // to 40, it fires 40 ticks later.
            if (this.lifespan <= 0) {
                this.beginRandomDisappearAnimation();
                return;
            }
        }
        
        // If player is looking at entity and it hasn't sounded yet
        if (!this.hasSounded && isInPlayerSight()) {
            applyJumpscareEffects();
        }

        // Collision check
        if (this.targetPlayer != null && this.m_20270_(this.targetPlayer) < COLLISION_RADIUS 
            && !this.targetPlayer.m_7500_() && !this.targetPlayer.m_5833_()) {
            // targetPlayer is used as it is here. After a reload it is only filled in by the sight
            // check that runs just before. Contact needs a distance below COLLISION_RADIUS, and
            // both m_7500_ and m_5833_ must be false for the player.
            handleCollision(this.targetPlayer);
        }

        // Debugging output
        if (debugEnabled) {
            this.debugTicks++;
            // Prints one status line every 20 ticks while debug was on at construction.
            if (this.debugTicks >= 20) { // Every 1 second
                this.debugTicks = 0;
                System.out.println("FaceEntity tick - Lifespan: " + this.lifespan + 
                                  ", HasSounded: " + this.hasSounded + 
                                  ", HasImmobilized: " + this.hasImmobilizedPlayer + 
                                  ", IsVisible: " + this.spotted);
            }
        }
    }

    /**
     * Starts an exit. If disappear animations are off in config, or NONE is picked, the face is
     * discarded at once. Otherwise the animation id and tick 0 go into synced data and its start
     * sound, if it has one, is played.
     */
    private void beginRandomDisappearAnimation() {
        if (!JumpscareConfig.SERVER.enableDisappearAnimations.get()) {
            this.m_146870_();
            return;
        }

        DisappearAnimation animation = DisappearAnimation.random(this.f_19796_);
        if (animation == DisappearAnimation.NONE) {
            this.m_146870_();
            return;
        }

        this.f_19804_.m_135381_(DATA_DISAPPEAR_ANIMATION, animation.id);
        this.f_19804_.m_135381_(DATA_DISAPPEAR_TICK, 0);
        this.onDisappearAnimationStarted(animation);
    }

    /**
     * Only MOCKING_SHAKE and SCREAMER_LUNGE have a start sound, each with a random amount added to
     * a base pitch of 0.95 or 0.85. Nothing happens on a level that is not a ServerLevel.
     */
    private void onDisappearAnimationStarted(DisappearAnimation animation) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        switch (animation) {
            case MOCKING_SHAKE -> this.playDisappearSound(
                    serverLevel,
                    SoundRegistry.GIGGLE.get(),
                    1.0F,
                    0.95F + this.f_19796_.m_188501_() * 0.1F
            );
            case SCREAMER_LUNGE -> this.playDisappearSound(
                    serverLevel,
                    SoundRegistry.DEATH.get(),
                    1.25F,
                    0.85F + this.f_19796_.m_188501_() * 0.15F
            );
            default -> {
                // No sound for other animations.
            }
        }
    }

    /**
     * When the resolved target is a ServerPlayer, the sound goes through that player's own call.
     * Without such a target, it plays in the level at the face's position instead.
     */
    private void playDisappearSound(ServerLevel serverLevel, SoundEvent sound, float volume, float pitch) {
        Player soundTarget = this.resolveTargetPlayer(serverLevel);
        if (soundTarget instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_6330_(sound, SoundSource.HOSTILE, volume, pitch);
            return;
        }

        serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), sound, SoundSource.HOSTILE, volume, pitch);
    }

    /**
     * Looks the player up by UUID only when the reference is missing. It returns null when there
     * is no UUID or the lookup finds no one.
     */
    private Player resolveTargetPlayer(ServerLevel serverLevel) {
        if (this.targetPlayer == null && this.targetPlayerUUID != null) {
            this.targetPlayer = serverLevel.m_46003_(this.targetPlayerUUID);
        }
        return this.targetPlayer;
    }

    /**
     * Advances the stored tick by one on each call and discards the face on the first call where
     * the tick has reached the duration. VANISH (20) therefore takes 21 calls: ticks 0 to 19
     * advance, and tick 20 discards. Turning animations off in config ends an animation in
     * progress at once.
     */
    private void tickDisappearAnimation() {
        if (!JumpscareConfig.SERVER.enableDisappearAnimations.get()) {
            this.m_146870_();
            return;
        }

        DisappearAnimation animation = this.getDisappearAnimation();
        int animationTick = this.f_19804_.m_135370_(DATA_DISAPPEAR_TICK);
        if (animation != DisappearAnimation.NONE && animationTick < animation.getDurationTicks()) {
            if (animation == DisappearAnimation.SCREAMER_LUNGE) {
                this.tickScreamerLunge(animation, animationTick);
            }
            this.f_19804_.m_135381_(DATA_DISAPPEAR_TICK, animationTick + 1);
            return;
        }

        this.m_146870_();
    }

    // Moves the face toward the target's eyes, speeding up and stopping just short of them
    private void tickScreamerLunge(DisappearAnimation animation, int animationTick) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Player target = this.resolveTargetPlayer(serverLevel);
        if (target == null || !target.m_6084_()) {
            return;
        }

        // Aims at the target's m_20188_ height less this face's m_20192_ offset, and the approach
        // stops SCREAMER_STOP_DISTANCE short of that point.
        Vec3 targetPosition = new Vec3(target.m_20185_(), target.m_20188_() - this.m_20192_(), target.m_20189_());
        Vec3 offset = targetPosition.m_82546_(this.m_20182_());
        double distance = offset.m_82553_();
        // Already within 0.75 of the goal means no movement this tick.
        double travelDistance = distance - SCREAMER_STOP_DISTANCE;
        if (travelDistance <= 0.0D) {
            return;
        }

        // The step is the larger of the speed needed to cover the rest in the remaining ticks and
        // a speed eased from 1.25 to 4.5 by progress, capped at travelDistance. Example: distance
        // 6.75 at tick 0 of 12 gives travel 6.0, required 0.5 and progress 1/12. The eased speed
        // is then about 1.52, so the step is 1.52.
        int remainingTicks = Math.max(1, animation.getDurationTicks() - animationTick);
        double requiredSpeed = travelDistance / remainingTicks;
        double progress = (animationTick + 1.0D) / animation.getDurationTicks();
        double easedSpeed = Mth.m_14139_(progress, SCREAMER_MIN_SPEED, SCREAMER_MAX_SPEED);
        double step = Math.min(travelDistance, Math.max(requiredSpeed, easedSpeed));

        // Scales the offset by step / distance, so the face moves exactly step blocks toward the
        // goal. The distance is above 0.75 here, so the divisor is never zero.
        Vec3 movement = offset.m_82490_(step / distance);
        this.m_146884_(this.m_20182_().m_82549_(movement));
    }

    /**
     * Runs only while config playSounds is on, and otherwise the delay stays frozen. The delay
     * counts down to zero, then a sound plays and a new 80 to 120 delay starts, so sounds come 81
     * to 121 ticks apart.
     */
    private void handleIdleSoundTick() {
        if (!JumpscareConfig.SERVER.playSounds.get()) {
            return;
        }

        if (this.idleSoundDelay > 0) {
            this.idleSoundDelay--;
            return;
        }

        this.playRandomIdleSound();
        this.idleSoundDelay = randomIdleSoundDelay();
    }

    /**
     * Plays at volume 0.85, with a random amount added to a base pitch of 0.8.
     */
    private void playRandomIdleSound() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        float pitch = 0.8F + this.f_19796_.m_188501_() * 0.3F;
        serverLevel.m_6263_(
                null,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                SoundRegistry.FACE_SOUNDS.get(),
                SoundSource.HOSTILE,
                0.85F,
                pitch
        );
    }

    /**
     * nextInt(41) yields 0 to 40, so the delay is 80 to 120 ticks inclusive. A new Random is made
     * on each call instead of using the entity's own random source.
     */
    private static int randomIdleSoundDelay() {
        return MIN_IDLE_SOUND_DELAY_TICKS + new Random().nextInt(MAX_IDLE_SOUND_DELAY_TICKS - MIN_IDLE_SOUND_DELAY_TICKS + 1);
    }
    
    // Collision with the target player
    private void handleCollision(Player player) {
        if (this.m_213877_()) {
            return; // Already handled
        }
        
        // Remove entity immediately
        this.m_142687_(RemovalReason.DISCARDED);
        
        // Give player some experience randomly (1-5)
        int xp = 1 + this.f_19796_.m_188503_(5);
        // Removal comes first, so a repeated call stops at the check above. The orb, particles and
        // sound all use the face's last position.
        ExperienceOrb experienceOrb = new ExperienceOrb(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), xp);
        this.m_9236_().m_7967_(experienceOrb);
        
        // Add particles and sound at death location
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Particles
            serverLevel.m_8767_(ParticleTypes.f_123744_, 
                this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 
                20, 0.2, 0.5, 0.2, 0.05);
            
            // Sound
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundRegistry.DEATH.get(), SoundSource.HOSTILE, 1.0f, 0.7f);

            // Track interactions
            if (player instanceof ServerPlayer sp) {
                // Collisions are counted only on a ServerLevel and only for a ServerPlayer.
                processInteraction(sp);
            }
        }
    }

    /**
     * Counts collisions per player. On the tenth, every criterion listed by m_8219_ for the
     * confrontation_mastery advancement is awarded, if the advancement exists and its progress is
     * not already complete.
     */
    private void processInteraction(ServerPlayer player) {
        UUID pid = player.m_20148_();
        int count = playerInteractionCounter.getOrDefault(pid, 0) + 1;
        playerInteractionCounter.put(pid, count);
        
        // The count goes back to 0 whether or not the advancement was found, so the next award
        // check comes ten collisions later.
        if (count >= 10) {
            // Grant advancement
            ResourceLocation advancementId = new ResourceLocation("face_of_horror", "confrontation_mastery");
            Advancement advancement = player.m_20194_().m_129889_().m_136041_(advancementId);
            if (advancement != null) {
                AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
                if (!progress.m_8193_()) {
                    for (String criterion : progress.m_8219_()) {
                        player.m_8960_().m_135988_(advancement, criterion);
                    }
                }
            }
            // Reset after award
            playerInteractionCounter.put(pid, 0);
        }
    }
}
