// Stand-in for the Pixelmon API's registry value holder: a looked-up value that may be absent.
package com.pixelmonmod.api.registry;

import java.util.Optional;

public final class RegistryValue<T> {
    private final T value;

    public RegistryValue(T value) { this.value = value; }

    public Optional<T> getValue() { return Optional.ofNullable(value); }
}
