/*
 * Tests for the power distribution devices. The splitter shares its input equally over wired
 * outputs, the blocker cuts power when its block input is fed, the socket serves its two plugs
 * before offering the remainder as Forge Energy, and the energy converter turns received energy
 * into watts. Every expected number is derived from Config.CREATIVE_GENERATOR_OUTPUT and
 * Config.FE_PER_WATT, so the tests keep working if those settings change. The pattern is always
 * the same: place the devices, tick so their block entities exist, wire ports by name, tick so the
 * power settles, then check inputs, outputs, lamp state or energy.
 */
package net.valreren.electricaly.blockentity.distribution;

import static net.valreren.electricaly.TestHost.device;
import static net.valreren.electricaly.TestHost.floor;
import static net.valreren.electricaly.TestHost.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlocks;
import org.junit.jupiter.api.Test;

class DistributionTest {

    private static final ServerLevel LEVEL = TestHost.level();

    /**
     * The device's energy capability is looked up on its north face; every energy assertion in
     * this class goes through this face.
     */
    private static IEnergyStorage energy(BlockPos pos) {
        return LEVEL.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.NORTH);
    }

    @Test
    void splitterSharesItsInputEquallyOverTheWiredOutputs() {
        BlockPos gen = TestHost.area();
        BlockPos pos = gen.offset(2, 0, 0);
        BlockPos a = pos.offset(2, 0, 0), b = pos.offset(2, 0, 2);
        place(gen, ModBlocks.CREATIVE_GENERATOR.get());
        SplitterBlockEntity splitter = device(floor(ModBlocks.SPLITTER.get(), pos));
        DeviceBlockEntity lightA = device(floor(ModBlocks.SIMPLE_LIGHT.get(), a));
        DeviceBlockEntity lightB = device(floor(ModBlocks.SIMPLE_LIGHT.get(), b));
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", pos, "power_in");
        TestHost.wire(pos, "power_out_1", a, "power_in");
        // Only outputs 1 and 3 are wired, which shows that the unwired output 2 receives no share.
        TestHost.wire(pos, "power_out_3", b, "power_in");
        TestHost.tick(3);

        // The share uses integer division, so a generator output of 100 would give each light 50.
        int half = Config.CREATIVE_GENERATOR_OUTPUT.get() / 2;
        assertEquals(half, lightA.getInput("power_in"));
        assertEquals(half, lightB.getInput("power_in"));
        assertEquals(0, splitter.getOutput("power_out_2"));
    }

    @Test
    void blockerPassesPowerUntilItsBlockInputIsPowered() {
        BlockPos gen = TestHost.area();
        BlockPos pos = gen.offset(2, 0, 0);
        BlockPos lamp = pos.offset(2, 0, 0);
        place(gen, ModBlocks.CREATIVE_GENERATOR.get());
        floor(ModBlocks.BLOCKER.get(), pos);
        DeviceBlockEntity light = device(floor(ModBlocks.SIMPLE_LIGHT.get(), lamp));
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", pos, "power_in");
        TestHost.wire(pos, "power_out", lamp, "power_in");
        TestHost.tick(3);
        assertEquals(Config.CREATIVE_GENERATOR_OUTPUT.get(), light.getInput("power_in"));
        assertTrue(LEVEL.getBlockState(lamp).getValue(BlockStateProperties.LIT));

        // A second generator output feeds the blocker's block input while its power input stays
        // fed. Once it is powered, the lamp loses all input and goes dark.
        TestHost.wire(gen, "power_out_2", pos, "block");
        TestHost.tick(3);
        assertEquals(0, light.getInput("power_in"));
        assertFalse(LEVEL.getBlockState(lamp).getValue(BlockStateProperties.LIT));
    }

    @Test
    void socketOffersLeftoverWattsAsForgeEnergyAndCountsThemAsUsage() {
        BlockPos gen = TestHost.area();
        BlockPos pos = gen.offset(2, 0, 0);
        DeviceBlockEntity source = place(gen, ModBlocks.CREATIVE_GENERATOR.get());
        SocketBlockEntity socket = device(floor(ModBlocks.SOCKET.get(), pos));
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", pos, "power_in");
        TestHost.tick(3);
        // Before any energy has been drawn from the socket, the generator reports no demand.
        assertEquals(0, source.getDemand());

        // The leftover is whatever the plugs do not take. For example, 100 watts in with plugs
        // drawing 30 and 20 leaves 50, and with 4 FE per watt that gives 200 FE per tick.
        int leftover = Config.CREATIVE_GENERATOR_OUTPUT.get() - socket.getOutput("plug_1") - socket.getOutput("plug_2");
        IEnergyStorage fe = energy(pos);
        assertEquals(leftover * Config.FE_PER_WATT.get(), fe.extractEnergy(Integer.MAX_VALUE, false));
        // A second draw in the same tick gets nothing, so the offer is one tick's worth and not a
        // growing store.
        assertEquals(0, fe.extractEnergy(Integer.MAX_VALUE, false));
        for (int i = 0; i < 3; i++) {
            TestHost.tick(1);
            // Each new tick offers the full leftover again.
            assertEquals(leftover * Config.FE_PER_WATT.get(), fe.extractEnergy(Integer.MAX_VALUE, false));
        }
        TestHost.tick(1);
        // Demand is checked one tick after the last draw, and by then it equals the leftover watts
        // that were taken as energy.
        assertEquals(leftover, source.getDemand());
    }

    @Test
    void socketServesPlugsFirstAndOffersNoEnergyWhenTheyTakeEverything() {
        BlockPos gen = TestHost.area();
        BlockPos pos = gen.offset(2, 0, 0);
        place(gen, ModBlocks.CREATIVE_GENERATOR.get());
        SocketBlockEntity socket = device(floor(ModBlocks.SOCKET.get(), pos));
        int in = Config.CREATIVE_GENERATOR_OUTPUT.get();
        // Plug 1 asks for 5 less than the whole input and plug 2 asks for the whole input. Plug 1
        // is served first, so plug 2 gets only the 5 that remain.
        socket.setProperty(SocketBlockEntity.PLUG_1, in - 5);
        socket.setProperty(SocketBlockEntity.PLUG_2, in);
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", pos, "power_in");
        TestHost.tick(3);

        assertEquals(in - 5, socket.getOutput(SocketBlockEntity.PLUG_1));
        assertEquals(5, socket.getOutput(SocketBlockEntity.PLUG_2));
        IEnergyStorage fe = energy(pos);
        assertEquals(0, fe.extractEnergy(Integer.MAX_VALUE, false));
        // The socket also refuses incoming energy. It only offers energy out, and when the plugs
        // take everything it offers none.
        assertEquals(0, fe.receiveEnergy(1000, false));
    }

    @Test
    void energyConverterTurnsReceivedEnergyIntoWatts() {
        BlockPos pos = TestHost.area();
        BlockPos lamp = pos.offset(2, 0, 0);
        EnergyConverterBlockEntity converter = place(pos, ModBlocks.ENERGY_CONVERTER.get());
        DeviceBlockEntity light = device(floor(ModBlocks.SIMPLE_LIGHT.get(), lamp));
        TestHost.tick(2);
        TestHost.wire(pos, "power_out", lamp, "power_in");
        TestHost.tick(2);
        // The converter has no generator, so until it receives energy its output is 0.
        assertEquals(0, light.getInput("power_in"));

        int watts = converter.getProperty(EnergyConverterBlockEntity.OUTPUT.id());
        int perTick = watts * Config.FE_PER_WATT.get();
        // Five ticks' worth of energy is accepted in full. At, say, 10 watts and 4 FE per watt
        // that is 5 × 40 = 200 FE.
        assertEquals(5 * perTick, energy(pos).receiveEnergy(5 * perTick, false));
        TestHost.tick(2);
        assertEquals(watts, light.getInput("power_in"));
        assertTrue(LEVEL.getBlockState(lamp).getValue(BlockStateProperties.LIT));
        // Eight ticks have now passed since the five-tick charge, so the buffer is empty and the
        // output falls to 0.
        TestHost.tick(6);
        assertEquals(0, converter.getOutput("power_out"));
    }

    @Test
    void energyConverterBuffersOneSecondAndNeedsAFullTickOfEnergy() {
        BlockPos pos = TestHost.area();
        EnergyConverterBlockEntity converter = place(pos, ModBlocks.ENERGY_CONVERTER.get());
        TestHost.tick(2);
        int watts = converter.getProperty(EnergyConverterBlockEntity.OUTPUT.id());
        int perTick = watts * Config.FE_PER_WATT.get();
        IEnergyStorage fe = energy(pos);

        // One FE short of a full tick is accepted but never turned into watts. The stored amount
        // stays unchanged over three ticks, so a partial tick is not spent.
        assertEquals(perTick - 1, fe.receiveEnergy(perTick - 1, false));
        TestHost.tick(3);
        assertEquals(0, converter.getOutput("power_out"));
        assertEquals(perTick - 1, fe.getEnergyStored());

        // The buffer holds 20 ticks of energy, one second at 20 ticks per second. A store already
        // holding perTick − 1 therefore takes only the rest: with perTick 40 it holds 39 and
        // accepts 800 − 39 = 761.
        assertEquals(20 * perTick - (perTick - 1), fe.receiveEnergy(Integer.MAX_VALUE, false));
        // Energy put into the converter cannot be drawn back out of it.
        assertEquals(0, fe.extractEnergy(100, false));
    }
}
