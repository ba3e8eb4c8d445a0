package net.minecraftforge.client;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in of the Minecraft/Forge class ConfigScreenHandler (not the real code). */
public class ConfigScreenHandler {
    private ConfigScreenHandler() {}

    /** The extension point a mod registers for its config button: (minecraft, parent screen) to its screen. */
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {
    }
}
