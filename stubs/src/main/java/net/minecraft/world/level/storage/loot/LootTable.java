// Stand-in for Minecraft's LootTable: not the real host.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** A weighted one-roll table. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of(), new int[0]);
    /** The fish table: cod 3 in 4, salmon 1 in 4. */
    public static final LootTable FISHING_FISH = new LootTable(List.of(() -> new ItemStack(Items.COD), () -> new ItemStack(Items.SALMON)),
            new int[] {75, 25});

    private final List<Supplier<ItemStack>> entries;
    private final int[] weights;

    public LootTable(List<Supplier<ItemStack>> entries, int[] weights) {
        this.entries = entries;
        this.weights = weights;
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> out = new ArrayList<>();
        int total = 0;
        for (int w : weights) total += w;
        if (total == 0) return out;
        int roll = params.getLevel().getRandom().nextInt(total);
        for (int i = 0; i < weights.length; i++) {
            if ((roll -= weights[i]) < 0) {
                out.add(entries.get(i).get());
                break;
            }
        }
        return out;
    }
}
