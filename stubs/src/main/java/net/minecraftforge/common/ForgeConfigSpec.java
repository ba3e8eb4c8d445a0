package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

/**
 * Stand-in of the Minecraft/Forge class ForgeConfigSpec (not the real code): the values a Builder defined, read from
 * and written to a night-config config (a TOML file) once one is accepted.
 */
public class ForgeConfigSpec {
    private final Config spec;
    private final Map<List<String>, String> levelComments;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(Config spec, Map<List<String>, String> levelComments) {
        this.spec = spec;
        this.levelComments = levelComments;
    }

    /** The ValueSpec at each value's path. */
    public UnmodifiableConfig getSpec() {
        return spec.unmodifiable();
    }


    /**
     * Binds the values to the given config: a number out of its range is set to the nearest bound, any other
     * missing or invalid value (wrong type, refused by its validator) becomes its default; every comment is set,
     * and a file config is saved when a value was corrected.
     */
    public void acceptConfig(CommentedConfig config) {
        // A null config always throws NullPointerException here, while Forge's acceptConfig takes
        // null and unbinds the values.
        boolean corrected = false;
        for (Map.Entry<List<String>, ValueSpec> e : valueSpecs().entrySet()) {
            Object value = config.get(e.getKey());
            if (!e.getValue().test(value)) {
                config.set(e.getKey(), e.getValue().correct(value));
                corrected = true;
            }
            if (e.getValue().getComment() != null) {
                config.setComment(e.getKey(), e.getValue().getComment());
            }
        }
        levelComments.forEach(config::setComment);
        this.childConfig = config;
        if (corrected && config instanceof FileConfig file) {
            file.save();
        }
    }

    /** Writes the current values to the accepted file. */
    public void save() {
        if (childConfig == null) {
            throw new IllegalStateException("Cannot save a config that is not loaded");
        }
        if (childConfig instanceof FileConfig file) {
            file.save();
        }
    }

    private Map<List<String>, ValueSpec> valueSpecs() {
        Map<List<String>, ValueSpec> out = new LinkedHashMap<>();
        collect(spec, new ArrayList<>(), out);
        return out;
    }

    private static void collect(UnmodifiableConfig level, List<String> path, Map<List<String>, ValueSpec> out) {
        level.valueMap().forEach((key, value) -> {
            List<String> p = new ArrayList<>(path);
            p.add(key);
            if (value instanceof ValueSpec vs) {
                out.put(List.copyOf(p), vs);
            } else if (value instanceof UnmodifiableConfig sub) {
                collect(sub, p, out);
            }
        });
    }

    public static class Builder {
        private final Config spec = Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        /** The comment of the next define or push. */
        public Builder comment(String... lines) {
            this.comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            if (comment != null) {
                levelComments.put(List.copyOf(currentPath), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalStateException("pop() without a matching push()");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(path, defaultValue, o -> o != null && defaultValue.getClass().isInstance(o));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(fullPath(path), defaultValue), validator);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue), o -> o instanceof Boolean);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue), o -> o instanceof Integer i && i >= min && i <= max,
                    o -> o instanceof Integer i ? Math.max(min, Math.min(max, i)) : null);
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(V value, Predicate<Object> validator) {
            return add(value, validator, o -> null);
        }

        private <V extends ConfigValue<?>> V add(V value, Predicate<Object> validator, UnaryOperator<Object> clamp) {
            if (spec.contains(value.getPath())) {
                throw new IllegalArgumentException("Config path defined twice: " + value.getPath());
            }
            ValueSpec valueSpec = new ValueSpec(comment, value.getDefault(), validator, clamp);
            if (!valueSpec.test(valueSpec.getDefault())) {
                throw new IllegalArgumentException("Default value of " + value.getPath() + " is not valid");
            }
            spec.set(value.getPath(), valueSpec);
            comment = null;
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec built = new ForgeConfigSpec(spec, Map.copyOf(levelComments));
            for (ConfigValue<?> value : values) {
                value.spec = built;
            }
            return built;
        }
    }

    public static class ValueSpec {
        private final String comment;
        private final Object defaultValue;
        private final Predicate<Object> validator;
        /** The value brought into range, or null where it can't be. */
        private final UnaryOperator<Object> clamp;

        private ValueSpec(String comment, Object defaultValue, Predicate<Object> validator, UnaryOperator<Object> clamp) {
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.clamp = clamp;
        }

        public String getComment() {
            return comment;
        }

        public Object getDefault() {
            return defaultValue;
        }

        public boolean test(Object value) {
            return validator.test(value);
        }

        /** An invalid value corrected: clamped into its range, or else the default. */
        public Object correct(Object value) {
            Object clamped = clamp.apply(value);
            return clamped != null ? clamped : defaultValue;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** Throws IllegalStateException until the spec has accepted a config. */
        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            return (T) loaded().get(path);
        }

        public void set(T value) {
            loaded().set(path, value);
        }

        private CommentedConfig loaded() {
            if (spec == null || spec.childConfig == null) {
                throw new IllegalStateException("Config value " + String.join(".", path) + " used before its config is loaded");
            }
            return spec.childConfig;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }
    }
}
