/*
 * Lets an operator edit one crate's display name, reward count range and reward list, then sends
 * the result to the server. The screen starts from the definition it is given, or from the one
 * cached in ClientCrateData under the normalized id. tick polls the cache revision so that a crate
 * arriving later still fills the widgets. Rewards are held as RewardEntry rows, which render and
 * mouseClicked lay out with the same geometry and scroll with a shared offset that each list
 * change clamps. saveChanges builds the JSON by hand from the boxes and rows, sends one
 * CrateEditPayload and closes the screen.
 */
package com.fenleno.client;

import com.fenleno.api.RewardType;
import com.fenleno.config.CrateDefinition;
import com.fenleno.network.CrateEditPayload;
import com.fenleno.reward.CommandRewardType;
import com.fenleno.reward.ItemRewardType;
import com.fenleno.reward.PokemonRewardType;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * Editor for one crate. It fills itself from ClientCrateData once that data holds the crate, and
 * on Save it sends the whole crate as JSON to the server under the normalized id.
 */
public class CrateEditScreen extends Screen {

    /**
     * Fallback texture. resolveBackground returns this exact reference, and the identity check in
     * its loop depends on the same constant sitting last in the candidate array.
     */
    private static final ResourceLocation DEFAULT_BACKGROUND =
            ResourceLocation.fromNamespaceAndPath("fenleno", "textures/gui/crate_edit.png");

    /**
     * Panel size in pixels. init, render and mouseClicked all center the panel with the same
     * formula, so changing it moves the texture, the widgets and the row hit areas together.
     */
    private static final int BACKGROUND_WIDTH = 320;
    private static final int BACKGROUND_HEIGHT = 240;

    /**
     * The id as typed by the caller. The title shows it unchanged, while normalizedId derives the
     * cache key, the texture names and the id sent on save from it.
     */
    private final String crateId;
    /**
     * Null until a definition is passed in or found in the cache; until then the boxes show the
     * normalized id, 1 and 3.
     */
    private CrateDefinition definition;
    private EditBox displayNameBox;
    private EditBox minRewardsBox;
    private EditBox maxRewardsBox;
    /**
     * Index of the first drawn reward row. Every method that changes the list or scrolls keeps it
     * between 0 and the size minus REWARDS_VISIBLE.
     */
    private int rewardScrollOffset = 0;
    private final List<RewardEntry> rewardEntries = new ArrayList<>();
    private static final int REWARDS_VISIBLE = 5;

    private static final Logger LOGGER = LogUtils.getLogger();

    private int lastSeenRevision = -1;

    /**
     * Starts as the default so that render has a texture even before a specific one is resolved.
     */
    private ResourceLocation background = DEFAULT_BACKGROUND;

    // Normalizza: strip namespace, suffix _crate/_key, lower, sanitize.
    private String normalizedId() {
        // Example: "fenleno:gold_key" drops the namespace to "gold_key", then the suffix to
        // "gold". "_crate" is stripped before "_key", so "x_key_crate" becomes "x". A trailing
        // colon keeps the whole string, and the colon then turns into "_".
        String id = crateId;
        // A null or blank id maps to "default", so textures and the save target are looked up
        // under that name.
        if (id == null || id.isBlank()) return "default";
        int colon = id.indexOf(':');
        if (colon >= 0 && colon < id.length() - 1) id = id.substring(colon + 1);
        if (id.endsWith("_crate")) id = id.substring(0, id.length() - "_crate".length());
        if (id.endsWith("_key")) id = id.substring(0, id.length() - "_key".length());
        // The suffix checks above are case-sensitive and run before lowercasing, so "Gold_CRATE"
        // keeps its suffix and ends as "gold_crate", and "Gold Crate" becomes "gold_crate" through
        // the space replacement.
        id = id.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_\\-]", "_");
        return id;
    }

    /**
     * Picks the first id-specific texture that the resource manager can find. For example, id
     * "gold" tries crate_edit_gold.png, then crate_gold_edit.png, then crates/gold.png; if none is
     * found it logs a warning and returns the default.
     */
    private ResourceLocation resolveBackground() {
        String id = normalizedId();
        // Candidati in ordine di priorità
        ResourceLocation[] candidates = new ResourceLocation[] {
                ResourceLocation.fromNamespaceAndPath("fenleno", "textures/gui/crate_edit_" + id + ".png"),
                ResourceLocation.fromNamespaceAndPath("fenleno", "textures/gui/crate_" + id + "_edit.png"),
                ResourceLocation.fromNamespaceAndPath("fenleno", "textures/gui/crates/" + id + ".png"),
                DEFAULT_BACKGROUND
        };
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return DEFAULT_BACKGROUND;

        for (ResourceLocation rl : candidates) {
            // The comparison is by reference, which works because the array holds the
            // DEFAULT_BACKGROUND constant itself, so the default is never looked up.
            if (rl == DEFAULT_BACKGROUND) break; // se siamo arrivati lì, non cerchiamo oltre
            // A missing texture comes back as an empty Optional instead of an exception, which is
            // what lets the loop move on to the next candidate.
            Optional<?> res = mc.getResourceManager().getResource(rl);
            if (res.isPresent()) {
                LOGGER.info("CrateEditScreen background = {}", rl);
                return rl;
            }
        }
        LOGGER.warn("CrateEditScreen: no background found for id '{}', using default.", id);
        return DEFAULT_BACKGROUND;
    }

    /**
     * The definition may be null, as when the command finds nothing cached; init and
     * onCratesUpdated can fill it later.
     */
    public CrateEditScreen(String crateId, CrateDefinition definition) {
        super(Component.literal("Edit Crate: " + crateId));
        this.crateId = crateId;
        this.definition = definition;
    }

    /**
     * Fills a still-empty screen once ClientCrateData holds this crate. It sets the definition,
     * resolves the background, copies the values into whichever boxes exist and reloads the reward
     * rows.
     */
    public void onCratesUpdated() {
        final String lookup = normalizedId();
        final CrateDefinition updated = ClientCrateData.get(lookup);
        // A missing cache entry keeps the current definition and leaves the widgets as they are.
        // Once the screen holds a definition, later syncs leave it alone, so edits not yet saved
        // are kept.
        if (updated == null || definition != null) return;
        this.definition = updated;

        // aggiorna eventuale background
        this.background = resolveBackground();

        // The boxes are still null if this runs before init has built them.
        if (displayNameBox != null) {
            displayNameBox.setValue(definition.getDisplayName());
        }
        if (minRewardsBox != null) {
            minRewardsBox.setValue(String.valueOf(definition.getMinRewards()));
        }
        if (maxRewardsBox != null) {
            maxRewardsBox.setValue(String.valueOf(definition.getMaxRewards()));
        }
        loadRewardEntries();

        // Loading a new definition can shrink the list, so the offset is clamped again. For
        // example, 10 entries with 5 visible allow offsets 0 to 5.
        int maxScroll = Math.max(0, rewardEntries.size() - REWARDS_VISIBLE);
        rewardScrollOffset = Math.max(0, Math.min(rewardScrollOffset, maxScroll));
    }

    @Override
    public void tick() {
        super.tick();
        int rev = ClientCrateData.getRevision();
        // Any revision change, even one for another crate, lets a screen still without its crate
        // fill itself. The starting value of -1 assumes ClientCrateData never reports that
        // revision.
        if (rev != lastSeenRevision) {
            lastSeenRevision = rev;
            onCratesUpdated();
        }
    }

    @Override
    protected void init() {
        // Screen runs init again when the window is resized, so every widget is built from scratch
        // here, and the reward rows are reloaded from the definition at the end.
        super.init();

        // Prova prima cache
        CrateDefinition cached = ClientCrateData.get(normalizedId());
        // A cached definition takes precedence over the one passed to the constructor.
        if (cached != null) this.definition = cached;

        background = resolveBackground();

        // Centers the panel. For example, a 480x270 scaled window gives panelX 80 and panelY 15,
        // and every widget below is placed as an offset from this corner.
        int panelX = (width - BACKGROUND_WIDTH) / 2;
        int panelY = (height - BACKGROUND_HEIGHT) / 2;

        // Display Name
        displayNameBox = new EditBox(font, panelX + 120, panelY + 25, 180, 20, Component.literal("Display Name"));
        // Without a definition, the name box starts with the normalized id.
        displayNameBox.setValue(definition != null ? definition.getDisplayName() : normalizedId());
        addRenderableWidget(displayNameBox);

        // Min/Max Rewards
        minRewardsBox = new EditBox(font, panelX + 120, panelY + 55, 50, 20, Component.literal("Min"));
        minRewardsBox.setValue(String.valueOf(definition != null ? definition.getMinRewards() : 1));
        addRenderableWidget(minRewardsBox);

        maxRewardsBox = new EditBox(font, panelX + 200, panelY + 55, 50, 20, Component.literal("Max"));
        maxRewardsBox.setValue(String.valueOf(definition != null ? definition.getMaxRewards() : 3));
        addRenderableWidget(maxRewardsBox);

        // Reward buttons
        addRenderableWidget(Button.builder(Component.literal("Add Item Reward"), (btn) -> addReward("item"))
                .bounds(panelX + 10, panelY + 85, 95, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Add Command Reward"), (btn) -> addReward("command"))
                .bounds(panelX + 115, panelY + 85, 95, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Add Pokemon Reward"), (btn) -> addReward("pokemon"))
                .bounds(panelX + 220, panelY + 85, 95, 20).build());

        // Bottom buttons
        addRenderableWidget(Button.builder(Component.literal("Save"), (btn) -> saveChanges())
                .bounds(panelX + 20, panelY + BACKGROUND_HEIGHT - 30, 80, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Cancel"), (btn) -> this.onClose())
                .bounds(panelX + 120, panelY + BACKGROUND_HEIGHT - 30, 80, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Delete Selected"), (btn) -> deleteSelectedReward())
                .bounds(panelX + 220, panelY + BACKGROUND_HEIGHT - 30, 80, 20).build());

        // Prepara liste iniziali
        loadRewardEntries();

        // Segna la revision vista
        lastSeenRevision = ClientCrateData.getRevision();
    }

    /**
     * Replaces all rows with one row per reward in the definition, which drops any added rows and
     * any selection, then clamps the scroll offset. With no definition the list stays empty.
     */
    private void loadRewardEntries() {
        rewardEntries.clear();
        if (definition == null) return;

        for (RewardType reward : definition.getRewards()) {
            rewardEntries.add(new RewardEntry(reward));
        }

        int maxScroll = Math.max(0, rewardEntries.size() - REWARDS_VISIBLE);
        rewardScrollOffset = Math.max(0, Math.min(rewardScrollOffset, maxScroll));
    }

    private void addReward(String type) {
        // A new row has no originalReward, so toJson writes it from the template defaults. It is
        // appended at the end, and the view does not scroll to it.
        rewardEntries.add(new RewardEntry(type));
        int maxScroll = Math.max(0, rewardEntries.size() - REWARDS_VISIBLE);
        rewardScrollOffset = Math.max(0, Math.min(rewardScrollOffset, maxScroll));
    }

    private void deleteSelectedReward() {
        // Removes only the first selected row; mouseClicked keeps at most one row selected, and
        // when none is selected the list is unchanged.
        for (int i = 0; i < rewardEntries.size(); i++) {
            if (rewardEntries.get(i).isSelected()) {
                rewardEntries.remove(i);
                break;
            }
        }
        int maxScroll = Math.max(0, rewardEntries.size() - REWARDS_VISIBLE);
        rewardScrollOffset = Math.max(0, Math.min(rewardScrollOffset, maxScroll));
    }

    /**
     * Writes the boxes and every row as one JSON object with display_name, reward_count and
     * rewards, sends it under the normalized id, then closes the screen.
     */
    private void saveChanges() {
        String displayName = displayNameBox.getValue();
        // Unparsable text falls back to 1 and 3, the same defaults init shows; for example, "abc"
        // in Min is saved as 1.
        int minRewards = parseSafeInt(minRewardsBox.getValue(), 1);
        int maxRewards = parseSafeInt(maxRewardsBox.getValue(), 3);

        // JSON semplice
        StringBuilder configBuilder = new StringBuilder();
        configBuilder.append("{");
        configBuilder.append("\"display_name\":\"").append(escapeJson(displayName)).append("\",");
        configBuilder.append("\"reward_count\":{\"min\":").append(minRewards).append(",\"max\":").append(maxRewards).append("},");
        configBuilder.append("\"rewards\":[");

        for (int i = 0; i < rewardEntries.size(); i++) {
            if (i > 0) configBuilder.append(",");
            // Each row's toJson output is inserted verbatim, so it has to be a complete JSON
            // object.
            configBuilder.append(rewardEntries.get(i).toJson());
        }

        configBuilder.append("]}");

        PacketDistributor.sendToServer(new CrateEditPayload(normalizedId(), configBuilder.toString()));
        onClose();
    }

    /**
     * Integer.parseInt also throws NumberFormatException for surrounding spaces, for null and for
     * numbers beyond the int range, so all of those return the default.
     */
    private int parseSafeInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // Escape per valori stringa inseriti nel JSON
    private static String escapeJson(String value) {
        if (value == null) return null;
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The widgets are drawn by super.render at the end, after the panel, the labels and the
        // rows.
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);

        int panelX = (width - BACKGROUND_WIDTH) / 2;
        int panelY = (height - BACKGROUND_HEIGHT) / 2;

        // background dinamico
        guiGraphics.blit(background, panelX, panelY, 0, 0, BACKGROUND_WIDTH, BACKGROUND_HEIGHT);

        guiGraphics.drawCenteredString(font, title, width / 2, panelY + 8, 0xFFFFFF);

        guiGraphics.drawString(font, Component.literal("Display Name:"), panelX + 15, panelY + 30, 0xAAAAAA, false);
        guiGraphics.drawString(font, Component.literal("Reward Count:"), panelX + 15, panelY + 60, 0xAAAAAA, false);
        guiGraphics.drawString(font, Component.literal("Min:"), panelX + 95, panelY + 60, 0xAAAAAA, false);
        guiGraphics.drawString(font, Component.literal("Max:"), panelX + 175, panelY + 60, 0xAAAAAA, false);
        guiGraphics.drawString(font, Component.literal("Rewards:"), panelX + 15, panelY + 75, 0xFFFF55, false);

        int rewardStartY = panelY + 110;
        // Draws at most REWARDS_VISIBLE rows starting at the scroll offset, as 16-pixel-tall
        // strips placed 18 pixels apart. For example, offset 2 with 4 entries draws only entries 2
        // and 3.
        for (int i = 0; i < REWARDS_VISIBLE && (i + rewardScrollOffset) < rewardEntries.size(); i++) {
            RewardEntry entry = rewardEntries.get(i + rewardScrollOffset);
            int y = rewardStartY + (i * 18);

            // Colors are ARGB, and alpha 0x80 makes the selected row half-transparent blue and the
            // others half-transparent black.
            int bgColor = entry.isSelected() ? 0x800000FF : 0x80000000;
            guiGraphics.fill(panelX + 10, y, panelX + BACKGROUND_WIDTH - 10, y + 16, bgColor);

            guiGraphics.drawString(font, entry.getDisplayText(), panelX + 15, y + 3, 0xFFFFFF, false);
        }

        if (rewardEntries.size() > REWARDS_VISIBLE) {
            // Shows the 1-based index of the top row against the total; for example, offset 3 with
            // 10 entries reads "4/10 rewards".
            String pageText = String.format("%d/%d rewards", (rewardScrollOffset + 1), rewardEntries.size());
            guiGraphics.drawCenteredString(font, pageText, width / 2, panelY + BACKGROUND_HEIGHT - 50, 0xAAAAAA);
        }

        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int panelX = (width - BACKGROUND_WIDTH) / 2;
        int panelY = (height - BACKGROUND_HEIGHT) / 2;
        int rewardStartY = panelY + 110;

        // Repeats the row geometry from render with inclusive edges, so the two loops have to
        // change together.
        for (int i = 0; i < REWARDS_VISIBLE && (i + rewardScrollOffset) < rewardEntries.size(); i++) {
            int y = rewardStartY + (i * 18);
            if (mouseX >= panelX + 10 && mouseX <= panelX + BACKGROUND_WIDTH - 10 &&
                    mouseY >= y && mouseY <= y + 16) {

                // Selection is exclusive: every row is cleared before the clicked one is marked.
                // The click is then consumed, so no widget receives it.
                for (RewardEntry entry : rewardEntries) entry.setSelected(false);
                rewardEntries.get(i + rewardScrollOffset).setSelected(true);
                return true;
            }
        }

        // Clicks outside the rows go on to the widgets. Any mouse button can select a row, because
        // the button value is not checked.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int maxScroll = Math.max(0, rewardEntries.size() - REWARDS_VISIBLE);
        // Scrolling the wheel up gives a positive scrollY and moves toward the top. The int cast
        // truncates, so a fractional delta such as 0.5 does not scroll.
        rewardScrollOffset -= (int) scrollY;
        rewardScrollOffset = Math.max(0, Math.min(rewardScrollOffset, maxScroll));
        // Reports the scroll as handled wherever the pointer is.
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // In single player the game keeps running behind the editor.
        return false;
    }

    /**
     * One list row. It either wraps a synced RewardType, whose source JSON is reused on save, or
     * is a new template built from a type name.
     */
    private static class RewardEntry {
        private String type;
        private String data;
        private int weight;
        private boolean selected;
        private final RewardType originalReward;

        public RewardEntry(RewardType reward) {
            this.originalReward = reward;
            // A reward of any other class stays labeled "item" and shows its display text as its
            // data.
            this.type = "item";
            this.data = reward.getDisplayText();
            if (reward instanceof ItemRewardType item) {
                this.data = item.getItemId();
            } else if (reward instanceof CommandRewardType command) {
                this.type = "command";
                this.data = command.getCommand();
            } else if (reward instanceof PokemonRewardType pokemon) {
                this.type = "pokemon";
                this.data = pokemon.getSpecies();
            }
            this.weight = reward.getWeight();
        }

        public RewardEntry(String type) {
            this.originalReward = null;
            this.type = type;
            // Template data is stone for "item", a say command for "command", and "Pikachu" for
            // any other type name.
            this.data = type.equals("item") ? "minecraft:stone" :
                    (type.equals("command") ? "say Hello" : "Pikachu");
            this.weight = 1;
        }

        public String getDisplayText() {
            return String.format("[%s] %s (w:%d)", type, data, weight);
        }

        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }

        public String toJson() {
            // A loaded reward is written back as it was synced, keeping its count, level and data.
            JsonObject source = originalReward != null ? ClientCrateData.getRewardSource(originalReward) : null;
            if (source != null) return source.toString();
            // Used when there is no synced source, including for a loaded reward whose source
            // lookup returns null. It writes fixed values (count 1, display "Command", level 5)
            // around this row's data and weight.
            if (type.equals("item")) {
                return String.format("{\"type\":\"item\",\"id\":\"%s\",\"count\":1,\"weight\":%d}", escapeJson(data), weight);
            } else if (type.equals("command")) {
                return String.format("{\"type\":\"command\",\"command\":\"%s\",\"display\":\"Command\",\"weight\":%d}", escapeJson(data), weight);
            } else if (type.equals("pokemon")) {
                return String.format("{\"type\":\"pokemon\",\"species\":\"%s\",\"level\":5,\"weight\":%d}", escapeJson(data), weight);
            }
            return "{}";
        }
    }
}
