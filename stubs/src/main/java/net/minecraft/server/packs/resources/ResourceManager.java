package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;

/** Stand-in of the Minecraft/Forge class ResourceManager (not the real code): the files of all active packs. */
public interface ResourceManager {
    /** Every file at or below the path in every namespace that passes the filter; a higher pack's file wins. */
    Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter);

    /** The file from the highest pack that has it. */
    Optional<Resource> getResource(ResourceLocation location);

    /** The file from every pack that has it, lowest pack first. */
    List<Resource> getResourceStack(ResourceLocation location);

    /** The active packs, highest first. */
    List<PackResources> packs();
}
