/*
 * Client-side settings screen with two tabs. The server tab edits ten jumpscare values copied from
 * ClientConfigState and sends them to the server as one NBT payload. The client tab lists
 * jumpscare textures and custom sounds, each with an ON/OFF toggle, and writes the choices into
 * the client config spec. Every widget is built once during setup. updateEnabledState then shows,
 * hides or disables them by tab and section, and it runs on every tick. A snapshot version number
 * lets the tick pull newer server values into the fields. Texture loading is retried each tick
 * until the texture index is ready.
 */
package Nihil.Mods.face_of_horror.Config.screen;

import Nihil.Mods.face_of_horror.Client.ClientConfigState;
import Nihil.Mods.face_of_horror.Client.CustomSoundCatalog;
import Nihil.Mods.face_of_horror.Client.JumpscareClientReload;
import Nihil.Mods.face_of_horror.Client.JumpscareTexturePicker;
import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Network.msg.ApplyServerConfigC2S;
import Nihil.Mods.face_of_horror.Network.msg.RequestServerConfigC2S;
import Nihil.Mods.face_of_horror.Utils.JumpscareTextures;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Lists, scroll position and loaded flags live on the instance, so each new screen reads the
 * config again; within one screen the loaded flags stop repeated loading, except that
 * saveClientConfig resets texturesLoaded to rebuild the list after a resource reload.
 */
@OnlyIn(Dist.CLIENT)
public class HFConfigScreen extends Screen {

    /**
     * The sound preview button uses two sprites, normal and hovered. Each is drawn at
     * SOUND_PREVIEW_W by SOUND_PREVIEW_H with the texture size set to the same numbers, so the
     * whole image fills the box.
     */
    private static final ResourceLocation SOUND_PREVIEW_SPRITE =
            new ResourceLocation("face_of_horror", "textures/gui/select.png");
    private static final ResourceLocation SOUND_PREVIEW_HIGHLIGHTED_SPRITE =
            new ResourceLocation("face_of_horror", "textures/gui/select_highlighted.png");
    /**
     * The click hit area for the preview spans rowY+2 up to rowY+clientRowH-2, while the sprite is
     * drawn from rowY+3, so the two do not line up exactly.
     */
    private static final int SOUND_PREVIEW_W = 22;
    private static final int SOUND_PREVIEW_H = 18;
    /**
     * Server rows sit at 60 + 24*row: row 0 at 60, row 4 at 156, the Save button at row 5 plus 6
     * (186), and the permission warning at row 6 plus 4 (208).
     */
    private static final int SERVER_CONTROLS_Y = 60;
    private static final int SERVER_ROW_STEP = 24;
    /**
     * One width is shared by the toggle buttons, the number fields and the server Save button.
     * Controls are right-aligned inside their column at columnX + columnWidth - 60.
     */
    private static final int SERVER_FIELD_W = 60;
    /**
     * One row of the texture list. Only enabled is changed by the UI. displayKey is worked out
     * once here and used both for the row label and as the sort key.
     */
    private static class TextureEntry {
        final ResourceLocation rl;
        boolean enabled;
        final String displayKey;

        TextureEntry(ResourceLocation rl, boolean enabled) {
            this.rl = rl;
            this.enabled = enabled;
            this.displayKey = shortenKey(rl.toString());
        }
    }
    /**
     * One row of the sound list. The catalog entry supplies the config key, display name, custom
     * flag and preview sound id.
     */
    private static class SoundEntry {
        final CustomSoundCatalog.Entry sound;
        boolean enabled;

        SoundEntry(CustomSoundCatalog.Entry sound, boolean enabled) {
            this.sound = sound;
            this.enabled = enabled;
        }
    }
    public HFConfigScreen() {
        super(Component.m_237113_("Face of Horror Config"));
    }
    /**
     * Tab is public so a caller can choose the starting tab with setInitialTab before the screen
     * is shown.
     */
    public enum Tab { CLIENT, SERVER }
    private enum ClientSection { TEXTURES, SOUNDS }

    private Tab activeTab = Tab.CLIENT;
    private ClientSection clientSection = ClientSection.TEXTURES;

    /**
     * Choosing SERVER here does not send RequestServerConfigC2S; only switchTab sends it when the
     * tab actually changes.
     */
    public void setInitialTab(Tab tab) { this.activeTab = tab; }

    /**
     * refreshServerSnapshot overwrites canEditServer from ClientConfigState.canEdit during setup
     * and whenever the snapshot version changes, so a value set here lasts only until then.
     */
    public void setServerEditability(boolean canEdit) { this.canEditServer = canEdit; }

    private Button btnClose;
    private Button btnTabClient;
    private Button btnTabServer;
    /**
     * These three are worked out during setup. canAccessServerTab is true in singleplayer or when
     * the local player passes the permission check.
     */
    private boolean isSingleplayer;
    private boolean hasPerms;
    private boolean canAccessServerTab;

    private EditBox txtDefaultMin;
    private EditBox txtFullMoonMin;
    private EditBox txtVariationSec;
    private EditBox txtEffectTicks;
    private EditBox txtAmbientSoundMin;
    private Button btnToggleIncrease;
    private Button btnToggleParalysis;
    private Button btnToggleDisappearAnimations;
    private Button btnToggleEvent;
    private Button btnToggleSounds;
    private Button btnSaveServer;

    /**
     * Working copies of the server settings. The number fields write clamped values into them on
     * every keystroke, and the toggle buttons flip them directly.
     */
    private int defaultMin;
    private int fullMoonMin;
    private int variationSec;
    private int effectTicks;
    private int ambientSoundMin;
    private boolean increaseWithDays;
    private boolean applyParalysis;
    private boolean disappearAnimations;
    private boolean allowEvent;
    private boolean playSounds;

    private boolean canEditServer;
    /**
     * Setup replaces this with the current snapshot version, so the first tick does not reapply a
     * snapshot that setup already loaded.
     */
    private int seenSnapshotVersion = -1;
    /**
     * Set only after a list has been built. Texture loading leaves the flag false while the
     * texture index is not ready, so later calls try again.
     */
    private boolean texturesLoaded = false;
    private boolean soundsLoaded = false;
    private final List<TextureEntry> textureEntries = new ArrayList<>();
    private final List<SoundEntry> soundEntries = new ArrayList<>();

    /**
     * List geometry. clientListW is taken from the screen width at setup, leaving a 20 px margin
     * on each side.
     */
    private int clientListX, clientListY, clientListW;
    private int clientRowH = 24;
    private Button btnSaveClient;
    private Button btnClientTextures;
    private Button btnClientSounds;
    private Button btnOpenClientFolder;
    private Button btnOnlyCustomClient;
    private Button btnAllClient;
    /**
     * Thumbnail edge in pixels. It matches clientRowH, so a thumbnail fills the row height.
     */
    private int clientThumb = 24;
    /**
     * Index of the first visible entry, not a pixel offset. It changes by one per scroll event.
     */
    private int clientScroll = 0;

    /**
     * Setup order matters. buildServerControls must run before applyServerSnapshotToFields, which
     * skips any field that is still null. refreshServerSnapshot must run before it too, because
     * the controls were labelled from default values (false or 0). Client lists load before
     * updateEnabledState, because that method reads them to label the All button.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        Minecraft mc = Minecraft.m_91087_();
        this.isSingleplayer = mc.m_91091_();
        // A null player, for example when no world is loaded, counts as having no permission;
        // otherwise the player must pass a permission level 2 check.
        this.hasPerms = (mc.f_91074_ != null) && mc.f_91074_.m_20310_(2);
        this.canAccessServerTab = this.isSingleplayer || this.hasPerms;
        btnClose = Button.m_253074_(Component.m_237113_("Done"), b -> m_7379_())
                .m_252794_(this.f_96543_ - 90, 10).m_253046_(80, 20).m_253136_();
        m_142416_(btnClose);
        btnTabClient = Button.m_253074_(Component.m_237113_("Client"), b -> switchTab(Tab.CLIENT))
                .m_252794_(10, 10).m_253046_(80, 20).m_253136_();
        btnTabServer = Button.m_253074_(Component.m_237113_("Server"), b -> switchTab(Tab.SERVER))
                .m_252794_(95, 10).m_253046_(80, 20).m_253136_();
        m_142416_(btnTabClient);
        m_142416_(btnTabServer);
        // The Server tab button stays visible but cannot be clicked without access; the tooltip
        // explains why.
        btnTabServer.f_93623_ = this.canAccessServerTab;
        if (!this.canAccessServerTab) {
            btnTabServer.m_257544_(Tooltip.m_257550_(Component.m_237113_("Requires OP permissions or Singleplayer")));
        }
        buildServerControls();
        refreshServerSnapshot();
        applyServerSnapshotToFields(true);
        // The version is recorded after the forced apply, so the tick only refreshes when a newer
        // snapshot arrives.
        this.seenSnapshotVersion = ClientConfigState.snapshotVersion;
        clientListX = 20;
        clientListY = 70;
        clientListW = this.f_96543_ - 40;
        // Section buttons and the client Save button sit 26 px above the list, at y = 44.
        int clientControlsY = clientListY - 26;
        btnClientTextures = Button.m_253074_(Component.m_237113_("Textures"), b -> switchClientSection(ClientSection.TEXTURES))
                .m_252794_(clientListX, clientControlsY).m_253046_(70, 20).m_253136_();
        btnClientSounds = Button.m_253074_(Component.m_237113_("Sounds"), b -> switchClientSection(ClientSection.SOUNDS))
                .m_252794_(clientListX + 75, clientControlsY).m_253046_(70, 20).m_253136_();
        // Bulk buttons are right-aligned along the bottom with 5 px gaps: Open Folder at right-275
        // (95 wide), Only Custom at right-175 (95 wide), All at right-75 (75 wide). For example,
        // with width 400, right is 380 and Open Folder starts at x = 105.
        int bulkActionsY = clientBulkActionsY();
        int clientBulkActionsRight = clientListX + clientListW;
        btnOpenClientFolder = Button.m_253074_(Component.m_237113_("Open Folder"), b -> openCurrentSectionFolder())
                .m_252794_(clientBulkActionsRight - 275, bulkActionsY).m_253046_(95, 20).m_253136_();
        btnOnlyCustomClient = Button.m_253074_(Component.m_237113_("Only Custom"), b -> enableOnlyCustomForCurrentSection())
                .m_252794_(clientBulkActionsRight - 175, bulkActionsY).m_253046_(95, 20).m_253136_();
        // The starting label is replaced straight away by updateEnabledState, which works it out
        // from the current section.
        btnAllClient = Button.m_253074_(Component.m_237113_("All: OFF"), b -> toggleAllForCurrentSection())
                .m_252794_(clientBulkActionsRight - 75, bulkActionsY).m_253046_(75, 20).m_253136_();
        btnSaveClient = Button.m_253074_(Component.m_237113_("Save"), b -> saveClientConfig())
                .m_252794_(clientListX + clientListW - 50, clientControlsY).m_253046_(50, 20).m_253136_();
        m_142416_(btnClientTextures);
        m_142416_(btnClientSounds);
        m_142416_(btnOpenClientFolder);
        m_142416_(btnOnlyCustomClient);
        m_142416_(btnAllClient);
        m_142416_(btnSaveClient);
        ensureClientLoaded();
        updateEnabledState();
    }

    /**
     * A click on the tab that is already active does nothing. Switching to SERVER asks the server
     * for its config. The reply only reaches the fields once ClientConfigState.snapshotVersion
     * changes, which the tick checks.
     */
    private void switchTab(Tab tab) {
        if (this.activeTab != tab) {
            this.activeTab = tab;
            if (tab == Tab.SERVER) {
                HFNetwork.CHANNEL.sendToServer(new RequestServerConfigC2S());
            }
            updateEnabledState();
        }
    }

    /**
     * Scroll is reset because the two lists have different lengths; an old index could point past
     * the end of the other list.
     */
    private void switchClientSection(ClientSection section) {
        if (this.clientSection != section) {
            this.clientSection = section;
            this.clientScroll = 0;
            updateEnabledState();
        }
    }

    /**
     * Changes only the in-memory flags. Nothing is written until Save. A texture counts as custom
     * when its namespace is face_of_horror and its path starts with "external/"; a sound uses the
     * catalog's own custom flag.
     */
    private void enableOnlyCustomForCurrentSection() {
        ensureClientLoaded();
        this.clientScroll = 0;
        if (clientSection == ClientSection.TEXTURES) {
            for (TextureEntry entry : textureEntries) {
                entry.enabled = isCustomTexture(entry.rl);
            }
        } else {
            for (SoundEntry entry : soundEntries) {
                entry.enabled = entry.sound.custom();
            }
        }
        updateEnabledState();
    }

    /**
     * If every entry in the section is already on, all are turned off; otherwise all are turned
     * on. An empty list never counts as all on, so the action turns entries on, which changes
     * nothing when there are none.
     */
    private void toggleAllForCurrentSection() {
        ensureClientLoaded();
        boolean enabled = !areAllCurrentSectionEntriesEnabled();
        if (clientSection == ClientSection.TEXTURES) {
            for (TextureEntry entry : textureEntries) {
                entry.enabled = enabled;
            }
        } else {
            for (SoundEntry entry : soundEntries) {
                entry.enabled = enabled;
            }
        }
        updateEnabledState();
    }

    private boolean areAllCurrentSectionEntriesEnabled() {
        if (clientSection == ClientSection.TEXTURES) {
            return !textureEntries.isEmpty() && textureEntries.stream().allMatch(entry -> entry.enabled);
        }
        return !soundEntries.isEmpty() && soundEntries.stream().allMatch(entry -> entry.enabled);
    }

    /**
     * For textures the scaffold is created before the folder is resolved. createDirectories makes
     * sure the folder exists before the platform opens it. Only an IOException from that step is
     * caught, and it is reported in the player's chat.
     */
    private void openCurrentSectionFolder() {
        if (clientSection == ClientSection.TEXTURES) {
            JumpscareClientReload.createCustomFacesScaffold();
        }
        Path folder = clientSection == ClientSection.TEXTURES
                ? JumpscareClientReload.customFacesFolder()
                : CustomSoundCatalog.rootFolder();
        try {
            Files.createDirectories(folder);
            Util.m_137581_().m_137644_(folder.toFile());
        } catch (IOException exception) {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_5661_(Component.m_237113_("Failed to open folder: " + folder), false);
            }
        }
    }

    /**
     * The left column has five toggle buttons and the right column has five number fields. Row
     * indices pair them with the labels that render draws at the same serverRowY. Each toggle
     * lambda flips its field and relabels itself. The labels and text set here come from default
     * field values and are corrected by the forced apply in setup.
     */
    private void buildServerControls() {
        int columnWidth = serverColumnWidth();
        int leftX = serverLeftColumnX();
        int rightX = serverRightColumnX();
        int leftControlX = leftX + columnWidth - SERVER_FIELD_W;
        int rightControlX = rightX + columnWidth - SERVER_FIELD_W;
        int h = 20;
        btnToggleIncrease = Button.m_253074_(boolText(increaseWithDays), b -> {
                    increaseWithDays = !increaseWithDays;
                    b.m_93666_(boolText(increaseWithDays));
                })
                .m_252794_(leftControlX, serverRowY(0)).m_253046_(SERVER_FIELD_W, h).m_253136_();
        setServerTooltip(btnToggleIncrease, JumpscareConfig.SERVER.increaseIntervalWithDays);
        m_142416_(btnToggleIncrease);
        btnToggleEvent = Button.m_253074_(boolText(allowEvent), b -> {
                    allowEvent = !allowEvent;
                    b.m_93666_(boolText(allowEvent));
                })
                .m_252794_(leftControlX, serverRowY(1)).m_253046_(SERVER_FIELD_W, h).m_253136_();
        setServerTooltip(btnToggleEvent, JumpscareConfig.SERVER.allowEvent);
        m_142416_(btnToggleEvent);
        btnToggleParalysis = Button.m_253074_(boolText(applyParalysis), b -> {
                    applyParalysis = !applyParalysis;
                    b.m_93666_(boolText(applyParalysis));
                })
                .m_252794_(leftControlX, serverRowY(2)).m_253046_(SERVER_FIELD_W, h).m_253136_();
        setServerTooltip(btnToggleParalysis, JumpscareConfig.SERVER.applyParalysis);
        m_142416_(btnToggleParalysis);
        btnToggleSounds = Button.m_253074_(boolText(playSounds), b -> {
                    playSounds = !playSounds;
                    b.m_93666_(boolText(playSounds));
                })
                .m_252794_(leftControlX, serverRowY(3)).m_253046_(SERVER_FIELD_W, h).m_253136_();
        setServerTooltip(btnToggleSounds, JumpscareConfig.SERVER.playSounds);
        m_142416_(btnToggleSounds);
        btnToggleDisappearAnimations = Button.m_253074_(boolText(disappearAnimations), b -> {
                    disappearAnimations = !disappearAnimations;
                    b.m_93666_(boolText(disappearAnimations));
                })
                .m_252794_(leftControlX, serverRowY(4)).m_253046_(SERVER_FIELD_W, h).m_253136_();
        setServerTooltip(btnToggleDisappearAnimations, JumpscareConfig.SERVER.enableDisappearAnimations);
        m_142416_(btnToggleDisappearAnimations);
        // Allowed ranges: default minutes 1–300, full-moon minutes 1–20, effect ticks 0–12000,
        // ambient minutes 1–300, variation seconds 0–300. saveServerConfig repeats the same
        // bounds, so a range must be changed in both places.
        txtDefaultMin = new EditBox(this.f_96547_, rightControlX, serverRowY(0), SERVER_FIELD_W, h, Component.m_237113_("default minutes"));
        configureIntField(txtDefaultMin, 1, 300, () -> defaultMin, v -> defaultMin = v);
        setServerTooltip(txtDefaultMin, JumpscareConfig.SERVER.defaultIntervalMinutes);
        m_142416_(txtDefaultMin);
        txtFullMoonMin = new EditBox(this.f_96547_, rightControlX, serverRowY(1), SERVER_FIELD_W, h, Component.m_237113_("full-moon minutes"));
        configureIntField(txtFullMoonMin, 1, 20, () -> fullMoonMin, v -> fullMoonMin = v);
        setServerTooltip(txtFullMoonMin, JumpscareConfig.SERVER.fullMoonIntervalMinutes);
        m_142416_(txtFullMoonMin);
        txtEffectTicks = new EditBox(this.f_96547_, rightControlX, serverRowY(2), SERVER_FIELD_W, h, Component.m_237113_("paralysis ticks"));
        configureIntField(txtEffectTicks, 0, 12000, () -> effectTicks, v -> effectTicks = v);
        setServerTooltip(txtEffectTicks, JumpscareConfig.SERVER.effectTime);
        m_142416_(txtEffectTicks);
        txtAmbientSoundMin = new EditBox(this.f_96547_, rightControlX, serverRowY(3), SERVER_FIELD_W, h, Component.m_237113_("ambient sound minutes"));
        configureIntField(txtAmbientSoundMin, 1, 300, () -> ambientSoundMin, v -> ambientSoundMin = v);
        setServerTooltip(txtAmbientSoundMin, JumpscareConfig.SERVER.ambientSoundIntervalMinutes);
        m_142416_(txtAmbientSoundMin);
        txtVariationSec = new EditBox(this.f_96547_, rightControlX, serverRowY(4), SERVER_FIELD_W, h, Component.m_237113_("variation (sec)"));
        configureIntField(txtVariationSec, 0, 300, () -> variationSec, v -> variationSec = v);
        setServerTooltip(txtVariationSec, JumpscareConfig.SERVER.variationSeconds);
        m_142416_(txtVariationSec);
        // Centred horizontally: with width 400 the button spans x = 170 to 230, at y = 186.
        btnSaveServer = Button.m_253074_(Component.m_237113_("Save"), b -> saveServerConfig())
                .m_252794_(this.f_96543_ / 2 - SERVER_FIELD_W / 2, serverRowY(5) + 6).m_253046_(SERVER_FIELD_W, h).m_253136_();
        m_142416_(btnSaveServer);
    }

    /**
     * Column width is (width-30)/2, capped at 190. For example, width 320 gives 145 and width 500
     * gives 190. The left column then starts at width/2 - colW - 5 (10 for width 320) and the
     * right at width/2 + 5 (165), leaving a 10 px gap.
     */
    private int serverColumnWidth() {
        return Math.min(190, (this.f_96543_ - 30) / 2);
    }

    private int serverLeftColumnX() {
        return this.f_96543_ / 2 - serverColumnWidth() - 5;
    }

    private int serverRightColumnX() {
        return this.f_96543_ / 2 + 5;
    }

    private static int serverRowY(int row) {
        return SERVER_CONTROLS_Y + row * SERVER_ROW_STEP;
    }

    /**
     * Widgets whose config value has a blank description get no tooltip.
     */
    private static void setServerTooltip(AbstractWidget widget, ForgeConfigSpec.ConfigValue<?> configValue) {
        String description = JumpscareConfig.getServerDescription(configValue);
        if (!description.isBlank()) {
            widget.m_257544_(Tooltip.m_257550_(Component.m_237113_(description)));
        }
    }

    /**
     * Input is limited to six characters, digits only, which rules out negative numbers and int
     * overflow; empty text is allowed. On each change the text is parsed; empty or unparsable text
     * keeps the current value through the getter. The result is clamped, so typing 500 into a
     * 1–300 field stores 300 while the box still shows 500.
     */
    private void configureIntField(
            EditBox box,
            int min,
            int max,
            IntSupplier getter,
            IntConsumer setter
    ) {
        box.m_94199_(6);
        box.m_94153_(s -> s.matches("\\d*"));
        box.m_94144_(Integer.toString(getter.getAsInt()));
        box.m_94151_(s -> {
            int v = parseIntSafe(s, getter.getAsInt());
            v = clamp(v, min, max);
            setter.accept(v);
        });
    }

    /**
     * Copies the server values, including edit permission, from the static ClientConfigState into
     * this screen's working fields. Widgets are not touched here; applyServerSnapshotToFields does
     * that.
     */
    private void refreshServerSnapshot() {
        this.defaultMin = ClientConfigState.defaultIntervalMin;
        this.fullMoonMin = ClientConfigState.fullMoonIntervalMin;
        this.variationSec = ClientConfigState.variationSeconds;
        this.increaseWithDays = ClientConfigState.increaseWithDays;
        this.effectTicks = ClientConfigState.effectTimeTicks;
        this.applyParalysis = ClientConfigState.applyParalysis;
        this.disappearAnimations = ClientConfigState.disappearAnimations;
        this.allowEvent = ClientConfigState.allowEvent;
        this.ambientSoundMin = ClientConfigState.ambientSoundIntervalMin;
        this.playSounds = ClientConfigState.playSounds;
        this.canEditServer = ClientConfigState.canEdit;
    }

    /**
     * With force false, a number field that has focus is skipped, so a snapshot arriving while the
     * user types does not overwrite their input. Toggle labels are always rewritten.
     */
    private void applyServerSnapshotToFields(boolean force) {
        if (txtDefaultMin != null && (force || !txtDefaultMin.m_93696_())) txtDefaultMin.m_94144_(Integer.toString(defaultMin));
        if (txtFullMoonMin != null && (force || !txtFullMoonMin.m_93696_())) txtFullMoonMin.m_94144_(Integer.toString(fullMoonMin));
        if (txtVariationSec != null && (force || !txtVariationSec.m_93696_())) txtVariationSec.m_94144_(Integer.toString(variationSec));
        if (txtEffectTicks != null && (force || !txtEffectTicks.m_93696_())) txtEffectTicks.m_94144_(Integer.toString(effectTicks));
        if (txtAmbientSoundMin != null && (force || !txtAmbientSoundMin.m_93696_())) txtAmbientSoundMin.m_94144_(Integer.toString(ambientSoundMin));
        if (btnToggleIncrease != null) btnToggleIncrease.m_93666_(boolText(increaseWithDays));
        if (btnToggleParalysis != null) btnToggleParalysis.m_93666_(boolText(applyParalysis));
        if (btnToggleDisappearAnimations != null)
            btnToggleDisappearAnimations.m_93666_(boolText(disappearAnimations));
        if (btnToggleEvent != null) btnToggleEvent.m_93666_(boolText(allowEvent));
        if (btnToggleSounds != null) btnToggleSounds.m_93666_(boolText(playSounds));
    }

    /**
     * The box text is parsed again here, not taken from the working fields. Unparsable text falls
     * back to the current field value, and each value is clamped to the same range as its
     * responder. The chat message confirms only that the packet was sent, not that the server
     * applied it.
     */
    private void saveServerConfig() {
        defaultMin = clamp(parseIntSafe(txtDefaultMin.m_94155_(), defaultMin), 1, 300);
        fullMoonMin = clamp(parseIntSafe(txtFullMoonMin.m_94155_(), fullMoonMin), 1, 20);
        variationSec = clamp(parseIntSafe(txtVariationSec.m_94155_(), variationSec), 0, 300);
        effectTicks = clamp(parseIntSafe(txtEffectTicks.m_94155_(), effectTicks), 0, 12000);
        ambientSoundMin = clamp(parseIntSafe(txtAmbientSoundMin.m_94155_(), ambientSoundMin), 1, 300);
        CompoundTag payload = new CompoundTag();
        payload.m_128405_("defaultMin", defaultMin);
        payload.m_128405_("fullMoonMin", fullMoonMin);
        payload.m_128405_("variationSec", variationSec);
        payload.m_128405_("effectTicks", effectTicks);
        payload.m_128379_("increaseWithDays", increaseWithDays);
        payload.m_128379_("applyParalysis", applyParalysis);
        payload.m_128379_("disappearAnimations", disappearAnimations);
        payload.m_128379_("allowEvent", allowEvent);
        payload.m_128405_("ambientSoundMin", ambientSoundMin);
        payload.m_128379_("playSounds", playSounds);
        HFNetwork.CHANNEL.sendToServer(new ApplyServerConfigC2S(payload));
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_5661_(Component.m_237113_("Server settings sent!"), false);
        }
    }

    private void ensureClientLoaded() {
        ensureTexturesLoaded();
        ensureSoundsLoaded();
    }

    /**
     * Merges the saved enabled-textures table with the textures that exist now. Textures with no
     * saved entry default to on, and the merged map is saved straight away. Saved keys for
     * textures that no longer exist stay in that merged save, but saveClientConfig later writes
     * only the listed textures and drops them.
     */
    private void ensureTexturesLoaded() {
        if (texturesLoaded) return;
        List<ResourceLocation> allAvailableTextures = JumpscareTextures.getVariants();
        // An empty list from an index that is not ready yet is not treated as "no textures". The
        // method returns without setting texturesLoaded, so the tick calls it again.
        if (allAvailableTextures.isEmpty() && !JumpscareTextures.isIndexed()) return;
        textureEntries.clear();
        UnmodifiableConfig savedConfig = JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.get();
        Map<String, Boolean> configMap = new LinkedHashMap<>();
        // An AtomicBoolean is used because the flag is set inside a lambda, which can only capture
        // effectively final locals.
        AtomicBoolean needsSave = new AtomicBoolean(false);
        savedConfig.valueMap().forEach((entryKey, rawValue) -> {
            // A key ending in ".png" may have been stored as a nested "png" table; flatten it back
            if (rawValue instanceof UnmodifiableConfig nestedConfig) {
                Object pngValue = nestedConfig.get("png");
                if (pngValue instanceof Boolean pngEnabled) {
                    configMap.put(entryKey + ".png", pngEnabled);
                    needsSave.set(true);
                }
            } else if (rawValue instanceof Boolean enabled) {
                configMap.put(entryKey, enabled);
            }
        });
        for (ResourceLocation rl : allAvailableTextures) {
            String key = rl.toString();
            if (!configMap.containsKey(key)) {
                configMap.put(key, true);
                needsSave.set(true);
            }
        }
        if (needsSave.get()) {
            saveClientConfigFromMap(configMap);
        }
        for (ResourceLocation rl : allAvailableTextures) {
            boolean isEnabled = configMap.getOrDefault(rl.toString(), true);
            textureEntries.add(new TextureEntry(rl, isEnabled));
        }
        // Sorted case-insensitively with Locale.ROOT so the order does not depend on the user's
        // locale. List.sort is stable, so equal display keys keep their catalog order.
        textureEntries.sort(Comparator.comparing(e -> e.displayKey.toLowerCase(Locale.ROOT)));
        texturesLoaded = true;
    }

    /**
     * Unlike textures, this has no readiness check: an empty catalog still marks the sounds as
     * loaded. Sounds with no saved entry default to on, and their keys are added to the map
     * returned by getSavedEnabledMap before saving.
     */
    private void ensureSoundsLoaded() {
        if (soundsLoaded) return;
        soundEntries.clear();
        List<CustomSoundCatalog.Entry> allCustomSounds = CustomSoundCatalog.allEntries();
        Map<String, Boolean> soundConfigMap = CustomSoundCatalog.getSavedEnabledMap();
        boolean soundsNeedSave = false;
        for (CustomSoundCatalog.Entry sound : allCustomSounds) {
            if (!soundConfigMap.containsKey(sound.configKey())) {
                soundConfigMap.put(sound.configKey(), true);
                soundsNeedSave = true;
            }
            soundEntries.add(new SoundEntry(sound, soundConfigMap.getOrDefault(sound.configKey(), true)));
        }
        if (soundsNeedSave) {
            saveSoundConfigFromMap(soundConfigMap);
        }
        soundEntries.sort(Comparator.comparing(e -> e.sound.displayName().toLowerCase(Locale.ROOT)));
        soundsLoaded = true;
    }

    /**
     * Replaces the whole enabled-textures table with a fresh in-memory config, then writes the
     * client spec to disk. The texture picker is invalidated so it reads the new flags.
     */
    private void saveClientConfigFromMap(Map<String, Boolean> mapToSave) {
        Config cfg = Config.inMemory();
        // Each key is passed as a one-element path so the dots in names such as "x.png" stay
        // literal; a dotted string path would split them into nested tables like the one flattened
        // when loading.
        mapToSave.forEach((key, value) -> cfg.set(List.of(key), value));
        JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.set(cfg);
        JumpscareConfig.ClientConfig.CLIENT_SPEC.save();
        JumpscareTexturePicker.invalidate();
    }

    /**
     * Textures are written only when loaded, so saving before the index is ready does not replace
     * the saved table with an empty one. Sounds are always written. Resources are then reloaded;
     * afterwards the rebuild is handed back to the client executor, which resets texturesLoaded
     * and rebuilds the list from the new variants.
     */
    private void saveClientConfig() {
        if (texturesLoaded) {
            Map<String, Boolean> mapToSave = new LinkedHashMap<>();
            for (TextureEntry entry : textureEntries) {
                mapToSave.put(entry.rl.toString(), entry.enabled);
            }
            saveClientConfigFromMap(mapToSave);
        }
        Map<String, Boolean> soundMapToSave = new LinkedHashMap<>();
        for (SoundEntry entry : soundEntries) {
            soundMapToSave.put(entry.sound.configKey(), entry.enabled);
        }
        saveSoundConfigFromMap(soundMapToSave);
        if (this.f_96541_ != null) {
            this.f_96541_.m_91391_().thenRun(() -> this.f_96541_.m_6937_(() -> {
                texturesLoaded = false;
                ensureTexturesLoaded();
            }));
        }
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_5661_(Component.m_237113_("Client settings saved. Reloading resources..."), false);
        }
    }

    /**
     * Same whole-table replacement as for textures, but for the enabled-sounds table; no picker is
     * invalidated.
     */
    private void saveSoundConfigFromMap(Map<String, Boolean> mapToSave) {
        Config cfg = Config.inMemory();
        mapToSave.forEach((key, value) -> cfg.set(List.of(key), value));
        JumpscareConfig.ClientConfig.ENTRIES.enabledSounds.set(cfg);
        JumpscareConfig.ClientConfig.CLIENT_SPEC.save();
    }

    /**
     * The index refers to the sorted list of the current section. Out-of-range indices are
     * ignored.
     */
    private void toggleClientAt(int indexInSortedList) {
        if (clientSection == ClientSection.TEXTURES) {
            if (indexInSortedList < 0 || indexInSortedList >= textureEntries.size()) return;
            TextureEntry entry = textureEntries.get(indexInSortedList);
            entry.enabled = !entry.enabled;
        } else {
            if (indexInSortedList < 0 || indexInSortedList >= soundEntries.size()) return;
            SoundEntry entry = soundEntries.get(indexInSortedList);
            entry.enabled = !entry.enabled;
        }
    }

    private int clientEntryCount() {
        return clientSection == ClientSection.TEXTURES ? textureEntries.size() : soundEntries.size();
    }

    /**
     * Rows that fit between the list top and the bulk buttons, with 4 px spare, and at least one.
     * For example, height 240 gives (212 - 70 - 4) / 24 = 5 rows.
     */
    private int itemsPerPage() {
        int availableH = (clientBulkActionsY() - clientListY) - 4;
        return Math.max(1, availableH / clientRowH);
    }

    private int clientBulkActionsY() {
        return this.f_96544_ - 28;
    }

    /**
     * On the client tab, clicks are tested against the visible rows only. In the sound section the
     * preview box is checked before the toggle. The toggle area is 50 px wide, starting 60 px from
     * the list's right edge, and covers the whole row height. The same geometry is repeated in
     * render, so the two must be kept in step. Clicks that miss go to super, which handles the
     * buttons.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (activeTab == Tab.CLIENT) {
            ensureClientLoaded();
            int perPage = itemsPerPage();
            int start = clientScroll;
            int end = Math.min(start + perPage, clientEntryCount());
            int toggleX = (clientListX + clientListW) - 60;
            int toggleW = 50;
            int previewX = toggleX - SOUND_PREVIEW_W - 4;
            for (int i = start; i < end; i++) {
                int rowY = clientListY + (i - start) * clientRowH;
                if (clientSection == ClientSection.SOUNDS
                        && mouseX >= previewX && mouseX <= previewX + SOUND_PREVIEW_W
                        && mouseY >= rowY + 2 && mouseY < rowY + clientRowH - 2) {
                    playSoundPreview(i);
                    return true;
                }
                if (mouseX >= toggleX && mouseX <= toggleX + toggleW && mouseY >= rowY && mouseY < rowY + clientRowH) {
                    toggleClientAt(i);
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * On the client tab every scroll event is consumed, even when the list fits on one page; on
     * the server tab it goes to super.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double verticalScroll) {
        if (activeTab == Tab.CLIENT) {
            ensureClientLoaded();
            int perPage = itemsPerPage();
            int maxStart = Math.max(0, clientEntryCount() - perPage);
            // Only the sign of the scroll amount is used, so each event moves one entry; scrolling
            // up (positive) lowers the start index. The result is held within 0 to count -
            // perPage, so with 12 entries and 5 per page the start stops at 7.
            clientScroll = (int)Math.max(0, Math.min(maxStart, clientScroll - Math.signum(verticalScroll)));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, verticalScroll);
    }

    /**
     * One null check covers every server widget, because buildServerControls creates them all
     * together.
     */
    private void setServerWidgetsVisible(boolean vis) {
        if (txtDefaultMin != null) {
            txtDefaultMin.m_94194_(vis);
            txtFullMoonMin.m_94194_(vis);
            txtVariationSec.m_94194_(vis);
            txtEffectTicks.m_94194_(vis);
            txtAmbientSoundMin.m_94194_(vis);
            btnToggleIncrease.f_93624_ = vis;
            btnToggleParalysis.f_93624_ = vis;
            btnToggleDisappearAnimations.f_93624_ = vis;
            btnToggleEvent.f_93624_ = vis;
            btnToggleSounds.f_93624_ = vis;
            btnSaveServer.f_93624_ = vis;
        }
    }

    /**
     * The background is drawn first and super then draws the widgets. Labels and list rows are
     * drawn last, on top of them.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        drawCenteredText(g, "Face of Horror Config", this.f_96543_ / 2, 16, 0xFFFFFF);
        drawCenteredText(g, activeTab == Tab.SERVER ? "Server" : "Client", this.f_96543_ / 2, 32, 0xAAAAAA);

        if (activeTab == Tab.SERVER) {
            int leftX = serverLeftColumnX();
            int rightX = serverRightColumnX();
            drawText(g, "Increase/day:", leftX, serverRowY(0) + 6, 0xCCCCCC);
            drawText(g, "Harvest Moon Event:", leftX, serverRowY(1) + 6, 0xCCCCCC);
            drawText(g, "Paralysis Effect:", leftX, serverRowY(2) + 6, 0xCCCCCC);
            drawText(g, "Play Sounds:", leftX, serverRowY(3) + 6, 0xCCCCCC);
            drawText(g, "Disappear Animation:", leftX, serverRowY(4) + 6, 0xCCCCCC);
            drawText(g, "Default Minutes:", rightX, serverRowY(0) + 6, 0xCCCCCC);
            drawText(g, "Full-moon Minutes:", rightX, serverRowY(1) + 6, 0xCCCCCC);
            drawText(g, "Effect Ticks:", rightX, serverRowY(2) + 6, 0xCCCCCC);
            drawText(g, "Ambient Sounds Minutes:", rightX, serverRowY(3) + 6, 0xCCCCCC);
            drawText(g, "Variation Seconds:", rightX, serverRowY(4) + 6, 0xCCCCCC);

            if (!this.canEditServer) {
                drawCenteredText(g, "You don't have permission to modify this config", this.f_96543_ / 2, serverRowY(6) + 4, 0xFF5555);
            }

        } else {
            // The title sits at the bottom left. Only textures have a loading state; the sound
            // count is shown as soon as the list is built.
            String sectionTitle = clientSection == ClientSection.TEXTURES
                    ? (texturesLoaded ? "Textures: " + textureEntries.size() : "Textures: loading...")
                    : "Sounds: " + soundEntries.size();
            drawText(g, sectionTitle, clientListX, this.f_96544_ - 20, 0xAAAAAA);
            int perPage = itemsPerPage();
            int start = clientScroll;
            int end = Math.min(start + perPage, clientEntryCount());
            int toggleX = (clientListX + clientListW) - 60;
            int previewX = toggleX - SOUND_PREVIEW_W - 4;

            for (int i = start; i < end; i++) {
                int rowY = clientListY + (i - start) * clientRowH;
                // Translucent row background reaching 2 px past each side of the list.
                g.m_280509_(clientListX - 2, rowY - 2, clientListX + clientListW + 2, rowY + clientRowH - 2, 0x55000000);
                boolean on;
                if (clientSection == ClientSection.TEXTURES) {
                    TextureEntry entry = textureEntries.get(i);
                    // The whole texture image is scaled into a clientThumb square, because the
                    // draw size and texture size passed in are the same.
                    g.m_280163_(entry.rl, clientListX, rowY, 0, 0, clientThumb, clientThumb, clientThumb, clientThumb);
                    drawText(g, entry.displayKey, clientListX + clientThumb + 8, rowY + (clientRowH / 2 - 4), 0xFFFFFF);
                    on = entry.enabled;
                } else {
                    SoundEntry entry = soundEntries.get(i);
                    drawText(g, entry.sound.displayName(), clientListX + 4, rowY + (clientRowH / 2 - 4), 0xFFFFFF);
                    boolean previewHovered = mouseX >= previewX && mouseX <= previewX + SOUND_PREVIEW_W
                            && mouseY >= rowY + 2 && mouseY < rowY + clientRowH - 2;
                    ResourceLocation previewSprite = previewHovered
                            ? SOUND_PREVIEW_HIGHLIGHTED_SPRITE
                            : SOUND_PREVIEW_SPRITE;
                    g.m_280163_(previewSprite, previewX, rowY + 3, 0, 0, SOUND_PREVIEW_W, SOUND_PREVIEW_H, SOUND_PREVIEW_W, SOUND_PREVIEW_H);
                    on = entry.enabled;
                }

                // Opaque ARGB colours: green for ON, red for OFF. The pill is 50 px wide, matching
                // the click area.
                int bg = on ? 0xFF2E7D32 : 0xFFB71C1C;
                g.m_280509_(toggleX, rowY + 4, toggleX + 50, rowY + clientRowH - 4, bg);
                drawCenteredText(g, on ? "ON" : "OFF", toggleX + 25, rowY + 8, 0xFFFFFFFF);
            }
        }
    }

    /**
     * Each tick pulls in a newer server snapshot without overwriting a focused field, retries
     * texture loading while the texture section is open, and reruns updateEnabledState so the All
     * label and tooltips follow changes in the lists.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();
        int version = ClientConfigState.snapshotVersion;
        if (version != seenSnapshotVersion) {
            refreshServerSnapshot();
            applyServerSnapshotToFields(false);
            seenSnapshotVersion = version;
        }
        if (activeTab == Tab.CLIENT && clientSection == ClientSection.TEXTURES && !texturesLoaded) {
            ensureTexturesLoaded();
        }
        updateEnabledState();
    }

    /**
     * Server widgets are visible only on the server tab and enabled only when the player can also
     * edit there. The button for the section already shown is disabled, which marks it as active.
     * The All label shows what a click would do, so it reads OFF when every entry is on.
     */
    private void updateEnabledState() {
        boolean serverTabActive = (activeTab == Tab.SERVER);
        setServerWidgetsVisible(serverTabActive);

        if (txtDefaultMin != null) {
            boolean serverEnabled = serverTabActive && canEditServer;
            txtDefaultMin.m_94186_(serverEnabled);
            txtFullMoonMin.m_94186_(serverEnabled);
            txtVariationSec.m_94186_(serverEnabled);
            txtEffectTicks.m_94186_(serverEnabled);
            txtAmbientSoundMin.m_94186_(serverEnabled);

            btnToggleIncrease.f_93623_ = serverEnabled;
            btnToggleParalysis.f_93623_ = serverEnabled;
            btnToggleDisappearAnimations.f_93623_ = serverEnabled;
            btnToggleEvent.f_93623_ = serverEnabled;
            btnToggleSounds.f_93623_ = serverEnabled;
            btnSaveServer.f_93623_ = serverEnabled;
        }

        if (btnSaveClient != null) {
            boolean clientTabActive = (activeTab == Tab.CLIENT);
            btnSaveClient.f_93624_ = clientTabActive;
            btnSaveClient.f_93623_ = clientTabActive;

            btnClientTextures.f_93624_ = clientTabActive;
            btnClientSounds.f_93624_ = clientTabActive;
            btnOpenClientFolder.f_93624_ = clientTabActive;
            btnOnlyCustomClient.f_93624_ = clientTabActive;
            btnAllClient.f_93624_ = clientTabActive;
            btnClientTextures.f_93623_ = clientTabActive && clientSection != ClientSection.TEXTURES;
            btnClientSounds.f_93623_ = clientTabActive && clientSection != ClientSection.SOUNDS;
            btnOpenClientFolder.f_93623_ = clientTabActive;
            btnOpenClientFolder.m_257544_(Tooltip.m_257550_(Component.m_237113_(
                    clientSection == ClientSection.TEXTURES
                            ? "Open custom_faces folder"
                            : "Open custom_sounds folder")));
            btnOnlyCustomClient.f_93623_ = clientTabActive;
            btnAllClient.f_93623_ = clientTabActive;
            btnAllClient.m_93666_(Component.m_237113_(areAllCurrentSectionEntriesEnabled() ? "All: OFF" : "All: ON"));
        }
    }

    /**
     * Empty text also throws NumberFormatException, so an empty field gives the fallback.
     */
    private static int parseIntSafe(String s, int fallback) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return fallback; }
    }

    /**
     * Example: clamp(500, 1, 300) gives 300 and clamp(0, 1, 300) gives 1.
     */
    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
    private static Component boolText(boolean v) {
        return Component.m_237113_(v ? "ON" : "OFF");
    }

    /**
     * Draws without a drop shadow (the final false).
     */
    private void drawText(GuiGraphics g, String text, int x, int y, int color) {
        g.m_280056_(this.f_96547_, text, x, y, color, false);
    }

    /**
     * Integer halving can shift the text left by half a pixel when its width is odd.
     */
    private void drawCenteredText(GuiGraphics g, String text, int centerX, int y, int color) {
        int textWidth = this.f_96547_.m_92895_(text);
        g.m_280056_(this.f_96547_, text, centerX - textWidth / 2, y, color, false);
    }

    /**
     * Keys under face_of_horror:external/ show only the file name; keys containing "jumpscare/"
     * show everything after it, subfolders included; other keys show the part after the last
     * slash, or the whole key if it has no slash. For example,
     * "face_of_horror:textures/jumpscare/a/b.png" becomes "a/b.png".
     */
    private static String shortenKey(String key) {
        int slash = key.lastIndexOf('/') + 1;
        String tail = slash > 0 ? key.substring(slash) : key;
        if (key.contains("face_of_horror:external/"))
            return tail;

        int idx = key.indexOf("jumpscare/");
        return (idx >= 0) ? key.substring(idx + "jumpscare/".length()) : tail;
    }

    private static boolean isCustomTexture(ResourceLocation rl) {
        return "face_of_horror".equals(rl.m_135827_())
                && rl.m_135815_().startsWith("external/");
    }

    /**
     * Plays once on the master channel at volume and pitch 1, with no attenuation and a position
     * relative to the listener at 0,0,0, so it sounds the same wherever the player stands.
     * Out-of-range indices or a missing client are ignored.
     */
    private void playSoundPreview(int indexInSortedList) {
        if (indexInSortedList < 0 || indexInSortedList >= soundEntries.size() || this.f_96541_ == null) return;
        ResourceLocation id = soundEntries.get(indexInSortedList).sound.previewEventId();
        this.f_96541_.m_91106_().m_120367_(new SimpleSoundInstance(
                id, SoundSource.MASTER, 1.0F, 1.0F, RandomSource.m_216327_(), false,
                0, SoundInstance.Attenuation.NONE, 0.0D, 0.0D, 0.0D, true
        ));
    }
}
