/*
 * Tests the face entity in the shared level. A face the player spots paralyses the player, plays
 * the jumpscare sound and lingers 40 ticks; being seen needs range and at least one clear ray. An
 * idle face sounds every 80 to 120 ticks and expires at 300 ticks with one disappear animation, or
 * is simply removed when animations are off. Touching a face pays XP, and the tenth touch grants
 * an advancement; the entity's NBT must round-trip. stand() runs before each test, clearing faces
 * and paralysis and placing the player, so no face from an earlier test can be spotted or touched.
 */
package Nihil.Mods.face_of_horror;

import static Nihil.Mods.face_of_horror.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Entities.FaceEntity;
import Nihil.Mods.face_of_horror.Entities.FaceEntity.DisappearAnimation;
import Nihil.Mods.face_of_horror.Registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

class FaceEntityTest {
    static final Host host = TestGame.host();
    static final ServerPlayer player = host.player;

    /** No faces, no paralysis; the player stands at (x, 64, z) looking level along the yaw (0 = south). */
    static void stand(double x, double z, float yaw) {
        // Every face gets m_146870_ and the paralysis is removed, so nothing from an earlier test
        // affects the next check.
        host.level.entities().stream().filter(e -> e instanceof FaceEntity).forEach(e -> e.m_146870_());
        player.m_21195_(FaceOfHorror.PARALYSIS.get());
        player.m_6034_(x, 64, z);
        player.m_146922_(yaw);
        player.m_146926_(0);
    }

    @BeforeEach
    void standAtSpawn() {
        stand(0.5, 0.5, 0);
    }

    static List<String> names(List<Level.SoundRecord> sounds, int from) {
        return sounds.subList(from, sounds.size()).stream().map(s -> s.sound().toString()).toList();
    }

    @Test
    void testSpottedFaceParalysesScreamsAndLingers() {
        int sounds = host.level.sounds().size();
        // Four blocks south of a player facing south puts the face in plain view, and one tick is
        // enough to spot it.
        FaceEntity face = face(0.5, 64, 4.5);
        host.tick();
        assertTrue(face.hasBeenSpotted());
        assertTrue(player.m_21023_(FaceOfHorror.PARALYSIS.get()));
        assertTrue(names(host.level.sounds(), sounds).contains("face_of_horror:jumpscare"));
        // The face was spotted on tick 1, so after 39 more ticks it has been there 40 ticks and
        // must still be present; the 41st tick starts its exit.
        host.tick(39);
        assertFalse(face.isDisappearing() || face.m_213877_(), "lingers 40 ticks");
        host.tick();
        assertTrue(face.isDisappearing() || face.m_213877_());
    }

    @Test
    void testSightNeedsViewRangeAndOneClearRay() {
        stand(0.5, 0.5, 180);
        // Each case removes one condition: the player faces away, the face is 33 blocks off, or
        // the wall is in the way; raising the face one block lets only the upper ray pass over the
        // wall.
        assertFalse(spottedAfterTick(face(0.5, 64, 4.5)), "looking away");
        stand(2.5, 0.5, 0);
        assertFalse(spottedAfterTick(face(2.5, 64, 33.5)), "33 blocks away");
        stand(-2.5, 0.5, 0);
        assertFalse(spottedAfterTick(face(-2.5, 64, 8.5)), "the wall blocks both rays");
        assertTrue(spottedAfterTick(face(-2.5, 65, 8.5)), "the upper ray passes over the wall");
    }

    /**
     * The face gets m_146870_ right after the tick so it cannot be spotted in the next case; its
     * spotted flag is still readable.
     */
    static boolean spottedAfterTick(FaceEntity face) {
        host.tick();
        face.m_146870_();
        return face.hasBeenSpotted();
    }

    @Test
    void testIdleSoundsEvery80To120Ticks() {
        // The face is behind the player, so it is never spotted and only idles.
        FaceEntity face = face(0.5, 64, -4.5); // behind the player
        List<Integer> at = new ArrayList<>();
        for (int tick = 1; tick <= 250; tick++) {
            int before = host.level.sounds().size();
            host.tick();
            if (host.level.sounds().subList(before, host.level.sounds().size()).stream()
                    .anyMatch(s -> s.sound().toString().equals("face_of_horror:face_sounds") && s.z() == face.m_20189_())) {
                at.add(tick);
            }
        }
        assertTrue(at.size() >= 2, at.toString());
        int previous = 0;
        for (int tick : at) {
            // The first gap is measured from tick 0, and any gap from 80 to 121 ticks is accepted.
            assertTrue(tick - previous >= 80 && tick - previous <= 121, at.toString());
            previous = tick;
        }
    }

    @Test
    void testExpiryPlaysOneDisappearAnimationOrRemovesWhenTheyAreOff() {
        FaceEntity face = face(0.5, 64, -4.5);
        int notified = player.notifySounds().size();
        // An unspotted face is still there after 299 ticks and starts disappearing on tick 300.
        host.tick(299);
        assertFalse(face.isDisappearing());
        host.tick();
        DisappearAnimation animation = face.getDisappearAnimation();
        List<String> sounds = names(player.notifySounds(), notified);
        // Each animation has its own notify sound: none for VANISH, giggle for MOCKING_SHAKE and
        // death for SCREAMER_LUNGE.
        switch (animation) {
            case VANISH -> assertEquals(List.of(), sounds);
            case MOCKING_SHAKE -> assertEquals(List.of("face_of_horror:giggle"), sounds);
            case SCREAMER_LUNGE -> assertEquals(List.of("face_of_horror:death"), sounds);
            default -> fail("no animation: " + animation);
        }
        // The face survives its animation's full duration and is removed one tick later.
        host.tick(animation.getDurationTicks());
        assertFalse(face.m_213877_());
        if (animation == DisappearAnimation.SCREAMER_LUNGE) {
            Vec3 target = new Vec3(player.m_20185_(), player.m_20188_() - face.m_20192_(), player.m_20189_());
            // The target is the player's x and z at eye height less the face's m_20192_; the lunge
            // stops exactly 0.75 blocks from it.
            assertEquals(0.75, face.m_20182_().m_82546_(target).m_82553_(), 1e-6, "lunged up to the stop distance");
        }
        host.tick();
        assertTrue(face.m_213877_());

        // The finally block turns animations back on even if an assertion fails, because the
        // config is shared with later tests.
        JumpscareConfig.SERVER.enableDisappearAnimations.set(false);
        try {
            FaceEntity plain = face(0.5, 64, -4.5);
            notified = player.notifySounds().size();
            host.tick(300);
            assertTrue(plain.m_213877_());
            assertFalse(plain.isDisappearing());
            assertEquals(notified, player.notifySounds().size());
        } finally {
            JumpscareConfig.SERVER.enableDisappearAnimations.set(true);
        }
    }

    @Test
    void testTouchPaysXpAndTenthTouchGrantsMastery() {
        // In creative or spectator mode a touch must leave the face alive.
        player.setCreative(true);
        assertFalse(touch().m_213877_(), "creative");
        player.setCreative(false);
        player.setSpectator(true);
        assertFalse(touch().m_213877_(), "spectator");
        player.setSpectator(false);

        int sounds = host.level.sounds().size();
        int particles = host.level.particles().size();
        FaceEntity face = touch();
        assertTrue(face.m_213877_());
        ExperienceOrb orb = (ExperienceOrb) host.level.entities().stream()
                .filter(e -> e instanceof ExperienceOrb).reduce((a, b) -> b).orElseThrow();
        // The newest orb holds between 1 and 5 XP.
        assertTrue(orb.getValue() >= 1 && orb.getValue() <= 5, "xp " + orb.getValue());
        assertEquals(ParticleTypes.f_123744_, host.level.particles().get(particles).options());
        assertTrue(names(host.level.sounds(), sounds).contains("face_of_horror:death"));

        AdvancementProgress mastery = player.m_8960_().m_135996_(host.server.m_129889_()
                .m_136041_(new ResourceLocation("face_of_horror", "confrontation_mastery")));
        // The paid touch above was touch 1, so the loop makes touches 2 to 10 and the advancement
        // is done only after the tenth.
        for (int touches = 2; touches <= 10; touches++) {
            assertFalse(mastery.m_8193_(), "before touch " + touches);
            assertTrue(touch().m_213877_());
        }
        assertTrue(mastery.m_8193_());
    }

    /** A face at the player's feet, ticked once; it stays out of the player's view. */
    static FaceEntity touch() {
        // Calling stand() again clears the face left by the previous touch.
        stand(0.5, 0.5, 0);
        FaceEntity face = face(0.5, 64, 0.5);
        host.tick();
        return face;
    }

    @Test
    void testStateSavedAndRead() {
        FaceEntity face = face(0.5, 64, 4.5);
        host.tick();
        CompoundTag saved = face.saveWithoutId(new CompoundTag());
        FaceEntity copy = load(saved);
        assertTrue(copy.hasBeenSpotted());
        // Saving the loaded copy again must produce an identical tag.
        assertEquals(saved, copy.saveWithoutId(new CompoundTag()));

        // Index 2 loads as MOCKING_SHAKE, and a tick of 999 yields progress 1.0; index 9 loads as
        // not disappearing.
        saved.m_128405_("DisappearAnimation", 2);
        saved.m_128405_("DisappearAnimationTick", 999);
        copy = load(saved);
        assertEquals(DisappearAnimation.MOCKING_SHAKE, copy.getDisappearAnimation());
        assertEquals(1.0F, copy.getDisappearAnimationProgress(0.5F));
        saved.m_128405_("DisappearAnimation", 9);
        assertFalse(load(saved).isDisappearing());

        // A face read back knows its target: it is spotted when that player looks at it.
        stand(0.5, 0.5, 0);
        CompoundTag targetOnly = new CompoundTag();
        // Only the target UUID is set; once the face is added in front of the player, one tick is
        // enough for it to be spotted.
        targetOnly.m_128362_("TargetPlayer", player.m_20148_());
        FaceEntity loaded = load(targetOnly);
        loaded.m_6034_(0.5, 64, 4.5);
        assertTrue(host.level.m_7967_(loaded));
        host.tick();
        assertTrue(loaded.hasBeenSpotted());
    }

    static FaceEntity load(CompoundTag tag) {
        // The new face is built in the host's level but not added to it; testStateSavedAndRead
        // adds it itself.
        FaceEntity face = new FaceEntity(ModEntities.JUMPSCARE.get(), (ServerLevel) host.level);
        face.load(tag);
        return face;
    }
}
