// Stand-in for Minecraft's FormattedCharSequence: text laid out for drawing.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    String text();
}
