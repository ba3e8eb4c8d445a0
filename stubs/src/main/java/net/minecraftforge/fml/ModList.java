package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** Stand-in of the Minecraft/Forge class ModList (not the real code): the loaded mods. */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final List<ModContainer> mods = new ArrayList<>();

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    void add(ModContainer container) {
        mods.add(container);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(m -> m.getModId().equals(modId)).findFirst();
    }

    public List<ModContainer> getMods() {
        return List.copyOf(mods);
    }
}
