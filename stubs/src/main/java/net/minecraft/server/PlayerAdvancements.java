package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

import standin.Trace;

/** Stand-in of the Minecraft class PlayerAdvancements (not the real code): one player's advancement progress. */
public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Every completed advancement is traced as chat here, unlike Minecraft, which announces only
     * those whose display asks for it.
     */
    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    /** Grants the criterion; a completed advancement is reported to the trace as the chat line it makes. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress p = m_135996_(advancement);
        boolean wasDone = p.m_8193_();
        if (!p.grant(criterion)) {
            return false;
        }
        if (!wasDone && p.m_8193_()) {
            Trace.event("chat", player + " has made the advancement [" + advancement + "]");
        }
        return true;
    }
}
