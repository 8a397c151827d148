package com.fenleno.api;

import com.google.gson.JsonObject;
import com.fenleno.reward.CommandRewardType;
import com.fenleno.reward.ItemRewardType;
import com.fenleno.reward.PokemonRewardType;

import java.util.HashMap;
import java.util.Map;

import net.neoforged.fml.ModList;

/**
 * Registry for custom reward types.
 * Other mods can register their own reward types here.
 */
public class RewardTypeRegistry {
    
    private static final Map<String, RewardTypeFactory> REWARD_TYPES = new HashMap<>();
    
    /**
     * Registers a custom reward type
     * @param typeId The type ID (e.g., "pixelmon_ability")
     * @param factory Factory to create instances of this reward type
     */
    public static void register(String typeId, RewardTypeFactory factory) {
        // Ids are lowercased with the default locale, as are lookups in createReward and hasType.
        // Registering an existing id replaces its factory. A null typeId throws.
        REWARD_TYPES.put(typeId.toLowerCase(), factory);
    }
    
    /**
     * Creates a reward instance from JSON
     * @param json The JSON object for the reward
     * @return A RewardType instance
     * @throws IllegalArgumentException if the reward type is not registered
     */
    public static RewardType createReward(JsonObject json) {
        // A reward without a "type" field is treated as an item reward.
        String type = json.has("type") ? json.get("type").getAsString().toLowerCase() : "item";
        
        RewardTypeFactory factory = REWARD_TYPES.get(type);
        if (factory == null) {
            // Unknown types are not skipped. The exception reaches whoever is parsing the reward.
            throw new IllegalArgumentException("Unknown reward type: " + type);
        }
        
        return factory.create(json);
    }
    
    /**
     * Checks if a reward type is registered
     */
    public static boolean hasType(String typeId) {
        return REWARD_TYPES.containsKey(typeId.toLowerCase());
    }
    
    /**
     * Registers the default reward types (item, command, pokemon)
     */
    public static void registerDefaultRewardTypes() {
        registerDefaultRewardTypes(null);
    }
    
    /**
     * Registers the default reward types
     * @param itemFactory Unused; item rewards always use ItemRewardType
     */
    public static void registerDefaultRewardTypes(RewardTypeFactory itemFactory) {
        // Item reward
        if (!hasType("item")) {
            // The hasType guards keep any factory registered earlier under "item", "command" or
            // "pokemon" instead of overwriting it.
            register("item", ItemRewardType::new);
        }
        
        // Command reward
        if (!hasType("command")) {
            register("command", CommandRewardType::new);
        }
        
        // Pokemon reward (registered whether or not Pixelmon is loaded)
        if (ModList.get().isLoaded("pixelmon")) {
            if (!hasType("pokemon")) {
                register("pokemon", PokemonRewardType::new);
            }
        } else {
            // Register anyway so parsing doesn't fail
            if (!hasType("pokemon")) {
                register("pokemon", PokemonRewardType::new);
            }
        }
    }
    
    /**
     * Factory interface for creating reward type instances
     */
    public interface RewardTypeFactory {
        RewardType create(JsonObject json);
    }
}
