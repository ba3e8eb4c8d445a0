package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in of the Minecraft/Forge class IntTag (not the real code). */
public record IntTag(int value) implements Tag {
    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value);
    }
}
