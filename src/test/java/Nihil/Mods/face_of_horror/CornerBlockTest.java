/*
 * Tests the corner jumpscare. The test block command places a corner block in the open cell beside
 * the fixture's wall, paralyses the player and plays the scare sounds. It then slides a two-wide
 * face out over five ticks, as seen in client frames, and removes the block after 45 ticks. Other
 * tests check how a fence on the sliding side changes the result, that the outline is drawn only
 * in debug mode, that the update packet carries the animation state, and that with no corner in
 * view only an ambient sound plays. scare() resets the cell and the paralysis so each test starts
 * from the same scare.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Client.JumpscareTexturePicker;
import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Entities.JumpscareTileEntity;
import Nihil.Mods.face_of_horror.Registry.ModBlocks;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

class CornerBlockTest {
    static final Host host = TestGame.host();
    /** The open cell at the east end of the fixture's wall. */
    static final BlockPos CORNER = new BlockPos(1, 64, 6);

    /**
     * 12 blocks before the wall, the corner scan reaches it from any of its random start distances,
     * and only the wall's east end lies within its sideways reach.
     */
    static JumpscareTileEntity scare() {
        // Clearing the cell and the paralysis means each call starts with an empty corner and a
        // player who can be scared again.
        host.level.m_7471_(CORNER, false);
        host.player.m_21195_(FaceOfHorror.PARALYSIS.get());
        // Yaw 0 faces south along z, from z -5.5 toward the wall at z 6.
        look(3.5, -5.5, 0);
        host.runCommand("/faceofhorror test block");
        return (JumpscareTileEntity) host.level.m_7702_(CORNER);
    }

    static void look(double x, double z, float pitch) {
        host.player.m_6034_(x, 64, z);
        host.player.m_146922_(0);
        host.player.m_146926_(pitch);
    }

    /** The world x of the centre of the corner block's face quad, drawn in a new frame. */
    static double faceCentreX() {
        // Only the vertices drawn with the corner block's face texture are taken; adding the
        // player's m_146892_ x to their average gives the world x this method promises.
        List<Vertex> quad = host.client.renderFrame(0).vertices(RenderType.m_110473_(JumpscareTexturePicker.forBlock(CORNER)));
        assertEquals(4, quad.size());
        return quad.stream().mapToDouble(Vertex::x).average().orElseThrow() + host.player.m_146892_().f_82479_;
    }

    /**
     * Only sounds recorded after index from are returned, so earlier ones in the shared level are
     * ignored.
     */
    static List<String> soundsSince(int from) {
        List<Level.SoundRecord> all = host.level.sounds();
        return all.subList(from, all.size()).stream().map(s -> s.sound().toString()).toList();
    }

    @Test
    void testBlockCommandSlidesFaceOutOfCornerThenRemovesBlock() {
        int sounds = host.level.sounds().size();
        JumpscareTileEntity tile = scare();
        assertSame(ModBlocks.CORNER_JUMPSCARE.get(), host.level.m_8055_(CORNER).m_60734_());
        assertNotNull(tile);
        assertEquals(Direction.SOUTH, tile.getFacing());
        // The paralysis lasts exactly the configured effectTime.
        assertEquals(JumpscareConfig.SERVER.effectTime.get(),
                host.player.getEffect(FaceOfHorror.PARALYSIS.get()).duration());
        assertTrue(soundsSince(sounds).containsAll(List.of("face_of_horror:jumpscare",
                "face_of_horror:stinger", "face_of_horror:face_sounds")));

        // The wall is west of the cell, so the two-wide face starts inside the wall column and slides east.
        for (int tick = 0; tick <= 6; tick++) {
            // Trace: tick 0 gives 1.5 - 1 = 0.5, the cell's west edge; tick 2 gives 1.5 - 0.6 =
            // 0.9; from tick 5 on the value stays at 1.5, the cell's centre.
            assertEquals(1.5 - (1 - Math.min(1, tick / 5.0)), faceCentreX(), 1e-4, "tick " + tick);
            host.tick();
        }
        // The loop ran 7 ticks and 37 more bring the total to 44, one short of the block's 45-tick
        // life; the 45th tick removes the block and its block entity.
        host.tick(45 - 7 - 1);
        assertFalse(host.level.m_46859_(CORNER));
        host.tick();
        assertTrue(host.level.m_46859_(CORNER));
        assertTrue(host.level.blockEntities().isEmpty());
    }

    @Test
    void testFenceBesideTheSideItSlidesFromStopsItShort() {
        scare();
        // After five ticks the slide is complete, so whichever side the face came from, the centre
        // is checked at full progress.
        host.tick(5);
        BlockPos east = CORNER.m_121945_(Direction.EAST);
        BlockPos west = CORNER.m_121945_(Direction.WEST);
        host.level.m_46597_(east, Blocks.f_50132_.m_49966_());
        assertEquals(1.5, faceCentreX(), 1e-4, "slid from the wall in the west: an east fence changes nothing");
        host.level.m_7471_(west, false); // no wall: it slides from the east, out of the fence
        // With the west wall gone, the face comes from the east, where the fence stops it short at
        // 1.88 instead of 1.5.
        assertEquals(1.88, faceCentreX(), 1e-4);
        // The wall is put back and the fence removed so the fixture is unchanged for the other
        // tests.
        host.level.m_46597_(west, Blocks.f_50069_.m_49966_());
        host.level.m_7471_(east, false);
    }

    @Test
    void testOutlineHiddenUnlessDebugMode() {
        scare();
        look(0.5, 3.5, 20); // the view line meets the wall (0, 64, 6)
        // 24 line vertices are a box outline of 12 edges, two vertices each.
        assertEquals(24, host.client.renderFrame(0).vertices(RenderType.lines()).size());
        look(1.5, 3.5, 20); // the view line meets the corner block
        // Looking at the corner block draws no outline until debug mode is toggled on; the second
        // debug command toggles it off again.
        assertTrue(host.client.renderFrame(0).vertices(RenderType.lines()).isEmpty());
        host.runCommand("/faceofhorror debug");
        assertEquals(24, host.client.renderFrame(0).vertices(RenderType.lines()).size());
        host.runCommand("/faceofhorror debug");
        assertTrue(host.client.renderFrame(0).vertices(RenderType.lines()).isEmpty());
    }

    @Test
    void testUpdatePacketCarriesAnimationStateToClient() {
        JumpscareTileEntity tile = scare();
        // Two ticks into the five-tick slide gives progress 2 / 5 = 0.4.
        host.tick(2);
        CompoundTag sent = ((ClientboundBlockEntityDataPacket) tile.m_58483_()).tag();
        // The tag is written to bytes and read into a fresh entity, so the test checks what
        // survives the wire, not just the in-memory tag.
        FriendlyByteBuf wire = new FriendlyByteBuf();
        wire.m_130079_(sent);
        JumpscareTileEntity client = new JumpscareTileEntity(CORNER, tile.m_58900_());
        client.m_142466_(new FriendlyByteBuf(wire.toByteArray()).m_130260_());
        assertTrue(client.hasStarted());
        assertEquals(Direction.SOUTH, client.getFacing());
        assertEquals(0.4F, client.getProgress(), 1e-6);
    }

    @Test
    void testNoCornerInViewPlaysAmbientSoundAndPlacesNothing() {
        host.player.m_6034_(0.5, 64, 0.5);
        host.player.m_146922_(180); // north: open ground only
        int sounds = host.level.sounds().size();
        int blocks = host.level.blockEntities().size();
        host.runCommand("/faceofhorror test block");
        // Only the anvil sound plays, and the block-entity count stays the same.
        assertEquals(List.of("minecraft:block.anvil.destroy"), soundsSince(sounds));
        assertEquals(blocks, host.level.blockEntities().size());
    }
}
