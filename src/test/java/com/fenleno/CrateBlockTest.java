/*
 * Drives the crate block through the shared test game: one poke crate is placed at POS before all
 * tests, and each test puts keys in hotbar slot 8 with hold() and right-clicks the block. The
 * tests check the outcomes of a use: the key hint on an empty hand, a wrong key, a stale busy
 * flag, key cooldown, a busy crate, and creative players keeping their key. They also check
 * breaking by permission level and rendering. Every test reads its output through Boot.seen(),
 * which clears it, so each assertion sees only what its own steps printed.
 */
package com.fenleno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenleno.block.CrateBlock;
import com.fenleno.client.ClientKeyCooldowns;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;

class CrateBlockTest {
    /**
     * Shared by every test, so a state one test leaves here, such as the OPENING flag or a running
     * opening, is still there for the next test.
     */
    static final BlockPos POS = new BlockPos(0, 64, 1);
    static Game game;

    @BeforeAll
    static void boot() throws Exception {
        // The crate item that givecrate gives lands in the selected slot and is placed at POS;
        // slot 8 is then selected so hold() fills the hand.
        game = Boot.game();
        game.chat("/crate givecrate poke");
        game.place(POS);
        game.select(8);
    }

    /** Puts n keys of the crate in hotbar slot 8 and holds them. */
    static ItemStack hold(String crate, int n) {
        // createStack yields one key and the count is then set. The stack put in the slot is the
        // one returned, so callers see consumption through its getCount().
        ItemStack keys = FenleNo.getCrateKey(crate).get().createStack();
        keys.setCount(n);
        game.player.getInventory().setItem(8, keys);
        return keys;
    }

    @Test
    void usingACrateWithAnEmptyHandGivesTheKeyHint() {
        game.player.getInventory().setItem(8, ItemStack.EMPTY);
        // Drops output from earlier tests so the assertion below holds only this use's two lines.
        Boot.seen();
        game.use(POS);
        assertEquals(List.of("[actionbar] You need a Poke Crate Key to open this crate!",
                "[chat] Shift-click to preview rewards!"), Boot.seen());
    }

    @Test
    void itsKeyOpensTheCrateAndOtherKeysAndBusyCratesAreRefused() {
        ItemStack great = hold("great", 1);
        Boot.seen();
        game.use(POS);
        assertEquals(List.of("[actionbar] This key doesn't fit this crate!"), Boot.seen());
        // A key of another crate is refused without being used up.
        assertEquals(1, great.getCount());

        // marked as opening by an opening the server lost when it stopped
        game.server.overworld().setBlockAndUpdate(POS, game.server.overworld().getBlockState(POS).setValue(CrateBlock.OPENING, true));
        // With two keys, the successful open below can be seen as the count dropping from 2 to 1.
        ItemStack keys = hold("poke", 2);
        // The flag set above has no opening behind it, and this use still opens, as the chest
        // sound shows.
        game.use(POS);
        assertEquals(1, keys.getCount());
        assertEquals(List.of("[sound] minecraft:block.chest.open at 0 64 1"), Boot.seen());
        // The second use is stopped by the key cooldown before any busy check runs.
        game.use(POS);
        assertEquals(List.of("[actionbar] That key is on cooldown!"), Boot.seen());
        // A zero cooldown lifts the cooldown, so the next refusal comes from the opening that is
        // really running.
        game.player.getCooldowns().addCooldown(keys.getItem(), 0);
        game.use(POS);
        assertEquals(List.of("[actionbar] This crate is already opening!"), Boot.seen());

        // Sixty ticks run the opening to its end: particles, the level-up sound and the reward
        // list.
        game.tick(60);
        List<String> seen = Boot.seen();
        assertEquals(12, seen.stream().filter(l -> l.startsWith("[particles] minecraft:happy_villager x5")).count());
        assertEquals(6, seen.stream().filter(l -> l.startsWith("[particles] minecraft:totem_of_undying")).count());
        assertTrue(seen.contains("[sound] minecraft:entity.player.levelup at 0 64 1"));
        int header = seen.indexOf("[chat] === Poke Crate Rewards ===");
        // Only reward lines after the header are counted; poke's reward count is 1 to 2, as the
        // info command in the commands test prints.
        long listed = seen.stream().skip(header + 1).filter(l -> l.startsWith("[chat]   - ")).count();
        assertTrue(listed >= 1 && listed <= 2, seen.toString());
        assertTrue(game.player.getCooldowns().isOnCooldown(keys.getItem()));
        // After the opening the key is on cooldown again, and the client-side counter, looked up
        // by the key's registry id, reads 149 ticks.
        assertEquals(149, ClientKeyCooldowns.getRemainingTicks(BuiltInRegistries.ITEM.getKey(keys.getItem())));
        // The busy flag is cleared once the opening ends.
        assertEquals(false, game.server.overworld().getBlockState(POS).getValue(CrateBlock.OPENING));
    }

    @Test
    void creativePlayersKeepTheirKey() {
        ItemStack keys = hold("master", 1);
        BlockPos pos = new BlockPos(5, 64, 5);
        game.select(0);
        game.player.getInventory().setItem(0, new ItemStack(FenleNo.getCrateBlock("master").get()));
        game.place(pos);
        game.select(8);
        // Creative mode is switched on for this one use only, so later tests run in survival. The
        // key stays at 1 while the opening has started, with no ticks run yet.
        game.player.getAbilities().instabuild = true;
        game.use(pos);
        game.player.getAbilities().instabuild = false;
        assertEquals(1, keys.getCount());
        assertTrue(game.server.overworld().getBlockState(pos).getValue(CrateBlock.OPENING));
    }

    @Test
    void onlyOperatorsBreakCrates() {
        BlockPos pos = new BlockPos(3, 64, 3);
        game.server.overworld().setBlockAndUpdate(pos, FenleNo.getCrateBlock("ultra").get().defaultBlockState());
        game.perm(1);
        // At permission level 1 the break leaves the block in place; level 4 removes it, and the
        // harness then reports null for that position.
        game.breakBlock(pos);
        assertNotNull(game.server.overworld().getBlockState(pos));
        game.perm(4);
        game.breakBlock(pos);
        assertNull(game.server.overworld().getBlockState(pos));
    }

    @Test
    void theRendererDrawsTheCrateModel() {
        Boot.seen();
        game.render();
        // The crate placed in the setup is drawn with its block model, named by its registry id.
        assertTrue(Boot.seen().stream().anyMatch(l -> l.startsWith("[render] Block{fenleno:poke_crate}")));
    }
}
