package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

import standin.Trace;

/**
 * Stand-in of the Minecraft class Player (not the real code): a named living entity with a
 * permission level, game-mode flags and the chat messages shown to it. Its UUID follows its name.
 */
public abstract class Player extends LivingEntity {
    private static final EntityType<Player> TYPE =
            EntityType.Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("minecraft:player");

    private final String name;
    private int permissionLevel;
    private boolean creative;
    private boolean spectator;
    private final List<String> chat = new ArrayList<>();

    protected Player(Level level, String name) {
        super(TYPE, level);
        this.name = name;
        // Always the offline-mode UUID; a real player takes its UUID from its game profile.
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public String name() {
        return name;
    }

    public GameProfile m_36316_() {
        return new GameProfile(m_20148_(), name);
    }

    @Override
    public float m_20236_(Pose pose) {
        // 1.62 for every pose here; a real player uses lower values when crouching or swimming.
        return 1.62F;
    }

    // --- permissions and game mode ---------------------------------------------------------

    public int permissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public boolean m_20310_(int level) {
        return permissionLevel() >= level;
    }

    public boolean m_7500_() {
        return creative;
    }

    public boolean m_5833_() {
        return spectator;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    // --- messages --------------------------------------------------------------------------

    /** Shows the message to this player (in the chat, or above the hotbar when actionBar is set). */
    public void m_5661_(Component message, boolean actionBar) {
        chat.add(message.getString());
        Trace.event("chat", name + (actionBar ? " (action bar): " : ": ") + message.getString());
    }

    /** The messages shown to this player, oldest first. */
    public List<String> chat() {
        return chat;
    }

    @Override
    public String toString() {
        return name;
    }
}
