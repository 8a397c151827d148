// Stand-in for Minecraft's block state Property: a named value kind.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) { this.name = name; }


    public abstract List<T> getPossibleValues();

    @Override public String toString() { return name; }
}
