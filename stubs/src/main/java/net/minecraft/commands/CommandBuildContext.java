// Stand-in for Minecraft's CommandBuildContext: the registries command arguments read from.
package net.minecraft.commands;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.flag.FeatureFlagSet;

public record CommandBuildContext(RegistryAccess registryAccess, FeatureFlagSet enabledFeatures) {
    public static CommandBuildContext simple(RegistryAccess access, FeatureFlagSet features) {
        return new CommandBuildContext(access, features);
    }
}
