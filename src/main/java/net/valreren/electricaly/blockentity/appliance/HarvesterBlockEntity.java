/*
 * Runs a powered harvesting device that, every PERIOD ticks, scans a 7x7 area of columns around
 * it, each three blocks tall, and harvests ripe crops, nether wart, sweet berry bushes, cocoa,
 * melons and pumpkins. serverTick walks the area and caps the work per sweep, while harvest checks
 * one position, computes the drops and the replanted state, and passes each drop to
 * ItemDelivery.deliver with the device position. The harvested counter sums every harvested block,
 * is saved under "Harvested" and is shown in the status line.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.blockentity.ItemDelivery;
import net.valreren.electricaly.registry.ModBlockEntities;

/** Sweeps nearby crops and replants them. Drops are handed to item delivery. */
public class HarvesterBlockEntity extends DeviceBlockEntity {
    public static final int USAGE = 5;
    public static final int RADIUS = 3;
    /**
     * Ticks between sweeps; RADIUS 3 gives columns from -3 to 3 on x and z, 49 in all.
     */
    public static final int PERIOD = 40;

    private int harvested;

    public HarvesterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HARVESTER.get(), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    @Override
    public int getUsage() { return powered(USAGE) ? USAGE : 0; }

    @Override
    public void computeOutputs() { out("power_out", passthrough(USAGE)); }

    @Override
    protected void onInputsChanged() {
        boolean on = powered(USAGE);
        setPoweredFlag(on);
    }

    @Override
    public void serverTick() {
        // Work happens only when powered, on a tick that is a multiple of PERIOD, and on a server
        // level.
        if (!powered(USAGE) || level.getGameTime() % PERIOD != 0 || !(level instanceof ServerLevel sl)) return;
        int done = 0;
        // One mutable position is reused for every probe; harvest receives an immutable copy, so
        // the reused object never reaches the calls inside it.
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        outer:
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                // Within a column the layers are tried from one below the device to one above it,
                // and the first harvested block ends that column.
                for (int dy = -1; dy <= 1; dy++) {
                    m.set(worldPosition.getX() + dx, worldPosition.getY() + dy, worldPosition.getZ() + dz);
                    if (harvest(sl, m.immutable())) {
                        done++;
                        // At most 4 blocks per sweep; since columns are visited in x-major order,
                        // crops toward the -x side are served first when more than 4 are ripe.
                        if (done >= 4) break outer;
                        break; // one per column
                    }
                }
            }
        }
        // One sound at the device per sweep, not per block.
        if (done > 0) {
            harvested += done;
            level.playSound(null, worldPosition, SoundEvents.CROP_BREAK, SoundSource.BLOCKS, 0.6f, 1.1f);
            requestSync();
        }
    }

    /**
     * Returns true only after the block was changed and its drops handed out. Blocks of other
     * kinds, positions mayBreak rejects, and plants below their ripe age return false untouched.
     */
    private boolean harvest(ServerLevel level, BlockPos p) {
        BlockState s = level.getBlockState(p);
        Block b = s.getBlock();
        if (!(b instanceof CropBlock) && !(b instanceof NetherWartBlock)
                && !(b instanceof SweetBerryBushBlock)
                && !(b instanceof CocoaBlock)
                && !s.is(Blocks.MELON) && !s.is(Blocks.PUMPKIN)) {
            return false;
        }
        if (!mayBreak(level, p, s)) return false;
        List<ItemStack> drops;
        BlockState replant;
        // Crops must be at max age; one item matching the crop's clone item stack is removed from
        // the drops to pay for the replant at age 0.
        if (b instanceof CropBlock crop) {
            if (!crop.isMaxAge(s)) return false;
            drops = Block.getDrops(s, level, p, null);
            ItemStack seed = b.getCloneItemStack(level, p, s);
            takeOne(drops, seed);
            replant = crop.getStateForAge(0);
        } else if (b instanceof NetherWartBlock) {
            // Nether wart is ripe at age 3 and is replanted at age 0 after one wart is removed
            // from its drops.
            int age = s.getValue(NetherWartBlock.AGE);
            if (age < 3) return false;
            drops = Block.getDrops(s, level, p, null);
            takeOne(drops, new ItemStack(Items.NETHER_WART));
            replant = s.setValue(NetherWartBlock.AGE, 0);
        } else if (b instanceof SweetBerryBushBlock) {
            if (s.getValue(SweetBerryBushBlock.AGE) < 3) return false;
            // Berries are not taken from the loot tables: 2 + nextInt(2) gives 2 or 3 berries, and
            // the bush is reset to age 1, not 0.
            drops = new ArrayList<>(List.of(new ItemStack(Items.SWEET_BERRIES, 2 + level.random.nextInt(2))));
            replant = s.setValue(SweetBerryBushBlock.AGE, 1);
        } else if (b instanceof CocoaBlock) {
            // Cocoa is ripe at age 2 and goes back to age 0, minus one bean from the drops.
            if (s.getValue(CocoaBlock.AGE) < 2) return false;
            drops = Block.getDrops(s, level, p, null);
            takeOne(drops, new ItemStack(Items.COCOA_BEANS));
            replant = s.setValue(CocoaBlock.AGE, 0);
        } else {
            if (!s.is(Blocks.MELON) && !s.is(Blocks.PUMPKIN)) return false;
            drops = Block.getDrops(s, level, p, null);
            // Melons and pumpkins are whole fruit blocks, so they are replaced by air with nothing
            // replanted.
            replant = Blocks.AIR.defaultBlockState();
        }
        // The block is changed before any drop is delivered.
        level.setBlock(p, replant, Block.UPDATE_ALL);
        level.sendParticles(ParticleTypes.CRIT, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                4, 0.2, 0.2, 0.2, 0.05);
        for (ItemStack d : drops) ItemDelivery.deliver(level, worldPosition, d);
        return true;
    }

    /**
     * Shrinks the first non-empty stack holding the same item as seed by one and stops; an empty
     * seed or no match leaves the drops unchanged, and the replant still happens. For example,
     * drops of 1 wheat and 3 seeds, with seeds as the clone item, become 1 wheat and 2 seeds.
     */
    private static void takeOne(List<ItemStack> drops, ItemStack seed) {
        if (seed.isEmpty()) return;
        for (ItemStack d : drops) {
            if (ItemStack.isSameItem(d, seed) && !d.isEmpty()) {
                d.shrink(1);
                return;
            }
        }
    }

    @Override
    public void appendStatus(List<Component> out) {
        out.add(Component.translatable(powered(USAGE)
                ? "status.electricaly.harvester_on" : "status.electricaly.harvester_off", harvested));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider r) {
        super.saveAdditional(tag, r);
        tag.putInt("Harvested", harvested);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider r) {
        super.loadAdditional(tag, r);
        harvested = tag.getInt("Harvested");
    }
}
