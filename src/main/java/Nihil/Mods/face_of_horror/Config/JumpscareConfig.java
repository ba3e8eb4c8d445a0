/*
 * Declares the mod's Forge configuration: a server spec and a separate client spec, each built
 * once in a static block. Each spec is built from the values that the ServerConfig or
 * ConfigEntries constructor defines on a fresh builder. Callers read live values through the
 * public fields and look up a value's comment text with getServerDescription. They use
 * ServerConfig's static helpers to test for a full moon, to read the harvest-moon flag with a
 * fallback of false, and to turn minutes or seconds into ticks at 20 per second.
 */
package Nihil.Mods.face_of_horror.Config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeConfigSpec;

public final class JumpscareConfig {
    public static final ServerConfig SERVER;
    public static final ForgeConfigSpec SERVER_SPEC;

    static {
        final ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        SERVER = new ServerConfig(builder);
        // The spec is built only after the ServerConfig constructor has defined every value on
        // this builder, so all of them are part of the spec.
        SERVER_SPEC = builder.build();
    }

    private JumpscareConfig() {}

    public static String getServerDescription(ForgeConfigSpec.ConfigValue<?> configValue) {
        // The lookup uses the value's full path, which includes the section it was pushed under,
        // for example jumpscare_timing then defaultIntervalMinutes.
        var rawValueSpec = SERVER_SPEC.getSpec().get(configValue.getPath());
        // If the path leads to something other than a ValueSpec, or to one with no comment, the
        // method falls through and returns an empty string instead of null.
        if (rawValueSpec instanceof ForgeConfigSpec.ValueSpec valueSpec && valueSpec.getComment() != null) {
            return valueSpec.getComment();
        }
        return "";
    }

    /**
     * Contains all server-side configuration constants and values.
     */
    public static class ServerConfig {
        // General timing settings
        public final ForgeConfigSpec.IntValue defaultIntervalMinutes;
        public final ForgeConfigSpec.IntValue fullMoonIntervalMinutes;
        public final ForgeConfigSpec.IntValue variationSeconds;
        public final ForgeConfigSpec.IntValue effectTime;
        public final ForgeConfigSpec.BooleanValue increaseIntervalWithDays;
        public final ForgeConfigSpec.BooleanValue applyParalysis;
        public final ForgeConfigSpec.BooleanValue enableDisappearAnimations;
        public final ForgeConfigSpec.BooleanValue allowEvent;

        // Sound settings
        public final ForgeConfigSpec.IntValue ambientSoundIntervalMinutes;
        public final ForgeConfigSpec.BooleanValue playSounds;

        // Technical constants not exposed in the config file
        public static final int SURFACE_Y_LEVEL = 63;
        public static final float MIN_SKY_BRIGHTNESS = 0.6f;
        public static final int INITIAL_DELAY_SECONDS = 120;

        ServerConfig(ForgeConfigSpec.Builder builder) {
            // Every value defined until the pop below is stored under the jumpscare_timing
            // section. That includes the sound settings.
            builder.comment("Face of Horror Jumpscare Settings").push("jumpscare_timing");
            defaultIntervalMinutes = builder
                    .comment("Base interval between jumpscares in minutes")
                    .defineInRange("defaultIntervalMinutes", 5, 1, 300);

            fullMoonIntervalMinutes = builder
                    .comment("Interval between jumpscares during full moon in minutes")
                    .defineInRange("fullMoonIntervalMinutes", 2, 1, 20);

            variationSeconds = builder
                    .comment("Random variation applied to intervals in seconds (+/-)")
                    .defineInRange("variationSeconds", 15, 0, 300);

            // The key in the file is effectTimeTicks, not the field name. The default of 40 ticks
            // is 2 seconds at 20 ticks per second.
            effectTime = builder
                    .comment("Time in ticks of the paralysis effect")
                    .defineInRange("effectTimeTicks", 40, 0, 12000);

            increaseIntervalWithDays = builder
                    .comment("Whether the interval should increase by 10% each day")
                    .define("increaseIntervalWithDays", true);

            applyParalysis = builder
                    .comment("Whether paralysis effect should be applied to the player")
                    .define("applyParalysis", true);

            enableDisappearAnimations = builder
                    .comment("Whether Face entities play a disappearance animation when their lifespan ends")
                    .define("enableDisappearAnimations", true);
            // The file key HarvestMoonEvent differs from the field name allowEvent, and the event
            // is off by default.
            allowEvent = builder
                    .comment("Whether the Spirit of the Harvest Moon event can occur")
                    .define("HarvestMoonEvent", false);

            ambientSoundIntervalMinutes = builder
                    .comment("Interval between ambient sound in minutes")
                    .defineInRange("ambientSoundIntervalMinutes", 5, 1, 300);

            playSounds = builder
                    .comment("Whether ambient sounds should play")
                    .define("playSounds", true);
            // Closes the jumpscare_timing section opened above, so the builder is back at the top
            // level for the spec build.
            builder.pop();
        }

        /**
         * Checks if it's currently a full moon for the given level.
         *
         * <p>True for moon phase 0 while it is not daytime.</p>
         */
        public static boolean isFullMoon(Level level) {
            return level.m_46941_() == 0 && !level.m_46461_();
        }

        /**
         * Safely read the current config value. Returns {@code false} when the
         * config has not been loaded yet.
         */
        public static boolean isHarvestMoonEventEnabled() {
            try {
                return SERVER.allowEvent.get();
            } catch (IllegalStateException e) {
                return false;
            }
        }

        /**
         * Converts minutes to ticks.
         */
        public static int minutesToTicks(int minutes) {
            // Multiplies by 60 seconds and then by 20 ticks per second, so 5 minutes gives 6000
            // ticks. The largest configured minute value, 300, gives 360000, which fits well
            // within an int.
            return minutes * 60 * 20;
        }

        /**
         * Converts seconds to ticks.
         */
        public static int secondsToTicks(int seconds) {
            // For example, the default variation of 15 seconds gives 300 ticks.
            return seconds * 20;
        }
    }

    // Client-side config values for texture and sound selection
    public static final class ClientConfig {
        /**
         * Kept apart from SERVER_SPEC so the client-only selections have their own spec, built in
         * the same define-then-build order.
         */
        public static final ForgeConfigSpec CLIENT_SPEC;
        public static final ConfigEntries ENTRIES;

        static {
            final ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
            ENTRIES = new ConfigEntries(builder);
            CLIENT_SPEC = builder.build();
        }

        public static class ConfigEntries {
            public final ForgeConfigSpec.ConfigValue<UnmodifiableConfig> enabledTextures;
            public final ForgeConfigSpec.ConfigValue<UnmodifiableConfig> enabledSounds;

            ConfigEntries(ForgeConfigSpec.Builder builder) {
                builder.push("texture_selection");
                // The default is an empty in-memory table, and the validator accepts only values
                // that are config tables. Each entry's key is a full ResourceLocation.
                enabledTextures = builder
                        .comment("Enabled textures (client-only). Keys are full ResourceLocations.")
                        .define("enabledTextures", Config.inMemory(), v -> v instanceof UnmodifiableConfig);
                builder.pop();
                // Sound entries are stored under their own section, separate from the texture
                // table above.
                builder.push("sound_selection");
                enabledSounds = builder
                        .comment("Enabled sound entries (client-only). Keys are generated ResourceLocations.")
                        .define("enabledSounds", Config.inMemory(), v -> v instanceof UnmodifiableConfig);
                builder.pop();
            }
        }
    }
}
