package com.fenleno;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;

class ItemRewardTypeTest {
    static Game game;

    @BeforeAll
    static void boot() throws Exception {
        game = Boot.game();
        game.chat("/crate givecrate poke");
        game.place(new BlockPos(0, 64, 1));
    }

    /** Makes poke's only reward the one given, opens the crate with a key and returns the stack in that slot. */
    static ItemStack open(String reward, int slot) throws Exception {
        Files.writeString(Path.of("config", "fenleno", "crates", "poke.json"),
                "{\"rewards\":[" + reward + "]}");
        game.console("crate reload");
        game.chat("/crate givekey poke");
        game.use(new BlockPos(0, 64, 1));
        game.tick(210);
        return game.player.getInventory().getItem(slot);
    }

    @Test
    void ballRewardCarriesItsPixelmonDataAsCustomData() throws Exception {
        ItemStack ball = open("{\"type\":\"item\",\"id\":\"pixelmon:poke_ball\",\"pixelmon_data\":{\"pokemon\":\"Pikachu\",\"level\":5}}", 0);
        assertEquals("pixelmon:poke_ball", ball.getItem().toString());
        CompoundTag pixelmon = ball.get(DataComponents.CUSTOM_DATA).copyTag().getCompound("pixelmon");
        assertEquals("Pikachu", pixelmon.getString("Species"));
        assertEquals(5, pixelmon.getInt("Level"));
    }
}
