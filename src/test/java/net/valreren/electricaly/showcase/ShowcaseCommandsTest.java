/*
 * Runs the mod's showcase console commands through the test server and checks both what they print
 * and what they build. One test builds the showcase at z = -4000 and ticks 40 times. It then
 * checks every light within 100 blocks of that z whose power_in is wired from a creative generator
 * or a switch, both for input power and for the lit state. The other test checks that reset is
 * refused with a fixed message.
 */
package net.valreren.electricaly.showcase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.blockentity.light.LightBlockEntity;
import net.valreren.electricaly.blockentity.distribution.SwitchBlockEntity;
import net.valreren.electricaly.blockentity.source.CreativeGeneratorBlockEntity;
import net.valreren.electricaly.power.NetworkNode;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.power.Wire;
import net.valreren.electricaly.power.WireEnd;
import net.valreren.electricaly.registry.ModBlocks;
import org.junit.jupiter.api.Test;

class ShowcaseCommandsTest {

    /** Runs a console line as the launcher does and returns what was printed back. */
    private static String console(String line) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // System.out is swapped for a buffer around the command and restored in finally, so a
        // command that throws still leaves normal output in place. Reading the buffer back as
        // UTF-8 matches the charset it was written in.
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            TestHost.server().runCommand(line);
        } finally {
            System.setOut(out);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    @Test
    void showcaseCommandBuildsBoardsWhoseGeneratorsLightTheirLamps() {
        ServerLevel level = TestHost.level();
        // Far from the other tests' areas (z = 4000): the showcase is some 380 x 80 blocks.
        BlockPos area = TestHost.area();
        BlockPos origin = new BlockPos(area.getX(), area.getY(), -4000);
        String reply = console("electricaly showcase " + origin.getX() + " " + origin.getY() + " " + origin.getZ());
        assertTrue(reply.contains("Electricaly showcase built at " + origin.toShortString()), reply);
        TestHost.tick(40);

        // Every lamp wired straight to a generator is powered; one behind a switch only while
        // that switch is on and fed.
        PowerNetwork network = PowerNetwork.get(level);
        int checked = 0, powered = 0;
        for (NetworkNode node : network.devices()) {
            // Anything that is not a light, or lies more than 100 blocks in z from the origin, is
            // skipped, so only this showcase's lamps are counted.
            if (!(node instanceof LightBlockEntity light) || Math.abs(light.getBlockPos().getZ() - origin.getZ()) > 100) continue;
            BlockPos p = light.getBlockPos();
            Wire wire = network.wireTo(new WireEnd.SlotKey(p, "power_in"));
            if (wire == null) continue;
            boolean expected;
            // A creative generator's lamp must always be powered. A switch's lamp only if the
            // switch is on and its own power_in is at least the lamp's usage. Lamps fed by
            // anything else are not counted.
            if (level.getBlockEntity(wire.from().pos()) instanceof CreativeGeneratorBlockEntity) expected = true;
            else if (level.getBlockEntity(wire.from().pos()) instanceof SwitchBlockEntity sw)
                expected = sw.isOn() && sw.getInput("power_in") >= light.usage();
            else continue;
            checked++;
            assertEquals(expected, light.getInput("power_in") >= light.usage(), "light at " + p.toShortString());
            if (expected) powered++;
            // Only simple lights are checked for the LIT block state; other kinds are checked by
            // input power alone.
            if (light.getBlockState().is(ModBlocks.SIMPLE_LIGHT.get()))
                assertEquals(expected, light.getBlockState().getValue(BlockStateProperties.LIT), "lit at " + p.toShortString());
        }
        // At least 10 lamps must be powered and at least one checked lamp unpowered, so both the
        // on and off cases are exercised. For example, 12 checked with 10 powered passes; 10
        // checked with 10 powered fails.
        assertTrue(powered >= 10 && checked > powered, checked + " lights checked, " + powered + " powered");
    }

    @Test
    void resetIsRefusedInAWorldThatNeverHadAShowcase() {
        String reply = console("electricaly showcase reset");
        assertTrue(reply.contains("This world has no showcase to reset (only the shipped Electricaly Showcase world does)."), reply);
    }
}
