// Stand-in for Minecraft's client: open screen, client level and player, queued tasks, resources, block renderer.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    /** The GUI size in GUI pixels. */
    public static final int GUI_WIDTH = 480, GUI_HEIGHT = 270;

    private static volatile Minecraft instance;

    public Screen screen;
    public Level level;
    public Player player;
    public Font font = new Font();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final ResourceManager resourceManager = ResourceManager.classpath();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();

    public Minecraft() {}

    /** Null until the host sets one. */
    public static Minecraft getInstance() { return instance; }

    public static void setInstance(Minecraft mc) { instance = mc; }

    /** Replaces the open screen (null closes it); the new one is laid out at the GUI size. */
    public void setScreen(Screen newScreen) {
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Queues a task for the next client tick. */
    public void execute(Runnable task) {
        synchronized (tasks) { tasks.add(task); }
    }

    /** Host: runs the tasks queued so far, then ticks the open screen. */
    public void runTick() {
        int n;
        synchronized (tasks) { n = tasks.size(); }
        for (int i = 0; i < n; i++) {
            Runnable r;
            synchronized (tasks) { r = tasks.poll(); }
            if (r != null) r.run();
        }
        if (screen != null) screen.tick();
    }

    public ResourceManager getResourceManager() { return resourceManager; }

    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
}
