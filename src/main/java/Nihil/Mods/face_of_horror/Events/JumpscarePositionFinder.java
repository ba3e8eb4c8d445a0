/*
 * Finds spots near a player where something can appear for a jumpscare, using three independent
 * searches. findBestJumpscarePosition scans square rings outward through a search range at seven
 * heights around eye level. It keeps open cells beside an occluding block and scores them by
 * light, corner shape and blocks between the eye and the cell, then picks at random among the ten
 * best. findUnobstructedViewPosition looks for a clear spot straight ahead in view, and
 * findWallCorner looks for an open cell beside one solid column near the look direction. The stage
 * helpers clamp and advance an index into the range table, and the last jumpscare time is kept in
 * the player's persistent NBT.
 */
package Nihil.Mods.face_of_horror.Events;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.RailBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class JumpscarePositionFinder {

    private static final int CHECK_RADIUS = 15;

    // Start beyond near jumpscare range and fall back to closer positions only if needed.
    private static final SearchRange[] DYNAMIC_SEARCH_RANGES = {
            new SearchRange(16, 32),
            new SearchRange(8, 16),
            new SearchRange(4, 8),
    };

    /**
     * Normalized light from 0.3 to 0.6 earns the full light score. Below that band it scales
     * linearly down to 0 at darkness, and above it falls to 0 at full light.
     */
    private static final float MIN_LIGHT_LEVEL = 0.3f;
    private static final float MAX_LIGHT_LEVEL = 0.6f;

    private static final String LAST_JUMPSCARE_TAG = "LastJumpscareTime";

    private static final Random random = new Random();

    /**
     * The scan stops early once the queue holds at least 20 candidates and its best score is at
     * least 0.7.
     */
    private static final int MAX_GOOD_CANDIDATES = 20;
    private static final float GOOD_CANDIDATE_THRESHOLD = 0.7f;

    /**
     * Uses stage 0, the 16 to 32 range, with the fallback enabled.
     */
    public static BlockPos findBestJumpscarePosition(Player player, Level level) {
        return findBestJumpscarePosition(player, level, getSearchRange(0));
    }

    public static BlockPos findBestJumpscarePosition(Player player, Level level, SearchRange searchRange) {
        return findBestJumpscarePosition(player, level, searchRange, true);
    }

    /**
     * Returns null only when no cell scores above 0.4 and allowFallback is false.
     */
    @Nullable
    public static BlockPos findBestJumpscarePosition(Player player, Level level, SearchRange searchRange, boolean allowFallback) {
        Vec3 playerPos = player.m_20182_();
        BlockPos playerBlockPos = player.m_20183_();

        // Keep the best candidates in a priority queue
        PriorityQueue<JumpscareCandidate> topCandidates = new PriorityQueue<>(
                Comparator.comparingDouble(c -> -c.score)
        );

        BlockStateReader blockReader = new BlockStateReader(level);

        // The queue's comparator negates the score, so its head is always the best candidate and
        // peek gives the best score. Rings grow one block at a time up to maxDistance unless the
        // early-stop rule is met first.
        for (int dist = searchRange.minDistance;
             dist <= searchRange.maxDistance &&
                     (topCandidates.size() < MAX_GOOD_CANDIDATES ||
                             !(topCandidates.peek().score >= GOOD_CANDIDATE_THRESHOLD));
             dist++) {

            // Heights are offsets from feet height plus eye height. For example, feet at 64.0 and
            // eye height 1.62 give posY values 62 through 68.
            for (int y = -3; y <= 3; y++) {
                int posY = (int) Math.floor(playerPos.f_82480_ + y + player.m_20192_());
                searchDistanceRing(dist, posY, player, playerBlockPos, level, topCandidates, blockReader, searchRange);
            }
        }

        // An empty queue means no cell passed the open-space, wall and 0.4-score checks.
        if (topCandidates.isEmpty()) {
            return allowFallback ? getFallbackPosition(player, searchRange) : null;
        }

        // Randomly select from good positions
        int selectFromTop = Math.min(topCandidates.size(), 10);
        // Polling takes candidates in descending score order, so this holds the top ten (or
        // fewer), and one of them is picked uniformly at random.
        JumpscareCandidate[] bestCandidates = new JumpscareCandidate[selectFromTop];
        for (int i = 0; i < selectFromTop; i++) {
            bestCandidates[i] = topCandidates.poll();
        }

        return bestCandidates[random.nextInt(selectFromTop)].position;
    }

    /**
     * Visits only the perimeter of the square at Chebyshev distance dist, 8 × dist cells per ring.
     */
    private static void searchDistanceRing(int dist, int posY, Player player, BlockPos playerBlockPos,
                                           Level level, PriorityQueue<JumpscareCandidate> candidates,
                                           BlockStateReader blockReader, SearchRange searchRange) {
        Vec3 playerPos = player.m_20182_();

        for (int x = -dist; x <= dist; x++) {
            for (int z = -dist; z <= dist; z++) {
                // Only the edge of the square at this distance
                if (Math.abs(x) != dist && Math.abs(z) != dist) continue;

                // Flooring the player's coordinate plus an integer offset puts each cell exactly x
                // and z blocks from the player's block.
                int posX = (int) Math.floor(playerPos.f_82479_ + x);
                int posZ = (int) Math.floor(playerPos.f_82481_ + z);

                BlockPos pos = new BlockPos(posX, posY, posZ);
                double distSq = pos.m_123331_(playerBlockPos);

                // The squared bounds include the vertical offset and trim the ring's corners. In
                // range 16 to 32, the cell at x = 32, z = 32 gives 2048, which is above 1024, so
                // it is skipped.
                if (distSq < searchRange.minDistance * searchRange.minDistance ||
                        distSq > searchRange.maxDistance * searchRange.maxDistance) continue;

                // A cell must be open and touch at least one occluding, non-open neighbour.
                if (!blockReader.isOpenSpace(pos) || !isPotentialPosition(pos, blockReader)) continue;

                float score = evaluatePosition(pos, player, level, blockReader);

                if (score > 0.4f) {
                    candidates.add(new JumpscareCandidate(pos, score));

                    // Limit queue size by dropping the lowest score (the head is the best one).
                    if (candidates.size() > MAX_GOOD_CANDIDATES * 2) {
                        // Above 40 entries, one lowest-scoring instance is found by a linear scan
                        // and removed. The candidate class has no equals of its own, so remove
                        // drops that exact object.
                        candidates.stream().min(Comparator.comparingDouble(c -> c.score)).ifPresent(candidates::remove);
                    }
                }
            }
        }
    }

    /**
     * Checks the same four neighbours that calculateCornerAndOcclusionScores labels north, south,
     * east and west, and is true as soon as one is non-open and occluding.
     */
    private static boolean isPotentialPosition(BlockPos pos, BlockStateReader blockReader) {
        BlockPos[] adjacentPositions = {
                pos.m_122012_(), pos.m_122019_(), pos.m_122029_(), pos.m_122024_()
        };

        for (BlockPos adjacent : adjacentPositions) {
            if (!blockReader.isOpenSpace(adjacent) && blockReader.canOcclude(adjacent)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The weights 0.1, 0.55 and 0.35 cap the score at 1.0. For example, light 0.8 gives a light
     * score of 0.5 (0.05), a two-wall corner adds 0.55 and one blocked sample adds 0.35, for 0.95
     * in total.
     */
    private static float evaluatePosition(BlockPos pos, Player player, Level level, BlockStateReader blockReader) {
        float score = 0.0f;

        float lightLevel = getLightLevel(level, pos);
        float lightScore;

        if (lightLevel < MIN_LIGHT_LEVEL) {
            lightScore = lightLevel / MIN_LIGHT_LEVEL;
        } else if (lightLevel > MAX_LIGHT_LEVEL) {
            lightScore = 1.0f - Math.min(1.0f, (lightLevel - MAX_LIGHT_LEVEL) / (1.0f - MAX_LIGHT_LEVEL));
        } else {
            lightScore = 1.0f;
        }

        score += lightScore * 0.1f;

        float[] cornerAndOcclusionScores = calculateCornerAndOcclusionScores(pos, player, level, blockReader);
        score += cornerAndOcclusionScores[0] * 0.55f;
        score += cornerAndOcclusionScores[1] * 0.35f;

        return score;
    }

    /**
     * Returns a pair: index 0 is the corner shape and index 1 is how hidden the cell is from the
     * eye.
     */
    private static float[] calculateCornerAndOcclusionScores(BlockPos pos, Player player, Level level, BlockStateReader blockReader) {
        float[] results = new float[2];
        int solidBlocksCount = 0;

        boolean hasNorth = !blockReader.isOpenSpace(pos.m_122012_()) && blockReader.canOcclude(pos.m_122012_());
        boolean hasSouth = !blockReader.isOpenSpace(pos.m_122019_()) && blockReader.canOcclude(pos.m_122019_());
        boolean hasEast = !blockReader.isOpenSpace(pos.m_122029_()) && blockReader.canOcclude(pos.m_122029_());
        boolean hasWest = !blockReader.isOpenSpace(pos.m_122024_()) && blockReader.canOcclude(pos.m_122024_());

        if (hasNorth) solidBlocksCount++;
        if (hasSouth) solidBlocksCount++;
        if (hasEast) solidBlocksCount++;
        if (hasWest) solidBlocksCount++;

        // Two walls at right angles score 1.0. An opposite pair, north with south or east with
        // west, scores 0.7, one wall 0.4, three or four walls 0.3, and none 0.
        if (solidBlocksCount == 2) {
            if ((hasNorth && hasEast) || (hasNorth && hasWest) ||
                    (hasSouth && hasEast) || (hasSouth && hasWest)) {
                results[0] = 1.0f;
            } else {
                results[0] = 0.7f;
            }
        } else if (solidBlocksCount == 1) {
            results[0] = 0.4f;
        } else if (solidBlocksCount >= 3) {
            results[0] = 0.3f;
        } else {
            results[0] = 0.0f;
        }

        // The ray runs from the player's eye to the centre of the cell.
        Vec3 playerEyePos = new Vec3(player.m_20185_(), player.m_20186_() + player.m_20192_(), player.m_20189_());
        Vec3 targetPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);

        Vec3 direction = targetPos.m_82546_(playerEyePos);
        double distance = direction.m_82553_();
        direction = direction.m_82541_();

        int blocksInPath = 0;
        int maxBlocks = 2;

        // The ray is sampled every 0.5 blocks, skipping the last half block before the target. One
        // thick block can be counted by several samples, and counting stops once it passes 2.
        // Targets less than 1 block away get no samples.
        for (double d = 0.5; d < distance - 0.5; d += 0.5) {
            Vec3 checkPoint = playerEyePos.m_82549_(direction.m_82490_(d));
            BlockPos checkPos = BlockPos.m_274446_(checkPoint);

            if (!blockReader.isOpenSpace(checkPos)) {
                blocksInPath++;
                if (blocksInPath > maxBlocks) {
                    break;
                }
            }
        }

        // A single blocked sample scores best at 1.0. A clear path scores 0.6, and two or more
        // blocked samples score 0.3.
        if (blocksInPath == 0) {
            results[1] = 0.6f;
        } else if (blocksInPath == 1) {
            results[1] = 1.0f;
        } else {
            results[1] = 0.3f;
        }

        return results;
    }

    /**
     * Sky light is reduced by the level-wide value from m_7445_, then the brighter of the two is
     * divided by 15. For example, block light 4 with sky light 15 reduced by 11 gives 4/15, about
     * 0.27.
     */
    private static float getLightLevel(Level level, BlockPos pos) {
        int blockLight = level.m_45517_(LightLayer.BLOCK, pos);
        int skyLight = level.m_45517_(LightLayer.SKY, pos) - level.m_7445_();
        int combinedLight = Math.max(blockLight, skyLight);
        return combinedLight / 15.0f;
    }

    // Position ahead of and beside the player, used when no candidate was found
    private static BlockPos getFallbackPosition(Player player, SearchRange searchRange) {
        // For range 16 to 32, the point lies 22.4 blocks along the look vector, 19.2 blocks to a
        // randomly chosen side and 0.8 of eye height up.
        Vec3 lookVec = player.m_20154_();

        Vec3 rightVec = lookVec.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        if (random.nextBoolean()) {
            rightVec = rightVec.m_82490_(-1);
        }

        // Forward, sideways and up towards eye height
        Vec3 position = player.m_20182_()
                .m_82549_(lookVec.m_82490_(searchRange.maxDistance * 0.7))
                .m_82549_(rightVec.m_82490_(searchRange.maxDistance * 0.6))
                .m_82520_(0, player.m_20192_() * 0.8, 0);

        return BlockPos.m_274446_(position);
    }

    /**
     * Out-of-range stages are clamped: -1 gives stage 0 and 5 gives stage 2.
     */
    public static SearchRange getSearchRange(int rangeStage) {
        int clampedStage = Math.max(0, Math.min(rangeStage, DYNAMIC_SEARCH_RANGES.length - 1));
        return DYNAMIC_SEARCH_RANGES[clampedStage];
    }

    public static int getSearchRangeCount() {
        return DYNAMIC_SEARCH_RANGES.length;
    }

    /**
     * Advancing saturates at the last stage, so stage 2 stays 2.
     */
    public static int nextSearchRangeStage(int rangeStage) {
        return Math.min(rangeStage + 1, DYNAMIC_SEARCH_RANGES.length - 1);
    }

    public static int resetSearchRangeStage() {
        return 0;
    }

    /**
     * Tries distances from 6 down to 2, each straight ahead and then 0.75 to either side, and
     * returns the first base position that passes every check. Returns null after all 15 tries
     * fail.
     */
    @Nullable
    public static Vec3 findUnobstructedViewPosition(Player player, Level level) {
        Vec3 eyePosition = player.m_20299_(1.0F);
        Vec3 lookDirection = player.m_20252_(1.0F).m_82541_();
        Vec3 rightDirection = lookDirection.m_82537_(new Vec3(0.0, 1.0, 0.0));

        // Looking almost straight up or down makes the cross product with up nearly zero. The
        // right vector is then rebuilt from a horizontal look with a zero first argument.
        if (rightDirection.m_82556_() < 1.0E-6) {
            Vec3 horizontalLook = Vec3.m_82498_(0.0F, player.m_146908_());
            rightDirection = horizontalLook.m_82537_(new Vec3(0.0, 1.0, 0.0));
        }

        rightDirection = rightDirection.m_82541_();

        double[] distances = {6.0, 5.0, 4.0, 3.0, 2.0};
        double[] sideOffsets = {0.0, 0.75, -0.75};

        for (double distance : distances) {
            // Scale grows with distance: 6 gives 2.75 and 2 gives 2.25. The base sits half that
            // scale below the point in front of the eye.
            double renderedScale = 2.0 + 2.0 * Math.min(distance / 16.0, 1.0);

            for (double sideOffset : sideOffsets) {
                Vec3 renderedCenter = eyePosition
                        .m_82549_(lookDirection.m_82490_(distance))
                        .m_82549_(rightDirection.m_82490_(sideOffset));
                Vec3 basePosition = renderedCenter.m_82492_(0.0, renderedScale * 0.5, 0.0);

                if (isUnobstructedFacePosition(player, level, eyePosition, lookDirection, rightDirection, basePosition, renderedScale)) {
                    return basePosition;
                }
            }
        }

        return null;
    }

    /**
     * The base block must pass m_46805_, and both it and the block above must be empty.
     */
    private static boolean isUnobstructedFacePosition(Player player, Level level, Vec3 eyePosition, Vec3 lookDirection, Vec3 rightDirection, Vec3 basePosition, double renderedScale) {
        BlockPos baseBlock = BlockPos.m_274446_(basePosition);
        if (!level.m_46805_(baseBlock) || !level.m_46859_(baseBlock) || !level.m_46859_(baseBlock.m_7494_())) {
            return false;
        }

        // A box 2 blocks wide and 2 tall, centred horizontally on the base, must pass m_45772_.
        AABB entitySpace = new AABB(
                basePosition.f_82479_ - 1.0,
                basePosition.f_82480_,
                basePosition.f_82481_ - 1.0,
                basePosition.f_82479_ + 1.0,
                basePosition.f_82480_ + 2.0,
                basePosition.f_82481_ + 1.0
        );
        if (!level.m_45772_(entitySpace)) {
            return false;
        }

        Vec3 entityEye = basePosition.m_82520_(0.0, 1.0, 0.0);
        Vec3 directionToEntity = entityEye.m_82546_(eyePosition).m_82541_();
        // Both vectors are unit length, so a dot product above 0.9 keeps the point within about 26
        // degrees of the look direction.
        if (lookDirection.m_82526_(directionToEntity) <= 0.9) {
            return false;
        }

        // All five probes, at low, eye, top, left and right points of the rendered face, need
        // clear rays from the eye. At scale 2.75, the side probes sit 1.7875 up and 1.1 to each
        // side.
        Vec3 lowerProbe = basePosition.m_82520_(0.0, 0.5, 0.0);
        Vec3 upperProbe = basePosition.m_82520_(0.0, Math.min(renderedScale, 2.0), 0.0);
        Vec3 leftProbe = basePosition.m_82520_(0.0, renderedScale * 0.65, 0.0)
                .m_82549_(rightDirection.m_82490_(-renderedScale * 0.4));
        Vec3 rightProbe = basePosition.m_82520_(0.0, renderedScale * 0.65, 0.0)
                .m_82549_(rightDirection.m_82490_(renderedScale * 0.4));

        return hasLineOfSight(eyePosition, lowerProbe, level)
                && hasLineOfSight(eyePosition, entityEye, level)
                && hasLineOfSight(eyePosition, upperProbe, level)
                && hasLineOfSight(eyePosition, leftProbe, level)
                && hasLineOfSight(eyePosition, rightProbe, level);
    }

    /**
     * Only block collision shapes stop the ray, since fluids are ignored and no entity is passed.
     * The sight line is clear only if nothing is hit.
     */
    private static boolean hasLineOfSight(Vec3 start, Vec3 end, Level level) {
        ClipContext context = new ClipContext(
                start, end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                null
        );

        return level.m_45547_(context).m_6662_() == HitResult.Type.MISS;
    }

    public static void saveLastJumpscareTime(Player player, long time) {
        CompoundTag persistentData = player.getPersistentData();
        // The value lives in a nested "PlayerPersisted" compound, which is put back after writing
        // so it is stored under that key either way.
        CompoundTag data = persistentData.m_128469_("PlayerPersisted");
        data.m_128356_(LAST_JUMPSCARE_TAG, time);
        persistentData.m_128365_("PlayerPersisted", data);
    }

    public static long getTimeSinceLastJumpscare(Player player) {
        CompoundTag persistentData = player.getPersistentData();
        CompoundTag data = persistentData.m_128469_("PlayerPersisted");

        // With no saved time this returns Long.MAX_VALUE, so a player who was never scared reads
        // as the longest possible time ago.
        if (!data.m_128441_(LAST_JUMPSCARE_TAG)) {
            return Long.MAX_VALUE;
        }

        long lastJumpscareTime = data.m_128454_(LAST_JUMPSCARE_TAG);
        return player.m_9236_().m_46467_() - lastJumpscareTime;
    }

    /**
     * Immutable pairing of a cell and its score. Identity matters, because queue removal matches
     * the exact instance.
     */
    private static class JumpscareCandidate {
        final BlockPos position;
        final float score;

        JumpscareCandidate(BlockPos position, float score) {
            this.position = position;
            this.score = score;
        }
    }

    /**
     * Both bounds are inclusive in the ring loop and the squared-distance check. The private
     * constructor limits instances to the three in the range table.
     */
    public static class SearchRange {
        public final int minDistance;
        public final int maxDistance;

        private SearchRange(int minDistance, int maxDistance) {
            this.minDistance = minDistance;
            this.maxDistance = maxDistance;
        }
    }

    private static class BlockStateReader {
        private final Level level;

        public BlockStateReader(Level level) {
            this.level = level;
        }

        /**
         * Rail blocks count as open, so they neither act as walls nor block the sampled path.
         */
        public boolean isOpenSpace(BlockPos pos) {
            if (isEmptyBlock(pos)) return true;
            return isRailBlock(pos);
        }

        public boolean isRailBlock(BlockPos pos) {
            return level.m_8055_(pos).m_60734_() instanceof RailBlock;
        }

        public boolean isEmptyBlock(BlockPos pos) {
            return level.m_46859_(pos);
        }

        public boolean canOcclude(BlockPos pos) {
            return level.m_8055_(pos).m_60815_();
        }
    }

    /**
     * Walks outward along the look direction from a random start distance up to 16. At each step
     * it checks offsets along both perpendicular sides and three heights below eye level, and
     * returns the first corner cell found, or null.
     */
    @Nullable
    public static BlockPos findWallCorner(Player player, Level level) {
        BlockPos center = player.m_20183_();
        BlockStateReader blockReader = new BlockStateReader(level);

        Vec3 eyePos = player.m_146892_();

        int minDistance = 3;
        int maxDistance = 16;

        // nextInt(9) gives 0 to 8, so the search starts between 3 and 11 blocks out.
        int startOffset = random.nextInt(maxDistance / 2 + 1);
        int startDistance = minDistance + startOffset;

        Vec3 lookVec = player.m_20154_();
        Direction lookDir = Direction.m_122366_(lookVec.f_82479_, lookVec.f_82480_, lookVec.f_82481_);

        Direction[] sides = getPerpendicularDirections(lookDir);

        for (int dist = startDistance; dist <= maxDistance; dist++) {
            int dx = lookDir.m_122429_() * dist;
            int dz = lookDir.m_122431_() * dist;

            // Integer division sets the side span: dist 5 checks offsets -2 to 2.
            for (int sideOffset = -dist / 2; sideOffset <= dist / 2; sideOffset++) {
                for (Direction side : sides) {
                    BlockPos basePos = center.m_7918_(
                            dx + side.m_122429_() * sideOffset,
                            0,
                            dz + side.m_122431_() * sideOffset
                    );

                    // Heights are tried in the order eye minus 3, eye minus 2, then eye minus 1.
                    int playerY = (int) Math.floor(eyePos.m_7098_());
                    BlockPos pos = new BlockPos(basePos.m_123341_(), playerY - 3, basePos.m_123343_());
                    BlockPos cornerPos = checkForCorner(pos, lookDir, blockReader, eyePos, level);
                    if (cornerPos != null) return cornerPos;

                    pos = new BlockPos(basePos.m_123341_(), playerY - 2, basePos.m_123343_());
                    cornerPos = checkForCorner(pos, lookDir, blockReader, eyePos, level);
                    if (cornerPos != null) return cornerPos;

                    pos = new BlockPos(basePos.m_123341_(), playerY - 1, basePos.m_123343_());
                    cornerPos = checkForCorner(pos, lookDir, blockReader, eyePos, level);
                    if (cornerPos != null) return cornerPos;
                }
            }
        }

        return null;
    }

    /**
     * Looks at a 2×2 square of two-block-tall columns. For solidIdx 0 or 1, that near-row column
     * must occlude at both heights and the other three columns must be open. The first other
     * column whose centre the eye can see is returned.
     */
    @Nullable
    private static BlockPos checkForCorner(BlockPos pos, Direction lookDir, BlockStateReader blockReader, Vec3 eyePos, Level level) {
        BlockPos[] positions = getSquarePositions(pos, lookDir);

        for (int solidIdx = 0; solidIdx < 2; solidIdx++) {
            boolean valid = true;

            for (int i = 0; i < 4; i++) {
                BlockPos currentPos = positions[i];
                boolean shouldBeSolid = (i == solidIdx);

                if (shouldBeSolid) {
                    if (!blockReader.canOcclude(currentPos) || !blockReader.canOcclude(currentPos.m_7494_())) {
                        valid = false;
                        break;
                    }
                } else {
                    if (!blockReader.isOpenSpace(currentPos) || !blockReader.isOpenSpace(currentPos.m_7494_())) {
                        valid = false;
                        break;
                    }
                }
            }

            if (valid) {
                for (int i = 0; i < 4; i++) {
                    if (i != solidIdx && blockReader.isOpenSpace(positions[i]) && blockReader.isOpenSpace(positions[i].m_7494_())) {
                        if (hasLineOfSight(eyePos, Vec3.m_82512_(positions[i]), level)) {
                            return positions[i];
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Index 0 is the start cell and 1 is one step to the first side. Index 2 is one step along the
     * look direction, and 3 is the diagonal of both.
     */
    private static BlockPos[] getSquarePositions(BlockPos center, Direction lookDir) {
        BlockPos[] positions = new BlockPos[4];
        Direction[] sides = getPerpendicularDirections(lookDir);

        positions[0] = center;
        positions[1] = center.m_121945_(sides[0]);
        positions[2] = center.m_121945_(lookDir);
        positions[3] = center.m_121945_(lookDir).m_121945_(sides[0]);

        return positions;
    }

    /**
     * North and south give east and west. Every other direction, including up and down, gives
     * north and south.
     */
    private static Direction[] getPerpendicularDirections(Direction dir) {
        switch (dir) {
            case NORTH: case SOUTH:
                return new Direction[]{Direction.EAST, Direction.WEST};
            case EAST: case WEST:
                return new Direction[]{Direction.NORTH, Direction.SOUTH};
            default:
                return new Direction[]{Direction.NORTH, Direction.SOUTH};
        }
    }
}
