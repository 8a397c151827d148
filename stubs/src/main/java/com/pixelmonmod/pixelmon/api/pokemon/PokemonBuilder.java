// Stand-in for the Pixelmon API's PokemonBuilder: collects settings and builds a Pokemon from the species table.
package com.pixelmonmod.pixelmon.api.pokemon;

import com.pixelmonmod.pixelmon.api.pokemon.ability.Ability;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.pokemon.species.abilities.Abilities;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.battles.attacks.Attack;

import net.minecraft.world.item.ItemStack;

public final class PokemonBuilder {
    private String species;
    private int level;
    private String palette;
    private boolean shiny;
    private String nickname;
    private ItemStack heldItem = ItemStack.EMPTY;
    private int abilitySlot;
    private boolean hiddenAbility;
    private final Attack[] moves = new Attack[4];

    private PokemonBuilder() {}

    public static PokemonBuilder builder() { return new PokemonBuilder(); }

    public PokemonBuilder species(String species) { this.species = species; return this; }
    public PokemonBuilder level(int level) { this.level = level; return this; }
    public PokemonBuilder palette(String palette) { this.palette = palette; return this; }
    public PokemonBuilder shiny(boolean shiny) { this.shiny = shiny; return this; }
    public PokemonBuilder nickname(String nickname) { this.nickname = nickname; return this; }
    public PokemonBuilder heldItem(ItemStack stack) { this.heldItem = stack == null ? ItemStack.EMPTY : stack; return this; }

    public PokemonBuilder abilitySlot(int slot, boolean hidden) {
        if (slot < 0) throw new IllegalArgumentException("Bad ability slot: " + slot);
        this.abilitySlot = slot;
        this.hiddenAbility = hidden;
        return this;
    }

    public PokemonBuilder move(int slot, Attack attack) {
        if (slot < 0 || slot >= moves.length) throw new IllegalArgumentException("Bad move slot: " + slot);
        moves[slot] = attack;
        return this;
    }

    public Pokemon build() {
        Species sp = PixelmonSpecies.fromName(species).getValue()
                .orElseThrow(() -> new IllegalArgumentException("Unknown species: " + species));
        return new Pokemon(sp, level, palette, shiny, nickname, heldItem, chooseAbility(sp), moves);
    }

    /** The chosen slot's ability, else the first normal one. */
    private String chooseAbility(Species sp) {
        Abilities abilities = sp.getFirstForm().getAbilities();
        Ability[] pool = hiddenAbility ? abilities.getHiddenAbilities() : abilities.getAbilities();
        Ability chosen = abilitySlot < pool.length ? pool[abilitySlot] : abilities.getAbilities()[0];
        return chosen.getName();
    }
}
