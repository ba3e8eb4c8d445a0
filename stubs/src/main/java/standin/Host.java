package standin;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Part of the host stand-in (not Minecraft or Forge code): starts the game as the launcher does for
 * a player with the mod in the mods folder. It loads the mod, starts the client and a singleplayer
 * world (flat ground, a wall corner in front of the player, one op player facing it, at night) and
 * joins the client to it. The example (Start) and the tests drive the game through it.
 */
public final class Host {
    /** Where the player stands; the wall corner is six blocks to the south, where the player looks. */
    public static final BlockPos SPAWN = new BlockPos(0, 64, 0);
    private static final String NOTHING_DRAWN = "no texture drawn";

    public final Minecraft client;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    private String lastFrame = NOTHING_DRAWN;

    private Host(Minecraft client, MinecraftServer server, ServerPlayer player) {
        this.client = client;
        this.server = server;
        this.level = server.m_129783_();
        this.player = player;
    }

    /** modRoot is the mod's jar or classes folder; loader is the class loader that holds its classes. */
    public static Host start(Path gameDir, Path modRoot, ClassLoader loader, boolean singlePlayer) throws IOException {
        FMLPaths.setup(gameDir);
        FMLEnvironment.dist = Dist.CLIENT;
        Minecraft client = new Minecraft(gameDir);
        ModLoader.loadMods(modRoot, loader);
        for (ModContainer container : ModList.get().getMods()) {
            IEventBus modBus = container.getEventBus();
            modBus.post(new RegisterParticleProvidersEvent(client.f_91061_));
            modBus.post(new RegisterClientReloadListenersEvent(client));
            modBus.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, client::addPackSource));
        }

        MinecraftServer server = new MinecraftServer(gameDir.resolve("saves").resolve("world"), singlePlayer);
        server.start();
        ServerLevel level = server.m_129783_();
        buildWorld(level);

        ServerPlayer player = server.addPlayer("Player", 4);
        player.m_6034_(SPAWN.m_123341_() + 0.5, SPAWN.m_123342_(), SPAWN.m_123343_() + 0.5);
        player.m_146922_(0.0F);
        player.m_146926_(0.0F);
        client.joinWorld(server, player);
        client.m_91391_().join();
        return new Host(client, server, player);
    }

    /** Stone ground up to y 63, and a two-high wall along x at z = 6 that ends at x = 0. */
    private static void buildWorld(ServerLevel level) {
        for (int x = -24; x <= 24; x++) {
            for (int z = -24; z <= 24; z++) {
                for (int y = 60; y <= 63; y++) {
                    level.m_46597_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_());
                }
            }
        }
        for (int x = -4; x <= 0; x++) {
            for (int y = 64; y <= 65; y++) {
                level.m_46597_(new BlockPos(x, y, 6), Blocks.f_50069_.m_49966_());
            }
        }
        level.setDayTime(18000L);
    }

    /** One game tick: the server, then the client, then one frame drawn. */
    public void tick() {
        // Server, client and frame run in turn on one thread here, one frame per tick at partial
        // tick 0. The game runs its integrated server on a thread of its own and draws frames
        // between ticks at partial ticks from 0 to 1.
        server.tick();
        client.tick();
        drawFrame();
        Trace.tick++;
    }

    /**
     * The world's render pass and the open screen's render, as the game draws them after a tick. A [frame] line
     * tells each texture drawn in the world (all are the mod's) with its vertex count, whenever that changes.
     */
    private void drawFrame() {
        Map<String, Integer> drawn = new TreeMap<>();
        for (MultiBufferSource.BufferSource.Batch batch : client.renderFrame(0.0F).batches()) {
            if (batch.renderType().texture() != null) {
                drawn.merge(batch.renderType().texture().toString(), batch.vertices().size(), Integer::sum);
            }
        }
        if (client.screen() != null) {
            client.renderScreen(-1, -1);
        }
        String frame = drawn.isEmpty() ? NOTHING_DRAWN : drawn.entrySet().stream()
                .map(e -> e.getKey() + " " + e.getValue() + " vertices").collect(Collectors.joining(", "));
        if (!frame.equals(lastFrame)) {
            Trace.event("frame", frame);
            lastFrame = frame;
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Runs a command line as the player types it. */
    public void runCommand(String line) {
        server.m_129892_().m_230957_(player.m_20203_(), line);
    }
}
