/*
 * Tests two pure rules without booting a game: how raw names become crate ids, and how
 * CrateDefinition.rollRewards picks rewards. The Reward record is a RewardType with a fixed weight
 * and guaranteed flag whose grant does nothing, so only selection is observed. crate() builds a
 * definition from a rewards list, a separate guaranteed list and a min/max reward count, passing
 * fixed strings and nulls for the other arguments.
 */
package com.fenleno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenleno.api.RewardType;
import com.fenleno.config.CrateDefinition;

import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class CrateRulesTest {
    /**
     * As a record it compares by value; every test reward has a distinct name, so filtering with
     * equals counts each one separately.
     */
    record Reward(String name, int weight, boolean guaranteed) implements RewardType {
        @Override public void grant(ServerPlayer player) {}
        @Override public String getDisplayText() { return name; }
        @Override public int getWeight() { return weight; }
        @Override public boolean isGuaranteed() { return guaranteed; }
    }

    static CrateDefinition crate(List<RewardType> rewards, List<RewardType> guaranteed, int min, int max) {
        return new CrateDefinition("c", "C", "spin", rewards, guaranteed, min, max, null, null);
    }

    @Test
    void crateIdsAreSanitized() {
        // Lower-cased, with non-alphanumeric runs turned into underscores, edges trimmed and a
        // trailing "_crate" removed.
        assertEquals("my_gold", FenleNo.toSanitizedCrateId(" My Gold Crate! "));
        // Both the "_key" and "_crate" endings are removed, while "x_crate_key" loses only "_key".
        assertEquals("gold", FenleNo.toSanitizedCrateId("gold_key_crate"));
        assertEquals("x_crate", FenleNo.toSanitizedCrateId("x_crate_key"));
        assertEquals("crate", FenleNo.toSanitizedCrateId("crate"));
        // A name with nothing usable, or null, becomes "default".
        assertEquals("default", FenleNo.toSanitizedCrateId("!!!"));
        assertEquals("default", FenleNo.toSanitizedCrateId(null));
    }

    @Test
    void rollGivesGuaranteedRewardsThenWeightedOnesUpToTheDrawnTotal() {
        Reward always = new Reward("always", 0, true);
        Reward listed = new Reward("listed", 5, false);
        Reward never = new Reward("never", 0, false);
        Reward common = new Reward("common", 3, false);
        Reward rare = new Reward("rare", 1, false);
        CrateDefinition def = crate(List.of(always, never, common, rare), List.of(listed), 1, 4);
        // A fixed seed makes the 2000 rolls repeat identically on every run.
        Random random = new Random(42);
        Set<Integer> sizes = new TreeSet<>();
        int commons = 0;
        int rares = 0;
        for (int i = 0; i < 2000; i++) {
            List<RewardType> roll = def.rollRewards(random);
            // Entries in the separate guaranteed list come first, then rewards flagged as
            // guaranteed, and only then weighted draws.
            assertEquals(List.of(listed, always), roll.subList(0, 2));
            // Weight 0 keeps an unguaranteed reward from ever being drawn.
            assertTrue(!roll.contains(never));
            sizes.add(roll.size());
            commons += (int) roll.stream().filter(common::equals).count();
            rares += (int) roll.stream().filter(rare::equals).count();
        }
        assertEquals(Set.of(2, 3, 4), sizes);            // totals 1..4, guaranteed two always there
        double share = commons / (double) (commons + rares);
        // Weights 3 and 1 give common an expected share of 3 / 4 = 0.75, checked within 0.70 to
        // 0.80.
        assertTrue(share > 0.70 && share < 0.80, "common share " + share);
        // With no Random the roll returns an empty list, guaranteed rewards included.
        assertEquals(List.of(), def.rollRewards(null));
    }
}
