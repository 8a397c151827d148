// Stand-in for the Pixelmon API's Pokemon: a built Pokémon's species, level, looks, ability, held item and moves.
package com.pixelmonmod.pixelmon.api.pokemon;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.battles.attacks.Attack;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Every field is fixed at build time in this stub, which has no setters, unlike Pixelmon's
 * Pokemon, whose nickname and shininess can still be set afterwards.
 */
public final class Pokemon {
    private final Species species;
    private final int level;
    private final String palette;
    private final boolean shiny;
    private final String nickname;
    private final ItemStack heldItem;
    private final String ability;
    private final List<Attack> moves;

    Pokemon(Species species, int level, String palette, boolean shiny, String nickname, ItemStack heldItem,
            String ability, Attack[] moves) {
        this.species = species;
        this.level = level;
        this.palette = palette;
        this.shiny = shiny;
        this.nickname = nickname;
        this.heldItem = heldItem == null ? ItemStack.EMPTY : heldItem.copy();
        this.ability = ability;
        this.moves = Arrays.stream(moves).filter(Objects::nonNull).toList();
    }

    /** pixelmon:textures/sprites/pokemon/[shiny/]<species>[-<palette>].png */
    public ResourceLocation getSprite() {
        String file = clean(species.getName()) + (palette == null ? "" : "-" + clean(palette));
        return ResourceLocation.fromNamespaceAndPath("pixelmon",
                "textures/sprites/pokemon/" + (shiny ? "shiny/" : "") + file + ".png");
    }

    private static String clean(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        if (shiny) sb.append("Shiny ");
        sb.append(species.getName());
        if (nickname != null) sb.append(" \"").append(nickname).append('"');
        sb.append(" Lv.").append(level);
        if (palette != null) sb.append(" palette=").append(palette);
        sb.append(" ability=").append(ability);
        if (!heldItem.isEmpty()) sb.append(" held=").append(BuiltInRegistries.ITEM.getKey(heldItem.getItem()));
        if (!moves.isEmpty()) sb.append(" moves=").append(moves);
        return sb.toString();
    }
}
