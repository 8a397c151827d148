// Stand-in for Minecraft's EditBox: a one-line text field (32 characters at most) typed into at its end.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;

    private final Font font;
    private final int maxLength = 32;
    private String value = "";

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font != null ? font : new Font();
    }

    /** Longer text is cut to the maximum length. */
    public void setValue(String text) {
        if (text == null) text = "";
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String getValue() { return value; }

    /** A click focuses the box when inside it and unfocuses it otherwise. */
    @Override public boolean mouseClicked(double mx, double my, int button) {
        boolean inside = visible && isMouseOver(mx, my);
        setFocused(inside);
        return inside;
    }

    @Override public boolean charTyped(char c, int modifiers) {
        if (!isFocused() || !active) return false;
        if (c < ' ' || c == 127 || c == '\u00a7') return false;
        if (value.length() < maxLength) value = value + c;
        return true;
    }

    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || !active) return false;
        if (keyCode == KEY_BACKSPACE) {
            if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
            return true;
        }
        return false;
    }

    @Override protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(x - 1, y - 1, x + width + 1, y + height + 1, 0xFFFFFFFF);
        g.fill(x, y, x + width, y + height, 0xFF000000);
        String shown = isFocused() ? value + "_" : value;
        int room = Math.max(0, width - 8);
        // Show the end of the text when it does not fit.
        while (font.width(shown) > room && !shown.isEmpty()) shown = shown.substring(1);
        g.drawString(font, shown, x + 4, y + (height - 8) / 2, active ? 0xFFE0E0E0 : 0xFF707070, true);
    }
}
