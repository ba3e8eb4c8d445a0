/*
 * Registers one particle type, jumpscare_particle, through PARTICLE_TYPES, and register(IEventBus)
 * attaches that deferred register to a bus.
 */
package Nihil.Mods.face_of_horror.Registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ParticleRegistry {

    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.f_256890_, "face_of_horror");

    public static final RegistryObject<SimpleParticleType> JUMPSCARE_PARTICLE =
            PARTICLE_TYPES.register("jumpscare_particle", () -> new SimpleParticleType(false));

    // Important registration for the mod event bus
    public static void register(IEventBus eventBus) {
        // Without this call the deferred entry is never added, so JUMPSCARE_PARTICLE.get() has no
        // value to return. It must run before the registry events fire.
        PARTICLE_TYPES.register(eventBus);
    }
}
