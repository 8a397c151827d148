/*
 * Turns a JSON object of all crates, keyed by crate id, into CrateDefinition objects, swaps them
 * in as the whole client cache and raises a revision counter. It then asks an open preview or edit
 * screen to refresh on the client thread. Each reward is built through RewardTypeRegistry from its
 * JSON object, and that object is remembered per reward so it can be fetched later. GUI theme
 * values fall back to fixed defaults when missing or malformed. Readers use get, getAll,
 * getRevision and getRewardSource.
 */
package com.fenleno.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.fenleno.api.RewardType;
import com.fenleno.api.RewardTypeRegistry;
import com.fenleno.config.CrateDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

/**
 * Client-side cache of synced crate definitions.
 * <p>
 * Open {@link CratePreviewScreen} and {@link CrateEditScreen} instances are notified on update.
 * <p>
 * Rewards are reconstructed to typed RewardType objects.
 */
public final class ClientCrateData {

    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Reassigned as a whole on each successful apply and never changed in place, so a view from
     * getAll taken earlier keeps showing the older map.
     */
    private static Map<String, CrateDefinition> crates = new HashMap<>();
    /**
     * Raised once per successful apply, so a caller can compare it with a stored value to see
     * whether new data arrived.
     */
    private static int revision = 0;
    /**
     * The synced JSON each reward was built from, so the editor can save it back unchanged.
     */
    private static final Map<RewardType, JsonObject> rewardSources = new WeakHashMap<>();

    // Default theme colors
    private static final int DEF_PANEL_BASE = 0xFF003A70;
    /**
     * Colors are packed as 0xAARRGGBB, and the scanline default carries only RGB because
     * scanlineRgb always drops the alpha.
     */
    private static final int DEF_PANEL_INNER = 0xE8003A70;
    private static final int DEF_BORDER_OUTER = 0x806B9BD1;
    private static final int DEF_BORDER_INNER = 0x66003A70;
    private static final int DEF_SCANLINE_RGB = 0x6B9BD1;

    private ClientCrateData() {}

    /**
     * Applies synced crate data by deserializing the JSON object of all crates
     * (keyed by crate id) and storing it.
     */
    public static void apply(String allCratesJson) {
        // A null payload leaves the cache and revision as they were.
        if (allCratesJson == null) {
            return;
        }

        try {
            JsonObject root = GSON.fromJson(allCratesJson, JsonObject.class);
            // Gson gives null for a JSON null document; the old cache is kept.
            if (root == null) {
                return;
            }

            Map<String, CrateDefinition> map = new HashMap<>();
            for (String crateId : root.keySet()) {
                JsonElement el = root.get(crateId);
                // A crate whose value is not an object is skipped, so its id is absent from the
                // new cache.
                if (el == null || !el.isJsonObject()) continue;

                CrateDefinition def = parseCrateDefinition(crateId, el.getAsJsonObject());
                map.put(crateId, def);
            }

            // Only reached if every crate parsed. An exception such as a non-string display_name
            // goes to the catch below, leaving the old cache and revision untouched.
            crates = new HashMap<>(map);
            revision++;

            // Notify any open crate screens of the update.
            Minecraft mc = Minecraft.getInstance();
            if (mc != null) {
                // Screen callbacks are queued with execute so they run on the client's main
                // thread.
                mc.execute(() -> {
                    if (mc.screen instanceof CratePreviewScreen cps) {
                        cps.onCratesUpdated();
                    }
                    if (mc.screen instanceof CrateEditScreen ces) {
                        ces.onCratesUpdated();
                    }
                });
            }
        } catch (Exception e) {
            System.err.println("[FenleNo] Failed to apply crate sync payload:");
            e.printStackTrace();
        }
    }

    private static CrateDefinition parseCrateDefinition(String crateId, JsonObject json) {
        String displayName = json.has("display_name") ? json.get("display_name").getAsString() : crateId;
        String animationType = json.has("animation_type") ? json.get("animation_type").getAsString() : "spin";

        // Rewards
        List<RewardType> rewards = new ArrayList<>();
        if (json.has("rewards") && json.get("rewards").isJsonArray()) {
            JsonArray arr = json.getAsJsonArray("rewards");
            for (int i = 0; i < arr.size(); i++) {
                try {
                    JsonElement el = arr.get(i);
                    if (el != null && el.isJsonObject()) {
                        RewardType reward = RewardTypeRegistry.createReward(el.getAsJsonObject());
                        // If createReward throws, neither the source entry nor the reward is
                        // stored, and that reward is silently left out of the crate.
                        rewardSources.put(reward, el.getAsJsonObject());
                        rewards.add(reward);
                    }
                } catch (Exception ignored) {
                    // Ignore invalid rewards in sync payload
                }
            }
        }

        // Reward count
        int minRewards = 1;
        // Both counts default to 1, and no check that min is at most max is made here.
        int maxRewards = 1;
        if (json.has("reward_count") && json.get("reward_count").isJsonObject()) {
            JsonObject rc = json.getAsJsonObject("reward_count");
            if (rc.has("min")) minRewards = rc.get("min").getAsInt();
            if (rc.has("max")) maxRewards = rc.get("max").getAsInt();
        }

        // A missing or non-object key_item becomes an empty object, so CrateDefinition never
        // receives null for it; block is handled the same way.
        JsonObject keyItemConfig = json.has("key_item") && json.get("key_item").isJsonObject()
            ? json.getAsJsonObject("key_item")
            : new JsonObject();

        JsonObject blockConfig = json.has("block") && json.get("block").isJsonObject()
            ? json.getAsJsonObject("block")
            : new JsonObject();

        CrateDefinition def = new CrateDefinition(crateId, displayName, animationType, rewards, minRewards, maxRewards,
            keyItemConfig, blockConfig);

        // GUI theme
        if (json.has("gui") && json.get("gui").isJsonObject()) {
            CrateDefinition.GuiTheme theme = parseGuiTheme(json.getAsJsonObject("gui"));
            def.setGuiTheme(theme);
        }

        return def;
    }

    private static CrateDefinition.GuiTheme parseGuiTheme(JsonObject gui) {
        CrateDefinition.GuiTheme t = new CrateDefinition.GuiTheme();

        // Background texture path
        ResourceLocation bg = parseResourceLocation(gui, "backgroundTexture");
        // Fall back to the snake_case key
        if (bg == null) {
            // The snake_case key is read only when the camelCase one is absent, empty or does not
            // parse.
            bg = parseResourceLocation(gui, "background_texture");
        }
        t.backgroundTexture = bg;

        // Scanlines
        t.useScanlines = getBool(gui, "useScanlines", true);

        // Colors
        t.panelBaseColor = parseColor(gui, "panelBaseColor", DEF_PANEL_BASE);
        t.panelInnerColor = parseColor(gui, "panelInnerColor", DEF_PANEL_INNER);
        t.borderOuterColor = parseColor(gui, "borderOuterColor", DEF_BORDER_OUTER);
        t.borderInnerColor = parseColor(gui, "borderInnerColor", DEF_BORDER_INNER);
        int scan = parseColor(gui, "scanlineColor", DEF_SCANLINE_RGB);
        // Drops any alpha, for example "#806B9BD1" gives 0x806B9BD1, masked to 0x6B9BD1.
        t.scanlineRgb = scan & 0x00FFFFFF;

        return t;
    }

    private static boolean getBool(JsonObject obj, String key, boolean fallback) {
        if (obj == null || !obj.has(key)) return fallback;
        try {
            return obj.get(key).getAsBoolean();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Parses a color from either hex string ("#AARRGGBB", "AARRGGBB", "RRGGBB") or numeric int.
     */
    private static int parseColor(JsonObject obj, String key, int fallback) {
        if (obj == null || !obj.has(key)) return fallback;

        try {
            JsonElement el = obj.get(key);
            if (el == null || el.isJsonNull()) return fallback;

            if (!el.isJsonPrimitive()) return fallback;
            JsonPrimitive p = el.getAsJsonPrimitive();

            // Numeric value (expected: 0xAARRGGBB as signed int)
            if (p.isNumber()) {
                // A number is used as-is, so it must already be the signed int form of 0xAARRGGBB.
                return p.getAsInt();
            }

            if (!p.isString()) return fallback;

            String s = p.getAsString().trim();

            // Accept formats: #AARRGGBB, AARRGGBB, RRGGBB, 0xAARRGGBB
            s = s.replace("#", "");
            if (s.startsWith("0x") || s.startsWith("0X")) {
                s = s.substring(2);
            }
            // Six digits get full alpha, for example "#6B9BD1" becomes "FF6B9BD1", which is
            // 0xFF6B9BD1.
            if (s.length() == 6) {
                // RRGGBB -> FFRRGGBB
                s = "FF" + s;
            }

            // Parsed as a long because eight digits with alpha of 0x80 or more overflow int; the
            // cast keeps the same 32 bits. Other lengths pass through unchanged, so "ABC" gives
            // 0x00000ABC with zero alpha.
            long v = Long.parseLong(s, 16);
            return (int) v;
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static ResourceLocation parseResourceLocation(JsonObject obj, String key) {
        if (obj == null || !obj.has(key)) return null;
        try {
            JsonElement el = obj.get(key);
            if (el == null || el.isJsonNull()) return null;
            // getAsString throws on arrays or objects, and parse throws on invalid ids; both end
            // in null.
            String s = el.getAsString().trim();
            if (s.isEmpty()) return null;
            return ResourceLocation.parse(s);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static int getRevision() {
        return revision;
    }

    /**
     * Returns null for a reward not built by apply, or once its weak entry has been dropped.
     */
    public static JsonObject getRewardSource(RewardType reward) {
        return rewardSources.get(reward);
    }

    public static CrateDefinition get(String id) {
        return crates.get(id);
    }

    public static Map<String, CrateDefinition> getAll() {
        return Collections.unmodifiableMap(crates);
    }
}
