/*
 * Builds a walk-through exhibit of the mod's blocks and items in a server level, with all
 * positions given as offsets from a fixed origin. A shared column cursor `x` drives the layout.
 * `build()` first raises a full-length wall and floor stripe. It then calls the placement helpers
 * in order; each one places its exhibit and sign at the current column, then moves the cursor on
 * by its own width. The light section also registers wires in the level's power network, with wire
 * endpoints found by looking up a device's slot handles. After the last exhibit, the wall past the
 * cursor is removed and its stripe is repainted.
 */
package net.valreren.electricaly.showcase;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.Electricaly;
import net.valreren.electricaly.api.ElectricalyCapabilities;
import net.valreren.electricaly.api.IElectricDevice;
import net.valreren.electricaly.api.SlotHandle;
import net.valreren.electricaly.block.DeviceBlock;
import net.valreren.electricaly.block.WallDeviceBlock;
import net.valreren.electricaly.blockentity.source.BatteryBlockEntity;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.power.WireEnd;
import net.valreren.electricaly.registry.ModBlocks;
import net.valreren.electricaly.registry.ModItems;

/**
 * Lays out one display per device along a stone brick wall, each labelled with a sign, grouped
 * under category headers. The lights are wired in a chain to a generator hidden behind the wall.
 */
final class ShowcaseMuseum {
    /** The wall the exhibits run along; wall devices and signs sit just south of it. */
    private static final int WALL_Z = 51;
    /** Floor devices stand here on a stone brick pedestal. */
    private static final int PEDESTAL_Z = 48;
    /** Horizontal pitch between exhibits. */
    private static final int STEP = 3;
    /** Length of the wall past the start column. */
    private static final int MAX_LENGTH = 330;

    /**
     * Target level; every block, entity and sign is written here.
     */
    private final ServerLevel level;
    /**
     * Reference corner that all relative dx/dy/dz offsets are added to.
     */
    private final BlockPos origin;
    /**
     * Fetched once per level in the constructor and reused for every wire added by `wire`.
     */
    private final PowerNetwork network;
    /**
     * Column cursor relative to origin. Each placement helper builds at this column and then
     * advances it, so the order of calls in `build` fixes the layout.
     */
    private int x;

    /**
     * Only stores state; nothing is placed until `build` runs.
     */
    ShowcaseMuseum(ServerLevel level, BlockPos origin, int startX) {
        this.level = level;
        this.origin = origin;
        this.network = PowerNetwork.get(level);
        this.x = startX;
    }

    /**
     * Turns a relative offset into an absolute position; every placement and lookup in this class
     * goes through it.
     */
    private BlockPos p(int dx, int dy, int dz) {
        return origin.offset(dx, dy, dz);
    }

    private void set(int dx, int dy, int dz, BlockState state) {
        // Flag 3 is the standard Minecraft combination that updates neighbours and sends the
        // change to clients.
        level.setBlock(p(dx, dy, dz), state, 3);
    }

    private void set(int dx, int dy, int dz, Block block) {
        set(dx, dy, dz, block.defaultBlockState());
    }

    /**
     * Inclusive box whose corners may be given in either order, because each axis runs from min to
     * max. For example, fill(5,0,0,3,0,0,b) sets x = 3, 4 and 5.
     */
    private void fill(int x1, int y1, int z1, int x2, int y2, int z2, Block block) {
        // This loop variable shadows the cursor field `x`; inside the loops `x` is the local
        // value.
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
                    set(x, y, z, block);
                }
            }
        }
    }

    void build() {
        // Saves the first column so that later trimming and logging can measure from it.
        int start = x;
        // Wall of stone bricks from four columns before the start to start+330, solid from y 0 to
        // 3.
        fill(start - 4, 0, WALL_Z, start + MAX_LENGTH, 3, WALL_Z, Blocks.STONE_BRICKS);
        // Slab cap on y 4. The default slab state is the bottom half, so its top sits at y 4.5,
        // which the light wire's bends clear.
        fill(start - 4, 4, WALL_Z, start + MAX_LENGTH, 4, WALL_Z, Blocks.STONE_BRICK_SLAB);
        // Floor stripe running in front of the exhibits.
        fill(start - 4, -1, PEDESTAL_Z - 3, start + MAX_LENGTH, -1, PEDESTAL_Z - 3, Blocks.SMOOTH_STONE);

        // Each header takes a sign and two columns. The devices that follow go one per `STEP`,
        // apart from the wider special cases.
        header("Generation");
        floor(ModBlocks.SOLAR_PANEL.get());
        floor(ModBlocks.THERMAL_GENERATOR.get());
        floor(ModBlocks.HYDRO_GENERATOR.get());
        floor(ModBlocks.FUEL_GENERATOR.get());
        floor(ModBlocks.WIND_TURBINE.get());
        floor(ModBlocks.LIGHTNING_CATCHER.get());
        floor(ModBlocks.CREATIVE_GENERATOR.get());

        header("Storage");
        floor(ModBlocks.SMALL_BATTERY.get());
        floor(ModBlocks.MEDIUM_BATTERY.get());
        floor(ModBlocks.LARGE_BATTERY.get());

        header("Distribution");
        wall(ModBlocks.ROOT_COMBINER.get());
        wall(ModBlocks.ELECTRICAL_BRANCH.get());
        wall(ModBlocks.SPLITTER.get());
        wall(ModBlocks.SWITCH.get());
        wall(ModBlocks.BLOCKER.get());
        wall(ModBlocks.FUSE_BOX.get());
        wall(ModBlocks.SOCKET.get());
        floor(ModBlocks.ENERGY_CONVERTER.get());
        // The pylon goes through `multiblock` so that its placement hook runs.
        multiblock(ModBlocks.PYLON.get());
        tower();

        header("Logic");
        wall(ModBlocks.TIMER.get());
        wall(ModBlocks.COUNTER.get());
        wall(ModBlocks.MEMORY_CELL.get());
        wall(ModBlocks.AND_SWITCH.get());
        wall(ModBlocks.OR_SWITCH.get());
        wall(ModBlocks.XOR_SWITCH.get());
        wall(ModBlocks.RAND_SWITCH.get());
        floor(ModBlocks.REDSTONE_READER.get());
        floor(ModBlocks.REDSTONE_EMITTER.get());
        wall(ModBlocks.STORAGE_MONITOR.get());
        floor(ModBlocks.POWER_METER.get());
        wall(ModBlocks.CLOCK.get());
        wall(ModBlocks.POWER_THRESHOLD.get());
        wall(ModBlocks.BREAKER.get());
        wall(ModBlocks.LIMITER.get());
        wall(ModBlocks.DELAY.get());
        wall(ModBlocks.SEQUENCER.get());
        wall(ModBlocks.RF_TRANSMITTER.get());
        wall(ModBlocks.RF_RECEIVER.get());
        wall(ModBlocks.RF_REPEATER.get());

        header("Inputs and sensors");
        wall(ModBlocks.BUTTON.get());
        floor(ModBlocks.PRESSURE_PAD.get());
        wall(ModBlocks.KEYPAD.get());
        wall(ModBlocks.CARD_READER.get());
        floor(ModBlocks.LASER_DETECTOR.get());
        floor(ModBlocks.SEISMIC_SENSOR.get());
        floor(ModBlocks.LIGHT_SENSOR.get());
        floor(ModBlocks.WEATHER_STATION.get());
        floor(ModBlocks.ITEM_SENSOR.get());
        wall(ModBlocks.HBHF_SENSOR.get());

        header("Lights");
        // Called before the first light, so it sits one column west of the light's column and
        // behind the wall.
        BlockPos generator = hiddenGenerator();
        // Light positions are kept so they can be wired below. `ceiling` returns the hanging
        // block's position, not the ledge's.
        BlockPos l0 = wall(ModBlocks.SIMPLE_LIGHT.get());
        BlockPos l1 = ceiling(ModBlocks.CEILING_LIGHT.get());
        BlockPos l2 = wall(ModBlocks.FLOOD_LIGHT.get());
        BlockPos l3 = wall(ModBlocks.INDUSTRIAL_LIGHT.get());
        BlockPos l4 = wall(ModBlocks.FLASHER_LIGHT.get());
        BlockPos l5 = wall(ModBlocks.SIREN_LIGHT.get());
        // Two bends carry the wire over the cap at relative y 4.6. The first bend lies above the
        // wall's centre line (z 51.5) at the generator column, and the second lies in front of the
        // wall (z 50.5) at the first light's column.
        wire(generator, "power_out_1", l0, "power_in",
            at(generator.getX() - origin.getX() + 0.5, 4.6, WALL_Z + 0.5),
            at(l0.getX() - origin.getX() + 0.5, 4.6, WALL_Z - 0.5));
        // Chains each light's output into the next light's input. If either slot cannot be
        // resolved, `wire` skips that link without error.
        wire(l0, "power_out", l1, "power_in");
        wire(l1, "power_out", l2, "power_in");
        wire(l2, "power_out", l3, "power_in");
        wire(l3, "power_out", l4, "power_in");
        wire(l4, "power_out", l5, "power_in");
        // The neon light and LED sign are placed unwired.
        wall(ModBlocks.NEON_LIGHT.get());
        wall(ModBlocks.LED_SIGN.get());

        header("Doors");
        door(ModBlocks.SHEET_METAL_DOOR.get());
        door(ModBlocks.ARMORED_DOOR.get());
        garage();
        wall(ModBlocks.DOOR_CONTROLLER.get());
        wall(ModBlocks.DOOR_EVENT_RECEIVER.get());

        header("Appliances");
        floor(ModBlocks.ELECTRIC_FURNACE.get());
        floor(ModBlocks.ELECTRIC_BLAST_FURNACE.get());
        floor(ModBlocks.ELECTRIC_SMOKER.get());
        floor(ModBlocks.CONVEYOR.get());
        floor(ModBlocks.HARVESTER.get());
        floor(ModBlocks.DRILL.get());
        floor(ModBlocks.MAGNET.get());
        floor(ModBlocks.FISH_TRAP.get());
        floor(ModBlocks.INCUBATOR.get());
        wall(ModBlocks.BUZZER.get());
        floor(ModBlocks.FREEZER.get());
        floor(ModBlocks.FAN.get());
        floor(ModBlocks.TELEPORTER.get());
        floor(ModBlocks.LOCKER.get());
        floor(ModBlocks.LIFT.get());
        floor(ModBlocks.HEATER.get());
        floor(ModBlocks.TESLA_COIL.get());
        wall(ModBlocks.AUDIO_ALARM.get());
        wall(ModBlocks.SMART_ALARM.get());
        floor(ModBlocks.IGNITER.get());
        floor(ModBlocks.SPRINKLER.get());

        header("Defense and drones");
        floor(ModBlocks.AUTO_TURRET.get());
        floor(ModBlocks.SEARCH_LIGHT.get());
        floor(ModBlocks.ELECTRIC_FENCE.get());
        floor(ModBlocks.DRONE_TERMINAL.get());
        floor(ModBlocks.DRONE_PAD.get());
        wall(ModBlocks.SECURITY_CAMERA.get());

        header("Items");
        // Items are displayed in item frames rather than as blocks, two columns apiece.
        for (var item : List.<net.minecraft.world.level.ItemLike>of(
                ModItems.GUIDE.get(),
                ModItems.WIRE_TOOL.get(),
                ModItems.CABLE.get(),
                ModItems.COPPER_COIL.get(),
                ModItems.CIRCUIT_BOARD.get(),
                ModItems.FUSE.get(),
                ModItems.CODE_LOCK.get(),
                ModItems.KEY_CARD_GREEN.get(),
                ModItems.KEY_CARD_BLUE.get(),
                ModItems.KEY_CARD_RED.get(),
                ModItems.RF_REMOTE.get(),
                ModItems.RF_PAGER.get(),
                ModItems.DRONE.get())) {
            frame(item);
        }

        // The cursor has reached or passed the prepared wall end, e.g. with start 10 and cursor
        // 340, 341 > 340.
        if (x + 1 > start + MAX_LENGTH) {
            Electricaly.LOGGER.warn("Museum outgrew its wall: ends at x={}", x);
        }
        // Logs the actual span, from the saved start to the final cursor.
        Electricaly.LOGGER.info("Museum spans x={}..{}", start, x);

        // Remove the unused end of the wall and mark its floor stripe differently.
        fill(x + 1, 0, WALL_Z, start + MAX_LENGTH, 4, WALL_Z, Blocks.AIR);
        // Repaints the stripe over the same x range as the air fill above, one level below the
        // floor.
        fill(x + 1, -1, PEDESTAL_Z - 3, start + MAX_LENGTH, -1, PEDESTAL_Z - 3, Blocks.POLISHED_ANDESITE);
    }

    /**
     * A header sign on the wall face at y 3, with no block beneath it. Its text is the category
     * wrapped in "==".
     */
    private void header(String category) {
        // The category text goes on sign row 1, leaving row 2 empty.
        sign(x, 3, WALL_Z - 1, Component.literal("== " + category + " =="), Component.empty());
        x += 2;
    }

    /** Floor display: the block stands on a stone brick pedestal, facing north. */
    private BlockPos floor(Block block) {
        set(x, 0, PEDESTAL_Z, Blocks.STONE_BRICKS);
        // Each property is set only if the block has it, so blocks without facing or face keep
        // their defaults.
        BlockState state = block.defaultBlockState();
        if (state.hasProperty(DeviceBlock.FACING)) {
            state = state.setValue(DeviceBlock.FACING, Direction.NORTH);
        }
        if (state.hasProperty(WallDeviceBlock.FACE)) {
            state = state.setValue(WallDeviceBlock.FACE, AttachFace.FLOOR);
        }
        set(x, 1, PEDESTAL_Z, state);
        BlockPos pos = p(x, 1, PEDESTAL_Z);
        // Any battery placed this way gets a stored fraction of 0.75.
        if (level.getBlockEntity(pos) instanceof BatteryBlockEntity battery) {
            battery.setStoredFraction(0.75);
        }
        label(block);
        // One exhibit every three columns, e.g. a cursor of 20 moves to 23.
        x += STEP;
        return pos;
    }

    /** Wall-mounted display, attached to the face of the wall. */
    private BlockPos wall(Block block) {
        // Unlike `floor`, this sets both properties without checking; Minecraft's setValue throws
        // if a state lacks either one.
        BlockState state = block.defaultBlockState()
                .setValue(WallDeviceBlock.FACE, AttachFace.WALL)
                .setValue(DeviceBlock.FACING, Direction.NORTH);
        set(x, 2, WALL_Z - 1, state);
        // Sits at y 2 on z 50, directly against the wall's south face.
        BlockPos pos = p(x, 2, WALL_Z - 1);
        label(block);
        x += STEP;
        return pos;
    }

    /** Ceiling-mounted display, hung under a short stone brick ledge sticking out of the wall. */
    private BlockPos ceiling(Block block) {
        set(x, 3, WALL_Z - 1, Blocks.STONE_BRICKS);
        set(x, 3, WALL_Z - 2, Blocks.STONE_BRICKS);

        // The device hangs at z 49, below the outer ledge block.
        BlockState state = block.defaultBlockState()
                .setValue(WallDeviceBlock.FACE, AttachFace.CEILING)
                .setValue(DeviceBlock.FACING, Direction.NORTH);
        set(x, 2, WALL_Z - 2, state);
        BlockPos pos = p(x, 2, WALL_Z - 2);
        label(block);
        x += STEP;
        return pos;
    }

    /**
     * Cuts a two-high opening in the wall at the cursor and fills it with both halves.
     */
    private void door(Block block) {
        fill(x, 0, WALL_Z, x, 1, WALL_Z, Blocks.AIR);
        // Plain setBlock does not add a door's upper half, so both halves are written explicitly,
        // facing north.
        BlockState lower = block.defaultBlockState().setValue(DoorBlock.FACING, Direction.NORTH);
        set(x, 0, WALL_Z, lower);
        set(x, 1, WALL_Z, lower.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
        label(block);
        x += STEP;
    }

    /**
     * The segmented garage door, set into an opening cut in the wall and run through its placement
     * hook so it forms its 6x4 structure.
     */
    private void garage() {
        // Moves the cursor two columns first, so the 6-wide opening x-2..x+3 starts past the
        // previous exhibit.
        x += 2;
        // The opening spans y 0..3, matching the 6x4 structure the door forms.
        fill(x - 2, 0, WALL_Z, x + 3, 3, WALL_Z, Blocks.AIR);
        // Lintel of stone bricks over y 4..5 from x-3 to x+4, replacing the slab cap there.
        fill(x - 3, 4, WALL_Z, x + 4, 5, WALL_Z, Blocks.STONE_BRICKS);
        BlockState state = ModBlocks.GARAGE_DOOR.get().defaultBlockState()
                .setValue(DeviceBlock.FACING, Direction.NORTH);
        set(x, 0, WALL_Z, state);
        // Run with no placer and a fresh item stack, as done by hand for the pylon in
        // `multiblock`.
        ModBlocks.GARAGE_DOOR.get()
                .setPlacedBy(level, p(x, 0, WALL_Z), state, null, new ItemStack(ModBlocks.GARAGE_DOOR.get()));
        // The label goes at y 5 on the lintel, since y 3 is part of the opening.
        sign(x, 5, WALL_Z - 1, ModBlocks.GARAGE_DOOR.get().getName(), Component.empty());
        // Checks one corner, the top-left at x-2, y 3, as the sign that the structure formed; it
        // only logs on failure.
        if (!level.getBlockState(p(x - 2, 3, WALL_Z)).is(ModBlocks.GARAGE_DOOR_PART.get())) {
            Electricaly.LOGGER.warn("Museum garage door at x={} did not form its 6x4 structure", x);
        }
        // After the 2-column lead-in, this adds 7 more, ending past the lintel's x+4 edge.
        x += 7;
    }

    /** The tower stacked block by block on a pedestal: base, two segments and the head. */
    private void tower() {
        set(x, 0, PEDESTAL_Z, Blocks.STONE_BRICKS);
        set(x, 1, PEDESTAL_Z, ModBlocks.TOWER_BASE.get());
        set(x, 2, PEDESTAL_Z, ModBlocks.TOWER_SEGMENT.get());
        set(x, 3, PEDESTAL_Z, ModBlocks.TOWER_SEGMENT.get());
        set(x, 4, PEDESTAL_Z, ModBlocks.TOWER_HEAD.get().defaultBlockState().setValue(DeviceBlock.FACING, Direction.NORTH));
        // Labelled with the head block's name.
        label(ModBlocks.TOWER_HEAD.get());
        // Takes four columns instead of three.
        x += STEP + 1;
    }

    /**
     * Pedestal display like `floor`, but it requires a FACING property and runs the block's
     * placement hook afterwards.
     */
    private void multiblock(Block block) {
        set(x, 0, PEDESTAL_Z, Blocks.STONE_BRICKS);
        BlockState state = block.defaultBlockState().setValue(DeviceBlock.FACING, Direction.NORTH);
        set(x, 1, PEDESTAL_Z, state);
        // Run the placement hook as if the block had been placed from an item.
        block.setPlacedBy(level, p(x, 1, PEDESTAL_Z), state, null, new ItemStack(block));
        label(block);
        x += STEP;
    }

    /**
     * Hangs a framed item on the wall face at y 2, with a sign above it.
     */
    private void frame(net.minecraft.world.level.ItemLike item) {
        BlockPos pos = p(x, 2, WALL_Z - 1);
        // The frame faces north, out of the wall into z 50.
        ItemFrame frame = new ItemFrame(level, pos, Direction.NORTH);
        frame.setItem(new ItemStack(item));
        level.addFreshEntity(frame);
        // The sign uses the item's description text.
        sign(x, 3, WALL_Z - 1, item.asItem().getDescription(), Component.empty());
        x += 2;
    }

    /** A creative generator behind the wall that powers the light chain. */
    private BlockPos hiddenGenerator() {
        // Two blocks behind the wall at floor level, one column west of the cursor. Its default
        // state is used, with no facing set.
        BlockPos pos = p(x - 1, 0, WALL_Z + 2);
        level.setBlock(pos, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), 3);
        return pos;
    }

    /**
     * Places a sign at y 3 on the wall face above the current column, showing the block's name.
     */
    private void label(Block block) {
        sign(x, 3, WALL_Z - 1, block.getName(), Component.empty());
    }

    private void sign(int dx, int dy, int dz, Component line1, Component line2) {
        set(dx, dy, dz, Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(WallSignBlock.FACING, Direction.NORTH));
        // Text is written only if a sign block entity exists at that spot.
        if (level.getBlockEntity(p(dx, dy, dz)) instanceof SignBlockEntity sign) {
            // SignText rows are 0-based out of four, so these are the second and third rows, in
            // black.
            SignText text = new SignText()
                    .setColor(DyeColor.BLACK)
                    .setMessage(1, line1)
                    .setMessage(2, line2);
            // `true` selects the front side of the sign.
            sign.setText(text, true);
            // Marks the block entity dirty so the new text is saved.
            sign.setChanged();
        }
    }

    /**
     * Builds an absolute point from fractional offsets; the light wire uses it for its bend
     * points.
     */
    private Vec3 at(double dx, double dy, double dz) {
        return new Vec3(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
    }

    /**
     * Bends must already be absolute points. The bend list is empty when none are passed.
     */
    private void wire(BlockPos fromPos, String fromSlot, BlockPos toPos, String toSlot, Vec3... bends) {
        Vec3 from = anchor(fromPos, fromSlot);
        Vec3 to = anchor(toPos, toSlot);
        // Returns without adding a wire if either device or slot cannot be found.
        if (from == null || to == null) {
            return;
        }
        network.addWire(new WireEnd(fromPos, fromSlot, from), new WireEnd(toPos, toSlot, to), List.of(bends),
                4, 0.15F);
    }

    private Vec3 anchor(BlockPos pos, String slotId) {
        // Returns null when no electric device is exposed at that position.
        IElectricDevice device = ElectricalyCapabilities.device(level, pos);
        if (device == null) {
            return null;
        }
        // Scans the device's slot handles and returns the world position of the first one whose id
        // equals the requested slot.
        for (SlotHandle slot : device.getSlotHandles(pos, null)) {
            if (slot.slot().id().equals(slotId)) {
                return slot.position();
            }
        }
        // No slot with that id exists on this device.
        return null;
    }
}
