/*
 * Checks that a generator wired to a lamp survives a save and load. The level is written to a
 * temporary directory and read into a new ServerLevel on the same server. After three ticks of the
 * reloaded level, the lamp must get 100 and be lit.
 */
package net.valreren.electricaly.power;

import static net.valreren.electricaly.TestHost.device;
import static net.valreren.electricaly.TestHost.floor;
import static net.valreren.electricaly.TestHost.generator;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlocks;
import org.junit.jupiter.api.Test;

class PersistenceTest {

    @Test
    void wiresAndDevicesSurviveASaveAndPowerFlowsAfterTheReload() throws Exception {
        ServerLevel level = TestHost.level();
        BlockPos gen = TestHost.area();
        BlockPos light = gen.east().east();
        generator(gen);
        floor(ModBlocks.SIMPLE_LIGHT.get(), light);
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", light, "power_in");
        // Saved before the network has solved the new wire: the reloaded world must work it out itself.
        assertEquals(0, device(light).getInput("power_in"));
        Path world = Files.createTempDirectory("electricaly-save");
        level.save(world);

        ServerLevel reloaded = new ServerLevel(level.getServer());
        reloaded.load(world);
        assertEquals(ModBlocks.CREATIVE_GENERATOR.get(), reloaded.getBlockState(gen).getBlock());
        // The wire is looked up by the SlotKey of its input end, and it must still start at the
        // generator's power_out_1.
        Wire wire = PowerNetwork.get(reloaded).wireTo(new WireEnd.SlotKey(light, "power_in"));
        assertNotNull(wire);
        assertEquals(new WireEnd.SlotKey(gen, "power_out_1"), wire.from().key());
        // The supplier answers true every time, so none of the three ticks is cut short for lack
        // of time.
        for (int i = 0; i < 3; i++) reloaded.tick(() -> true);
        // The lamp is taken from the reloaded level's block entity.
        DeviceBlockEntity lamp = (DeviceBlockEntity) reloaded.getBlockEntity(light);
        assertEquals(100, lamp.getInput("power_in"));
        assertTrue(reloaded.getBlockState(light).getValue(BlockStateProperties.LIT));
    }
}
