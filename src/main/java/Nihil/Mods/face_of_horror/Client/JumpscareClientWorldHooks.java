/*
 * Marks the texture picker's cached pool stale when a client level unloads or the player logs out,
 * so the next pick rebuilds it from the current textures and config.
 */
package Nihil.Mods.face_of_horror.Client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "face_of_horror", value = Dist.CLIENT)
public final class JumpscareClientWorldHooks {
    private JumpscareClientWorldHooks() {}

    @SubscribeEvent
    public static void onClientLevelUnload(LevelEvent.Unload event) {
        JumpscareTexturePicker.invalidate();
    }

    @SubscribeEvent
    public static void onClientLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        JumpscareTexturePicker.invalidate();
    }
}
