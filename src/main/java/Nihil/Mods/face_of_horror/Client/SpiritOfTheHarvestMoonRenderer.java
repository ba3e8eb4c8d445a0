/*
 * Renders every SpiritOfTheHarvestMoonEntity with the same texture: m_5478_ ignores the entity it
 * is given and returns the one fixed resource, and the constructor only passes the context on.
 */
package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Entities.SpiritOfTheHarvestMoonEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class SpiritOfTheHarvestMoonRenderer extends EntityRenderer<SpiritOfTheHarvestMoonEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("face_of_horror", "textures/entity/harvest_moon_spirit.png");

    public SpiritOfTheHarvestMoonRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(SpiritOfTheHarvestMoonEntity entity) {
        return TEXTURE;
    }
}
