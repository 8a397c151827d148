// Stand-in for Minecraft's CompoundTag: named values, printed as SNBT.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public Tag put(String key, Tag tag) { values.put(key, tag); return tag; }

    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    /**
     * A value stored with putBoolean reads as 0 here, while Minecraft's CompoundTag reads it back
     * as 0 or 1.
     */
    public int getInt(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }

    @Override public CompoundTag copy() {
        CompoundTag t = new CompoundTag();
        values.forEach((k, v) -> t.values.put(k, v instanceof Tag tag ? tag.copy() : v));
        return t;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && t.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }

    @Override public String toString() {
        StringJoiner j = new StringJoiner(",", "{", "}");
        // Keys and strings are printed without Minecraft's SNBT quoting and escaping.
        values.forEach((k, v) -> j.add(k + ":" + (v instanceof String s ? "\"" + s + "\"" : v instanceof Boolean b ? (b ? "1b" : "0b") : v)));
        return j.toString();
    }
}
