/*
 * Drives a per-player jumpscare campaign from the server tick. Each player's PlayerJumpscareData
 * waits out a cooldown, then tries a corner block several times, then spawns a FaceEntity at
 * successively wider search ranges, then one face at an unobstructed view position, and finally
 * falls back to a particle scare. Every path ends in finishSuccessfulCampaign, which returns the
 * phase to COOLDOWN and schedules the next campaign. State lives in the static PLAYER_DATA map
 * keyed by player UUID; markJumpscareSpotted can end a waiting phase early, and the public spawn
 * methods trigger scares directly without touching that state.
 */
package Nihil.Mods.face_of_horror.Events;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Entities.FaceEntity;
import Nihil.Mods.face_of_horror.Entities.JumpscareTileEntity;
import Nihil.Mods.face_of_horror.FaceOfHorror;
import Nihil.Mods.face_of_horror.Registry.ModBlocks;
import Nihil.Mods.face_of_horror.Registry.ParticleRegistry;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Central campaign manager for jumpscare spawning.
 */
@Mod.EventBusSubscriber(modid = "face_of_horror")
public class JumpscareSpawner {
    private static final Random RANDOM = new Random();
    /**
     * Holds one campaign state per player UUID; entries are replaced on login, removed on logout
     * and created on demand during ticks.
     */
    private static final Map<UUID, PlayerJumpscareData> PLAYER_DATA = new ConcurrentHashMap<>();

    /**
     * The block phase gets MIN_BLOCK_ATTEMPTS plus nextInt(MAX_BLOCK_ATTEMPTS) tries, so 1 to 10,
     * spaced BLOCK_ATTEMPT_INTERVAL_TICKS apart.
     */
    private static final int MIN_BLOCK_ATTEMPTS = 1;
    private static final int MAX_BLOCK_ATTEMPTS = 10;
    private static final int BLOCK_ATTEMPT_INTERVAL_TICKS = 20;
    private static final int ENTITY_RETRY_INTERVAL_TICKS = 20;
    /**
     * How long a spawned face may stay unspotted before it is discarded; the final face gets the
     * shorter window below.
     */
    private static final int ENTITY_SPOT_WINDOW_TICKS = 100;
    private static final int FINAL_ENTITY_SPOT_WINDOW_TICKS = 40;

    static {
        MinecraftForge.EVENT_BUS.register(JumpscareSpawner.class);
    }

    /**
     * Phases advance in declaration order, except that ENTITY_WAIT loops back to ENTITY_SEARCH for
     * the next range stage; COOLDOWN is the phase the tick handler waits in between campaigns.
     */
    private enum CampaignPhase {
        COOLDOWN,
        BLOCK_ATTEMPTS,
        ENTITY_SEARCH,
        ENTITY_WAIT,
        FINAL_ENTITY_WAIT
    }

    /**
     * Mutable campaign state: nextJumpscareTime gates COOLDOWN, nextActionTime gates the active
     * phase, and activeFaceId is set only while a spawned face is being awaited.
     */
    private static class PlayerJumpscareData {
        private long nextJumpscareTime;
        private CampaignPhase phase = CampaignPhase.COOLDOWN;
        private long nextActionTime;
        private int blockAttemptsRemaining;
        private int entityRangeStage;
        private UUID activeFaceId;

        public PlayerJumpscareData(Level level) {
            // The first campaign waits INITIAL_DELAY_SECONDS after this data is created, measured
            // on the level's m_46467_ clock.
            this.nextJumpscareTime = level.m_46467_() + JumpscareConfig.ServerConfig.secondsToTicks(JumpscareConfig.ServerConfig.INITIAL_DELAY_SECONDS);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removing the entry first stops later ticks from acting on this player; any face still
        // awaited is discarded so it does not outlive the session.
        PlayerJumpscareData data = PLAYER_DATA.remove(event.getEntity().m_20148_());
        if (data != null && event.getEntity() instanceof ServerPlayer player) {
            discardActiveFace(player, data);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Each login starts a fresh cooldown, replacing any state left behind.
            PLAYER_DATA.put(player.m_20148_(), new PlayerJumpscareData(player.m_9236_()));
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, in the END phase, over every player of every level.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        for (ServerLevel level : event.getServer().m_129785_()) {
            for (ServerPlayer player : level.m_6907_()) {
                processPlayerJumpscare(player, level);
            }
        }
    }

    public static void processPlayerJumpscare(ServerPlayer player, ServerLevel level) {
        // computeIfAbsent covers players ticked before a login event created their entry.
        PlayerJumpscareData data = PLAYER_DATA.computeIfAbsent(player.m_20148_(), id -> new PlayerJumpscareData(level));
        long now = level.m_46467_();

        if (data.phase == CampaignPhase.COOLDOWN) {
            if (now < data.nextJumpscareTime) {
                return;
            }

            // beginRetryCampaign sets nextActionTime to now, so the first block attempt runs in
            // this same tick through the switch below.
            beginRetryCampaign(data, now);
        }

        switch (data.phase) {
            case BLOCK_ATTEMPTS -> processBlockAttempt(player, level, data, now);
            case ENTITY_SEARCH -> processEntitySearch(player, level, data, now);
            case ENTITY_WAIT -> processEntityWait(player, level, data, now);
            case FINAL_ENTITY_WAIT -> processFinalEntityWait(player, level, data, now);
            default -> {
            }
        }
    }

    private static void beginRetryCampaign(PlayerJumpscareData data, long now) {
        data.phase = CampaignPhase.BLOCK_ATTEMPTS;
        data.nextActionTime = now;
        // nextInt(10) gives 0..9, so 1..10 attempts; a draw of 3 allows four tries, at now, +20,
        // +40 and +60 ticks.
        data.blockAttemptsRemaining = MIN_BLOCK_ATTEMPTS + RANDOM.nextInt(MAX_BLOCK_ATTEMPTS);
        data.entityRangeStage = JumpscarePositionFinder.resetSearchRangeStage();
        data.activeFaceId = null;
    }

    private static void processBlockAttempt(ServerPlayer player, ServerLevel level, PlayerJumpscareData data, long now) {
        if (now < data.nextActionTime) {
            return;
        }

        BlockPos spawnPos = JumpscarePositionFinder.findWallCorner(player, level);
        // An attempt only succeeds when a corner is found, the light rule allows it and the block
        // with its tile entity was placed; any other outcome spends one attempt.
        if (spawnPos != null && canSpawnAt(spawnPos, level) && spawnBlockJumpscareAt(player, level, spawnPos)) {
            finishSuccessfulCampaign(player, level, data, now);
            return;
        }

        data.blockAttemptsRemaining--;
        if (data.blockAttemptsRemaining > 0) {
            data.nextActionTime = now + BLOCK_ATTEMPT_INTERVAL_TICKS;
        } else {
            // Once attempts run out, entity search starts at the stage reset by
            // beginRetryCampaign, with no delay.
            data.phase = CampaignPhase.ENTITY_SEARCH;
            data.nextActionTime = now;
        }
    }

    private static void processEntitySearch(ServerPlayer player, ServerLevel level, PlayerJumpscareData data, long now) {
        if (now < data.nextActionTime) {
            return;
        }

        // A stage past the last search range switches to the final visible-face attempt instead of
        // searching.
        if (data.entityRangeStage >= JumpscarePositionFinder.getSearchRangeCount()) {
            attemptFinalVisibleEntity(player, level, data, now);
            return;
        }

        JumpscarePositionFinder.SearchRange searchRange = JumpscarePositionFinder.getSearchRange(data.entityRangeStage);
        BlockPos spawnPos = JumpscarePositionFinder.findBestJumpscarePosition(player, level, searchRange, false);
        if (spawnPos != null && canSpawnAt(spawnPos, level)) {
            FaceEntity face = spawnEntityJumpscareAt(player, level, spawnPos);
            // A failed spawn costs a stage just like finding no position.
            if (face == null) {
                advanceEntityRange(data, now);
                return;
            }

            // The face is remembered by UUID so findActiveFace can look it up across levels, and
            // the player gets ENTITY_SPOT_WINDOW_TICKS to see it.
            data.activeFaceId = face.m_20148_();
            data.phase = CampaignPhase.ENTITY_WAIT;
            data.nextActionTime = now + ENTITY_SPOT_WINDOW_TICKS;
            return;
        }

        advanceEntityRange(data, now);
    }

    private static void processEntityWait(ServerPlayer player, ServerLevel level, PlayerJumpscareData data, long now) {
        FaceEntity activeFace = findActiveFace(player, data.activeFaceId);
        // Spotting is detected here by polling hasBeenSpotted, or earlier when
        // markJumpscareSpotted is called.
        if (activeFace != null && activeFace.hasBeenSpotted()) {
            finishSuccessfulCampaign(player, level, data, now);
            return;
        }

        // A face that can no longer be found skips the rest of its window and the campaign moves
        // on at once.
        if (activeFace != null && now < data.nextActionTime) {
            return;
        }

        discardActiveFace(player, data);
        advanceEntityRange(data, now);
    }

    /**
     * Each failure moves one stage out and waits ENTITY_RETRY_INTERVAL_TICKS before the next
     * search.
     */
    private static void advanceEntityRange(PlayerJumpscareData data, long now) {
        data.entityRangeStage++;
        data.phase = CampaignPhase.ENTITY_SEARCH;
        data.nextActionTime = now + ENTITY_RETRY_INTERVAL_TICKS;
    }

    /**
     * Last entity try; with no view position or a failed spawn, the particle scare runs in this
     * same tick.
     */
    private static void attemptFinalVisibleEntity(ServerPlayer player, ServerLevel level, PlayerJumpscareData data, long now) {
        Vec3 spawnPosition = JumpscarePositionFinder.findUnobstructedViewPosition(player, level);
        if (spawnPosition == null) {
            runParticleFallback(player, level, data, now);
            return;
        }

        FaceEntity face = FaceEntity.spawnAt(level, spawnPosition, player);
        if (face == null) {
            runParticleFallback(player, level, data, now);
            return;
        }

        data.activeFaceId = face.m_20148_();
        data.phase = CampaignPhase.FINAL_ENTITY_WAIT;
        data.nextActionTime = now + FINAL_ENTITY_SPOT_WINDOW_TICKS;
    }

    private static void processFinalEntityWait(ServerPlayer player, ServerLevel level, PlayerJumpscareData data, long now) {
        FaceEntity activeFace = findActiveFace(player, data.activeFaceId);
        if (activeFace != null && activeFace.hasBeenSpotted()) {
            finishSuccessfulCampaign(player, level, data, now);
            return;
        }

        if (activeFace != null && now < data.nextActionTime) {
            return;
        }

        discardActiveFace(player, data);
        runParticleFallback(player, level, data, now);
    }

    /**
     * The particle scare always ends the campaign, so the chain has no step beyond it.
     */
    private static void runParticleFallback(ServerPlayer player, ServerLevel level, PlayerJumpscareData data, long now) {
        spawnJumpscareParticle(player, level);
        finishSuccessfulCampaign(player, level, data, now);
    }

    /**
     * Resets every campaign field, schedules the next start and records the time through
     * saveLastJumpscareTime; each success path and the particle fallback end here.
     */
    private static void finishSuccessfulCampaign(ServerPlayer player, ServerLevel level, PlayerJumpscareData data, long now) {
        data.phase = CampaignPhase.COOLDOWN;
        data.blockAttemptsRemaining = 0;
        data.entityRangeStage = JumpscarePositionFinder.resetSearchRangeStage();
        data.activeFaceId = null;
        data.nextActionTime = 0L;
        data.nextJumpscareTime = calculateNextJumpscareTime(level);
        JumpscarePositionFinder.saveLastJumpscareTime(player, now);
    }

    private static FaceEntity findActiveFace(ServerPlayer player, UUID faceId) {
        // A missing face id, or a null from m_20194_, means there is nothing to look up.
        if (faceId == null || player.m_20194_() == null) {
            return null;
        }

        // Searches every level because the face need not be in the player's current one; entities
        // for which m_213877_ is true are treated as gone.
        for (ServerLevel serverLevel : player.m_20194_().m_129785_()) {
            Entity entity = serverLevel.m_8791_(faceId);
            if (entity instanceof FaceEntity face && !face.m_213877_()) {
                return face;
            }
        }

        return null;
    }

    private static void discardActiveFace(ServerPlayer player, PlayerJumpscareData data) {
        FaceEntity activeFace = findActiveFace(player, data.activeFaceId);
        if (activeFace != null) {
            activeFace.m_146870_();
        }

        // The id is cleared whether or not a live face was found, so later lookups return null.
        data.activeFaceId = null;
    }

    /**
     * Rejects a spot only when all three hold: isDay, Y above SURFACE_Y_LEVEL, and sky light
     * fraction above MIN_SKY_BRIGHTNESS. With sky light 12 the fraction is 0.8; against a
     * threshold of 0.5 a surface spot by day is refused, but the same spot at night or below the
     * surface level is allowed.
     */
    private static boolean canSpawnAt(BlockPos spawnPos, Level level) {
        boolean isDay = level.m_46461_();
        boolean onSurface = spawnPos.m_123342_() > JumpscareConfig.ServerConfig.SURFACE_Y_LEVEL;
        // Sky light of 0..15 is scaled to 0..1 to compare with the configured fraction.
        float skyLight = level.m_45517_(LightLayer.SKY, spawnPos) / 15.0F;
        return !isDay || !onSurface || !(skyLight > JumpscareConfig.ServerConfig.MIN_SKY_BRIGHTNESS);
    }

    private static long calculateNextJumpscareTime(Level level) {
        // The full-moon interval applies only when the moon check and the event toggle both hold;
        // its value falls back to 2 minutes if the config read throws.
        boolean fullMoon = JumpscareConfig.ServerConfig.isFullMoon(level) && JumpscareConfig.ServerConfig.isHarvestMoonEventEnabled();
        int baseMinutes;
        if (fullMoon) {
            baseMinutes = safeGet(JumpscareConfig.SERVER.fullMoonIntervalMinutes, 2);
        } else {
            baseMinutes = JumpscareConfig.SERVER.defaultIntervalMinutes.get();
            if (JumpscareConfig.SERVER.increaseIntervalWithDays.get()) {
                // The cast binds before the division: days*10 is narrowed to int, then divided by
                // 60, so about one minute per six days; day 30 adds 300/60 = 5 minutes, and days 0
                // to 5 add none.
                long days = level.m_46467_() / 24000L;
                baseMinutes += (int) (days * 10L) / 60;
            }
        }

        int baseTicks = JumpscareConfig.ServerConfig.minutesToTicks(baseMinutes);
        int variationSeconds = JumpscareConfig.SERVER.variationSeconds.get();
        int maxVariationTicks = JumpscareConfig.ServerConfig.secondsToTicks(variationSeconds);
        // Symmetric jitter: nextInt(2m+1) - m spans -m..m, so m = 600 gives -600..600 ticks, and m
        // = 0 gives no jitter.
        int variationTicks = maxVariationTicks == 0 ? 0 : RANDOM.nextInt(maxVariationTicks * 2 + 1) - maxVariationTicks;
        // The delay is clamped to at least 20 ticks, so negative jitter can never schedule the
        // next campaign at or before now.
        return level.m_46467_() + Math.max(20, baseTicks + variationTicks);
    }

    private static FaceEntity spawnEntityJumpscareAt(ServerPlayer player, ServerLevel level, BlockPos pos) {
        return FaceEntity.spawn(level, pos, player);
    }

    private static boolean spawnBlockJumpscareAt(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // The prior state is kept so it can be restored if the placed block has no
        // JumpscareTileEntity.
        BlockState previousState = level.m_8055_(pos);
        if (!level.m_46597_(pos, ModBlocks.CORNER_JUMPSCARE.get().m_49966_())) {
            return false;
        }

        Direction facing = player.m_6350_();
        BlockEntity blockEntity = level.m_7702_(pos);
        // Only with the expected tile entity does the scare play: the animation faces the player's
        // m_6350_ value, optional paralysis lasts effectTime, two sounds play at the player and
        // one at the block.
        if (blockEntity instanceof JumpscareTileEntity jumpscareTile) {
            jumpscareTile.startAnimation(facing);

            int duration = JumpscareConfig.SERVER.effectTime.get();
            if (JumpscareConfig.SERVER.applyParalysis.get()) {
                player.m_7292_(new MobEffectInstance(FaceOfHorror.PARALYSIS.get(), duration, 0, false, false));
            }

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundRegistry.JUMPSCARE.get(), SoundSource.HOSTILE, 1.2f, 0.8f);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundRegistry.STINGER.get(), SoundSource.HOSTILE, 1.2f, 0.8f);
            level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundRegistry.FACE_SOUNDS.get(), SoundSource.HOSTILE, 1.2f, 0.8f);
            return true;
        }

        // Undoing the placement leaves the world as it was after a failed attempt.
        level.m_46597_(pos, previousState);
        return false;
    }

    /**
     * Used as the campaign's last resort and also callable directly; applies the same optional
     * paralysis as the block scare, louder sounds, and one particle 1.5 blocks above the player's
     * position.
     */
    public static void spawnJumpscareParticle(ServerPlayer player, ServerLevel level) {
        int duration = JumpscareConfig.SERVER.effectTime.get();
        if (JumpscareConfig.SERVER.applyParalysis.get()) {
            player.m_7292_(new MobEffectInstance(FaceOfHorror.PARALYSIS.get(), duration, 0, false, false));
        }

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundRegistry.JUMPSCARE.get(), SoundSource.HOSTILE, 1.5f, 0.8f);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundRegistry.DEATH.get(), SoundSource.HOSTILE, 1.5f, 0.8f);

        level.m_8767_(ParticleRegistry.JUMPSCARE_PARTICLE.get(), player.m_20185_(), player.m_20186_() + 1.5, player.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
    }

    /**
     * Direct trigger outside the campaign; returns without spawning when f_46443_ is set,
     * otherwise tries an entity scare.
     */
    public static void spawnJumpscare(ServerPlayer player) {
        Level level = player.m_9236_();
        if (level.f_46443_) {
            return;
        }
        spawnEntityJumpscare(player);
    }

    /**
     * Uses the two-argument position search and spawns only if a position was found; neither the
     * light rule nor any campaign state is involved.
     */
    public static void spawnEntityJumpscare(ServerPlayer player) {
        BlockPos pos = JumpscarePositionFinder.findBestJumpscarePosition(player, player.m_9236_());
        if (pos != null) {
            FaceEntity.spawn(player.m_9236_(), pos, player);
        }
    }

    /**
     * An ambient sound plays instead when the level is not a ServerLevel, no corner is found, or
     * placement fails.
     */
    public static void spawnBlockJumpscare(ServerPlayer player) {
        Level level = player.m_9236_();
        BlockPos pos = JumpscarePositionFinder.findWallCorner(player, level);

        if (!(level instanceof ServerLevel serverLevel)
                || (pos == null || !spawnBlockJumpscareAt(player, serverLevel, pos))) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11665_, SoundSource.AMBIENT, 1.0f, 1.0f);
        }
    }

    /**
     * Ends a campaign early only for the face currently awaited and only during a wait phase;
     * faces from earlier stages or other players are ignored.
     */
    public static void markJumpscareSpotted(ServerPlayer player, FaceEntity face) {
        PlayerJumpscareData data = PLAYER_DATA.get(player.m_20148_());
        if (data == null || data.activeFaceId == null || !data.activeFaceId.equals(face.m_20148_())) {
            return;
        }

        if (data.phase == CampaignPhase.ENTITY_WAIT || data.phase == CampaignPhase.FINAL_ENTITY_WAIT) {
            finishSuccessfulCampaign(player, player.m_284548_(), data, player.m_9236_().m_46467_());
        }
    }

    /**
     * Returns def when reading the config value throws IllegalStateException.
     */
    private static int safeGet(ForgeConfigSpec.IntValue v, int def) {
        try {
            return v.get();
        } catch (IllegalStateException e) {
            return def;
        }
    }

    private static boolean safeGet(ForgeConfigSpec.BooleanValue v, boolean def) {
        try {
            return v.get();
        } catch (IllegalStateException e) {
            return def;
        }
    }
}
