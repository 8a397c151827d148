// Stand-in for Minecraft's RegistryAccess: the game's registries by key; EMPTY has none.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() {
        @Override public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            throw new IllegalStateException("Missing registry: " + key.location());
        }
    };
    /**
     * Only the four registries listed in BuiltInRegistries resolve, and any other key throws.
     */
    RegistryAccess BUILT_IN = new RegistryAccess() {
        @Override public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            return BuiltInRegistries.byKey(key);
        }
    };

    <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key);
}
