package com.fenleno.config;

import com.google.gson.JsonObject;
import com.fenleno.api.RewardType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.resources.ResourceLocation;

/**
 * One crate's settings, built by the loader. Reward counts are clamped in the constructor, so 0 <=
 * minRewards <= maxRewards always holds.
 */
public class CrateDefinition {
    private final String crateId;
    private final String displayName;
    private final String animationType;
    private final List<RewardType> rewards;
    private final List<RewardType> guaranteedRewards;
    private final int minRewards;
    private final int maxRewards;
    private final JsonObject keyItemConfig;
    private final JsonObject blockConfig;
    private GuiTheme guiTheme; // Optional GUI theme parsed from "gui" block

    public CrateDefinition(String crateId, String displayName, String animationType, List<RewardType> rewards,
                           List<RewardType> guaranteedRewards, int minRewards, int maxRewards,
                           JsonObject keyItemConfig, JsonObject blockConfig) {
        this.crateId = crateId;
        this.displayName = displayName;
        this.animationType = animationType;
        // Lists are stored as given, not copied. A null list becomes an empty list.
        this.rewards = rewards != null ? rewards : Collections.emptyList();
        this.guaranteedRewards = guaranteedRewards != null ? guaranteedRewards : Collections.emptyList();
        this.minRewards = Math.max(0, minRewards);
        // Example: min -2 and max -5 become 0 and 0. Min 3 and max 1 become 3 and 3.
        this.maxRewards = Math.max(this.minRewards, maxRewards);
        this.keyItemConfig = keyItemConfig;
        this.blockConfig = blockConfig;
    }

    // Constructor without guaranteedRewards
    public CrateDefinition(String crateId, String displayName, String animationType, List<RewardType> rewards,
                           int minRewards, int maxRewards, JsonObject keyItemConfig, JsonObject blockConfig) {
        this(crateId, displayName, animationType, rewards, List.of(), minRewards, maxRewards, keyItemConfig, blockConfig);
    }

    public String getCrateId() { return crateId; }
    public String getDisplayName() { return displayName; }
    public String getAnimationType() { return animationType; }
    public List<RewardType> getRewards() { return rewards; }

    public List<RewardType> getGuaranteedRewards() { return guaranteedRewards; }

    public int getMinRewards() { return minRewards; }
    public int getMaxRewards() { return maxRewards; }
    public JsonObject getKeyItemConfig() { return keyItemConfig; }
    public JsonObject getBlockConfig() { return blockConfig; }

    public GuiTheme getGuiTheme() { return guiTheme; }
    public void setGuiTheme(GuiTheme guiTheme) { this.guiTheme = guiTheme; }

    /**
     * Rolls rewards for this crate.
     * - Guaranteed rewards are included first.
     * - A total between minRewards and maxRewards is picked; slots left after the
     *   guaranteed rewards are filled by weighted rolls.
     */
    public List<RewardType> rollRewards(Random random) {
        // A null Random yields an empty list, so even guaranteed rewards are not returned.
        if (random == null) return List.of();

        // Build pools once
        List<RewardType> guaranteed = new ArrayList<>();
        List<RewardType> weighted = new ArrayList<>();

        // Start guaranteed list from dedicated field, then add any inline guaranteed
        for (RewardType r : guaranteedRewards) if (r != null) guaranteed.add(r);
        // An inline reward marked guaranteed never enters the weighted pool, whatever its weight.
        // Rewards with weight 0 or less are never rolled.
        for (RewardType r : rewards) {
            if (r == null) continue;
            if (r.isGuaranteed()) guaranteed.add(r);
            else if (r.getWeight() > 0) weighted.add(r);
        }

        // Desired total, guaranteed rewards included
        int desiredTotal = minRewards + random.nextInt((maxRewards - minRewards) + 1);

        // Place guaranteed first (they always appear)
        List<RewardType> result = new ArrayList<>(guaranteed);

        // Remaining slots for weighted rolls (can be 0 or negative -> no weighted rolls)
        int remaining = desiredTotal - guaranteed.size();
        // The total is drawn from [min, max], so with min 1 and max 3 it is 1, 2 or 3. Guaranteed
        // rewards are always all returned, even when they outnumber the total, so the result can
        // exceed maxRewards.
        if (remaining <= 0 || weighted.isEmpty()) {
            return result;
        }

        // Precompute weight total
        int totalWeight = 0;
        // Only positive weights are summed here, since the pool was filtered above.
        for (RewardType r : weighted) totalWeight += r.getWeight();
        if (totalWeight <= 0) return result;

        // Perform weighted picks (duplicates allowed)
        for (int i = 0; i < remaining && !weighted.isEmpty(); i++) {
            // With weights 140 and 90 the total is 230. A roll of 0..139 picks the first reward
            // and 140..229 picks the second. Picks are with replacement.
            int roll = random.nextInt(totalWeight);
            int current = 0;
            for (int idx = 0; idx < weighted.size(); idx++) {
                RewardType r = weighted.get(idx);
                current += r.getWeight();
                if (roll < current) {
                    result.add(r);
                    break;
                }
            }
            if (totalWeight <= 0) break;
        }

        return result;
    }

    /** GUI/theme data loaded from optional "gui" block in crate JSON. */
    public static class GuiTheme {
        public ResourceLocation backgroundTexture;

        public boolean useScanlines = true;
        public int panelBaseColor;   // 0xAARRGGBB
        public int panelInnerColor;  // 0xAARRGGBB
        public int borderOuterColor; // 0xAARRGGBB
        public int borderInnerColor; // 0xAARRGGBB
        public int scanlineRgb;      // color-only for scanlines
    }
}
