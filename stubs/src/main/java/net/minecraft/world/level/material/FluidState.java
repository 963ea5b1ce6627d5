// Stand-in for Minecraft's FluidState: not the real host.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;
    private final int amount;
    final boolean falling;

    FluidState(Fluid type, int amount, boolean falling) {
        this.type = type;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid getType() { return type; }
    public boolean isEmpty() { return type == Fluids.EMPTY; }
    public boolean isSource() { return type.source && !isEmpty(); }
    public boolean isFalling() { return falling; }
    public int getAmount() { return amount; }
    public float getOwnHeight() { return amount / 9f; }
    public boolean is(Fluid fluid) { return type == fluid; }
    public boolean is(TagKey<Fluid> tag) { return type.is(tag); }
    public BlockState createLegacyBlock() { return type.legacyBlock(this); }

    @Override public String toString() { return type + "[amount=" + amount + (falling ? ",falling" : "") + "]"; }
}
