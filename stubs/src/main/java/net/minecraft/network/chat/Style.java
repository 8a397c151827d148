// Stand-in for Minecraft's text Style: colour, bold, italic.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, boolean bold, boolean italic) {
    public static final Style EMPTY = new Style(null, false, false);

    public Style withColor(int rgb) { return new Style(rgb, bold, italic); }
    public Style withColor(ChatFormatting f) { return f.getColor() == null ? this : withColor(f.getColor()); }
    public Style withBold(Boolean b) { return new Style(color, b != null && b, italic); }
    public Style withItalic(Boolean i) { return new Style(color, bold, i != null && i); }

    /**
     * UNDERLINE and RESET change nothing here; Minecraft sets underline, and RESET clears the
     * style.
     */
    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.BOLD) return withBold(true);
        if (f == ChatFormatting.ITALIC) return withItalic(true);
        return withColor(f);
    }
}
