/*
 * Runs client-side setup on the mod bus. It registers renderers for two entity types and the
 * jumpscare block entity, and registers the jumpscare particle factory. openConfigScreen turns a
 * requested tab, an edit-permission flag and an optional tag of server settings into an open
 * config screen, copying the tag's values into ClientConfigState before the screen is shown.
 */
package Nihil.Mods.face_of_horror;

import Nihil.Mods.face_of_horror.Client.ClientConfigState;
import Nihil.Mods.face_of_horror.Client.FaceEntityRenderer;
import Nihil.Mods.face_of_horror.Client.JumpscareBlockEntityRenderer;
import Nihil.Mods.face_of_horror.Client.Particles.JumpscareParticle;
import Nihil.Mods.face_of_horror.Client.SpiritOfTheHarvestMoonRenderer;
import Nihil.Mods.face_of_horror.Config.screen.HFConfigScreen;
import Nihil.Mods.face_of_horror.Network.msg.OpenConfigScreenS2C;
import Nihil.Mods.face_of_horror.Registry.ModEntities;
import Nihil.Mods.face_of_horror.Registry.ModTileEntities;
import Nihil.Mods.face_of_horror.Registry.ParticleRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "face_of_horror",
        bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void onClientSetup(final FMLClientSetupEvent event) {
        // enqueueWork defers the renderer registration to the main thread instead of running it
        // inside the parallel setup event.
        event.enqueueWork(() -> {
            EntityRenderers.m_174036_(ModEntities.JUMPSCARE.get(), FaceEntityRenderer::new);
            EntityRenderers.m_174036_(ModEntities.HARVEST_MOON_SPIRIT.get(), SpiritOfTheHarvestMoonRenderer::new);
            BlockEntityRenderers.m_173590_(ModTileEntities.CORNER_JUMPSCARE_TILE.get(), JumpscareBlockEntityRenderer::new);
        });
    }

    @Mod.EventBusSubscriber(modid = "face_of_horror",
            value = Dist.CLIENT,
            bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ClientParticleRegistration {
        @SubscribeEvent
        public static void registerParticleFactories(RegisterParticleProvidersEvent event) {

            // Registers a ready factory instance for the particle type.
            event.registerSpecial(
                    ParticleRegistry.JUMPSCARE_PARTICLE.get(),
                    new JumpscareParticle.Factory()
            );
        }
    }

    /**
     * The screen is built and shown inside the task passed to the client instance, not directly in
     * this call.
     */
    public static void openConfigScreen(OpenConfigScreenS2C.Tab tab, boolean canEditServer, CompoundTag serverSnapshot) {
        Minecraft mc = Minecraft.m_91087_();

        mc.m_6937_(() -> {
            HFConfigScreen screen = new HFConfigScreen();

            // A null or empty tag skips the copy, so ClientConfigState keeps the values from the
            // previous snapshot. canEditServer is then only applied to the screen below and is not
            // stored in ClientConfigState.canEdit.
            if (serverSnapshot != null && !serverSnapshot.m_128456_()) {
                int defaultMin = serverSnapshot.m_128451_("defaultMin");
                int fullMoonMin = serverSnapshot.m_128451_("fullMoonMin");
                int variationSec = serverSnapshot.m_128451_("variationSec");
                int effectTicks = serverSnapshot.m_128451_("effectTicks");
                boolean increase = serverSnapshot.m_128471_("increaseWithDays");
                boolean paralysis = serverSnapshot.m_128471_("applyParalysis");
                boolean disappearAnimations = serverSnapshot.m_128471_("disappearAnimations");
                boolean event = serverSnapshot.m_128471_("allowEvent");
                int ambientSoundMin = serverSnapshot.m_128451_("ambientSoundMin");
                boolean sounds = serverSnapshot.m_128471_("playSounds");

                ClientConfigState.setServerSnapshot(defaultMin, fullMoonMin, variationSec, increase, effectTicks, paralysis, disappearAnimations, event, ambientSoundMin, sounds, canEditServer);
            }

            // Any tab other than SERVER, including null, opens the client tab.
            HFConfigScreen.Tab target = (tab == OpenConfigScreenS2C.Tab.SERVER)
                    ? HFConfigScreen.Tab.SERVER
                    : HFConfigScreen.Tab.CLIENT;
            screen.setInitialTab(target);

            // Edit permission is set on every call, whether or not a snapshot was copied.
            screen.setServerEditability(canEditServer);

            mc.m_91152_(screen);
        });
    }
}
