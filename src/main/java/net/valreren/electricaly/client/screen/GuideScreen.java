/*
 * Shows a two-pane guide: a scrollable topic list on the left and, on the right, the selected
 * topic's title, an optional scene from its template, a blue parts list and the wrapped prose.
 * select is the single place that picks a topic and rebuilds the cached wrapped lines, the parts
 * list and the scene view; render and the mouse handlers read that cached state together with the
 * two scroll offsets. The right-page layout shifts down by the scene's height only when a view
 * exists, so the text row count and scroll limits depend on the current topic.
 */
package net.valreren.electricaly.client.screen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.valreren.electricaly.item.GuideItem;
import net.valreren.electricaly.item.GuideTemplates;

import org.jetbrains.annotations.Nullable;

/**
 * The Electrician's Guide. A two-pane panel: left list grouped into
 * non-clickable section headers, right page with an optional isometric
 * scene of the topic's template, its parts list and the prose
 * underneath.
 */
public class GuideScreen extends Screen {

    private static final int WIDTH = 420;
    private static final int HEIGHT = 250;
    private static final int SCENE_HEIGHT = 112;
    private static final int LIST_WIDTH = 140;
    private static final int ROW = 18;
    private static final int LINE = 11;

    // palette
    private static final int BORDER = 0xFF0F2A4A;
    private static final int PAGE = 0xFF1E3F6E;
    private static final int LIST_BG = 0xFF17335A;
    private static final int TITLE_BAR = 0xFF2F80ED;
    private static final int TITLE_TEXT = 0xFFFFFFFF;
    private static final int HEADER_TEXT = 0xFFFFD866;
    private static final int BODY_TEXT = 0xFFFFFFFF;
    private static final int SELECTED = 0xFF2F80ED;
    private static final int HOVER = 0xFF27508A;
    private static final int RULE = 0xFF3A6BAE;
    private static final int SCROLLBAR = 0xFF5B9BF5;
    private static final int SCENE_BG = 0xFF142F55;
    private static final int PARTS_TEXT = 0xFF9CD3FF;

    private int left;
    private int top;
    /**
     * Index into GuideItem.TOPICS; it is kept across init calls, so resizing the window keeps the
     * open page.
     */
    private int selected;
    private int listScroll;
    private int textScroll;
    private List<FormattedCharSequence> textLines = List.of();
    /**
     * Null when the selected topic has no template; overScene, textTop and render all check it, so
     * the scene band and its drag and zoom handling disappear.
     */
    @Nullable
    private TemplateView view;
    // wrapped parts list for the selected topic; shares the prose's scroll
    private List<FormattedCharSequence> partsLines = List.of();
    private boolean draggingScene;

    public GuideScreen() {
        super(Component.translatable("item.electricaly.guide"));
    }

    @Override
    protected void init() {
        // Centres the fixed 420x250 panel in the window; on a window narrower than the panel, left
        // goes negative.
        this.left = (this.width - WIDTH) / 2;
        this.top = (this.height - HEIGHT) / 2;
        // init runs again on every resize, and select re-wraps with the current font and rebuilds
        // the scene view.
        select(this.selected);
    }

    private void select(int index) {
        // Clamps into range first: with 20 topics, -1 becomes 0 and 99 becomes 19.
        this.selected = Math.max(0, Math.min(GuideItem.TOPICS.size() - 1, index));
        // landing on a header: search forward for the next real entry
        while (this.selected < GuideItem.TOPICS.size() - 1 && GuideItem.TOPICS.get(this.selected).header()) this.selected++;
        this.textScroll = 0;
        GuideItem.Topic topic = GuideItem.TOPICS.get(this.selected);
        Component text = Component.translatable("guide.electricaly." + topic.id() + ".text");
        // Wrap width is 420 - 140 - 28 = 252 px, matching the text column that starts 12 px right
        // of the list.
        this.textLines = this.font.split(text, WIDTH - LIST_WIDTH - 28);
        GuideTemplates.Template template = GuideTemplates.get(topic.id());
        this.view = template == null ? null : new TemplateView(template);
        this.partsLines = template == null ? List.of()
                : this.font.split(partsList(template), WIDTH - LIST_WIDTH - 28);
    }

    /** the blocks the diagram needs, counted — the parts shopping list */
    private static Component partsList(GuideTemplates.Template template) {
        // LinkedHashMap keeps blocks in the order they first appear in the template, so the
        // printed list follows the template's part order.
        Map<Block, Integer> counts = new LinkedHashMap<>();
        for (var part : template.parts()) {
            var block = part.state().getBlock();
            // only this mod's blocks count as parts; a door's upper half
            // is the same door as its lower half
            if (!BuiltInRegistries.BLOCK.getKey(block)
                    .getNamespace().equals("electricaly")) continue;
            if (block instanceof DoorBlock
                    && part.state().getValue(DoorBlock.HALF)
                    == DoubleBlockHalf.UPPER) continue;
            // Each remaining part adds one to its block's count; a block seen three times prints
            // as "3x " plus its name, a single one prints only the name.
            counts.merge(block, 1, Integer::sum);
        }
        StringBuilder sb = new StringBuilder();
        for (var e : counts.entrySet()) {
            // Separator only between entries; a template with no counted parts yields an empty
            // argument.
            if (sb.length() > 0) sb.append(", ");
            if (e.getValue() > 1) sb.append(e.getValue()).append("x ");
            sb.append(e.getKey().getName().getString());
        }
        return Component.translatable("guide.electricaly.parts", sb.toString());
    }

    /**
     * Scene box is 264 px wide (420 - 140 - 16) and SCENE_HEIGHT tall, starting 40 px below the
     * panel top, just under the title rule.
     */
    private int sceneTop() { return this.top + 40; }
    private int sceneLeft() { return this.left + LIST_WIDTH + 8; }
    private int sceneWidth() { return WIDTH - LIST_WIDTH - 16; }

    private boolean overScene(double mouseX, double mouseY) {
        return this.view != null && mouseX >= sceneLeft() && mouseX < sceneLeft() + sceneWidth()
                && mouseY >= sceneTop() && mouseY < sceneTop() + SCENE_HEIGHT;
    }

    /**
     * Text starts at top + 42 with no scene, or at top + 158 (42 + 112 + 4) below the scene.
     */
    private int textTop() { return this.top + 42 + (this.view == null ? 0 : SCENE_HEIGHT + 4); }
    /**
     * Whole 11 px lines that fit above the 8 px bottom margin: (250 - 8 - 42) / 11 = 18 without a
     * scene, (250 - 8 - 158) / 11 = 7 with one.
     */
    private int textRows() { return (this.top + HEIGHT - 8 - textTop()) / LINE; }
    /**
     * List rows below the 24 px header area: (250 - 30) / 18 = 12 rows.
     */
    private int visibleRows() { return (HEIGHT - 24 - 6) / ROW; }

    // ------------------------------------------------------------------
    // rendering

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);

        // ornament: one solid border frame
        graphics.fill(this.left - 4, this.top - 4, this.left + WIDTH + 4, this.top + HEIGHT + 4, BORDER);
        // Fills are painted in order, each over the last: frame, page, list background, title bar,
        // then the rule under it.
        graphics.fill(this.left, this.top, this.left + WIDTH, this.top + HEIGHT, PAGE);
        graphics.fill(this.left, this.top, this.left + LIST_WIDTH, this.top + HEIGHT, LIST_BG);
        graphics.fill(this.left, this.top, this.left + WIDTH, this.top + 20, TITLE_BAR);
        graphics.fill(this.left, this.top + 20, this.left + WIDTH, this.top + 21, BORDER);
        graphics.drawCenteredString(this.font, this.title, this.left + WIDTH / 2, this.top + 6, TITLE_TEXT);
        graphics.fill(this.left + LIST_WIDTH, this.top + 21, this.left + LIST_WIDTH + 1, this.top + HEIGHT, BORDER);

        // left list with section headers
        int rows = visibleRows();
        for (int i = 0; i < rows; i++) {
            int index = this.listScroll + i;
            if (index >= GuideItem.TOPICS.size()) break;
            GuideItem.Topic topic = GuideItem.TOPICS.get(index);
            int y = this.top + 24 + i * ROW;
            // Hover is computed per row but only drawn for non-header rows, matching mouseClicked,
            // which ignores header rows.
            boolean hovered = mouseX >= this.left && mouseX < this.left + LIST_WIDTH && mouseY >= y && mouseY < y + ROW;
            if (index == this.selected) {
                graphics.fill(this.left + 2, y - 1, this.left + LIST_WIDTH - 2, y + ROW - 1, SELECTED);
            } else if (hovered && !topic.header()) {
                graphics.fill(this.left + 2, y - 1, this.left + LIST_WIDTH - 2, y + ROW - 1, HOVER);
            }
            if (topic.header()) {
                graphics.drawString(this.font, Component.translatable("guide.electricaly." + topic.id() + ".title"),
                        this.left + 6, y + 5, HEADER_TEXT, false);
            } else {
                ItemStack icon = topic.icon();
                if (!icon.isEmpty()) graphics.renderItem(icon, this.left + 5, y);
                Component name = Component.translatable("guide.electricaly." + topic.id() + ".title");
                graphics.drawString(this.font, name, this.left + 25, y + 5, BODY_TEXT, false);
            }
        }
        // list scrollbar if needed
        if (GuideItem.TOPICS.size() > rows) {
            // Thumb height is the visible share of the 220 px track, at least 8 px; with 30 topics
            // and 12 rows it is 220 * 12 / 30 = 88.
            int barH = Math.max(8, (HEIGHT - 30) * rows / GuideItem.TOPICS.size());
            // Thumb moves across the remaining track: at scroll 18 of 18 it sits 132 px down, so
            // its bottom meets the track end at top + 244; the max(1, ...) guards the division.
            int barY = this.top + 24 + (HEIGHT - 30 - barH) * this.listScroll
                    / Math.max(1, GuideItem.TOPICS.size() - rows);
            graphics.fill(this.left + LIST_WIDTH - 5, barY, this.left + LIST_WIDTH - 2, barY + barH, SCROLLBAR);
        }

        // right page: heading, scene, prose
        GuideItem.Topic topic = GuideItem.TOPICS.get(this.selected);
        int tx = this.left + LIST_WIDTH + 12;
        int ty = this.top + 26;
        graphics.drawString(this.font, Component.translatable("guide.electricaly." + topic.id() + ".title"),
                tx, ty, HEADER_TEXT, false);
        graphics.fill(tx, ty + LINE, this.left + WIDTH - 12, ty + LINE + 1, RULE);

        if (this.view != null) {
            int sx = sceneLeft();
            int sy = sceneTop();
            int sw = sceneWidth();
            graphics.fill(sx, sy, sx + sw, sy + SCENE_HEIGHT, SCENE_BG);
            graphics.fill(sx, sy, sx + sw, sy + 1, RULE);
            graphics.fill(sx, sy + SCENE_HEIGHT - 1, sx + sw, sy + SCENE_HEIGHT, RULE);
            this.view.render(graphics, sx, sy, sw, SCENE_HEIGHT);
            // corner hint, drawn raised so the scene can't cover it
            Component hint = Component.translatable("guide.electricaly.scene_hint");
            graphics.pose().pushPose();
            // Lifting the hint 400 units in z keeps it in front of whatever the view draws.
            graphics.pose().translate(0.0F, 0.0F, 400.0F);
            graphics.drawString(this.font, hint, sx + sw - this.font.width(hint) - 4,
                    sy + SCENE_HEIGHT - 11, 0xA0FFFFFF, false);
            graphics.pose().popPose();
        }

        ty = textTop();
        int textRows = textRows();
        // one list: the shopping list (blue) above the prose (white),
        // one shared scroll
        List<FormattedCharSequence> lines = new ArrayList<>(this.partsLines.size() + this.textLines.size());
        lines.addAll(this.partsLines);
        lines.addAll(this.textLines);
        for (int i = 0; i < textRows; i++) {
            int index = this.textScroll + i;
            if (index >= lines.size()) break;
            boolean parts = index < this.partsLines.size();
            graphics.drawString(this.font, lines.get(index), tx, ty + i * LINE,
                    parts ? PARTS_TEXT : BODY_TEXT, false);
        }
        // The down arrow shows only while more lines remain below the last visible row.
        if (lines.size() > textRows && this.textScroll + textRows < lines.size()) {
            graphics.drawString(this.font, "\u25BC", this.left + WIDTH - 12, this.top + HEIGHT - 12, SCROLLBAR, false);
        }
    }

    // ------------------------------------------------------------------
    // input

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // draggingScene is set only by a press inside the scene, so a drag that starts elsewhere
        // never turns the view.
        if (this.draggingScene && this.view != null) {
            this.view.drag(dragX, dragY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Cleared on any button release, ending a scene drag even if the cursor has left the
        // scene.
        this.draggingScene = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The scene is tested before the list, and a press there is consumed without reaching
        // super.
        if (overScene(mouseX, mouseY)) {
            this.draggingScene = true;
            return true;
        }
        if (mouseX >= this.left && mouseX < this.left + LIST_WIDTH
                && mouseY >= this.top + 24 && mouseY < this.top + 24 + visibleRows() * ROW) {
            // Row from the cursor's offset under the header area plus the list scroll; with scroll
            // 3, a click 40 px down picks index 3 + 2 = 5.
            int index = this.listScroll + (int) ((mouseY - (this.top + 24)) / ROW);
            // Header rows and rows past the list end fall through to super without changing the
            // selection.
            if (index >= 0 && index < GuideItem.TOPICS.size() && !GuideItem.TOPICS.get(index).header()) {
                select(index);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Any cursor position left of the list's right edge scrolls the list, three topics per
        // notch, clamped to 0 .. size - visibleRows.
        if (mouseX < this.left + LIST_WIDTH) {
            this.listScroll = Math.max(0, Math.min(Math.max(0, GuideItem.TOPICS.size() - visibleRows()),
                    this.listScroll - (int) Math.signum(scrollY) * 3));
        } else if (overScene(mouseX, mouseY)) {
            // overScene is true only when the view exists, so it is non-null here.
            this.view.zoom(scrollY);
        } else {
            // Limit counts parts and prose together, since both share textScroll; e.g. 25 lines
            // with 7 rows allow scroll 0 to 18.
            int total = this.partsLines.size() + this.textLines.size();
            this.textScroll = Math.max(0, Math.min(Math.max(0, total - textRows()), this.textScroll - (int) Math.signum(scrollY) * 3));
        }
        // Returns true in all cases, so a scroll over the panel is always consumed.
        return true;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // dim the world behind the panel
        this.renderTransparentBackground(graphics);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player world running behind the guide.
        return false;
    }
}
