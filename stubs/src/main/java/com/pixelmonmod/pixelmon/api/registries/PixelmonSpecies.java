// Stand-in for the Pixelmon API's species registry: a small table of species and their abilities.
package com.pixelmonmod.pixelmon.api.registries;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.pixelmonmod.api.registry.RegistryValue;
import com.pixelmonmod.pixelmon.api.pokemon.ability.Ability;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.pokemon.species.Stats;
import com.pixelmonmod.pixelmon.api.pokemon.species.abilities.Abilities;

/**
 * This stub knows only the ten species listed below, so fromName gives an empty value for any
 * other name that Pixelmon's registry would know.
 */
public final class PixelmonSpecies {
    private static final Map<String, Species> BY_NAME = new LinkedHashMap<>();

    static {
        // name, normal abilities separated by '/', hidden ability ("" for none)
        add("Pikachu", "Static", "Lightning Rod");
        add("Pidgey", "Keen Eye/Tangled Feet", "Big Pecks");
        add("Bulbasaur", "Overgrow", "Chlorophyll");
        add("Charizard", "Blaze", "Solar Power");
        add("Eevee", "Run Away/Adaptability", "Anticipation");
        add("Dratini", "Shed Skin", "Marvel Scale");
        add("Gible", "Sand Veil", "Rough Skin");
        add("Lucario", "Steadfast/Inner Focus", "Justified");
        add("Mewtwo", "Pressure", "Unnerve");
        add("Rayquaza", "Air Lock", "");
    }

    private PixelmonSpecies() {}

    private static void add(String name, String normal, String hidden) {
        Abilities abilities = new Abilities(abilities(normal), abilities(hidden));
        BY_NAME.put(name.toLowerCase(Locale.ROOT), new Species(name, new Stats(abilities)));
    }

    private static Ability[] abilities(String names) {
        return names.isEmpty() ? new Ability[0] : Arrays.stream(names.split("/")).map(Ability::new).toArray(Ability[]::new);
    }

    /** The species of that name, ignoring case and surrounding blanks; empty when unknown. */
    public static RegistryValue<Species> fromName(String name) {
        return new RegistryValue<>(name == null ? null : BY_NAME.get(name.trim().toLowerCase(Locale.ROOT)));
    }
}
