/*
 * Keeps one world-wide flag, whether the full-moon event is active, as saved data that outlives a
 * session. get fetches the stored instance under a fixed key or builds a fresh one, and the setter
 * flags the data as changed. load rebuilds the flag from NBT, and m_7176_ writes it back under the
 * same tag name.
 */
package Nihil.Mods.face_of_horror.Events;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

// Class that stores world-wide data
public class FaceOfHorrorWorldData extends SavedData {
    private boolean fullMoonEventActive = false;

    public static FaceOfHorrorWorldData get(ServerLevel level) {
        // The storage is reached through a chain of calls from the given level. The call below
        // passes a loader, a constructor for a fresh instance and the file key.
        DimensionDataStorage storage = level.m_7654_().m_129783_().m_8895_();
        return storage.m_164861_(
                FaceOfHorrorWorldData::load,
                FaceOfHorrorWorldData::new,
                "face_of_horror_world_data"
        );
    }

    public boolean isFullMoonEventActive() {
        return fullMoonEventActive;
    }

    public void setFullMoonEventActive(boolean active) {
        this.fullMoonEventActive = active;
        m_77762_(); // Mark the data as needing to be saved
    }

    /**
     * The tag name here must stay identical to the one in m_7176_, or a saved flag will not be
     * read back.
     */
    public static FaceOfHorrorWorldData load(CompoundTag nbt) {
        FaceOfHorrorWorldData worldData = new FaceOfHorrorWorldData();
        worldData.fullMoonEventActive = nbt.m_128471_("FullMoonEventActive");
        return worldData;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        nbt.m_128379_("FullMoonEventActive", fullMoonEventActive);
        return nbt;
    }
}
