/*
 * Exercises the power sources against one shared server level. Each test places a source at a
 * fresh area from TestHost and changes what the source depends on: time and weather, nearby heat
 * blocks, fuel, wires or stored charge. It then advances the server a fixed number of ticks and
 * reads the block entity's outputs, inputs or stored energy. atTimeClear wraps the time-sensitive
 * tests so that day time and weather are put back for the tests that follow.
 */
package net.valreren.electricaly.blockentity.source;

import static net.valreren.electricaly.TestHost.device;
import static net.valreren.electricaly.TestHost.floor;
import static net.valreren.electricaly.TestHost.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlocks;
import org.junit.jupiter.api.Test;

class SourcesTest {

    /**
     * Shared by every test here, so any change to time or weather has to be undone, as atTimeClear
     * does.
     */
    private static final ServerLevel LEVEL = TestHost.level();

    /** Runs {@code body} at the given day time under a clear sky, then puts time and weather back. */
    private static void atTimeClear(long dayTime, Runnable body) {
        // Read before anything changes, so the finally block can restore exactly these values.
        long time = LEVEL.getDayTime();
        boolean rain = LEVEL.isRaining(), thunder = LEVEL.isThundering();
        try {
            // Minecraft's setWeatherParameters takes clear time, weather time, raining and
            // thundering, so this gives a clear sky for a million ticks.
            LEVEL.setWeatherParameters(1_000_000, 0, false, false);
            LEVEL.setDayTime(dayTime);
            body.run();
        } finally {
            // Runs in finally so that a failed assertion inside body still leaves the level as it
            // was found.
            LEVEL.setDayTime(time);
            LEVEL.setWeatherParameters(0, 0, rain, thunder);
        }
    }

    @Test
    void solarPanelMakesFullPowerAtNoonAndNoneAtNight() {
        BlockPos pos = TestHost.area();
        SolarPanelBlockEntity panel = place(pos, ModBlocks.SOLAR_PANEL.get());
        // In day-time ticks 6000 is noon and 18000 below is midnight, the two extremes the panel
        // is checked at.
        atTimeClear(6000, () -> {
            TestHost.tick(25);
            assertEquals(Config.SOLAR_MAX.get(), panel.getOutput("power_out"));
        });
        atTimeClear(18000, () -> {
            TestHost.tick(25);
            assertEquals(0, panel.getOutput("power_out"));
        });
    }

    @Test
    void thermalGeneratorCountsLavaAroundIt() {
        BlockPos pos = TestHost.area();
        ThermalGeneratorBlockEntity gen = place(pos, ModBlocks.THERMAL_GENERATOR.get());
        TestHost.tick(45);
        // With nothing hot around it, the generator outputs nothing.
        assertEquals(0, gen.getOutput("power_out"));

        // A lava source sunk into the floor, so it cannot spread.
        LEVEL.setBlock(pos.east().below(), Blocks.LAVA.defaultBlockState(), 3);
        TestHost.tick(45);
        // A single lava source gives an output of 3.
        assertEquals(3, gen.getOutput("power_out"));
    }

    @Test
    void thermalGeneratorCountsOnlyLitCampfiresAndFurnaces() {
        BlockPos pos = TestHost.area();
        ThermalGeneratorBlockEntity gen = place(pos, ModBlocks.THERMAL_GENERATOR.get());
        LEVEL.setBlock(pos.east(), Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, true), 3);
        LEVEL.setBlock(pos.west(), Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false), 3);
        LEVEL.setBlock(pos.offset(0, 0, -1), Blocks.FURNACE.defaultBlockState().setValue(BlockStateProperties.LIT, true), 3);
        LEVEL.setBlock(pos.offset(0, 0, 1), Blocks.FURNACE.defaultBlockState().setValue(BlockStateProperties.LIT, false), 3);
        TestHost.tick(45);
        // The lit campfire counts 2 and the lit furnace counts 1, while the unlit campfire and the
        // unlit furnace add nothing.
        assertEquals(2 + 1, gen.getOutput("power_out"));
    }

    @Test
    void thermalGeneratorIsCappedAtThermalMax() {
        BlockPos pos = TestHost.area();
        ThermalGeneratorBlockEntity gen = place(pos, ModBlocks.THERMAL_GENERATOR.get());
        // Fills the 5 by 5 square around the generator, skipping its own spot, which places 24
        // magma blocks.
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++)
                if (dx != 0 || dz != 0) LEVEL.setBlock(pos.offset(dx, 0, dz), Blocks.MAGMA_BLOCK.defaultBlockState(), 3);
        TestHost.tick(45);
        // Checks that the setup can reach the cap: 24 blocks at 2 each is 48, which must exceed
        // THERMAL_MAX for the next assertion to test the cap rather than the sum.
        assertTrue(24 * 2 > Config.THERMAL_MAX.get());
        assertEquals(Config.THERMAL_MAX.get(), gen.getOutput("power_out"));
    }

    @Test
    void fuelGeneratorBurnsFuelWhileRunningAndStopsWhenEmpty() {
        BlockPos src = TestHost.area();
        BlockPos pos = src.offset(2, 0, 0);
        place(src, ModBlocks.CREATIVE_GENERATOR.get());
        FuelGeneratorBlockEntity gen = place(pos, ModBlocks.FUEL_GENERATOR.get());
        // One stick goes into fuel slot 0 before any signal arrives, so the generator has fuel
        // ready when it is started.
        gen.getFuel().setStackInSlot(0, new ItemStack(Items.STICK));
        TestHost.tick(2);

        // The creative generator's output on force_start is what starts the generator running.
        TestHost.wire(src, "power_out_1", pos, "force_start");
        TestHost.tick(3);
        assertTrue(gen.isRunning());
        assertEquals(Config.FUEL_GENERATOR_OUTPUT.get(), gen.getOutput("power_out"));
        assertTrue(LEVEL.getBlockState(pos).getValue(BlockStateProperties.LIT));
        // An empty slot once running shows that the stick was taken in as burn time.
        assertTrue(gen.getFuel().getStackInSlot(0).isEmpty());

        // A stick burns 100 ticks in a furnace, FUEL_BURN_MULTIPLIER times that here.
        TestHost.tick((int) (100 * Config.FUEL_BURN_MULTIPLIER.get()) + 2);
        // By now the stick's burn time has run out; with a multiplier of 2 that wait is 202 ticks.
        assertFalse(gen.isRunning());
        assertEquals(0, gen.getOutput("power_out"));
        assertFalse(LEVEL.getBlockState(pos).getValue(BlockStateProperties.LIT));
    }

    @Test
    void windTurbineTurnsHighUpAndStopsWhenTheMastIsBlocked() {
        // Raised 100 blocks above the area, because the test expects the turbine to turn only when
        // high up.
        BlockPos pos = TestHost.area().above(100);
        WindTurbineBlockEntity turbine = place(pos, ModBlocks.WIND_TURBINE.get());
        atTimeClear(6000, () -> {
            TestHost.tick(25);
            int out = turbine.getOutput("power_out");
            assertTrue(out > 0 && out <= Config.WIND_MAX.get(), "output " + out);

            // Stone placed MAST_HEIGHT blocks above the turbine blocks the mast, which must drop
            // the output to 0.
            LEVEL.setBlock(pos.above(WindTurbineBlockEntity.MAST_HEIGHT), Blocks.STONE.defaultBlockState(), 3);
            TestHost.tick(25);
            assertEquals(0, turbine.getOutput("power_out"));
        });
    }

    @Test
    void batteryChargesFromASourceThenFeedsTheLoadWhenTheSourceIsGone() {
        BlockPos src = TestHost.area();
        BlockPos pos = src.offset(2, 0, 0);
        BlockPos lamp = pos.offset(2, 0, 0);
        place(src, ModBlocks.CREATIVE_GENERATOR.get());
        BatteryBlockEntity battery = place(pos, ModBlocks.SMALL_BATTERY.get());
        DeviceBlockEntity light = device(floor(ModBlocks.SIMPLE_LIGHT.get(), lamp));
        TestHost.tick(2);
        TestHost.wire(src, "power_out_1", pos, "power_in");
        TestHost.wire(pos, "power_out", lamp, "power_in");
        TestHost.tick(40);
        assertTrue(battery.getStored() > 0);

        // Replacing the creative generator with air removes the battery's only source.
        LEVEL.setBlock(src, Blocks.AIR.defaultBlockState(), 3);
        TestHost.tick(3);
        assertEquals(0, battery.getInput("power_in"));
        double before = battery.getStored();
        TestHost.tick(10);
        assertEquals(BatteryBlockEntity.Tier.SMALL.maxOutput, light.getInput("power_in"));
        assertTrue(LEVEL.getBlockState(lamp).getValue(BlockStateProperties.LIT));
        // Over the 10 ticks the stored energy falls by exactly 10 times the demand, within a 1e-6
        // floating-point tolerance.
        assertEquals(before - 10 * battery.getDemand(), battery.getStored(), 1e-6);
        assertTrue(battery.getDemand() > 0);
    }

    @Test
    void batteryStoresAtMostMaxInputTimesEfficiency() {
        BlockPos src = TestHost.area();
        BlockPos pos = src.offset(2, 0, 0);
        place(src, ModBlocks.CREATIVE_GENERATOR.get());
        BatteryBlockEntity battery = place(pos, ModBlocks.SMALL_BATTERY.get());
        TestHost.tick(2);
        TestHost.wire(src, "power_out_1", pos, "power_in");
        TestHost.tick(3);
        // The creative generator offers more than the small tier accepts, so the intake that
        // follows is clipped to maxInput.
        assertTrue(battery.getInput("power_in") > BatteryBlockEntity.Tier.SMALL.maxInput);

        double before = battery.getStored();
        TestHost.tick(10);
        // The gain is clipped input times efficiency per tick; for example, a maxInput of 20 and
        // an efficiency of 0.9 give 180 over 10 ticks.
        assertEquals(before + 10 * BatteryBlockEntity.Tier.SMALL.maxInput * Config.BATTERY_EFFICIENCY.get(),
                battery.getStored(), 1e-6);
    }

    @Test
    void batteryStopsAtCapacityAndFlagsFullyCharged() {
        BlockPos src = TestHost.area();
        BlockPos pos = src.offset(2, 0, 0);
        place(src, ModBlocks.CREATIVE_GENERATOR.get());
        BatteryBlockEntity battery = place(pos, ModBlocks.SMALL_BATTERY.get());
        TestHost.tick(2);
        TestHost.wire(src, "power_out_1", pos, "power_in");
        TestHost.tick(3);
        assertEquals(0, battery.getOutput("fully_charged"));

        // Jumps straight to full charge instead of waiting for charging to fill the battery.
        battery.setStoredFraction(1.0);
        TestHost.tick(3);
        // Even with the source still wired, the stored energy stays at capacityTicks and does not
        // rise above it.
        assertEquals(BatteryBlockEntity.Tier.SMALL.capacityTicks(), battery.getStored(), 1e-6);
        assertEquals(1, battery.getOutput("fully_charged"));
    }
}
