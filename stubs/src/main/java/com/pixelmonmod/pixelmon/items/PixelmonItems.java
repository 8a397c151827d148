// Stand-in for Pixelmon's PixelmonItems: the two Pixelmon items the crates hand out, registered on demand.
package com.pixelmonmod.pixelmon.items;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class PixelmonItems {
    public static Item POKE_BALL;
    public static Item RARE_CANDY;

    private PixelmonItems() {}

    /** Registers pixelmon:poke_ball and pixelmon:rare_candy in the item registry; later calls do nothing. */
    public static synchronized void register() {
        if (POKE_BALL != null) return;
        RARE_CANDY = BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("pixelmon", "rare_candy"), new Item(new Item.Properties()));
        POKE_BALL = BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("pixelmon", "poke_ball"), new Item(new Item.Properties()));
    }
}
