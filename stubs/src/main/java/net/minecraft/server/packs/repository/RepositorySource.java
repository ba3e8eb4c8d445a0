package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

/** Stand-in of the Minecraft/Forge class RepositorySource (not the real code): finds packs on every pack scan. */
@FunctionalInterface
public interface RepositorySource {
    void loadPacks(Consumer<Pack> onLoad);
}
