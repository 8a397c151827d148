// Stand-in for the Pixelmon API's Ability: just a named ability.
package com.pixelmonmod.pixelmon.api.pokemon.ability;

public record Ability(String getName) {
    @Override public String toString() { return getName; }
}
