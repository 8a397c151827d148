/*
 * Boots with the pixelmon flag off, using a crate folder written before boot, and opens a poke
 * crate to check that the two reward kinds that need that mod only send chat messages.
 */
package com.fenleno;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

import standin.Game;

class NoPixelmonTest {
    @Test
    void withoutPixelmonPokemonAndPixelmonItemRewardsOnlyExplain() throws Exception {
        // Boot.game() would wipe the folder after the files below are written, so the config is
        // deleted first and the game is booted directly.
        Boot.deleteConfig();
        Path crates = Files.createDirectories(Path.of("config", "fenleno", "crates"));
        Files.writeString(crates.resolve("poke.json"), """
            {"rewards": [{"type": "pokemon", "species": "Pidgey", "guaranteed": true},
                         {"type": "item", "id": "pixelmon:rare_candy", "guaranteed": true}]}""");
        Files.writeString(crates.resolve("Poke Crate Key.json"), "{}");   // its id comes down to poke as well
        Game game = Game.boot("com.fenleno.FenleNo", false, 4);
        game.chat("/crate givecrate poke");
        game.place(new BlockPos(0, 64, 1));
        game.chat("/crate givekey poke");
        game.use(new BlockPos(0, 64, 1));
        // Sixty ticks let the opening finish and grant its rewards.
        game.tick(60);
        List<String> seen = Boot.seen();
        assertTrue(seen.containsAll(List.of("[chat] Pixelmon is not installed.",
                "[chat] Pixelmon is not loaded! Cannot create item: pixelmon:rare_candy")), seen.toString());
    }
}
