package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import standin.Trace;

/**
 * Stand-in of the Minecraft class Level (not the real code): blocks (air where none is set), block
 * entities, entities, light, time and a random source. A level made with Level(Level, boolean)
 * shares all of that with the given one; only the sounds played through it are its own.
 * Blocks exist from y -64 up to 319.
 */
public abstract class Level {
    /**
     * Fixed bounds here; a real level takes its height from its dimension type.
     */
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    /** The world state that a level and the views made from it share. */
    private static final class State {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
        final Map<UUID, Entity> entities = new LinkedHashMap<>();
        final Map<Integer, Entity> entitiesById = new HashMap<>();
        /** The highest y a block was ever set at: no block stands above it. */
        int topY = MIN_Y;
        long gameTime;
        long dayTime;
        final RandomSource random = RandomSource.m_216327_();
    }

    /** A sound played in the level: what, where, its category, volume and pitch, and the player left out. */
    public record SoundRecord(SoundEvent sound, SoundSource source, double x, double y, double z,
                              float volume, float pitch, Player except) {
    }

    private final State state;
    private final List<SoundRecord> sounds = new ArrayList<>();
    public final boolean f_46443_;
    public final RandomSource f_46441_;

    protected Level(boolean clientSide) {
        this(new State(), clientSide);
    }

    protected Level(Level shareStateWith, boolean clientSide) {
        this(shareStateWith.state, clientSide);
    }

    private Level(State state, boolean clientSide) {
        this.state = state;
        this.f_46443_ = clientSide;
        this.f_46441_ = state.random;
    }

    public MinecraftServer m_7654_() {
        // Always null here; a real server level returns its server.
        return null;
    }

    // --- blocks ----------------------------------------------------------------------------

    public BlockState m_8055_(BlockPos pos) {
        BlockState blockState = state.blocks.get(pos);
        // Plain air even outside the build height, where the real level gives void air.
        return blockState != null ? blockState : Blocks.f_50016_.m_49966_();
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return state.blockEntities.get(pos);
    }

    public java.util.Collection<BlockEntity> blockEntities() {
        return new ArrayList<>(state.blockEntities.values());
    }

    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    public boolean m_46805_(BlockPos pos) {
        // Checks only y, while the real method also rejects x or z at 30 million or beyond.
        return pos.m_123342_() >= MIN_Y && pos.m_123342_() < MAX_Y;
    }

    /**
     * Sets the block; false when the position is outside the world or already holds that state.
     * The old block entity goes; a block that is an EntityBlock gets its new block entity.
     */
    public boolean m_46597_(BlockPos pos, BlockState newState) {
        // No neighbour, shape or light updates run, and onPlace and onRemove are not called,
        // unlike the real setBlock.
        if (!m_46805_(pos)) {
            return false;
        }
        BlockState old = m_8055_(pos);
        if (old == newState) {
            return false;
        }
        if (newState.m_60795_()) {
            state.blocks.remove(pos);
        } else {
            state.blocks.put(pos, newState);
            state.topY = Math.max(state.topY, pos.m_123342_());
        }
        BlockEntity oldBlockEntity = state.blockEntities.remove(pos);
        if (oldBlockEntity != null) {
            oldBlockEntity.setRemoved();
        }
        if (newState.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.m_142194_(pos, newState);
            if (blockEntity != null) {
                blockEntity.setLevel(this);
                state.blockEntities.put(pos, blockEntity);
            }
        }
        Trace.event("block", newState.m_60734_() + " at " + pos + " (was " + old.m_60734_() + ")");
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        // Always air here; the real method leaves the fluid the block held, such as water from a
        // waterlogged block.
        return m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    /** Tells the clients that the block changed; they share this world, so this only reports it. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        Trace.event("block", "update at " + pos);
    }

    // --- light and time --------------------------------------------------------------------

    /**
     * Worked out from the blocks on each call. Sky light is 15 in an open cell with no light-blocking block
     * anywhere above it; under cover it is 15 less the steps through open cells to the nearest such cell, and
     * 0 beyond 15 steps or inside a light-blocking block. Block light is 0: the world holds no light sources.
     */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        // The real level reads the light that its light engine stores instead of searching the
        // blocks here.
        if (layer == LightLayer.BLOCK || blocksLight(pos)) {
            return 0;
        }
        Map<BlockPos, Integer> steps = new HashMap<>(Map.of(pos, 0));
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(List.of(pos));
        while (!queue.isEmpty()) {
            BlockPos cell = queue.poll();
            int step = steps.get(cell);
            if (openToSky(cell)) {
                return 15 - step;
            }
            for (Direction direction : Direction.values()) {
                BlockPos next = cell.m_121945_(direction);
                if (step < 14 && !steps.containsKey(next) && !blocksLight(next)) {
                    steps.put(next, step + 1);
                    queue.add(next);
                }
            }
        }
        return 0;
    }

    /** An occluding full cube. */
    private boolean blocksLight(BlockPos pos) {
        return m_8055_(pos).m_60804_(this, pos);
    }

    private boolean openToSky(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y <= state.topY; y++) {
            if (blocksLight(new BlockPos(pos.m_123341_(), y, pos.m_123343_()))) {
                return false;
            }
        }
        return true;
    }

    public long m_46467_() {
        return state.gameTime;
    }

    public void setGameTime(long gameTime) {
        state.gameTime = gameTime;
    }

    public void setDayTime(long dayTime) {
        state.dayTime = dayTime;
    }

    protected void advanceTime() {
        state.gameTime++;
        state.dayTime++;
    }

    /**
     * How much the sky light is dimmed, 0 in full daylight to 11 at night. The sun rises at day time
     * 0, is highest at 6000 and sets at 12000; brightness is the sun's height times 2 plus 0.5,
     * clamped to 0..1.
     */
    public int m_7445_() {
        // Rain and thunder are ignored, and the day fraction is taken linearly, where the real
        // level eases it through its dimension type's time-of-day curve.
        double turn = state.dayTime / 24000.0 - 0.25;
        double sunHeight = Math.cos((turn - Math.floor(turn)) * 2.0 * Math.PI);
        double brightness = Math.max(0.0, Math.min(1.0, sunHeight * 2.0 + 0.5));
        return (int) ((1.0 - brightness) * 11.0);
    }

    public boolean m_46461_() {
        // The real check also gives false in dimensions with fixed time.
        return m_7445_() < 4;
    }

    /** 0 (full moon) to 7, one step per day of 24000 ticks. */
    public int m_46941_() {
        return (int) Math.floorMod(state.dayTime / 24000L, 8L);
    }

    // --- rays and boxes --------------------------------------------------------------------

    /**
     * Walks the blocks the ray passes through, in order, and reports the first one with a collision
     * shape (its whole cube counts) with the face the ray entered by, or a miss at the end point.
     */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from();
        Vec3 to = context.to();
        Vec3 d = to.m_82546_(from);
        Direction missFace = Direction.m_122366_(-d.f_82479_, -d.f_82480_, -d.f_82481_);
        int[] cell = {floor(from.f_82479_), floor(from.f_82480_), floor(from.f_82481_)};
        int[] end = {floor(to.f_82479_), floor(to.f_82480_), floor(to.f_82481_)};
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {d.f_82479_, d.f_82480_, d.f_82481_};
        Direction[][] entered = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
        int[] step = new int[3];
        double[] tNext = new double[3];
        double[] tStep = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            step[axis] = (int) Math.signum(delta[axis]);
            tStep[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(delta[axis]);
            double toBoundary = step[axis] > 0 ? cell[axis] + 1 - start[axis] : start[axis] - cell[axis];
            tNext[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : toBoundary * tStep[axis];
        }
        double t = 0.0;
        Direction face = missFace;
        boolean first = true;
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (m_8055_(pos).hasCollision()) {
                return new BlockHitResult(from.m_82549_(d.m_82490_(t)), face, pos, first);
            }
            if (cell[0] == end[0] && cell[1] == end[1] && cell[2] == end[2]) {
                break;
            }
            int axis = tNext[0] <= tNext[1] && tNext[0] <= tNext[2] ? 0 : tNext[1] <= tNext[2] ? 1 : 2;
            t = tNext[axis];
            if (t > 1.0) {
                break;
            }
            cell[axis] += step[axis];
            tNext[axis] += tStep[axis];
            face = entered[axis][step[axis] > 0 ? 0 : 1];
            first = false;
        }
        return BlockHitResult.miss(to, missFace, BlockPos.m_274446_(to));
    }

    /** True when no block with a collision shape overlaps the box (touching faces do not count). */
    public boolean m_45772_(AABB box) {
        // Only blocks count here, each as a full cube; the real method also fails on entities that
        // can be collided with.
        for (int x = floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++) {
            for (int y = floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++) {
                for (int z = floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++) {
                    if (m_8055_(new BlockPos(x, y, z)).hasCollision()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static int floor(double value) {
        return (int) Math.floor(value);
    }

    // --- entities --------------------------------------------------------------------------

    /** Adds the entity; false when it was removed or an entity with its UUID is already here. */
    public boolean m_7967_(Entity entity) {
        // No EntityJoinLevelEvent is posted here, unlike Forge's addFreshEntity.
        if (entity.m_213877_() || state.entities.containsKey(entity.m_20148_())) {
            return false;
        }
        state.entities.put(entity.m_20148_(), entity);
        state.entitiesById.put(entity.m_19879_(), entity);
        Trace.event("entity", "added " + entity + " at " + format(entity.m_20182_()));
        return true;
    }

    /** Called by Entity when it is removed. */
    public void onEntityRemoved(Entity entity) {
        if (state.entities.remove(entity.m_20148_(), entity)) {
            state.entitiesById.remove(entity.m_19879_());
            Trace.event("entity", "removed " + entity + " (" + entity.removalReason() + ")");
        }
    }

    public Entity m_6815_(int id) {
        return state.entitiesById.get(id);
    }

    protected Entity entityByUuid(UUID uuid) {
        return state.entities.get(uuid);
    }

    public List<Entity> entities() {
        return new ArrayList<>(state.entities.values());
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : state.entities.values()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    public Player m_46003_(UUID uuid) {
        for (Player player : m_6907_()) {
            if (player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    // --- ticking ---------------------------------------------------------------------------

    protected void tickEntities() {
        for (Entity entity : entities()) {
            if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
    }

    /** Ticks each block entity through the ticker its block gives for it. */
    protected void tickBlockEntities() {
        for (BlockEntity blockEntity : blockEntities()) {
            BlockState blockState = m_8055_(blockEntity.m_58899_());
            if (!blockEntity.isRemoved() && blockState.m_60734_() instanceof EntityBlock entityBlock) {
                tickBlockEntity(entityBlock, blockState, blockEntity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, BlockState blockState, T blockEntity) {
        BlockEntityTicker<T> ticker = block.m_142354_(this, blockState, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) {
            ticker.m_155252_(this, blockEntity.m_58899_(), blockState, blockEntity);
        }
    }

    // --- sounds ----------------------------------------------------------------------------

    /** Plays the sound at the position for the players nearby except the given one; recorded. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new SoundRecord(sound, source, x, y, z, volume, pitch, except));
        Trace.event("sound", sound + " " + source + " at " + format(new Vec3(x, y, z))
                + String.format(Locale.ROOT, " volume %.2f pitch %.2f", volume, pitch));
    }

    /** The sounds played through this level, oldest first. */
    public List<SoundRecord> sounds() {
        return sounds;
    }

    public static String format(Vec3 position) {
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", position.f_82479_, position.f_82480_, position.f_82481_);
    }
}
