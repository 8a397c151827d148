// Stand-in for Minecraft's ItemInput: a parsed item and its components, made into stacks.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemInput {
    private final Item item;
    private final Map<DataComponentType<?>, Object> components;

    public ItemInput(Item item, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.components = components;
    }

    /** Throws past the item's max stack size unless oversized stacks are allowed. */
    public ItemStack createItemStack(int count, boolean allowOversizedStacks) throws CommandSyntaxException {
        ItemStack stack = new ItemStack(item, count);
        stack.getComponents().putAll(components);
        if (!allowOversizedStacks && count > stack.getMaxStackSize()) {
            throw new CommandSyntaxException("Can't give more than " + stack.getMaxStackSize() + " of " + stack.getHoverName().getString());
        }
        return stack;
    }
}
