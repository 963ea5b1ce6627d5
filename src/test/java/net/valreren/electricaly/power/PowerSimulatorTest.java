/*
 * Tests how the power simulation settles in two layouts. One is a generator feeding two drone
 * terminals and a light in series, wired in reverse order by reversedChain. The other is a loop in
 * which a terminal feeds back into a root combiner. The tests check evaluations per tick, power
 * loss and demand across pass-through terminals, and that a loop still finishes.
 */
package net.valreren.electricaly.power;

import static net.valreren.electricaly.TestHost.device;
import static net.valreren.electricaly.TestHost.floor;
import static net.valreren.electricaly.TestHost.generator;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.blockentity.distribution.RootCombinerBlockEntity;
import net.valreren.electricaly.blockentity.drone.DroneTerminalBlockEntity;
import net.valreren.electricaly.registry.ModBlocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class PowerSimulatorTest {

    /**
     * Generator -> terminal -> terminal -> light along x, placed load first, wired back to front;
     * the generator's own wire goes in last. Returns {generator, terminal 1, terminal 2, light}.
     */
    private static BlockPos[] reversedChain() {
        ServerLevel level = TestHost.level();
        BlockPos gen = TestHost.area();
        BlockPos t1 = gen.offset(2, 0, 0), t2 = gen.offset(4, 0, 0), light = gen.offset(6, 0, 0);
        floor(ModBlocks.SIMPLE_LIGHT.get(), light);
        level.setBlock(t2, ModBlocks.DRONE_TERMINAL.get().defaultBlockState(), 3);
        level.setBlock(t1, ModBlocks.DRONE_TERMINAL.get().defaultBlockState(), 3);
        generator(gen);
        TestHost.tick(2);
        TestHost.wire(t2, "power_out", light, "power_in");
        TestHost.wire(t1, "power_out", t2, "power_in");
        TestHost.tick(2);
        // No tick follows this last wire, so the caller's next tick is the first evaluation of the
        // finished chain.
        TestHost.wire(gen, "power_out_1", t1, "power_in");
        return new BlockPos[] {gen, t1, t2, light};
    }

    @Test
    void chainSettlesInOneEvaluation() {
        BlockPos[] chain = reversedChain();
        PowerNetwork network = PowerNetwork.get(TestHost.level());
        int before = network.evaluationCount();

        TestHost.tick(1);

        // One tick must cost exactly one evaluation, even though the chain was wired back to
        // front.
        assertEquals(before + 1, network.evaluationCount());
        // Each terminal keeps USAGE of what passes through, so the light gets 100 minus two
        // USAGEs; with a USAGE of 10 that would be 80.
        assertEquals(100 - 2 * DroneTerminalBlockEntity.USAGE, device(chain[3]).getInput("power_in"));
        assertTrue(TestHost.level().getBlockState(chain[3]).getValue(BlockStateProperties.LIT));
    }

    @Test
    void demandFlowsUpstreamThroughPassThroughDevices() {
        BlockPos[] chain = reversedChain();
        TestHost.tick(3);

        int light = device(chain[3]).getDemand();
        assertTrue(light > 0);
        // Demand adds up going upstream: terminal 2 asks for the light's demand plus its USAGE,
        // and terminal 1 for one USAGE more. The generator passes on terminal 1's total without
        // adding its own.
        assertEquals(light + DroneTerminalBlockEntity.USAGE, device(chain[2]).getDemand());
        assertEquals(light + 2 * DroneTerminalBlockEntity.USAGE, device(chain[1]).getDemand());
        assertEquals(light + 2 * DroneTerminalBlockEntity.USAGE, device(chain[0]).getDemand());
    }

    @Test
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void feedbackLoopEvaluationEnds() {
        ServerLevel level = TestHost.level();
        BlockPos gen = TestHost.area();
        BlockPos combiner = gen.offset(2, 0, 0), terminal = gen.offset(4, 0, 0);
        generator(gen);
        floor(ModBlocks.ROOT_COMBINER.get(), combiner);
        level.setBlock(terminal, ModBlocks.DRONE_TERMINAL.get().defaultBlockState(), 3);
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", combiner, RootCombinerBlockEntity.ROOT_1);
        TestHost.wire(combiner, "power_out", terminal, "power_in");
        // This third wire closes the cycle: combiner to terminal, then back into the combiner's
        // second root.
        TestHost.wire(terminal, "power_out", combiner, RootCombinerBlockEntity.ROOT_2);
        int before = PowerNetwork.get(level).evaluationCount();

        TestHost.tick(3);

        assertTrue(PowerNetwork.get(level).evaluationCount() > before);
        assertTrue(device(terminal).getInput("power_in") >= 100);
        assertEquals(DroneTerminalBlockEntity.USAGE, device(terminal).getDemand(), "the wire back into the loop adds no demand");
    }
}
