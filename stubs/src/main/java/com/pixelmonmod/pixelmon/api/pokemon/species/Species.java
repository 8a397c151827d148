// Stand-in for the Pixelmon API's Species: a name and one form.
package com.pixelmonmod.pixelmon.api.pokemon.species;

public final class Species {
    private final String name;
    private final Stats firstForm;

    public Species(String name, Stats firstForm) {
        this.name = name;
        this.firstForm = firstForm;
    }

    public String getName() { return name; }
    public Stats getFirstForm() { return firstForm; }
    @Override public String toString() { return name; }
}
