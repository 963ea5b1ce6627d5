package net.valreren.electricaly.blockentity.input;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Item sensor: while powered, counts the dropped items lying in the space above
 * its block, keeps a running total of items that arrived, and signals whether any
 * are present. The block's POWERED state mirrors that presence.
 */
public class ItemSensorBlockEntity extends DeviceBlockEntity {

    public static final int USAGE = 1;
    public static final String ITEM_SEEN = "item_seen";

    private int items;
    private int total;

    public ItemSensorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ITEM_SENSOR.get(), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.out("power_out"),
                SlotDef.out(ITEM_SEEN)));
    }

    @Override
    public int getUsage() {
        return powered(USAGE) ? USAGE : 0;
    }

    @Override
    public void serverTick() {
        // The area is scanned every fourth tick, five times a second.
        if (level.getGameTime() % 4 != 0) return;

        int now = 0;
        if (powered(USAGE)) {
            // The block space above the sensor, grown slightly sideways and half a block up, reaching
            // down to the sensor's own 3 px top where dropped items come to rest.
            AABB box = new AABB(worldPosition.above()).inflate(0.1, 0.5, 0.1).setMinY(worldPosition.getY());
            List<ItemEntity> found = level.getEntitiesOfClass(ItemEntity.class, box);
            // Whole stacks are counted, so one entity holding 16 items adds 16.
            for (ItemEntity item : found) now += item.getItem().getCount();
        }
        if (now != items) {
            // The total grows only when the count rises. Going from 3 to 5 adds 2, going from 5 to
            // 2 adds nothing, and replacing the items between two scans adds nothing.
            if (now > items) total += now - items;
            items = now;
            BlockState state = getBlockState();
            boolean on = items > 0;
            // The block state is written only when POWERED actually changes, which avoids needless
            // block updates; flag 3 notifies neighbours and sends the change to clients.
            if (state.hasProperty(BlockStateProperties.POWERED)
                    && state.getValue(BlockStateProperties.POWERED) != on) {
                level.setBlock(worldPosition, state.setValue(BlockStateProperties.POWERED, on), 3);
            }
            markStateChanged();
            requestEvaluation();
        }
    }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(USAGE));
        out(ITEM_SEEN, powered(USAGE) && items > 0 ? 1 : 0);
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.item_sensor", items, total));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Items", items);
        tag.putInt("Total", total);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        items = tag.getInt("Items");
        total = tag.getInt("Total");
    }
}
