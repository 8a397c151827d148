/*
 * Builds an item reward from JSON and gives the stack to a player, dropping whatever does not fit
 * in the inventory. The stack is first built by parsing the whole id string with the item
 * command-argument parser, which keeps any bracketed components. If that parse fails, the bare id
 * before '[' is looked up in the item registry. Unknown pixelmon ids are then resolved by
 * reflection into that mod's classes. Each route applies display_name, the components object's
 * custom name and, for pixelmon ids, the pixelmon_data extras. Preview methods build the same
 * stack for the icon and display text, using the client level's registries when they are available
 * and falling back to plain text or a chest icon otherwise.
 */
package com.fenleno.reward;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fenleno.api.RewardType;
import com.mojang.brigadier.StringReader;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.commands.arguments.item.ItemParser;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;

public class ItemRewardType implements RewardType {
    /**
     * Either a bare id or a full item string with bracketed components; stripComponents reduces it
     * to the registry id.
     */
    private final String itemId;
    private final int count;
    /**
     * Only the minecraft:custom_name key is acted on by applyComponents.
     */
    private final JsonObject components;
    private final int weight;
    private final boolean guaranteed;
    /**
     * May be a JSON text component (object or array), or a string holding either JSON text or
     * plain text.
     */
    private final JsonElement customNameEl;
    /**
     * Null when the key is absent or its value is not a JSON object.
     */
    private final JsonObject pixelmonDataObj;

    /**
     * Defaults are id "minecraft:stone", count 1, weight 1 and guaranteed false. A components
     * value that is not an object makes getAsJsonObject throw.
     */
    public ItemRewardType(JsonObject json) {
        this.itemId = json.has("id") ? json.get("id").getAsString() : "minecraft:stone";
        this.count = json.has("count") ? json.get("count").getAsInt() : 1;
        this.components = json.has("components") ? json.getAsJsonObject("components") : null;
        this.weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
        this.guaranteed = json.has("guaranteed") && json.get("guaranteed").getAsBoolean();
        this.customNameEl = json.has("display_name") ? json.get("display_name") : null;
        this.pixelmonDataObj = json.has("pixelmon_data") ? 
                (json.get("pixelmon_data").isJsonObject() ? json.getAsJsonObject("pixelmon_data") : null) : null;
    }

    @Override
    public void grant(ServerPlayer player) {
        ItemStack stack = createItemStack(player);
        // An empty stack means every route failed, so the player is told and receives nothing.
        if (stack.isEmpty()) {
            player.sendSystemMessage(Component.literal("[FenleNo] Failed to create stack for id: " + itemId));
            return;
        }
        
        // Add to inventory, drop item if full
        boolean fullyAdded = player.getInventory().add(stack);
        // Inventory.add shrinks the stack by the amount it stored, so after a partial add only the
        // remainder is dropped.
        if (!fullyAdded && !stack.isEmpty()) {
            player.drop(stack, false);
        }
    }

    private ItemStack createItemStack(ServerPlayer player) {
        // Preferred: parse the FULL item string using the command-argument parser.
        // This preserves data components like `[minecraft:custom_name=...]`, enchantments, etc.
        ItemStack parsed = parseItemString(player.level().registryAccess(), player.level().enabledFeatures(), itemId, count);
        if (!parsed.isEmpty()) {
            applyDisplayName(parsed, player.level().registryAccess());
            // If config uses a components object, keep that merging behavior too.
            if (components != null) {
                applyComponents(parsed, player.level().registryAccess());
            }

            // Pixelmon-specific extra data if provided.
            if (itemId.startsWith("pixelmon:") && pixelmonDataObj != null) {
                applyPixelmonData(parsed, player);
            }
            return parsed;
        }

        // Fallback to registry lookup using the id stripped of '[' data.
        ResourceLocation rl = ResourceLocation.tryParse(stripComponents(itemId));
        if (rl == null) return ItemStack.EMPTY;

        Registry<Item> itemRegistry = player.level().registryAccess().registryOrThrow(Registries.ITEM);
        Item item = itemRegistry.get(rl);
        // The item registry returns air for ids it does not know, so air counts as "not found"
        // unless air was actually requested.
        if (item == Items.AIR && !itemId.equals("minecraft:air")) {
            if (itemId.startsWith("pixelmon:")) {
                return createPixelmonItemStack(player);
            }
            return ItemStack.EMPTY;
        }

        ItemStack stack = new ItemStack(item, count);
        applyDisplayName(stack, player.level().registryAccess());

        if (components != null) {
            applyComponents(stack, player.level().registryAccess());
        }

        if (itemId.startsWith("pixelmon:") && pixelmonDataObj != null) {
            applyPixelmonData(stack, player);
        }

        return stack;
    }

    private static ItemStack parseItemString(
            RegistryAccess registryAccess,
            FeatureFlagSet enabledFeatures,
            String fullIdString,
            int count
    ) {
        try {
            CommandBuildContext ctx = CommandBuildContext.simple(registryAccess, enabledFeatures);
            StringReader reader = new StringReader(fullIdString);
            ItemParser ip = new ItemParser(ctx);
            // The parser throws for an unknown item or malformed components, and the catch below
            // turns that into EMPTY.
            ItemParser.ItemResult result = ip.parse(reader);
            // Ensure the parser consumed the entire string.
            if (reader.canRead()) return ItemStack.EMPTY;
            ItemInput input = new ItemInput(result.item(), result.components());
            // Oversized stacks are allowed, as on the bare-id route; the inventory splits them.
            return input.createItemStack(count, true);
        } catch (Exception ignored) {
            return ItemStack.EMPTY;
        }
    }

    private void applyDisplayName(ItemStack stack, RegistryAccess registryAccess) {
        // Resolution order is object or array parsed as text, then a string parsed as JSON text,
        // then the string used literally. If nothing resolves, the stack keeps its name.
        if (customNameEl == null) return;

        Component name = null;
        try {
            if (customNameEl.isJsonObject() || customNameEl.isJsonArray()) {
                name = Component.Serializer.fromJson(customNameEl, registryAccess);
            } else {
                // getAsString throws for a JSON null, and the outer catch then leaves name null.
                String s = customNameEl.getAsString();
                try {
                    // "{\"text\":\"Gift\"}" yields styled text, while a plain word such as Gift
                    // ends up as the literal text either way.
                    name = Component.Serializer.fromJson(s, registryAccess);
                } catch (Exception ignored) {
                    name = Component.literal(s);
                }
                if (name == null) {
                    name = Component.literal(s);
                }
            }
        } catch (Exception ignored) {
            // leave null
        }

        if (name == null) return;

        // Each set has its own try, so a failure on ITEM_NAME still lets CUSTOM_NAME be set.
        try {
            stack.set(DataComponents.ITEM_NAME, name);
        } catch (Exception ignored) {}
        try {
            stack.set(DataComponents.CUSTOM_NAME, name);
        } catch (Exception ignored) {}
    }

    private ItemStack createPixelmonItemStack(ServerPlayer player) {
        // Reflection is only attempted when a mod with id pixelmon is loaded.
        if (!ModList.get().isLoaded("pixelmon")) {
            player.sendSystemMessage(Component.literal("Pixelmon is not loaded! Cannot create item: " + itemId));
            return ItemStack.EMPTY;
        }

        try {
            Class<?> itemRegistryClass = Class.forName("com.pixelmonmod.pixelmon.items.PixelmonItems");
            
            // For example, "pixelmon:rare_candy[x]" becomes the field name "RARE_CANDY".
            String itemName = stripComponents(itemId).replace("pixelmon:", "").toUpperCase();
            
            try {
                Field field = itemRegistryClass.getDeclaredField(itemName);
                // This reads a static field. If its value is not an Item, control falls through to
                // return EMPTY without trying the registry lookup.
                Object itemObj = field.get(null);
                
                if (itemObj instanceof Item pixelmonItem) {
                    ItemStack stack = new ItemStack(pixelmonItem, count);
                    applyDisplayName(stack, player.level().registryAccess());
                    
                    if (pixelmonDataObj != null) {
                        applyPixelmonData(stack, player);
                    }
                    
                    return stack;
                }
            } catch (NoSuchFieldException e) {
                // No matching field; look the item up in Pixelmon's item registry instead.
                Class<?> registryClass = Class.forName("com.pixelmonmod.pixelmon.registries.RegistryHelper");
                Object registry = registryClass.getMethod("getItemRegistry").invoke(null);
                
                Object itemObj = registry.getClass().getMethod("getValue", ResourceLocation.class)
                    .invoke(registry, ResourceLocation.tryParse(stripComponents(itemId)));
                
                if (itemObj instanceof Item pixelmonItem) {
                    ItemStack stack = new ItemStack(pixelmonItem, count);
                    applyDisplayName(stack, player.level().registryAccess());
                    if (pixelmonDataObj != null) {
                        applyPixelmonData(stack, player);
                    }
                    return stack;
                }
            }
            
        } catch (Exception e) {
            // Any reflection failure, including from the registry lookup, is reported to the
            // player with the exception's message.
            player.sendSystemMessage(Component.literal("Failed to create Pixelmon item: " + e.getMessage()));
        }

        return ItemStack.EMPTY;
    }

    private void applyPixelmonData(ItemStack stack, ServerPlayer player) {
        if (pixelmonDataObj == null) return;

        try {
            // Dispatch is by substring of the full id, so any id containing "ball" gets Poké Ball
            // data. A rare_candy id has both its names replaced by the literal "Rare Candy",
            // overriding display_name.
            if (itemId.contains("poke_ball") || itemId.contains("ball")) {
                applyPokeballData(stack, pixelmonDataObj, player);
            } else if (itemId.contains("rare_candy")) {
                Component c = Component.literal("Rare Candy");
                try { stack.set(DataComponents.ITEM_NAME, c); } catch (Exception ignored) {}
                try { stack.set(DataComponents.CUSTOM_NAME, c); } catch (Exception ignored) {}
            }
            
        } catch (Exception e) {
            // ignore
        }
    }

    private void applyPokeballData(ItemStack stack, JsonObject data, ServerPlayer player) {
        try {
            // Writes {pixelmon:{Species, Level?, IsShiny?, Ability?}} into CUSTOM_DATA only when
            // "pokemon" is present; otherwise the stack is left untouched.
            CompoundTag tag = new CompoundTag();
            
            if (data.has("pokemon")) {
                CompoundTag pixelmonTag = new CompoundTag();
                pixelmonTag.putString("Species", data.get("pokemon").getAsString());
                
                if (data.has("level")) {
                    pixelmonTag.putInt("Level", data.get("level").getAsInt());
                }
                
                if (data.has("shiny") && data.get("shiny").getAsBoolean()) {
                    pixelmonTag.putBoolean("IsShiny", true);
                }
                
                if (data.has("ability")) {
                    pixelmonTag.putString("Ability", data.get("ability").getAsString());
                }
                
                tag.put("pixelmon", pixelmonTag);
                // set replaces any custom data the stack already had, including data parsed from
                // the id string.
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void applyComponents(ItemStack stack, RegistryAccess registryAccess) {
        if (this.components == null) return;
        
        for (String key : components.keySet()) {
            JsonElement value = components.get(key);
            try {
                // tryParse returns null for a key that is not a valid resource location, so that
                // key is skipped.
                ResourceLocation id = ResourceLocation.tryParse(key);
                if (id == null) continue;

                // Only custom names are handled
                // e.g., "minecraft:custom_name": "{\"text\":\"Super Sword\"}"
                if (key.equals("minecraft:custom_name")) {
                    // Each key has its own try, so one bad value does not stop the others.
                    Component nameComponent = Component.Serializer.fromJson(value, registryAccess);
                    if (nameComponent != null) {
                        stack.set(DataComponents.CUSTOM_NAME, nameComponent);
                        // Also set ITEM_NAME
                        stack.set(DataComponents.ITEM_NAME, nameComponent);
                    }
                }
            } catch (Exception e) {
                // Ignore errors for individual invalid components
            }
        }
    }

    public ItemStack getIconStack() {
        // Count is clamped to 1..99, so 0 becomes 1 and 200 becomes 99. An empty preview is shown
        // as a chest.
        int c = Math.max(1, Math.min(count, 99));
        ItemStack s = buildPreviewStack(c);
        return s.isEmpty() ? new ItemStack(Items.CHEST) : s;
    }

    @Override
    public String getDisplayText() {
        if (FMLEnvironment.dist.isClient()) {
            // Catches Throwable so that errors from loading client-only classes fall through to
            // the plain text.
            try {
                return getClientDisplayText();
            } catch (Throwable ignored) {
                // Fall back on server-safe text if client-only classes fail to load.
            }
        }
        // For example, count 3 with id "minecraft:diamond" gives "3x minecraft:diamond".
        return count + "x " + itemId;
    }

    @OnlyIn(Dist.CLIENT)
    private String getClientDisplayText() {
        ItemStack preview = buildPreviewStack(Math.max(1, count));
        if (preview.isEmpty()) {
            return count + "x " + itemId;
        }
        // The hover name reflects the CUSTOM_NAME applied in buildPreviewStack, and a blank name
        // falls back to the raw id.
        String name = preview.getHoverName().getString();
        if (name == null || name.isBlank()) name = itemId;
        return count + "x " + name;
    }

    private ItemStack buildPreviewStack(int count) {
        // If the config contains the full item string (e.g. with components),
        // parse it using the command-argument parser first, with the loaded client level.
        if (FMLEnvironment.dist.isClient() && itemId.indexOf('[') >= 0) {
            ItemStack parsed = tryParseClientItemString(itemId, count);
            if (!parsed.isEmpty()) {
                // Ensure name components are applied
                RegistryAccess ra = bestClientRegistryAccess();
                applyDisplayName(parsed, ra);
                applyComponents(parsed, ra);
                return parsed;
            }
        }

        // The fallback uses the static built-in item registry, so it needs no level.
        ResourceLocation rl = ResourceLocation.tryParse(stripComponents(itemId));
        if (rl == null) return ItemStack.EMPTY;

        Item item = BuiltInRegistries.ITEM.get(rl);
        // Unlike createItemStack, this compares the stripped id against air.
        if (item == Items.AIR && !stripComponents(itemId).equals("minecraft:air")) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = new ItemStack(item, count);
        // May be RegistryAccess.EMPTY on a dedicated server or when no client level is loaded.
        RegistryAccess ra = bestClientRegistryAccess();
        applyDisplayName(stack, ra);
        applyComponents(stack, ra);
        return stack;
    }

    @OnlyIn(Dist.CLIENT)
    private static ItemStack tryParseClientItemString(String fullIdString, int count) {
        try {
            Minecraft mc = Minecraft.getInstance();
            // With no loaded level there are no registries to parse against, so the result is
            // EMPTY.
            if (mc == null || mc.level == null) return ItemStack.EMPTY;
            RegistryAccess ra = mc.level.registryAccess();
            FeatureFlagSet features = mc.level.enabledFeatures();
            return parseItemString(ra, features, fullIdString, count);
        } catch (Throwable ignored) {
            return ItemStack.EMPTY;
        }
    }

    private static RegistryAccess bestClientRegistryAccess() {
        // On dedicated servers (dist) there is no client registry access; just return empty.
        if (!FMLEnvironment.dist.isClient()) return RegistryAccess.EMPTY;
        try {
            return getClientRegistryAccess();
        } catch (Throwable ignored) {
            return RegistryAccess.EMPTY;
        }
    }

    @OnlyIn(Dist.CLIENT)
    private static RegistryAccess getClientRegistryAccess() {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.level != null) {
            return mc.level.registryAccess();
        }
        return RegistryAccess.EMPTY;
    }

    /**
     * For example, "minecraft:stick[x]" becomes "minecraft:stick"; an id without '[' is returned
     * unchanged, and null returns null.
     */
    private static String stripComponents(String id) {
        if (id == null) return null;
        int idx = id.indexOf('[');
        return idx >= 0 ? id.substring(0, idx) : id;
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public boolean isGuaranteed() {
        return guaranteed;
    }
}
