/*
 * Checks what booting and CrateDefinitions.reload() make of the crate folder. Booting an empty
 * folder writes the four default crate files and registers a crate block, its block item and a key
 * item for each id. reload() skips unreadable files and bad reward entries and raises a max reward
 * count that sits below the min. GUI colour strings and numbers parse to the same theme on the
 * server and on the client. When nothing loads, the defaults return only if their files are
 * missing. The game is booted once in boot(), and the crate folder is shared, so files written by
 * one test remain for the next.
 */
package com.fenleno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenleno.block.CrateBlock;
import com.fenleno.client.ClientCrateData;
import com.fenleno.config.CrateDefinition;
import com.fenleno.config.CrateDefinitions;
import com.fenleno.item.CrateKeyItem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoadCratesTest {
    static final Path CRATES = Path.of("config", "fenleno", "crates");
    static final Set<String> DEFAULTS = Set.of("poke", "great", "ultra", "master");

    @BeforeAll
    static void boot() throws Exception {
        Boot.game();
    }

    @Test
    void bootInEmptyFolderWritesDefaultsAndRegistersEveryCrate() {
        for (String id : DEFAULTS) {
            assertTrue(Files.exists(CRATES.resolve(id + ".json")), id);
            ResourceLocation crate = ResourceLocation.fromNamespaceAndPath("fenleno", id + "_crate");
            assertInstanceOf(CrateBlock.class, BuiltInRegistries.BLOCK.get(crate));
            // The crate's block item has the same registry name as the block and places that
            // block.
            assertEquals(BuiltInRegistries.BLOCK.get(crate), ((BlockItem) BuiltInRegistries.ITEM.get(crate)).getBlock());
            CrateKeyItem key = (CrateKeyItem) BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("fenleno", id + "_key"));
            // Each key knows the id of the crate it opens, with no "_key" suffix.
            assertEquals(id, key.getCrateId());
        }
        assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("fenleno", "crate_block_entity")));
    }

    @Test
    void creativeTabListsEveryCrateThenEveryKey() {
        List<ItemStack> items = FenleNo.CREATIVE_TAB.get().getDisplayItems();
        // Eight entries: the four crate blocks first, then the four keys.
        assertEquals(8, items.size());
        for (int i = 0; i < 4; i++) {
            assertInstanceOf(CrateBlock.class, ((BlockItem) items.get(i).getItem()).getBlock());
            assertInstanceOf(CrateKeyItem.class, items.get(i + 4).getItem());
        }
        assertEquals("Hels Crates", FenleNo.CREATIVE_TAB.get().getDisplayName().getString());
    }

    @Test
    void badFilesAndBadRewardsAreSkippedAndCountsClamped() throws Exception {
        Files.writeString(CRATES.resolve("broken.json"), "{not json");
        Files.writeString(CRATES.resolve("empty.json"), "");
        // A display_name given as an object instead of a string rejects the whole file.
        Files.writeString(CRATES.resolve("named.json"), "{\"display_name\": {\"text\": \"x\"}}");
        Files.writeString(CRATES.resolve("My Gold Crate!.json"), """
            {"rewards": [{"type": "nope"}, 5, {"type": "command", "command": "say hi"}, {"type": "item", "count": "many"}],
             "reward_count": {"min": 3, "max": 1}}""");
        CrateDefinitions.reload();
        // Broken JSON, an empty file and a wrongly typed name all leave no crate behind.
        assertNull(CrateDefinitions.get("broken"));
        assertNull(CrateDefinitions.get("empty"));
        assertNull(CrateDefinitions.get("named"));
        // The file name sanitizes to my_gold.
        CrateDefinition gold = CrateDefinitions.get("my_gold");
        // Only the command reward survives: the unknown type, the bare number and the item with a
        // non-numeric count are each dropped.
        assertEquals(1, gold.getRewards().size());
        // With no display_name, the id is used as the name.
        assertEquals("my_gold", gold.getDisplayName());
        assertEquals(3, gold.getMinRewards());
        // A max of 1 below a min of 3 is raised to 3.
        assertEquals(3, gold.getMaxRewards());
        assertTrue(CrateDefinitions.all().keySet().containsAll(DEFAULTS));
    }

    @Test
    void guiColoursParseOnServerAndClientAlike() throws Exception {
        Files.writeString(CRATES.resolve("colors.json"), """
            {"gui": {"panelBaseColor": "#80112233", "panelInnerColor": "0x445566", "borderOuterColor": -16777216,
                     "borderInnerColor": "zz", "scanlineColor": "0xFF00FF00", "background_texture": "fenleno:x.png",
                     "useScanlines": false}}""");
        Boot.game.console("crate reload");
        // The console reload pushes the crates to the client, so the server definition and the
        // client copy must agree field for field.
        for (CrateDefinition def : List.of(CrateDefinitions.get("colors"), ClientCrateData.get("colors"))) {
            CrateDefinition.GuiTheme t = def.getGuiTheme();
            assertEquals(0x80112233, t.panelBaseColor);
            // Six hex digits get a fully opaque alpha: 0x445566 becomes 0xFF445566.
            assertEquals(0xFF445566, t.panelInnerColor);
            // The int -16777216 is 0xFF000000.
            assertEquals(0xFF000000, t.borderOuterColor);
            // The unparsable "zz" falls back to 0x66003A70.
            assertEquals(0x66003A70, t.borderInnerColor);
            // The scanline colour keeps only its RGB part, so 0xFF00FF00 becomes 0x00FF00.
            assertEquals(0x00FF00, t.scanlineRgb);
            assertEquals(ResourceLocation.parse("fenleno:x.png"), t.backgroundTexture);
            assertEquals(false, t.useScanlines);
        }
    }

    @Test
    void defaultsComeBackWhenNothingLoads() throws Exception {
        try (var files = Files.list(CRATES)) {
            for (Path p : files.toList()) Files.delete(p);
        }
        // An array at the top level is not a crate, so this file loads nothing.
        Files.writeString(CRATES.resolve("broken.json"), "[]");
        CrateDefinitions.reload();
        // With no valid crate and no default files present, reload brings back exactly the four
        // defaults, and broken is not among them.
        assertEquals(DEFAULTS, CrateDefinitions.all().keySet());
        for (String id : DEFAULTS) Files.writeString(CRATES.resolve(id + ".json"), "[]");
        // With the four default files present but holding arrays, reload returns an empty map and
        // does not restore them.
        assertEquals(Set.of(), CrateDefinitions.reload().keySet());
    }
}
