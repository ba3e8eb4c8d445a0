package net.minecraft.server.packs.repository;

/** Stand-in of the Minecraft/Forge class PackSource (not the real code): where a pack comes from. */
public final class PackSource {
    public static final PackSource f_10528_ = new PackSource("builtin");

    private final String name;

    private PackSource(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
