/*
 * Registers the mod's sound events. Every field goes through registerSound, which uses one name
 * both as the registry key and as the path of the face_of_horror id given to the SoundEvent.
 */
package Nihil.Mods.face_of_horror.Registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class SoundRegistry {
    /**
     * This must stay above the sound fields. Static fields initialize in text order, so moving it
     * below them would leave it null when registerSound runs.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "face_of_horror");

    private static RegistryObject<SoundEvent> registerSound(String name) {
        ResourceLocation id = new ResourceLocation("face_of_horror", name);
        // The id is built at once and captured, while m_262824_ runs only when the register fires.
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(id));
    }

    public static final RegistryObject<SoundEvent> JUMPSCARE = registerSound("jumpscare");
    public static final RegistryObject<SoundEvent> STINGER = registerSound("stinger");
    public static final RegistryObject<SoundEvent> AMBIENCE = registerSound("ambience");
    public static final RegistryObject<SoundEvent> FACE_SOUNDS = registerSound("face_sounds");
    public static final RegistryObject<SoundEvent> DEATH      = registerSound("death");
    /**
     * Key is get_out, giving face_of_horror:get_out, even though the field is named SHM_GET_OUT.
     */
    public static final RegistryObject<SoundEvent> SHM_GET_OUT = registerSound("get_out");
    public static final RegistryObject<SoundEvent> SHM_INTRODUCTION = registerSound("shm_introduction");
    public static final RegistryObject<SoundEvent> SHM_BACKGROUND = registerSound("shm_background");

    // --- SHM Challenge Sounds ---
    public static final RegistryObject<SoundEvent> SHM_SUCCESS  = registerSound("shm-success");
    /**
     * Hyphens are valid in ResourceLocation paths, so this id becomes face_of_horror:shm-fail.
     */
    public static final RegistryObject<SoundEvent> SHM_FAIL     = registerSound("shm-fail");
    public static final RegistryObject<SoundEvent> SHM_SURVIVE  = registerSound("shm-survive");

    // --- Face Giggle ---
    public static final RegistryObject<SoundEvent> GIGGLE = registerSound("giggle");
}
