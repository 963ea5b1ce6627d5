// Stand-in for Minecraft's Fluids: not the real host.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid(null, false, 0);
    public static final Fluid WATER = new Fluid("water", true, 5);
    public static final Fluid FLOWING_WATER = new Fluid("water", false, 5);
    public static final Fluid LAVA = new Fluid("lava", true, 30);
    public static final Fluid FLOWING_LAVA = new Fluid("lava", false, 30);

    private Fluids() {}
}
