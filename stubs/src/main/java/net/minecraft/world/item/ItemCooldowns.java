// Stand-in for Minecraft's ItemCooldowns: not the real host.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Per-item end tick of the cooldown, counted by this object's own tick. */
public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) { return getCooldownPercent(item, 0f) > 0f; }

    public float getCooldownPercent(Item item, float partial) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0f;
        float left = c[1] - (tickCount + partial);
        return left <= 0 ? 0f : Math.min(1f, left / (c[1] - c[0]));
    }

    public void addCooldown(Item item, int ticks) { cooldowns.put(item, new int[] {tickCount, tickCount + ticks}); }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c[1] <= tickCount);
    }
}
