package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

/** Stand-in of the Minecraft/Forge class MultiPackResourceManager (not the real code): packs stacked bottom to top. */
public class MultiPackResourceManager implements ResourceManager {
    private final PackType type;
    private final List<PackResources> bottomToTop;

    public MultiPackResourceManager(PackType type, List<PackResources> bottomToTop) {
        this.type = type;
        this.bottomToTop = List.copyOf(bottomToTop);
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
        // Sorted by the whole "namespace:path" text here; Minecraft's ResourceLocation order
        // compares the path first, then the namespace.
        Map<ResourceLocation, Resource> found = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        for (PackResources pack : bottomToTop) {
            for (String namespace : pack.m_5698_(type)) {
                // Files ending in .mcmeta are listed like any other here; Minecraft reads them as
                // metadata of the file beside them.
                pack.m_8031_(type, namespace, path, (location, supplier) -> {
                    if (filter.test(location)) {
                        found.put(location, new Resource(pack, supplier));
                    }
                });
            }
        }
        return found;
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        for (int i = bottomToTop.size() - 1; i >= 0; i--) {
            PackResources pack = bottomToTop.get(i);
            IoSupplier<InputStream> supplier = pack.m_214146_(type, location);
            if (supplier != null) {
                return Optional.of(new Resource(pack, supplier));
            }
        }
        return Optional.empty();
    }

    @Override
    public List<Resource> getResourceStack(ResourceLocation location) {
        List<Resource> stack = new ArrayList<>();
        for (PackResources pack : bottomToTop) {
            IoSupplier<InputStream> supplier = pack.m_214146_(type, location);
            if (supplier != null) {
                stack.add(new Resource(pack, supplier));
            }
        }
        return stack;
    }

    @Override
    public List<PackResources> packs() {
        List<PackResources> topFirst = new ArrayList<>(bottomToTop);
        Collections.reverse(topFirst);
        return topFirst;
    }
}
