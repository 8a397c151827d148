// Stand-in for the Pixelmon API's form Stats: here only the form's abilities.
package com.pixelmonmod.pixelmon.api.pokemon.species;

import com.pixelmonmod.pixelmon.api.pokemon.species.abilities.Abilities;

public final class Stats {
    private final Abilities abilities;

    public Stats(Abilities abilities) { this.abilities = abilities; }

    public Abilities getAbilities() { return abilities; }
}
