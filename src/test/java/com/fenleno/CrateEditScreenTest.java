/*
 * Edits a crate through the client edit screen and through raw edit payloads, and checks what
 * reaches the file on disk, the server definitions and the client copy. The screen part types a
 * new name and adds a command reward. A server reload is sent while the screen is open, and the
 * test checks that the saved file keeps the typed name and every existing reward in order. The
 * payload part checks permission levels, bad ids, malformed JSON and the creation of a new crate
 * file. A last case shows that a crate whose file name differs from its id is saved back to that
 * same file.
 */
package com.fenleno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenleno.client.ClientCrateData;
import com.fenleno.client.CrateEditScreen;
import com.fenleno.config.CrateDefinitions;
import com.fenleno.network.CrateEditPayload;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import standin.Game;

class CrateEditScreenTest {
    static final Path POKE = Path.of("config", "fenleno", "crates", "poke.json");

    @Test
    void operatorEditsAndSavesACrateKeepingItsRewards() throws Exception {
        Game game = Boot.game();
        game.chat("/crate edit poke");
        assertInstanceOf(CrateEditScreen.class, game.mc.screen);
        game.click(210, 50);                       // the display name box
        // The saved name "Poke Box" shows that these five presses strip the five letters of
        // "Crate" from "Poke Crate" before "Box" is typed.
        for (int i = 0; i < 5; i++) game.key(259);
        game.type("Box");
        game.click(240, 110);                      // Add Command Reward
        game.console("crate reload");              // the server pushes its crates meanwhile
        game.tick(1);
        // The save has to come after the reload push and its tick; the asserts below show that the
        // push does not undo the name typed on the screen.
        game.click(140, 235);                      // Save

        JsonObject saved = JsonParser.parseString(Files.readString(POKE)).getAsJsonObject();
        assertEquals("Poke Box", saved.get("display_name").getAsString());
        List<String> targets = new ArrayList<>();
        for (JsonElement e : saved.getAsJsonArray("rewards")) {
            JsonObject r = e.getAsJsonObject();
            // Each reward type names its target under a different key: id for items, command for
            // commands, and species for the rest.
            String key = switch (r.get("type").getAsString()) {
                case "item" -> "id";
                case "command" -> "command";
                default -> "species";
            };
            targets.add(r.get("type").getAsString() + " " + r.get(key).getAsString());
        }
        // The eight default rewards stay in their order and the added command reward comes last.
        assertEquals(List.of("item pixelmon:poke_ball", "item pixelmon:poke_ball[pixelmon:poke_ball=great_ball]",
                "item minecraft:iron_ingot", "item pixelmon:rare_candy", "pokemon Pidgey", "pokemon Bulbasaur",
                "command experience add %player% 50 points", "pokemon charizard", "command say Hello"), targets);
        // Fields the screen does not show, such as the first reward's count of 12, survive the
        // save.
        assertEquals(12, saved.getAsJsonArray("rewards").get(0).getAsJsonObject().get("count").getAsInt());
        assertEquals("Poke Box", CrateDefinitions.get("poke").getDisplayName());
        assertEquals("Poke Box", ClientCrateData.get("poke").getDisplayName());
        assertTrue(Boot.seen().contains("[chat] Crate 'poke' saved successfully!"));

        game.perm(1);
        String before = Files.readString(POKE);
        // At level 1 the payload is refused and the file is left as it was.
        PacketDistributor.sendToServer(new CrateEditPayload("poke", "{\"display_name\":\"Stolen\"}"));
        assertEquals(before, Files.readString(POKE));
        assertTrue(Boot.seen().contains("[chat] You don't have permission to edit crates!"));

        game.perm(2);
        // At level 2 saving is allowed, but a path-like id is rejected outright and malformed JSON
        // fails while parsing, so poke.json is left unchanged.
        PacketDistributor.sendToServer(new CrateEditPayload("../poke", "{}"));
        PacketDistributor.sendToServer(new CrateEditPayload("poke", "{broken"));
        PacketDistributor.sendToServer(new CrateEditPayload("fresh", "{\"display_name\":\"Fresh\"}"));
        assertEquals(before, Files.readString(POKE));
        List<String> seen = Boot.seen();
        assertEquals("[chat] Failed to save crate: invalid crate id", seen.get(0));
        assertTrue(seen.get(1).startsWith("[chat] Failed to save crate: "), seen.toString());
        // An unknown id creates a new file, written as JSON with two-space indentation, and pushes
        // it to the client.
        assertEquals("{\n  \"display_name\": \"Fresh\"\n}", Files.readString(POKE.resolveSibling("fresh.json")));
        assertEquals("Fresh", ClientCrateData.get("fresh").getDisplayName());

        // a crate whose file name is not its id opens with its own data and is saved back to its file
        Path fancy = POKE.resolveSibling("Fancy Box.json");
        Files.writeString(fancy, "{\"display_name\": \"Fancy One\", \"rewards\": [{\"type\": \"item\", \"id\": \"minecraft:stone\"},"
                + " {\"type\": \"item\", \"id\": \"minecraft:emerald\"}]}");
        game.chat("/crate reload");
        // The file name "Fancy Box" is edited under the id fancy_box.
        game.chat("/crate edit fancy_box");
        game.click(140, 235);                      // Save
        saved = JsonParser.parseString(Files.readString(fancy)).getAsJsonObject();
        assertEquals("Fancy One", saved.get("display_name").getAsString());
        assertEquals(2, saved.getAsJsonArray("rewards").size());
        // The save goes back to "Fancy Box.json", keeps both rewards and writes no file named
        // after the id.
        assertTrue(Files.notExists(POKE.resolveSibling("fancy_box.json")));
    }
}
