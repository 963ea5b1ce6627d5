// Stand-in for Minecraft's Fluid: not the real host.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

/** A fluid kind: EMPTY, or the source/flowing half of water or lava (a pair shares {@code family}). */
public class Fluid {
    final String family;
    final boolean source;
    final int tickDelay;
    private final FluidState[] states = new FluidState[18];

    Fluid(String family, boolean source, int tickDelay) {
        this.family = family;
        this.source = source;
        this.tickDelay = tickDelay;
    }

    public FluidState defaultFluidState() { return family == null ? state(0, false) : state(8, false); }

    /** The flowing state holding {@code amount} (1-8); falling water counts as full. */
    public FluidState getFlowing(int amount, boolean falling) { return state(amount, falling); }

    private FluidState state(int amount, boolean falling) {
        int i = amount + (falling ? 9 : 0);
        if (states[i] == null) states[i] = new FluidState(this, amount, falling);
        return states[i];
    }

    public Fluid getSource() { return family == null ? this : family.equals("water") ? Fluids.WATER : Fluids.LAVA; }
    public Fluid getFlowing() { return family == null ? this : family.equals("water") ? Fluids.FLOWING_WATER : Fluids.FLOWING_LAVA; }
    public boolean isSame(Fluid other) { return other != null && family != null && family.equals(other.family); }
    public boolean is(TagKey<Fluid> tag) { return family != null && family.equals(tag.location().getPath()); }
    /**
     * The delay is fixed per fluid here, while Minecraft's lava takes the level and ticks faster
     * (10 instead of 30) in ultrawarm dimensions.
     */
    public int getTickDelay() { return tickDelay; }

    Block block() { return family == null ? Blocks.AIR : family.equals("water") ? Blocks.WATER : Blocks.LAVA; }

    BlockState legacyBlock(FluidState state) {
        if (family == null) return Blocks.AIR.defaultBlockState();
        // A falling state always maps to level 8 here, while Minecraft adds 8 to the flowing
        // level, giving 8 to 15.
        int level = state.isSource() ? 0 : state.falling ? 8 : 8 - state.getAmount();
        return block().defaultBlockState().setValue(LiquidBlock.LEVEL, level);
    }

    @Override public String toString() { return family == null ? "empty" : (source ? "" : "flowing_") + family; }
}
