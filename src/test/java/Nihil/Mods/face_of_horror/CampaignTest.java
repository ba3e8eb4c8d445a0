/*
 * Drives whole scare campaigns on a fixture world with a wall whose open end, at CORNER, is the
 * spot the corner search finds. reset restores the wall, roof, post, night time and config before
 * each test, and relog starts a fresh campaign. The helpers count ticks until the player's last
 * scare time equals now, or until a FaceEntity exists. The tests cover the two-minute first delay,
 * the fallback order from corner block through search ranges to the particle scare, the daylight
 * rule, and how the server config sets later gaps.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Entities.FaceEntity;
import Nihil.Mods.face_of_horror.Events.JumpscarePositionFinder;
import Nihil.Mods.face_of_horror.Registry.ModBlocks;
import Nihil.Mods.face_of_horror.Registry.ParticleRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import standin.Host;

/** Every test logs the player in anew; a scare shows as the player's last scare time being now. */
class CampaignTest {
    static final Host host = TestGame.host();
    static final JumpscareConfig.ServerConfig cfg = JumpscareConfig.SERVER;
    /** Where every corner search finds the fixture wall's corner from (0.5, 64, -5.5). */
    static final BlockPos CORNER = new BlockPos(-5, 64, 6);
    /** Beside the ground's north edge, behind the player at spawn: with the ground it makes two corners at y 63. */
    static final BlockPos NORTH_POST = new BlockPos(1, 63, -25);

    @BeforeEach
    void reset() {
        // Faces left by an earlier test would be counted by face(), so they are removed first.
        // roof(15) clears the roof, and the post is set back to air.
        host.level.entities().stream().filter(FaceEntity.class::isInstance).forEach(e -> e.m_146870_());
        setWall(true);
        roof(15);
        host.level.m_46597_(NORTH_POST, Blocks.f_50016_.m_49966_());
        host.level.setDayTime(18000);
        cfg.defaultIntervalMinutes.set(5);
        cfg.variationSeconds.set(15);
        cfg.increaseIntervalWithDays.set(true);
        cfg.allowEvent.set(false);
    }

    /**
     * Stone at y 66 over the square around CORNER whose edge is 15 - light steps from it, so that the corner's sky
     * light is that light; 15 takes the roof away.
     */
    static void roof(int light) {
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                // Example: light 10 covers every spot within 4 steps of CORNER, a 9 by 9 square,
                // so the first open ring is 5 steps away. Light 15 gives a bound of -1 and covers
                // nothing.
                boolean on = Math.max(Math.abs(x), Math.abs(z)) <= 14 - light;
                host.level.m_46597_(CORNER.m_7918_(x, 2, z), (on ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_());
            }
        }
    }

    static void setWall(boolean on) {
        for (int x = -5; x <= 1; x++) {
            for (int y = 64; y <= 65; y++) {
                // Stone only from x -4 to 0, so x -5 beside it, CORNER's column, stays air and
                // forms the corner.
                boolean wall = on && x >= -4 && x <= 0;
                host.level.m_46597_(new BlockPos(x, y, 6), (wall ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_());
            }
        }
    }

    /** Logs the player out and in again (a new ServerPlayer, same UUID) at (0.5, 64, z), facing south. */
    static ServerPlayer relog(double z) {
        host.level.m_6907_().forEach(host.server::removePlayer);
        ServerPlayer p = host.server.addPlayer("Player", 4);
        p.m_6034_(0.5, 64, z);
        return p;
    }

    static boolean scared(ServerPlayer p) {
        // True only on the very tick of a scare, since the time since the last scare is 0 only
        // then.
        return JumpscarePositionFinder.getTimeSinceLastJumpscare(p) == 0;
    }

    /** Ticks at night until the next scare: the ticks it took, or -1 after max. */
    static int ticksToScare(ServerPlayer p, int max) {
        host.level.setDayTime(18000);
        for (int i = 1; i <= max; i++) {
            host.tick();
            if (scared(p)) {
                return i;
            }
        }
        return -1;
    }

    static FaceEntity face() {
        return (FaceEntity) host.level.entities().stream().filter(FaceEntity.class::isInstance).findFirst().orElse(null);
    }

    @Test
    void firstScareComesTwoMinutesAfterLogin() {
        ServerPlayer p = relog(-5.5);
        long login = host.level.m_46467_();
        // After 2399 ticks nothing has happened yet: the corner is still air, and MAX_VALUE means
        // no scare has been recorded. The 2400th tick places the block, applies paralysis for 40
        // ticks and stores the time.
        host.tick(2399);
        assertTrue(host.level.m_46859_(CORNER));
        assertEquals(Long.MAX_VALUE, JumpscarePositionFinder.getTimeSinceLastJumpscare(p));
        host.tick();
        assertSame(ModBlocks.CORNER_JUMPSCARE.get(), host.level.m_8055_(CORNER).m_60734_());
        assertEquals(40, p.getEffect(FaceOfHorror.PARALYSIS.get()).duration());
        assertEquals(login + 2400, p.getPersistentData().m_128469_("PlayerPersisted").m_128454_("LastJumpscareTime"));
        host.tick(10);
        assertEquals(10, JumpscarePositionFinder.getTimeSinceLastJumpscare(p));
    }

    /**
     * By day, without the wall (no corner ahead). Only the two corners by the post behind the player score as
     * candidates; being no higher than y 63, they may take a scare in full sky light.
     */
    static int ticksToSearchFace() {
        setWall(false);
        host.level.setDayTime(6000);
        host.level.m_46597_(NORTH_POST, Blocks.f_50069_.m_49966_());
        host.tick(2400);
        for (int t = 2401; t <= 2600; t++) {
            host.tick();
            if (face() != null) {
                return t;
            }
        }
        return -1;
    }

    @Test
    void blockAttemptsThenTheSearchRangesThenAFaceInPlainView() {
        ServerPlayer p = relog(0.5);
        // One block attempt puts the range search on tick 2401, and ten attempts put it on 2401 +
        // 9 × 20 = 2581, so only every 20th tick in that window is valid.
        int t = ticksToSearchFace();
        // 1 to 10 block attempts, 20 ticks apart, from 2400 on; the range 16..32 on the tick after the last.
        assertTrue(t >= 2401 && t <= 2581 && (t - 2401) % 20 == 0, "first face at " + t);
        FaceEntity far = face();
        assertTrue(far.m_20270_(p) > 16 && far.m_20270_(p) < 33 && far.m_20183_().m_123342_() == 63, far.m_20182_().toString());
        host.tick(99);
        assertFalse(far.m_213877_());
        host.tick();
        assertTrue(far.m_213877_(), "an unseen face goes after 100 ticks");
        // 8..16 and 4..8 find nothing, 20 ticks apart; 20 ticks later a face straight ahead.
        host.tick(59);
        assertNull(face());
        host.tick();
        FaceEntity near = face();
        assertEquals(6.0, near.m_20189_() - p.m_20189_(), 1e-6);
        host.tick();
        // The face 6 blocks ahead in plain view is spotted on the next tick, which scares and
        // paralyses the player.
        assertTrue(near.hasBeenSpotted() && scared(p) && p.m_21023_(FaceOfHorror.PARALYSIS.get()));
    }

    @Test
    void withNoSpotLeftTheParticleScareEndsTheCampaign() {
        host.level.setDayTime(6000);
        ServerPlayer p = relog(0.5);
        p.m_146926_(90.0F);
        long particles = host.level.particles().stream().filter(r -> r.options() == ParticleRegistry.JUMPSCARE_PARTICLE.get()).count();
        host.tick(2400);
        int t = 2400;
        while (!scared(p) && t < 2700) {
            host.tick();
            t++;
        }
        // The same block attempts and three empty search ranges, 20 ticks apart, come first, so
        // the window is the face window moved by 60 ticks: 2401 + 60 = 2461 to 2581 + 60 = 2641.
        assertTrue(t >= 2461 && t <= 2641 && (t - 2461) % 20 == 0, "particle scare at " + t);
        assertEquals(particles + 1, host.level.particles().stream().filter(r -> r.options() == ParticleRegistry.JUMPSCARE_PARTICLE.get()).count());
        assertNull(face());
    }

    @Test
    void byDayOnTheSurfaceSkyLightAboveNineRefusesTheCorner() {
        host.level.setDayTime(6000);
        roof(10);
        relog(-5.5);
        // With the first open ring 5 steps away, no tick in 2600 may place the block. One more
        // covered ring, roof(9), lets the first scare at 2400 use the corner.
        for (int i = 0; i < 2600; i++) {
            host.tick();
            assertFalse(host.level.m_8055_(CORNER).m_60734_() == ModBlocks.CORNER_JUMPSCARE.get());
        }
        host.level.setDayTime(6000);
        roof(9);
        relog(-5.5);
        host.tick(2400);
        assertSame(ModBlocks.CORNER_JUMPSCARE.get(), host.level.m_8055_(CORNER).m_60734_());
    }

    @Test
    void logoutDropsTheCampaignAndLoginStartsAnew() {
        relog(0.5);
        assertTrue(ticksToSearchFace() > 0);
        FaceEntity far = face();
        ServerPlayer p = relog(-5.5);
        assertTrue(far.m_213877_(), "the campaign's face goes with the logout");
        reset();
        // The new login restarts the two-minute delay: nothing happens in 2399 ticks, and the
        // scare comes on the next tick.
        assertEquals(-1, ticksToScare(p, 2399));
        assertEquals(1, ticksToScare(p, 1));
    }

    @Test
    void nextScareFollowsTheServerConfig() {
        cfg.defaultIntervalMinutes.set(1);
        cfg.variationSeconds.set(0);
        cfg.increaseIntervalWithDays.set(false);
        cfg.allowEvent.set(true);
        ServerPlayer p = relog(-5.5);
        assertEquals(2400, ticksToScare(p, 2400));
        cfg.allowEvent.set(false);
        // The gap is fixed when a scare happens. The gap set while allowEvent was on still takes
        // 2400 ticks after the event is switched off, and only the scare after that uses the 1200
        // of a 1-minute default.
        assertEquals(2400, ticksToScare(p, 2500), "full-moon night with the event on: fullMoonIntervalMinutes");
        assertEquals(1200, ticksToScare(p, 1300), "defaultIntervalMinutes");

        host.tick(50);
        cfg.increaseIntervalWithDays.set(true);
        host.level.setGameTime(6 * 24000L);
        // Moving game time to day 6 passes the due time, so the scare comes at once. The gap set
        // then is longer than the 1200 ticks a flat minute gives.
        assertEquals(1, ticksToScare(p, 1));
        int later = ticksToScare(p, 2400);
        assertTrue(later > 1200, "day 6 lengthens the interval: " + later);

        // Variation 300 s on a 1-minute interval: the roll often falls below 20 ticks.
        cfg.increaseIntervalWithDays.set(false);
        cfg.variationSeconds.set(300);
        for (int i = 0; i < 10; i++) {
            int gap = ticksToScare(p, 8000);
            assertTrue(gap >= 20, "next scare after " + gap + " ticks");
        }
    }
}
