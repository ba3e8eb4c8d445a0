/*
 * Checks the paralysis a scare puts on the player: it cancels horizontal motion on every tick
 * while vertical motion passes, it ends after its duration, and only damage from another living
 * entity ends it early. paralyse applies it as the game does, by running the test particle
 * command, not by adding the effect directly.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Host;

class ParalysisTest {
    static final Host host = TestGame.host();
    static final ServerPlayer player = host.player;

    /** A scare paralyses the player through the mod's own path. */
    static MobEffect paralyse() {
        MobEffect paralysis = FaceOfHorror.PARALYSIS.get();
        player.m_21195_(paralysis);
        host.runCommand("/faceofhorror test particle");
        // Stops the test early if the command did not paralyse the player.
        assertTrue(player.m_21023_(paralysis));
        return paralysis;
    }

    @Test
    void testParalysisHoldsHorizontalMotionEveryTick() {
        MobEffect paralysis = paralyse();
        for (int i = 0; i < 3; i++) {
            Vec3 before = player.m_20182_();
            // Set again before each tick, so every tick has fresh horizontal motion to cancel.
            player.m_20334_(0.4, 0.2, -0.3);
            host.tick();
            Vec3 moved = player.m_20182_().m_82546_(before);
            assertEquals(0.0, moved.f_82479_, 1e-9);
            // Vertical motion goes through untouched: 0.2 per tick.
            assertEquals(0.2, moved.f_82480_, 1e-9);
            assertEquals(0.0, moved.f_82481_, 1e-9);
        }
        // The effect lasts 40 ticks by default, so after the 3 ticks above plus 40 more it has run
        // out.
        host.tick(40);
        assertFalse(player.m_21023_(paralysis));
        Vec3 before = player.m_20182_();
        player.m_20334_(0.4, 0.0, 0.0);
        host.tick();
        // No longer paralysed, a velocity of 0.4 along x moves the player 0.4 in one tick.
        assertEquals(0.4, player.m_20182_().f_82479_ - before.f_82479_, 1e-9);
        // Zeroed so the motion doesn't carry into later tests.
        player.m_20334_(0, 0, 0);
    }

    @Test
    void testOnlyHitFromAnotherLivingEntityBreaksParalysis() {
        MobEffect paralysis = paralyse();
        ServerPlayer other = new ServerPlayer(host.level, "Other", 0);
        // No entity at all behind this damage.
        player.hurt(new DamageSource("fall", null, null), 1.0F);
        assertTrue(player.m_21023_(paralysis), "damage without a living cause");
        // The paralysed player as both source and cause.
        player.hurt(new DamageSource("player", player, player), 1.0F);
        assertTrue(player.m_21023_(paralysis), "the player's own damage");
        player.hurt(new DamageSource("mob", other, other), 1.0F);
        assertFalse(player.m_21023_(paralysis), "a hit from another living entity");
        // Restores health after the three 1-point hits.
        player.setHealth(20.0F);
    }
}
