/*
 * Describes the guide's demo builds as code. Each id maps to a definition that, when first
 * requested, drives a Builder to record block placements at local coordinates and colored wires
 * between named device slots. get runs the definition once per id, freezes the builder's two lists
 * into an immutable Template, and caches it, so later calls return the same object. The
 * definitions sit in a static map filled during class initialization, but the block suppliers they
 * use are only resolved when a template is first built. Inside a definition, call order matters: a
 * later placement at the same position replaces an earlier one, and each wire takes whatever color
 * was last set.
 */
package net.valreren.electricaly.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.valreren.electricaly.block.DeviceBlock;
import net.valreren.electricaly.block.WallDeviceBlock;
import net.valreren.electricaly.blockentity.distribution.FuseBoxBlockEntity;
import net.valreren.electricaly.blockentity.distribution.PylonBlockEntity;
import net.valreren.electricaly.blockentity.distribution.RootCombinerBlockEntity;
import net.valreren.electricaly.blockentity.distribution.SplitterBlockEntity;
import net.valreren.electricaly.blockentity.distribution.TowerHeadBlockEntity;
import net.valreren.electricaly.registry.ModBlocks;

/**
 * Pre-built little demo builds for the in-game guide. Each template is a list
 * of placed blocks and a list of colored wires between device slots, built
 * lazily from its definition and cached. Coordinates are local to the build
 * origin and may be negative (e.g. a lava source at {@code x = -1}).
 */
public final class GuideTemplates {

    /** A block placed in a build. {@code pos} is relative to the build origin. */
    public record Part(BlockPos pos, BlockState state) {}
    /**
     * A wire from a slot on the device at from to a slot on the device at to. color is the integer
     * set on the Builder when the wire was added, and both positions use the same origin-relative
     * coordinates as Part.
     */
    public record Link(BlockPos from, String fromSlot, BlockPos to, String toSlot, int color) {}
    /**
     * The built result of one definition. get fills both lists with List.copyOf, so they are
     * unmodifiable snapshots in placement order and wiring order.
     */
    public record Template(List<Part> parts, List<Link> wires) {}

    /**
     * Built templates by id, filled lazily by get. Ids with no definition never get an entry,
     * because computeIfAbsent stores nothing when its function returns null.
     */
    private static final Map<String, Template> CACHE = new HashMap<>();

    /**
     * Holds no state of its own; everything is reached through the static methods.
     */
    private GuideTemplates() {}

    /** True when the guide has template instructions for this build id. */
    public static boolean has(String id) {
        // Checks the definition map, not the cache, so this is true for a known id even before get
        // has built it.
        return TEMPLATES.containsKey(id);
    }

    /**
     * Returns the cached template for id, building it on the first call, and returns null for an
     * unknown id. The definition runs against a fresh Builder, so the current wire color starts at
     * zero for every template.
     */
    public static Template get(String id) {
        return CACHE.computeIfAbsent(id, key -> {
            Consumer<Builder> t = TEMPLATES.get(key);
            // For an unknown id, returning null makes computeIfAbsent return null without caching
            // anything, so a later call looks the id up again.
            if (t == null) return null;
            Builder b = new Builder();
            t.accept(b);
            // Copies out of the builder, so later changes to its lists cannot alter the cached
            // template.
            return new Template(List.copyOf(b.parts), List.copyOf(b.wires));
        });
    }

    /** Fluent placement helper so the layout reads like a coordinate table. */
    public static final class Builder {
        /**
         * Package-private so get can copy them. parts holds at most one entry per position,
         * because state removes any earlier part there first.
         */
        final List<Part> parts = new ArrayList<>();
        final List<Link> wires = new ArrayList<>();
        /**
         * The current wire color. It starts at 0 and is stamped onto each Link when wire is
         * called.
         */
        private int color;

        /**
         * Returns the builder so a color change and a wire read as one chained call. The color
         * stays in effect for every later wire until it is changed: color(4).wire(a) followed by
         * wire(b) gives both links color 4.
         */
        public Builder color(int c) { this.color = c; return this; }

        /** A single normal block. */
        public BlockPos block(Block block, int x, int y, int z) {
            // Uses the block's default state, so facing and other properties keep their defaults.
            return state(block.defaultBlockState(), x, y, z);
        }

        /** A single block in an explicit blockstate; replaces any part already at that position. */
        public BlockPos state(BlockState state, int x, int y, int z) {
            BlockPos at = new BlockPos(x, y, z);
            // Drops any earlier part at this position so the last placement wins. This is how AIR
            // placed over a floor removes the grass there. The removal scans the whole list on
            // each call.
            parts.removeIf(p -> p.pos.equals(at));
            // A replacement is appended at the end, so a part's place in the list reflects its
            // last placement, not its first.
            parts.add(new Part(at, state));
            // The position is returned so callers can keep it as a wire endpoint.
            return at;
        }

        /** A horizontal floor at {@code y = 0} made of the given block. */
        public void floor(Block ground, int x0, int z0, int x1, int z1) {
            // Bounds are inclusive at both ends: floor(g, 0, 0, 6, 2) places 7 × 3 = 21 blocks. If
            // x0 > x1 or z0 > z1, nothing is placed.
            for (int x = x0; x <= x1; x++)
                for (int z = z0; z <= z1; z++)
                    block(ground, x, 0, z);
        }

        /**
         * Place a device. Sets FACING to NORTH and WallDevice FACE to FLOOR
         * when the block has those properties.
         */
        public BlockPos device(Block block, int x, int y, int z) {
            BlockState s = block.defaultBlockState();
            // FACING is set only when the state has it, so blocks without the property pass
            // through unchanged.
            if (s.hasProperty(DeviceBlock.FACING)) {
                s = s.setValue(DeviceBlock.FACING, Direction.NORTH);
            }
            // FACE is likewise set only on states that carry it. A device with both properties
            // ends up floor-mounted and facing north.
            if (s.hasProperty(WallDeviceBlock.FACE)) {
                s = s.setValue(WallDeviceBlock.FACE, AttachFace.FLOOR);
            }
            // Goes through state, so a device also replaces any part already at its position.
            return state(s, x, y, z);
        }

        /** A wall device with an explicit mounting face and facing. */
        public BlockPos mount(Block block, int x, int y, int z, AttachFace face, Direction facing) {
            // Unlike device, this does no hasProperty check, so the block's state must carry both
            // WallDeviceBlock.FACE and DeviceBlock.FACING.
            BlockState s = block.defaultBlockState()
                    .setValue(WallDeviceBlock.FACE, face)
                    .setValue(DeviceBlock.FACING, facing);
            return state(s, x, y, z);
        }

        /** A two-block door facing north; returns the position of the lower half. */
        public BlockPos door(Block block, int x, int y, int z) {
            // Only FACING is set here; the lower half keeps the block's default HALF value.
            BlockState bottom = block.defaultBlockState().setValue(DoorBlock.FACING, Direction.NORTH);
            state(bottom, x, y, z);
            // The upper half is the same state with HALF set to UPPER, one block higher. Both
            // halves are separate parts, and each replaces anything already at its position.
            state(bottom.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), x, y + 1, z);
            // The lower-half position is the one the templates wire to.
            return new BlockPos(x, y, z);
        }

        /** Adds a wire between two slots in the current color. */
        public void wire(BlockPos from, String fromSlot, BlockPos to, String toSlot) {
            // Endpoints are not checked against the placed parts, and slot names are stored as
            // given.
            wires.add(new Link(from, fromSlot, to, toSlot, color));
        }
    }

    // --- registry -------------------------------------------------------------

    private static final Map<String, Consumer<Builder>> TEMPLATES = new LinkedHashMap<>();

    static {
        // TEMPLATES is declared above this block, so Java initializes it before any define call
        // runs; if the declaration moved below, define would put into a null map. The lambdas only
        // store code, so ModBlocks suppliers are first called from get, not during class
        // initialization.
        define("power", b -> {
            b.floor(Blocks.SMOOTH_STONE, 0, 0, 6, 2);
            // Minimal power path only: source → light → extra light.
            BlockPos panel = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 1);
            BlockPos bulb1 = b.device(ModBlocks.SIMPLE_LIGHT.get(), 3, 1, 1);
            BlockPos bulb2 = b.device(ModBlocks.SIMPLE_LIGHT.get(), 6, 1, 1);
            // Each hop goes from power_out to the next device's power_in, so bulb1 relays power on
            // to bulb2.
            b.color(1).wire(panel, "power_out", bulb1, "power_in");
            b.color(1).wire(bulb1, "power_out", bulb2, "power_in");
        });

        // The floor spans x 0..12 and z 0..3, 13 × 4 = 52 blocks at y = 0. The devices sit on it
        // at y = 1, except the ceiling light.
        define("template_house", b -> {
            b.floor(Blocks.SMOOTH_STONE, 0, 0, 12, 3);
            BlockPos s1 = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 0);
            BlockPos s2 = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 2);
            BlockPos combiner = b.device(ModBlocks.ROOT_COMBINER.get(), 2, 1, 1);
            BlockPos battery = b.device(ModBlocks.MEDIUM_BATTERY.get(), 4, 1, 1);
            BlockPos fuse = b.device(ModBlocks.FUSE_BOX.get(), 6, 1, 1);
            BlockPos d1 = b.device(ModBlocks.SIMPLE_LIGHT.get(), 8, 1, 0);
            BlockPos d2 = b.device(ModBlocks.SIMPLE_LIGHT.get(), 10, 1, 0);
            // These stone bricks at y = 3 sit directly above the ceiling light at (8, 2, 2), which
            // is mounted with the CEILING face.
            b.block(Blocks.STONE_BRICKS, 8, 3, 2);
            BlockPos ceiling = b.mount(ModBlocks.CEILING_LIGHT.get(), 8, 2, 2, AttachFace.CEILING, Direction.NORTH);
            BlockPos sw = b.device(ModBlocks.SWITCH.get(), 10, 1, 2);
            BlockPos flood = b.device(ModBlocks.FLOOD_LIGHT.get(), 12, 1, 2);
            // Power distribution.
            b.color(0).wire(s1, "power_out", combiner, RootCombinerBlockEntity.ROOT_1);
            // No color call here: color 0 from the previous line still applies to this wire and
            // the next two.
            b.wire(s2, "power_out", combiner, RootCombinerBlockEntity.ROOT_2);
            b.wire(combiner, "power_out", battery, "power_in");
            b.wire(battery, "power_out", fuse, "power_in");
            // Fuse outputs feed their zones, each in its own color.
            b.color(4).wire(fuse, FuseBoxBlockEntity.OUTS[0], d1, "power_in");
            // Still color 4 from the line above.
            b.wire(d1, "power_out", d2, "power_in"); // chain the second light
            b.color(2).wire(fuse, FuseBoxBlockEntity.OUTS[1], ceiling, "power_in");
            b.color(3).wire(fuse, FuseBoxBlockEntity.OUTS[2], sw, "power_in");
            // Color 3 carries over, so the switch and the flood light share the color of the third
            // fuse output.
            b.wire(sw, "power_out", flood, "power_in");
        });

        define("template_night_lights", b -> {
            b.floor(Blocks.SMOOTH_STONE, 0, 0, 6, 2);
            BlockPos panel = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 1);
            BlockPos reader = b.device(ModBlocks.REDSTONE_READER.get(), 2, 1, 1);
            // A vanilla daylight detector in its INVERTED state, at z = 0 directly north of the
            // reader at (2, 1, 1). It is a plain part with no wires.
            b.state(Blocks.DAYLIGHT_DETECTOR.defaultBlockState()
                    .setValue(BlockStateProperties.INVERTED, true), 2, 1, 0);
            BlockPos bulb1 = b.device(ModBlocks.SIMPLE_LIGHT.get(), 4, 1, 1);
            BlockPos bulb2 = b.device(ModBlocks.SIMPLE_LIGHT.get(), 6, 1, 1);
            b.color(0).wire(panel, "power_out", reader, "power_in");
            b.color(4).wire(reader, "power_out", bulb1, "power_in");
            // Color 4 carries over to the link with the chained bulb.
            b.wire(bulb1, "power_out", bulb2, "power_in");
        });

        define("template_motion", b -> {
            b.floor(Blocks.SMOOTH_STONE, 0, 0, 8, 2);
            BlockPos s1 = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 0);
            BlockPos s2 = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 2);
            BlockPos hbhf = b.device(ModBlocks.HBHF_SENSOR.get(), 2, 1, 0);
            BlockPos gate = b.device(ModBlocks.AND_SWITCH.get(), 4, 1, 1);
            BlockPos lamp1 = b.device(ModBlocks.INDUSTRIAL_LIGHT.get(), 6, 1, 1);
            BlockPos lamp2 = b.device(ModBlocks.INDUSTRIAL_LIGHT.get(), 8, 1, 1);
            b.color(0).wire(s1, "power_out", hbhf, "power_in");
            // The AND switch takes input_a from the sensor's output on color 3 and input_b
            // straight from the second panel on color 0.
            b.color(3).wire(hbhf, "power_out", gate, "input_a");
            b.color(0).wire(s2, "power_out", gate, "input_b");
            b.color(4).wire(gate, "power_out", lamp1, "power_in");
            b.wire(lamp1, "power_out", lamp2, "power_in");
        });

        define("template_keypad_door", b -> {
            b.floor(Blocks.SMOOTH_STONE, 0, 0, 7, 2);
            BlockPos panel = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 1);
            BlockPos splitter = b.device(ModBlocks.SPLITTER.get(), 2, 1, 1);
            BlockPos keypad = b.device(ModBlocks.KEYPAD.get(), 4, 1, 0);
            // Two-high brick columns at x = 5 and x = 7 flank the door at x = 6, matching its
            // lower and upper halves at y = 1 and y = 2.
            for (int y = 1; y <= 2; y++) {
                b.block(Blocks.STONE_BRICKS, 5, y, 2);
                b.block(Blocks.STONE_BRICKS, 7, y, 2);
            }
            BlockPos door = b.door(ModBlocks.SHEET_METAL_DOOR.get(), 6, 1, 2);
            b.color(0).wire(panel, "power_out", splitter, "power_in");
            // Splitter outputs are chosen by index into SplitterBlockEntity.OUTS; this template
            // uses the first two.
            b.color(3).wire(splitter, SplitterBlockEntity.OUTS[0], keypad, "power_in");
            b.color(0).wire(splitter, SplitterBlockEntity.OUTS[1], door, "power_in");
            // The keypad's output goes to the door's toggle slot, which is separate from the
            // door's power_in.
            b.color(1).wire(keypad, "power_out", door, "toggle");
        });

        define("template_card_airlock", b -> {
            b.floor(Blocks.SMOOTH_STONE, 0, 0, 11, 3);
            BlockPos panel = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 1);
            BlockPos splitter = b.device(ModBlocks.SPLITTER.get(), 2, 1, 1);
            BlockPos reader = b.device(ModBlocks.CARD_READER.get(), 4, 1, 0);
            BlockPos timer = b.device(ModBlocks.TIMER.get(), 6, 1, 0);
            // A second SPLITTER, named cycler, fans the timer's output out into three lines.
            BlockPos cycler = b.device(ModBlocks.SPLITTER.get(), 8, 1, 0);
            BlockPos blocker = b.device(ModBlocks.BLOCKER.get(), 8, 1, 3);
            for (int y = 1; y <= 2; y++) {
                // Bricks at z = 2 and z = 0 on x = 10 frame the door placed at z = 1.
                b.block(Blocks.STONE_BRICKS, 10, y, 2);
                b.block(Blocks.STONE_BRICKS, 10, y, 0);
            }
            BlockPos door = b.door(ModBlocks.SHEET_METAL_DOOR.get(), 10, 1, 1);
            b.color(0).wire(panel, "power_out", splitter, "power_in");
            b.color(3).wire(splitter, SplitterBlockEntity.OUTS[0], reader, "power_in");
            b.color(0).wire(splitter, SplitterBlockEntity.OUTS[1], timer, "power_in");
            // Still color 0: the door's power comes from the third splitter output.
            b.wire(splitter, SplitterBlockEntity.OUTS[2], door, "power_in");
            b.color(2).wire(reader, "power_out", timer, "toggle");
            b.color(4).wire(timer, "power_out", cycler, "power_in");
            // Color 4 carries over to the door's open slot.
            b.wire(cycler, SplitterBlockEntity.OUTS[0], door, "open");
            // The blocker gets its block signal from the cycler's second output on color 1 and its
            // power from the third output on color 0. Its power_out then drives the door's close
            // slot.
            b.color(1).wire(cycler, SplitterBlockEntity.OUTS[1], blocker, "block");
            b.color(0).wire(cycler, SplitterBlockEntity.OUTS[2], blocker, "power_in");
            b.color(1).wire(blocker, "power_out", door, "close");
        });

        define("template_garage", b -> {
            b.floor(Blocks.SMOOTH_STONE, 0, 0, 12, 4);
            BlockPos panel = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 1);
            BlockPos splitter = b.device(ModBlocks.SPLITTER.get(), 2, 1, 1);
            // Card reader and button both toggle the door through an OR switch;
            // the door event receiver drives the flasher while the door is open.
            BlockPos reader = b.device(ModBlocks.CARD_READER.get(), 4, 1, 0);
            BlockPos button = b.device(ModBlocks.BUTTON.get(), 4, 1, 2);
            BlockPos or = b.device(ModBlocks.OR_SWITCH.get(), 6, 1, 1);
            // The garage door is placed through state with only DeviceBlock.FACING set, unlike
            // device, which would also set FACE if the block had it. It sits at (9, 1, 4) on the
            // floor's edge row z = 4.
            BlockPos door = b.state(ModBlocks.GARAGE_DOOR.get().defaultBlockState()
                    .setValue(DeviceBlock.FACING, Direction.NORTH), 9, 1, 4);
            BlockPos rx = b.device(ModBlocks.DOOR_EVENT_RECEIVER.get(), 6, 1, 3);
            BlockPos lamp = b.device(ModBlocks.FLASHER_LIGHT.get(), 4, 1, 4);
            b.color(0).wire(panel, "power_out", splitter, "power_in");
            b.color(3).wire(splitter, SplitterBlockEntity.OUTS[0], reader, "power_in");
            // Still color 3 for the button's power.
            b.wire(splitter, SplitterBlockEntity.OUTS[1], button, "power_in");
            b.color(0).wire(splitter, SplitterBlockEntity.OUTS[2], door, "power_in");
            b.color(2).wire(reader, "power_out", or, "input_a");
            // Color 2 carries over. The OR switch takes the reader on input_a and the button on
            // input_b.
            b.wire(button, "power_out", or, "input_b");
            b.color(1).wire(or, "power_out", door, "toggle");
            // The door is also a wire source: its events slot feeds the receiver's door slot, and
            // its power_out powers the receiver.
            b.color(4).wire(door, "events", rx, "door");
            b.color(0).wire(door, "power_out", rx, "power_in");
            b.color(4).wire(rx, "while_open", lamp, "power_in");
        });

        define("template_trap", b -> {
            b.floor(Blocks.SMOOTH_STONE, 0, 0, 10, 2);
            BlockPos panel = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 1);
            BlockPos splitter = b.device(ModBlocks.SPLITTER.get(), 2, 1, 1);
            BlockPos laser = b.device(ModBlocks.LASER_DETECTOR.get(), 4, 1, 0);
            BlockPos button = b.device(ModBlocks.BUTTON.get(), 4, 1, 2);
            BlockPos memory = b.device(ModBlocks.MEMORY_CELL.get(), 6, 1, 1);
            BlockPos siren = b.device(ModBlocks.SIREN_LIGHT.get(), 8, 1, 0);
            BlockPos alarm = b.device(ModBlocks.AUDIO_ALARM.get(), 8, 1, 2);
            BlockPos coil = b.device(ModBlocks.TESLA_COIL.get(), 10, 1, 1);
            // The laser detector sets the memory; the button resets it.
            b.color(0).wire(panel, "power_out", splitter, "power_in");
            b.color(3).wire(splitter, SplitterBlockEntity.OUTS[0], laser, "power_in");
            b.wire(splitter, SplitterBlockEntity.OUTS[1], button, "power_in");
            // The memory cell draws its power from the third splitter output, separate from the
            // set and reset signals.
            b.color(0).wire(splitter, SplitterBlockEntity.OUTS[2], memory, "power_in");
            b.color(1).wire(laser, "power_out", memory, "set");
            b.color(2).wire(button, "power_out", memory, "reset");
            b.color(1).wire(memory, "power_out", siren, "power_in");
            // Color 1 carries along the siren, alarm and coil chain.
            b.wire(siren, "power_out", alarm, "power_in");
            b.wire(alarm, "power_out", coil, "power_in");
        });

        define("template_backup", b -> {
            b.floor(Blocks.SMOOTH_STONE, 0, 0, 8, 3);
            BlockPos panel = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 0);
            BlockPos generator = b.device(ModBlocks.FUEL_GENERATOR.get(), 0, 1, 2);
            BlockPos combiner = b.device(ModBlocks.ROOT_COMBINER.get(), 2, 1, 1);
            BlockPos battery = b.device(ModBlocks.MEDIUM_BATTERY.get(), 4, 1, 1);
            BlockPos branch = b.device(ModBlocks.ELECTRICAL_BRANCH.get(), 6, 1, 1);
            // The blocker passes branch power to the generator's force_start
            // input and is blocked while the battery reports fully charged.
            BlockPos fuelPolicy = b.device(ModBlocks.BLOCKER.get(), 6, 1, 3);
            BlockPos lamp = b.device(ModBlocks.SIMPLE_LIGHT.get(), 8, 1, 0);
            b.color(0).wire(panel, "power_out", combiner, RootCombinerBlockEntity.ROOT_1);
            // Still color 0: the generator takes the combiner's second root input.
            b.wire(generator, "power_out", combiner, RootCombinerBlockEntity.ROOT_2);
            b.wire(combiner, "power_out", battery, "power_in");
            b.wire(battery, "power_out", branch, "power_in");
            b.color(4).wire(branch, "power_out", lamp, "power_in");
            // The branch device has two outputs: power_out goes to the lamp and branch_out to the
            // blocker.
            b.color(2).wire(branch, "branch_out", fuelPolicy, "power_in");
            b.color(1).wire(battery, "fully_charged", fuelPolicy, "block");
            b.color(3).wire(fuelPolicy, "power_out", generator, "force_start");
        });

        define("template_pylon_line", b -> {
            b.floor(Blocks.GRASS_BLOCK, 0, 0, 14, 2);
            // Two turbines into one combiner; it drives pylon one, whose
            // output chains pylon two, which feeds the fuse box.
            BlockPos turbineA = b.device(ModBlocks.WIND_TURBINE.get(), 0, 1, 0);
            BlockPos turbineB = b.device(ModBlocks.WIND_TURBINE.get(), 0, 1, 2);
            BlockPos combiner = b.device(ModBlocks.ROOT_COMBINER.get(), 2, 1, 1);
            // The two pylons are six blocks apart, at x = 5 and x = 11.
            BlockPos pylon1 = b.device(ModBlocks.PYLON.get(), 5, 1, 1);
            BlockPos pylon2 = b.device(ModBlocks.PYLON.get(), 11, 1, 1);
            BlockPos fuse = b.device(ModBlocks.FUSE_BOX.get(), 14, 1, 1);
            b.color(0).wire(turbineA, "power_out", combiner, RootCombinerBlockEntity.ROOT_1);
            b.wire(turbineB, "power_out", combiner, RootCombinerBlockEntity.ROOT_2);
            // Color 5 is set once and carries to all three links of the pylon chain. Pylon slots
            // come from index 0 of PylonBlockEntity.INS and OUTS.
            b.color(5).wire(combiner, "power_out", pylon1, PylonBlockEntity.INS[0]);
            b.wire(pylon1, PylonBlockEntity.OUTS[0], pylon2, PylonBlockEntity.INS[0]);
            b.wire(pylon2, PylonBlockEntity.OUTS[0], fuse, "power_in");
        });

        define("template_tower", b -> {
            b.floor(Blocks.GRASS_BLOCK, 0, 0, 12, 2);
            // Replaces the grass on the middle row z = 1 for x = 3..9 with AIR parts, seven
            // blocks, leaving a gap between the towers at x = 1 and x = 11. The AIR entries stay
            // in the part list.
            for (int x = 3; x <= 9; x++) b.block(Blocks.AIR, x, 0, 1);
            BlockPos generator = b.device(ModBlocks.FUEL_GENERATOR.get(), 0, 1, 1);
            // With three segments, tower puts the base at y = 1, segments at y = 2..4 and the head
            // at y = 5. The returned head is the wire endpoint.
            BlockPos towerA = tower(b, 1, 3, 1);
            BlockPos towerB = tower(b, 11, 3, 1);
            BlockPos lamp = b.device(ModBlocks.FLOOD_LIGHT.get(), 12, 1, 1);
            // Generator feeds tower A; A's output chains tower B over
            // the gap; tower B's output lights the lamp.
            b.color(0).wire(generator, "power_out", towerA, TowerHeadBlockEntity.INS[0]);
            b.color(5).wire(towerA, TowerHeadBlockEntity.OUTS[0], towerB, TowerHeadBlockEntity.INS[0]);
            b.color(4).wire(towerB, TowerHeadBlockEntity.OUTS[0], lamp, "power_in");
        });

        define("template_counter_lock", b -> {
            b.floor(Blocks.SMOOTH_STONE, 0, 0, 9, 2);
            BlockPos panel = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 1);
            // Split power: one output feeds the count button, one the reset
            // button, and one the counter that opens the door.
            BlockPos splitter = b.device(ModBlocks.SPLITTER.get(), 2, 1, 1);
            BlockPos countButton = b.device(ModBlocks.BUTTON.get(), 4, 1, 0);
            BlockPos resetButton = b.device(ModBlocks.BUTTON.get(), 4, 1, 2);
            BlockPos counter = b.device(ModBlocks.COUNTER.get(), 6, 1, 1);
            for (int y = 1; y <= 2; y++) {
                // Brick columns at z = 0 and z = 2 on x = 8 frame the armored door at z = 1.
                b.block(Blocks.STONE_BRICKS, 8, y, 0);
                b.block(Blocks.STONE_BRICKS, 8, y, 2);
            }
            BlockPos door = b.door(ModBlocks.ARMORED_DOOR.get(), 8, 1, 1);
            // Source → splitter. Counter increment and clear on separate
            // colours, and an open command on a third colour controls the
            // armored door.
            b.color(0).wire(panel, "power_out", splitter, "power_in");
            b.color(3).wire(splitter, SplitterBlockEntity.OUTS[0], countButton, "power_in");
            // Still color 3 for the reset button's power.
            b.wire(splitter, SplitterBlockEntity.OUTS[1], resetButton, "power_in");
            b.color(0).wire(splitter, SplitterBlockEntity.OUTS[2], counter, "power_in");
            b.color(2).wire(countButton, "power_out", counter, "increment");
            b.color(1).wire(resetButton, "power_out", counter, "clear");
            b.color(4).wire(counter, "power_out", door, "open");
        });

        define("template_furnace_room", b -> {
            b.floor(Blocks.SMOOTH_STONE, 0, 0, 10, 2);
            // A fuel and a thermal generator feed the root combiner, which
            // drives a large battery; the battery feeds a fuse box with a
            // furnace, a heater and a socket.
            BlockPos generator = b.device(ModBlocks.FUEL_GENERATOR.get(), 0, 1, 0);
            BlockPos thermal = b.device(ModBlocks.THERMAL_GENERATOR.get(), 0, 1, 2);
            b.block(Blocks.LAVA, -1, 1, 2); // lava beside the thermal generator
            BlockPos combiner = b.device(ModBlocks.ROOT_COMBINER.get(), 2, 1, 1);
            BlockPos battery = b.device(ModBlocks.LARGE_BATTERY.get(), 4, 1, 1);
            BlockPos fuse = b.device(ModBlocks.FUSE_BOX.get(), 6, 1, 1);
            BlockPos furnace = b.device(ModBlocks.ELECTRIC_FURNACE.get(), 8, 1, 0);
            BlockPos heater = b.device(ModBlocks.HEATER.get(), 8, 1, 2);
            BlockPos socket = b.device(ModBlocks.SOCKET.get(), 10, 1, 1);
            b.color(0).wire(generator, "power_out", combiner, RootCombinerBlockEntity.ROOT_1);
            b.wire(thermal, "power_out", combiner, RootCombinerBlockEntity.ROOT_2);
            b.wire(combiner, "power_out", battery, "power_in");
            // Color 0 carries through all four supply links from the generators to the fuse box.
            b.wire(battery, "power_out", fuse, "power_in");
            // Fuse-box fan out, one colour per branch.
            b.color(1).wire(fuse, FuseBoxBlockEntity.OUTS[0], furnace, "power_in");
            b.color(4).wire(fuse, FuseBoxBlockEntity.OUTS[1], heater, "power_in");
            b.color(2).wire(fuse, FuseBoxBlockEntity.OUTS[2], socket, "power_in");
        });

        define("template_redstone_bridge", b -> {
            b.floor(Blocks.SMOOTH_STONE, 0, 0, 5, 2);
            // North branch: power → emitter → vanilla lamp.
            // South branch: power → reader → light.
            BlockPos panelA = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 0);
            BlockPos emitter = b.device(ModBlocks.REDSTONE_EMITTER.get(), 2, 1, 0);
            // A vanilla redstone lamp one block east of the emitter.
            b.block(Blocks.REDSTONE_LAMP, 3, 1, 0);
            BlockPos panelB = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 2);
            BlockPos reader = b.device(ModBlocks.REDSTONE_READER.get(), 2, 1, 2);
            // A vanilla lever with ATTACH_FACE set to FLOOR, one block east of the reader. It is a
            // plain part with no wires.
            b.state(Blocks.LEVER.defaultBlockState().setValue(BlockStateProperties.ATTACH_FACE, AttachFace.FLOOR), 3, 1, 2);
            BlockPos square = b.device(ModBlocks.SIMPLE_LIGHT.get(), 5, 1, 2);
            b.color(1).wire(panelA, "power_out", emitter, "power_in");
            b.color(0).wire(panelB, "power_out", reader, "power_in");
            b.color(4).wire(reader, "power_out", square, "power_in");
            // Emitter and reader are not wired to each other.
        });

        define("template_turret", b -> {
            b.floor(Blocks.SMOOTH_STONE, 0, 0, 8, 2);
            // Power → switch → turret; has_target drives the siren and flood
            // light, no_ammo the flasher.
            BlockPos panel = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 1);
            BlockPos gate = b.device(ModBlocks.SWITCH.get(), 2, 1, 1);
            BlockPos turret = b.device(ModBlocks.AUTO_TURRET.get(), 4, 1, 1);
            BlockPos sirenLamp = b.device(ModBlocks.SIREN_LIGHT.get(), 6, 1, 0);   // has_target
            BlockPos floodLamp = b.device(ModBlocks.FLOOD_LIGHT.get(), 8, 1, 0);
            BlockPos blinker = b.device(ModBlocks.FLASHER_LIGHT.get(), 6, 1, 2);   // no_ammo
            b.color(0).wire(panel, "power_out", gate, "power_in");
            // Still color 0, so the switch's output to the turret matches the supply.
            b.wire(gate, "power_out", turret, "power_in");
            b.color(1).wire(turret, "has_target", sirenLamp, "power_in");
            // Color 1 carries over, chaining the flood light after the siren light.
            b.wire(sirenLamp, "power_out", floodLamp, "power_in");
            b.color(4).wire(turret, "no_ammo", blinker, "power_in");
        });

        define("template_hangar", b -> {
            b.floor(Blocks.SMOOTH_STONE, 0, 0, 6, 4);
            // One panel powers the terminal, the other the pad: the pad's
            // docked output lights the flasher light; drone_charged drives
            // the siren light.
            BlockPos sun = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 0);
            BlockPos panel = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 3);
            BlockPos terminal = b.device(ModBlocks.DRONE_TERMINAL.get(), 2, 1, 0);
            BlockPos pad = b.device(ModBlocks.DRONE_PAD.get(), 3, 1, 3);
            BlockPos strip = b.device(ModBlocks.FLASHER_LIGHT.get(), 5, 1, 4); // docked
            BlockPos flasher = b.device(ModBlocks.SIREN_LIGHT.get(), 5, 1, 2); // drone_charged
            b.color(0).wire(sun, "power_out", terminal, "power_in");
            // Color 0 carries over to the pad's power.
            b.wire(panel, "power_out", pad, "power_in");
            // The pad's docked output drives the FLASHER_LIGHT at (5, 1, 4), and drone_charged on
            // the next line drives the SIREN_LIGHT at (5, 1, 2).
            b.color(4).wire(pad, "docked", strip, "power_in");
            b.color(3).wire(pad, "drone_charged", flasher, "power_in");
        });

        define("template_cctv", b -> {
            b.floor(Blocks.SMOOTH_STONE, 0, 0, 7, 3);
            // A brick wall along z = 3 for x = 1..7, two high (14 parts), directly behind the
            // cameras at z = 2.
            for (int x = 1; x <= 7; x++)
                for (int y = 1; y <= 2; y++) b.block(Blocks.STONE_BRICKS, x, y, 3);
            BlockPos panel = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 0);
            // The cameras are mounted with the WALL face and NORTH facing at y = 2, one block
            // above the floor devices.
            BlockPos cam1 = b.mount(ModBlocks.SECURITY_CAMERA.get(), 2, 2, 2, AttachFace.WALL, Direction.NORTH);
            BlockPos cam2 = b.mount(ModBlocks.SECURITY_CAMERA.get(), 4, 2, 2, AttachFace.WALL, Direction.NORTH);
            BlockPos cam3 = b.mount(ModBlocks.SECURITY_CAMERA.get(), 6, 2, 2, AttachFace.WALL, Direction.NORTH);
            BlockPos terminal = b.device(ModBlocks.DRONE_TERMINAL.get(), 6, 1, 0);
            b.color(2).wire(panel, "power_out", cam1, "power_in");
            // Color 2 carries along the camera chain. The terminal link after it switches to color
            // 0.
            b.wire(cam1, "power_out", cam2, "power_in");
            b.wire(cam2, "power_out", cam3, "power_in");
            b.color(0).wire(cam3, "power_out", terminal, "power_in");
        });

        define("template_wireless", b -> {
            b.floor(Blocks.SMOOTH_STONE, 0, 0, 7, 4);
            // Door side: panel feeds a splitter; the RF receiver toggles the door.
            BlockPos panelA = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 1);
            BlockPos splitter = b.device(ModBlocks.SPLITTER.get(), 2, 1, 1);
            BlockPos receiver = b.device(ModBlocks.RF_RECEIVER.get(), 4, 1, 0);
            // The same two-high brick frame as the keypad door, around the door at (6, 1, 2).
            for (int y = 1; y <= 2; y++) {
                b.block(Blocks.STONE_BRICKS, 5, y, 2);
                b.block(Blocks.STONE_BRICKS, 7, y, 2);
            }
            BlockPos door = b.door(ModBlocks.SHEET_METAL_DOOR.get(), 6, 1, 2);
            // Remote pad: panel → button → transmitter.
            BlockPos panelB = b.device(ModBlocks.SOLAR_PANEL.get(), 0, 1, 4);
            BlockPos button = b.device(ModBlocks.BUTTON.get(), 2, 1, 4);
            BlockPos transmitter = b.device(ModBlocks.RF_TRANSMITTER.get(), 4, 1, 4);
            b.color(0).wire(panelA, "power_out", splitter, "power_in");
            b.color(3).wire(splitter, SplitterBlockEntity.OUTS[0], receiver, "power_in");
            b.color(0).wire(splitter, SplitterBlockEntity.OUTS[1], door, "power_in");
            b.color(1).wire(receiver, "power_out", door, "toggle");
            b.color(0).wire(panelB, "power_out", button, "power_in");
            // The button's output powers the transmitter. The transmitter and the receiver share
            // no wire in this template.
            b.color(3).wire(button, "power_out", transmitter, "power_in");
        });

        define("template_farm", b -> {
            // A 7 × 7 farmland patch at y = 0, 49 blocks, with no floor call.
            for (int x = 0; x <= 6; x++)
                for (int z = 0; z <= 6; z++) {
                    b.block(Blocks.FARMLAND, x, 0, z);
                    // Skips the center (3, 3), so 48 wheat blocks are placed.
                    if (x != 3 || z != 3)
                        b.state(Blocks.WHEAT.defaultBlockState()
                                .setValue(BlockStateProperties.AGE_7, (x + z) % 8), x, 1, z);
                }
            // Replaces the center farmland through state's replacement rule, so the sprinkler
            // above stands on smooth stone.
            b.block(Blocks.SMOOTH_STONE, 3, 0, 3);
            BlockPos sprinkler = b.device(ModBlocks.SPRINKLER.get(), 3, 1, 3);
            // A storage monitor on the chest drives a blocker that cuts the
            // sprinkler's power when the storage is full.
            b.floor(Blocks.SMOOTH_STONE, 8, 0, 10, 6);
            BlockPos panel = b.device(ModBlocks.SOLAR_PANEL.get(), 8, 1, 1);
            BlockPos valve = b.device(ModBlocks.BLOCKER.get(), 10, 1, 1);
            b.block(Blocks.CHEST, 9, 1, 5);
            // The monitor sits at z = 4, directly north of the chest at z = 5.
            BlockPos monitor = b.mount(ModBlocks.STORAGE_MONITOR.get(), 9, 1, 4, AttachFace.WALL, Direction.NORTH);
            b.color(0).wire(panel, "power_out", valve, "power_in");
            // The blocker's output reaches the sprinkler on color 2, which also carries to the
            // sprinkler-to-monitor link.
            b.color(2).wire(valve, "power_out", sprinkler, "power_in");
            b.wire(sprinkler, "power_out", monitor, "power_in");      // sprinkler passes power on to the monitor
            b.color(1).wire(monitor, "storage_full", valve, "block");
        });

        define("template_sorter", b -> {
            // This template has no floor. The input chest sits at y = 3 above an EAST-facing
            // hopper at (0, 2, 1), which points into the furnace at (1, 2, 1).
            b.block(Blocks.CHEST, 0, 3, 1);
            b.state(Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.EAST), 0, 2, 1);
            // Solar feeds the furnace through a blocker; a hopper feeds the
            // furnace from the input chest and another drains it into the
            // output chest. Input empty → siren; output full → blocker.
            BlockPos furnace = b.device(ModBlocks.ELECTRIC_FURNACE.get(), 1, 2, 1);
            // A DOWN-facing hopper under the furnace leads into the output chest at (1, 0, 1).
            b.state(Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.DOWN), 1, 1, 1);
            b.block(Blocks.CHEST, 1, 0, 1);
            BlockPos panel = b.device(ModBlocks.SOLAR_PANEL.get(), 4, 2, 1);
            // The input monitor at z = 0 sits beside the input chest at (0, 3, 1); the output
            // monitor likewise sits at (1, 0, 0) beside the output chest.
            BlockPos inMonitor = b.mount(ModBlocks.STORAGE_MONITOR.get(), 0, 3, 0, AttachFace.WALL, Direction.NORTH);
            BlockPos outMonitor = b.mount(ModBlocks.STORAGE_MONITOR.get(), 1, 0, 0, AttachFace.WALL, Direction.NORTH);
            // The siren light is mounted with the FLOOR face on top of the input chest, at y = 4.
            BlockPos siren = b.mount(ModBlocks.SIREN_LIGHT.get(), 0, 4, 1, AttachFace.FLOOR, Direction.NORTH);
            BlockPos valve = b.device(ModBlocks.BLOCKER.get(), 3, 0, 0);
            b.color(0).wire(panel, "power_out", valve, "power_in");
            b.color(1).wire(valve, "power_out", furnace, "power_in");
            // Power continues from the furnace to the input monitor and then, on the next line, to
            // the output monitor.
            b.color(0).wire(furnace, "power_out", inMonitor, "power_in");
            b.wire(inMonitor, "power_out", outMonitor, "power_in");
            b.color(4).wire(inMonitor, "storage_empty", siren, "power_in");
            b.color(1).wire(outMonitor, "storage_full", valve, "block");
        });
    }

    /** Adds a base, {@code segments} segments and a head on top; returns the head position. */
    private static BlockPos tower(Builder b, int x, int segments, int z) {
        // The base always goes at y = 1, so x and z pick the column and the height depends only on
        // segments.
        b.block(ModBlocks.TOWER_BASE.get(), x, 1, z);
        // Segments stack from y = 2 upward. A count of zero places none, and the head then sits at
        // y = 2.
        for (int i = 0; i < segments; i++) b.block(ModBlocks.TOWER_SEGMENT.get(), x, 2 + i, z);
        // The head is placed with device, so it gets the NORTH facing when the block has that
        // property; its position is returned for wiring.
        return b.device(ModBlocks.TOWER_HEAD.get(), x, 2 + segments, z);
    }

    /**
     * Registers a definition. put replaces any earlier definition with the same id, and the
     * LinkedHashMap keeps the order of insertion.
     */
    private static void define(String id, Consumer<Builder> type) {
        TEMPLATES.put(id, type);
    }
}
