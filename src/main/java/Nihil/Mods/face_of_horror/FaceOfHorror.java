/*
 * Serves as the mod's entry point. The constructor registers the network channel and the deferred
 * registers for blocks, block entities, entities, sounds, mob effects and particles on the mod
 * bus. It also registers the server and client config specs and a common-setup listener that runs
 * JumpscareTester.init on the main thread. The nested client class registers a factory that opens
 * HFConfigScreen from the mod list.
 */
package Nihil.Mods.face_of_horror;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Config.screen.HFConfigScreen;
import Nihil.Mods.face_of_horror.Effects.ParalysisEffect;
import Nihil.Mods.face_of_horror.Events.JumpscareTester;
import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Registry.ModBlocks;
import Nihil.Mods.face_of_horror.Registry.ModEntities;
import Nihil.Mods.face_of_horror.Registry.ModTileEntities;
import Nihil.Mods.face_of_horror.Registry.ParticleRegistry;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("face_of_horror")
public class FaceOfHorror {

    public FaceOfHorror() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        HFNetwork.register();

        ModBlocks.BLOCKS.register(modBus);
        ModTileEntities.TILE_ENTITIES.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        SoundRegistry.SOUND_EVENTS.register(modBus);
        // MOB_EFFECTS is declared further down but is a static field, so it is initialised before
        // this constructor runs.
        MOB_EFFECTS.register(modBus);
        ParticleRegistry.register(modBus);

        // A SERVER-type config is loaded per world on the server; the CLIENT spec below stays
        // local to each player.
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.SERVER,
                JumpscareConfig.SERVER_SPEC);
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.CLIENT,
                JumpscareConfig.ClientConfig.CLIENT_SPEC);

        modBus.addListener(this::setup);

        MinecraftForge.EVENT_BUS.register(this);
    }

    private void setup(FMLCommonSetupEvent event) {
        // enqueueWork runs the tester's init on the main thread rather than the parallel setup
        // thread.
        event.enqueueWork(JumpscareTester::init);
    }

    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "face_of_horror");

    /**
     * The effect's id is face_of_horror:paralysis; the value can only be read after registration
     * has happened.
     */
    public static final RegistryObject<MobEffect> PARALYSIS =
            MOB_EFFECTS.register("paralysis", ParalysisEffect::new);

    @Mod.EventBusSubscriber(modid = "face_of_horror", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {

            // The factory ignores the parent screen it receives and builds a new HFConfigScreen
            // each time.
            ModLoadingContext.get().registerExtensionPoint(
                    ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, screen) -> new HFConfigScreen())
            );
        }
    }

}
