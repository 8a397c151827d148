package com.fenleno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenleno.block.CrateBlock;
import com.fenleno.item.CrateKeyItem;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;

import org.junit.jupiter.api.Test;

class LoadCratesTest {
    @Test
    void bootInEmptyFolderWritesDefaultsAndRegistersEveryCrate() throws Exception {
        Boot.game();
        for (String id : new String[] {"poke", "great", "ultra", "master"}) {
            assertTrue(Files.exists(Path.of("config", "fenleno", "crates", id + ".json")), id);
            ResourceLocation crate = ResourceLocation.fromNamespaceAndPath("fenleno", id + "_crate");
            assertInstanceOf(CrateBlock.class, BuiltInRegistries.BLOCK.get(crate));
            assertEquals(BuiltInRegistries.BLOCK.get(crate), ((BlockItem) BuiltInRegistries.ITEM.get(crate)).getBlock());
            CrateKeyItem key = (CrateKeyItem) BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("fenleno", id + "_key"));
            assertEquals(id, key.getCrateId());
        }
        assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("fenleno", "crate_block_entity")));
        assertNotNull(BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("fenleno", "fenleno_tab")));
    }
}
