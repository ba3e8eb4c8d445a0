package Nihil.Mods.face_of_horror.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Central cache of indexed jumpscare texture variants.
 * Also tracks dynamic textures so they can be released when the index is cleared.
 */
public final class JumpscareTextures {
    /** All variants currently indexed. */
    private static volatile List<ResourceLocation> CACHED_VARIANTS = List.of();
    /** Has the client completed at least one resource reload and indexed textures? */
    private static volatile boolean IS_INDEXED = false;
    private static final Logger LOG = LogManager.getLogger("FaceOfHorror/JumpscareTextures");
    /**
     * Parallel lists: entry i of each comes from the same addDynamicTexture call. Both are guarded
     * by the class lock.
     */
    private static final List<DynamicTexture> EXTERNAL_ALLOCATIONS = new ArrayList<>();
    private static final List<ResourceLocation> EXTERNAL_RESOURCE_LOCATIONS = new ArrayList<>();

    private JumpscareTextures(){}

    // ====== Public API ======

    /** Sanitize texture name for keys like "folder/name". */
    public static String sanitizeName(String in) {
        if (in == null) return "";
        // Example: "My Face!.PNG" becomes "my_face_.png". Slashes, dots, underscores and hyphens
        // are kept. Null yields an empty string.
        return in.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_");
    }

    /** All variants currently indexed (client-side). */
    public static List<ResourceLocation> getVariants() {
        // This method is only for the client, so if we are on the server,
        // just return an empty list.
        if (FMLEnvironment.dist != Dist.CLIENT) {
            // Off the client this always returns an empty list, whatever was installed.
            return List.of();
        }

        if (!IS_INDEXED) {
            LOG.warn("getVariants() was called before the initial resource reload has completed. The list may be empty.");
        }
        // The list is immutable and replaced as a whole, so callers may keep it without locking.
        return CACHED_VARIANTS;
    }
    /** Returns true once at least one resource reload has been indexed (client). */
    public static boolean isIndexed() {
        return FMLEnvironment.dist == Dist.CLIENT && IS_INDEXED;
    }

    // ====== Internal API ======

    /**
     * Clears the variant cache, closes external allocations and releases previously registered
     * textures from the TextureManager.
     */
    public static synchronized void invalidateAndClear() {
        // Readers see an empty, unindexed cache before any texture is released.
        CACHED_VARIANTS = List.of();
        IS_INDEXED = false;

        if (FMLEnvironment.dist == Dist.CLIENT && !EXTERNAL_ALLOCATIONS.isEmpty()) {
            LOG.info("[HF-DEBUG] Releasing {} external texture allocations.", EXTERNAL_ALLOCATIONS.size());
            // This code only runs on the client, so the Minecraft instance is available
            TextureManager tm = Minecraft.m_91087_().m_91097_();

            // 1) Close the DynamicTexture handles cleanly
            for (DynamicTexture tex : EXTERNAL_ALLOCATIONS) {
                // Each handle is closed before its location is released. Errors are ignored so one
                // failure does not stop the rest.
                try { tex.close(); } catch (Exception ignored) {}
            }
            // 2) Release them under their ResourceLocations
            for (ResourceLocation rl : EXTERNAL_RESOURCE_LOCATIONS) {
                try { tm.m_118513_(rl); } catch (Exception ignored) {}
            }

            EXTERNAL_ALLOCATIONS.clear();
            EXTERNAL_RESOURCE_LOCATIONS.clear();
        } else {
            // Off the client, or with nothing allocated, both lists are just emptied and the
            // TextureManager is not touched.
            EXTERNAL_RESOURCE_LOCATIONS.clear();
            EXTERNAL_ALLOCATIONS.clear();
        }
    }

    /** Hands over ownership of a dynamic texture for later cleanup. */
    public static synchronized void addDynamicTexture(DynamicTexture texture, ResourceLocation rl) {
        EXTERNAL_ALLOCATIONS.add(texture);
        EXTERNAL_RESOURCE_LOCATIONS.add(rl);
    }

    /** Installs the computed variants list and marks the textures as indexed. */
    public static synchronized void setIndexedVariants(List<ResourceLocation> allVariants) {
        // The copy keeps later changes to the caller's list out. List.copyOf throws on a null list
        // or null elements.
        CACHED_VARIANTS = List.copyOf(allVariants);
        // Written after the list, so a reader that sees IS_INDEXED true also sees the new
        // variants.
        IS_INDEXED = true;
    }
}
