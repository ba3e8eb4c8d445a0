/*
 * Registers the block entity type that ties JumpscareTileEntity to the corner jumpscare block,
 * under corner_jumpscare, the same key ModBlocks uses for the block.
 */
package Nihil.Mods.face_of_horror.Registry;

import Nihil.Mods.face_of_horror.Entities.JumpscareTileEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModTileEntities {
    public static final DeferredRegister<BlockEntityType<?>> TILE_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "face_of_horror");

    /**
     * ModBlocks.CORNER_JUMPSCARE.get() runs inside the supplier, so this type can only be built
     * after the block registry has filled that entry.
     */
    public static final RegistryObject<BlockEntityType<JumpscareTileEntity>> CORNER_JUMPSCARE_TILE =
            TILE_ENTITIES.register("corner_jumpscare", () ->
                    BlockEntityType.Builder.m_155273_(JumpscareTileEntity::new,
                            new Block[]{ModBlocks.CORNER_JUMPSCARE.get()}
                    ).m_58966_(null)
            );
}
