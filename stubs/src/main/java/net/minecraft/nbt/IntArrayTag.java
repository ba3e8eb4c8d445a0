package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** Stand-in of the Minecraft/Forge class IntArrayTag (not the real code). */
public final class IntArrayTag implements Tag {
    private final int[] values;

    /**
     * Copies the array in and out; the Minecraft class keeps and returns the caller's array
     * itself.
     */
    public IntArrayTag(int[] values) {
        this.values = values.clone();
    }

    public int[] values() {
        return values.clone();
    }

    @Override
    public byte getId() {
        return TAG_INT_ARRAY;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (int v : values) {
            out.writeInt(v);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag t && Arrays.equals(values, t.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
