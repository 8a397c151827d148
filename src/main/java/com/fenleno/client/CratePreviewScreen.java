/*
 * Client-side screen that previews one crate's rewards and their odds. It reads the crate
 * definition from ClientCrateData and asks the server for a sync if no definition is cached yet.
 * The constructor and init resolve the definition. tick polls the data revision and rebuilds when
 * it changes, advances the shared anim phase and eases scrollPx toward scrollTargetPx. render
 * draws the panel, corner decorations and header every frame, then either a loading message or the
 * clipped, scrollable reward list plus footer. Mouse wheel and arrow keys only move
 * scrollTargetPx, clamped against maxScrollPx, which is recomputed whenever the rewards may have
 * changed.
 */
package com.fenleno.client;

import com.fenleno.api.RewardType;
import com.fenleno.config.CrateDefinition;
import com.fenleno.network.CrateRequestSyncPayload;
import com.fenleno.reward.ItemRewardType;
import com.fenleno.reward.PokemonRewardType;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

public class CratePreviewScreen extends Screen {
    // Display-only preview for client: shows rewards and chances using live config
    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath("fenleno", "textures/gui/crate_preview.png");

    // GUI layout dims
    private static final int GUI_WIDTH = 256;
    private static final int GUI_HEIGHT = 200;

    // Pokémon-themed palette
    private static final int POKE_RED = 0xFFFF3B3B;       // Vibrant red
    private static final int POKE_YELLOW = 0xFFFFCB05;    // Bright yellow
    private static final int POKE_DARK_BLUE = 0xFF003A70; // Deep blue
    private static final int POKE_WHITE = 0xFFF5F5F5;     // Off-white
    private static final int POKE_LIGHT_BLUE = 0xFF6B9BD1;// Sky blue
    private static final int POKE_GOLD = 0xFFFFD700;      // Rare
    private static final int TEXT_MAIN = 0xFFFFFFFF;
    private static final int TEXT_SUB = 0xFFFAFAFA;       // Secondary label color
    private static final int TEXT_STRIP = 0x26FFFFFF;     // Translucent strip behind reward text
    private static final int TEXT_STRIP_HOVER = 0x35FFFFFF;
    private static final int ROW_BG = 0x78000000;         // Row background tint
    private static final int ROW_BG_HOVER = 0xA0000000;   // Hover tint
    private static final int ICON_BG_LIGHT = 0x14FFFFFF;  // Subtle light patch behind item icon
    private static final int ICON_BG_LIGHT_HOVER = 0x22FFFFFF;
    /**
     * ORed into the chance color's RGB, so each channel gains at least the 0x30 bits; e.g. blue
     * 0xFF2196F3 becomes 0xFF31B6F3.
     */
    private static final int CHANCE_BRIGHTEN_MASK = 0x303030; // Slight brighten for chance text

    // Reward list scroll config
    private static final int REWARDS_VISIBLE = 5;
    /**
     * Each row takes 24 px, of which 22 are drawn and 2 are left as a gap; with five visible rows
     * the list window is 120 px tall.
     */
    private static final int REWARD_ENTRY_HEIGHT = 24;
    // Icon sizing/padding
    private static final int ICON_SIZE = 16;
    /**
     * The icon sits 6 px from the row's left edge and text starts 6 px after the 16 px icon, so
     * the name begins 28 px into the row.
     */
    private static final int ICON_PAD_LEFT = 6;
    private static final int ICON_TEXT_GAP = 6;

    // Pokémon sprite tuning
    private static final int POKEMON_SPRITE_TEX_SIZE = 32;
    /**
     * A 16 px icon box times 1.35 gives 21.6, rounded to a 22 px sprite drawn from the 32 px
     * texture grid.
     */
    private static final float POKEMON_SPRITE_SCALE = 1.35f;
    private static final int POKEMON_SPRITE_NUDGE_X = -1;
    private static final int POKEMON_SPRITE_NUDGE_Y = 0;

    /**
     * Raw id passed by the caller; it may be null or carry a _crate suffix, both handled by
     * normalizedId.
     */
    private final String crateId;
    /**
     * Null until ClientCrateData has an entry for this id; every draw and input path checks it and
     * falls back to loading text, empty lists or default handling.
     */
    private CrateDefinition definition;
    /**
     * Revision of ClientCrateData last acted on; tick compares it to the live revision to detect
     * newly pushed data.
     */
    private int lastCrateRevision = -1;
    /**
     * Guards requestSyncOnce so this screen instance sends at most one sync request, however many
     * ticks pass without data.
     */
    private boolean requestedSync = false;

    /**
     * scrollPx is the drawn offset, scrollTargetPx is where input wants it, and maxScrollPx is the
     * largest legal offset; all are pixels and kept within 0..maxScrollPx.
     */
    private float scrollPx = 0f;
    private float scrollTargetPx = 0f;
    private float maxScrollPx = 0f;

    private float anim = 0f; // shared for soft glow animations

    public CratePreviewScreen(String crateId) {
        super(Component.empty());
        this.crateId = crateId;
        this.definition = resolveDefinition();
        // Records the current revision so the first tick does not rebuild for data this
        // constructor has already read.
        this.lastCrateRevision = ClientCrateData.getRevision();
        // If we don't have data yet, request a sync
        if (this.definition == null) {
            requestSyncOnce();
        }
    }

    /**
     * Strips a trailing _crate (six characters), e.g. "fire_crate" becomes "fire"; a null id maps
     * to "default" so lookups and the header title never receive null.
     */
    private String normalizedId() {
        if (crateId == null) return "default";
        if (crateId.endsWith("_crate")) {
            return crateId.substring(0, crateId.length() - 6);
        }
        return crateId;
    }

    /**
     * Looks up the normalized id first and falls back to the raw id, so data keyed either way is
     * found; returns null if neither exists.
     */
    private CrateDefinition resolveDefinition() {
        String id = normalizedId();
        var d = ClientCrateData.get(id);
        if (d == null) d = ClientCrateData.get(crateId);
        return d;
    }

    private void requestSyncOnce() {
        if (requestedSync) return;
        requestedSync = true;
        // The payload is built with no arguments, so the request names no particular crate.
        PacketDistributor.sendToServer(new CrateRequestSyncPayload());
    }

    // Rebuilds the screen when new crate data arrives
    public void onCratesUpdated() {
        // If the new data lacks this crate, the previously shown definition stays instead of
        // dropping back to the loading state.
        CrateDefinition updated = resolveDefinition();
        if (updated != null) this.definition = updated;
        this.recalcMaxScroll();
        // Widgets are cleared before init so the Close button that init adds is not added a second
        // time.
        this.clearWidgets();
        this.init();
    }

    @Override
    protected void init() {
        super.init();

        // A lookup that failed at construction may succeed by the time init runs again.
        if (this.definition == null) {
            this.definition = resolveDefinition();
            if (this.definition == null) {
                requestSyncOnce();
            }
        }

        int panelX = (this.width - GUI_WIDTH) / 2;
        int panelY = (this.height - GUI_HEIGHT) / 2;

        // The Close button sits centred 6 px below the panel, outside its 200 px height.
        addRenderableWidget(Button.builder(Component.literal("Close"),
                btn -> onClose())
                .bounds(panelX + GUI_WIDTH / 2 - 50, panelY + GUI_HEIGHT + 6, 100, 20)
                .build());

        // Needed because the definition may have just been resolved above, which changes the
        // reward count.
        recalcMaxScroll();
    }

    /**
     * The scroll range is content height minus the 120 px window, floored at 0; e.g. 8 rewards
     * give 192 − 120 = 72 px. Both offsets are re-clamped so a shrunk list cannot leave the view
     * past its end.
     */
    private void recalcMaxScroll() {
        var rewards = (definition != null) ? definition.getRewards() : List.<RewardType>of();
        int listHeight = (REWARDS_VISIBLE * REWARD_ENTRY_HEIGHT);
        int contentHeight = rewards.size() * REWARD_ENTRY_HEIGHT;
        maxScrollPx = Math.max(0, contentHeight - listHeight);
        scrollTargetPx = clamp(scrollTargetPx, 0, maxScrollPx);
        scrollPx = clamp(scrollPx, 0, maxScrollPx);
    }

    @Override
    public void tick() {
        super.tick();
        // Retries only while still unresolved; requestSyncOnce itself prevents repeat sends.
        if (this.definition == null) {
            requestSyncOnce();
        }

        // Follow updates when server pushes new crates mid-preview
        int rev = ClientCrateData.getRevision();
        if (rev != lastCrateRevision) {
            lastCrateRevision = rev;
            // Rebuilding re-resolves the definition, recalculates the scroll range and re-runs
            // init.
            onCratesUpdated();
        }

        // Animation
        anim += 0.05f;
        // Resets the phase once it passes 360 so the float stays small.
        if (anim > 360f) anim = 0f;

        // Smooth scroll towards target
        float speed = 0.22f;
        // Moves 22% of the remaining gap each tick, an ease-out: a 100 px gap leaves 78 px after
        // one tick and about 61 px after two.
        scrollPx = scrollPx + (scrollTargetPx - scrollPx) * speed;
        // Snaps the last fraction so scrollPx settles exactly on the target instead of only
        // approaching it.
        if (Math.abs(scrollTargetPx - scrollPx) < 0.05f) scrollPx = scrollTargetPx;
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        int panelX = (this.width - GUI_WIDTH) / 2;
        int panelY = (this.height - GUI_HEIGHT) / 2;

        // Panel background with full theme (gradient + optional texture/scanlines)
        renderPanelBackground(gui, panelX, panelY);

        // Corner Pokéball decorations + soft pulsing glow
        renderPokeballDecorations(gui, panelX, panelY);

        // Header with subtle animation (title + icon)
        renderHeader(gui, panelX, panelY);

        // Without data only the frame and header are drawn, because the list and footer need the
        // reward list.
        if (definition == null) {
            gui.drawCenteredString(this.font, "Loading crates from server...", this.width / 2, panelY + 90, TEXT_MAIN);
        } else {
            renderRewardList(gui, panelX, panelY, mouseX, mouseY);
            renderFooter(gui, panelX, panelY);
        }

        // Draws the registered widgets, such as the Close button.
        super.render(gui, mouseX, mouseY, partialTick);
    }

    // Panel background that respects crate GUI theme
    private void renderPanelBackground(GuiGraphics gui, int panelX, int panelY) {
        var theme = getThemeOrDefault();

        // Base fill
        gui.fill(panelX, panelY, panelX + GUI_WIDTH, panelY + GUI_HEIGHT, theme.panelBaseColor);

        // If a custom background is specified, blit it; otherwise draw the subtle inner layer
        if (theme.backgroundTexture != null) {
            // Blending is enabled only around the texture draw, so transparent texture pixels let
            // the base fill show through.
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            gui.blit(theme.backgroundTexture, panelX, panelY, 0, 0, GUI_WIDTH, GUI_HEIGHT, GUI_WIDTH, GUI_HEIGHT);
            RenderSystem.disableBlend();
        } else {
            // Gradient-like inner frame steps using the theme accent with increasing alpha
            int rgb = theme.scanlineRgb & 0x00FFFFFF;
            for (int i = 0; i < 4; i++) {
                // Four nested fills each shrink by 1 px, with alphas 10, 12, 14 and 16. Since each
                // fill covers everything inside it, a pixel at depth 0 gets one layer and a pixel
                // at depth 3 gets four, making a 4 px ramp; the inner color then covers everything
                // from 4 px inward.
                int a = (10 + i * 2) << 24;
                int color = a | rgb;
                gui.fill(panelX + i, panelY + i, panelX + GUI_WIDTH - i, panelY + GUI_HEIGHT - i, color);
            }
            gui.fill(panelX + 4, panelY + 4, panelX + GUI_WIDTH - 4, panelY + GUI_HEIGHT - 4, theme.panelInnerColor);
        }

        // Scanlines
        if (theme.useScanlines) {
            int rgb = theme.scanlineRgb & 0x00FFFFFF;
            for (int y = 0; y < GUI_HEIGHT; y += 4) {
                // Alpha swings between 8 and 28, and the y term shifts the phase per line so the
                // bands roll as anim grows; lines are 1 px tall, every 4 px, inset 8 px from the
                // sides.
                int alpha = (int)(18 + 10 * Math.sin((y + anim * 50) * 0.05));
                int lineColor = (alpha << 24) | rgb;
                gui.fill(panelX + 8, panelY + y, panelX + GUI_WIDTH - 8, panelY + y + 1, lineColor);
            }
        }

        // Outer border with gradient-esque effect
        drawGradientBorder(gui, panelX, panelY, panelX + GUI_WIDTH, panelY + GUI_HEIGHT,
                theme.borderOuterColor, theme.borderInnerColor);
    }

    // Corner Pokéballs + soft pulsing glow
    private void renderPokeballDecorations(GuiGraphics gui, int panelX, int panelY) {
        // Pulsing transparency
        int pulseAlpha = (int)(180 + 50 * Math.sin(anim * 2));
        // Alpha 130..230 keeps the yellow rings visible even at the dimmest point of the pulse.
        int pulseColor = (pulseAlpha << 24) | 0x00FFCB05;

        // Four corners
        drawPokeballOutline(gui, panelX + 12, panelY + 12, 8, pulseColor);
        // All four rings share one color, so they pulse in step.
        drawPokeballOutline(gui, panelX + GUI_WIDTH - 20, panelY + 12, 8, pulseColor);
        drawPokeballOutline(gui, panelX + 12, panelY + GUI_HEIGHT - 20, 8, pulseColor);
        drawPokeballOutline(gui, panelX + GUI_WIDTH - 20, panelY + GUI_HEIGHT - 20, 8, pulseColor);

        // Soft border pulse
        int glowAlpha = (int)(60 + 30 * Math.sin(anim * 3));
        int glowColor = (glowAlpha << 24) | 0x00FF3B3B;
        gui.fill(panelX, panelY, panelX + 2, panelY + GUI_HEIGHT, glowColor);
        gui.fill(panelX + GUI_WIDTH - 2, panelY, panelX + GUI_WIDTH, panelY + GUI_HEIGHT, glowColor);
        gui.fill(panelX, panelY, panelX + GUI_WIDTH, panelY + 2, glowColor);
        gui.fill(panelX, panelY + GUI_HEIGHT - 2, panelX + GUI_WIDTH, panelY + GUI_HEIGHT, glowColor);
    }

    // Theme helper with safe defaults
    private CrateDefinition.GuiTheme getThemeOrDefault() {
        // This is the definition's own mutable theme, or null when there is no definition or no
        // theme.
        var t = (definition != null) ? definition.getGuiTheme() : null;
        // A fresh default object is built on each call and is returned only when there is no
        // theme.
        var def = new CrateDefinition.GuiTheme();
        def.panelBaseColor = POKE_DARK_BLUE;       // deep blue
        def.panelInnerColor = 0xE8003A70;          // translucent deep blue
        def.borderOuterColor = 0x806B9BD1;         // light blue
        def.borderInnerColor = 0x66003A70;         // deep blue
        def.scanlineRgb = 0x006B9BD1;              // light blue
        def.useScanlines = true;
        def.backgroundTexture = null;

        // Zero-valued colors count as unset and are replaced in place, so the definition's theme
        // object keeps the defaults after the first call and a configured 0x00000000 is never
        // used. useScanlines and backgroundTexture are taken as they are.
        if (t == null) return def;
        if (t.panelBaseColor == 0) t.panelBaseColor = def.panelBaseColor;
        if (t.panelInnerColor == 0) t.panelInnerColor = def.panelInnerColor;
        if (t.borderOuterColor == 0) t.borderOuterColor = def.borderOuterColor;
        if (t.borderInnerColor == 0) t.borderInnerColor = def.borderInnerColor;
        if (t.scanlineRgb == 0) t.scanlineRgb = def.scanlineRgb;
        return t;
    }

    /**
     * Plots 36 dots, one every 10 degrees, each a 2×2 square whose top-left is the truncated
     * circle point, giving a dotted ring.
     */
    private void drawPokeballOutline(GuiGraphics gui, int x, int y, int radius, int color) {
        for (int angle = 0; angle < 360; angle += 10) {
            double rad = Math.toRadians(angle);
            int px = (int)(x + radius * Math.cos(rad));
            int py = (int)(y + radius * Math.sin(rad));
            gui.fill(px, py, px + 2, py + 2, color);
        }

        // Smaller pulsing center dot for small scale
        int innerPulse = (int)(128 + 50 * Math.sin(anim * 4));
        int innerColor = (innerPulse << 24) | 0x00FFFFFF;
        gui.fill(x - 2, y - 2, x + 2, y + 2, innerColor);
    }

    // Header with Pokéball icon
    private void renderHeader(GuiGraphics gui, int panelX, int panelY) {
        // Title
        String titleText = (definition != null) ? definition.getDisplayName() : normalizedId();

        int headerWidth = GUI_WIDTH - 20; // 10px padding each side
        int headerX = panelX + 10;
        int headerY = panelY + 8;

        // Header background
        gui.fill(headerX, headerY, headerX + headerWidth, headerY + 28, 0xCC000000);

        // Theme-aware header border (outer + inner), with a top accent line in crate glow color
        var theme = getThemeOrDefault();
        // Rarity color of the rarest reward, used for the accent line and mixed into the title
        // glow.
        int crateGlow = getCrateGlowColor();
        drawGradientBorder(gui, headerX, headerY, headerX + headerWidth, headerY + 28,
                theme.borderOuterColor, theme.borderInnerColor);
        gui.fill(headerX + 2, headerY + 2, headerX + headerWidth - 2, headerY + 4, crateGlow);

        // Draw centered title with soft glow
        int titleY = headerY + 6;
        int titleX = headerX + headerWidth / 2 - this.font.width(titleText) / 2;
        // Alpha 10..130 for the translucent plate behind the title.
        int glowAlpha = (int)(70 + 60 * Math.sin(anim * 2.2));
        int rarityRgb = crateGlow & 0x00FFFFFF;
        // Mix rarity and theme accent a bit
        int themeRgb = (getThemeOrDefault().scanlineRgb & 0x00FFFFFF);
        // Averages each channel of the rarity and theme colors; e.g. gold 0xFFD700 with light blue
        // 0x6B9BD1 gives 0xB5B968. Division binds tighter than the shift, so each sum is halved
        // before it is moved into place.
        int mixedRgb = (((rarityRgb >> 16) & 0xFF) + ((themeRgb >> 16) & 0xFF)) / 2 << 16
                | (((rarityRgb >> 8) & 0xFF) + ((themeRgb >> 8) & 0xFF)) / 2 << 8
                | (((rarityRgb) & 0xFF) + ((themeRgb) & 0xFF)) / 2;
        int glow = (((glowAlpha & 0xFF) << 24) | (mixedRgb & 0x00FFFFFF));
        gui.fill(titleX - 6, titleY - 2, titleX + this.font.width(titleText) + 6, titleY + 10, glow);
        gui.drawString(this.font, Component.literal(titleText), titleX, titleY, TEXT_MAIN, true);

        // Subtitle
        String subtitle = "~ Possible Rewards ~";
        int subtitleY = headerY + 18;
        gui.drawString(this.font, Component.literal(subtitle),
                headerX + headerWidth / 2 - this.font.width(subtitle) / 2,
                subtitleY, POKE_LIGHT_BLUE, true);

        // Gentle icon bob
        int bob = (int)(Math.sin(anim * 2.0) * 2);
        int iconCX = headerX + 12;
        // bob shifts only the vertical center, and the cast truncates toward zero, so the icon
        // rests at offset 0 while the scaled sine lies between −1 and 1.
        int iconCY = headerY + 14 + bob;
        drawPokeballIcon(gui, iconCX, iconCY, 7);
    }

    /**
     * Draws a ball of radius r: a yellow halo at r + 2, red top and white bottom halves, a 2 px
     * dark band, a dotted outline and a center button. Each fill paints over the earlier ones, so
     * the order of the calls matters.
     */
    private void drawPokeballIcon(GuiGraphics gui, int cx, int cy, int r) {
        // Subtle glow behind ball
        int pulseA = (int)(40 + 40 * Math.sin(anim * 3));
        int glow = (pulseA << 24) | 0x00FFCB05;
        fillCircle(gui, cx, cy, r + 2, glow);

        // Top half (red) and bottom half (white)
        fillCircleHalf(gui, cx, cy, r, POKE_RED, true);
        // Both halves include row dy = 0; the white half is drawn second and wins that row, and
        // the dark band then covers it.
        fillCircleHalf(gui, cx, cy, r, POKE_WHITE, false);

        // Middle band (dark line)
        gui.fill(cx - r, cy - 1, cx + r + 1, cy + 1, 0xFF111111);

        // Outline
        drawCircleOutline(gui, cx, cy, r, 0xFF111111);

        // Button (center) pulsing
        int btnPulse = (int)(150 + 60 * Math.sin(anim * 4));
        int btnGlow = (btnPulse << 24) | 0x00FFFFFF;
        // The grey 2 px disc goes down first and the translucent 3 px disc tints over it.
        fillCircle(gui, cx, cy, 2, 0xFFDDDDDD);
        fillCircle(gui, cx, cy, 3, btnGlow);
        drawCircleOutline(gui, cx, cy, 3, 0xFF111111);
    }

    // Render rewards list (preview only)
    private void renderRewardList(GuiGraphics gui, int panelX, int panelY, int mouseX, int mouseY) {
        var rewards = (definition != null) ? definition.getRewards() : List.<RewardType>of();
        int listX = panelX + 12;
        int listY = panelY + 42;
        int listW = GUI_WIDTH - 24;
        int listH = (REWARDS_VISIBLE * REWARD_ENTRY_HEIGHT);

        // Border (theme-aware)
        var theme = getThemeOrDefault();
        drawGradientBorder(gui, listX - 1, listY - 1, listX + listW + 1, listY + listH + 1,
                theme.borderOuterColor, theme.borderInnerColor);

        // Guaranteed rewards are excluded from the weight pool, so chances are shares of the
        // non-guaranteed weight: weights 50, 30 and 20 give 50.0%, 30.0% and 20.0%, and a
        // guaranteed reward beside them does not lower them.
        int totalWeight = rewards.stream().filter(r -> !r.isGuaranteed()).mapToInt(RewardType::getWeight).sum();

        // Clips row drawing to the list window so partly scrolled rows are cut at its edges.
        gui.enableScissor(listX, listY, listX + listW, listY + listH);

        // First row index and its pixel offset above the window; e.g. scrollPx 30 gives index 1
        // and offset 6, so row 1 starts 6 px above listY.
        int firstIndex = (int) Math.floor(scrollPx / REWARD_ENTRY_HEIGHT);
        int yOffsetPx = (int) (scrollPx - (firstIndex * REWARD_ENTRY_HEIGHT));

        RewardHover hovered = null;

        // Render extra rows for smooth partial scrolling
        int renderCount = REWARDS_VISIBLE + 2;
        // Draws the five visible rows plus two spares, so a row partly scrolled in at the bottom
        // still appears; indices past the end of the list are skipped.
        for (int i = 0; i < renderCount; i++) {
            int idx = firstIndex + i;
            if (idx >= 0 && idx < rewards.size()) {
                int y = listY + (i * REWARD_ENTRY_HEIGHT) - yOffsetPx;
                RewardType reward = rewards.get(idx);

                // The hover test ignores the 2px gap under each row and what the clip hides. If rows
                // overlap the test, the last matching row wins.
                boolean isHover = (mouseX >= listX && mouseX <= listX + listW &&
                        mouseY >= Math.max(y, listY) && mouseY <= Math.min(y + REWARD_ENTRY_HEIGHT - 2, listY + listH - 1));

                // Themed row
                renderRewardEntry(gui, listX, y, listW, reward, totalWeight, isHover);

                // The hover object keeps the same total weight the row used, so the tooltip and
                // the row show matching chances.
                if (isHover) hovered = new RewardHover(reward, totalWeight);
            }
        }

        gui.disableScissor();

        // Tooltip on top
        if (hovered != null) {
            // Drawn after the scissor is disabled so the tooltip is not clipped to the list
            // window.
            List<FormattedCharSequence> lines = hovered.buildTooltipLines();
            gui.renderTooltip(this.font, lines, mouseX, mouseY);
        }

        // Scrollbar (themed)
        renderScrollbar(gui, listX, listY, listW, listH, rewards.size());
    }

    /**
     * Draws one 22 px row: tint and rarity bar, outline, sprite or item icon, a truncated name on
     * a strip, and a right-aligned chance in a pill. totalWeight is expected to be the
     * non-guaranteed sum from the caller.
     */
    private void renderRewardEntry(GuiGraphics gui, int x, int y, int width, RewardType reward, int totalWeight, boolean hovered) {
        int h = REWARD_ENTRY_HEIGHT - 2;
        int rarityColor = getRarityColor(reward, totalWeight);

        // Background tint
        gui.fill(x, y, x + width, y + h, hovered ? ROW_BG_HOVER : ROW_BG);
        gui.fill(x, y, x + 3, y + h, rarityColor); // left accent bar

        // Themed outline
        var theme = getThemeOrDefault();
        drawGradientBorder(gui, x, y, x + width, y + h, theme.borderOuterColor, theme.borderInnerColor);

        // Icon layout
        int iconX = x + ICON_PAD_LEFT;
        int iconY = y + (h - ICON_SIZE) / 2;

        boolean isPokemon = reward instanceof PokemonRewardType;
        // Shiny status only matters for Pokémon rewards; other reward types never get the pop.
        boolean shinyPop = isPokemon && ((PokemonRewardType) reward).isShiny();

        // Base backing plate
        int iconBg = hovered ? ICON_BG_LIGHT_HOVER : ICON_BG_LIGHT;
        if (shinyPop) {
            // The pop is drawn first and the translucent plate over it, so the 1 px gold frame
            // outside the plate stays clear while the rest shows through.
            drawShinyIconPop(gui, iconX, iconY, ICON_SIZE, hovered);
            gui.fill(iconX - 2, iconY - 2, iconX + ICON_SIZE + 2, iconY + ICON_SIZE + 2, iconBg);
        } else {
            gui.fill(iconX - 2, iconY - 2, iconX + ICON_SIZE + 2, iconY + ICON_SIZE + 2, iconBg);
        }

        // Try Pokémon sprite first
        boolean drewSprite = false;
        // A sprite is used when the Pokémon reward supplies one; otherwise, and for every other
        // type, the item icon path below runs.
        if (reward instanceof PokemonRewardType pr) {
            ResourceLocation sprite = pr.getSpriteLocation();
            if (sprite != null) {
                drawCenteredSprite(gui, sprite, iconX, iconY, ICON_SIZE,
                        POKEMON_SPRITE_TEX_SIZE, POKEMON_SPRITE_SCALE, POKEMON_SPRITE_NUDGE_X, POKEMON_SPRITE_NUDGE_Y);
                drewSprite = true;
            }
        }

        if (!drewSprite) {
            ItemStack icon = resolveRewardIcon(reward);
            gui.renderItem(icon, iconX, iconY);
            gui.renderItemDecorations(this.font, icon, iconX, iconY);
        }

        // Left text: type and optional guaranteed marker
        int textX = iconX + ICON_SIZE + ICON_TEXT_GAP;
        int textY = y + 4;

        // Reserve fixed space for chance on the right to avoid overlap and align
        final String chancePreview = "100.0%"; // widest example
        // The width reserved for the chance column is sized for the widest string "100.0%", so
        // names end at the same x on every row.
        final int reservedChanceW = this.font.width(chancePreview) + 10; // text + small padding

        // Truncate name to fit remaining width
        String displayText = reward.getDisplayText();
        // textX − x is 28 px (6 pad + 16 icon + 6 gap), so the name gets the row width minus 28
        // and minus the reserved chance width.
        int maxTextWidth = width - (textX - x) - reservedChanceW;
        if (this.font.width(displayText) > maxTextWidth) {
            // Keeps the longest prefix that fits in the space minus 3 px, then appends "...";
            // Math.max prevents a negative width.
            displayText = this.font.plainSubstrByWidth(displayText, Math.max(0, maxTextWidth - 3)) + "...";
        }

        // Text strip with theme translucency
        int stripX1 = textX - 2, stripY1 = textY - 1;
        int stripX2 = x + width - reservedChanceW - 6, stripY2 = textY + 10;
        // Strip alpha is 0x26 normally and 0x35 on hover, the same alphas as TEXT_STRIP and
        // TEXT_STRIP_HOVER, but tinted with the theme scanline RGB.
        int strip = hovered
                ? ((theme.scanlineRgb & 0x00FFFFFF) | 0x35000000)
                : ((theme.scanlineRgb & 0x00FFFFFF) | 0x26000000);
        gui.fill(stripX1, stripY1, stripX2, stripY2, strip);

        int nameColor = hovered ? TEXT_MAIN : TEXT_SUB;
        gui.drawString(this.font, Component.literal(displayText), textX, textY, nameColor, true);

        // Right: chance
        String chanceText;
        int chanceColor;
        // Guaranteed rewards always show 100% in gold; a zero total weight shows "?" because no
        // share can be computed.
        if (reward.isGuaranteed()) {
            chanceText = "100%";
            chanceColor = POKE_GOLD;
        } else if (totalWeight > 0) {
            // e.g. weight 20 of a total of 100 gives 20.0, printed as "20.0%" and colored blue by
            // getChanceColor.
            double chance = (reward.getWeight() * 100.0) / totalWeight;
            chanceText = String.format("%.1f%%", chance);
            chanceColor = getChanceColor(chance);
        } else {
            chanceText = "?";
            chanceColor = POKE_LIGHT_BLUE;
        }
        // e.g. that blue 0xFF2196F3 becomes 0xFF31B6F3.
        chanceColor = brighten(chanceColor, CHANCE_BRIGHTEN_MASK);

        // Ensure right alignment inside reserved area
        int chanceX = x + width - this.font.width(chanceText) - 8;
        // Small translucent pill to improve legibility
        int pillBg = hovered ? ((theme.borderOuterColor & 0x00FFFFFF) | 0x30000000) : ((theme.borderInnerColor & 0x00FFFFFF) | 0x20000000);
        // The pill spans from 2 px left of the chance text to 4 px inside the row's right edge, so
        // its width follows the text.
        gui.fill(chanceX - 2, textY - 1, x + width - 4, textY + 10, pillBg);
        gui.drawString(this.font, Component.literal(chanceText), chanceX, textY, chanceColor, true);

        // The marker is placed 4 px after the possibly truncated name, not after the full name.
        if (reward.isGuaranteed()) {
            // Small gold marker right after the name text (not over chance)
            gui.drawString(this.font, Component.literal("[!]"), textX + this.font.width(displayText) + 4, textY, POKE_GOLD, true);
        }
    }

    // Centers and scales the sprite texture within the icon box
    private void drawCenteredSprite(GuiGraphics gui, ResourceLocation tex, int boxX, int boxY, int boxSize, int textureSize,
                                    float scale, int nudgeX, int nudgeY) {
        // Compute final draw size and offsets to center within the box, with manual nudges
        int drawSize = Math.max(8, Math.min(24, Math.round(boxSize * scale))); // clamp for safety
        // With the defaults drawSize is 22 (16 × 1.35 rounded, within 8..24), so the sprite starts
        // (16 − 22) / 2 = −3 px into the box plus the −1 px x nudge, spilling slightly past the
        // box.
        int x = boxX + (boxSize - drawSize) / 2 + nudgeX;
        int y = boxY + (boxSize - drawSize) / 2 + nudgeY;

        // Use pose matrix to scale the full texture; 'textureSize' is the unscaled grid size (e.g., 32)
        gui.pose().pushPose();
        gui.pose().translate(x, y, 0);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1,1,1,1);
        // Scales the 32 px texture down to drawSize, e.g. 22 / 32 = 0.6875; the translate comes
        // first, so scaling leaves the top-left corner in place.
        float s = drawSize / (float) textureSize;
        gui.pose().scale(s, s, 1.0f);
        gui.blit(tex, 0, 0, 0, 0, textureSize, textureSize, textureSize, textureSize);
        RenderSystem.setShaderColor(1,1,1,1);
        // Popping restores the pose so the scale and translate do not carry into later rows.
        gui.pose().popPose();
    }

    // Helpers
    private static int brighten(int argb, int rgbMask) {
        // Simple brighten by OR with RGB mask (keeps alpha)
        int rgb = argb & 0x00FFFFFF;
        // OR can only set bits, so channels already at or above the mask bits keep them and alpha
        // is untouched.
        int outRgb = rgb | (rgbMask & 0x00FFFFFF);
        return (argb & 0xFF000000) | (outRgb & 0x00FFFFFF);
    }

    // Shiny icon pop – sparkly border + soft glow box
    private void drawShinyIconPop(GuiGraphics gui, int iconX, int iconY, int size, boolean hovered) {
        // Outer soft plate
        gui.fill(iconX - 2, iconY - 2, iconX + size + 2, iconY + size + 2, hovered ? 0x50FFFFFF : 0x26000000);

        // Pulsing border glow (gold)
        int pulse = (int)(120 + 80 * Math.sin(anim * 3.2));
        // Alpha swings 40..200; the clamp keeps it inside the 0..255 byte range.
        int glowA = Math.max(0, Math.min(255, pulse));
        int glow = ((glowA & 0xFF) << 24) | 0x00FFD700; // gold

        // Four 1 px lines form a frame one pixel outside the icon plate.
        gui.fill(iconX - 3, iconY - 3, iconX + size + 3, iconY - 2, glow);
        gui.fill(iconX - 3, iconY + size + 2, iconX + size + 3, iconY + size + 3, glow);
        gui.fill(iconX - 3, iconY - 2, iconX - 2, iconY + size + 2, glow);
        gui.fill(iconX + size + 2, iconY - 2, iconX + size + 3, iconY + size + 2, glow);

        // Sparkle flashes
        int sparkleA = (int)(90 + 70 * Math.sin(anim * 5.0));
        int sparkle = ((Math.max(0, Math.min(255, sparkleA))) << 24) | 0x00FFFFFF;

        // Two plus-shaped sparkles near the top-right and bottom-left of the icon share one
        // flashing alpha.
        int sx = iconX + size - 2;
        int sy = iconY - 1;
        gui.fill(sx, sy, sx + 1, sy + 5, sparkle);
        gui.fill(sx - 2, sy + 2, sx + 3, sy + 3, sparkle);

        int sx2 = iconX - 1;
        int sy2 = iconY + size - 2;
        gui.fill(sx2, sy2, sx2 + 1, sy2 + 5, sparkle);
        gui.fill(sx2 - 2, sy2 + 2, sx2 + 3, sy2 + 3, sparkle);
    }

    private void renderScrollbar(GuiGraphics gui, int listX, int listY, int listW, int listH, int rewardCount) {
        int contentH = rewardCount * REWARD_ENTRY_HEIGHT;
        // No bar when every row fits, e.g. five or fewer rewards.
        if (contentH <= listH) return;

        var theme = getThemeOrDefault();

        // Themed bar track
        int barX = listX + listW - 4;
        int barY = listY;
        int barW = 3;
        int barH = listH;
        int track = (theme.borderInnerColor & 0x00FFFFFF) | 0x50000000;
        gui.fill(barX, barY, barX + barW, barY + barH, track);

        // Thumb size proportional to the visible fraction, with a minimum height
        float ratio = (float) listH / contentH;
        // e.g. 8 rewards: 120 / 192 = 0.625 of the 120 px track gives a 75 px thumb; the 12 px
        // floor keeps it visible for long lists.
        int thumbH = Math.max(12, (int) (barH * ratio));

        // Map scrollPx (0..maxScroll) to thumb position
        float t = (maxScrollPx <= 0f) ? 0f : (scrollPx / maxScrollPx);
        // The thumb travels over the track minus its own height, so at maxScrollPx its bottom
        // meets the end of the track.
        int thumbY = barY + (int) ((barH - thumbH) * t);

        int pulseA = (int)(120 + 60 * Math.sin(anim * 2));
        int thumb = (pulseA << 24) | (theme.scanlineRgb & 0x00FFFFFF);
        gui.fill(barX, thumbY, barX + barW, thumbY + thumbH, thumb);
    }

    private void renderFooter(GuiGraphics gui, int panelX, int panelY) {
        var rewards = (definition != null) ? definition.getRewards() : List.<RewardType>of();

        int footerY = panelY + GUI_HEIGHT - 50;

        int listH = (REWARDS_VISIBLE * REWARD_ENTRY_HEIGHT);
        // Pages are window-heights of content, e.g. 8 rewards give ceil(192 / 120) = 2 pages.
        int totalPages = Math.max(1, (int) Math.ceil((rewards.size() * REWARD_ENTRY_HEIGHT) / (double) listH));
        // The page follows the scroll proportion, not the row position: with 2 pages and
        // maxScrollPx 72, scrollPx 20 rounds 0.28 to 0 (page 1) and scrollPx 36 rounds 0.5 up
        // (page 2). The clamp keeps the result in 1..totalPages.
        int currentPage = Math.max(1, Math.min(totalPages, (maxScrollPx <= 0f) ? 1 : Math.round(scrollPx / maxScrollPx * (totalPages - 1)) + 1));

        // Page indicator
        if (rewards.size() > REWARDS_VISIBLE) {
            String pageText = "Page " + currentPage + "/" + totalPages;
            gui.drawCenteredString(this.font, pageText, this.width / 2, footerY + 5, POKE_LIGHT_BLUE);

            int dotY = footerY + 18;
            int dotSpacing = 8;
            // Starts half the run of dots left of the panel center; each dot is 4 px wide on an 8
            // px pitch.
            int dotStartX = panelX + GUI_WIDTH / 2 - (totalPages * dotSpacing / 2);

            for (int i = 0; i < totalPages; i++) {
                int dotX = dotStartX + i * dotSpacing;
                boolean isActive = (i + 1) == currentPage;
                int dotColor = isActive ? POKE_YELLOW : 0x806B9BD1;
                gui.fill(dotX, dotY, dotX + 4, dotY + 4, dotColor);
            }
        }

        // Rewards info line (preview-only)
        String rewardInfo = (definition != null)
                ? ("Rewards: " + definition.getMinRewards() + "-" + definition.getMaxRewards())
                : "Rewards: ?";
        gui.drawCenteredString(this.font, rewardInfo, this.width / 2, panelY + GUI_HEIGHT - 22, TEXT_MAIN);

        // Total possible rewards
        String totalInfo = "Total Possible: " + rewards.size() + " items";
        gui.drawCenteredString(this.font, totalInfo, this.width / 2, panelY + GUI_HEIGHT - 12, 0xFFDDDDDD);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Without data the wheel goes to the default handling.
        if (definition == null) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);

        if (scrollY != 0) {
            float step = 18f;
            // Each wheel notch moves the target 18 px, and positive scrollY moves toward the top;
            // the event is consumed.
            scrollTargetPx -= (float) scrollY * step;
            scrollTargetPx = clamp(scrollTargetPx, 0, maxScrollPx);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { // ESC
            onClose();
            return true;
        }
        // Arrow keys step 18 px, like one wheel notch, and are passed on until a definition
        // exists.
        if (definition != null) {
            if (keyCode == 264) { // Down arrow
                scrollTargetPx = clamp(scrollTargetPx + 18f, 0, maxScrollPx);
                return true;
            }
            if (keyCode == 265) { // Up arrow
                scrollTargetPx = clamp(scrollTargetPx - 18f, 0, maxScrollPx);
                return true;
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game from pausing while the preview is open.
        return false;
    }

    // Plain translucent background instead of the default blur
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(guiGraphics);
    }

    // === Reward icons and colors ===

    private ItemStack resolveRewardIcon(RewardType reward) {
        // Prefers the reward's own non-empty icon stack and falls back to a chest when none is
        // available.
        if (reward instanceof ItemRewardType ir) {
            ItemStack s = ir.getIconStack();
            if (s != null && !s.isEmpty()) return s;
        }
        if (reward instanceof PokemonRewardType pr) {
            ItemStack s = pr.getIconStack();
            if (s != null && !s.isEmpty()) return s;
        }
        return new ItemStack(Items.CHEST);
    }

    /**
     * Maps the reward's share of the non-guaranteed weight to a color band: ≥30 green, ≥15 blue,
     * ≥5 purple, ≥1 orange, otherwise red; e.g. 0.5% is red.
     */
    private int getRarityColor(RewardType reward, int totalWeight) {
        if (reward.isGuaranteed()) return POKE_GOLD;
        if (totalWeight <= 0) return POKE_LIGHT_BLUE;
        double chance = (reward.getWeight() * 100.0) / totalWeight;

        if (chance >= 30) return 0xFF4CAF50;     // green
        if (chance >= 15) return 0xFF2196F3;     // blue
        if (chance >= 5) return 0xFF9C27B0;      // purple
        if (chance >= 1) return 0xFFFF9800;      // orange
        return POKE_RED;                          // red
    }

    /**
     * Same bands as getRarityColor, applied to a chance that is already computed.
     */
    private int getChanceColor(double chance) {
        if (chance >= 30) return 0xFF4CAF50;     // green
        if (chance >= 15) return 0xFF2196F3;     // blue
        if (chance >= 5) return 0xFF9C27B0;      // purple
        if (chance >= 1) return 0xFFFF9800;      // orange
        return POKE_RED;                          // red
    }

    // Crate glow color based on rarest active reward
    private int getCrateGlowColor() {
        var rewards = (definition != null) ? definition.getRewards() : List.<RewardType>of();
        if (rewards.isEmpty()) return POKE_YELLOW;
        int totalWeight = rewards.stream().filter(r -> !r.isGuaranteed()).mapToInt(RewardType::getWeight).sum();
        // Any guaranteed reward makes the crate gold before rarity is checked.
        if (rewards.stream().anyMatch(RewardType::isGuaranteed)) return POKE_GOLD;
        if (totalWeight <= 0) return POKE_YELLOW;

        double minChance = 100.0;
        RewardType rarest = null;
        for (RewardType r : rewards) {
            if (r.isGuaranteed()) continue;
            double c = (r.getWeight() * 100.0) / totalWeight;
            // Strict less-than keeps the first of equally rare rewards and rejects a chance of
            // exactly 100.0, so a crate with a single weighted reward leaves rarest null and glows
            // yellow.
            if (c < minChance) {
                minChance = c;
                rarest = r;
            }
        }
        if (rarest == null) return POKE_YELLOW;
        return getRarityColor(rarest, totalWeight);
    }

    // Hover tooltip holder
    private static class RewardHover {
        /**
         * Snapshot of the hovered row, built fresh each frame in renderRewardList and used once
         * for the tooltip.
         */
        private final RewardType reward;
        private final int totalWeight;
        RewardHover(RewardType reward, int totalWeight) {
            this.reward = reward;
            this.totalWeight = totalWeight;
        }

        /**
         * Builds three lines for guaranteed rewards and four otherwise: name, guaranteed flag,
         * weight, and a chance to two decimals; e.g. weight 20 of 300 gives "Chance: 6.67%".
         */
        List<FormattedCharSequence> buildTooltipLines() {
            List<Component> raw = new ArrayList<>();
            raw.add(Component.literal(reward.getDisplayText()));

            if (reward.isGuaranteed()) {
                raw.add(Component.literal("Guaranteed: Yes"));
                raw.add(Component.literal("Chance: 100%"));
            } else {
                raw.add(Component.literal("Guaranteed: No"));
                raw.add(Component.literal("Weight: " + reward.getWeight()));
                if (totalWeight > 0) {
                    double chance = (reward.getWeight() * 100.0) / totalWeight;
                    raw.add(Component.literal(String.format("Chance: %.2f%%", chance)));
                } else {
                    raw.add(Component.literal("Chance: ?"));
                }
            }

            // Convert to FormattedCharSequence for the tooltip renderer
            List<FormattedCharSequence> out = new ArrayList<>(raw.size());
            // getVisualOrderText turns each component into the form the tooltip renderer takes.
            for (Component c : raw) out.add(c.getVisualOrderText());
            return out;
        }
    }

    // === Drawing helpers (borders/circles) ===

    private void drawGradientBorder(GuiGraphics gui, int x1, int y1, int x2, int y2, int colorOuter, int colorInner) {
        // Two-tone simple border
        gui.fill(x1, y1, x2, y1 + 1, colorOuter);             // top
        gui.fill(x1, y2 - 1, x2, y2, colorOuter);             // bottom
        gui.fill(x1, y1, x1 + 1, y2, colorOuter);             // left
        gui.fill(x2 - 1, y1, x2, y2, colorOuter);             // right

        // The inner ring lies one pixel inside the outer one, giving a 2 px two-tone border
        // painted over the rectangle's edge pixels.
        gui.fill(x1 + 1, y1 + 1, x2 - 1, y1 + 2, colorInner);
        gui.fill(x1 + 1, y2 - 2, x2 - 1, y2 - 1, colorInner);
        gui.fill(x1 + 1, y1 + 1, x1 + 2, y2 - 1, colorInner);
        gui.fill(x2 - 2, y1 + 1, x2 - 1, y2 - 1, colorInner);
    }

    private static float clamp(float v, float min, float max) {
        // Math.min is applied before Math.max, so if max were below min, min would win.
        return Math.max(min, Math.min(max, v));
    }

    private void drawCircleOutline(GuiGraphics gui, int cx, int cy, int r, int color) {
        // Plots 36 single pixels every 10 degrees, rounded to the nearest pixel, where
        // drawPokeballOutline truncates.
        for (int a = 0; a < 360; a += 10) {
            double rad = Math.toRadians(a);
            int x = (int) Math.round(cx + r * Math.cos(rad));
            int y = (int) Math.round(cy + r * Math.sin(rad));
            gui.fill(x, y, x + 1, y + 1, color);
        }
    }

    private void fillCircle(GuiGraphics gui, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // Half-width of each row from the circle equation; e.g. r = 7 gives dx 7 at dy 0 (15
            // px wide) and dx 0 at dy ±7 (1 px).
            int dx = (int) Math.floor(Math.sqrt(r * r - dy * dy));
            gui.fill(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    private void fillCircleHalf(GuiGraphics gui, int cx, int cy, int r, int color, boolean top) {
        // The top half covers rows −r..0 and the bottom half rows 0..r, so both include the center
        // row.
        int yStart = top ? -r : 0;
        int yEnd = top ? 0 : r;
        for (int dy = yStart; dy <= yEnd; dy++) {
            int dx = (int) Math.floor(Math.sqrt(r * r - dy * dy));
            gui.fill(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }
}
