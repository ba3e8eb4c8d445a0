package net.minecraft.server.packs;

/** Stand-in of the Minecraft/Forge class AbstractPackResources (not the real code): keeps a pack's id. */
public abstract class AbstractPackResources implements PackResources {
    private final String name;

    /**
     * The builtin flag is dropped here, while Minecraft keeps it for isBuiltin.
     */
    protected AbstractPackResources(String name, boolean builtin) {
        this.name = name;
    }

    @Override
    public String packId() {
        return name;
    }

}
