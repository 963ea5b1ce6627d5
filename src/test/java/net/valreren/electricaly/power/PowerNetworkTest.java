/*
 * Places a generator and a simple light two blocks apart and wires the generator's power_out_1 to
 * the light's power_in. After three ticks the light must receive 100 and be lit, and the generator
 * must report a demand of 5.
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
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlocks;
import org.junit.jupiter.api.Test;

class PowerNetworkTest {

    @Test
    void sourceWiredToLoadDeliversWattsAndTurnsItOn() {
        ServerLevel level = TestHost.level();
        BlockPos gen = TestHost.area();
        BlockPos light = gen.east().east();
        generator(gen);
        floor(ModBlocks.SIMPLE_LIGHT.get(), light);
        TestHost.tick(2);

        TestHost.wire(gen, "power_out_1", light, "power_in");
        TestHost.tick(3);

        DeviceBlockEntity lamp = device(light);
        assertEquals(100, lamp.getInput("power_in"));
        assertTrue(level.getBlockState(light).getValue(BlockStateProperties.LIT));
        // With only the lamp downstream, the generator's demand of 5 is what that lamp asks for.
        assertEquals(5, device(gen).getDemand());
    }
}
