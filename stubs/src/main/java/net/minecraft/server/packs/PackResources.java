package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

/** Stand-in of the Minecraft/Forge class PackResources (not the real code): the files of one pack. */
public interface PackResources extends AutoCloseable {
    /** Receives each listed file with the way to open it. */
    interface ResourceOutput extends BiConsumer<ResourceLocation, IoSupplier<InputStream>> {
    }

    /** A file at the pack's root (such as pack.mcmeta), or null. */
    @Nullable
    IoSupplier<InputStream> m_8017_(String... pathElements);

    /** A file of the given kind at the location, or null when this pack does not have it. */
    @Nullable
    IoSupplier<InputStream> m_214146_(PackType packType, ResourceLocation location);

    /** Lists the files of a namespace at or below a path. */
    void m_8031_(PackType packType, String namespace, String path, ResourceOutput resourceOutput);

    Set<String> m_5698_(PackType packType);

    /** The pack's id. */
    String packId();

    @Override
    void close();
}
