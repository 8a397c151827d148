// Stand-in for Minecraft's GuiGraphics: 2D GUI drawing, painted with Java2D into a BufferedImage.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /**
     * A Java monospaced font stands in for Minecraft's own glyph font, so the letters drawn here
     * differ from the game's in both shape and spacing.
     */
    private static final java.awt.Font TEXT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);
    /** Loaded textures; an empty Optional marks a missing one. */
    private static final Map<ResourceLocation, Optional<BufferedImage>> TEXTURES = new ConcurrentHashMap<>();

    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();
    private int[] scissor;
    private final List<String> drawnText = new ArrayList<>();

    public GuiGraphics(BufferedImage image) { this.image = image; }

    public PoseStack pose() { return pose; }

    /** Host: every string drawn so far, in order. */
    public List<String> drawnText() { return drawnText; }
    public int guiWidth() { return image.getWidth(); }
    public int guiHeight() { return image.getHeight(); }

    /**
     * Each call replaces the previous area, and disableScissor clears it outright, unlike
     * Minecraft, which keeps a stack of areas, intersects each new one with the one below and
     * removes one at a time.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) { scissor = new int[] {x1, y1, x2, y2}; }
    public void disableScissor() { scissor = null; }

    /** A fresh Graphics2D with the scissor as clip and the pose as transform. */
    private Graphics2D g() {
        Graphics2D g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        if (scissor != null) g.setClip(scissor[0], scissor[1], Math.max(0, scissor[2] - scissor[0]), Math.max(0, scissor[3] - scissor[1]));
        PoseStack.Pose p = pose.last();
        g.setTransform(new AffineTransform(p.scaleX(), 0, 0, p.scaleY(), p.translateX(), p.translateY()));
        return g;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        if ((argb >>> 24) == 0) return;
        int minX = Math.min(x1, x2), minY = Math.min(y1, y2);
        Graphics2D g = g();
        g.setColor(new Color(argb, true));
        g.fillRect(minX, minY, Math.abs(x2 - x1), Math.abs(y2 - y1));
        g.dispose();
    }

    // ---- text ----


    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text == null ? "" : text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text == null ? "" : text.text(), x, y, color, shadow);
    }

    /** Draws text with its top at y and returns the x where it ends. Alpha 0 counts as opaque. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) text = "";
        if (!text.isEmpty()) drawnText.add(text);
        // This stub makes only alpha 0 opaque, while Minecraft's font does so for any alpha below
        // 4.
        if ((color >>> 24) == 0) color |= 0xFF000000;
        if (shadow) {
            int rgb = color & 0xFFFFFF;
            int dark = ((rgb >> 2) & 0x3F3F3F) | (color & 0xFF000000);
            paintText(text, x + 1, y + 1, dark);
        }
        paintText(text, x, y, color);
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawCenteredString(font, text == null ? "" : text.getString(), centerX, y, color);
    }

    /** One character per 6-pixel cell, baseline 7 pixels below the top. */
    private void paintText(String text, int x, int y, int argb) {
        Graphics2D g = g();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(TEXT_FONT);
        g.setColor(new Color(argb, true));
        for (int i = 0; i < text.length(); i++) {
            g.drawString(String.valueOf(text.charAt(i)), x + i * Font.CHAR_WIDTH, y + 7);
        }
        g.dispose();
    }

    // ---- textures ----

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blit(texture, x, y, u, v, width, height, 256, 256);
    }

    /** Draws the (u, v, width, height) part of a texture taken as texWidth x texHeight pixels. */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height, int texWidth, int texHeight) {
        if (width <= 0 || height <= 0) return;
        Optional<BufferedImage> tex = texture == null ? Optional.empty() : TEXTURES.computeIfAbsent(texture, GuiGraphics::load);
        Graphics2D g = g();
        if (tex.isPresent()) {
            BufferedImage img = tex.get();
            double fx = img.getWidth() / (double) texWidth, fy = img.getHeight() / (double) texHeight;
            g.drawImage(img, x, y, x + width, y + height,
                    (int) Math.round(u * fx), (int) Math.round(v * fy),
                    (int) Math.round((u + width) * fx), (int) Math.round((v + height) * fy), null);
        } else {
            for (int cy = 0; cy < height; cy += 8) {
                for (int cx = 0; cx < width; cx += 8) {
                    g.setColor(((cx / 8 + cy / 8) & 1) == 0 ? new Color(0xFFF800F8, true) : Color.BLACK);
                    g.fillRect(x + cx, y + cy, Math.min(8, width - cx), Math.min(8, height - cy));
                }
            }
        }
        g.dispose();
    }

    private static Optional<BufferedImage> load(ResourceLocation id) {
        Minecraft mc = Minecraft.getInstance();
        ResourceManager rm = mc != null ? mc.getResourceManager() : ResourceManager.classpath();
        Optional<Resource> res = rm.getResource(id);
        if (res.isEmpty()) return Optional.empty();
        try (InputStream in = res.get().open()) {
            return Optional.ofNullable(ImageIO.read(in));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    // ---- tooltips and items ----

    /** A dark box with a border beside the mouse, kept on screen, holding the lines. */
    public void renderTooltip(Font font, List<FormattedCharSequence> lines, int mouseX, int mouseY) {
        if (lines == null || lines.isEmpty()) return;
        int w = 0;
        for (FormattedCharSequence l : lines) w = Math.max(w, font.width(l));
        // Lines sit evenly 10 pixels apart, while Minecraft leaves 2 extra pixels below the first
        // line.
        int h = lines.size() * 10 - 2;
        int x = mouseX + 12, y = mouseY - 12;
        if (x + w + 4 > guiWidth()) x = Math.max(4, mouseX - 16 - w);
        if (y + h + 4 > guiHeight()) y = guiHeight() - h - 4;
        if (y < 4) y = 4;
        fill(x - 4, y - 4, x + w + 4, y + h + 4, 0xF0100010);
        // The border is one flat colour here, where Minecraft shades it from top to bottom with a
        // gradient.
        fill(x - 3, y - 3, x + w + 3, y - 2, 0x805000FF);
        fill(x - 3, y + h + 2, x + w + 3, y + h + 3, 0x805000FF);
        fill(x - 3, y - 2, x - 2, y + h + 2, 0x805000FF);
        fill(x + w + 2, y - 2, x + w + 3, y + h + 2, 0x805000FF);
        for (int i = 0; i < lines.size(); i++) drawString(font, lines.get(i), x, y + i * 10, 0xFFFFFFFF, true);
    }

    /** A 16x16 square coloured from the item id. */
    public void renderItem(ItemStack stack, int x, int y) {
        // A solid square stands in for the item's model, which Minecraft would render at this
        // spot.
        if (stack == null || stack.isEmpty()) return;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        int rgb = (id == null ? stack.getItem().hashCode() : id.toString().hashCode()) & 0xFFFFFF;
        fill(x, y, x + 16, y + 16, 0xFF000000 | rgb);
    }

    /** The stack's count in the lower right corner when above one. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // This stub draws only the count, while Minecraft also draws the durability bar and the
        // cooldown overlay.
        if (stack == null || stack.isEmpty() || stack.getCount() <= 1) return;
        String count = String.valueOf(stack.getCount());
        drawString(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
    }
}
