/*
 * Runs /faceofhorror as an operator, as a non-operator and from the console, on the same fixture
 * wall as CampaignTest. It checks what each subcommand makes in the world, the debug toggle's chat
 * lines and which config tab opens. reset puts the player 12 blocks from the corner at night with
 * permission 4 and closes any open screen.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import Nihil.Mods.face_of_horror.Client.Particles.JumpscareParticle;
import Nihil.Mods.face_of_horror.Config.screen.HFConfigScreen;
import Nihil.Mods.face_of_horror.Entities.FaceEntity;
import Nihil.Mods.face_of_horror.Events.JumpscareTester;
import Nihil.Mods.face_of_horror.Registry.ModBlocks;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import standin.Host;

class CommandsTest {
    static final Host host = TestGame.host();
    static final BlockPos CORNER = new BlockPos(-5, 64, 6);

    @BeforeEach
    void reset() {
        setWall(Blocks.f_50069_);
        host.level.setDayTime(18000);
        host.player.setPermissionLevel(4);
        // From here the wall's corner is 12 blocks ahead, where the corner scan always finds it.
        host.player.m_6034_(0.5, 64, -5.5);
        host.client.m_91152_(null);
    }

    static void setWall(Block wall) {
        for (int x = -5; x <= 1; x++) {
            for (int y = 64; y <= 65; y++) {
                host.level.m_46597_(new BlockPos(x, y, 6), (x >= -4 && x <= 0 ? wall : Blocks.f_50016_).m_49966_());
            }
        }
    }

    static List<FaceEntity> faces() {
        return host.level.entities().stream().filter(FaceEntity.class::isInstance).map(FaceEntity.class::cast).toList();
    }

    static boolean cornerBlock() {
        return host.level.m_8055_(CORNER).m_60734_() == ModBlocks.CORNER_JUMPSCARE.get();
    }

    /** Whether the open screen is the config screen on its client tab (its Textures button shown). */
    static boolean configOnClientTab() {
        // One tick lets the OpenConfigScreenS2C reach the client and open the screen before its
        // widgets are read. The Textures button is visible only on the client tab.
        host.tick();
        return ((HFConfigScreen) host.client.screen()).widgets().stream()
                .anyMatch(w -> w.getMessage().getString().equals("Textures") && w.f_93624_);
    }

    @Test
    void testDebugAndConfigCommands() {
        host.runCommand("/faceofhorror test block");
        assertTrue(cornerBlock());
        host.runCommand("/faceofhorror test");
        // The face made by test stores the caller's UUID under TargetPlayer.
        assertEquals(host.player.m_20148_(), faces().get(0).saveWithoutId(new CompoundTag()).m_128342_("TargetPlayer"));
        host.runCommand("/faceofhorror test particle");
        // The particle shows up in the client's particle list only after a tick.
        host.tick();
        assertTrue(host.client.f_91061_.particles().stream().anyMatch(JumpscareParticle.class::isInstance));

        host.runCommand("/faceofhorror debug");
        assertTrue(JumpscareTester.isDebugMode());
        host.runCommand("/faceofhorror debug");
        List<String> chat = host.player.chat();
        // Only the last two chat lines are compared, so lines left by earlier tests do not matter.
        assertEquals(List.of("Face of Horror debug mode: ON", "Face of Horror debug mode: OFF"), chat.subList(chat.size() - 2, chat.size()));

        host.runCommand("/faceofhorror config server");
        assertFalse(configOnClientTab());
        host.runCommand("/faceofhorror config");
        assertTrue(configOnClientTab());
    }

    @Test
    void testBlockIgnoresDaylightButNeedsACorner() {
        // By day the campaign refuses a corner in full sky light, but the command still places the
        // block. Once the wall and the block are gone, the command places nothing, and the next
        // recorded sound is f_11665_.
        host.level.setDayTime(6000);
        host.runCommand("/faceofhorror test block");
        assertTrue(cornerBlock());
        host.level.m_46597_(CORNER, Blocks.f_50016_.m_49966_());
        setWall(Blocks.f_50016_);
        int sounds = host.level.sounds().size();
        host.runCommand("/faceofhorror test block");
        assertFalse(cornerBlock());
        assertEquals(SoundEvents.f_11665_, host.level.sounds().get(sounds).sound());
    }

    @Test
    void nonOperatorMayOnlyOpenTheConfig() {
        host.player.setPermissionLevel(0);
        int chat = host.player.chat().size();
        int faces = faces().size();
        for (String command : List.of("test", "test block", "test particle", "debug")) {
            host.runCommand("/faceofhorror " + command);
        }
        // Four commands give four chat lines and no face, no block and no debug change: the
        // permission check stops every test and debug branch.
        assertEquals(chat + 4, host.player.chat().size(), "each refusal is told to the player");
        assertEquals(faces, faces().size());
        assertFalse(cornerBlock() || JumpscareTester.isDebugMode());
        host.runCommand("/faceofhorror config");
        assertTrue(configOnClientTab());
    }

    @Test
    void consoleIsToldAPlayerIsNeeded() {
        CommandSourceStack console = host.server.m_129893_();
        for (String command : List.of("test", "test block", "test particle", "config", "config server")) {
            // Every branch that needs a player returns 0 to the console and adds one feedback
            // line, five in all. debug needs no player, so its two lines follow at indexes 5 and
            // 6.
            assertEquals(0, host.server.m_129892_().m_230957_(console, "/faceofhorror " + command), command);
        }
        assertEquals(5, console.feedback().size());
        assertFalse(cornerBlock());
        host.server.m_129892_().m_230957_(console, "/faceofhorror debug");
        host.server.m_129892_().m_230957_(console, "/faceofhorror debug");
        assertEquals(List.of("Face of Horror debug mode: ON", "Face of Horror debug mode: OFF"), console.feedback().subList(5, 7));
    }
}
