// Stand-in for Minecraft's MapColor: not the real host.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor METAL = new MapColor(6, 0xA7A7A7);

    public final int id;
    public final int col;

    public MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
