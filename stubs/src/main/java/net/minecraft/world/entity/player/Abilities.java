// Stand-in for Minecraft's Abilities: instabuild is creative mode's "keep what you place".
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
