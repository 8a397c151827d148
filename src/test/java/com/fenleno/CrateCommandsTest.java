/*
 * Runs each crate subcommand through chat or the console and checks inventories, dropped items,
 * chat replies and client data. keys() adds up the poke keys in the main inventory and also checks
 * that every poke key stack has its name and a forced enchantment glint. Tests share one booted
 * game, so they compare key counts against a value read first rather than against zero. The reload
 * test rewrites a crate file on disk and then checks the crate on both the server side and the
 * client side.
 */
package com.fenleno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenleno.client.ClientCrateData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;

class CrateCommandsTest {
    static Game game;

    @BeforeAll
    static void boot() throws Exception {
        game = Boot.game();
    }

    /**
     * Only poke is ever passed in, which is why the expected hover name can be fixed as "Poke
     * Crate Key".
     */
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
        // With an amount and no player, the caller receives that many keys.
        assertEquals(before + 3, keys("poke"));
        game.chat("/crate givekey poke Dev");
        game.chat("/crate givekey poke");
        // Naming a player, here the caller's own name, gives one key, and so does no argument at
        // all: 3 + 1 + 1 = before + 5.
        assertEquals(before + 5, keys("poke"));
        assertTrue(Boot.seen().contains("[chat] Gave Dev 3x poke key"));
        // Suggestions list the four default crate ids in alphabetical order.
        assertEquals(List.of("great", "master", "poke", "ultra"), game.suggest("/crate givekey"));
    }

    @Test
    void givekeyRefusesUnknownCratesPlayersConsoleAndNonOperators() {
        Boot.seen();
        int before = keys("poke");
        game.chat("/crate givekey nope");
        game.chat("/crate givekey poke Nobody");
        // The console has no player to receive the key, so the command refuses it.
        game.console("crate givekey poke");
        game.perm(1);
        // A level-1 player gets no keys; its reply is not checked, since only the first three
        // lines are compared.
        game.chat("/crate givekey poke");
        game.perm(4);
        assertEquals(before, keys("poke"));
        assertEquals(List.of("[chat] Unknown crate type: nope", "[chat] Player not found: Nobody",
                "[console] This command can only be used by a player!"), Boot.seen().subList(0, 3));
    }

    @Test
    void givekeyDropsAtTheFeetWhenTheInventoryIsFull() {
        List<ItemStack> items = game.player.getInventory().items;
        // Every main slot is filled with full stone stacks, so the two keys cannot be inserted and
        // fall as item drops.
        for (int i = 0; i < items.size(); i++) items.set(i, new ItemStack(Items.STONE, 64));
        game.chat("/crate givekey poke 2");
        assertEquals(2, game.server.overworld().getDrops().stream()
                .filter(s -> s.getItem() == FenleNo.getCrateKey("poke").get()).mapToInt(ItemStack::getCount).sum());
        // The slots are emptied again so later tests in this shared game have room.
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.EMPTY);
    }

    @Test
    void givecrateGivesTheCrateBlockItem() {
        game.chat("/crate givecrate great");
        assertTrue(game.player.getInventory().items.stream().anyMatch(s -> s.getItem() == FenleNo.getCrateBlock("great").get().asItem()));
        assertTrue(Boot.seen().contains("[chat] Gave you a great crate"));
    }

    @Test
    void listAndCratesShowEveryCrate() {
        Boot.seen();
        game.chat("/crates");
        game.chat("/crate list");
        List<String> seen = Boot.seen();
        for (String line : List.of("[chat]   - Poke Crate (poke)", "[chat]   - Great Crate (great)",
                "[chat]   - Ultra Crate (ultra)", "[chat]   - Master Crate (master)")) {
            // /crates and /crate list print the same entry lines, so each crate's line shows up
            // exactly twice.
            assertEquals(2, seen.stream().filter(line::equals).count(), line);
        }
    }

    @Test
    void previewAndInfoListChancesAndTheRewardCount() {
        Boot.seen();
        // info prints the same "Preview" block as preview, header included.
        game.chat("/crate info poke");
        game.chat("/crate preview nope");
        List<String> seen = Boot.seen();
        assertEquals("[chat] === Poke Crate Preview ===", seen.get(0));
        assertTrue(seen.containsAll(List.of("[chat]   - 12x Poke Ball (21.0%)", "[chat]   - 50 XP (10.5%)",
                "[chat]   - Inferno King (Lv. 50) (22.5%)", "[chat] Reward count: 1 - 2", "[chat] Unknown crate type: nope")), seen.toString());
    }

    @Test
    void reloadRereadsTheFilesAndSyncsThePlayers() throws Exception {
        // A new great crate: A is guaranteed with weight 3 and B has weight 1, with 2 to 5
        // rewards.
        Files.writeString(Path.of("config", "fenleno", "crates", "great.json"), """
            {"display_name": "Fresh Great", "reward_count": {"min": 2, "max": 5}, "rewards": [
              {"type": "command", "command": "say a", "display": "A", "weight": 3, "guaranteed": true},
              {"type": "command", "command": "say b", "display": "B", "weight": 1}]}""");
        game.chat("/crate reload");
        // The reload has already pushed the new display name into the client copy.
        assertEquals("Fresh Great", ClientCrateData.get("great").getDisplayName());
        Boot.seen();
        game.chat("/crate preview great");
        // A is marked guaranteed and shown as 100%, while B is the only weighted entry left, so
        // its chance is 1/1 = 100.0%.
        assertEquals(List.of("[chat] === Fresh Great Preview ===", "[chat] Rewards (2 possible):",
                "[chat]   - A (100%) [Guaranteed]", "[chat]   - B (100.0%)", "[chat] Reward count: 2 - 5"), Boot.seen());
    }
}
