// Stand-in for Minecraft's Style: not the real host.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

/** Colour (RGB or null) and format flags; immutable. */
public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    private final Integer color;
    private final Set<ChatFormatting> formats;

    private Style(Integer color, Set<ChatFormatting> formats) { this.color = color; this.formats = formats; }

    /**
     * An RGB Integer or null here; Minecraft's Style returns a TextColor.
     */
    public Integer getColor() { return color; }
    public boolean isEmpty() { return color == null && formats.isEmpty(); }

    public Style withColor(int rgb) { return new Style(rgb, formats); }
    /**
     * A non-colour format keeps the colour here; Minecraft's clears it.
     */
    public Style withColor(ChatFormatting f) { return f.isColor() ? withColor(f.getColor()) : this; }
    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return EMPTY;
        return f.isColor() ? withColor(f.getColor()) : with(f, true);
    }
    private Style with(ChatFormatting f, boolean on) {
        EnumSet<ChatFormatting> s = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        if (on) s.add(f); else s.remove(f);
        return new Style(color, s);
    }
    @Override public boolean equals(Object o) { return o instanceof Style s && java.util.Objects.equals(s.color, color) && s.formats.equals(formats); }
    @Override public int hashCode() { return java.util.Objects.hash(color, formats); }
}
