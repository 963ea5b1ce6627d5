/*
 * Tests the rules for wires. A wire longer than Config.MAX_WIRE_LENGTH is refused, and a pending
 * wire takes at most Config.MAX_WIRE_POINTS bends. Sneak-use drops the last bend, and lava under a
 * wire's path destroys it. devWithTool() puts the client-bound server player in creative with a
 * fresh tool. putDevBack() empties the hand, releases shift, and restores position and mode.
 */
package net.valreren.electricaly.power;

import static net.valreren.electricaly.TestHost.floor;
import static net.valreren.electricaly.TestHost.generator;
import static net.valreren.electricaly.TestHost.said;
import static net.valreren.electricaly.TestHost.useOnSlot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.item.PendingWire;
import net.valreren.electricaly.item.WireToolItem;
import net.valreren.electricaly.registry.ModBlocks;
import net.valreren.electricaly.registry.ModComponents;
import net.valreren.electricaly.registry.ModItems;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WireRulesTest {

    private Vec3 devWasAt;
    private boolean devWasCreative;

    /** "Dev" in creative (no cable cost) at {@code at}, holding a fresh wire tool. */
    private ServerPlayer devWithTool(BlockPos at) {
        ServerPlayer player = PacketDistributor.clientServerPlayer;
        devWasAt = player.position();
        devWasCreative = player.isCreative();
        player.setGameMode(GameType.CREATIVE);
        player.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        player.messages.clear();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WIRE_TOOL.get()));
        return player;
    }

    @AfterEach
    void putDevBack() {
        if (devWasAt == null) return;
        ServerPlayer player = PacketDistributor.clientServerPlayer;
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setShiftKeyDown(false);
        player.setGameMode(devWasCreative ? GameType.CREATIVE : GameType.SURVIVAL);
        player.moveTo(devWasAt.x, devWasAt.y, devWasAt.z);
    }

    /**
     * Clicks the top face of pos at the point at with the main-hand item; the hit is marked as not
     * inside the block.
     */
    private static void use(ServerPlayer player, BlockPos pos, Vec3 at) {
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        held.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(at, Direction.UP, pos, false)));
    }

    @Test
    void wireLongerThanTheLimitIsRefusedAndStaysPending() {
        ServerLevel level = TestHost.level();
        BlockPos gen = TestHost.area();
        // The lamp is four blocks beyond the limit along x, so with a limit of 32 it would be 36
        // blocks away.
        BlockPos far = gen.offset(Config.MAX_WIRE_LENGTH.get() + 4, 0, 0);
        generator(gen);
        floor(ModBlocks.SIMPLE_LIGHT.get(), far);
        ServerPlayer player = devWithTool(gen);
        TestHost.tick(2);

        useOnSlot(player, gen, "power_out_1");
        useOnSlot(player, far, "power_in");

        assertTrue(said(player, "message.electricaly.wire_too_long", Config.MAX_WIRE_LENGTH.get()), player.messages.toString());
        assertNull(PowerNetwork.get(level).wireAt(far, "power_in"));
        // The tool still holds the pending wire from the generator, so the refused click does not
        // cancel it.
        assertNotNull(WireToolItem.pending(player.getMainHandItem()));
    }

    @Test
    void bendsStopAtMaxWirePointsAndSneakUseTakesOneBack() {
        BlockPos gen = TestHost.area();
        generator(gen);
        ServerPlayer player = devWithTool(gen);
        TestHost.tick(2);
        useOnSlot(player, gen, "power_out_1");
        ItemStack tool = player.getMainHandItem();
        PendingWire started = WireToolItem.pending(tool);
        List<Vec3> bends = new ArrayList<>();
        // Fills the pending wire to exactly MAX_WIRE_POINTS bends, each 0.01 further along z from
        // the anchor; the first lies on the anchor itself.
        for (int i = 0; i < Config.MAX_WIRE_POINTS.get(); i++) bends.add(started.anchor().add(0, 0, 0.01 * i));
        // The filled list is written back into the tool's PENDING_WIRE component, keeping the
        // start position, slot and anchor.
        tool.set(ModComponents.PENDING_WIRE.get(), new PendingWire(started.pos(), started.slot(), started.anchor(), bends));
        BlockPos floor = gen.offset(1, -1, 0);
        Vec3 onFloor = Vec3.atCenterOf(floor).add(0, 0.5, 0);

        // One more bend is refused with too_many_points, and the count stays at the limit.
        use(player, floor, onFloor);
        assertTrue(said(player, "message.electricaly.too_many_points"));
        assertEquals(Config.MAX_WIRE_POINTS.get(), WireToolItem.pending(tool).points().size());

        // Sneak-use at the same spot takes one bend back, so the count drops to the limit minus
        // one.
        player.setShiftKeyDown(true);
        use(player, floor, onFloor);
        assertEquals(Config.MAX_WIRE_POINTS.get() - 1, WireToolItem.pending(tool).points().size());
    }

    @Test
    void lavaUnderTheRopeBurnsTheWire() {
        ServerLevel level = TestHost.level();
        BlockPos gen = TestHost.area();
        BlockPos light = gen.offset(4, 0, 0);
        generator(gen);
        floor(ModBlocks.SIMPLE_LIGHT.get(), light);
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", light, "power_in");
        PowerNetwork network = PowerNetwork.get(level);
        TestHost.tick(8);
        assertNotNull(network.wireAt(light, "power_in"), "a wire in clear air stays");

        // Lava goes in halfway along the four-block run, two blocks from each end.
        level.setBlock(gen.offset(2, 0, 0), Blocks.LAVA.defaultBlockState(), 3);
        // Allows at most four ticks per wire in the network plus 8, stopping once the wire is
        // gone; with 3 wires that is 20 ticks.
        for (int i = 0; i < 4 * network.wires().size() + 8 && network.wireAt(light, "power_in") != null; i++) TestHost.tick(1);

        assertNull(network.wireAt(light, "power_in"));
        // The lava is replaced with air so it does not stay in the level.
        level.setBlock(gen.offset(2, 0, 0), Blocks.AIR.defaultBlockState(), 3);
    }
}
