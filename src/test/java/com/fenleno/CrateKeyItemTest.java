/*
 * Boots a fresh game, gives one poke key and uses it in the air, then reads the held key's tooltip
 * while the cooldown runs down and after it ends.
 */
package com.fenleno;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Game;

class CrateKeyItemTest {
    @Test
    void keyUsedInTheAirCountsItsCooldownDownInTheTooltip() throws Exception {
        Game game = Boot.game();
        game.chat("/crate givekey poke");
        game.useItem();
        // A 7.5 s cooldown at 20 ticks a second is 150 ticks.
        assertTrue(game.tooltip().contains("Cooldown Remaining: 7.5s"), game.tooltip().toString());
        assertTrue(game.player.getCooldowns().isOnCooldown(game.held().getItem()));
        game.tick(40);
        // After 40 ticks, 110 ticks remain, and 110 / 20 = 5.5 s.
        assertTrue(game.tooltip().contains("Cooldown Remaining: 5.5s"), game.tooltip().toString());
        game.tick(110);
        // 40 + 110 = 150 ticks, so the countdown line is gone while the fixed tooltip lines stay.
        assertFalse(game.tooltip().stream().anyMatch(l -> l.startsWith("Cooldown Remaining")));
        assertTrue(game.tooltip().containsAll(List.of("Poke Crate Key", "Opens: Poke Crate", "Crate ID: poke",
                "Cooldown: 7.5s", "Opens only the most Basic crate.")));
    }
}
