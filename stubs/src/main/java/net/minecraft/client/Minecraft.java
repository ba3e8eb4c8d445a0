package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import standin.Trace;

/**
 * Stand-in of the Minecraft/Forge class Minecraft (not the real code): the client. It runs on the caller's
 * thread: tick() runs the queued tasks, posts the client tick events and ticks the screen and the particles;
 * renderFrame(...) is one render pass into a recording buffer source.
 */
public class Minecraft {
    private static final Logger LOG = LogManager.getLogger("Minecraft");
    /** The GUI size screens are opened at. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final ParticleEngine f_91061_ = new ParticleEngine();
    public final GameRenderer f_91063_ = new GameRenderer();

    private final Path gameDir;
    private final Font font = new Font();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final LevelRenderer levelRenderer = new LevelRenderer();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager;
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private final List<RepositorySource> packSources = new ArrayList<>();
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private ResourceManager resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, List.of());
    private List<PackResources> openPacks = List.of();
    private MinecraftServer server;
    private Screen screen;

    /**
     * Takes only a game folder, where the real constructor takes the full launch configuration and
     * opens the window.
     */
    public Minecraft(Path gameDir) {
        this.gameDir = gameDir;
        this.textureManager = new TextureManager(() -> this.resourceManager);
        reloadListeners.add(soundManager);
        reloadListeners.add(textureManager);
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public Path gameDir() {
        return gameDir;
    }

    public Font font() {
        return font;
    }

    /** True while the client plays on an integrated server that is in single-player mode. */
    public boolean m_91091_() {
        return server != null && server.m_129792_();
    }

    /** Queues the task; it runs at the start of the next client tick. */
    public void m_6937_(Runnable task) {
        tasks.add(task);
    }

    public void m_91152_(Screen newScreen) {
        // The old screen gets no removed() call here, and a null screen with no level stays null,
        // where the real client calls removed() and opens the title screen.
        Screen old = this.screen;
        this.screen = newScreen;
        if (newScreen != null) {
            // Screens always init at this fixed 427 by 240 size; the real client derives the GUI
            // size from the window size and its scale.
            newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
            Trace.event("screen", "open " + newScreen.getClass().getSimpleName());
        } else if (old != null) {
            Trace.event("screen", "close " + old.getClass().getSimpleName());
        }
    }

    public Screen screen() {
        return screen;
    }

    /** Draws the open screen (or nothing) at the GUI size with the mouse at the point. */
    public GuiGraphics renderScreen(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT, textureManager);
        if (screen != null) {
            screen.m_88315_(graphics, mouseX, mouseY, 0.0F);
        }
        return graphics;
    }

    /** Saves the open screen as a PNG, drawn with the mouse outside the window. */
    public void saveScreenshot(Path file) throws IOException {
        renderScreen(-1, -1).save(file);
    }

    /** Builds the screen of the mod's registered config screen factory (the mods list button) and opens it. */
    public Optional<Screen> openModConfigScreen(String modId) {
        Optional<Screen> built = ModList.get().getModContainerById(modId)
                .flatMap(container -> container.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class))
                .map(factory -> factory.screenFunction().apply(this, screen));
        built.ifPresent(this::m_91152_);
        return built;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public ResourceManager resourceManager() {
        return resourceManager;
    }

    public void addPackSource(RepositorySource source) {
        packSources.add(source);
    }

    public void addReloadListener(PreparableReloadListener listener) {
        reloadListeners.add(listener);
    }

    /**
     * Collects the packs again (each mod's files at the bottom, then the found packs; TOP ones above), then runs
     * every reload listener's prepare, then every apply. The future is already done (failed if a step threw).
     */
    public CompletableFuture<Void> m_91391_() {
        List<Pack> bottom = new ArrayList<>();
        List<Pack> top = new ArrayList<>();
        for (RepositorySource source : packSources) {
            source.loadPacks(pack -> {
                if (pack.packType() == PackType.CLIENT_RESOURCES) {
                    (pack.position() == Pack.Position.TOP ? top : bottom).add(pack);
                }
            });
        }
        List<PackResources> packs = new ArrayList<>();
        bottom.forEach(pack -> packs.add(pack.open()));
        for (ModContainer mod : ModList.get().getMods()) {
            packs.add(new PathPackResources(mod.getModId(), mod.getRoot(), true));
        }
        top.forEach(pack -> packs.add(pack.open()));
        openPacks.forEach(PackResources::close);
        openPacks = packs;
        resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, packs);
        // Everything runs at once on the calling thread, where the real reload runs asynchronously
        // behind a loading overlay.
        try {
            List<Runnable> applies = new ArrayList<>();
            for (PreparableReloadListener listener : List.copyOf(reloadListeners)) {
                applies.add(listener.reload(resourceManager));
            }
            applies.forEach(Runnable::run);
            levelRenderer.rebuildRenderers();
            return CompletableFuture.completedFuture(null);
        } catch (RuntimeException e) {
            LOG.error("Resource reload failed", e);
            return CompletableFuture.failedFuture(e);
        }
    }

    /** Plays as the server's player: the client level shows the player's level, and the local player mirrors it. */
    public void joinWorld(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        ServerLevel serverLevel = player.m_284548_();
        this.f_91073_ = new ClientLevel(serverLevel);
        this.f_91074_ = new LocalPlayer(this, f_91073_, player);
        f_91061_.setLevel(f_91073_);
        serverLevel.setParticleSink(f_91061_::spawn);
    }

    /** Leaves the world: posts LoggingOut and the level unload, then drops the level, the player and the particles. */
    public void leaveWorld() {
        if (f_91073_ == null) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload());
        if (f_91073_.serverLevel() instanceof ServerLevel serverLevel) {
            serverLevel.setParticleSink((options, x, y, z, dx, dy, dz) -> { });
        }
        f_91073_ = null;
        f_91074_ = null;
        server = null;
        f_91061_.setLevel(null);
    }

    /** One client tick: queued tasks, ClientTickEvent START, the screen, the particles, ClientTickEvent END. */
    public void tick() {
        for (int n = tasks.size(); n > 0; n--) {
            tasks.poll().run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (screen != null) {
            screen.m_86600_();
        }
        // Only tasks, the screen and particles tick here; the real client tick also advances the
        // level, its entities and the player.
        if (f_91073_ != null) {
            f_91061_.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One render pass with the camera on the local player; the returned buffer source holds what was drawn. */
    public MultiBufferSource.BufferSource renderFrame(float partialTick) {
        MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();
        buffers.clear();
        if (f_91073_ != null && f_91074_ != null) {
            Camera camera = f_91063_.m_109153_();
            camera.setup(f_91074_, partialTick);
            levelRenderer.renderLevel(f_91073_, camera, partialTick, buffers, f_91061_);
        }
        return buffers;
    }
}
