/*
 * Grants each reward kind through a real crate opening. open() rewrites poke.json with the given
 * rewards and a reward count of 0 to 0, reloads from the console, and puts one key in slot 0. It
 * then uses the crate placed in boot() and runs 210 ticks. It returns whatever slot 0 holds along
 * with the lines the player saw. Since the count is 0, only guaranteed rewards are given, which is
 * why every test marks its rewards as guaranteed. All tests share one game, so inventory, party
 * and dropped items carry over unless a test clears them first.
 */
package com.fenleno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenleno.api.RewardType;
import com.fenleno.api.RewardTypeRegistry;
import com.fenleno.config.CrateDefinitions;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;

class RewardTypesTest {
    static Game game;

    @BeforeAll
    static void boot() throws Exception {
        game = Boot.game();
        game.chat("/crate givecrate poke");
        game.place(new BlockPos(0, 64, 1));
    }

    /** Makes poke's rewards the ones given, opens it with a key held in slot 0, returns slot 0 and what the player saw. */
    static ItemStack open(String rewards, List<String> seen) throws Exception {
        // A reward count of 0 to 0 means no weighted draws, so every opening grants just the
        // guaranteed entries.
        Files.writeString(Path.of("config", "fenleno", "crates", "poke.json"),
                "{\"rewards\":[" + rewards + "],\"reward_count\":{\"min\":0,\"max\":0}}");
        game.console("crate reload");
        // The key's stack is a single item, so using it empties slot 0 and leaves that slot free
        // for the first reward stack returned below.
        game.player.getInventory().setItem(0, FenleNo.getCrateKey("poke").get().createStack());
        Boot.seen();
        game.use(new BlockPos(0, 64, 1));
        // 210 ticks cover the 60-tick opening seen in the block test plus the 150-tick key
        // cooldown, so the next call's key is accepted.
        game.tick(210);
        seen.addAll(Boot.seen());
        return game.player.getInventory().getItem(0);
    }

    static ItemStack open(String rewards) throws Exception {
        return open(rewards, new ArrayList<>());
    }

    static void clearInventory() {
        // Clears only the main inventory list; the crate key in slot 0 is set again by open().
        game.player.getInventory().items.replaceAll(s -> ItemStack.EMPTY);
    }

    @Test
    void ballRewardCarriesItsPixelmonDataAsCustomData() throws Exception {
        clearInventory();
        ItemStack ball = open("{\"type\":\"item\",\"id\":\"pixelmon:poke_ball\",\"guaranteed\":true,\"pixelmon_data\":{\"pokemon\":\"Pikachu\",\"level\":5}}");
        assertEquals("pixelmon:poke_ball", ball.getItem().toString());
        // pixelmon_data is stored in custom data under a pixelmon compound, with its keys renamed
        // to Species and Level.
        CompoundTag pixelmon = ball.get(DataComponents.CUSTOM_DATA).copyTag().getCompound("pixelmon");
        assertEquals("Pikachu", pixelmon.getString("Species"));
        assertEquals(5, pixelmon.getInt("Level"));
    }

    @Test
    void itemRewardsReadComponentsAndNamesAndDropWhatDoesNotFit() throws Exception {
        clearInventory();
        // With no type the reward is treated as an item, and the component syntax in the id sets
        // the custom name.
        ItemStack named = open("{\"id\":\"minecraft:iron_ingot[custom_name='{\\\"text\\\":\\\"Shiny\\\"}']\",\"count\":70,\"guaranteed\":true}");
        // A count of 70 fills slot 0 with a full stack of 64.
        assertEquals(64, named.getCount());
        assertEquals("Shiny", named.getHoverName().getString());
        clearInventory();
        assertEquals("Lucky Ingot", open("{\"id\":\"minecraft:gold_ingot\",\"display_name\":\"Lucky Ingot\",\"guaranteed\":true}").getHoverName().getString());
        clearInventory();
        // display_name works both as plain text and as a JSON text component.
        assertEquals("Gold", open("{\"id\":\"minecraft:gold_ingot\",\"display_name\":{\"text\":\"Gold\",\"color\":\"gold\"},\"guaranteed\":true}").getHoverName().getString());

        List<ItemStack> items = game.player.getInventory().items;
        for (int i = 1; i < items.size(); i++) items.set(i, new ItemStack(Items.STONE, 64));
        items.set(0, ItemStack.EMPTY);
        // Slots 1 and up hold full stone stacks and the drop list is emptied, so the first drop is
        // the overflow from this opening.
        game.server.overworld().getDrops().clear();
        List<String> seen = new ArrayList<>();
        assertEquals(64, open("{\"id\":\"minecraft:emerald\",\"count\":100,\"guaranteed\":true}", seen).getCount());
        // 100 emeralds: 64 fit into slot 0 and the other 36 are dropped.
        assertEquals(36, game.server.overworld().getDrops().get(0).getCount());
        clearInventory();
        open("{\"id\":\"minecraft:nope\",\"guaranteed\":true}", seen);
        // An unknown item id grants nothing and reports the id in chat.
        assertTrue(seen.contains("[chat] [FenleNo] Failed to create stack for id: minecraft:nope"), seen.toString());
    }

    @Test
    void commandRewardsRunAtThePlayerWithPlaceholders() throws Exception {
        List<String> seen = new ArrayList<>();
        open("{\"type\":\"command\",\"command\":\"/say %player% %uuid% %x% %y% %z%\",\"display\":\"Hi\",\"guaranteed\":true}", seen);
        // The leading slash is accepted; %player%, %uuid% and %x% %y% %z% become the player's
        // name, UUID and block coordinates 0 64 0.
        assertTrue(seen.contains("[chat] [Server] Dev " + game.player.getUUID() + " 0 64 0"), seen.toString());
        // The reward's display text appears as a line of the reward list.
        assertTrue(seen.contains("[chat]   - Hi"));
    }

    @Test
    void pokemonRewardsJoinThePartyUntilItIsFull() throws Exception {
        List<String> seen = new ArrayList<>();
        open("""
            {"type": "pokemon", "species": "charizard", "level": 50, "display_name": "Inferno King", "guaranteed": true,
             "data": {"shiny": true, "palette": "zombie", "ability": "Solar Power", "held_item": "minecraft:nether_star",
                      "moves": ["Flamethrower", "", "Air Slash", "Dragon Claw", "Roost", "Tackle"]}}""", seen);
        assertTrue(seen.contains("[chat] You received Shiny Inferno King (Lv. 50)!"), seen.toString());
        // The empty move name is dropped and the list is cut to four moves, so Tackle is left out.
        assertEquals("Shiny Charizard \"Inferno King\" Lv.50 palette=zombie ability=Solar Power held=minecraft:nether_star"
                + " moves=[Flamethrower, Air Slash, Dragon Claw, Roost]", game.party().get(0));

        open("{\"type\":\"pokemon\",\"species\":\"Missingno\",\"guaranteed\":true}", seen);
        // The failure message shows the species name in lower case.
        assertTrue(seen.contains("[chat] Failed to give Pokémon: Unknown species: missingno"), seen.toString());
        String pikachus = "{\"type\":\"pokemon\",\"guaranteed\":true}," .repeat(5) + "{\"type\":\"pokemon\",\"guaranteed\":true}";
        open(pikachus, seen);
        // Charizard already fills one party slot, so five of the six new Pokémon fit, the sixth is
        // refused, and the party stops at six.
        assertEquals(6, game.party().size());
        assertTrue(seen.contains("[chat] Your party might be full — couldn't add the Pokémon."));
    }

    @Test
    void anotherModsRewardTypeIsUsedAndUnknownTypesAreSkipped() throws Exception {
        // Registered as "Gift" but written as "gift" in the file, and the type is still found.
        RewardTypeRegistry.register("Gift", json -> new RewardType() {
            @Override public void grant(ServerPlayer player) { player.sendSystemMessage(Component.literal("gift " + json.get("what").getAsString())); }
            @Override public String getDisplayText() { return "A gift"; }
            @Override public int getWeight() { return 1; }
            @Override public boolean isGuaranteed() { return true; }
        });
        List<String> seen = new ArrayList<>();
        open("{\"type\":\"gift\",\"what\":\"cake\"},{\"type\":\"nope\"}", seen);
        // The "nope" entry is skipped at load, leaving one reward.
        assertEquals(1, CrateDefinitions.get("poke").getRewards().size());
        assertTrue(seen.containsAll(List.of("[chat] gift cake", "[chat]   - A gift")), seen.toString());
    }
}
