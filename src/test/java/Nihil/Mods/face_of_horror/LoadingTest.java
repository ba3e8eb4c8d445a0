/*
 * Checks that the mod loads into the test game as a whole: registry entries, sound definitions,
 * both config files, the network channel, client renderers, the config screen, the test command
 * and the resource listeners. The server config tests read the file the world wrote and load an
 * out-of-range copy, then reload the world's own file so later tests see the defaults.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import Nihil.Mods.face_of_horror.Client.*;
import Nihil.Mods.face_of_horror.Client.Particles.JumpscareParticle;
import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Config.screen.HFConfigScreen;
import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Network.msg.RequestServerConfigC2S;
import Nihil.Mods.face_of_horror.Registry.*;
import Nihil.Mods.face_of_horror.Utils.JumpscareTextures;
import net.minecraft.client.renderer.blockentity.*;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import standin.Host;

class LoadingTest {
    static final Host host = TestGame.host();
    /**
     * Written per world under serverconfig, unlike the client file in the shared config folder.
     */
    static final Path SERVER_TOML = host.server.worldDir().resolve("serverconfig/face_of_horror-server.toml");

    static ResourceLocation id(String path) {
        return new ResourceLocation("face_of_horror", path);
    }

    @Test
    void modIsRegisteredAndSetUp() {
        // assertSame: the registry holds the very object the mod's holder returns, not just some
        // entry under that name.
        assertSame(ModBlocks.CORNER_JUMPSCARE.get(), ForgeRegistries.BLOCKS.getValue(id("corner_jumpscare")));
        assertSame(ModTileEntities.CORNER_JUMPSCARE_TILE.get(), ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(id("corner_jumpscare")));
        assertSame(ModEntities.JUMPSCARE.get(), ForgeRegistries.ENTITY_TYPES.getValue(id("jumpscare")));
        assertSame(ModEntities.HARVEST_MOON_SPIRIT.get(), ForgeRegistries.ENTITY_TYPES.getValue(id("harvest_moon_spirit")));
        assertSame(FaceOfHorror.PARALYSIS.get(), ForgeRegistries.MOB_EFFECTS.getValue(id("paralysis")));
        assertSame(ParticleRegistry.JUMPSCARE_PARTICLE.get(), ForgeRegistries.PARTICLE_TYPES.getValue(id("jumpscare_particle")));
        for (String s : List.of("jumpscare", "stinger", "ambience", "face_sounds", "death", "get_out",
                "shm_introduction", "shm_background", "shm-success", "shm-fail", "shm-survive", "giggle")) {
            assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(id(s)), s);
            // Each sound is checked in both places: registered, and defined in sounds.json.
            assertTrue(host.client.m_91106_().events().containsKey(id(s)), s + " has no sounds.json entry");
        }

        // Both configs are loaded: the client one at start, the server one with the world.
        assertTrue(Files.exists(FMLPaths.CONFIGDIR.get().resolve("face_of_horror-client.toml")));
        assertNotNull(JumpscareConfig.ClientConfig.ENTRIES.enabledSounds.get());
        assertTrue(Files.exists(SERVER_TOML));

        // The channel carries a request to the server and its answer back.
        int version = ClientConfigState.snapshotVersion;
        // The answer is applied before sendToServer returns, raising the snapshot version by
        // exactly one.
        HFNetwork.CHANNEL.sendToServer(new RequestServerConfigC2S());
        assertEquals(version + 1, ClientConfigState.snapshotVersion);
        // It carries the server's effectTimeTicks, 40 by default.
        assertEquals(40, ClientConfigState.effectTimeTicks);

        // Client setup: renderers, the particle provider and the mods-list config screen.
        var entities = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(new EntityRenderDispatcher()));
        // Renderers come from what the mod registered for its entity and block entity types.
        assertInstanceOf(FaceEntityRenderer.class, entities.get(ModEntities.JUMPSCARE.get()));
        assertInstanceOf(SpiritOfTheHarvestMoonRenderer.class, entities.get(ModEntities.HARVEST_MOON_SPIRIT.get()));
        assertInstanceOf(JumpscareBlockEntityRenderer.class, BlockEntityRenderers.createBlockEntityRenderers(
                new BlockEntityRendererProvider.Context(new BlockEntityRenderDispatcher())).get(ModTileEntities.CORNER_JUMPSCARE_TILE.get()));
        // The mods list opens the mod's own screen.
        assertInstanceOf(HFConfigScreen.class, host.client.openModConfigScreen("face_of_horror").orElseThrow());
        host.client.m_91152_(null);
        // Common setup queued JumpscareTester.init, which joins the command tree.
        host.runCommand("/faceofhorror test particle");
        // One tick lets the particle sent by the command reach the client's particle list.
        host.tick();
        assertTrue(host.client.f_91061_.particles().stream().anyMatch(JumpscareParticle.class::isInstance));

        // Subscribers that act while the game starts: the reload listener and the pack finder.
        assertTrue(JumpscareTextures.isIndexed());
        // The pack finder added the custom sounds pack to the client's resources.
        assertTrue(((MultiPackResourceManager) host.client.resourceManager()).packs().stream()
                .anyMatch(p -> p.packId().equals("face_of_horror_custom_sounds")));
    }

    @Test
    void serverConfigIsWrittenWithDefaultsAndComments() throws IOException {
        String toml = Files.readString(SERVER_TOML);
        for (String line : List.of("[jumpscare_timing]", "#Base interval between jumpscares in minutes",
                "defaultIntervalMinutes = 5", "fullMoonIntervalMinutes = 2", "variationSeconds = 15", "effectTimeTicks = 40",
                "increaseIntervalWithDays = true", "applyParalysis = true", "enableDisappearAnimations = true",
                "HarvestMoonEvent = false", "ambientSoundIntervalMinutes = 5", "playSounds = true")) {
            assertTrue(toml.contains(line), line);
        }
    }

    @Test
    void outOfRangeValuesAreCorrectedAndValuesReachTheirUsers() throws IOException {
        Path dir = Files.createTempDirectory("serverconfig");
        // Four values lie outside their ranges; 77 for effectTimeTicks is accepted unchanged, as
        // asserted below.
        Files.writeString(dir.resolve("face_of_horror-server.toml"), "[jumpscare_timing]\ndefaultIntervalMinutes = 0\n"
                + "fullMoonIntervalMinutes = 21\nvariationSeconds = 301\neffectTimeTicks = 77\nambientSoundIntervalMinutes = 301\n");
        JumpscareConfig.ServerConfig cfg = JumpscareConfig.SERVER;
        try {
            // Loads the server configs from the temporary folder instead of the world's.
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, dir);
            // Only the direction is checked: 0 comes up to at least 1, 21 down to at most 20, 301
            // down to at most 300.
            assertTrue(cfg.defaultIntervalMinutes.get() >= 1);
            assertTrue(cfg.fullMoonIntervalMinutes.get() <= 20);
            assertTrue(cfg.variationSeconds.get() <= 300);
            assertTrue(cfg.ambientSoundIntervalMinutes.get() <= 300);
            // The key effectTimeTicks is read through the field effectTime.
            assertEquals(77, cfg.effectTime.get());

            host.player.m_21195_(FaceOfHorror.PARALYSIS.get());
            host.runCommand("/faceofhorror test particle");
            // The command's paralysis lasts the new 77 ticks, so the value reaches the code that
            // applies the effect.
            assertEquals(77, host.player.getEffect(FaceOfHorror.PARALYSIS.get()).duration());
        } finally {
            // Reloads the world's own file whatever happened, restoring the defaults for later
            // tests.
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, SERVER_TOML.getParent());
        }
    }
}
