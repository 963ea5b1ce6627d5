/*
 * Tests the logic blocks by wiring them to generators, switches and buttons and reading each
 * device's power_out a few ticks later. The timer, gates and random switch pass all or nothing
 * (100 or 0), while the redstone reader scales with signal strength. Button presses act as rising
 * edges, and the tests check what a falling edge or two edges in the same tick do. Timings are
 * taken at 20 ticks per second, so the timer checks fall on either side of its seconds property
 * counted in ticks.
 */
package net.valreren.electricaly.blockentity.logic;

import static net.valreren.electricaly.TestHost.device;
import static net.valreren.electricaly.TestHost.floor;
import static net.valreren.electricaly.TestHost.generator;
import static net.valreren.electricaly.TestHost.level;
import static net.valreren.electricaly.TestHost.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.registry.ModBlocks;
import org.junit.jupiter.api.Test;

class LogicTest {

    @Test
    void timerPassesPowerForItsSecondsAfterUse() {
        BlockPos gen = generator(TestHost.area());
        BlockPos timer = floor(ModBlocks.TIMER.get(), gen.offset(2, 0, 0));
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", timer, "power_in");
        // 2 seconds is 40 ticks, so the checks at 2, 32 and 44 ticks after the use fall inside and
        // past the run.
        device(timer).setProperty("timer_seconds", 2);
        TestHost.tick(3);
        // A timer that has not been used passes no power.
        assertEquals(0, device(timer).getOutput("power_out"));

        use(timer);
        TestHost.tick(2);
        assertEquals(100, device(timer).getOutput("power_out"));
        TestHost.tick(30);
        assertEquals(100, device(timer).getOutput("power_out"));
        TestHost.tick(12);
        assertEquals(0, device(timer).getOutput("power_out"));
    }

    @Test
    void gatesFollowTheirTruthTables() {
        BlockPos base = TestHost.area();
        BlockPos genA = generator(base);
        BlockPos genB = generator(base.offset(0, 0, 6));
        Block[] gateBlocks = {ModBlocks.AND_SWITCH.get(), ModBlocks.OR_SWITCH.get(), ModBlocks.XOR_SWITCH.get()};
        BlockPos[] gates = new BlockPos[3], switchA = new BlockPos[3], switchB = new BlockPos[3];
        for (int i = 0; i < 3; i++) {
            // Column i sits at x 2+2i: switch A at z 1, the gate at z 3 and switch B at z 5,
            // between genA at z 0 and genB at z 6.
            BlockPos col = base.offset(2 + 2 * i, 0, 0);
            switchA[i] = floor(ModBlocks.SWITCH.get(), col.offset(0, 0, 1));
            gates[i] = floor(gateBlocks[i], col.offset(0, 0, 3));
            switchB[i] = floor(ModBlocks.SWITCH.get(), col.offset(0, 0, 5));
        }
        TestHost.tick(2);
        for (int i = 0; i < 3; i++) {
            // Each generator feeds its three switches through outputs 1 to 3, one per column.
            TestHost.wire(genA, "power_out_" + (i + 1), switchA[i], "power_in");
            TestHost.wire(genB, "power_out_" + (i + 1), switchB[i], "power_in");
            TestHost.wire(switchA[i], "power_out", gates[i], "input_a");
            TestHost.wire(switchB[i], "power_out", gates[i], "input_b");
        }
        // Rows: inputs (a, b) off/off, on/off, on/on, off/on; columns: AND, OR, XOR.
        int[][] expected = {{0, 0, 0}, {0, 100, 100}, {100, 100, 0}, {0, 100, 100}};
        // Each use toggles a switch, so flipping nothing, then A, then B, then A again walks the
        // inputs through the four rows of the table.
        BlockPos[][] flips = {{}, switchA, switchB, switchA};
        for (int row = 0; row < 4; row++) {
            for (BlockPos s : flips[row]) use(s);
            // Three ticks let the switch changes reach all three gates before they are read.
            TestHost.tick(3);
            for (int g = 0; g < 3; g++) {
                assertEquals(expected[row][g], device(gates[g]).getOutput("power_out"), "row " + row + " gate " + g);
            }
        }
    }

    @Test
    void randSwitchSetRollsAndResetTurnsOff() {
        BlockPos gen = generator(TestHost.area());
        BlockPos rand = floor(ModBlocks.RAND_SWITCH.get(), gen.offset(2, 0, 0));
        BlockPos set = floor(ModBlocks.BUTTON.get(), gen.offset(0, 0, 2));
        BlockPos reset = floor(ModBlocks.BUTTON.get(), gen.offset(2, 0, 2));
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", rand, "power_in");
        TestHost.wire(gen, "power_out_2", set, "power_in");
        TestHost.wire(gen, "power_out_3", reset, "power_in");
        TestHost.wire(set, "power_out", rand, "set");
        TestHost.wire(reset, "power_out", rand, "reset");
        TestHost.tick(3);

        boolean sawOn = false, sawOffAfterOn = false;
        // Up to 40 set presses, 24 ticks apart. The loop stops once an off follows an on, which
        // shows that each set rolls again.
        for (int i = 0; i < 40 && !sawOffAfterOn; i++) {
            use(set);
            TestHost.tick(24);
            int out = device(rand).getOutput("power_out");
            // Any value other than 0 or 100 fails the test at once.
            assertTrue(out == 0 || out == 100, "rand switch passes all or nothing, got " + out);
            if (out == 100) sawOn = true;
            else if (sawOn) sawOffAfterOn = true;
        }
        assertTrue(sawOn && sawOffAfterOn, "set edges must roll both on and off");

        // Set is pressed until the switch rolls on, so the reset below is shown turning off an
        // output that is on.
        while (device(rand).getOutput("power_out") == 0) {
            use(set);
            TestHost.tick(24);
        }
        use(reset);
        TestHost.tick(3);
        assertEquals(0, device(rand).getOutput("power_out"));
    }

    @Test
    void redstoneReaderFollowsALeverBesideIt() {
        BlockPos gen = generator(TestHost.area());
        BlockPos reader = gen.offset(2, 0, 0);
        level().setBlock(reader, ModBlocks.REDSTONE_READER.get().defaultBlockState(), 3);
        BlockPos lever = reader.offset(0, 0, -1);
        floor(Blocks.LEVER, lever);
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", reader, "power_in");
        TestHost.tick(3);
        assertEquals(0, device(reader).getOutput("power_out"));

        // Off the reader's 10-tick poll, so only the lever's neighbour update can bring the change.
        while (level().getGameTime() % 10 != 2) TestHost.tick(1);
        use(lever);
        TestHost.tick(3);
        assertEquals(100, device(reader).getOutput("power_out"));

        while (level().getGameTime() % 10 != 2) TestHost.tick(1);
        use(lever);
        TestHost.tick(3);
        assertEquals(0, device(reader).getOutput("power_out"));
    }

    @Test
    void timerToggleEdgeStartsItAndASecondEdgeStopsItEarly() {
        BlockPos gen = generator(TestHost.area());
        BlockPos timer = floor(ModBlocks.TIMER.get(), gen.offset(2, 0, 0));
        BlockPos button = floor(ModBlocks.BUTTON.get(), gen.offset(0, 0, 2));
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", timer, "power_in");
        TestHost.wire(gen, "power_out_2", button, "power_in");
        TestHost.wire(button, "power_out", timer, "toggle");
        TestHost.tick(3);

        use(button);
        TestHost.tick(3);
        // Three ticks after the first press the timer is passing power.
        assertEquals(100, device(timer).getOutput("power_out"));
        // The button's pulse ends: a falling edge must not stop the timer.
        TestHost.tick(25);
        assertEquals(100, device(timer).getOutput("power_out"));
        // The second press is a new rising edge and stops the timer early.
        use(button);
        TestHost.tick(3);
        assertEquals(0, device(timer).getOutput("power_out"));
    }

    @Test
    void randSwitchResetWinsWhenSetAndResetRiseTogether() {
        BlockPos gen = generator(TestHost.area());
        BlockPos rand = floor(ModBlocks.RAND_SWITCH.get(), gen.offset(2, 0, 0));
        BlockPos set = floor(ModBlocks.BUTTON.get(), gen.offset(0, 0, 2));
        BlockPos reset = floor(ModBlocks.BUTTON.get(), gen.offset(2, 0, 2));
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", rand, "power_in");
        TestHost.wire(gen, "power_out_2", set, "power_in");
        TestHost.wire(gen, "power_out_3", reset, "power_in");
        TestHost.wire(set, "power_out", rand, "set");
        TestHost.wire(reset, "power_out", rand, "reset");
        TestHost.tick(3);

        // Set and reset rise in the same tick eight times, and the output reads 0 after each.
        // Reset wins over whatever the roll gives.
        for (int i = 0; i < 8; i++) {
            use(set);
            use(reset);
            TestHost.tick(24);
            assertEquals(0, device(rand).getOutput("power_out"));
        }
    }

    @Test
    void redstoneReaderCapsAtSignalTimesWattsPerLevel() {
        BlockPos gen = generator(TestHost.area());
        BlockPos reader = gen.offset(2, 0, 0);
        level().setBlock(reader, ModBlocks.REDSTONE_READER.get().defaultBlockState(), 3);
        floor(Blocks.LEVER, reader.offset(0, 0, -1));
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", reader, "power_in");
        // A lever gives full signal 15, so at 2 watts per level the reader passes 15 × 2 = 30,
        // less than the 100 the other devices here pass on.
        device(reader).setProperty("watts_per_level", 2);
        use(reader.offset(0, 0, -1));
        TestHost.tick(3);
        assertEquals(30, device(reader).getOutput("power_out"));
    }
}
