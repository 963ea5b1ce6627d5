/*
 * On each evaluation, looks up in the server's power network which of three outlets has a wire
 * leaving it. It then gives each wired outlet an equal integer share of the input and every other
 * outlet 0.
 */
package net.valreren.electricaly.blockentity.distribution;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.power.WireEnd;
import net.valreren.electricaly.registry.ModBlockEntities;

/** Splitter: divides its input evenly among the outlets that have a wire attached; unwired
 *  outlets get nothing and take no share. */
public class SplitterBlockEntity extends DeviceBlockEntity {

    public static final String[] OUTS = {"power_out_1", "power_out_2", "power_out_3"};

    public SplitterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPLITTER.get(), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.out(OUTS[0]), SlotDef.out(OUTS[1]), SlotDef.out(OUTS[2])));
    }

    @Override
    public void computeOutputs() {
        int in = in("power_in");
        boolean[] connected = new boolean[OUTS.length];
        int count = 0;
        // On a client level no network is consulted, so count stays 0 and every outlet is set to
        // 0.
        if (level instanceof ServerLevel sl) {
            PowerNetwork network = PowerNetwork.get(sl);
            for (int i = 0; i < OUTS.length; i++) {
                connected[i] = network.wireFrom(new WireEnd.SlotKey(worldPosition, OUTS[i])) != null;
                if (connected[i]) count++;
            }
        }
        // Integer division drops the remainder: 100 W over 3 wired outlets gives 33 each, leaving
        // 1 W unassigned. With no wired outlet the share is 0 and the division is skipped.
        int share = count == 0 ? 0 : in / count;
        for (int i = 0; i < OUTS.length; i++) {
            out(OUTS[i], connected[i] ? share : 0);
        }
    }
}
