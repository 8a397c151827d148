// Stand-in for Minecraft's NBT Tag: a value in a CompoundTag.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
