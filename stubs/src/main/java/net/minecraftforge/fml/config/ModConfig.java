/*
 * A mod's config spec of one type; Type has only CLIENT and SERVER here, where Forge's Type also
 * has COMMON.
 */
package net.minecraftforge.fml.config;

import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;

/** Stand-in of the Minecraft/Forge class ModConfig (not the real code): a mod's spec of one type, kept in file <modid>-<type>.toml. */
public class ModConfig {
    public enum Type {
        CLIENT,
        SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final ModContainer container;

    public ModConfig(Type type, ForgeConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
    }

    public Type getType() {
        return type;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return container.getModId();
    }

    public String getFileName() {
        return getModId() + "-" + type.extension() + ".toml";
    }

    public void save() {
        spec.save();
    }
}
