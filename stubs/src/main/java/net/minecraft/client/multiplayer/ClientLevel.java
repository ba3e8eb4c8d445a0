package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/**
 * Stand-in of the Minecraft/Forge class ClientLevel (not the real code): the client's view of the integrated
 * server's level. It shares that level's blocks, block entities, entities, light and time.
 */
public class ClientLevel extends Level {
    /**
     * Minecraft's client level keeps no such server reference.
     */
    private final Level serverLevel;

    public ClientLevel(Level serverLevel) {
        super(serverLevel, true);
        this.serverLevel = serverLevel;
    }

    /** The server level this view shows. */
    public Level serverLevel() {
        return serverLevel;
    }
}
