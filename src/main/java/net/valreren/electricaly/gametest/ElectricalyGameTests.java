/*
 * Registers NeoForge game tests under the electricaly namespace, each building a small circuit in
 * the empty template and asserting on block states or on the slot values of device block entities.
 * Every test places its blocks first, then runs its wiring and checks inside afterLoad, two ticks
 * later. Wires are added straight to the level's PowerNetwork through wire, not placed by a
 * player. Tests call settle to force evaluation before reading outputs, and nest runAfterDelay
 * callbacks where behaviour needs ticks to pass. Each test ends with helper.succeed in its last
 * callback, and fails earlier through check or a helper assertion.
 */
package net.valreren.electricaly.gametest;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.block.DeviceBlock;
import net.valreren.electricaly.block.WallDeviceBlock;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.blockentity.appliance.BuzzerBlockEntity;
import net.valreren.electricaly.blockentity.appliance.DrillBlockEntity;
import net.valreren.electricaly.blockentity.appliance.FanBlockEntity;
import net.valreren.electricaly.blockentity.appliance.FishTrapBlockEntity;
import net.valreren.electricaly.blockentity.appliance.TeleporterBlockEntity;
import net.valreren.electricaly.blockentity.defense.AutoTurretBlockEntity;
import net.valreren.electricaly.blockentity.defense.SearchLightBlockEntity;
import net.valreren.electricaly.blockentity.distribution.ElectricalBranchBlockEntity;
import net.valreren.electricaly.blockentity.distribution.FuseBoxBlockEntity;
import net.valreren.electricaly.blockentity.distribution.PylonBlockEntity;
import net.valreren.electricaly.blockentity.distribution.RootCombinerBlockEntity;
import net.valreren.electricaly.blockentity.distribution.SwitchBlockEntity;
import net.valreren.electricaly.blockentity.distribution.TowerHeadBlockEntity;
import net.valreren.electricaly.blockentity.door.DoorEventReceiverBlockEntity;
import net.valreren.electricaly.blockentity.door.GarageDoorBlockEntity;
import net.valreren.electricaly.blockentity.door.LockableDoorBlockEntity;
import net.valreren.electricaly.blockentity.drone.DronePadBlockEntity;
import net.valreren.electricaly.blockentity.input.ButtonBlockEntity;
import net.valreren.electricaly.blockentity.input.LightSensorBlockEntity;
import net.valreren.electricaly.blockentity.input.SeismicSensorBlockEntity;
import net.valreren.electricaly.blockentity.input.WeatherStationBlockEntity;
import net.valreren.electricaly.blockentity.logic.BreakerBlockEntity;
import net.valreren.electricaly.blockentity.logic.ClockBlockEntity;
import net.valreren.electricaly.blockentity.logic.CounterBlockEntity;
import net.valreren.electricaly.blockentity.logic.DelayBlockEntity;
import net.valreren.electricaly.blockentity.logic.LimiterBlockEntity;
import net.valreren.electricaly.blockentity.logic.MemoryCellBlockEntity;
import net.valreren.electricaly.blockentity.logic.PowerMeterBlockEntity;
import net.valreren.electricaly.blockentity.logic.PowerThresholdBlockEntity;
import net.valreren.electricaly.blockentity.logic.RedstoneEmitterBlockEntity;
import net.valreren.electricaly.blockentity.logic.RfRepeaterBlockEntity;
import net.valreren.electricaly.blockentity.logic.SequencerBlockEntity;
import net.valreren.electricaly.blockentity.logic.StorageMonitorBlockEntity;
import net.valreren.electricaly.blockentity.source.HydroGeneratorBlockEntity;
import net.valreren.electricaly.blockentity.source.LightningCatcherBlockEntity;
import net.valreren.electricaly.entity.DroneEntity;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.power.RfChannels;
import net.valreren.electricaly.power.WireEnd;
import net.valreren.electricaly.registry.ModBlocks;
import net.valreren.electricaly.registry.ModEntities;
import net.valreren.electricaly.registry.ModItems;

/**
 * In-game tests. Each test builds a small circuit inside an empty structure, wires it directly
 * through the power network and checks what comes out the other end — block states for the
 * lightweight blocks, block entity outputs for the rest.
 */
@GameTestHolder("electricaly")
@PrefixGameTestTemplate(false)
public class ElectricalyGameTests {

    /**
     * Looks the network up from the test's server level on each call; this class keeps no
     * reference to it between calls.
     */
    private static PowerNetwork network(GameTestHelper helper) {
        return PowerNetwork.get(helper.getLevel());
    }

    /** Places a block state and returns its position. */
    private static BlockPos place(GameTestHelper helper, BlockState state, BlockPos rel) {
        // The position stays relative to the test structure and is returned unchanged, so the
        // caller can pass it to other helper calls that also take relative positions.
        helper.setBlock(rel, state);
        return rel;
    }

    /** Stone floor under the block, then the device attached to it. */
    private static BlockPos placeOnFloor(GameTestHelper helper, Block wallDevice, BlockPos rel) {
        // The stone goes in first so the floor-attached device has support when it is set. The
        // block must carry WallDeviceBlock.FACE, or setValue throws for the missing property.
        helper.setBlock(rel.below(), Blocks.STONE.defaultBlockState());
        // Only FACE is set; any other property, such as facing, keeps the block's default value.
        helper.setBlock(rel, wallDevice.defaultBlockState().setValue(WallDeviceBlock.FACE, AttachFace.FLOOR));
        return rel;
    }

    /**
     * Connects one slot on one device to one slot on another. Positions are converted to absolute
     * coordinates because the network works in world space, and each wire end sits at the centre
     * of its block. Slot names must match the names the devices use, such as power_out_1 on the
     * creative generator or power_in on a consumer.
     */
    private static void wire(GameTestHelper helper, BlockPos from, String fromSlot, BlockPos to, String toSlot) {
        BlockPos a = helper.absolutePos(from);
        BlockPos b = helper.absolutePos(to);
        // The empty list, 0 and 0f fill the remaining addWire arguments with the same values for
        // every wire these tests create.
        network(helper).addWire(
                new WireEnd(a, fromSlot, Vec3.atCenterOf(a)),
                new WireEnd(b, toSlot, Vec3.atCenterOf(b)),
                List.of(), 0, 0f);
    }

    /**
     * Resolves the block entity at a relative position and fails with the position in the message
     * when none is there or it is not a DeviceBlockEntity. Callers then cast to the concrete type,
     * which throws ClassCastException if a different device sits there.
     */
    private static DeviceBlockEntity device(GameTestHelper helper, BlockPos rel) {
        // The pattern match both checks the type and binds the result, so a null block entity also
        // falls through to the failure.
        if (helper.getLevel().getBlockEntity(helper.absolutePos(rel)) instanceof DeviceBlockEntity be) {
            return be;
        }
        throw new GameTestAssertException("no device at " + rel);
    }

    /**
     * Runs the body two ticks after setup. The first test confirms the generator is registered
     * with the network by then, which the wire calls in every body depend on.
     */
    private static void afterLoad(GameTestHelper helper, Runnable body) {
        helper.runAfterDelay(2, body);
    }

    /** Runs two network evaluation passes. */
    private static void settle(GameTestHelper helper) {
        // Forcing evaluation lets a test read outputs in the same callback that changed wiring or
        // device state, with no wait for ticks. Delayed callbacks call settle again before
        // reading, because ticks in between can change outputs.
        network(helper).evaluateNow();
        network(helper).evaluateNow();
    }

    /**
     * Callers build the message before the call, so any getter in the string runs even when the
     * check passes.
     */
    private static void check(GameTestHelper helper, boolean condition, String message) {
        if (!condition) helper.fail(message);
    }

    /**
     * Chain of generator, switch and simple light. With the switch open the switch still reads 100
     * W on power_in but forwards nothing. Once closed, the light takes its 5 W and forwards 100 −
     * 5 = 95 W, and the generator's demand is that same 5 W.
     */
    @GameTest(template = "empty")
    public static void generatorPowersLightThroughSwitch(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos sw = placeOnFloor(helper, ModBlocks.SWITCH.get(), new BlockPos(3, 2, 1));
        BlockPos light = placeOnFloor(helper, ModBlocks.SIMPLE_LIGHT.get(), new BlockPos(3, 2, 3));

        afterLoad(helper, () -> {
            // Checked before any wire is added, so a failure here points at loading and
            // registration rather than at wiring.
            check(helper, network(helper).device(helper.absolutePos(gen)) != null,
                    "generator must be registered with the network");
            // Generator outputs are numbered; tests use power_out_1 to power_out_3 and expect 100
            // W on each.
            wire(helper, gen, "power_out_1", sw, "power_in");
            wire(helper, sw, "power_out", light, "power_in");
            settle(helper);

            // Open switch passes nothing and the lamp stays dark.
            helper.assertBlockProperty(light, BlockStateProperties.LIT, false);
            // A reading of 100 W with the switch open shows the switch accepts input but passes
            // none of it while open.
            check(helper, device(helper, sw).getInput("power_in") == 100,
                    "switch should receive 100 W, got " + device(helper, sw).getInput("power_in"));

            ((SwitchBlockEntity) device(helper, sw)).setOn(true);
            // setOn changes only the switch; the light's LIT state changes after the next
            // evaluation.
            settle(helper);
            helper.assertBlockProperty(light, BlockStateProperties.LIT, true);
            // 95 W out is 100 W in minus the light's 5 W draw; nothing else sits after the light.
            check(helper, device(helper, light).getOutput("power_out") == 95,
                    "light should pass 95 W through, got " + device(helper, light).getOutput("power_out"));
            // The light is the only consumer, so its 5 W is the whole demand traced back to the
            // generator.
            check(helper, device(helper, gen).getDemand() == 5,
                    "generator demand should be the light's 5 W, got " + device(helper, gen).getDemand());

            // Cutting the wires goes dark again.
            network(helper).removeWiresAt(helper.absolutePos(sw));
            // Both wires end at the switch, so removeWiresAt there removes both, and the light
            // loses its feed.
            settle(helper);
            helper.assertBlockProperty(light, BlockStateProperties.LIT, false);
            helper.succeed();
        });
    }

    /**
     * A branch splits its input between two outputs: branch_out gets branch_amount and power_out
     * gets the rest. Traced: 100 W in with branch_amount 30 gives flood light A 30 W and B 100 −
     * 30 = 70 W, and both amounts are enough to light a flood light.
     */
    @GameTest(template = "empty")
    public static void branchAllocatesConfiguredAmount(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos branch = placeOnFloor(helper, ModBlocks.ELECTRICAL_BRANCH.get(), new BlockPos(3, 2, 1));
        BlockPos a = placeOnFloor(helper, ModBlocks.FLOOD_LIGHT.get(), new BlockPos(3, 2, 3));
        BlockPos b = placeOnFloor(helper, ModBlocks.FLOOD_LIGHT.get(), new BlockPos(1, 2, 3));

        afterLoad(helper, () -> {
            // Send 30 W to the branch output, the rest onward.
            ((ElectricalBranchBlockEntity) device(helper, branch)).setProperty("branch_amount", 30);
            // The amount is set before the wires exist, so the first evaluation already uses 30 W.
            wire(helper, gen, "power_out_1", branch, "power_in");
            wire(helper, branch, "branch_out", a, "power_in");
            wire(helper, branch, "power_out", b, "power_in");
            settle(helper);

            // The check reads what each light receives on power_in, not what the branch outputs,
            // so wire delivery is tested as well.
            int inA = device(helper, a).getInput("power_in");
            int inB = device(helper, b).getInput("power_in");
            check(helper, inA == 30 && inB == 70,
                    "expected 30/70 W, got " + inA + "/" + inB);
            helper.assertBlockProperty(a, BlockStateProperties.LIT, true);
            helper.assertBlockProperty(b, BlockStateProperties.LIT, true);
            helper.succeed();
        });
    }

    /**
     * The longer timeout covers the nested 25-tick wait. First a button press toggles a door open;
     * then the button is rewired to set a memory cell, which must latch and keep passing its own
     * 100 W feed after the pulse.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void buttonTogglesDoorAndMemoryCellLatches(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos button = placeOnFloor(helper, ModBlocks.BUTTON.get(), new BlockPos(3, 2, 1));
        BlockPos memory = placeOnFloor(helper, ModBlocks.MEMORY_CELL.get(), new BlockPos(3, 2, 3));
        // The door gets no floor helper: both halves are set by hand, lower first with FACING
        // north, and the upper copied from the lower state with HALF set to UPPER so the pair
        // matches.
        BlockPos door = new BlockPos(1, 2, 4);
        BlockState lower = ModBlocks.SHEET_METAL_DOOR.get().defaultBlockState()
                .setValue(DoorBlock.FACING, Direction.NORTH);
        helper.setBlock(door, lower);
        helper.setBlock(door.above(), lower.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));

        afterLoad(helper, () -> {
            wire(helper, gen, "power_out_1", button, "power_in");
            // The door and the memory cell each take their own feed on power_in; the button output
            // only drives their control slots, toggle and set.
            wire(helper, gen, "power_out_2", door, "power_in");
            wire(helper, gen, "power_out_3", memory, "power_in");
            wire(helper, button, "power_out", door, "toggle");
            settle(helper);
            // Nothing has pressed the button yet, so the toggle input carries nothing and the door
            // stays closed.
            helper.assertBlockProperty(door, DoorBlock.OPEN, false);

            // A press toggles the door open.
            ((ButtonBlockEntity) device(helper, button)).press();
            settle(helper);
            // Both halves must open from one toggle, so the upper half is checked on its own.
            helper.assertBlockProperty(door, DoorBlock.OPEN, true);
            helper.assertBlockProperty(door.above(), DoorBlock.OPEN, true);
            ((ButtonBlockEntity) device(helper, button)).stopPulse();

            // Now re-wire: let the button's power set a memory cell.
            network(helper).removeWiresAt(helper.absolutePos(door));
            // removeWiresAt on the door took out its feed and its toggle wire; the button output
            // now drives the memory cell's set slot.
            wire(helper, button, "power_out", memory, "set");
            // Settled before the second press so the new wire exists when the pulse appears;
            // stopPulse above ended the first pulse, so this press is a new one.
            settle(helper);
            ((ButtonBlockEntity) device(helper, button)).press();
            settle(helper);
            // The cast happens once and the reference is reused in the delayed callback, so the
            // later checks read the same block entity.
            MemoryCellBlockEntity cell = (MemoryCellBlockEntity) device(helper, memory);
            check(helper, cell.isSet(), "memory cell should be set by the button pulse");

            // After the pulse the cell stays set and keeps passing power.
            helper.runAfterDelay(25, () -> {
                // By 25 ticks later the button pulse is expected to be over, so a set cell here
                // shows it holds state instead of following its input.
                settle(helper);
                check(helper, cell.isSet(), "memory cell should stay set after the pulse");
                // The cell forwards its full 100 W power_in feed with nothing taken off.
                check(helper, cell.getOutput("power_out") == 100,
                        "memory output should carry 100 W, got " + cell.getOutput("power_out"));
                helper.succeed();
            });
        });
    }

    /**
     * A counter with target 2 counts button pulses on increment. After one press the count is 1
     * and the output 0 W; after the second it is 2 and the counter passes its 100 W feed.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void counterCountsPulses(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos button = placeOnFloor(helper, ModBlocks.BUTTON.get(), new BlockPos(3, 2, 1));
        BlockPos counter = placeOnFloor(helper, ModBlocks.COUNTER.get(), new BlockPos(3, 2, 3));

        afterLoad(helper, () -> {
            CounterBlockEntity be = (CounterBlockEntity) device(helper, counter);
            // Target 2 means power flows only once two pulses have been counted.
            be.setProperty("counter_target", 2);
            wire(helper, gen, "power_out_1", button, "power_in");
            wire(helper, gen, "power_out_2", counter, "power_in");
            // The counter is fed on power_in from the generator, so the button wire only carries
            // the count pulses.
            wire(helper, button, "power_out", counter, "increment");
            settle(helper);

            ((ButtonBlockEntity) device(helper, button)).press();
            settle(helper);
            // Count 1 is below the target 2, so the output must still be 0 W.
            check(helper, be.getCount() == 1, "count should be 1, got " + be.getCount());
            check(helper, be.getOutput("power_out") == 0, "counter must not output before the target");

            ((ButtonBlockEntity) device(helper, button)).stopPulse();
            // stopPulse and this settle let the counter see the increment input drop, so the next
            // press arrives as a separate pulse.
            settle(helper);
            ((ButtonBlockEntity) device(helper, button)).press();
            settle(helper);
            check(helper, be.getCount() == 2, "count should be 2, got " + be.getCount());
            // At count 2 the target is met and the counter passes all 100 W it receives.
            check(helper, be.getOutput("power_out") == 100,
                    "counter should pass power at target, got " + be.getOutput("power_out"));
            helper.succeed();
        });
    }

    /**
     * Two generator outputs merge through a root combiner into a fuse box, whose first circuit
     * feeds four tesla coils in a chain. The demand is 4 × 35 W = 140 W. The fuse must be present
     * after the first evaluation and gone within 60 ticks, after which the circuit outputs 0.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void fuseBlowsOnOverload(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos combiner = placeOnFloor(helper, ModBlocks.ROOT_COMBINER.get(), new BlockPos(3, 2, 1));
        BlockPos fuseBox = placeOnFloor(helper, ModBlocks.FUSE_BOX.get(), new BlockPos(3, 2, 3));
        // 4 tesla coils daisy-chained behind the first circuit: 4 * 35 W = 140 W.
        BlockPos[] coils = new BlockPos[4];
        // The coils stand in a row at z 5, x 1 to 4, as plain blocks with no floor.
        for (int i = 0; i < 4; i++) {
            coils[i] = place(helper, ModBlocks.TESLA_COIL.get().defaultBlockState(), new BlockPos(1 + i, 2, 5));
        }

        afterLoad(helper, () -> {
            FuseBoxBlockEntity box = (FuseBoxBlockEntity) device(helper, fuseBox);
            // The fuse goes into slot 0 of the box's fuse slot handler; hasFuse is then expected
            // to report it.
            box.getFuseSlot().setStackInSlot(0, ModItems.FUSE.get().getDefaultInstance());
            // circuit_1 is set to 300 before any wire is added.
            box.setProperty("circuit_1", 300);

            // ROOT_1 and ROOT_2 are the combiner's two inputs; each takes one generator output.
            wire(helper, gen, "power_out_1", combiner, RootCombinerBlockEntity.ROOT_1);
            wire(helper, gen, "power_out_2", combiner, RootCombinerBlockEntity.ROOT_2);
            wire(helper, combiner, "power_out", fuseBox, "power_in");
            // previous and previousSlot walk the chain: the first coil takes the box's OUTS[0],
            // and each later coil takes the power_out of the coil before it.
            BlockPos previous = fuseBox;
            String previousSlot = FuseBoxBlockEntity.OUTS[0];
            for (BlockPos coil : coils) {
                wire(helper, previous, previousSlot, coil, "power_in");
                previous = coil;
                previousSlot = "power_out";
            }
            settle(helper);
            // The box's demand sums every coil behind it: 4 × 35 W = 140 W.
            check(helper, box.getDemand() == 140, "four tesla coils should draw 140 W, got " + box.getDemand());
            // The fuse must still be there right after evaluation, so blowing happens over ticks
            // and not in the evaluation pass.
            check(helper, box.hasFuse(), "fuse must survive the first tick");

            // Sixty ticks is the window in which the fuse is expected to blow.
            helper.runAfterDelay(60, () -> {
                check(helper, !box.hasFuse(), "fuse should have blown");
                settle(helper);
                // With no fuse, circuit 1 outputs 0 W while its input is still wired.
                check(helper, box.getOutput(FuseBoxBlockEntity.OUTS[0]) == 0, "no output without a fuse");
                helper.succeed();
            });
        });
    }

    /**
     * A three-block pylon relays power from its INS[1] slot to its OUTS[1] slot to a light.
     * Destroying the top part must remove all three blocks and every wire at the base, after which
     * the light goes dark.
     */
    @GameTest(template = "empty")
    public static void pylonRelaysAndBreaksAsOne(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos pylon = new BlockPos(3, 2, 3);
        // FACING is set before placement, and the same state is passed to setPlacedBy so the parts
        // are built from it.
        BlockState state = ModBlocks.PYLON.get().defaultBlockState().setValue(DeviceBlock.FACING, Direction.NORTH);
        helper.setBlock(pylon, state);
        // Real placement, so setPlacedBy assembles the two upper parts.
        ModBlocks.PYLON.get().setPlacedBy(helper.getLevel(), helper.absolutePos(pylon), state, null,
                ModItems.PYLON.get().getDefaultInstance());

        // These checks run before afterLoad, so the parts must exist as soon as setPlacedBy
        // returns.
        helper.assertBlockPresent(ModBlocks.PYLON_PART.get(), pylon.above());
        helper.assertBlockPresent(ModBlocks.PYLON_PART.get(), pylon.above(2));

        BlockPos light = placeOnFloor(helper, ModBlocks.SIMPLE_LIGHT.get(), new BlockPos(1, 2, 4));

        afterLoad(helper, () -> {
            // Power enters at the second entry of INS and leaves at the second entry of OUTS, so
            // the pylon passes that line through to the light.
            wire(helper, gen, "power_out_1", pylon, PylonBlockEntity.INS[1]);
            wire(helper, pylon, PylonBlockEntity.OUTS[1], light, "power_in");
            settle(helper);
            helper.assertBlockProperty(light, BlockStateProperties.LIT, true);

            // Take out the top part: all three blocks and their wires must vanish.
            helper.getLevel().destroyBlock(helper.absolutePos(pylon.above(2)), false);
            // Breaking the top part, two above the base, must clear the base and the middle part
            // too.
            helper.assertBlockPresent(Blocks.AIR, pylon);
            helper.assertBlockPresent(Blocks.AIR, pylon.above());
            // The base's wires must be gone before any settle runs, so breaking the pylon removes
            // them at once.
            check(helper, network(helper).wiresAt(helper.absolutePos(pylon)).isEmpty(),
                    "wires should be gone with the pylon");
            settle(helper);
            // After the wires are gone, one settle is enough for the light to lose power.
            helper.assertBlockProperty(light, BlockStateProperties.LIT, false);
            helper.succeed();
        });
    }

    /**
     * A garage door multiblock. setPlacedBy fills every position from
     * GarageDoorBlockEntity.positions except the base with GARAGE_DOOR_PART. The part east of the
     * base must have a collision shape while closed and none once open. Breaking the part at
     * east-and-up must clear the base and the part on the west side.
     */
    @GameTest(template = "empty")
    public static void garageDoorMultiblock(GameTestHelper helper) {
        // The base sits at y 1, one lower than the powered devices in the other tests; no power
        // wire is used here.
        BlockPos rel = new BlockPos(3, 1, 3);
        BlockState state = ModBlocks.GARAGE_DOOR.get().defaultBlockState().setValue(DeviceBlock.FACING, Direction.NORTH);
        helper.setBlock(rel, state);
        // setPlacedBy spawns the parts of the door.
        ModBlocks.GARAGE_DOOR.get().setPlacedBy(helper.getLevel(), helper.absolutePos(rel), state, null,
                ModItems.GARAGE_DOOR.get().getDefaultInstance());

        // positions() includes the base itself, which holds the GARAGE_DOOR block and not a part,
        // so it is skipped.
        for (BlockPos p : GarageDoorBlockEntity.positions(rel, Direction.NORTH)) {
            if (p.equals(rel)) continue;
            helper.assertBlockPresent(ModBlocks.GARAGE_DOOR_PART.get(), p);
        }

        afterLoad(helper, () -> {
            GarageDoorBlockEntity door = (GarageDoorBlockEntity) device(helper, rel);
            // The checks assume one part sits directly east of the base.
            BlockPos partAbs = helper.absolutePos(rel.east());
            ServerLevel level = helper.getLevel();
            // The shape is read from the block state in the level, so setOpen must change what the
            // world sees at the part, not only a field in the block entity.
            check(helper, !level.getBlockState(partAbs).getCollisionShape(level, partAbs).isEmpty(),
                    "closed door must block");
            door.setOpen(true);
            check(helper, level.getBlockState(partAbs).getCollisionShape(level, partAbs).isEmpty(),
                    "open door must not block");

            // Breaking one part must take the whole machine down.
            level.destroyBlock(helper.absolutePos(rel.east().above()), false);
            // Breaking one part removes the base and the part on the other side, so removal
            // spreads to the whole machine.
            helper.assertBlockPresent(Blocks.AIR, rel);
            helper.assertBlockPresent(Blocks.AIR, rel.west());
            helper.succeed();
        });
    }

    /**
     * A sheet metal door opens by hand while it has no toggle wire. Once toggle is wired it
     * reports isWired, hand use no longer opens it, and only the button does. While open, its
     * events output carries a 1 W signal.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void wiredDoorOnlyOpensElectrically(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos button = placeOnFloor(helper, ModBlocks.BUTTON.get(), new BlockPos(3, 2, 1));
        BlockPos door = new BlockPos(1, 2, 4);
        BlockState lower = ModBlocks.SHEET_METAL_DOOR.get().defaultBlockState()
                .setValue(DoorBlock.FACING, Direction.NORTH);
        helper.setBlock(door, lower);
        helper.setBlock(door.above(), lower.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));

        afterLoad(helper, () -> {
            LockableDoorBlockEntity be = (LockableDoorBlockEntity) device(helper, door);
            // The mock player is in survival mode, and onUse is called directly with a hit at the
            // door's centre facing north, so no reach check or raycast takes part.
            var player = helper.makeMockPlayer(GameType.SURVIVAL);
            var hit = new BlockHitResult(Vec3.atCenterOf(helper.absolutePos(door)), Direction.NORTH,
                    helper.absolutePos(door), false);

            // The door has no wires yet, so hand use must open it.
            be.onUse(player, InteractionHand.MAIN_HAND, hit);
            helper.assertBlockProperty(door, DoorBlock.OPEN, true);
            // Closed again with setOpen so the wired phase starts from a known state.
            be.setOpen(false);

            wire(helper, gen, "power_out_1", button, "power_in");
            wire(helper, gen, "power_out_2", door, "power_in");
            wire(helper, button, "power_out", door, "toggle");
            settle(helper);

            check(helper, be.isWired(), "door with a wire on Toggle must report wired");
            be.onUse(player, InteractionHand.MAIN_HAND, hit); // using it by hand does nothing now
            // Still closed after onUse, so hand use is ignored once a wire ends on toggle.
            helper.assertBlockProperty(door, DoorBlock.OPEN, false);

            ((ButtonBlockEntity) device(helper, button)).press();
            settle(helper);
            helper.assertBlockProperty(door, DoorBlock.OPEN, true);
            // events carries a 1 W signal while open, not the door's 100 W power_in feed.
            check(helper, be.getOutput("events") == 1,
                    "Events must carry 1 W while the door is open");
            helper.succeed();
        });
    }

    /**
     * A door's events slot drives a receiver's door slot. The receiver has three outputs: on_open
     * and on_close are short pulses, while_open holds for as long as the door is open. Each
     * carries the receiver's 100 W feed.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void doorEventReceiverReportsOpenAndClose(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos receiver = placeOnFloor(helper, ModBlocks.DOOR_EVENT_RECEIVER.get(), new BlockPos(3, 2, 1));
        // The door is placed by hand, lower half first and then the upper half copied from the
        // lower state.
        BlockPos door = new BlockPos(5, 2, 4);
        BlockState lower = ModBlocks.SHEET_METAL_DOOR.get().defaultBlockState()
                .setValue(DoorBlock.FACING, Direction.NORTH);
        helper.setBlock(door, lower);
        helper.setBlock(door.above(), lower.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));

        afterLoad(helper, () -> {
            DoorEventReceiverBlockEntity rx = (DoorEventReceiverBlockEntity) device(helper, receiver);
            LockableDoorBlockEntity be = (LockableDoorBlockEntity) device(helper, door);
            wire(helper, gen, "power_out_1", receiver, "power_in");
            wire(helper, door, "events", receiver, "door");
            settle(helper);
            be.serverTick(); // seed the open-detector
            // The receiver ticks after the door, so its first reading uses the door's state after
            // the door's own tick.
            rx.serverTick();

            be.setOpen(true);
            settle(helper);
            // All three outputs carry the receiver's 100 W feed, not the 1 W events signal they
            // react to.
            check(helper, rx.getOutput("on_open") == 100, "On Open should pulse 100 W, got " + rx.getOutput("on_open"));
            check(helper, rx.getOutput("while_open") == 100, "While Open should carry 100 W");
            check(helper, rx.getOutput("on_close") == 0, "On Close must be quiet while opening");

            helper.runAfterDelay(30, () -> {
                settle(helper);
                // After 30 ticks the on_open pulse must be over while while_open still holds:
                // pulses are timed, the level follows the door.
                check(helper, rx.getOutput("on_open") == 0, "On Open pulse should have ended");
                check(helper, rx.getOutput("while_open") == 100, "While Open stays on");

                be.setOpen(false);
                settle(helper);
                // Closing fires on_close in the same settle and drops while_open.
                check(helper, rx.getOutput("on_close") == 100, "On Close should pulse, got " + rx.getOutput("on_close"));
                check(helper, rx.getOutput("while_open") == 0, "While Open off once closed");
                helper.succeed();
            });
        });
    }

    /**
     * A monitor on a wall faces south and attaches to the chest one block north of it. It raises 1
     * W storage_empty or storage_full signals and passes its feed on: 100 W in, 99 W out.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void storageMonitorReportsEmptyAndFull(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos chest = place(helper, Blocks.CHEST.defaultBlockState(), new BlockPos(4, 2, 2));
        // FACE WALL and FACING south put the monitor at z 3 against the chest at z 2.
        BlockPos monitor = place(helper, ModBlocks.STORAGE_MONITOR.get().defaultBlockState()
                .setValue(WallDeviceBlock.FACE, AttachFace.WALL)
                .setValue(DeviceBlock.FACING, Direction.SOUTH), new BlockPos(4, 2, 3));

        afterLoad(helper, () -> {
            StorageMonitorBlockEntity be = (StorageMonitorBlockEntity) device(helper, monitor);
            // attachedPos returns an absolute position, so it is compared with the chest's
            // absolute position.
            check(helper, be.attachedPos().equals(helper.absolutePos(chest)),
                    "monitor should attach to the chest");
            wire(helper, gen, "power_out_1", monitor, "power_in");
            settle(helper);

            // Empty chest: Storage Empty goes high, Storage Full stays low. Power passes through.
            helper.runAfterDelay(12, () -> {
                // Each reading waits 12 ticks after the last change, so the signals are not
                // expected right after a settle.
                settle(helper);
                check(helper, be.getOutput("storage_empty") == 1, "empty chest should raise Storage Empty");
                check(helper, be.getOutput("storage_full") == 0, "empty chest is not full");

                ChestBlockEntity chestBe = (ChestBlockEntity) helper.getBlockEntity(chest);
                // A stack of 64 in every slot leaves no free space in the chest.
                for (int i = 0; i < chestBe.getContainerSize(); i++) {
                    chestBe.setItem(i, new ItemStack(Items.COBBLESTONE, 64));
                }
                helper.runAfterDelay(12, () -> {
                    settle(helper);
                    check(helper, be.getOutput("storage_full") == 1, "full chest should raise Storage Full");
                    check(helper, be.getOutput("storage_empty") == 0, "full chest is not empty");
                    // The monitor forwards 99 of the generator's 100 W.
                    check(helper, be.getOutput("power_out") == 99,
                            "monitor passes 99 W through, got " + be.getOutput("power_out"));
                    helper.succeed();
                });
            });
        });
    }

    /**
     * A powered seismic sensor raises its 1 W explosion output within two ticks of a small blast
     * nearby, and drops it again within a further 45 ticks.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void seismicSensorFeelsExplosions(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos sensor = place(helper, ModBlocks.SEISMIC_SENSOR.get().defaultBlockState(), new BlockPos(3, 2, 3));

        afterLoad(helper, () -> {
            SeismicSensorBlockEntity be = (SeismicSensorBlockEntity) device(helper, sensor);
            wire(helper, gen, "power_out_1", sensor, "power_in");
            settle(helper);
            check(helper, be.getOutput("explosion") == 0, "quiet before the blast");

            // A small explosion near the sensor.
            Vec3 at = helper.absoluteVec(new Vec3(5.5, 4.5, 5.5));
            // A null source means no entity caused the blast, and ExplosionInteraction.NONE keeps
            // it from breaking blocks, so the structure survives.
            helper.getLevel().explode(null, at.x, at.y, at.z, 1.0f, Level.ExplosionInteraction.NONE);

            // Two ticks is the window for the sensor to notice the blast.
            helper.runAfterDelay(2, () -> {
                settle(helper);
                check(helper, be.getOutput("explosion") == 1, "Explosion Detected should pulse");
                // The pulse must end within 45 ticks.
                helper.runAfterDelay(45, () -> {
                    settle(helper);
                    check(helper, be.getOutput("explosion") == 0, "pulse should end");
                    helper.succeed();
                });
            });
        });
    }

    /**
     * An RF transmitter and receiver on the same frequency act as a switch: the receiver passes
     * its feed to a light only while the transmitter is powered. Both start on their default
     * frequency. Changing the transmitter to 4321 breaks the link.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void rfLinkIsAWirelessSwitch(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos tx = placeOnFloor(helper, ModBlocks.RF_TRANSMITTER.get(), new BlockPos(3, 2, 1));
        BlockPos rx = placeOnFloor(helper, ModBlocks.RF_RECEIVER.get(), new BlockPos(3, 2, 4));
        BlockPos light = placeOnFloor(helper, ModBlocks.SIMPLE_LIGHT.get(), new BlockPos(5, 2, 4));

        afterLoad(helper, () -> {
            // Receiver powered, transmitter not yet: the light stays off.
            wire(helper, gen, "power_out_1", rx, "power_in");
            wire(helper, rx, "power_out", light, "power_in");
            settle(helper);
            // Each step waits 10 ticks before reading, so the link is not expected to change
            // within the same settle.
            helper.runAfterDelay(10, () -> {
                settle(helper);
                helper.assertBlockProperty(light, BlockStateProperties.LIT, false);

                // Power the transmitter: same frequency, so the receiver switches on.
                wire(helper, gen, "power_out_2", tx, "power_in");
                // The transmitter's only wire is its feed; the link to the receiver has no wire.
                settle(helper);
                helper.runAfterDelay(10, () -> {
                    settle(helper);
                    helper.assertBlockProperty(light, BlockStateProperties.LIT, true);

                    // Retune the transmitter: the receiver goes dark again.
                    device(helper, tx).setProperty("frequency", 4321);
                    // No settle before the wait; the callback settles before reading the light.
                    helper.runAfterDelay(10, () -> {
                        settle(helper);
                        helper.assertBlockProperty(light, BlockStateProperties.LIT, false);
                        helper.succeed();
                    });
                });
            });
        });
    }

    /**
     * A powered igniter lights an unlit campfire one block east of it within two ticks.
     */
    @GameTest(template = "empty", timeoutTicks = 100)
    public static void igniterLightsCampfire(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos igniter = place(helper, ModBlocks.IGNITER.get().defaultBlockState(), new BlockPos(3, 2, 3));
        // LIT false is set by hand because the campfire's default state is lit.
        BlockPos campfire = place(helper, Blocks.CAMPFIRE.defaultBlockState()
                .setValue(CampfireBlock.LIT, false), new BlockPos(4, 2, 3));

        afterLoad(helper, () -> {
            wire(helper, gen, "power_out_1", igniter, "power_in");
            // The check reads a block state, so the only settle is this one before the wait.
            settle(helper);
            helper.runAfterDelay(2, () -> {
                helper.assertBlockProperty(campfire, CampfireBlock.LIT, true);
                helper.succeed();
            });
        });
    }

    /**
     * Wheat at age 0 on farmland two blocks from a powered sprinkler. After 165 ticks the wheat
     * must be at least age 1 and the farmland at MOISTURE 7, the highest vanilla level.
     */
    @GameTest(template = "empty", timeoutTicks = 260)
    public static void sprinklerGrowsWheat(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos sprinkler = place(helper, ModBlocks.SPRINKLER.get().defaultBlockState(), new BlockPos(3, 2, 3));
        // Farmland sits at y 1 so the wheat above it at y 2 is level with the sprinkler.
        place(helper, Blocks.FARMLAND.defaultBlockState(), new BlockPos(5, 1, 3));
        BlockPos wheat = place(helper, Blocks.WHEAT.defaultBlockState()
                .setValue(CropBlock.AGE, 0), new BlockPos(5, 2, 3));

        afterLoad(helper, () -> {
            wire(helper, gen, "power_out_1", sprinkler, "power_in");
            settle(helper);

            helper.runAfterDelay(165, () -> {
                // Age rises by at least 1 from 0, so any growth passes.
                int age = helper.getBlockState(wheat).getValue(CropBlock.AGE);
                check(helper, age >= 1, "wheat should have grown, age " + age);
                check(helper, helper.getBlockState(new BlockPos(5, 1, 3))
                        .getValue(FarmBlock.MOISTURE) == 7, "farmland should be hydrated");
                helper.succeed();
            });
        });
    }

    /**
     * A turret loaded with 16 arrows locks on a zombie that does not move, fires, and releases the
     * lock once the zombie dies. It passes 90 of its 100 W and reports 0 on no_ammo while loaded.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void turretLocksOnHostiles(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos turret = place(helper, ModBlocks.AUTO_TURRET.get().defaultBlockState(), new BlockPos(1, 2, 5));

        afterLoad(helper, () -> {
            AutoTurretBlockEntity be = (AutoTurretBlockEntity) device(helper, turret);
            // Ammo goes into slot 0 of the turret's handler before power arrives, so no_ammo reads
            // 0 from the first evaluation.
            be.getAmmo().setStackInSlot(0, new ItemStack(Items.ARROW, 16));
            wire(helper, gen, "power_out_1", turret, "power_in");
            settle(helper);
            check(helper, be.getOutput("no_ammo") == 0, "loaded turret has ammo");
            // 100 W in, 90 W out.
            check(helper, be.getOutput("power_out") == 90, "turret passes 90 W, got " + be.getOutput("power_out"));

            // A stationary zombie in range.
            var zombie = helper.spawn(EntityType.ZOMBIE, new BlockPos(5, 2, 5));
            // With AI off the zombie stays at its spawn point, four blocks east of the turret, so
            // range and aim do not change.
            zombie.setNoAi(true);
            helper.runAfterDelay(12, () -> {
                settle(helper);
                // The lock must exist within 12 ticks of the spawn.
                check(helper, be.hasTarget(), "turret should lock on the zombie");
                check(helper, be.getOutput("has_target") == 1, "Has Target should be on");

                helper.runAfterDelay(50, () -> {
                    settle(helper);
                    // Fewer than 16 arrows left proves at least one shot.
                    check(helper, be.getAmmo().getStackInSlot(0).getCount() < 16, "turret should have fired");
                    check(helper, !zombie.isAlive(), "four arrows should have finished the zombie");
                    // hasTarget and has_target must both clear once the zombie is dead.
                    check(helper, !be.hasTarget() && be.getOutput("has_target") == 0,
                            "lock released once the target is gone");
                    helper.succeed();
                });
            });
        });
    }

    /**
     * A powered drone pad reports docked for a drone resting on it, charges it from 0, and draws
     * Config.DRONE_PAD_CHARGE while charging.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void dronePadChargesParkedDrone(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos pad = place(helper, ModBlocks.DRONE_PAD.get().defaultBlockState(), new BlockPos(4, 2, 4));

        afterLoad(helper, () -> {
            DronePadBlockEntity be = (DronePadBlockEntity) device(helper, pad);
            wire(helper, gen, "power_out_1", pad, "power_in");
            settle(helper);
            check(helper, be.getOutput("docked") == 0, "no drone yet");

            // Spawn an empty drone sitting on the pad.
            DroneEntity drone = ModEntities.DRONE.get().create(helper.getLevel());
            // y 2.2 puts the drone just above the pad block at y 2, centred on it.
            Vec3 at = helper.absoluteVec(new Vec3(4.5, 2.2, 4.5));
            drone.moveTo(at.x, at.y, at.z, 0f, 0f);
            // Charge starts at 0, so any positive value later comes from the pad.
            drone.setCharge(0);
            // The pad sees the drone only once it is added to the level.
            helper.getLevel().addFreshEntity(drone);

            helper.runAfterDelay(40, () -> {
                settle(helper);
                check(helper, be.getOutput("docked") == 1, "drone on the pad should count as docked");
                check(helper, drone.getCharge() > 0, "pad should have charged the drone, charge " + drone.getCharge());
                // Usage is compared with the configured rate, so the test follows the config value
                // instead of a fixed number.
                check(helper, be.getUsage() == Config.DRONE_PAD_CHARGE.get(), "pad draws its charge rate, got " + be.getUsage());
                // The drone is discarded before succeed so it does not stay in the level after the
                // test.
                drone.discard();
                helper.succeed();
            });
        });
    }

    /**
     * A power meter between the generator and a search light passes all 100 W and reports the
     * light's 10 W as demand. The search light then tracks a zombie that does not move, and drops
     * has_target once the zombie is discarded.
     */
    @GameTest(template = "empty", timeoutTicks = 100)
    public static void searchLightTracksAndMeterReads(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos meter = place(helper, ModBlocks.POWER_METER.get().defaultBlockState(), new BlockPos(3, 2, 1));
        BlockPos light = place(helper, ModBlocks.SEARCH_LIGHT.get().defaultBlockState(), new BlockPos(1, 2, 5));

        afterLoad(helper, () -> {
            wire(helper, gen, "power_out_1", meter, "power_in");
            wire(helper, meter, "power_out", light, "power_in");
            settle(helper);

            PowerMeterBlockEntity m = (PowerMeterBlockEntity) device(helper, meter);
            SearchLightBlockEntity sl = (SearchLightBlockEntity) device(helper, light);
            // The meter's watts() and its power_out both read 100, so it measures without taking
            // anything.
            check(helper, m.watts() == 100 && m.getOutput("power_out") == 100,
                    "meter passes everything through, got " + m.watts());
            check(helper, m.getDemand() == 10, "meter reports the light's 10 W load, got " + m.getDemand());

            // A stationary zombie near the search light.
            var zombie = helper.spawn(EntityType.ZOMBIE, new BlockPos(5, 2, 5));
            zombie.setNoAi(true);
            helper.runAfterDelay(15, () -> {
                settle(helper);
                // The tracked target is compared by entity id, so the light must hold that exact
                // zombie.
                check(helper, sl.getTargetId() == zombie.getId(), "search light should track the zombie");
                check(helper, sl.getOutput("has_target") == 1, "Has Target should be on");

                // Once the zombie is gone the signal drops.
                zombie.discard();
                helper.runAfterDelay(15, () -> {
                    settle(helper);
                    check(helper, sl.getOutput("has_target") == 0,
                            "Has Target should drop once the zombie is gone");
                    helper.succeed();
                });
            });
        });
    }

    /**
     * A threshold with threshold_watts 50 sees 100 W and raises above; set to 200 it raises below
     * instead, and it passes its feed in both cases. A clock with clock_seconds 2, which is 40
     * ticks, pulses 99 W right after power-up, is off by 30 ticks, and pulses again by 45.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void clockPulsesAndThresholdCompares(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos clock = placeOnFloor(helper, ModBlocks.CLOCK.get(), new BlockPos(3, 2, 1));
        BlockPos threshold = placeOnFloor(helper, ModBlocks.POWER_THRESHOLD.get(), new BlockPos(3, 2, 4));

        afterLoad(helper, () -> {
            ClockBlockEntity c = (ClockBlockEntity) device(helper, clock);
            PowerThresholdBlockEntity t = (PowerThresholdBlockEntity) device(helper, threshold);
            c.setProperty("clock_seconds", 2);
            t.setProperty("threshold_watts", 50);

            wire(helper, gen, "power_out_1", clock, "power_in");
            wire(helper, gen, "power_out_2", threshold, "power_in");
            settle(helper);

            // 100 W against 50 W: above is 1 and below is 0.
            check(helper, t.getOutput("above") == 1 && t.getOutput("below") == 0,
                    "100 W is above 50 W");
            check(helper, t.getOutput("power_out") == 100, "threshold passes power through");

            // Raising the limit above the 100 W input swaps the outputs after one settle.
            t.setProperty("threshold_watts", 200);
            settle(helper);
            check(helper, t.getOutput("below") == 1 && t.getOutput("above") == 0,
                    "100 W is below 200 W");

            // The clock pulses right after power-up, shuts off, then pulses again after its period.
            helper.runAfterDelay(5, () -> {
                settle(helper);
                // The pulse carries 99 of the 100 W.
                check(helper, c.isActive() && c.getOutput("power_out") == 99,
                        "clock should be pulsing right after power-up, got " + c.getOutput("power_out"));
                helper.runAfterDelay(25, () -> {
                    settle(helper);
                    check(helper, !c.isActive() && c.getOutput("power_out") == 0,
                            "clock pulse should have ended");
                    helper.runAfterDelay(15, () -> {
                        settle(helper);
                        // 5 + 25 + 15 = 45 ticks after power-up, past the 40-tick period, so the
                        // second pulse has begun.
                        check(helper, c.isActive(), "clock should pulse again after its period");
                        helper.succeed();
                    });
                });
            });
        });
    }

    /**
     * A light sensor and a weather station under open sky at noon in rain report bright, day and
     * rain, with no storm. After the sensor is covered with stone and the rain is cleared, the
     * sensor reports dark and the station reports no rain.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void lightSensorAndWeatherStationReport(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos sensor = place(helper, ModBlocks.LIGHT_SENSOR.get().defaultBlockState(), new BlockPos(3, 2, 3));
        BlockPos station = place(helper, ModBlocks.WEATHER_STATION.get().defaultBlockState(), new BlockPos(5, 2, 3));

        afterLoad(helper, () -> {
            LightSensorBlockEntity ls = (LightSensorBlockEntity) device(helper, sensor);
            WeatherStationBlockEntity ws = (WeatherStationBlockEntity) device(helper, station);
            wire(helper, gen, "power_out_1", sensor, "power_in");
            wire(helper, gen, "power_out_2", station, "power_in");

            // Noon with rain, open sky above.
            helper.getLevel().setDayTime(6000L);
            // setDayTime 6000 is noon. The weather arguments are clear time 0, rain time 6000,
            // raining true, thundering false.
            helper.getLevel().setWeatherParameters(0, 6000, true, false);
            settle(helper);
            // The readings wait 45 ticks, so the devices are not expected to update within one
            // settle.
            helper.runAfterDelay(45, () -> {
                settle(helper);
                check(helper, ls.getOutput("bright") == 1, "open sky at noon is bright");
                check(helper, ws.getOutput("day") == 1, "noon is day");
                check(helper, ws.getOutput("rain") == 1, "rain was set");
                check(helper, ws.getOutput("storm") == 0, "no thunder");

                // Cover the sensor and end the rain.
                helper.setBlock(new BlockPos(3, 3, 3), Blocks.STONE.defaultBlockState());
                // The stone placed just above at (3, 3, 3) covers the sensor. The weather
                // arguments are clear time 6000, rain time 0, no rain, no thunder.
                helper.getLevel().setWeatherParameters(6000, 0, false, false);
                helper.runAfterDelay(45, () -> {
                    settle(helper);
                    check(helper, ls.getOutput("dark") == 1, "covered sensor is dark");
                    check(helper, ws.getOutput("rain") == 0, "rain stopped");
                    helper.succeed();
                });
            });
        });
    }

    /**
     * Three conveyors facing east, fed in a chain, carry a dropped cobblestone more than one block
     * east within 40 ticks.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void conveyorCarriesItems(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 4));
        // Each belt has FACING east, the direction the item must travel.
        BlockPos b1 = place(helper, ModBlocks.CONVEYOR.get().defaultBlockState().setValue(DeviceBlock.FACING, Direction.EAST), new BlockPos(1, 2, 1));
        BlockPos b2 = place(helper, ModBlocks.CONVEYOR.get().defaultBlockState().setValue(DeviceBlock.FACING, Direction.EAST), new BlockPos(2, 2, 1));
        BlockPos b3 = place(helper, ModBlocks.CONVEYOR.get().defaultBlockState().setValue(DeviceBlock.FACING, Direction.EAST), new BlockPos(3, 2, 1));

        afterLoad(helper, () -> {
            // Daisy-chain the belts.
            wire(helper, gen, "power_out_1", b1, "power_in");
            // Each belt feeds the next through its power_out, so all three run from the same
            // generator output.
            wire(helper, b1, "power_out", b2, "power_in");
            wire(helper, b2, "power_out", b3, "power_in");
            settle(helper);

            helper.runAfterDelay(2, () -> {
                    // The item starts over the centre of the first belt, 0.3 above the block's
                    // base at y 2.
                    Vec3 start = helper.absoluteVec(new Vec3(1.5, 2.3, 1.5));
                    ItemEntity item = new ItemEntity(helper.getLevel(), start.x, start.y, start.z,
                            new ItemStack(Items.COBBLESTONE));
                    // A new ItemEntity gets a small random velocity; clearing it means any
                    // eastward travel comes from the belts.
                    item.setDeltaMovement(Vec3.ZERO);
                    helper.getLevel().addFreshEntity(item);

                    helper.runAfterDelay(40, () -> {
                        // Only the x change counts, which is the eastward distance.
                        double moved = item.getX() - start.x;
                        check(helper, moved > 1.0, "item should have travelled east along the belts, moved " + moved);
                        item.discard();
                        helper.succeed();
                    });
                });
        });
    }

    /**
     * A powered harvester finds fully grown wheat two blocks south, replants it at age 0 and puts
     * the wheat into the chest on its east side.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void harvesterCollectsAndReplants(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos harvester = place(helper, ModBlocks.HARVESTER.get().defaultBlockState(), new BlockPos(3, 2, 3));
        BlockPos chest = place(helper, Blocks.CHEST.defaultBlockState(), new BlockPos(4, 2, 3));
        place(helper, Blocks.FARMLAND.defaultBlockState(), new BlockPos(3, 1, 5));
        // Age 7 is fully grown for wheat.
        BlockPos wheat = place(helper, Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 7), new BlockPos(3, 2, 5));

        afterLoad(helper, () -> {
            wire(helper, gen, "power_out_1", harvester, "power_in");
            settle(helper);

            helper.runAfterDelay(45, () -> {
                // is(WHEAT) is tested first, so the && skips reading AGE on any other block, which
                // would throw for a missing property.
                check(helper, helper.getBlockState(wheat).is(Blocks.WHEAT) && helper.getBlockState(wheat).getValue(CropBlock.AGE) == 0,
                        "wheat should be replanted at age 0");
                ChestBlockEntity chestBe = (ChestBlockEntity) helper.getBlockEntity(chest);
                boolean gotWheat = false;
                // The wheat may land in any slot, so every slot is scanned.
                for (int i = 0; i < chestBe.getContainerSize(); i++) {
                    if (chestBe.getItem(i).is(Items.WHEAT)) gotWheat = true;
                }
                check(helper, gotWheat, "the chest next to the harvester should have received wheat");
                helper.succeed();
            });
        });
    }

    /**
     * A limiter set to 3 W feeds a simple light and passes exactly 3 of 100 W. A breaker set to
     * trip at 5 W feeds a 10 W flood light; it passes 100 W at first, trips within 30 ticks, then
     * outputs 0 and raises a 1 W tripped signal until reset.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void limiterCapsAndBreakerTrips(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos limiter = placeOnFloor(helper, ModBlocks.LIMITER.get(), new BlockPos(3, 2, 1));
        BlockPos bulb = placeOnFloor(helper, ModBlocks.SIMPLE_LIGHT.get(), new BlockPos(5, 2, 1));
        BlockPos breaker = placeOnFloor(helper, ModBlocks.BREAKER.get(), new BlockPos(3, 2, 4));
        BlockPos flood = placeOnFloor(helper, ModBlocks.FLOOD_LIGHT.get(), new BlockPos(5, 2, 4));

        afterLoad(helper, () -> {
            LimiterBlockEntity lim = (LimiterBlockEntity) device(helper, limiter);
            // Both limits are set before any wire exists, so the first evaluation uses them.
            lim.setProperty("limit_watts", 3);
            BreakerBlockEntity br = (BreakerBlockEntity) device(helper, breaker);
            br.setProperty("trip_watts", 5);

            wire(helper, gen, "power_out_1", limiter, "power_in");
            wire(helper, limiter, "power_out", bulb, "power_in");
            wire(helper, gen, "power_out_2", breaker, "power_in");
            wire(helper, breaker, "power_out", flood, "power_in");
            settle(helper);

            // 3 of the 100 W get through.
            check(helper, lim.getOutput("power_out") == 3, "limiter should pass 3 W, got " + lim.getOutput("power_out"));
            // The breaker passes power until the load trips it.
            check(helper, br.getOutput("power_out") == 100, "breaker passes power before tripping");

            // The breaker passed 100 W on the first evaluation, so tripping is expected over
            // ticks, not at once.
            helper.runAfterDelay(30, () -> {
                settle(helper);
                check(helper, br.isTripped(), "a 10 W flood light behind a 5 W breaker must trip it");
                check(helper, br.getOutput("power_out") == 0, "tripped breaker passes nothing");
                check(helper, br.getOutput("tripped") == 1, "Tripped output should carry 1 W");

                // reset returns the breaker to passing power; one settle restores the 100 W.
                br.reset();
                settle(helper);
                check(helper, !br.isTripped() && br.getOutput("power_out") == 100, "reset closes the breaker again");
                helper.succeed();
            });
        });
    }

    /**
     * A delay set to 1 second, 20 ticks, holds back its feed and passes 100 W within 30 ticks. A
     * sequencer starts with its feed on OUTS[0], and a button pulse on step moves the feed to
     * OUTS[1].
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void delayWaitsAndSequencerSteps(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos delay = placeOnFloor(helper, ModBlocks.DELAY.get(), new BlockPos(3, 2, 1));
        BlockPos bulb = placeOnFloor(helper, ModBlocks.SIMPLE_LIGHT.get(), new BlockPos(5, 2, 1));
        BlockPos button = placeOnFloor(helper, ModBlocks.BUTTON.get(), new BlockPos(1, 2, 4));
        BlockPos seq = placeOnFloor(helper, ModBlocks.SEQUENCER.get(), new BlockPos(3, 2, 4));

        afterLoad(helper, () -> {
            DelayBlockEntity d = (DelayBlockEntity) device(helper, delay);
            d.setProperty("delay_seconds", 1); // 20 ticks
            SequencerBlockEntity sq = (SequencerBlockEntity) device(helper, seq);

            wire(helper, gen, "power_out_1", delay, "power_in");
            wire(helper, delay, "power_out", bulb, "power_in");
            wire(helper, gen, "power_out_2", seq, "power_in");
            wire(helper, gen, "power_out_3", button, "power_in");
            // The button takes its own feed from power_out_3; its output goes to step.
            wire(helper, button, "power_out", seq, "step");
            settle(helper);

            // Power arrives, but nothing moves for a second.
            check(helper, d.getOutput("power_out") == 0, "delay must not pass power at once");
            // Output 1 is OUTS[0], the first entry, which carries all 100 W at the start.
            check(helper, sq.getOutput(SequencerBlockEntity.OUTS[0]) == 100 && sq.getOutput(SequencerBlockEntity.OUTS[1]) == 0,
                    "sequencer starts on output 1");

            // A Step pulse moves the power to output 2.
            ((ButtonBlockEntity) device(helper, button)).press();
            settle(helper);
            // active() counts from zero, so 1 means the second output, OUTS[1].
            check(helper, sq.active() == 1 && sq.getOutput(SequencerBlockEntity.OUTS[1]) == 100
                            && sq.getOutput(SequencerBlockEntity.OUTS[0]) == 0,
                    "a Step pulse moves the power to output 2");

            // 30 ticks is more than the 20-tick delay.
            helper.runAfterDelay(30, () -> {
                settle(helper);
                check(helper, d.getOutput("power_out") == 100,
                        "after a second the delay passes power, got " + d.getOutput("power_out"));
                helper.succeed();
            });
        });
    }

    /**
     * A powered drill mines down through stone and then iron ore, and stores what drops in the
     * chest east of it. After 105 ticks both blocks must be air, the drill must count at least 2
     * mined, and the chest must hold cobblestone and raw iron.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void drillMinesDownIntoChest(GameTestHelper helper) {
        // The generator sits at y 3, level with the drill.
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 3, 1));
        // Stone at y 2 right under the drill, ore at y 1 under that; the drill must mine both in
        // order.
        place(helper, Blocks.STONE.defaultBlockState(), new BlockPos(3, 2, 3));
        BlockPos ore = place(helper, Blocks.IRON_ORE.defaultBlockState(), new BlockPos(3, 1, 3));
        BlockPos drill = place(helper, ModBlocks.DRILL.get().defaultBlockState(), new BlockPos(3, 3, 3));
        BlockPos chest = place(helper, Blocks.CHEST.defaultBlockState(), new BlockPos(4, 3, 3));

        afterLoad(helper, () -> {
            DrillBlockEntity be = (DrillBlockEntity) device(helper, drill);
            wire(helper, gen, "power_out_1", drill, "power_in");
            settle(helper);

            helper.runAfterDelay(105, () -> {
                check(helper, helper.getBlockState(new BlockPos(3, 2, 3)).isAir(), "the stone under the drill should be gone");
                check(helper, helper.getBlockState(ore).isAir(), "the ore under that should be gone too");
                // At least 2 means both blocks were counted.
                check(helper, be.mined() >= 2, "drill should report two mined blocks, got " + be.mined());

                ChestBlockEntity chestBe = (ChestBlockEntity) helper.getBlockEntity(chest);
                boolean cobble = false, rawIron = false;
                for (int i = 0; i < chestBe.getContainerSize(); i++) {
                    if (chestBe.getItem(i).is(Items.COBBLESTONE)) cobble = true;
                    if (chestBe.getItem(i).is(Items.RAW_IRON)) rawIron = true;
                }
                // Stone drops cobblestone and iron ore drops raw iron, so both items mean the
                // drops follow pickaxe rules.
                check(helper, cobble && rawIron, "the chest should hold cobblestone and raw iron (pickaxe drops)");
                helper.succeed();
            });
        });
    }

    /**
     * A powered magnet pulls a stack of three gold nuggets dropped three blocks south of it and
     * stores all three in the chest on its east side within 80 ticks.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void magnetPullsItemsIntoChest(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos magnet = place(helper, ModBlocks.MAGNET.get().defaultBlockState(), new BlockPos(3, 2, 3));
        BlockPos chest = place(helper, Blocks.CHEST.defaultBlockState(), new BlockPos(4, 2, 3));

        afterLoad(helper, () -> {
            wire(helper, gen, "power_out_1", magnet, "power_in");
            settle(helper);

            // The drop point is at z 6.5, three blocks south of the magnet at z 3.5.
            Vec3 at = helper.absoluteVec(new Vec3(3.5, 2.5, 6.5));
            ItemEntity item = new ItemEntity(helper.getLevel(), at.x, at.y, at.z, new ItemStack(Items.GOLD_NUGGET, 3));
            // The pick-up delay is cleared so it does not hold the item back.
            item.setPickUpDelay(0);
            helper.getLevel().addFreshEntity(item);

            helper.runAfterDelay(80, () -> {
                ChestBlockEntity chestBe = (ChestBlockEntity) helper.getBlockEntity(chest);
                int nuggets = 0;
                for (int i = 0; i < chestBe.getContainerSize(); i++) {
                    // Counts are added across slots, so a stack split over several slots still
                    // totals 3.
                    if (chestBe.getItem(i).is(Items.GOLD_NUGGET)) nuggets += chestBe.getItem(i).getCount();
                }
                check(helper, nuggets == 3, "the magnet should have stored 3 nuggets in the chest, got " + nuggets);
                // The entity must be gone, so the nuggets moved into the chest rather than being
                // copied.
                check(helper, !item.isAlive(), "the item entity should be gone");
                helper.succeed();
            });
        });
    }

    /**
     * A fish trap beside water catches something into the chest east of it within 45 ticks once
     * skipWait clears its wait. In the same test, a baby chicken next to a powered incubator must
     * grow up within that time.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void fishTrapCatchesAndIncubatorGrows(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        // The water source is one block south of the trap, at z 4.
        place(helper, Blocks.WATER.defaultBlockState(), new BlockPos(3, 2, 4));
        BlockPos trap = place(helper, ModBlocks.FISH_TRAP.get().defaultBlockState(), new BlockPos(3, 2, 3));
        BlockPos chest = place(helper, Blocks.CHEST.defaultBlockState(), new BlockPos(4, 2, 3));
        BlockPos incubator = place(helper, ModBlocks.INCUBATOR.get().defaultBlockState(), new BlockPos(5, 2, 5));

        afterLoad(helper, () -> {
            FishTrapBlockEntity be = (FishTrapBlockEntity) device(helper, trap);
            wire(helper, gen, "power_out_1", trap, "power_in");
            wire(helper, gen, "power_out_2", incubator, "power_in");
            settle(helper);
            // inWater must be true before skipWait, or no catch could be expected.
            check(helper, be.inWater(), "the trap should see the water beside it");
            be.skipWait(); // skip the trap's waiting time

            // A baby chicken next to the incubator.
            Vec3 at = helper.absoluteVec(new Vec3(5.5, 2.0, 4.5));
            var chick = EntityType.CHICKEN.create(helper.getLevel());
            chick.moveTo(at.x, at.y, at.z, 0f, 0f);
            // With AI off the chick stays next to the incubator.
            chick.setNoAi(true);
            // A negative age makes the chick a baby; the check 45 ticks later expects it grown.
            chick.setAge(-100);
            helper.getLevel().addFreshEntity(chick);

            helper.runAfterDelay(45, () -> {
                check(helper, be.caught() >= 1, "the trap should have caught something, got " + be.caught());
                ChestBlockEntity chestBe = (ChestBlockEntity) helper.getBlockEntity(chest);
                boolean any = false;
                for (int i = 0; i < chestBe.getContainerSize(); i++) {
                    // Any item in the chest counts, since the catch may be one of several items.
                    if (!chestBe.getItem(i).isEmpty()) any = true;
                }
                check(helper, any, "the catch should be in the chest");
                check(helper, !chick.isBaby(), "the incubator should have grown the chick up, age " + chick.getAge());
                helper.succeed();
            });
        });
    }

    /**
     * Two wires from the generator: one runs east to a light at x 5, the other south to a light at
     * z 5. A small blast at x 4.5, z 1.5 must cut the first and leave the second.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void explosionCutsWires(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos bulb = placeOnFloor(helper, ModBlocks.SIMPLE_LIGHT.get(), new BlockPos(5, 2, 1));
        BlockPos far = placeOnFloor(helper, ModBlocks.SIMPLE_LIGHT.get(), new BlockPos(1, 2, 5));

        afterLoad(helper, () -> {
            wire(helper, gen, "power_out_1", bulb, "power_in");
            wire(helper, gen, "power_out_2", far, "power_in");
            settle(helper);
            // Both wires end at the generator, so wiresAt there counts 2.
            check(helper, network(helper).wiresAt(helper.absolutePos(gen)).size() == 2, "two wires before the blast");

            Vec3 at = helper.absoluteVec(new Vec3(4.5, 2.5, 1.5));
            // The blast sits on the east wire near the bulb; NONE keeps blocks intact, so only the
            // wire cutting is tested.
            helper.getLevel().explode(null, at.x, at.y, at.z, 1.0f, Level.ExplosionInteraction.NONE);
            helper.runAfterDelay(2, () -> {
                // No settle runs first, so the wire must be removed by the blast itself.
                check(helper, network(helper).wiresAt(helper.absolutePos(bulb)).isEmpty(),
                        "the wire through the blast should be cut");
                // The far wire runs along x 1 from z 1 to z 5, away from the blast.
                check(helper, network(helper).wiresAt(helper.absolutePos(far)).size() == 1,
                        "the wire away from the blast should survive");
                helper.succeed();
            });
        });
    }

    /**
     * A fuse box fed by the generator. A bolt next to a lightning catcher leaves the fuse in place
     * and gives the catcher stored charge. With the catcher removed, a second bolt at the same
     * spot blows the fuse.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void lightningSurgeBlowsFuseUnlessCaught(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos fuseBox = placeOnFloor(helper, ModBlocks.FUSE_BOX.get(), new BlockPos(3, 2, 1));

        afterLoad(helper, () -> {
            FuseBoxBlockEntity box = (FuseBoxBlockEntity) device(helper, fuseBox);
            box.getFuseSlot().setStackInSlot(0, ModItems.FUSE.get().getDefaultInstance());
            wire(helper, gen, "power_out_1", fuseBox, "power_in");
            settle(helper);

            // First bolt, with a catcher standing in range.
            BlockPos catcher = place(helper, ModBlocks.LIGHTNING_CATCHER.get().defaultBlockState(), new BlockPos(5, 2, 5));
            // The catcher is placed after the network is already up, so its block entity is looked
            // up two ticks later.
            helper.runAfterDelay(2, () -> {
                LightningCatcherBlockEntity c = (LightningCatcherBlockEntity) device(helper, catcher);
                // The bolt lands at (6.5, 2.0, 6.5), one block east and south of the catcher at
                // (5, 2, 5).
                strike(helper, new Vec3(6.5, 2.0, 6.5));

                helper.runAfterDelay(2, () -> {
                    check(helper, box.hasFuse(), "a lightning catcher within reach should protect the fuse");
                    // stored() above 0 shows the catcher took this strike.
                    check(helper, c.stored() > 0, "the catcher should have stored the strike");

                    // Without a catcher nearby the surge reaches the cable and burns the fuse.
                    helper.setBlock(catcher, Blocks.AIR.defaultBlockState());
                    // The catcher is gone before the second bolt, so nothing diverts the strike.
                    helper.runAfterDelay(2, () -> {
                        strike(helper, new Vec3(6.5, 2.0, 6.5));
                        helper.runAfterDelay(2, () -> {
                            // The fuse box is far from the strike point, so the fuse must be
                            // reached through the wire.
                            check(helper, !box.hasFuse(), "without a catcher the surge should blow the fuse");
                            helper.succeed();
                        });
                    });
                });
            });
        });
    }

    /** Spawns a visual-only lightning bolt at a test-relative position. */
    private static void strike(GameTestHelper helper, Vec3 rel) {
        // Visual-only bolts do not start fires or hurt entities in vanilla, so any effect on the
        // catcher or the fuse comes from the mod's handling of the bolt entity.
        Vec3 at = helper.absoluteVec(rel);
        var bolt = EntityType.LIGHTNING_BOLT.create(helper.getLevel());
        bolt.moveTo(at.x, at.y, at.z);
        bolt.setVisualOnly(true);
        helper.getLevel().addFreshEntity(bolt);
    }

    /**
     * A buzzer plays once when power arrives. A powered freezer turns the water source beside it
     * into ice within 95 ticks; the stone under the water keeps it from flowing down.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void buzzerPlaysAndFreezerFreezes(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos buzzer = placeOnFloor(helper, ModBlocks.BUZZER.get(), new BlockPos(3, 2, 1));
        BlockPos freezer = place(helper, ModBlocks.FREEZER.get().defaultBlockState(), new BlockPos(3, 2, 4));
        BlockPos water = place(helper, Blocks.WATER.defaultBlockState(), new BlockPos(4, 2, 4));
        place(helper, Blocks.STONE.defaultBlockState(), new BlockPos(4, 1, 4));

        afterLoad(helper, () -> {
            BuzzerBlockEntity bz = (BuzzerBlockEntity) device(helper, buzzer);
            wire(helper, gen, "power_out_1", buzzer, "power_in");
            wire(helper, gen, "power_out_2", freezer, "power_in");
            settle(helper);

            // played() must be exactly 1 after one settle, so power arriving triggers one play.
            check(helper, bz.played() == 1, "the buzzer should play once when power arrives, played " + bz.played());

            helper.runAfterDelay(95, () -> {
                // Only the block east of the freezer is checked.
                check(helper, helper.getBlockState(water).is(Blocks.ICE), "the water beside the freezer should be ice by now");
                helper.succeed();
            });
        });
    }

    /**
     * A fan facing east at x 0 blows a feather more than two blocks east along a stone floor
     * within 50 ticks, and its air column must reach at least 5 blocks.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void fanBlowsItemsAlong(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(0, 2, 1));
        // A floor for the items to land on.
        for (int x = 1; x <= 6; x++) {
            place(helper, Blocks.STONE.defaultBlockState(), new BlockPos(x, 1, 3));
        }
        BlockPos fan = place(helper, ModBlocks.FAN.get().defaultBlockState()
                .setValue(DeviceBlock.FACING, Direction.EAST), new BlockPos(0, 2, 3));

        afterLoad(helper, () -> {
            wire(helper, gen, "power_out_1", fan, "power_in");
            settle(helper);

            Vec3 at = helper.absoluteVec(new Vec3(1.5, 2.2, 3.5));
            ItemEntity item = new ItemEntity(helper.getLevel(), at.x, at.y, at.z, new ItemStack(Items.FEATHER));
            // The random starting velocity is cleared so the movement comes from the fan.
            item.setDeltaMovement(Vec3.ZERO);
            helper.getLevel().addFreshEntity(item);

            helper.runAfterDelay(50, () -> {
                double moved = item.getX() - at.x;
                // blownReach is read after 50 ticks, when the column has had time to form.
                check(helper, ((FanBlockEntity) device(helper, fan)).blownReach() >= 5,
                        "the air column should reach down the row");
                check(helper, moved > 2.0, "the item should have been blown east, moved " + moved);
                helper.succeed();
            });
        });
    }

    /**
     * Two teleporter pads on frequency 777 move a zombie that does not move by itself from pad A
     * to pad B, count one jump on A, pulse teleported on one of the pads, and leave it on B
     * afterwards.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void teleporterLinksTwoPads(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(3, 2, 1));
        BlockPos padA = place(helper, ModBlocks.TELEPORTER.get().defaultBlockState(), new BlockPos(1, 2, 4));
        BlockPos padB = place(helper, ModBlocks.TELEPORTER.get().defaultBlockState(), new BlockPos(5, 2, 4));

        afterLoad(helper, () -> {
            TeleporterBlockEntity a = (TeleporterBlockEntity) device(helper, padA);
            TeleporterBlockEntity b = (TeleporterBlockEntity) device(helper, padB);
            // Both pads get the same frequency, which pairs them.
            a.setProperty("frequency", 777);
            b.setProperty("frequency", 777);
            wire(helper, gen, "power_out_1", padA, "power_in");
            wire(helper, gen, "power_out_2", padB, "power_in");
            settle(helper);

            // A zombie stands on pad A.
            Vec3 at = helper.absoluteVec(new Vec3(1.5, 2.15, 4.5));
            var zombie = EntityType.ZOMBIE.create(helper.getLevel());
            zombie.moveTo(at.x, at.y, at.z, 0f, 0f);
            zombie.setNoAi(true);
            helper.getLevel().addFreshEntity(zombie);

            helper.runAfterDelay(10, () -> {
                Vec3 dest = helper.absoluteVec(new Vec3(5.5, 2.15, 4.5));
                // Within 1 block of the spot above pad B counts as arrived.
                check(helper, zombie.position().distanceTo(dest) < 1.0,
                        "the zombie should stand on pad B, is at " + zombie.position());
                check(helper, a.jumps() == 1, "pad A should count one jump");
                // Either pad's teleported output passes, since the check does not fix which pad
                // raises it.
                check(helper, b.getOutput("teleported") == 1
                        || a.getOutput("teleported") == 1,
                        "Teleported should pulse");

                // It must not bounce back on later ticks.
                helper.runAfterDelay(25, () -> {
                    // 25 more ticks and the zombie is still on B, so pad B does not send it back.
                    check(helper, zombie.position().distanceTo(dest) < 1.0,
                            "the pads rest after a jump, so no bounce back");
                    helper.succeed();
                });
            });
        });
    }

    @GameTest(template = "empty", timeoutTicks = 200)
    public static void towerRelaysOnlyWhenComplete(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        // Stone at y 1 supports the base at y 2; the segments and head stack up to y 5.
        place(helper, Blocks.STONE.defaultBlockState(), new BlockPos(3, 1, 3));
        place(helper, ModBlocks.TOWER_BASE.get().defaultBlockState(), new BlockPos(3, 2, 3));
        BlockPos seg1 = place(helper, ModBlocks.TOWER_SEGMENT.get().defaultBlockState(), new BlockPos(3, 3, 3));
        place(helper, ModBlocks.TOWER_SEGMENT.get().defaultBlockState(), new BlockPos(3, 4, 3));
        BlockPos head = place(helper, ModBlocks.TOWER_HEAD.get().defaultBlockState(), new BlockPos(3, 5, 3));
        BlockPos bulb = placeOnFloor(helper, ModBlocks.SIMPLE_LIGHT.get(), new BlockPos(5, 2, 5));

        afterLoad(helper, () -> {
            TowerHeadBlockEntity be = (TowerHeadBlockEntity) device(helper, head);
            // checkStructure is called directly, so the counts are current before they are read.
            be.checkStructure();
            check(helper, be.isComplete() && be.segments() == 2, "base + two segments + head is a complete tower");
            // The expected limit is traced from config: MAX_WIRE_LENGTH plus 2 ×
            // TOWER_SPAN_PER_SEGMENT for two segments.
            check(helper, be.maxWireLength() == Config.MAX_WIRE_LENGTH.get() + 2 * Config.TOWER_SPAN_PER_SEGMENT.get(),
                    "a two-segment tower extends the wire limit, got " + be.maxWireLength());

            wire(helper, gen, "power_out_1", head, TowerHeadBlockEntity.INS[0]);
            wire(helper, head, TowerHeadBlockEntity.OUTS[0], bulb, "power_in");
            settle(helper);
            check(helper, be.getOutput(TowerHeadBlockEntity.OUTS[0]) == 100, "the head relays line 1 losslessly");

            // Break the lowest segment: the head must drop with the column.
            helper.setBlock(seg1, Blocks.AIR.defaultBlockState());
            // The head must be gone within 3 ticks of the segment being removed.
            helper.runAfterDelay(3, () -> {
                check(helper, helper.getBlockState(head).isAir(), "the head should drop once the column under it breaks");
                settle(helper);
                // The check reads the light's input, not its LIT state.
                check(helper, device(helper, bulb).getInput("power_in") == 0,
                        "the light behind a fallen tower goes dark");
                helper.succeed();
            });
        });
    }

    /**
     * A hydro generator is the only source here. Water from a source above a stone step flows
     * along a stone floor beside it, and within 60 ticks the generator must produce at least 3 and
     * feed the light.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void hydroTurnsOnFlowingWater(GameTestHelper helper) {
        // The wheel, a lamp, a stone floor and a water source that flows along it.
        BlockPos hydro = place(helper, ModBlocks.HYDRO_GENERATOR.get().defaultBlockState(), new BlockPos(3, 2, 3));
        BlockPos bulb = placeOnFloor(helper, ModBlocks.SIMPLE_LIGHT.get(), new BlockPos(5, 2, 1));
        // Stone at y 1 from x 1 to 5 along z 4 is the channel floor next to the generator at z 3.
        for (int x = 1; x <= 5; x++) {
            place(helper, Blocks.STONE.defaultBlockState(), new BlockPos(x, 1, 4));
        }
        // The water source sits on stone at y 2, above the channel, so it flows down and along.
        place(helper, Blocks.STONE.defaultBlockState(), new BlockPos(1, 2, 4));
        place(helper, Blocks.WATER.defaultBlockState(), new BlockPos(1, 3, 4));

        afterLoad(helper, () -> {
            HydroGeneratorBlockEntity be = (HydroGeneratorBlockEntity) device(helper, hydro);
            // No settle here; settle runs only in the delayed callback before the values are read.
            wire(helper, hydro, "power_out", bulb, "power_in");

            helper.runAfterDelay(60, () -> {
                settle(helper);
                check(helper, be.production() >= 3, "flowing water beside the wheel should generate, got " + be.production());
                // Any power above 0 counts, since production may vary with the flow.
                check(helper, device(helper, bulb).getInput("power_in") > 0,
                        "the bulb behind the wheel should be lit");
                helper.succeed();
            });
        });
    }

    /**
     * A transmitter and two repeaters share frequency 4242; the first repeater is fed by the
     * generator and feeds the second. Each adds one broadcast, so 3 are counted, and once the
     * transmitter is gone the count must drop to 0. A redstone emitter at 10 W per level turns 100
     * W into signal 10 beside a lamp.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void rfRepeaterRelaysAndEmitterIsAnalog(GameTestHelper helper) {
        BlockPos gen = place(helper, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), new BlockPos(1, 2, 1));
        BlockPos tx = placeOnFloor(helper, ModBlocks.RF_TRANSMITTER.get(), new BlockPos(3, 2, 1));
        BlockPos rep = placeOnFloor(helper, ModBlocks.RF_REPEATER.get(), new BlockPos(5, 2, 1));
        BlockPos rep2 = placeOnFloor(helper, ModBlocks.RF_REPEATER.get(), new BlockPos(7, 2, 1));
        // The emitter is at x 3 and the lamp one block east at x 4.
        BlockPos emitter = place(helper, ModBlocks.REDSTONE_EMITTER.get().defaultBlockState(), new BlockPos(3, 2, 4));
        BlockPos lamp = place(helper, Blocks.REDSTONE_LAMP.defaultBlockState(), new BlockPos(4, 2, 4));

        afterLoad(helper, () -> {
            // The transmitter and both repeaters share frequency 4242.
            device(helper, tx).setProperty("frequency", 4242);
            device(helper, rep).setProperty("frequency", 4242);
            device(helper, rep2).setProperty("frequency", 4242);
            RedstoneEmitterBlockEntity em = (RedstoneEmitterBlockEntity) device(helper, emitter);
            // Traced: 100 W at 10 W per level gives 100 / 10 = 10.
            em.setProperty("watts_per_level", 10);

            wire(helper, gen, "power_out_1", tx, "power_in");
            wire(helper, gen, "power_out_2", rep, "power_in");
            // The second repeater is fed from the first repeater's power_out, so both run from
            // power_out_2.
            wire(helper, rep, "power_out", rep2, "power_in");
            wire(helper, gen, "power_out_3", emitter, "power_in");
            settle(helper);

            helper.runAfterDelay(15, () -> {
                check(helper, ((RfRepeaterBlockEntity) device(helper, rep)).isRelaying(),
                        "the repeater should hear the transmitter and relay");
                // Each repeater adds its own broadcast, so the channel counts three.
                check(helper, RfChannels.count(helper.getLevel(), 4242) == 3,
                        "three broadcasts on 4242: transmitter + two repeaters, got " + RfChannels.count(helper.getLevel(), 4242));
                check(helper, em.signal() == 10, "100 W at 10 W per level should emit redstone 10, got " + em.signal());
                // Either condition passes: the emitter's signal read with Direction.EAST equal to
                // 10, or the lamp already lit.
                check(helper, helper.getLevel().getSignal(helper.absolutePos(emitter), Direction.EAST) == 10
                        || helper.getBlockState(lamp).getValue(RedstoneLampBlock.LIT),
                        "the lamp next to the emitter should see the analog signal");
                // Once the transmitter is gone, the two repeaters must not keep each other going.
                helper.setBlock(tx, Blocks.AIR.defaultBlockState());
                helper.runAfterDelay(30, () -> {
                    // After 30 ticks neither repeater may keep the channel alive by hearing the
                    // other.
                    check(helper, RfChannels.count(helper.getLevel(), 4242) == 0,
                            "4242 should fall silent without its transmitter, got " + RfChannels.count(helper.getLevel(), 4242));
                    helper.succeed();
                });
            });
        });
    }

}
