// Stand-in for Pixelmon's Attack: a move known by its name.
package com.pixelmonmod.pixelmon.battles.attacks;

public final class Attack {
    private final String name;

    public Attack(String name) {
        if (name == null || name.isBlank()) throw new IllegalArgumentException("Blank move name");
        this.name = name.trim();
    }

    @Override public String toString() { return name; }
}
