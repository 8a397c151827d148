// Stand-in for the Pixelmon API's PlayerPartyStorage: a player's party of six slots.
package com.pixelmonmod.pixelmon.api.storage;

import java.util.ArrayList;
import java.util.List;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;

public final class PlayerPartyStorage {
    public static final int SIZE = 6;

    private final Pokemon[] slots = new Pokemon[SIZE];

    /** Puts the Pokémon in the first free slot; false when all six are taken (this stand-in has no PC). */
    public boolean add(Pokemon pokemon) {
        if (pokemon == null) throw new IllegalArgumentException("No Pokemon");
        for (int i = 0; i < SIZE; i++) {
            if (slots[i] == null) {
                slots[i] = pokemon;
                return true;
            }
        }
        return false;
    }

    /** The party's Pokémon in slot order, free slots left out. */
    public List<Pokemon> getAll() {
        List<Pokemon> list = new ArrayList<>();
        for (Pokemon p : slots) if (p != null) list.add(p);
        return list;
    }
}
