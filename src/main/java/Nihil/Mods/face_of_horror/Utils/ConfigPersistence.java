package Nihil.Mods.face_of_horror.Utils;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;

import java.util.Optional;
import java.util.Set;

import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ConfigPersistence {

    private static final Logger LOG = LogManager.getLogger("FaceOfHorror/ConfigPersistence");
    private static final String MODID = "face_of_horror";
    private ConfigPersistence() {}

    /**
     * Attempts to save the SERVER config immediately via ForgeConfigSpec.
     * If that fails, falls back to a lookup via {@link ConfigTracker#configSets()}
     * and saves the first config whose {@link ModConfig#getType()} is SERVER.
     */
    public static void trySaveServerConfigNow() {
        // Throwable is caught so any failure of the direct save falls through to the ConfigTracker
        // route instead of reaching the caller.
        try {
            // Try direct save through the live ForgeConfigSpec instance
            JumpscareConfig.SERVER_SPEC.save();
            LOG.info("[HF-DEBUG] Saved SERVER config through ForgeConfigSpec.");
            return;
        } catch (Throwable t) {
            LOG.warn("[HF-DEBUG] ForgeConfigSpec save failed, trying ConfigTracker fallback: {}", t.toString());
        }
        try {
            // Fallback: find and save via ConfigTracker
            Optional<? extends ModContainer> opt = ModList.get().getModContainerById(MODID);
            // Mod not found in ModList: return quietly, nothing is logged.
            if (opt.isEmpty()) return;
            ModContainer container = opt.get();
            Set<ModConfig> set = ConfigTracker.INSTANCE.configSets().get(container);
            if (set == null) {
                LOG.warn("[HF-DEBUG] No ModConfig set for mod container.");
                return;
            }
            // Only the first SERVER config in the set is saved, then the method returns.
            for (ModConfig cfg : set) {
                if (cfg.getType()
                        == ModConfig.Type.SERVER) {
                    LOG.info("[HF-DEBUG] Saving SERVER config through ConfigTracker fallback.");
                    cfg.save();
                    return;
                }
            }
            // Reached when the set holds no SERVER config. Nothing is saved.
            LOG.warn("[HF-DEBUG] SERVER ModConfig not found for '{}' \u2014 skip save.", MODID);
        } catch (Throwable t) {
            LOG.warn("[HF-DEBUG] Could not save SERVER config immediately: {}", t.toString());
        }
    }
}
