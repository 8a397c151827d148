// Stand-in for the Pixelmon API's Abilities: a form's normal and hidden abilities.
package com.pixelmonmod.pixelmon.api.pokemon.species.abilities;

import com.pixelmonmod.pixelmon.api.pokemon.ability.Ability;

public final class Abilities {
    private final Ability[] normal;
    private final Ability[] hidden;

    public Abilities(Ability[] normal, Ability[] hidden) {
        this.normal = normal;
        this.hidden = hidden;
    }

    public Ability[] getAbilities() { return normal.clone(); }
    public Ability[] getHiddenAbilities() { return hidden.clone(); }
}
