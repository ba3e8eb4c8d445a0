/*
 * Only six registries exist here; Forge's ForgeRegistries also holds items, fluids and many more.
 */
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Stand-in of the Minecraft/Forge class ForgeRegistries (not the real code): the registries the mod fills. */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(Registries.BLOCK);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(Registries.SOUND_EVENT);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>(Registries.MOB_EFFECT);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(Registries.ENTITY_TYPE);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new ForgeRegistry<>(Registries.f_256890_);

    private ForgeRegistries() {}

    /** Every registry in registration order: blocks first. */
    public static List<IForgeRegistry<?>> all() {
        return List.of(BLOCKS, SOUND_EVENTS, MOB_EFFECTS, ENTITY_TYPES, BLOCK_ENTITY_TYPES, PARTICLE_TYPES);
    }

    @SuppressWarnings("unchecked")
    static <V> IForgeRegistry<V> byKey(ResourceKey<? extends Registry<V>> key) {
        for (IForgeRegistry<?> registry : all()) {
            if (registry.getRegistryKey().equals(key)) {
                return (IForgeRegistry<V>) registry;
            }
        }
        throw new IllegalArgumentException("No registry " + key);
    }
}
