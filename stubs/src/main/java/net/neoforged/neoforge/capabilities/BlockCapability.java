// Stand-in for NeoForge's BlockCapability: not the real host.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A capability queried on a block; keeps the providers registered through RegisterCapabilitiesEvent. */
public final class BlockCapability<T, C> {
    /**
     * Each call to createSided or createVoid builds a new instance and drops typeClass, whereas
     * NeoForge hands back the one capability already registered under that name.
     */
    private final ResourceLocation name;
    final Map<Block, List<IBlockCapabilityProvider<T, C>>> byBlock = new IdentityHashMap<>();
    final Map<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>> byType = new IdentityHashMap<>();

    private BlockCapability(ResourceLocation name, Class<T> typeClass) {
        this.name = name;
    }

    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return new BlockCapability<>(name, typeClass);
    }

    public static <T> BlockCapability<T, Void> createVoid(ResourceLocation name, Class<T> typeClass) {
        return new BlockCapability<>(name, typeClass);
    }

    /** Block providers first, then the block entity's; the first non-null answer wins. */
    @Nullable
    @SuppressWarnings("unchecked")
    public T getCapability(Level level, BlockPos pos, BlockState state, @Nullable BlockEntity be, @Nullable Object context) {
        C ctx = (C) context;
        for (IBlockCapabilityProvider<T, C> p : byBlock.getOrDefault(state.getBlock(), List.of())) {
            T found = p.getCapability(level, pos, state, be, ctx);
            if (found != null) return found;
        }
        if (be != null) {
            for (ICapabilityProvider<BlockEntity, C, T> p : byType.getOrDefault(be.getType(), List.of())) {
                T found = p.getCapability(be, ctx);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "BlockCapability{" + name + "}";
    }

    void addBlock(Block block, IBlockCapabilityProvider<T, C> provider) {
        byBlock.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
    }

    void addType(BlockEntityType<?> type, ICapabilityProvider<BlockEntity, C, T> provider) {
        byType.computeIfAbsent(type, t -> new ArrayList<>()).add(provider);
    }
}
