package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Stand-in of the Minecraft class MinecraftServer (not the real code): a server with one level (the
 * overworld), its commands and advancements. start() loads the SERVER configs from
 * &lt;world&gt;/serverconfig and the advancements of every mod, makes the overworld and posts
 * RegisterCommandsEvent; tick() runs one game tick between ServerTickEvent START and END.
 */
public class MinecraftServer {
    private final Path worldDir;
    private final boolean singlePlayer;
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final List<ServerLevel> levels = new ArrayList<>();
    private ServerLevel overworld;
    private GameProfile owner;

    public MinecraftServer(Path worldDir, boolean singlePlayer) {
        this.worldDir = worldDir;
        this.singlePlayer = singlePlayer;
    }

    public void start() {
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, worldDir.resolve("serverconfig"));
        for (ModContainer mod : ModList.get().getMods()) {
            if (mod.getRoot() != null) {
                advancements.load(mod.getRoot());
            }
        }
        // Only the overworld is made, so m_129785_ yields just that one level; a Minecraft server
        // also has the nether and the end.
        overworld = new ServerLevel(this);
        levels.add(overworld);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    /**
     * Joins a player to the overworld at (0.5, 64, 0.5) and posts PlayerLoggedInEvent. The first
     * player to join is the one playing the world, its owner.
     */
    public ServerPlayer addPlayer(String name, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(overworld, name, permissionLevel);
        if (owner == null) {
            owner = player.m_36316_();
        }
        player.m_6034_(0.5, 64.0, 0.5);
        overworld.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Posts PlayerLoggedOutEvent, then takes the player out of its level. */
    public void removePlayer(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /**
     * Only the levels tick between the two events; a Minecraft server tick also handles
     * connections, the player list and autosaving.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels) {
            level.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public Path worldDir() {
        return worldDir;
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    public boolean m_129792_() {
        return singlePlayer;
    }

    /** Whether the profile is the owner's of a single-player world, who may open it to LAN guests. */
    public boolean m_7779_(GameProfile profile) {
        return singlePlayer && profile.equals(owner);
    }

    public Commands m_129892_() {
        return commands;
    }

    /** A command source for the server console: permission level 4, feedback to its feedback(). */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(null, 4, "Server");
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }
}
