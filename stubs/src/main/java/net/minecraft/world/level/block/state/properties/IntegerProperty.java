// Stand-in for Minecraft's IntegerProperty: not the real host.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

public class IntegerProperty extends Property<Integer> {
    public final int min, max;

    protected IntegerProperty(String name, int min, int max) {
        super(name, range(min, max));
        this.min = min;
        this.max = max;
    }

    private static List<Integer> range(int min, int max) {
        if (min < 0 || max <= min) throw new IllegalArgumentException("bad range " + min + ".." + max);
        List<Integer> l = new ArrayList<>();
        for (int i = min; i <= max; i++) l.add(i);
        return l;
    }

    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name, min, max); }

    @Override public String getName(Integer value) { return value.toString(); }
}
