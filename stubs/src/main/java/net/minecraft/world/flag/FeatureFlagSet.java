// Stand-in for Minecraft's FeatureFlagSet: the enabled features (vanilla only here).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    public static final FeatureFlagSet VANILLA = new FeatureFlagSet();

    private FeatureFlagSet() {}
}
