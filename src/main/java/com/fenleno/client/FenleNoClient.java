/*
 * Client setup for crates. It registers the crate block entity renderer on the mod event bus,
 * forwards each client tick to ClientKeyCooldowns, and adds a /crate edit client command that
 * opens CrateEditScreen.
 */
package com.fenleno.client;

import com.fenleno.FenleNo;
import com.fenleno.client.render.CrateBlockEntityRenderer;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class FenleNoClient {

    private FenleNoClient() { }

    /**
     * Renderer registration arrives on the mod bus, while ticks and client commands arrive on
     * NeoForge.EVENT_BUS, which is why listeners go to two buses.
     */
    public static void init(IEventBus modEventBus) {
        // Registra i renderer
        modEventBus.addListener(FenleNoClient::onRegisterRenderers);
        NeoForge.EVENT_BUS.addListener(FenleNoClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(FenleNoClient::onRegisterClientCommands);
    }

    /** /crate edit <crate> opens the editor, for operators (level 2) as the server's /crate givekey. */
    private static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("crate")
            .then(Commands.literal("edit")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("crate", StringArgumentType.string())
                    .executes(context -> {
                        // string() accepts one unquoted word or a quoted string, so an id that
                        // contains a colon must be quoted. The raw text is used for this lookup,
                        // while the screen looks itself up again under the normalized id.
                        String crate = StringArgumentType.getString(context, "crate");
                        Minecraft.getInstance().setScreen(new CrateEditScreen(crate, ClientCrateData.get(crate)));
                        return 1;
                    }))));
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        ClientKeyCooldowns.tickClient();
    }

    private static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(
                FenleNo.CRATE_BLOCK_ENTITY.get(),
                CrateBlockEntityRenderer::new
        );
    }

}
