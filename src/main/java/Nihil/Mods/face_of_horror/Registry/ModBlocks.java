/*
 * Registers the mod's blocks under the face_of_horror namespace; BLOCKS collects the deferred
 * entries and CORNER_JUMPSCARE is the handle for the single JumpscareBlock.
 */
package Nihil.Mods.face_of_horror.Registry;

import Nihil.Mods.face_of_horror.blocks.JumpscareBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "face_of_horror");

    /**
     * Registered as face_of_horror:corner_jumpscare, the same path ModTileEntities uses for its
     * block entity type. The JumpscareBlock and its property chain are built inside the supplier,
     * so construction waits until BLOCKS fires.
     */
    public static final RegistryObject<Block> CORNER_JUMPSCARE =
            BLOCKS.register("corner_jumpscare",
                    () -> new JumpscareBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50069_)
                                    .m_60910_()
                                    .m_60913_(-1.0F, 3600000.0F) // Bedrock-Hardness
                                    .m_222994_()
                    ));

}
