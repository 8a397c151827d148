// Stand-in for Minecraft's Player: inventory, hands, cooldowns, abilities and drops at the feet.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Abilities abilities = new Abilities();
    public int totalExperience;

    protected Player(Level level, String name, UUID uuid) {
        super(level, name, uuid);
    }

    public Inventory getInventory() { return inventory; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public Abilities getAbilities() { return abilities; }
    public ItemStack getMainHandItem() { return inventory.getSelected(); }

    public ItemStack getItemInHand(InteractionHand hand) {
        // The off hand is always empty here; Minecraft returns its offhand slot.
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : ItemStack.EMPTY;
    }

    public boolean hasPermissions(int level) { return false; }

    public void giveExperiencePoints(int points) { totalExperience += points; }

    /** The stack falls at the player's feet. */
    public void drop(ItemStack stack, boolean throwRandomly) {
        // throwRandomly is ignored; Minecraft spawns a moving item entity near the eyes.
        if (!stack.isEmpty()) level().addDrop(stack.copy(), blockPosition());
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(getX()), (int) Math.floor(getY()), (int) Math.floor(getZ()));
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }
}
