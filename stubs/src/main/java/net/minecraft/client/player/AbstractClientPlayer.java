package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** Stand-in of the Minecraft/Forge class AbstractClientPlayer (not the real code): a player as the client sees it. */
public abstract class AbstractClientPlayer extends Player {
    /**
     * Takes a name, not a GameProfile.
     */
    protected AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
    }
}
