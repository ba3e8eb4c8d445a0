/*
 * Registers two entity types under face_of_horror through ENTITIES: a MISC-category FaceEntity
 * keyed jumpscare and a MONSTER-category SpiritOfTheHarvestMoonEntity keyed harvest_moon_spirit.
 * Each builder sits in a supplier, so a type is built only when the deferred register fires, and
 * its RegistryObject resolves only after that.
 */
package Nihil.Mods.face_of_horror.Registry;

import Nihil.Mods.face_of_horror.Entities.FaceEntity;
import Nihil.Mods.face_of_horror.Entities.SpiritOfTheHarvestMoonEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Entity registrations.
 */
public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "face_of_horror");

    /**
     * The registry key jumpscare and the field name differ from the entity class FaceEntity.
     * m_20712_ receives the full id string: new ResourceLocation("face_of_horror",
     * "jumpscare").toString() gives "face_of_horror:jumpscare".
     */
    public static final RegistryObject<EntityType<FaceEntity>> JUMPSCARE =
            ENTITIES.register("jumpscare",
                    () -> EntityType.Builder.<FaceEntity>m_20704_(FaceEntity::new, MobCategory.MISC)
                            .m_20699_(0.5F, 1.5F)
                            .m_20702_(16)
                            .m_20717_(1)
                            .m_20712_(new ResourceLocation("face_of_horror", "jumpscare").toString())
            );

    /**
     * Passes larger values than JUMPSCARE to m_20699_ (1.5F, 3.5F against 0.5F, 1.5F) and m_20702_
     * (64 against 16), and also calls m_20719_.
     */
    public static final RegistryObject<EntityType<SpiritOfTheHarvestMoonEntity>> HARVEST_MOON_SPIRIT =
            ENTITIES.register("harvest_moon_spirit",
                    () -> EntityType.Builder.<SpiritOfTheHarvestMoonEntity>m_20704_(
                                    SpiritOfTheHarvestMoonEntity::new, MobCategory.MONSTER)
                            .m_20699_(1.5F, 3.5F)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20719_() // fire immune
                            .m_20712_(new ResourceLocation("face_of_horror", "harvest_moon_spirit").toString())
            );
}
