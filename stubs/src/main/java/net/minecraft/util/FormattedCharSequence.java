// Stand-in for Minecraft's FormattedCharSequence: not the real host.
package net.minecraft.util;

import java.util.List;
import net.minecraft.network.chat.Style;

/** A line of styled text ready to draw; the stand-in keeps its plain text and style. */
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = forward("", Style.EMPTY);

    String getString();
    Style getStyle();

    static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence() {
            public String getString() { return text; }
            public Style getStyle() { return style; }
            @Override public String toString() { return text; }
        };
    }
    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        StringBuilder sb = new StringBuilder();
        for (FormattedCharSequence p : parts) sb.append(p.getString());
        // Keeps only the first part's style, while Minecraft keeps each part's own.
        return forward(sb.toString(), parts.isEmpty() ? Style.EMPTY : parts.get(0).getStyle());
    }
}
