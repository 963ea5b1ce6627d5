/*
 * Checks that breaking a device that has a wire clears the wire from the power network and drops
 * that wire's cable as an item. A creative generator is wired to a floor light two blocks away,
 * the light is destroyed, and nearby cable item entities are counted.
 */
package net.valreren.electricaly.block;

import static net.valreren.electricaly.TestHost.floor;
import static net.valreren.electricaly.TestHost.generator;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.registry.ModBlocks;
import net.valreren.electricaly.registry.ModItems;
import org.junit.jupiter.api.Test;

class DeviceBlockTest {

    @Test
    void brokenDeviceTakesItsWiresAndDropsTheirCable() {
        ServerLevel level = TestHost.level();
        BlockPos gen = TestHost.area();
        BlockPos light = gen.east().east();
        generator(gen);
        floor(ModBlocks.SIMPLE_LIGHT.get(), light);
        // The two ticks let the placed blocks and their block entities load before the wire is
        // added.
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", light, "power_in");
        TestHost.tick(2);

        // Passing true makes destroyBlock drop items, so the cable can appear as item entities.
        level.destroyBlock(light, true);
        TestHost.tick(1);

        // The generator was the wire's other end, so an empty list there shows the wire left the
        // network from both sides.
        assertTrue(PowerNetwork.get(level).wiresAt(gen).isEmpty());
        // Cable stacks are summed over every item entity within two blocks of the light. Expecting
        // exactly 1 means the one wire gives back one cable, with none dropped twice.
        int cable = level.getEntitiesOfClass(ItemEntity.class, new AABB(light).inflate(2)).stream()
                .filter(e -> e.getItem().is(ModItems.CABLE.get())).mapToInt(e -> e.getItem().getCount()).sum();
        assertEquals(1, cable);
    }
}
