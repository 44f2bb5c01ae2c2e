// Plain stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    public boolean contains(String key) { return values.containsKey(key); }
    public void remove(String key) { values.remove(key); }
    public void put(String key, Tag tag) { values.put(key, tag); }
    public void putString(String key, String value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putDouble(String key, double value) { values.put(key, value); }
    public void putIntArray(String key, int[] value) { values.put(key, value.clone()); }
    public String getString(String key) { return values.get(key) instanceof String value ? value : ""; }
    /**
     * Here only a stored int counts; Minecraft converts any number.
     */
    public int getInt(String key) { return values.get(key) instanceof Integer value ? value : 0; }
    public double getDouble(String key) { return values.get(key) instanceof Double value ? value : 0.0D; }

    public int[] getIntArray(String key) {
        return values.get(key) instanceof int[] value ? value.clone() : new int[0];
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    /**
     * The element type is ignored here; Minecraft gives an empty list when a non-empty list holds
     * another type.
     */
    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag value ? value : new ListTag();
    }
}
