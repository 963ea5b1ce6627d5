// Stand-in for Minecraft's Font: not the real host.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: every character is 6 px wide, lines are 9 px tall. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.getString());
    }

    /** Word-wraps at spaces (and at explicit newlines); a word longer than the width is cut. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        // Every line takes the root component's style, so sibling styles are lost; Minecraft keeps
        // each part's style.
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                while (word.length() > perLine) {
                    if (line.length() > 0) { lines.add(FormattedCharSequence.forward(line.toString(), text.getStyle())); line.setLength(0); }
                    lines.add(FormattedCharSequence.forward(word.substring(0, perLine), text.getStyle()));
                    word = word.substring(perLine);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                    lines.add(FormattedCharSequence.forward(line.toString(), text.getStyle()));
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            lines.add(FormattedCharSequence.forward(line.toString(), text.getStyle()));
        }
        return lines;
    }

    /** World text (signs, meters): no vertices, but the text is kept in the frame's world text. */
    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        Minecraft.getInstance().worldText.add(text);
        return (int) x + width(text);
    }
}
