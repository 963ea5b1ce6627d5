/*
 * Every server tick the pad draws power from "power_in" to recharge the drone it last found on top
 * of it. Every fifth game tick it rescans a box reaching 1.2 blocks above its base for a drone
 * that is on the ground or nearly still, and moves the docked flag from the old drone to the new
 * one. It also caches whether a drone is present, whether it is full and its charge percentage.
 * Those cached values drive the "docked" and "drone_charged" outputs, the status lines and the
 * POWERED block state, and they are saved. The drone reference is not saved, so after a load
 * charging waits for the next scan.
 */
package net.valreren.electricaly.blockentity.drone;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.entity.DroneEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/** Detects a drone resting on the pad, signals "docked" and "drone_charged", and recharges it. */
public class DronePadBlockEntity extends DeviceBlockEntity {

    /**
     * Set only by the periodic scan and null when nothing is docked; it is not persisted.
     */
    private DroneEntity docked;
    private boolean anyDocked;
    private boolean charged;
    private int chargeMilli; // charge accumulation in milliwatt-seconds -> whole watt-seconds
    /** Cached for the status screen. */
    private int chargePercent;

    public DronePadBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DRONE_PAD.get(), pos, state, List.of(
                SlotDef.in("power_in"),
                SlotDef.out("power_out"),
                SlotDef.out("docked"),
                SlotDef.out("drone_charged")));
    }

    /** While docked, charging drains the sender (smoothed across ticks via accumulator). */
    @Override
    public int getUsage() {
        // No draw without a drone, with a removed drone or with a full one, and this zero lets
        // power_out pass the whole input.
        if (docked == null || docked.isRemoved() || docked.isFull()) return 0;
        // Capped by both the incoming power and the configured rate, e.g. input 30 with a
        // configured rate of 20 draws 20.
        return Math.min(in("power_in"), Config.DRONE_PAD_CHARGE.get());
    }

    @Override
    public void computeOutputs() {
        // Whatever charging does not take is passed on, e.g. 30 in with 20 used leaves 10.
        out("power_out", Math.max(0, in("power_in") - getUsage()));
        out("docked", anyDocked ? 1 : 0);
        // A full drone only counts while one is present.
        out("drone_charged", anyDocked && charged ? 1 : 0);
    }

    @Override
    public void serverTick() {
        // Detection runs at 4 Hz; charging runs every tick for smooth power draw.
        if (level.getGameTime() % 5 == 0) {
            // The box is the pad's own block with its top raised to 1.2 above the base, so a drone
            // resting on the pad's top surface falls inside it.
            AABB box = new AABB(worldPosition).setMaxY(worldPosition.getY() + 1.2);
            // Drones passing through are skipped: only ones on the ground or with squared speed
            // under 1.0E-4 qualify.
            List<DroneEntity> found = level.getEntitiesOfClass(DroneEntity.class, box,
                    d -> d.onGround() || d.getDeltaMovement().lengthSqr() < 1.0E-4);
            // With several drones in the box, only the first one returned is charged.
            DroneEntity nextDocked = found.isEmpty() ? null : found.get(0);

            boolean nowDocked = nextDocked != null;
            boolean nowCharged = nextDocked != null && nextDocked.isFull();
            // Integer division floors the result and Math.max avoids dividing by zero capacity,
            // e.g. 37 of 80 gives 46.
            int percent = nextDocked == null ? 0
                    : nextDocked.getCharge() * 100 / Math.max(1, nextDocked.getCapacity());

            // The old drone is released before the reference is replaced, so a drone that left is
            // not left flagged as docked.
            if (docked != null && docked != nextDocked) docked.setDocked(false);
            docked = nextDocked;
            if (docked != null) docked.setDocked(true);

            // State is marked and evaluation requested only when presence, fullness or percent
            // actually changed.
            if (nowDocked != anyDocked || nowCharged != charged || percent != chargePercent) {
                anyDocked = nowDocked;
                charged = nowCharged;
                chargePercent = percent;
                markStateChanged();
                requestEvaluation(); // outputs may have changed
            }

            // Reflect docking in the POWERED blockstate.
            BlockState st = getBlockState();
            // The block is set only when POWERED differs, and flag 3 notifies both neighbours and
            // clients.
            if (st.hasProperty(BlockStateProperties.POWERED)
                    && st.getValue(BlockStateProperties.POWERED) != anyDocked) {
                level.setBlock(worldPosition, st.setValue(BlockStateProperties.POWERED, anyDocked), 3);
            }
        }
        int n = getUsage();
        if (n > 0 && docked != null) {
            // At 50 ms per tick, n units add n*50; e.g. 7 per tick adds 350, so the third tick
            // reaches 1050, charges 1 and keeps 50.
            chargeMilli += n * 50; // 50ms per tick
            if (chargeMilli >= 1000) {
                int units = chargeMilli / 1000;
                chargeMilli -= units * 1000;
                docked.charge(units);
                // Once full, getUsage becomes 0 and power_out rises, while the cached charged flag
                // waits for the next scan.
                if (docked.isFull()) requestEvaluation(); // power_out may flip
            }
        }
    }

    @Override
    public void appendStatus(List<Component> lines) {
        if (!anyDocked) {
            lines.add(Component.translatable("status.electricaly.pad_empty"));
        } else {
            lines.add(Component.translatable(charged ? "status.electricaly.pad_charged"
                            : "status.electricaly.pad_charging", chargePercent, getUsage()));
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Only the cached display values are stored; chargeMilli and the drone are not.
        tag.putBoolean("Docked", anyDocked);
        tag.putBoolean("Charged", charged);
        tag.putInt("Percent", chargePercent);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        anyDocked = tag.getBoolean("Docked");
        charged = tag.getBoolean("Charged");
        chargePercent = tag.getInt("Percent");
    }
}
