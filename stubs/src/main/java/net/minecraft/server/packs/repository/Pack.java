package net.minecraft.server.packs.repository;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Stand-in of the Minecraft/Forge class Pack (not the real code): a found pack, its metadata and how to open it. */
public class Pack {
    private static final Logger LOG = LogManager.getLogger("Pack");

    /** Opens the pack's files; called with the pack id. */
    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources open(String id);
    }

    public enum Position {
        TOP,
        BOTTOM
    }

    private final String id;
    private final ResourcesSupplier resources;
    private final PackType packType;
    private final Position position;

    private Pack(String id, ResourcesSupplier resources, PackType packType, Position position) {
        this.id = id;
        this.resources = resources;
        this.packType = packType;
        this.position = position;
    }

    /** Opens the pack once to read its pack.mcmeta; null when that file is missing or invalid. */
    @Nullable
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources,
                                 PackType packType, Position position, PackSource source) {
        // The title, required flag and source are dropped here, and pack.mcmeta is only checked
        // for description and pack_format; Minecraft keeps them and derives the pack's
        // compatibility from pack_format.
        try (PackResources pack = resources.open(id)) {
            IoSupplier<InputStream> meta = pack.m_8017_("pack.mcmeta");
            if (meta == null) {
                LOG.warn("Missing metadata in pack {}", id);
                return null;
            }
            JsonObject info;
            try (Reader reader = new InputStreamReader(meta.get(), StandardCharsets.UTF_8)) {
                info = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("pack");
            }
            if (info == null || !info.has("description") || !info.has("pack_format")) {
                LOG.warn("Missing metadata in pack {}", id);
                return null;
            }
            return new Pack(id, resources, packType, position);
        } catch (IOException | RuntimeException e) {
            LOG.warn("Failed to read metadata of pack {}", id, e);
            return null;
        }
    }

    /** Opens the pack's files. */
    public PackResources open() {
        return resources.open(id);
    }

    public PackType packType() {
        return packType;
    }

    public Position position() {
        return position;
    }
}
