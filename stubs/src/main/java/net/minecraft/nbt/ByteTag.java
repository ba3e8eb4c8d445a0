package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in of the Minecraft/Forge class ByteTag (not the real code). */
public record ByteTag(byte value) implements Tag {
    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(value);
    }
}
