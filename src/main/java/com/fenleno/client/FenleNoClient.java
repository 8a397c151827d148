package com.fenleno.client;

import com.fenleno.FenleNo;
import com.fenleno.client.render.CrateBlockEntityRenderer;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class FenleNoClient {

    /**
     * Holds only static hooks, so it is never instantiated.
     */
    private FenleNoClient() { }

    /**
     * init must run before the mod bus fires renderer registration, or crate block entities get no
     * renderer.
     */
    public static void init(IEventBus modEventBus) {
        // Registra i renderer
        modEventBus.addListener(FenleNoClient::onRegisterRenderers);
        NeoForge.EVENT_BUS.addListener(FenleNoClient::onClientTick);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        ClientKeyCooldowns.tickClient();
    }

    private static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(
                (BlockEntityType) FenleNo.CRATE_BLOCK_ENTITY.get(),
                CrateBlockEntityRenderer::new
        );
    }

}
