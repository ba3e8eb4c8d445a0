/*
 * Copies the current server-side jumpscare settings into a fresh NBT compound keyed by short
 * names, the snapshot the server sends to clients.
 */
package Nihil.Mods.face_of_horror.Network;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;

import net.minecraft.nbt.CompoundTag;

public class ServerConfigSnapshotBuilder {
    /**
     * Builds a new tag on each call. The key names are a contract: ApplyServerConfigC2S reads the
     * same keys when applying edits and UpdateServerStateS2C reads them back on the client, so
     * renaming one needs the same change in both.
     */
    public static CompoundTag build() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("defaultMin", JumpscareConfig.SERVER.defaultIntervalMinutes.get());
        tag.m_128405_("fullMoonMin", JumpscareConfig.SERVER.fullMoonIntervalMinutes.get());
        tag.m_128405_("variationSec", JumpscareConfig.SERVER.variationSeconds.get());
        tag.m_128405_("effectTicks", JumpscareConfig.SERVER.effectTime.get());
        tag.m_128379_("increaseWithDays", JumpscareConfig.SERVER.increaseIntervalWithDays.get());
        tag.m_128379_("applyParalysis", JumpscareConfig.SERVER.applyParalysis.get());
        tag.m_128379_("disappearAnimations", JumpscareConfig.SERVER.enableDisappearAnimations.get());
        tag.m_128379_("allowEvent", JumpscareConfig.SERVER.allowEvent.get());
        tag.m_128405_("ambientSoundMin", JumpscareConfig.SERVER.ambientSoundIntervalMinutes.get());
        tag.m_128379_("playSounds", JumpscareConfig.SERVER.playSounds.get());
        return tag;
    }
}
