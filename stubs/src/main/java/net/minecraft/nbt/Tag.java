package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** Stand-in of the Minecraft/Forge class Tag (not the real code): one NBT value with its binary form. */
public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    byte getId();

    /** Writes the payload (no type byte, no name). */
    void write(DataOutput out) throws IOException;

    /** Reads the payload of a tag of the given type. */
    static Tag read(byte id, DataInput in) throws IOException {
        // Only these five types can be read; any other id fails here, though the Minecraft format
        // also has shorts, strings, lists and more.
        switch (id) {
            case TAG_BYTE: return new ByteTag(in.readByte());
            case TAG_INT: return new IntTag(in.readInt());
            case TAG_LONG: return new LongTag(in.readLong());
            case TAG_COMPOUND: return CompoundTag.read(in);
            case TAG_INT_ARRAY: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                return new IntArrayTag(values);
            }
            default: throw new IOException("Unknown NBT tag type " + id);
        }
    }
}
