/*
 * Loads crate definitions from the JSON files in config/fenleno/crates and keeps the result of the
 * last successful load in a static map that the getters read. Each file name is sanitized into a
 * crate id, and the file is parsed with Gson. parseCrateDefinition then builds a CrateDefinition,
 * passing each reward object to RewardTypeRegistry and the optional gui block to parseGuiTheme. A
 * bad file, reward or color is logged or replaced by a default, and loading continues with the
 * rest. Until loadCrateDefinitions (or hotReload) has run, lookups find nothing and getConfigPath
 * returns null.
 */
package com.fenleno.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.fenleno.api.RewardType;
import com.fenleno.api.RewardTypeRegistry;
import com.mojang.logging.LogUtils;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/**
 * All state is static, so every caller shares one set of definitions, and a successful load swaps
 * that set out as a whole.
 */
public class CrateConfigLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The map is reassigned only at the end of a load that finished without an error. After that
     * it is never modified, so readers see either the old set or the new one.
     */
    private static Map<String, CrateDefinition> crateDefinitions = new HashMap<>();
    /**
     * Null until the first load. After that it is the relative path config/fenleno, resolved
     * against the process working directory.
     */
    private static Path configPath;
    // Set while the defaults just written are being loaded, so that load runs once.
    private static boolean loadingDefaults;

    // ================= Default GUI colors (AARRGGBB), used when the "gui" block omits them =================
    private static final int DEF_PANEL_BASE = 0xFF003A70;
    private static final int DEF_PANEL_INNER = 0xE8003A70;   // translucent with some alpha
    private static final int DEF_BORDER_OUTER = 0x806B9BD1;  // #6B9BD1 with alpha
    private static final int DEF_BORDER_INNER = 0x66003A70;
    private static final int DEF_SCANLINE_RGB = 0x6B9BD1;    // #6B9BD1

    // Sanitize id helper (lowercase, underscores, strip trailing _crate/_key)
    private static final Pattern NON_ID = Pattern.compile("[^a-z0-9_./-]");
    /**
     * Turns a file name into a crate id. Example: "Ultra Crate!" is lowercased to "ultra crate!",
     * then becomes "ultra_crate!", then "ultra_crate_", then "ultra_crate" after trimming, and
     * finally "ultra" once the suffix is stripped.
     */
    private static String sanitizeBaseId(String raw) {
        if (raw == null) return "default";
        String s = raw.toLowerCase(Locale.ROOT).trim();
        s = s.replace(' ', '_');
        // Any character outside a-z, 0-9, underscore, dot, slash and hyphen becomes an underscore,
        // including non-ASCII letters.
        s = NON_ID.matcher(s).replaceAll("_");
        s = s.replaceAll("_+", "_");
        s = s.replaceAll("^_+|_+$", "");
        // Input made only of invalid characters, such as "!!!", collapses to nothing and becomes
        // "default".
        if (s.isEmpty()) s = "default";
        // Strip common trailing tokens in JSON filenames
        if (s.endsWith("_crate")) s = s.substring(0, s.length() - "_crate".length());
        if (s.endsWith("_key")) s = s.substring(0, s.length() - "_key".length());
        // Safety
        if (s.isEmpty()) s = "default";
        return s;
    }

    /**
     * Rebuilds the whole definition map from disk into a local map and publishes it only at the
     * end. A failing file is skipped. A failure outside the per-file handling keeps the previous
     * map. If no files load, the defaults are written and loading runs once more.
     */
    public static Map<String, CrateDefinition> loadCrateDefinitions() {
        Map<String, CrateDefinition> definitions = new HashMap<>();

        try {
            // Create config directory
            Path configDir = Paths.get("config", "fenleno");
            if (!Files.exists(configDir)) Files.createDirectories(configDir);
            configPath = configDir;

            Path cratesDir = configDir.resolve("crates");
            // Defaults are written here only when the crates directory is newly created. An
            // existing but empty directory gets them through the empty-result branch below.
            if (!Files.exists(cratesDir)) {
                Files.createDirectories(cratesDir);
                createDefaultCrateConfig(cratesDir);
            }

            // Only files directly in the crates directory that match *.json are read;
            // subdirectories are not searched.
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(cratesDir, "*.json")) {
                for (Path file : stream) {
                    try {
                        // Every ".json" in the name is removed, not just the suffix, so
                        // "my.jsonfile.json" becomes "myfile".
                        String rawId = file.getFileName().toString().replace(".json", "");
                        String baseId = sanitizeBaseId(rawId);

                        String content = Files.readString(file);
                        // A file that is not a JSON object throws and is skipped by the catch
                        // below. An empty file parses to null and is handled next.
                        JsonObject json = GSON.fromJson(content, JsonObject.class);
                        if (json == null) {
                            LOGGER.warn("Crate file {} parsed to null JSON, skipping", file);
                            continue;
                        }

                        CrateDefinition definition = parseCrateDefinition(baseId, json);
                        // Different file names can sanitize to the same id, such as "Poke.json"
                        // and "poke_crate.json". The file read later wins, and directory listing
                        // order is not specified.
                        if (definitions.containsKey(baseId)) {
                            LOGGER.warn("Duplicate crate id after sanitizing: '{}' (file {}). Overwriting.", baseId, file);
                        }
                        definitions.put(baseId, definition);
                        LOGGER.info("Loaded crate definition: raw='{}' -> id='{}'", rawId, baseId);
                    } catch (Exception e) {
                        LOGGER.error("Failed to load crate config: {}", file, e);
                    }
                }
            }

            // The flag stops the nested call from writing defaults and recursing again, so this
            // happens at most one level deep.
            if (definitions.isEmpty() && !loadingDefaults) {
                LOGGER.warn("No crate definitions found, creating default crate");
                createDefaultCrateConfig(cratesDir);
                // The nested call assigns crateDefinitions itself, so its result is returned
                // directly instead of falling through. If the defaults do not load either, it
                // keeps its empty result.
                loadingDefaults = true;
                try { return loadCrateDefinitions(); } finally { loadingDefaults = false; }
            }

        } catch (Exception e) {
            // Whatever was collected before the error is dropped, and the current definitions stay.
            LOGGER.error("Failed to load crate definitions", e);
            return crateDefinitions;
        }

        // Only reached when no exception escaped, so a partial failure never replaces the
        // published map.
        crateDefinitions = definitions;
        return definitions;
    }

    /**
     * Same as a full load. The new map replaces the old one only when loading finishes without
     * an error.
     */
    public static Map<String, CrateDefinition> hotReload() {
        LOGGER.info("Hot reloading crate configurations...");
        return loadCrateDefinitions();
    }

    // Writes the default crate files (poke, great, ultra, master); existing files are left untouched
    private static void createDefaultCrateConfig(Path cratesDir) {
        // POKE (Basic)
        writeCrateConfig(cratesDir, "poke", """
        {
          "display_name": "Poke Crate",
          "animation_type": "spin",
          "key_item": {
            "custom_name": "Poke Crate Key",
            "glow": true,
            "description": "Opens only the most Basic crate.",
            "rarity": "common",
            "cooldown_seconds": 7.5
          },
          "block": {
            "light_level": 5
          },
          "gui": {
            "backgroundTexture": "fenleno:textures/gui/backgrounds/poke.png",
            "useScanlines": true,
            "panelBaseColor": "0xFFB71C1C",
            "panelInnerColor": "0xE8FFFFFF",
            "borderOuterColor": "0x80D32F2F",
            "borderInnerColor": "0x66000000",
            "scanlineColor": "0xD32F2F"
          },
          "rewards": [
            {"type": "item", "id": "pixelmon:poke_ball", "count": 12, "weight": 140},
            {"type": "item", "id": "pixelmon:poke_ball[pixelmon:poke_ball=great_ball]", "count": 4, "display_name": "Great Ball", "weight": 90},
            {"type": "item", "id": "minecraft:iron_ingot", "count": 24, "weight": 110},
            {"type": "item", "id": "pixelmon:rare_candy", "count": 2, "weight": 55},
            {"type": "pokemon", "species": "Pidgey", "level": 8, "weight": 35},
            {"type": "pokemon", "species": "Bulbasaur", "level": 10, "weight": 18},
            {"type": "command", "command": "experience add %player% 50 points", "display": "50 XP", "weight": 70},
            {
              "type": "pokemon",
              "species": "charizard",
              "level": 50,
              "weight": 150,
              "guaranteed": false,
              "display_name": "Inferno King",
              "data": {
                "shiny": false,
                "palette": "zombie",
                "ability": "Blaze",
                "held_item": "minecraft:nether_star",
                "moves": ["Flamethrower","Air Slash","Dragon Claw","Roost"]
              }
            }
          ],
          "reward_count": {"min": 1, "max": 2},
          "guaranteed_rewards": []
        }
        """);

        // GREAT
        writeCrateConfig(cratesDir, "great", """
        {
          "display_name": "Great Crate",
          "animation_type": "spin",
          "key_item": {
            "custom_name": "Great Crate Key",
            "glow": true,
            "rarity": "uncommon",
            "description": "Opens only the Great crate.",
            "cooldown_seconds": 7.5
          },
          "block": {
            "light_level": 7
          },
          "gui": {
            "backgroundTexture": "fenleno:textures/gui/backgrounds/great.png",
            "useScanlines": true,
            "panelBaseColor": "0xFF0D47A1",
            "panelInnerColor": "0xE81565C0",
            "borderOuterColor": "0x8042A5F5",
            "borderInnerColor": "0x66000000",
            "scanlineColor": "0x1565C0"
          },
          "rewards": [
            {"type": "item", "id": "pixelmon:poke_ball[pixelmon:poke_ball=great_ball]", "count": 8, "display_name": "Great Ball", "weight": 120},
            {"type": "item", "id": "pixelmon:poke_ball[pixelmon:poke_ball=ultra_ball]", "count": 3, "display_name": "Ultra Ball", "weight": 75},
            {"type": "item", "id": "minecraft:gold_ingot", "count": 18, "weight": 85},
            {"type": "item", "id": "pixelmon:rare_candy", "count": 4, "weight": 65},
            {"type": "pokemon", "species": "Eevee", "level": 18, "weight": 28},
            {"type": "pokemon", "species": "Dratini", "level": 20, "weight": 10},
            {"type": "command", "command": "give %player% minecraft:emerald 6", "display": "6 Emeralds", "weight": 60}
          ],
          "reward_count": {"min": 1, "max": 3},
          "guaranteed_rewards": []
        }
        """);

        // ULTRA
        writeCrateConfig(cratesDir, "ultra", """
        {
          "display_name": "Ultra Crate",
          "animation_type": "pulse",
          "key_item": {
            "custom_name": "Ultra Crate Key",
            "glow": true,
            "rarity": "rare",
            "description": "Opens only the Ultra crate.",
            "cooldown_seconds": 7.5
          },
          "block": {
            "light_level": 10
          },
          "gui": {
            "backgroundTexture": "fenleno:textures/gui/backgrounds/ultra.png",
            "useScanlines": true,
            "panelBaseColor": "0xFF1C1C1C",
            "panelInnerColor": "0xE8333333",
            "borderOuterColor": "0x80FFD600",
            "borderInnerColor": "0x66000000",
            "scanlineColor": "0xFFD600"
          },
          "rewards": [
            {"type": "item", "id": "pixelmon:poke_ball[pixelmon:poke_ball=ultra_ball]", "count": 10, "display_name": "Ultra Ball", "weight": 110},
            {"type": "item", "id": "pixelmon:poke_ball[pixelmon:poke_ball=master_ball]", "count": 1, "display_name": "Master Ball", "weight": 12},
            {"type": "item", "id": "minecraft:netherite_scrap", "count": 2, "weight": 35},
            {"type": "item", "id": "pixelmon:rare_candy", "count": 8, "weight": 75},
            {"type": "pokemon", "species": "Gible", "level": 28, "weight": 30},
            {"type": "pokemon", "species": "Lucario", "level": 32, "weight": 16},
            {"type": "command", "command": "experience add %player% 250 points", "display": "250 XP", "weight": 55}
          ],
          "reward_count": {"min": 2, "max": 3},
          "guaranteed_rewards": []
        }
        """);

        // MASTER
        writeCrateConfig(cratesDir, "master", """
        {
          "display_name": "Master Crate",
          "animation_type": "pulse",
          "key_item": {
            "custom_name": "Master Crate Key",
            "glow": true,
            "rarity": "epic",
            "description": "Opens only the Most Powerful crate.",
            "cooldown_seconds": 7.5
          },
          "block": {
            "light_level": 12
          },
          "gui": {
            "backgroundTexture": "fenleno:textures/gui/backgrounds/master.png",
            "useScanlines": true,
            "panelBaseColor": "0xFF4A148C",
            "panelInnerColor": "0xE87B1FA2",
            "borderOuterColor": "0x80F48FB1",
            "borderInnerColor": "0x66FFFFFF",
            "scanlineColor": "0xCE93D8"
          },
          "rewards": [
            {
              "type": "item",
              "id": "pixelmon:poke_ball[pixelmon:poke_ball=master_ball]",
              "count": 2,
              "display_name": {
                "text": "Twin Master Balls",
                "color": "light_purple",
                "bold": true
              },
              "weight": 35
            },
            {"type": "item", "id": "pixelmon:rare_candy", "count": 12, "weight": 65},
            {"type": "item", "id": "minecraft:nether_star", "count": 1, "weight": 18},
            {"type": "pokemon", "species": "Mewtwo", "level": 70, "weight": 6, "data": {"shiny": true}},
            {"type": "pokemon", "species": "Rayquaza", "level": 65, "weight": 4},
            {"type": "command", "command": "give %player% minecraft:totem_of_undying 1", "display": "Totem of Undying", "weight": 40},
            {"type": "command", "command": "experience add %player% 500 points", "display": "500 XP", "weight": 50}
          ],
          "reward_count": {"min": 2, "max": 4},
          "guaranteed_rewards": []
        }
        """);
    }

    /**
     * Skips any file that already exists, so edited or deleted-then-recreated user files are kept.
     * A write failure is only logged, and the load then works with whatever files are present.
     */
    private static void writeCrateConfig(Path cratesDir, String fileName, String jsonContent) {
        Path output = cratesDir.resolve(fileName + ".json");
        if (Files.exists(output)) return;

        try {
            Files.writeString(output, jsonContent);
            LOGGER.info("Created default crate config: {}", output.getFileName());
        } catch (Exception e) {
            LOGGER.error("Failed to create default crate config {}", output.getFileName(), e);
        }
    }

    /**
     * Builds one definition from a parsed crate object. Missing fields take defaults: the crate id
     * for the name, "spin" for the animation, one reward, and empty key and block objects. A field
     * of the wrong JSON type can throw, and the caller then skips the whole file.
     */
    private static CrateDefinition parseCrateDefinition(String crateId, JsonObject json) {
        // A display_name that is an object or array throws here, and the whole crate file is
        // dropped.
        String displayName = json.has("display_name") ? json.get("display_name").getAsString() : crateId;
        String animationType = json.has("animation_type") ? json.get("animation_type").getAsString() : "spin";

        List<RewardType> rewards = new ArrayList<>();
        if (json.has("rewards") && json.get("rewards").isJsonArray()) {
            JsonArray rewardsArray = json.getAsJsonArray("rewards");
            // Each reward is parsed in its own try, so one bad entry is skipped. The logged index
            // refers to the position in the JSON array, even though the resulting list then has
            // fewer entries.
            for (int i = 0; i < rewardsArray.size(); i++) {
                try {
                    JsonObject rewardJson = rewardsArray.get(i).getAsJsonObject();
                    RewardType reward = RewardTypeRegistry.createReward(rewardJson);
                    rewards.add(reward);
                } catch (Exception e) {
                    LOGGER.warn("Failed to parse reward at index {} in crate {}", i, crateId, e);
                }
            }
        }

        // Entries in guaranteed_rewards are added to every roll, on top of any reward in the main
        // list that reports itself as guaranteed.
        List<RewardType> guaranteedRewards = new ArrayList<>();
        if (json.has("guaranteed_rewards") && json.get("guaranteed_rewards").isJsonArray()) {
            JsonArray guaranteedArray = json.getAsJsonArray("guaranteed_rewards");
            for (int i = 0; i < guaranteedArray.size(); i++) {
                try {
                    JsonObject rewardJson = guaranteedArray.get(i).getAsJsonObject();
                    RewardType reward = RewardTypeRegistry.createReward(rewardJson);
                    guaranteedRewards.add(reward);
                } catch (Exception e) {
                    LOGGER.warn("Failed to parse guaranteed reward at index {} in crate {}", i, crateId, e);
                }
            }
        }

        // These values are clamped by the CrateDefinition constructor: min becomes at least 0 and
        // max at least min. So {"min": 3, "max": 1} yields 3 and 3.
        int minRewards = 1;
        int maxRewards = 1;
        if (json.has("reward_count") && json.get("reward_count").isJsonObject()) {
            JsonObject rewardCount = json.getAsJsonObject("reward_count");
            minRewards = rewardCount.has("min") ? rewardCount.get("min").getAsInt() : 1;
            maxRewards = rewardCount.has("max") ? rewardCount.get("max").getAsInt() : 1;
        }

        // An empty object is stored instead of null, so code reading key or block settings can
        // query it without a null check.
        JsonObject keyItem = json.has("key_item") && json.get("key_item").isJsonObject()
                ? json.getAsJsonObject("key_item") : new JsonObject();

        JsonObject blockConfig = json.has("block") && json.get("block").isJsonObject()
                ? json.getAsJsonObject("block") : new JsonObject();

        CrateDefinition def = new CrateDefinition(crateId, displayName, animationType,
                rewards, guaranteedRewards, minRewards, maxRewards, keyItem, blockConfig);

        // Without a gui object the theme stays null, and the defaults below are not applied at
        // all.
        if (json.has("gui") && json.get("gui").isJsonObject()) {
            CrateDefinition.GuiTheme theme = parseGuiTheme(json.getAsJsonObject("gui"), crateId);
            def.setGuiTheme(theme);
        }

        return def;
    }

    /** Parse gui block; colors not given fall back to the defaults above. */
    private static CrateDefinition.GuiTheme parseGuiTheme(JsonObject gui, String crateId) {
        // Each color is read separately, so one malformed value falls back to its default without
        // affecting the others.
        CrateDefinition.GuiTheme t = new CrateDefinition.GuiTheme();

        // Accept both backgroundTexture and background_texture
        ResourceLocation bg = parseResourceLocation(gui, "backgroundTexture");
        // The camelCase key wins. The snake_case key is only read when the camelCase one is
        // missing or fails to parse.
        if (bg == null) bg = parseResourceLocation(gui, "background_texture");
        t.backgroundTexture = bg;

        t.useScanlines = getBool(gui, "useScanlines", true);

        t.panelBaseColor   = parseColor(gui, "panelBaseColor",   DEF_PANEL_BASE);
        t.panelInnerColor  = parseColor(gui, "panelInnerColor",  DEF_PANEL_INNER);
        t.borderOuterColor = parseColor(gui, "borderOuterColor", DEF_BORDER_OUTER);
        t.borderInnerColor = parseColor(gui, "borderInnerColor", DEF_BORDER_INNER);

        // Example: "0xFFD600" has six digits, so it becomes 0xFFFFD600; masking off the alpha
        // leaves 0xFFD600.
        int scan = parseColor(gui, "scanlineColor", DEF_SCANLINE_RGB);
        // We only render RGB for scanlines; strip alpha to keep color clean
        t.scanlineRgb = scan & 0x00FFFFFF;

        // The warning is only logged when a background key exists but could not be parsed; an
        // absent key is silent.
        if (t.backgroundTexture == null && (gui.has("backgroundTexture") || gui.has("background_texture"))) {
            LOGGER.warn("Crate {} gui.backgroundTexture could not be parsed: {}", crateId,
                    gui.has("backgroundTexture") ? gui.get("backgroundTexture") : gui.get("background_texture"));
        }
        return t;
    }

    private static boolean getBool(JsonObject obj, String key, boolean fallback) {
        if (obj == null || !obj.has(key)) return fallback;
        // A string value goes through Gson's string-to-boolean conversion, so "yes" or "1" gives
        // false rather than the fallback. Only values that cannot be read as a primitive return
        // the fallback.
        try { return obj.get(key).getAsBoolean(); } catch (Exception ignored) { return fallback; }
    }

    /** Parses AARRGGBB from string or number; accepts "#AARRGGBB", "0xAARRGGBB", or numeric. */
    private static int parseColor(JsonObject obj, String key, int fallback) {
        if (obj == null || !obj.has(key)) return fallback;
        try {
            JsonElement el = obj.get(key);
            if (el == null || el.isJsonNull()) return fallback;

            if (el.isJsonPrimitive()) {
                JsonPrimitive p = el.getAsJsonPrimitive();

                // Numeric (int/long)
                if (p.isNumber()) {
                    // A JSON number is taken as the packed value itself, and no alpha is added.
                    // For example, 16711680 is 0x00FF0000, which is red with zero alpha.
                    return p.getAsInt(); // keeps AARRGGBB
                }

                // String (e.g., "0xFF0D47A1", "#E81565C0", "FF0D47A1")
                if (p.isString()) {
                    // Every '#' is removed, not only a leading one, before the optional 0x prefix
                    // is stripped.
                    String s = p.getAsString().trim().replace("#", "");
                    if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
                    // Only exactly six digits get an opaque alpha. Other lengths are used as
                    // written, so "8F00" becomes 0x00008F00.
                    if (s.length() == 6) s = "FF" + s; // assume opaque if RRGGBB
                    // Parsing as long lets values with the top bit set, such as FFB71C1C, be read.
                    // The int cast keeps the low 32 bits, which gives a negative int. Invalid hex
                    // throws, and the fallback is returned.
                    long v = Long.parseLong(s, 16);
                    return (int) v; // AARRGGBB
                }
            }
        } catch (Exception ignored) {}
        return fallback;
    }

    private static ResourceLocation parseResourceLocation(JsonObject obj, String key) {
        if (obj == null || !obj.has(key)) return null;
        try {
            JsonElement el = obj.get(key);
            if (el == null || el.isJsonNull()) return null;
            String s = el.getAsString().trim();
            if (s.isEmpty()) return null;
            // A string that is not a valid resource location throws and yields null, for example
            // one containing uppercase letters. A value without a namespace gets the minecraft
            // namespace.
            return ResourceLocation.parse(s);
        } catch (Exception ignored) { return null; }
    }

    public static CrateDefinition getCrateDefinition(String crateId) {
        // Keys are the sanitized ids, so a lookup must use "poke" rather than "Poke_Crate". Before
        // any load, or for an unknown id, the result is null.
        return crateDefinitions.get(crateId);
    }

    public static Map<String, CrateDefinition> getAllCrateDefinitions() {
        // The copy keeps callers from altering the shared map. The CrateDefinition objects inside
        // are the same instances.
        return new HashMap<>(crateDefinitions);
    }

    public static Path getConfigPath() {
        return configPath;
    }
}
