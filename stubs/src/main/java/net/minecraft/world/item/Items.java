// Stand-in for Minecraft's Items: the vanilla items the code and the default crates name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only these ten items are defined here, unlike Minecraft's Items, which declares every vanilla
 * item.
 */
public final class Items {
    public static final Item AIR = register("air");
    public static final Item STONE = register("stone");
    public static final Item CHEST = register("chest");
    public static final Item NAME_TAG = register("name_tag");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item EMERALD = register("emerald");
    public static final Item NETHERITE_SCRAP = register("netherite_scrap");
    public static final Item NETHER_STAR = register("nether_star");
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", 1);

    private Items() {}

    /** Loads this class, which registers the items above. */
    public static void bootstrap() {}

    private static Item register(String path) {
        return register(path, 64);
    }

    private static Item register(String path, int stackSize) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(path), new Item(new Item.Properties().stacksTo(stackSize)));
    }
}
