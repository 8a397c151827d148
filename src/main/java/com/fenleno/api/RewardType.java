package com.fenleno.api;

import net.minecraft.server.level.ServerPlayer;

/**
 * Base interface for all crate reward types.
 * Implement this to add custom reward types (items, commands, Pixelmon, etc.)
 */
public interface RewardType {
    
    /**
     * Executes the reward when granted to a player
     * @param player The server player receiving the reward
     */
    void grant(ServerPlayer player);
    
    /**
     * Gets display text for the reward (shown in crate preview)
     * @return Display text for the reward
     */
    String getDisplayText();
    
    /**
     * Gets the weight of this reward for random selection
     */
    int getWeight();
    
    /**
     * Whether this reward is guaranteed (always granted)
     */
    boolean isGuaranteed();
}
