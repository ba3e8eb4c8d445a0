/*
 * Checks how the scare position finder chooses a spot in the test world. findWallCorner should
 * return the end of the wall the player faces, and findBestJumpscarePosition, called through pick
 * with getSearchRange(2), should prefer spots walled on two sides and spots hidden from the eyes.
 * Each test changes blocks to build its case and restores them in a finally block, since the level
 * is shared by every test.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import Nihil.Mods.face_of_horror.Events.JumpscarePositionFinder;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import standin.Host;

class PositionFinderTest {
    static final Host host = TestGame.host();
    /**
     * The wall end findWallCorner finds in the unchanged test world.
     */
    static final BlockPos CORNER = new BlockPos(-5, 64, 6);

    static void set(int x, int y, int z, Block block) {
        host.level.m_46597_(new BlockPos(x, y, z), block.m_49966_());
    }

    static boolean solid(BlockPos pos) {
        // Any block for which m_46859_ returns false counts as solid.
        return !host.level.m_46859_(pos);
    }

    /** The spot the 4..8 search picks around the player, who stands at (c + 0.5, 64, c + 0.5), away from the wall. */
    static BlockPos pick(int c) {
        // The search starts from the centre of block (c, 64, c).
        host.player.m_6034_(c + 0.5, 64, c + 0.5);
        return JumpscarePositionFinder.findBestJumpscarePosition(host.player, host.level, JumpscarePositionFinder.getSearchRange(2), false);
    }

    @Test
    void cornerOfTheWallAheadIsFoundRailsCountAsOpen() {
        // From here the wall is 12 blocks ahead, beyond every random start of the scan.
        host.player.m_6034_(0.5, 64, -5.5);
        // Baseline: the end at x = -5 of the wall at z = 6.
        assertEquals(CORNER, JumpscarePositionFinder.findWallCorner(host.player, host.level));
        set(-5, 64, 6, Blocks.f_50156_);
        // With f_50156_ at the corner, the same spot is still returned.
        assertEquals(CORNER, JumpscarePositionFinder.findWallCorner(host.player, host.level));
        set(-5, 64, 6, Blocks.f_50132_);
        // With f_50132_ there instead, the other end of the wall at x = 1 is returned.
        assertEquals(new BlockPos(1, 64, 6), JumpscarePositionFinder.findWallCorner(host.player, host.level));
        set(-5, 64, 6, Blocks.f_50016_);
        // The corner block and the wall from x = -4 to 0 are cleared at heights 64 and 65, leaving
        // no corner ahead.
        for (int x = -4; x <= 0; x++) {
            set(x, 64, 6, Blocks.f_50016_);
            set(x, 65, 6, Blocks.f_50016_);
        }
        try {
            assertNull(JumpscarePositionFinder.findWallCorner(host.player, host.level));
        } finally {
            // The wall is rebuilt with f_50069_ even if the assertion fails.
            for (int x = -4; x <= 0; x++) {
                set(x, 64, 6, Blocks.f_50069_);
                set(x, 65, 6, Blocks.f_50069_);
            }
        }
    }

    /** A diagonal row (every spot beside it a corner) and, farther out, two three-high walls whose single-wall
     *  spots outnumber the 40 candidates kept. */
    static void walls(Block block) {
        // Seven blocks on a diagonal from (12, 64, 19) to (18, 64, 13), each step +1 in x and -1
        // in z.
        for (int i = 0; i < 7; i++) {
            set(12 + i, 64, 19 - i, block);
        }
        // Two walls 17 long and three high (y 64 to 66): one along x at z = 4, one along z at x =
        // 4.
        for (int i = 4; i <= 20; i++) {
            for (int y = 64; y <= 66; y++) {
                set(i, y, 4, block);
                set(4, y, i, block);
            }
        }
    }

    @Test
    void twoWallCornersBeatManySingleWallSpots() {
        walls(Blocks.f_50069_);
        try {
            // Repeated because the search is random; one lucky pick would prove little.
            for (int i = 0; i < 20; i++) {
                BlockPos p = pick(12);
                // A corner needs a solid neighbour from each pair: m_122012_ or m_122019_, and
                // m_122029_ or m_122024_.
                assertTrue((solid(p.m_122012_()) || solid(p.m_122019_())) && (solid(p.m_122029_()) || solid(p.m_122024_())), p + " is no corner");
            }
        } finally {
            walls(Blocks.f_50016_);
        }
    }

    @Test
    void partlyHiddenSpotBeatsAnOpenOneOnBothSidesOfZero() {
        // c = 12 keeps every pit at positive coordinates and c = -13 every pit at negative ones,
        // where flooring and truncation toward zero differ.
        partlyHiddenSpotBeatsAnOpenOne(12);
        partlyHiddenSpotBeatsAnOpenOne(-13);
    }

    /** Eight 2x2 pits around the player: each cell a corner; the ground hides some from the player's eyes. */
    static void partlyHiddenSpotBeatsAnOpenOne(int c) {
        // Each pit's first cell relative to the player's block: four on the axes at 4 or 5 blocks,
        // four on the diagonals.
        int[][] pits = {{4, 0}, {0, 4}, {3, 3}, {-5, 0}, {0, -5}, {-4, -4}, {3, -4}, {-4, 3}};
        for (int[] pit : pits) {
            // i / 2 and i % 2 walk the cells (0,0), (0,1), (1,0) and (1,1), clearing a 2x2 hole in
            // the ground at y 63.
            for (int i = 0; i < 4; i++) {
                set(c + pit[0] + i / 2, 63, c + pit[1] + i % 2, Blocks.f_50016_);
            }
        }
        // The eye point for the view check, 1.62 above the feet.
        Vec3 eye = new Vec3(c + 0.5, 64 + 1.62, c + 0.5);
        try {
            for (int i = 0; i < 20; i++) {
                BlockPos p = pick(c);
                // The pick is always a pit cell at y 63.
                assertEquals(63, p.m_123342_());
                ClipContext ray = new ClipContext(eye, Vec3.m_82512_(p), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null);
                // A block must be hit before p: the spot is at least partly hidden from the eyes.
                assertEquals(HitResult.Type.BLOCK, host.level.m_45547_(ray).m_6662_(), p + " is in open view");
            }
        } finally {
            for (int[] pit : pits) {
                for (int i = 0; i < 4; i++) {
                    set(c + pit[0] + i / 2, 63, c + pit[1] + i % 2, Blocks.f_50069_);
                }
            }
        }
    }
}
