/*
 * Checks the preview screen from the client side. A sneaking right-click with an empty hand on a
 * placed crate opens it, and painting it into an image shows its text, theme colour and paging.
 * Both tests share the game booted once in boot(), read through Boot.game. The second test empties
 * the client crate data and shows that a screen opened for an unknown id reports loading, asks the
 * server for the crates, and picks the crate up after a reload pushes it.
 */
package com.fenleno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenleno.client.ClientCrateData;
import com.fenleno.client.CratePreviewScreen;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;

class CratePreviewScreenTest {
    @BeforeAll
    static void boot() throws Exception {
        Boot.game();
    }

    @Test
    void sneakUsingACrateWithAnEmptyHandOpensItsPreview() throws Exception {
        Game game = Boot.game;
        game.chat("/crate givecrate poke");
        game.place(new BlockPos(0, 64, 1));
        // With sneaking on and nothing in hand, the use opens the preview instead of trying a key.
        game.sneak(true);
        game.use(new BlockPos(0, 64, 1));
        assertInstanceOf(CratePreviewScreen.class, game.mc.screen);
        assertTrue(Boot.seen().contains("[chat] === Poke Crate Preview ==="));

        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        List<String> text = game.paint(image);
        // paint() returns the strings drawn; "Total Possible: 8 items" matches the eight default
        // poke rewards.
        assertTrue(text.containsAll(List.of("Poke Crate", "12x Poke Ball", "21.0%", "Total Possible: 8 items")), text.toString());
        // the panel's corner (centred 256x200, inset past the glow rim) is the poke theme's base red
        assertEquals(0xB71C1C, image.getRGB((Minecraft.GUI_WIDTH - 256) / 2 + 5, (Minecraft.GUI_HEIGHT - 200) / 2 + 30) & 0xFFFFFF);
        game.scroll(-5);
        game.tick(30);
        text = game.paint(image);
        // Scrolling down and letting 30 ticks pass moves to the second and last page, where the
        // first reward is no longer drawn.
        assertTrue(text.contains("Page 2/2") && !text.contains("12x Poke Ball"), text.toString());
        game.key(256);
        // The key press closes the screen and leaves no screen open.
        assertNull(game.mc.screen);
    }

    @Test
    void aScreenWithoutDataWaitsThenAsksTheServer() throws Exception {
        Game game = Boot.game;
        assertEquals("Poke Crate", ClientCrateData.get("poke").getDisplayName());   // synced at login
        // Applying an empty object clears every crate the client knew.
        ClientCrateData.apply("{}");
        game.mc.setScreen(new CratePreviewScreen("fresh_crate"));
        // Opening a screen for a crate the client lacks makes it request the crates, and that
        // request refills great.
        assertEquals("Great Crate", ClientCrateData.get("great").getDisplayName());  // asked the server
        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        assertTrue(game.paint(image).contains("Loading crates from server..."));
        Files.writeString(Path.of("config", "fenleno", "crates", "Fresh Crate.json"),
                "{\"display_name\": \"Fresh\", \"rewards\": [{\"type\": \"command\", \"command\": \"say a\", \"display\": \"A\"}]}");
        game.chat("/crate reload");
        game.tick(1);
        // Under the sanitizing rules in the rules test, "Fresh Crate" and fresh_crate both reduce
        // to fresh.
        assertTrue(game.paint(image).containsAll(List.of("Fresh", "A", "100.0%")));   // synced under its id, not its file name
    }
}
