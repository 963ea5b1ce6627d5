/*
 * Mines straight down below the device while powered, breaking one block on each 50-tick step of
 * the world clock. Each block's drops go to ItemDelivery instead of the ground. nextTarget finds
 * the first solid block within the configured depth. When there is none, or mayBreak refuses it,
 * finish marks the drill done for good: usage becomes zero, passthrough gets 0, and the done
 * output reads 1 while power_in is above zero. The mined count and done flag are saved, so a
 * finished drill stays finished after reload.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.blockentity.ItemDelivery;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Foreuse électrique : creuse automatiquement vers le bas, un bloc toutes les PERIOD ticks.
 * Les drops des blocs minés sont livrés via ItemDelivery.
 * Profondeur limitée par la config ; la bedrock et les blocs incassables arrêtent la foreuse.
 */
public class DrillBlockEntity extends DeviceBlockEntity {

    public static final int USAGE = 25;
    public static final int PERIOD = 50; // ticks (2,5 s)

    public static final String DONE = "done";

    private int mined;
    private boolean done;

    /** Slot sortant "done" : front montant à la terminaison (déclenche un autre
     * dispositif via le câblage) ; niveau = alimenté && done. */
    public DrillBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DRILL.get(), pos, state,
                List.of(SlotDef.in("power_in"),
                        SlotDef.out("power_out"),
                        SlotDef.out(DONE)));
    }

    /**
     * Once done, usage is zero even when power is present.
     */
    @Override public int getUsage() { return powered(USAGE) && !done ? USAGE : 0; }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(done ? 0 : USAGE));
        // done outputs 1 only while the drill is finished and still receives power, so cutting
        // power lowers it again.
        out(DONE, done && in("power_in") > 0 ? 1 : 0);
    }

    @Override
    protected void onInputsChanged() {
        boolean on = powered(USAGE) && !done;
        setPoweredFlag(on);
    }

    public int mined() { return mined; }
    public boolean isDone() { return done; }

    @Override
    public void serverTick() {
        // Returns at once when finished, unpowered or on the client; the pattern match also binds
        // the server level used below.
        if (done || !powered(USAGE) || !(level instanceof ServerLevel server)) return;
        // Feedback : particules + sons du bloc ciblé, entre deux casses.
        if (level.getGameTime() % 10L == 0) {
            BlockPos front = nextTarget();
            if (front != null) {
                BlockState tbs = server.getBlockState(front);
                server.sendParticles(
                        new BlockParticleOption(ParticleTypes.BLOCK, tbs),
                        front.getX() + 0.5, front.getY() + 1.0, front.getZ() + 0.5,
                        4, 0.25, 0.1, 0.25, 0.05);
                if (level.getGameTime() % 20L == 0) {
                    server.playSound(null, front, tbs.getSoundType().getHitSound(),
                            SoundSource.BLOCKS, 0.7f, 0.9f);
                }
            }
        }
        // Breaking happens only on game times divisible by 50, so the first break after power-up
        // can come anywhere from 0 to 49 ticks later.
        if (level.getGameTime() % PERIOD != 0L) return;
        BlockPos target = nextTarget();
        if (target == null) { finish(); return; }
        BlockState bs = server.getBlockState(target);
        // A block that mayBreak refuses ends the run, just as running out of depth does.
        if (!mayBreak(server, target, bs)) { finish(); return; }
        // Drops are worked out before destroyBlock, while the block state and block entity still
        // exist. They are computed as if the block were mined with a diamond pickaxe and no
        // entity.
        List<ItemStack> drops = Block.getDrops(bs, server, target, server.getBlockEntity(target),
                null, new ItemStack(Items.DIAMOND_PICKAXE));
        server.destroyBlock(target, false); // sans drops au sol : ils sont livrés ci-dessous
        for (ItemStack drop : drops) {
            ItemDelivery.deliver(level, worldPosition, drop);
        }
        mined++;
        markStateChanged();
        requestSync();
    }

    /** Premier bloc à miner sous la foreuse, null si profondeur épuisée ou bloc incassable. */
    private BlockPos nextTarget() {
        // Scans down from the block just below, skipping air and liquid blocks. With depth 3 and
        // air, water and stone at -1, -2 and -3, it returns the stone; with three air blocks it
        // returns null.
        int max = Config.DRILL_DEPTH.get();
        BlockPos.MutableBlockPos cursor = worldPosition.mutable();
        for (int depth = 1; depth <= max; depth++) {
            cursor.move(Direction.DOWN);
            // Going below the world's minimum build height ends the search.
            if (cursor.getY() < level.getMinBuildHeight()) return null;
            BlockState bs = level.getBlockState(cursor);
            if (bs.isAir() || (!bs.getFluidState().isEmpty()
                    && bs.getBlock() instanceof LiquidBlock)) continue;
            // A negative destroy speed marks an unbreakable block; bedrock also stops the drill.
            if (bs.getDestroySpeed(level, cursor) < 0 || bs.is(Blocks.BEDROCK)) return null;
            // The mutable cursor is copied, so callers keep a position that later moves of the
            // cursor cannot change.
            return cursor.immutable();
        }
        return null;
    }

    private void finish() {
        // done is set first so that the evaluation and onInputsChanged both see it;
        // onInputsChanged then finds powered-and-not-done false.
        done = true;
        markStateChanged();
        requestEvaluation(); // propage le front montant du slot done
        onInputsChanged();   // consommation coupée (done → usage 0)
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable(done ? "status.electricaly.drill_done" : powered(USAGE) ? "status.electricaly.drill_on" : "status.electricaly.drill_off", mined));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Mined", mined);
        tag.putBoolean("Done", done);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        mined = tag.getInt("Mined");
        // Missing keys read as 0 and false, so a drill saved without them starts fresh.
        done = tag.getBoolean("Done");
    }
}
