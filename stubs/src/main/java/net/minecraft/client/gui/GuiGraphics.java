// Stand-in for Minecraft's GuiGraphics: not the real host.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Draws nothing; keeps every piece of text it was asked to draw, in order, so a run can read the frame. */
public class GuiGraphics {
    /** One entry per text draw: the plain string. */
    public final List<String> text = new ArrayList<>();
    /** One entry per item drawn: the stack. */
    public final List<ItemStack> items = new ArrayList<>();
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();

    /**
     * Size is fixed here; Minecraft's GuiGraphics reads it from the window's scaled size.
     */
    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return buffers;
    }

    /**
     * Empty here, as are fillGradient, blit and the scissor calls: Minecraft's class draws these,
     * this stub records nothing and never clips, so text outside a scissor region is still kept.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    public void renderItem(ItemStack stack, int x, int y) {
        items.add(stack);
    }

    public int drawString(Font font, String s, int x, int y, int color, boolean shadow) {
        text.add(s);
        return x + font.width(s);
    }

    public int drawString(Font font, String s, int x, int y, int color) {
        return drawString(font, s, x, y, color, true);
    }

    public int drawString(Font font, Component s, int x, int y, int color, boolean shadow) {
        return drawString(font, s.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, Component s, int x, int y, int color) {
        return drawString(font, s.getString(), x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) {
        return drawString(font, s.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String s, int x, int y, int color) {
        drawString(font, s, x - font.width(s) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component s, int x, int y, int color) {
        drawCenteredString(font, s.getString(), x, y, color);
    }

}
