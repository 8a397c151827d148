package com.fenleno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;

class CrateCommandsTest {
    static Game game;

    @BeforeAll
    static void boot() throws Exception {
        game = Boot.game();
    }

    static int keys(String crate) {
        int n = 0;
        for (ItemStack s : game.player.getInventory().items) {
            if (s.getItem() == FenleNo.getCrateKey(crate).get()) {
                n += s.getCount();
                assertEquals("Poke Crate Key", s.getHoverName().getString());
                assertEquals(Boolean.TRUE, s.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE));
            }
        }
        return n;
    }

    @Test
    void givekeyGivesAnAmountToTheCallerOrOneToANamedPlayer() {
        int before = keys("poke");
        game.chat("/crate givekey poke 3");
        assertEquals(before + 3, keys("poke"));
        game.chat("/crate givekey poke Dev");
        game.chat("/crate givekey poke");
        assertEquals(before + 5, keys("poke"));
        assertTrue(Boot.seen().contains("[chat] Gave Dev 3x poke key"));
    }
}
