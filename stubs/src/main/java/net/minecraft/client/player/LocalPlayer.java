package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in of the Minecraft/Forge class LocalPlayer (not the real code): the client's own player. It mirrors
 * the integrated server's player: position, rotation, id, UUID and permission level are that player's, and
 * turning the view turns that player.
 */
public class LocalPlayer extends AbstractClientPlayer {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer serverPlayer) {
        // The minecraft argument is ignored; Minecraft's own constructor takes the packet
        // listener, stats and recipe book instead.
        super(level, serverPlayer.name());
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    // The server player is not yet set while the Entity constructor runs; until then the own state is used.

    @Override
    public Vec3 m_20182_() {
        return serverPlayer == null ? super.m_20182_() : serverPlayer.m_20182_();
    }

    @Override
    public void m_146884_(Vec3 position) {
        if (serverPlayer == null) {
            super.m_146884_(position);
        } else {
            // Moves the server player directly, with no movement packet as in Minecraft.
            serverPlayer.m_146884_(position);
        }
    }

    @Override
    public float m_146908_() {
        return serverPlayer == null ? super.m_146908_() : serverPlayer.m_146908_();
    }

    @Override
    public void m_146922_(float yRot) {
        if (serverPlayer == null) {
            super.m_146922_(yRot);
        } else {
            serverPlayer.m_146922_(yRot);
        }
    }

    @Override
    public float m_146909_() {
        return serverPlayer == null ? super.m_146909_() : serverPlayer.m_146909_();
    }

    @Override
    public void m_146926_(float xRot) {
        if (serverPlayer == null) {
            super.m_146926_(xRot);
        } else {
            serverPlayer.m_146926_(xRot);
        }
    }

    @Override
    public UUID m_20148_() {
        return serverPlayer == null ? super.m_20148_() : serverPlayer.m_20148_();
    }

    @Override
    public int m_19879_() {
        return serverPlayer == null ? super.m_19879_() : serverPlayer.m_19879_();
    }

    @Override
    public int permissionLevel() {
        return serverPlayer == null ? super.permissionLevel() : serverPlayer.permissionLevel();
    }

    @Override
    public boolean m_20310_(int level) {
        return serverPlayer == null ? super.m_20310_(level) : serverPlayer.m_20310_(level);
    }
}
