// Stand-in for Minecraft's ItemCooldowns: ticks left per item, counted down by the server tick.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();

    public boolean isOnCooldown(Item item) { return getRemaining(item) > 0; }

    public void addCooldown(Item item, int ticks) { cooldowns.put(item, new int[] {ticks}); }

    public int getRemaining(Item item) {
        int[] c = cooldowns.get(item);
        return c == null ? 0 : c[0];
    }

    public void tick() {
        cooldowns.values().forEach(c -> c[0]--);
        cooldowns.values().removeIf(c -> c[0] <= 0);
    }
}
