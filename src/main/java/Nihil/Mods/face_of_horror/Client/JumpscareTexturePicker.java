/*
 * Chooses a jumpscare face texture deterministically from a seed, drawing on a cached pool of
 * enabled textures. The pool is built lazily from JumpscareTextures.getVariants, filtered by the
 * boolean map in the client config. It is kept until invalidate clears the valid flag, which the
 * reload listener and the world hooks do. Each public picker turns its input into a long and
 * indexes the pool with it, falling back to DEFAULT_TEXTURE when nothing is available.
 */
package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Utils.JumpscareTextures;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class JumpscareTexturePicker {
    private JumpscareTexturePicker() { }

    private static final Logger LOG = LogManager.getLogger("FaceOfHorror/JumpscareTexturePicker");

    private static final ResourceLocation DEFAULT_TEXTURE = new ResourceLocation("face_of_horror", "textures/entity/jumpscare/face1.png");

    /**
     * Both fields are volatile, so invalidate, which is not synchronized, is seen by the next
     * getEnabledPool call on another thread.
     */
    private static volatile List<ResourceLocation> ENABLED_POOL = List.of();
    private static volatile boolean IS_VALID = false;

    /**
     * Only clears the flag; the old pool stays in place until the next rebuild replaces it.
     */
    public static void invalidate() {
        LOG.info("JumpscareTexturePicker invalidated. The pool of enabled textures will be rebuilt on next use.");
        IS_VALID = false;
    }

    /**
     * Synchronized, so concurrent callers rebuild one at a time and a later caller reuses the pool
     * the first one built.
     */
    private static synchronized List<ResourceLocation> getEnabledPool() {
        if (IS_VALID) {
            return ENABLED_POOL;
        }

        // Outside the client the empty list makes every pick return DEFAULT_TEXTURE.
        if (FMLEnvironment.dist != Dist.CLIENT) {
            return List.of();
        }

        LOG.info("Rebuilding the enabled texture pool...");
        List<ResourceLocation> allDiscovered = JumpscareTextures.getVariants();
        // Nothing is cached on this path, so every call tries again until variants appear.
        if (allDiscovered.isEmpty()) {
            LOG.warn("Master texture list is empty. Returning temporary default list.");
            return List.of(DEFAULT_TEXTURE); // Return a temporary list, do not set as valid pool.
        }

        UnmodifiableConfig savedConfig = JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.get();
        Map<String, Boolean> enabledMap = new LinkedHashMap<>();
        // Non-Boolean values are skipped, so those keys act as absent and their textures stay
        // enabled.
        savedConfig.valueMap().forEach((key, value) -> {
            if (value instanceof Boolean enabled) {
                enabledMap.put(key, enabled);
            }
        });

        List<ResourceLocation> filteredList = new ArrayList<>();
        // Keys are full location strings such as
        // face_of_horror:textures/entity/jumpscare/face1.png; a texture missing from the config is
        // enabled by default.
        for (ResourceLocation rl : allDiscovered)
            if (enabledMap.getOrDefault(rl.toString(), true))
                filteredList.add(rl);

        // Disabling every texture does not leave the pool empty; all discovered textures are used
        // instead.
        if (filteredList.isEmpty()) {
            LOG.warn("No textures were enabled. Falling back to all discovered textures.");
            filteredList.addAll(allDiscovered);
        }

        // An immutable copy is stored before the flag is set, so a caller that sees IS_VALID true
        // gets the finished pool.
        ENABLED_POOL = List.copyOf(filteredList);
        IS_VALID = true;
        LOG.info("Enabled texture pool rebuilt with {} textures.", ENABLED_POOL.size());
        return ENABLED_POOL;
    }

    public static ResourceLocation forEntity(UUID uuid) {
        // The same UUID gives the same face while the pool is unchanged; a rebuild with a
        // different size or order can change the result.
        long seed = uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
        return pickFromPool(getEnabledPool(), seed);
    }

    public static ResourceLocation forBlock(BlockPos pos) {
        return pickFromPool(getEnabledPool(), pos.m_121878_());
    }

    public static ResourceLocation forParticle(long seed) {
        return pickFromPool(getEnabledPool(), seed);
    }

    /**
     * floorMod keeps the index in the range 0 to size-1 even for negative seeds: seed -7 with
     * three textures gives index 2.
     */
    private static ResourceLocation pickFromPool(List<ResourceLocation> pool, long seed) {
        if (pool == null || pool.isEmpty())
            return DEFAULT_TEXTURE;

        ResourceLocation chosen = pool.get(Math.floorMod(seed, pool.size()));

        return chosen != null ? chosen : DEFAULT_TEXTURE;
    }
}
