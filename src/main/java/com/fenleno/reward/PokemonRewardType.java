/*
 * Gives a player a Pixelmon Pokémon described by a JSON reward entry and produces the text and
 * icons that show that reward. The constructor reads the top-level fields and a nested "data"
 * object once, filling in defaults where fields are missing. grant first checks that Pixelmon is
 * loaded, then feeds species, level and each optional extra (palette, shiny, nickname, held item,
 * ability, moves) into one PokemonBuilder, adds the result to the party and reports the outcome in
 * chat. The display text, sprite and shiny helpers read the same stored fields, so the chat
 * message and UI match what was granted.
 */
package com.fenleno.reward;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fenleno.api.RewardType;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.pokemon.PokemonBuilder;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.pokemon.species.Stats;
import com.pixelmonmod.pixelmon.api.pokemon.species.abilities.Abilities;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.api.storage.StorageProxy;
import com.pixelmonmod.pixelmon.battles.attacks.Attack;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;

public class PokemonRewardType implements RewardType {

    private final String species;
    private final int level;
    private final int weight;
    private final boolean guaranteed;

    /**
     * Kept as raw JSON and resolved on each use, because decoding a text component needs a
     * RegistryAccess that the constructor doesn't have.
     */
    private final JsonElement displayNameEl;
    /**
     * Never null: a missing or non-object "data" becomes an empty object, so later has() checks
     * need no null guard.
     */
    private final JsonObject extraData;

    /**
     * Defaults are species "pikachu", level 5, weight 1 and not guaranteed; a present but
     * malformed value, such as a non-numeric level, makes Gson throw here.
     */
    public PokemonRewardType(JsonObject json) {
        this.species = json.has("species") ? json.get("species").getAsString() : "pikachu";
        this.level = json.has("level") ? json.get("level").getAsInt() : 5;
        this.weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
        this.guaranteed = json.has("guaranteed") && json.get("guaranteed").getAsBoolean();
        this.displayNameEl = json.has("display_name") ? json.get("display_name") : null;
        this.extraData = json.has("data") && json.get("data").isJsonObject()
                ? json.getAsJsonObject("data")
                : new JsonObject();
    }

    @Override
    public void grant(ServerPlayer player) {
        // Checked before any Pixelmon class is touched, so the reward degrades to a chat message
        // when the mod is absent.
        if (!ModList.get().isLoaded("pixelmon")) {
            player.sendSystemMessage(Component.literal("Pixelmon is not installed."));
            return;
        }

        // Any failure that escapes the per-field guards is logged and shown to the player instead
        // of propagating to the caller.
        try {
            spawnPokemon(player);
        } catch (Exception e) {
            e.printStackTrace();
            player.sendSystemMessage(Component.literal("Failed to give Pokémon: " + e.getMessage()));
        }
    }

    /**
     * Each optional field is applied inside its own try, so a bad value is dropped and the rest of
     * the Pokémon is still built.
     */
    private void spawnPokemon(ServerPlayer player) {
        PokemonBuilder builder = PokemonBuilder.builder()
                .species(normalizeSpecies(species))
                .level(this.level);

        // Palette / variant
        if (extraData.has("palette") && extraData.get("palette").isJsonPrimitive()) {
            // safeString turns blank text into null, so an empty palette is ignored rather than
            // passed to the builder.
            String palette = safeString(extraData.get("palette").getAsString());
            if (palette != null) {
                try { builder.palette(palette); } catch (Exception ignored) {}
            }
        }

        // Shiny
        if (extraData.has("shiny")) {
            try {
                // A non-boolean value throws and is skipped; false leaves the builder's default.
                if (extraData.get("shiny").getAsBoolean()) {
                    builder.shiny(true);
                }
            } catch (Exception ignored) {}
        }

        // Nickname (supports legacy string or Minecraft Component JSON in display_name)
        String nick = resolveNickname(player.level().registryAccess());
        if (nick != null && !nick.isBlank()) {
            try { builder.nickname(nick); } catch (Exception ignored) {}
        }

        // Held item
        if (extraData.has("held_item") && extraData.get("held_item").isJsonPrimitive()) {
            String itemIdRaw = safeString(extraData.get("held_item").getAsString());
            if (itemIdRaw != null) {
                try {
                    ResourceLocation rl = ResourceLocation.tryParse(itemIdRaw);
                    if (rl != null) {
                        // BuiltInRegistries.ITEM is a defaulted registry, so an unknown id returns
                        // air; the check below drops it instead of giving an empty held item.
                        Item item = BuiltInRegistries.ITEM.get(rl);
                        if (item != Items.AIR) {
                            builder.heldItem(new ItemStack(item));
                        }
                    }
                } catch (Exception ignored) {}
            }
        }

        // Ability (slot based, case-insensitive, tolerant)
        if (extraData.has("ability") && extraData.get("ability").isJsonPrimitive()) {
            String abilityRaw = safeString(extraData.get("ability").getAsString());
            if (abilityRaw != null) {
                // The same normalized species name is used for the ability lookup as for the
                // builder, so both see the same species.
                tryApplyAbilityBySlotLenient(builder, normalizeSpecies(species), abilityRaw);
            }
        }

        // Moves
        if (extraData.has("moves") && extraData.get("moves").isJsonArray()) {
            JsonArray arr = extraData.getAsJsonArray("moves");
            // slot advances only after a move is accepted, so rejected or blank entries leave no
            // gaps; for ["tackle", "", "x", "ember"] where "x" throws, tackle takes slot 0 and
            // ember slot 1. At most four slots (0 to 3) are filled.
            int slot = 0;
            for (JsonElement el : arr) {
                if (slot >= 4) break;
                if (!el.isJsonPrimitive()) continue;

                String moveRaw = safeString(el.getAsString());
                if (moveRaw == null) continue;

                try {
                    builder.move(slot, new Attack(moveRaw));
                    slot++;
                } catch (Exception ignored) {}
            }
        }

        Pokemon pokemon = builder.build();

        // Add to party; report failure (e.g. full party) instead of throwing
        try {
            // The success message below is sent only when this add stored the Pokémon; add
            // returns false when there was no room.
            if (!StorageProxy.getPartyNow(player).add(pokemon)) throw new IllegalStateException("No room");
        } catch (Exception e) {
            // Reached both when add reports no room and when party lookup or add throws.
            player.sendSystemMessage(Component.literal("Your party might be full — couldn't add the Pokémon."));
            return;
        }

        // Message uses full display text (includes Shiny)
        player.sendSystemMessage(Component.literal("You received " + getDisplayText(player.level().registryAccess()) + "!"));
    }

    public String getSpecies() {
        return species;
    }

    public boolean isShiny() {
        // Stricter than spawnPokemon: the value must be a primitive, and anything that isn't
        // readable as a boolean counts as not shiny.
        return extraData.has("shiny") && extraData.get("shiny").isJsonPrimitive() && safeBool(extraData.get("shiny"));
    }

    /**
     * Builds a throwaway Pokémon carrying only species, palette and shiny, to ask Pixelmon for its
     * sprite; returns null when Pixelmon is absent or anything fails, including Throwables such as
     * linkage errors. Level is clamped to at least 1 for this preview.
     */
    public ResourceLocation getSpriteLocation() {
        if (!ModList.get().isLoaded("pixelmon")) return null;

        try {
            PokemonBuilder builder = PokemonBuilder.builder()
                    .species(normalizeSpecies(species))
                    .level(Math.max(1, level));

            if (extraData.has("palette") && extraData.get("palette").isJsonPrimitive()) {
                String palette = safeString(extraData.get("palette").getAsString());
                if (palette != null) {
                    try { builder.palette(palette); } catch (Exception ignored) {}
                }
            }
            if (isShiny()) {
                try { builder.shiny(true); } catch (Exception ignored) {}
            }

            Pokemon p = builder.build();
            return p.getSprite();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Prefers Pixelmon's poke ball item and falls back to a vanilla name tag when Pixelmon is
     * absent or the item isn't registered.
     */
    public ItemStack getIconStack() {
        if (!ModList.get().isLoaded("pixelmon")) {
            return new ItemStack(Items.NAME_TAG);
        }
        ItemStack s = tryItem("pixelmon:poke_ball");
        if (!s.isEmpty()) return s;
        return new ItemStack(Items.NAME_TAG);
    }

    /**
     * Returns ItemStack.EMPTY for an unparsable id or one that resolves to air, so callers test
     * isEmpty().
     */
    private static ItemStack tryItem(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl == null) return ItemStack.EMPTY;

        var item = BuiltInRegistries.ITEM.get(rl);
        if (item == Items.AIR) return ItemStack.EMPTY;

        return new ItemStack(item, 1);
    }

    // ---- Display text ----

    @Override
    public String getDisplayText() {
        // Fallback without registry access: legacy string or raw JSON string fallback
        String nick = resolveNickname(RegistryAccess.EMPTY);
        return formatDisplayText(nick);
    }

    /**
     * Decodes Text JSON components in the display name using the given registry access.
     */
    public String getDisplayText(RegistryAccess access) {
        String nick = resolveNickname(access);
        return formatDisplayText(nick);
    }

    /**
     * Example: shiny true, level 30, no nickname, species "mr_mime" gives "Shiny Mr Mime (Lv.
     * 30)"; a nickname replaces the species part only.
     */
    private String formatDisplayText(String nick) {
        String shinyText = isShiny() ? "Shiny " : "";

        // Display as: [Shiny ]<Name> (Lv. X)
        if (nick != null && !nick.isBlank()) {
            return shinyText + nick + " (Lv. " + this.level + ")";
        }

        return shinyText + prettySpeciesName(species) + " (Lv. " + this.level + ")";
    }

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public boolean isGuaranteed() {
        return guaranteed;
    }

    /**
     * Returns null when display_name is absent, blank or unreadable; otherwise the plain text of a
     * component, or the trimmed raw string.
     */
    private String resolveNickname(RegistryAccess access) {
        if (displayNameEl == null) return null;

        try {
            // If it's a JSON Text Component (object/array), deserialize it and use its string content.
            if (displayNameEl.isJsonObject() || displayNameEl.isJsonArray()) {
                // Object or array forms are taken to be component JSON; a blank result counts as
                // no nickname.
                Component c =
                        Component.Serializer.fromJson(displayNameEl, access);
                if (c == null) return null;
                String s = c.getString();
                return (s == null || s.isBlank()) ? null : s;
            }

            // Otherwise treat it as a legacy string, but first try to decode it as a JSON Text Component.
            String raw = displayNameEl.getAsString();
            raw = safeString(raw);
            if (raw == null) return null;

            try {
                Component c =
                        Component.Serializer.fromJson(raw, access);
                if (c != null) {
                    String s = c.getString();
                    // A string that decodes to blank text keeps the raw string rather than losing
                    // the nickname.
                    return (s == null || s.isBlank()) ? raw : s;
                }
            } catch (Exception ignored) {
                // Not JSON -> treat as legacy plain string.
            }
            return raw;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Splits on ':', '_', '-' and whitespace and title-cases each word; "pixelmon:mr_mime" becomes
     * "Pixelmon Mr Mime".
     */
    private static String prettySpeciesName(String raw) {
        if (raw == null) return "Pikachu";
        raw = raw.trim();
        if (raw.isEmpty()) return "Pikachu";

        String cleaned = raw.replace(':', ' ').replace('_', ' ').replace('-', ' ').trim();
        String[] parts = cleaned.split("\\s+");
        StringBuilder sb = new StringBuilder();

        for (String p : parts) {
            if (p.isEmpty()) continue;
            sb.append(Character.toUpperCase(p.charAt(0)));
            if (p.length() > 1) sb.append(p.substring(1).toLowerCase());
            sb.append(' ');
        }
        String out = sb.toString().trim();
        // An input made only of separators, such as "___", leaves nothing to print, so the trimmed
        // raw text is returned.
        return out.isEmpty() ? raw : out;
    }

    // ---- Pixelmon API helpers ----

    private static void tryApplyAbilityBySlotLenient(PokemonBuilder builder, String speciesName, String abilityRaw) {
        Species sp;
        try {
            sp = PixelmonSpecies.fromName(speciesName).getValue().orElse(null);
        } catch (Exception e) {
            sp = null;
        }
        if (sp == null) return;

        Stats form;
        try { form = sp.getFirstForm(); } catch (Exception e) { form = null; }
        if (form == null) return;

        Abilities abilities;
        try { abilities = form.getAbilities(); } catch (Exception e) { abilities = null; }
        if (abilities == null) return;

        // Case, spaces, underscores and hyphens are ignored, so "Swift Swim", "swift_swim" and
        // "SWIFT-SWIM" all become "swiftswim".
        String want = normalizeAbilityName(abilityRaw);

        // normal slots 0..n
        try {
            var normal = abilities.getAbilities();
            if (normal != null) {
                for (int i = 0; i < normal.length; i++) {
                    var a = normal[i];
                    if (a == null) continue;
                    String got = normalizeAbilityName(a.getName());
                    if (got.equals(want)) {
                        // The array index is the slot number passed to the builder, so the order
                        // of getAbilities() matters.
                        try { builder.abilitySlot(i, false); } catch (Exception ignored) {}
                        return;
                    }
                }
            }
        } catch (Exception ignored) {}

        // hidden = 0
        try {
            var hidden = abilities.getHiddenAbilities();
            if (hidden != null) {
                for (var a : hidden) {
                    if (a == null) continue;
                    String got = normalizeAbilityName(a.getName());
                    if (got.equals(want)) {
                        try { builder.abilitySlot(0, true); } catch (Exception ignored) {}
                        return;
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Only trims and lowercases; separators are left as written.
     */
    private static String normalizeSpecies(String raw) {
        if (raw == null) return "pikachu";
        return raw.trim().toLowerCase();
    }

    private static String normalizeAbilityName(String raw) {
        if (raw == null) return "";
        return raw.trim().toLowerCase()
                .replace(" ", "")
                .replace("_", "")
                .replace("-", "");
    }

    /**
     * Maps null and whitespace-only text to null so callers test a single condition.
     */
    private static String safeString(String s) {
        if (s == null) return null;
        s = s.trim();
        return s.isEmpty() ? null : s;
    }

    /**
     * Returns false instead of throwing for null, non-primitive or unreadable values.
     */
    private static boolean safeBool(JsonElement el) {
        try {
            return el != null && el.isJsonPrimitive() && el.getAsBoolean();
        } catch (Exception ignored) {
            return false;
        }
    }
}
