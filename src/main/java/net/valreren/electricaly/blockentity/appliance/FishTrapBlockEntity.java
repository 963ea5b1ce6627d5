/*
 * Runs a powered fish trap that, while in or beside water, counts ticks up to the configured
 * FISH_TRAP_SECONDS. It then rolls the vanilla fishing fish loot table, hands each stack to
 * ItemDelivery and raises the caught count. Each catch also sets a 20-tick pulse that drives the
 * caught output high, next to a pass-through of power to power_out. serverTick owns both counters:
 * it counts the pulse down even without power and refreshes the powered flag every 20 game ticks.
 * It also calls requestEvaluation when a pulse starts and when it ends, so the outputs are
 * recomputed.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.blockentity.ItemDelivery;
import net.valreren.electricaly.registry.ModBlockEntities;

public class FishTrapBlockEntity extends DeviceBlockEntity {
    public static final String CAUGHT = "caught";
    public static final int USAGE = 3;
    /**
     * Ticks the caught output stays at 1 after each catch.
     */
    public static final int PULSE_TICKS = 20;

    /**
     * Ticks spent fishing toward the next catch; reset to 0 on each catch.
     */
    private int progress;
    private int caught;
    private int pulse;

    public FishTrapBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FISH_TRAP.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out"), SlotDef.out(CAUGHT)));
    }

    @Override
    public int getUsage() {
        return powered(USAGE) ? USAGE : 0;
    }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(USAGE));
        // caught reads 1 only during a pulse and while power_in carries a positive value.
        out(CAUGHT, pulse > 0 && in("power_in") > 0 ? 1 : 0);
    }

    @Override
    protected void onInputsChanged() {
        // The powered flag needs both enough power and water, so a dry trap shows as off.
        boolean on = powered(USAGE) && inWater();
        setPoweredFlag(on);
    }

    public boolean inWater() {
        // Counts water in the block itself or on any neighbouring side.
        for (Direction side : Direction.values()) {
            if (level.getFluidState(worldPosition.relative(side)).is(FluidTags.WATER)) {
                return true;
            }
        }
        return level.getFluidState(worldPosition).is(FluidTags.WATER);
    }

    public int caught() {
        return caught;
    }

    public void skipWait() {
        // Sets progress to the full wait, so the next powered tick in water catches at once
        // because progress++ pushes it past the threshold.
        progress = Config.FISH_TRAP_SECONDS.get() * 20;
    }

    @Override
    public void serverTick() {
        // The pulse countdown runs before the power check, so the caught output still drops after
        // 20 ticks if power is lost. Evaluation is requested only on the tick it reaches 0.
        if (pulse > 0 && --pulse == 0) {
            requestEvaluation();
        }
        if (!powered(USAGE)) {
            return;
        }
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        // Water can appear or vanish without any input change, so the powered flag is refreshed
        // every 20 game ticks.
        if (level.getGameTime() % 20 == 0) {
            onInputsChanged();
        }
        if (!inWater()) {
            return;
        }

        progress++;
        if (level.getGameTime() % 15 == 0) {
            server.sendParticles(ParticleTypes.BUBBLE, worldPosition.getX() + 0.5, worldPosition.getY() + 0.9,
                    worldPosition.getZ() + 0.5, 2, 0.3, 0.1, 0.3, 0.02);
        }
        // The threshold is in ticks: 30 configured seconds means a catch on the 600th counted
        // tick.
        if (progress < Config.FISH_TRAP_SECONDS.get() * 20) {
            return;
        }
        progress = 0;

        LootTable table = server.getServer().reloadableRegistries()
                .getLootTable(BuiltInLootTables.FISHING_FISH);
        // Loot context for fishing, with the trap's centre as origin and an empty tool.
        LootParams params =
                new LootParams.Builder(server)
                        .withParameter(LootContextParams.ORIGIN,
                                worldPosition.getCenter())
                        .withParameter(LootContextParams.TOOL,
                                ItemStack.EMPTY)
                        .create(LootContextParamSets.FISHING);
        List<ItemStack> loot = table.getRandomItems(params);
        // An empty roll still yields one cod, so each completed wait produces an item.
        if (loot.isEmpty()) {
            loot = List.of(new ItemStack(Items.COD));
        }
        for (ItemStack stack : loot) {
            ItemDelivery.deliver(level, worldPosition, stack);
        }

        caught++;
        pulse = PULSE_TICKS;
        level.playSound(null, worldPosition, SoundEvents.FISHING_BOBBER_SPLASH, SoundSource.BLOCKS, 0.6f, 1.1f);
        server.sendParticles(ParticleTypes.SPLASH, worldPosition.getX() + 0.5, worldPosition.getY() + 1.0,
                worldPosition.getZ() + 0.5, 8, 0.3, 0.1, 0.3, 0.1);
        // markStateChanged saves the new count, and requestEvaluation recomputes outputs so the
        // new pulse shows on caught.
        markStateChanged();
        requestEvaluation();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        String key = !powered(USAGE) ? "status.electricaly.fish_trap_off"
                : inWater() ? "status.electricaly.fish_trap_on" : "status.electricaly.fish_trap_dry";
        // Remaining seconds are the configured seconds minus whole seconds elapsed, floored at 0:
        // 30 seconds with progress 250 shows 30 - 12 = 18.
        lines.add(Component.translatable(key, caught,
                Math.max(0, Config.FISH_TRAP_SECONDS.get() - progress / 20)));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Progress", progress);
        tag.putInt("Caught", caught);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        progress = tag.getInt("Progress");
        caught = tag.getInt("Caught");
    }
}
