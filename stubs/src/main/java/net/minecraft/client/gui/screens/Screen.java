// Stand-in for Minecraft's Screen: a GUI page with widgets, mouse and key input, and a title.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable {
    private static final int KEY_ESCAPE = 256;

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    protected int width;
    protected int height;
    private final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** Sets the client, font and size, drops all widgets, then lets the screen build itself. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        // A null client or client font falls back to a new Font here, while Minecraft's Screen
        // takes the font from the client directly.
        this.font = minecraft != null && minecraft.font != null ? minecraft.font : new Font();
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {}

    public void tick() {}

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
    }

    /** Draws the widgets. */
    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : List.copyOf(renderables)) r.render(g, mouseX, mouseY, partialTick);
    }

    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(g);
    }

    public void renderTransparentBackground(GuiGraphics g) {
        // This is a flat fill, where Minecraft's Screen draws a vertical gradient.
        g.fill(0, 0, width, height, 0xC0101010);
    }

    /** The first widget under the mouse takes the click and the focus; the others lose theirs. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        List<GuiEventListener> snapshot = List.copyOf(children);
        GuiEventListener hit = null;
        for (GuiEventListener c : snapshot) {
            if (c.isMouseOver(mouseX, mouseY) && c.mouseClicked(mouseX, mouseY, button)) {
                hit = c;
                break;
            }
        }
        for (GuiEventListener c : snapshot) c.setFocused(c == hit);
        return hit != null;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape closes the screen without a shouldCloseOnEsc check, and there is no Tab or
        // arrow-key focus navigation as in Minecraft's Screen.
        if (keyCode == KEY_ESCAPE) {
            onClose();
            return true;
        }
        GuiEventListener f = focused();
        return f != null && f.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char c, int modifiers) {
        GuiEventListener f = focused();
        return f != null && f.charTyped(c, modifiers);
    }

    public void onClose() {
        if (minecraft != null) minecraft.setScreen(null);
    }

    public boolean isPauseScreen() { return true; }

    private GuiEventListener focused() {
        for (GuiEventListener c : children) if (c.isFocused()) return c;
        return null;
    }
}
