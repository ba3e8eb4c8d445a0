/*
 * Hides the block outline that is drawn when the player targets a jumpscare block, unless the
 * tester's debug mode is on, by cancelling the highlight render event.
 */
package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Events.JumpscareTester;
import Nihil.Mods.face_of_horror.blocks.JumpscareBlock;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "face_of_horror", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ClientEvents {

    @SubscribeEvent
    public static void onRenderHighlight(RenderHighlightEvent.Block evt) {
        // Reads the block state at the targeted position from the client's level.
        BlockPos pos = evt.getTarget().m_82425_();
        BlockState state = Minecraft.m_91087_().f_91073_.m_8055_(pos);
        // Cancelling stops the outline from being drawn; in debug mode the event is left alone, so
        // the block stays visible when targeted.
        if (state.m_60734_() instanceof JumpscareBlock && !JumpscareTester.isDebugMode()) evt.setCanceled(true);
    }

}
