// Stand-in host: plays NeoForge's loader and the game around one mod (boot order in STANDIN.md), and acts as the player.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.pixelmonmod.pixelmon.api.storage.StorageProxy;
import com.pixelmonmod.pixelmon.items.PixelmonItems;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Game {
    public final IEventBus modBus = BusBuilder.builder().build();
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Minecraft mc;
    private final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    private int mouseX = -1;
    private int mouseY = -1;

    /** Boots the mod class named, as NeoForge would, starts the server and lets the player "Dev" join. */
    public static Game boot(String modClass, boolean pixelmon, int permissionLevel) throws ReflectiveOperationException {
        return new Game(Class.forName(modClass), pixelmon, permissionLevel);
    }

    private Game(Class<?> modClass, boolean pixelmon, int permissionLevel) throws ReflectiveOperationException {
        // 1. Mods and side
        Set<String> mods = new LinkedHashSet<>(List.of("minecraft", "neoforge", modClass.getAnnotation(Mod.class).value()));
        if (pixelmon) {
            mods.add("pixelmon");
            PixelmonItems.register();
        }
        ModList.get().setMods(mods);
        FMLEnvironment.dist = Dist.CLIENT;

        // 2. The mod, constructed with the mod bus
        modClass.getConstructor(IEventBus.class).newInstance(modBus);

        // 3. Mod bus events
        for (Registry<?> registry : List.<Registry<?>>of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.CREATIVE_MODE_TAB)) {
            // RegisterEvent goes only to these four registries, unlike NeoForge, which posts it
            // for every registry; a DeferredRegister for any other registry therefore never binds
            // its holders, and their get() throws.
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());

        // 4. Server start
        server = new MinecraftServer();
        VanillaCommands.register(server.getCommands().getDispatcher());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));

        // 5. The player joins; the client gets its player and its view of the level
        player = new ServerPlayer(server, server.overworld(), "Dev", UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes()));
        player.setPos(0, 64, 0);
        player.setPermissionLevel(permissionLevel);
        server.getPlayerList().placeNewPlayer(player);
        PacketDistributor.connect(player);
        mc = new Minecraft();
        mc.level = new Level(true, server.overworld());
        mc.player = player;
        Minecraft.setInstance(mc);
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Game ticks: the server, then the client. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            mc.runTick();
        }
    }

    /** A command typed in chat: the client's commands first, the server's when they do not parse it. */
    public void chat(String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            clientCommands.execute(command, CommandSourceStack.of(player));
            return;
        } catch (CommandSyntaxException e) {
            // not a client command
        }
        server.getCommands().performPrefixedCommand(CommandSourceStack.of(player), command);
    }

    /** Tab on the chat line typed so far: what may follow a whole last word, else the words the last one begins;
     *  the client's and the server's commands merged and sorted, as the game lists them. */
    public List<String> suggest(String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        List<String> next = suggestions(command + " ");
        return next.isEmpty() ? suggestions(command) : next;
    }

    private List<String> suggestions(String command) {
        Set<String> texts = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (CommandDispatcher<CommandSourceStack> dispatcher : List.of(clientCommands, server.getCommands().getDispatcher())) {
            dispatcher.getCompletionSuggestions(dispatcher.parse(command, CommandSourceStack.of(player))).join()
                    .getList().forEach(s -> texts.add(s.getText()));
        }
        return new ArrayList<>(texts);
    }

    public void console(String command) {
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command);
    }

    public void select(int slot) { player.getInventory().selected = slot; }

    public void sneak(boolean on) { player.setShiftKeyDown(on); }

    public void perm(int level) { player.setPermissionLevel(level); }

    public ItemStack held() { return player.getMainHandItem(); }

    /** Places the held block item. */
    public void place(BlockPos pos) {
        ItemStack stack = held();
        if (!(stack.getItem() instanceof BlockItem bi)) {
            Output.print("[place] nothing to place in hand");
            return;
        }
        // Sets the block's default state directly, unlike the game's BlockItem placement, which
        // asks the block for its placement state, checks that it may go there and calls
        // setPlacedBy.
        server.overworld().setBlockAndUpdate(pos, bi.getBlock().defaultBlockState());
        if (!player.getAbilities().instabuild) stack.shrink(1);
        Output.print("[place] " + bi.getBlock() + " at " + pos);
    }

    /** Uses the held item (or the empty hand) on a block. */
    public void use(BlockPos pos) {
        Level level = server.overworld();
        BlockState state = level.getBlockState(pos);
        if (state == null) {
            Output.print("[use] no block at " + pos);
            return;
        }
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), pos);
        // Unlike the game, sneaking with an item in hand does not skip the block's handlers here,
        // and the held item's own useOn is never tried when the block passes.
        ItemInteractionResult result = state.useItemOn(held(), level, player, InteractionHand.MAIN_HAND, hit);
        if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) state.useWithoutItem(level, player, hit);
    }

    /** Uses the held item in the air. */
    public void useItem() {
        ItemStack stack = held();
        if (stack.isEmpty()) return;
        // The result is dropped, unlike the game, which puts the stack that use returns into the
        // hand; an item whose use returns a different stack leaves the held one unchanged here.
        stack.getItem().use(server.overworld(), player, InteractionHand.MAIN_HAND);
    }

    /** Mines a block: its progress each tick until whole; zero progress never breaks it. */
    public void breakBlock(BlockPos pos) {
        Level level = server.overworld();
        float progress = 0;
        for (int ticks = 1; ; ticks++) {
            BlockState state = level.getBlockState(pos);
            if (state == null) {
                Output.print("[break] no block at " + pos);
                return;
            }
            float step = state.getDestroyProgress(player, level, pos);
            if (step <= 0) {
                Output.print("[break] " + state.getBlock() + " at " + pos + " makes no progress");
                return;
            }
            tick(1);
            progress += step;
            if (progress >= 1) {
                // Only playerWillDestroy and removeBlock run, unlike the game, which then also
                // calls Block.destroy and, outside creative, Block.playerDestroy, where the
                // block's loot drops.
                state.getBlock().playerWillDestroy(level, pos, state, player);
                level.removeBlock(pos, false);
                Output.print("[break] broke " + state.getBlock() + " at " + pos + " in " + ticks + " ticks");
                return;
            }
        }
    }

    /** The held stack's name and tooltip, as the client shows it. */
    public List<String> tooltip() {
        List<String> lines = new ArrayList<>();
        for (Component c : held().getTooltipLines(Item.TooltipContext.of(mc.level), player, TooltipFlag.NORMAL)) {
            lines.add(c.getString());
        }
        return lines;
    }

    public List<String> inventory() {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (!s.isEmpty()) lines.add(i + ": " + s + " \"" + s.getHoverName().getString() + "\"");
        }
        return lines;
    }

    /** Every tab the mods registered, with its items. */
    public List<String> creativeTabs() {
        List<String> lines = new ArrayList<>();
        for (var id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            List<String> items = new ArrayList<>();
            for (ItemStack s : tab.getDisplayItems()) items.add(s.getItem().toString());
            lines.add(id + " \"" + tab.getDisplayName().getString() + "\": " + String.join(", ", items));
        }
        return lines;
    }

    /** Calls the registered block entity renderers for the client's block entities. */
    public void render() {
        for (Map.Entry<BlockPos, BlockEntity> e : mc.level.getBlockEntities().entrySet()) {
            BlockEntityRenderer<BlockEntity> renderer = BlockEntityRenderers.get(e.getValue().getType());
            if (renderer != null) {
                // Each renderer gets partial tick 0, a fresh PoseStack and full-bright light
                // (0xF000F0), unlike the game, which moves the pose to the block's place relative
                // to the camera and uses the light at that spot.
                renderer.render(e.getValue(), 0f, new PoseStack(), MultiBufferSource.immediate(), 0xF000F0, OverlayTexture.NO_OVERLAY);
            }
        }
    }

    public void click(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (mc.screen != null) mc.screen.mouseClicked(x, y, 0);
    }

    public void scroll(double dy) {
        if (mc.screen != null) mc.screen.mouseScrolled(mouseX, mouseY, 0, dy);
    }

    public void key(int code) {
        if (mc.screen != null) mc.screen.keyPressed(code, 0, 0);
    }

    public void type(String text) {
        if (mc.screen != null) for (char c : text.toCharArray()) mc.screen.charTyped(c, 0);
    }

    /** The open screen painted at GUI size with the mouse where it last clicked; the text it drew. */
    public List<String> paint(BufferedImage gui) {
        GuiGraphics graphics = new GuiGraphics(gui);
        if (mc.screen != null) mc.screen.render(graphics, mouseX, mouseY, 0f);
        return graphics.drawnText();
    }

    /** The open screen written at twice the GUI size; returns the text it drew. */
    public List<String> screenshot(File file) throws IOException {
        BufferedImage gui = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        List<String> text = paint(gui);
        BufferedImage out = new BufferedImage(Minecraft.GUI_WIDTH * 2, Minecraft.GUI_HEIGHT * 2, BufferedImage.TYPE_INT_ARGB);
        out.createGraphics().drawImage(gui.getScaledInstance(Minecraft.GUI_WIDTH * 2, Minecraft.GUI_HEIGHT * 2, Image.SCALE_FAST), 0, 0, null);
        ImageIO.write(out, "png", file);
        return text;
    }

    public List<String> party() {
        List<String> lines = new ArrayList<>();
        if (!ModList.get().isLoaded("pixelmon")) return lines;
        StorageProxy.getPartyNow(player).getAll().forEach(p -> lines.add(p.toString()));
        return lines;
    }

    public List<String> drops() {
        List<String> lines = new ArrayList<>();
        server.overworld().getDrops().forEach(s -> lines.add(s + " \"" + s.getHoverName().getString() + "\""));
        return lines;
    }
}
