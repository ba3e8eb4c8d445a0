package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in of the Minecraft/Forge class LongTag (not the real code). */
public record LongTag(long value) implements Tag {
    @Override
    public byte getId() {
        return TAG_LONG;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeLong(value);
    }
}
