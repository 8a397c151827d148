package com.fenleno.config;

import com.mojang.logging.LogUtils;

import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Thin static facade for loading and querying crate definitions.
 * Delegates to {@link CrateConfigLoader} (which holds the actual storage)
 * and provides a clean, discoverable API surface for the rest of the mod.
 */
public final class CrateDefinitions {

    private static final Logger LOGGER = LogUtils.getLogger();

    private CrateDefinitions() {
        // Static-only utility class
    }

    /**
     * Force a reload of all crate definitions from disk.
     * Call this when crate JSON files have been edited and you want changes
     * to take effect without restarting the server.
     *
     * @return The freshly loaded map of crate definitions
     */
    public static Map<String, CrateDefinition> reload() {
        // The count logged is the size of the map this reload produced, and that same map is
        // returned.
        Map<String, CrateDefinition> definitions = CrateConfigLoader.hotReload();
        LOGGER.info("CrateDefinitions reloaded. Loaded {} crate(s).", definitions.size());
        return definitions;
    }

    /**
     * Look up a single crate definition by its ID.
     *
     * @param crateId The crate ID (e.g. "common")
     * @return The matching {@link CrateDefinition}, or null if not found
     */
    public static CrateDefinition get(String crateId) {
        // A null ID returns null here, so the loader is never asked to look up null.
        if (crateId == null) return null;
        return CrateConfigLoader.getCrateDefinition(crateId);
    }

    /**
     * Return the current map of all loaded crate definitions.
     *
     * @return The crate definitions map, or an empty map if none are loaded (never null)
     */
    public static Map<String, CrateDefinition> all() {
        Map<String, CrateDefinition> all = CrateConfigLoader.getAllCrateDefinitions();
        // Callers never need a null check. The empty fallback is immutable, so it must not be
        // written to.
        return all != null ? all : Collections.emptyMap();
    }
}
