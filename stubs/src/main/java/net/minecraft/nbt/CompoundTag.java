package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/** Stand-in of the Minecraft/Forge class CompoundTag (not the real code): named tags, read back with typed getters. */
public class CompoundTag implements Tag {
    /**
     * A LinkedHashMap keeps insertion order, so write and toString list entries as they were put;
     * the Minecraft class holds a HashMap with no fixed order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /** put; returns the tag it replaced, or null. */
    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, Objects.requireNonNull(tag, "tag"));
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        tags.put(key, new IntTag(value));
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        tags.put(key, new LongTag(value));
    }

    /** putBoolean (stored as a byte) */
    public void m_128379_(String key, boolean value) {
        tags.put(key, new ByteTag((byte) (value ? 1 : 0)));
    }

    /** putUUID (stored as four ints) */
    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits();
        long lo = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    /** contains */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** isEmpty */
    public boolean m_128456_() {
        return tags.isEmpty();
    }

    /** getInt; 0 when absent or not a number. */
    public int m_128451_(String key) {
        return (int) number(key);
    }

    /** getLong; 0 when absent or not a number. */
    public long m_128454_(String key) {
        return number(key);
    }

    /** getBoolean; false when absent. */
    public boolean m_128471_(String key) {
        // Any nonzero number counts as true, so an int tag of 256 gives true; the Minecraft
        // getBoolean reads only the low byte and gives false there.
        return number(key) != 0;
    }

    /** getCompound; a new empty tag (not stored) when absent. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag a && a.values().length == 4;
    }

    /** getUUID; fails when the key holds no UUID. */
    public UUID m_128342_(String key) {
        if (!m_128403_(key)) {
            throw new IllegalArgumentException("No UUID stored under " + key);
        }
        int[] v = ((IntArrayTag) tags.get(key)).values();
        return new UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
    }

    private long number(String key) {
        Tag tag = tags.get(key);
        if (tag instanceof ByteTag b) return b.value();
        if (tag instanceof IntTag i) return i.value();
        if (tag instanceof LongTag l) return l.value();
        return 0;
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    /** Binary form: per entry the type byte, the name and the payload; a 0 byte ends it. */
    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte id = in.readByte(); id != 0; id = in.readByte()) {
            String key = in.readUTF();
            tag.tags.put(key, Tag.read(id, in));
        }
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
