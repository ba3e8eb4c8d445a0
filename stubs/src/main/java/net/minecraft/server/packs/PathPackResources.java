package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

/**
 * Stand-in of the Minecraft/Forge class PathPackResources (not the real code): a pack read from a folder, or
 * from the root of a zip file system (a mod jar), holding assets/ and data/.
 */
public class PathPackResources extends AbstractPackResources {
    private final Path root;

    public PathPackResources(String name, Path root, boolean builtin) {
        super(name, builtin);
        this.root = root;
    }

    @Nullable
    @Override
    public IoSupplier<InputStream> m_8017_(String... pathElements) {
        return fileOrNull(resolve(root, String.join("/", pathElements)));
    }

    @Nullable
    @Override
    public IoSupplier<InputStream> m_214146_(PackType packType, ResourceLocation location) {
        Path namespaceDir = root.resolve(packType.directory()).resolve(location.m_135827_());
        return fileOrNull(resolve(namespaceDir, location.m_135815_()));
    }

    @Override
    public void m_8031_(PackType packType, String namespace, String path, ResourceOutput resourceOutput) {
        Path namespaceDir = root.resolve(packType.directory()).resolve(namespace);
        Path start = resolve(namespaceDir, path);
        if (!Files.isDirectory(start)) {
            return;
        }
        List<Path> files;
        try (Stream<Path> walk = Files.walk(start)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        } catch (IOException e) {
            // A listing failure is thrown here; Minecraft logs it and lists nothing more.
            throw new UncheckedIOException(e);
        }
        for (Path file : files) {
            resourceOutput.accept(new ResourceLocation(namespace, join(namespaceDir.relativize(file))),
                    IoSupplier.m_246697_(file));
        }
    }

    @Override
    public Set<String> m_5698_(PackType packType) {
        Path dir = root.resolve(packType.directory());
        Set<String> namespaces = new TreeSet<>();
        if (!Files.isDirectory(dir)) {
            return namespaces;
        }
        try (Stream<Path> list = Files.list(dir)) {
            list.filter(Files::isDirectory)
                    .map(p -> strip(p.getFileName().toString()))
                    .filter(name -> name.matches("[a-z0-9_.-]+"))
                    .forEach(namespaces::add);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return namespaces;
    }

    @Override
    public void close() {
    }

    /**
     * Empty segments are skipped and "." or ".." are followed here, while Minecraft rejects such a
     * path and finds no file.
     */
    private static Path resolve(Path base, String slashPath) {
        Path result = base;
        for (String part : slashPath.split("/")) {
            if (!part.isEmpty()) {
                result = result.resolve(part);
            }
        }
        return result;
    }

    private static String join(Path relative) {
        StringBuilder sb = new StringBuilder();
        for (Path part : relative) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(strip(part.toString()));
        }
        return sb.toString();
    }

    private static String strip(String name) {
        return name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
    }

    @Nullable
    private static IoSupplier<InputStream> fileOrNull(Path path) {
        return Files.isRegularFile(path) ? IoSupplier.m_246697_(path) : null;
    }
}
