/*
 * Combines two input levels into one output through a fixed gate chosen at construction, which
 * also selects the registered block entity type. computeOutputs reads both inputs and hands them
 * to Gate.apply.
 */
package net.valreren.electricaly.blockentity.logic;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * A two-input gate over the analogue levels: AND needs both levels above zero and passes
 * the stronger, OR passes the stronger, XOR needs exactly one above zero and passes that.
 */
public class LogicGateBlockEntity extends DeviceBlockEntity {

    public enum Gate {
        AND, OR, XOR;

        /**
         * Zero or below counts as off. AND(3, 7) = 7 and AND(0, 7) = 0; OR(0, 7) = 7; XOR(3, 0) =
         * 3 and XOR(3, 7) = 0. In XOR the other level is off, so the maximum picks the live one.
         */
        public int apply(int a, int b) {
            boolean pa = a > 0;
            boolean pb = b > 0;
            return switch (this) {
                case AND -> pa && pb ? Math.max(a, b) : 0;
                case OR -> Math.max(a, b);
                case XOR -> pa ^ pb ? Math.max(a, b) : 0;
            };
        }
    }

    private final Gate gate;

    public LogicGateBlockEntity(Gate gate, BlockPos pos, BlockState state) {
        super(blockEntityType(gate), pos, state, List.of(
                SlotDef.in("input_a"), SlotDef.in("input_b"), SlotDef.out("power_out")));
        this.gate = gate;
    }

    /**
     * Static because it feeds the super call, which runs before any field of this object is set.
     */
    private static BlockEntityType<?> blockEntityType(Gate gate) {
        return switch (gate) {
            case AND -> ModBlockEntities.AND_SWITCH.get();
            case OR -> ModBlockEntities.OR_SWITCH.get();
            case XOR -> ModBlockEntities.XOR_SWITCH.get();
        };
    }

    public Gate getGate() {
        return gate;
    }

    @Override
    public void computeOutputs() {
        out("power_out", gate.apply(in("input_a"), in("input_b")));
    }
}
