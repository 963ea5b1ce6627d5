// Stand-in for Minecraft's MutableComponent: not the real host.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** Either a literal text or a translation key with arguments, plus style and appended siblings. */
public class MutableComponent implements Component {
    private final String literal, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key, Object[] args) { this.literal = literal; this.key = key; this.args = args; }

    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent append(String s) { return append(Component.literal(s)); }
    public MutableComponent setStyle(Style s) { style = s; return this; }
    public MutableComponent withStyle(Style s) { return setStyle(s); }
    public MutableComponent withStyle(java.util.function.UnaryOperator<Style> f) { return setStyle(f.apply(style)); }
    public MutableComponent withStyle(ChatFormatting... fs) {
        for (ChatFormatting f : fs) style = style.applyFormat(f);
        return this;
    }
    public MutableComponent withColor(int rgb) { style = style.withColor(rgb); return this; }

    @Override public MutableComponent copy() {
        MutableComponent c = new MutableComponent(literal, key, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : format(Language.getInstance().getOrDefault(key), args));
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    /** Fills %s (in order), %n$s (by position) and %% in a translated pattern. */
    static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
            char d = pattern.charAt(i + 1);
            if (d == '%') { out.append('%'); i++; continue; }
            if (d == 's') { out.append(arg(args, next++)); i++; continue; }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j > i + 1 && pattern.startsWith("$s", j)) {
                out.append(arg(args, Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                i = j + 1;
            } else out.append(c);
        }
        return out.toString();
    }

    private static String arg(Object[] args, int i) {
        // A missing argument becomes empty text here; in Minecraft it makes the whole pattern show
        // unformatted.
        if (i < 0 || i >= args.length) return "";
        return args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && java.util.Objects.equals(m.literal, literal) && java.util.Objects.equals(m.key, key)
                && Arrays.equals(m.args, args) && m.style.equals(style) && m.siblings.equals(siblings);
    }
    @Override public int hashCode() { return java.util.Objects.hash(literal, key, style, siblings); }
    @Override public String toString() { return getString(); }
}
