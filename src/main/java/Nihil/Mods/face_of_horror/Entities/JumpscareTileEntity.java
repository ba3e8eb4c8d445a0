/*
 * Holds the timing state of one corner scare block. startAnimation arms it with a facing and
 * resets the tick count. Once armed, tick advances the count on both sides and has the level
 * remove the block after SLIDE_TICKS plus LINGER_TICKS. getProgress turns the count into the slide
 * fraction used for drawing. The three fields are saved under fixed keys and sent in the update
 * tag, so the client holds the same state.
 */
package Nihil.Mods.face_of_horror.Entities;

import Nihil.Mods.face_of_horror.Registry.ModTileEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the corner block scare: once started, the face slides in over SLIDE_TICKS, stays
 * as long as a spotted face lingers, and then the server removes the block.
 */
public class JumpscareTileEntity extends BlockEntity {
    private static final int SLIDE_TICKS = 5;
    private static final int LINGER_TICKS = 40;

    private boolean started = false;
    private Direction facing = Direction.NORTH;
    private int ticks = 0;

    public JumpscareTileEntity(BlockPos pos, BlockState state) {
        super(ModTileEntities.CORNER_JUMPSCARE_TILE.get(), pos, state);
    }

    public void startAnimation(Direction facing) {
        this.started = true;
        this.facing = facing;
        // The reset means a second call restarts the slide from 0 rather than continuing it.
        this.ticks = 0;
        this.m_6596_();
        if (this.f_58857_ != null) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    public boolean hasStarted() {
        return started;
    }

    public Direction getFacing() {
        return facing;
    }

    /**
     * Fraction of the slide done, capped at 1: 2 ticks give 0.4, and from 5 ticks on it stays at
     * 1.0.
     */
    public float getProgress() {
        return Math.min(1.0F, (float) ticks / SLIDE_TICKS);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, JumpscareTileEntity tile) {
        if (!tile.started) {
            return;
        }
        tile.ticks++;
        // Removal happens only where f_46443_ is false, 45 ticks after the start; the other side
        // only counts.
        if (!level.f_46443_ && tile.ticks >= SLIDE_TICKS + LINGER_TICKS) {
            level.m_7471_(pos, false);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.started = tag.m_128471_("Started");
        // Facing is stored as the int from m_122411_ and turned back into a direction with
        // m_122376_.
        this.facing = Direction.m_122376_(tag.m_128451_("Facing"));
        this.ticks = tag.m_128451_("Ticks");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Started", started);
        tag.m_128405_("Facing", facing.m_122411_());
        tag.m_128405_("Ticks", ticks);
    }

    @Override
    public CompoundTag m_5995_() {
        return this.m_187482_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
