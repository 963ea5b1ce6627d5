// Stand-in for Minecraft's DyeColor: not the real host.
package net.minecraft.world.item;

import net.minecraft.util.StringRepresentable;
import org.jetbrains.annotations.Nullable;

public enum DyeColor implements StringRepresentable {
    WHITE(0xFFFFFF), ORANGE(0xFF8000), MAGENTA(0xFF00FF), LIGHT_BLUE(0x80C0FF), YELLOW(0xFFFF00), LIME(0x80FF00),
    PINK(0xFF80C0), GRAY(0x808080), LIGHT_GRAY(0xC0C0C0), CYAN(0x00FFFF), PURPLE(0x8000FF), BLUE(0x0000FF),
    BROWN(0x804000), GREEN(0x008000), RED(0xFF0000), BLACK(0x000000);

    private final int rgb;

    DyeColor(int rgb) { this.rgb = rgb; }

    public int getId() { return ordinal(); }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
    @Override public String getSerializedName() { return getName(); }
    /**
     * One rgb serves as text colour; Minecraft keeps separate texture, firework and text colours.
     */
    public int getTextColor() { return rgb; }


    @Nullable
    public static DyeColor byName(String name, @Nullable DyeColor fallback) {
        for (DyeColor c : values()) if (c.getName().equals(name)) return c;
        return fallback;
    }
}
