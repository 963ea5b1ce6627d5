/*
 * Builds a fixed demonstration layout into a ServerLevel, with every position given relative to
 * one origin. build() lays the plaza and the pylon line, then ten boards spaced STEP apart along
 * x, then a title post, and finally hands over to ShowcaseMuseum. Each board method calls board()
 * for the frame, places devices through device, mount, multiblock or door, and configures them
 * with property, switchOn or fuseBox. It then connects them with wire(), which reads terminal
 * positions from each placed device's capability and registers the wire in the level's
 * PowerNetwork. The wireColor field is shared state: color() sets it and every later wire() uses
 * it, so colours follow call order, and a device must be placed before any wire names its slots.
 */
package net.valreren.electricaly.showcase;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.Electricaly;
import net.valreren.electricaly.api.ElectricalyCapabilities;
import net.valreren.electricaly.api.IElectricDevice;
import net.valreren.electricaly.api.SlotHandle;
import net.valreren.electricaly.block.DeviceBlock;
import net.valreren.electricaly.block.WallDeviceBlock;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.blockentity.appliance.LedSignBlockEntity;
import net.valreren.electricaly.blockentity.appliance.LockerBlockEntity;
import net.valreren.electricaly.blockentity.defense.AutoTurretBlockEntity;
import net.valreren.electricaly.blockentity.distribution.FuseBoxBlockEntity;
import net.valreren.electricaly.blockentity.distribution.PylonBlockEntity;
import net.valreren.electricaly.blockentity.distribution.RootCombinerBlockEntity;
import net.valreren.electricaly.blockentity.distribution.SplitterBlockEntity;
import net.valreren.electricaly.blockentity.distribution.SwitchBlockEntity;
import net.valreren.electricaly.blockentity.distribution.TowerHeadBlockEntity;
import net.valreren.electricaly.blockentity.drone.SecurityCameraBlockEntity;
import net.valreren.electricaly.blockentity.light.NeonLightBlockEntity;
import net.valreren.electricaly.blockentity.logic.SequencerBlockEntity;
import net.valreren.electricaly.blockentity.source.BatteryBlockEntity;
import net.valreren.electricaly.entity.DroneEntity;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.power.WireEnd;
import net.valreren.electricaly.registry.ModBlocks;
import net.valreren.electricaly.registry.ModComponents;
import net.valreren.electricaly.registry.ModEntities;
import net.valreren.electricaly.registry.ModItems;

/**
 * Builds the showcase: a plaza, a pylon line, one board per system side by
 * side, and the museum.
 */
public final class ShowcaseBuilder {

    /** Each board spans 28 x 26 blocks, facing south. */
    private static final int BOARD_Z = 6;
    /**
     * The back wall row lands at z = 6 + 26 = 32. board() and backWallHoles both derive it from
     * BOARD_Z + BOARD_DEPTH, so changing either constant moves the wall for both.
     */
    private static final int BOARD_DEPTH = 26;
    /**
     * A board's frame runs from x - 1 to x + 29, so the next board at x + 34 starts its frame at x
     * + 33. That leaves the three columns x + 30 to x + 32 between frames; build() passes n * STEP
     * for n = 0 to 9.
     */
    private static final int STEP = 34;

    /**
     * The world every block, entity and wire goes into; all placement goes through setBlock or
     * addFreshEntity on it.
     */
    private final ServerLevel level;
    /**
     * Every relative coordinate in this class is offset from this position, including wire bends
     * made by at().
     */
    private final BlockPos origin;
    /**
     * Fetched once in the constructor; every wire() call checks terminals against, and adds wires
     * to, this one network.
     */
    private final PowerNetwork network;
    /** Colour kept for the wires that follow. */
    private int wireColor;

    /** Counts the blocks missing from every board's back wall, logging each one. */
    static int backWallHoles(ServerLevel level, BlockPos origin) {
        // Walks the same volume board() fills for the back wall: x - 1 to x + 29, y 0 to 3, at z =
        // BOARD_Z + BOARD_DEPTH. A clean build therefore returns 0, and each board contributes 31
        // x 4 = 124 checked positions, 1240 in all.
        int holes = 0;
        int back = BOARD_Z + BOARD_DEPTH;
        // Ten boards, the same count build() creates, from energy at 0 * STEP to cables at 9 *
        // STEP.
        for (int board = 0; board < 10; board++) {
            // For board 2 this is x = 67 to 97, matching board(68, ...), whose frame starts at 68
            // - 1 and ends at 68 + 28 + 1.
            for (int x = board * STEP - 1; x <= board * STEP + 29; x++) {
                for (int y = 0; y <= 3; y++) {
                    // Any block other than stone bricks counts, whether air, a sign or a device.
                    // The state is read a second time only to name the block in the log line.
                    if (!level.getBlockState(origin.offset(x, y, back)).is(Blocks.STONE_BRICKS)) {
                        holes++;
                        Electricaly.LOGGER.warn("Showcase: back wall hole at {}, {}, {} ({})", x, y, back,
                                level.getBlockState(origin.offset(x, y, back)).getBlock().getName().getString());
                    }
                }
            }
        }
        return holes;
    }

    /** Position of the automation board's drill area. */
    static BlockPos drillPosition(BlockPos origin) {
        // 278 is 8 * STEP + 6, which is x + 6 on the automation board, where the drill is placed.
        // 19 is BOARD_Z + 3 + 7 + 3 = mz + 3 there. Moving the drill in automation() means
        // changing this offset as well.
        return origin.offset(278, 0, BOARD_Z + 3 + 7 + 3);
    }

    /**
     * Constructing does not touch the world beyond looking up the network; all placement happens
     * in build().
     */
    public ShowcaseBuilder(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
        this.network = PowerNetwork.get(level);
    }

    public BlockPos origin() {
        return origin;
    }

    /**
     * Order matters here. plaza() lays a floor at y = -1 over x -14 to 344 and z -14 to 58, under
     * every board, so it runs first and the board frames and plinths then overwrite parts of it.
     * Each board method places its blocks before wiring them.
     */
    public void build() {
        plaza();
        pylonLine();
        // The board origins are 0, 34, 68, ..., 306. The last frame ends at x = 306 + 29 = 335,
        // still inside the plaza floor that stops at 344.
        energy(0 * STEP);
        distribution(1 * STEP);
        logicBoard(2 * STEP);
        sensors(3 * STEP);
        lightsAndDoors(4 * STEP);
        workshop(5 * STEP);
        defense(6 * STEP);
        hangar(7 * STEP);
        automation(8 * STEP);
        cables(9 * STEP);
        // title() moves x seven blocks west, so this post stands at x = -6, z = 46, south of the
        // transmission towers at z = 42.
        title(1, 46, "Museum of", "every block");
        // The museum receives the same level and origin plus the offset -8, and runs after every
        // board has been placed and wired.
        new ShowcaseMuseum(level, origin, -8).build();
        Electricaly.LOGGER.info("Showcase built at {}", origin);
    }

    // --- helpers: positions relative to the origin ---

    private BlockPos p(int x, int y, int z) {
        // A plain offset: p(0, 0, 0) is the origin itself, and negative x, y or z go west, down or
        // north.
        return origin.offset(x, y, z);
    }

    private void set(BlockPos pos, BlockState state) {
        // Block.UPDATE_ALL notifies neighbours and sends the change to clients, so each block
        // triggers its updates as it lands, in the order the builders call set.
        level.setBlock(pos, state, Block.UPDATE_ALL);
    }

    /**
     * Uses the block's default state, so anything with a facing or an attachment must go through
     * the BlockState overload or a placement helper instead.
     */
    private void set(int x, int y, int z, Block block) {
        set(p(x, y, z), block.defaultBlockState());
    }

    private void set(int x, int y, int z, BlockState state) {
        set(p(x, y, z), state);
    }

    /** Inclusive fill, any coordinate order. */
    private void fill(int x0, int y0, int z0, int x1, int y1, int z1, Block block) {
        // Taking min and max makes the bounds order-free: fill(5, 0, 0, 3, 0, 0, b) sets x = 3, 4
        // and 5. Blocks are placed one at a time through set, so a large fill such as the plaza
        // floor issues one update per block.
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++)
            for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++)
                for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++)
                    set(x, y, z, block);
    }

    /** Places a floor device facing {@code facing}. */
    private BlockPos device(Block block, int x, int y, int z, Direction facing) {
        // Only properties the state actually has are set. Plain devices therefore get just a
        // facing, wall-capable ones are also forced onto the floor, and a block with neither keeps
        // its default state unchanged.
        BlockState state = block.defaultBlockState();
        if (state.hasProperty(DeviceBlock.FACING))
            state = state.setValue(DeviceBlock.FACING, facing);
        if (state.hasProperty(WallDeviceBlock.FACE))
            state = state.setValue(WallDeviceBlock.FACE, AttachFace.FLOOR);
        // wire(), property() and the block-entity casts in the board methods all locate the device
        // through the position returned here.
        BlockPos pos = p(x, y, z);
        set(pos, state);
        return pos;
    }

    /** Places a floor, wall or ceiling device. */
    private BlockPos mount(Block block, int x, int y, int z, AttachFace face, Direction facing) {
        // Unlike device(), both properties are set unconditionally, so the block must carry FACE
        // and FACING; setValue throws on a property the state lacks.
        BlockPos pos = p(x, y, z);
        // Wall devices turn toward whatever can support them.
        if (face == AttachFace.WALL)
            facing = hangingFacing(pos, facing);
        // FLOOR and CEILING keep the facing as given. For ceiling mounts the callers place a
        // support block above beforehand.
        BlockState state = block.defaultBlockState()
                .setValue(WallDeviceBlock.FACE, face)
                .setValue(DeviceBlock.FACING, facing);
        set(pos, state);
        return pos;
    }

    /**
     * Picks a facing whose back is supported: the wanted one, then its opposite,
     * then any horizontal side. Logs and keeps the wanted facing when none is.
     */
    private Direction hangingFacing(BlockPos pos, Direction wanted) {
        // Example: a keypad at dz + 3 is wanted facing SOUTH, and a wall stands at dz + 4. Nothing
        // stands at dz + 2 behind a south-facing device, but the opposite, NORTH, is backed by the
        // wall at dz + 4, so NORTH is returned.
        if (backed(pos, wanted)) return wanted;
        if (backed(pos, wanted.getOpposite())) return wanted.getOpposite();
        // Reached only when neither the wanted side nor its opposite is supported; the first
        // supported side in the plane's iteration order wins.
        for (Direction d : Direction.Plane.HORIZONTAL)
            if (backed(pos, d)) return d;
        Electricaly.LOGGER.warn("Showcase: nothing to hang on at {} (wanted facing {})",
                pos.subtract(origin), wanted);
        // The wanted facing is still returned, so the caller places the block with nothing behind
        // it.
        return wanted;
    }

    /**
     * A device facing F has its back against the neighbour on the opposite side, and that
     * neighbour must offer a sturdy face pointing F. For example, facing NORTH checks the block to
     * the south for a sturdy north face.
     */
    private boolean backed(BlockPos pos, Direction facing) {
        BlockPos support = pos.relative(facing.getOpposite());
        BlockState state = level.getBlockState(support);
        // A container behind counts as support just as a sturdy face does.
        return state.isFaceSturdy(level, support, facing)
                || level.getBlockEntity(support) instanceof Container;
    }

    /** Places a multiblock master and lets its placement logic add the parts. */
    private BlockPos multiblock(Block block, int x, int y, int z, Direction facing) {
        // The state must be set before setPlacedBy, which receives it together with a null placer
        // and a new one-item stack of the block.
        BlockPos pos = p(x, y, z);
        BlockState state = block.defaultBlockState().setValue(DeviceBlock.FACING, facing);
        set(pos, state);
        block.setPlacedBy(level, pos, state, null, new ItemStack(block));
        return pos;
    }

    /** Places a two-block door, lower half at the given position. */
    private BlockPos door(Block block, int x, int y, int z, Direction facing) {
        // Both halves get the same facing; every other door property stays at the block's default.
        BlockState lower = block.defaultBlockState().setValue(DoorBlock.FACING, facing);
        set(p(x, y, z), lower);
        set(p(x, y + 1, z), lower.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
        // Wires and properties address the door through its lower half, which is the position
        // returned.
        return p(x, y, z);
    }

    /**
     * Supplies the slack for every call that does not pass one.
     */
    private void wire(BlockPos from, String fromSlot, BlockPos to, String toSlot, Vec3... bends) {
        wire(from, fromSlot, to, toSlot, 0.2F, bends);
    }

    /**
     * Both ends must resolve through anchor() before the network is touched. Wiring a device that
     * is not yet placed, or naming a slot it lacks, only logs a warning and adds nothing, and the
     * build carries on.
     */
    private void wire(BlockPos from, String fromSlot, BlockPos to, String toSlot, float slack, Vec3... bends) {
        Vec3 a = anchor(from, fromSlot);
        Vec3 b = anchor(to, toSlot);
        if (a == null || b == null) {
            Electricaly.LOGGER.warn("Showcase: cannot wire {}:{} -> {}:{}", from, fromSlot, to, toSlot);
            return;
        }
        // Each terminal carries at most one wire.
        if (network.wireFrom(new WireEnd.SlotKey(from, fromSlot)) != null
                || network.wireTo(new WireEnd.SlotKey(to, toSlot)) != null) {
            // This limit is why lights are chained: each light's power_out feeds the next light's
            // power_in, because a second wire from the same output would stop here.
            Electricaly.LOGGER.warn("Showcase: terminal already wired {}:{} -> {}:{}", from, fromSlot, to, toSlot);
            return;
        }
        // Bends are absolute world points built with at(). The colour is read from wireColor at
        // this moment, so color() must come before each group of wires.
        network.addWire(new WireEnd(from, fromSlot, a), new WireEnd(to, toSlot, b),
                List.of(bends), wireColor, slack);
    }

    /**
     * Works for any block whose block entity exposes IElectricDevice through the capability. The
     * first handle whose slot id equals the given name supplies the anchor point.
     */
    private Vec3 anchor(BlockPos pos, String slot) {
        IElectricDevice device = ElectricalyCapabilities.device(level, pos);
        if (device == null) return null;
        // getSlotHandles is passed null as its second argument; the match is an exact string
        // comparison on the slot id.
        for (SlotHandle handle : device.getSlotHandles(pos, null))
            if (handle.slot().id().equals(slot)) return handle.position();
        // An unknown slot name ends here with null, the same result as finding no device at all.
        return null;
    }

    /** World position of a point relative to the origin (for wire bends). */
    private Vec3 at(double x, double y, double z) {
        // Fractions let bends sit inside blocks: at(x + 12.5, 0.4, z + 19.5) is the centre of
        // column (x + 12, z + 19), 0.4 above the origin's y.
        return new Vec3(origin.getX() + x, origin.getY() + y, origin.getZ() + z);
    }

    /**
     * Sets the shared state every following wire() reads; this class uses the indices 0 to 5.
     */
    private void color(int color) {
        wireColor = color;
    }

    /**
     * Does nothing when the position holds no DeviceBlockEntity; the id string is passed unchanged
     * to setProperty.
     */
    private void property(BlockPos pos, String id, int value) {
        if (level.getBlockEntity(pos) instanceof DeviceBlockEntity be) be.setProperty(id, value);
    }

    /**
     * Acts only on a SwitchBlockEntity; any other block entity at pos is left as it is.
     */
    private void switchOn(BlockPos pos, boolean on) {
        if (level.getBlockEntity(pos) instanceof SwitchBlockEntity s) s.setOn(on);
    }

    // --- furniture ---

    private void sign(int x, int y, int z, Direction facing, String... lines) {
        // The facing goes through hangingFacing. A sign wanted SOUTH with a post to its south
        // therefore ends up facing NORTH, with the post behind it.
        BlockPos pos = p(x, y, z);
        set(pos, Blocks.OAK_WALL_SIGN.defaultBlockState()
                .setValue(WallSignBlock.FACING, hangingFacing(pos, facing)));
        writeSign(pos, lines);
    }

    /**
     * ROTATION has 16 steps of 22.5 degrees, so 8 is a half turn from 0 and 12 is three quarters;
     * the boards use 8 and the plaza 12.
     */
    private void standingSign(int x, int y, int z, int rotation, String... lines) {
        BlockPos pos = p(x, y, z);
        set(pos, Blocks.SPRUCE_SIGN.defaultBlockState().setValue(StandingSignBlock.ROTATION, rotation));
        writeSign(pos, lines);
    }

    /**
     * If pos holds no SignBlockEntity, nothing is written and nothing is logged.
     */
    private void writeSign(BlockPos pos, String... lines) {
        if (level.getBlockEntity(pos) instanceof SignBlockEntity sign) {
            // The given lines are joined and re-wrapped to the sign's width;
            // only the first four wrapped lines are written, on both sides.
            SignText text = new SignText().setColor(DyeColor.BLACK);
            // Joining first makes the caller's line splits only hints. Empty strings passed as
            // blank lines vanish, and the words are re-packed by width rather than kept as given.
            List<String> wrapped = wrapSign(String.join(" ", lines));
            // Wrapped lines past the fourth are dropped, so a long one-string message must pack
            // into four lines of width 90.
            for (int i = 0; i < Math.min(4, wrapped.size()); i++)
                text = text.setMessage(i, Component.literal(wrapped.get(i)));
            // true writes the front text and false the back, so both faces carry the same black
            // text.
            sign.setText(text, true);
            sign.setText(text, false);
            // Marks the block entity changed so the new text is saved.
            sign.setChanged();
        }
    }

    /** Words packed into lines that fit a sign; an overlong word keeps its own line. */
    private static List<String> wrapSign(String text) {
        // Greedy packing. Example: "Creative generator 3 x 100 W (creative only)". "Creative" (42)
        // plus " generator" reaches 98 > 90, so "Creative" closes. "generator 3 x" reaches 72, and
        // adding " 100" gives 94, so that line closes too. "100 W (creative" reaches 78, and
        // adding " only)" gives 108. That leaves four lines, ending with "only)".
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Splitting the trimmed text on runs of whitespace removes blank caller lines. An
        // all-blank input yields one empty token, which is skipped, so the method returns an empty
        // list and writeSign writes nothing.
        for (String word : text.trim().split("\\s+")) {
            if (word.isEmpty()) continue;
            String candidate = line.isEmpty() ? word : line + " " + word;
            // A candidate is accepted at exactly 90; the test runs on the whole candidate line,
            // not just the added word.
            if (signWidth(candidate) <= 90) {
                line.setLength(0);
                line.append(candidate);
            } else {
                // If the current line is empty, nothing is pushed, and the word alone becomes the
                // new line even when it is wider than 90.
                if (!line.isEmpty()) lines.add(line.toString());
                line.setLength(0);
                line.append(word);
            }
        }
        // Flushes the last partial line, which is never empty when any word was seen.
        if (!line.isEmpty()) lines.add(line.toString());
        return lines;
    }

    /** Rough rendered width of sign text, in default-font pixels. */
    private static int signWidth(String s) {
        // Widths are summed per character, with nothing added between glyphs. Example:
        // "Electricaly" is E6 l4 e6 c6 t4 r6 i2 c6 a6 l4 y6 = 56, and "Museum of" is 36 + 4 + 6 +
        // 5 = 51.
        int w = 0;
        for (char c : s.toCharArray()) w += switch (c) {
            case 'i', '.', ',', ':', ';', '!', '|', '\'' -> 2;
            case ' ', 'I', 'l', 't', '(', ')', '[', ']' -> 4;
            case '"', '*', '<', '>', 'f', 'k', '{', '}' -> 5;
            case '@', '~' -> 7;
            default -> 6;
        };
        return w;
    }

    /**
     * The post stands seven blocks west of the given x, so title(10, 34, ...) is at x = 3 and
     * title(1, 46, ...) at x = -6. One sign sits on each side at z - 1 and z + 1.
     */
    private void title(int x, int z, String line1, String line2) {
        x = x - 7;
        // The two bricks give the signs at y = 1 a backing: the NORTH sign at z - 1 rests on the
        // post at z, and so does the SOUTH sign at z + 1.
        fill(x, 0, z, x, 1, z, Blocks.STONE_BRICKS);
        set(x, 2, z, Blocks.STONE_BRICK_SLAB);
        // For the museum title this wraps to "Electricaly" (56), then "Museum of every" (85), then
        // "block", because adding " block" would reach 116; the trailing "" adds nothing.
        sign(x, 1, z - 1, Direction.NORTH, "Electricaly", line1, line2, "");
        sign(x, 1, z + 1, Direction.SOUTH, "Electricaly", line1, line2, "");
    }

    // --- board frame: floor strip, back wall with an edge strip overhead, banner ---

    /**
     * Frames the board whose content starts at {@code x}: floor, low side walls,
     * corner posts with lanterns and heading signs, a stone-brick back wall with
     * a slab course, and one banner sign per station.
     */
    private void board(int x, String line1, String line2, String... banner) {
        // Content runs from x to x + 28 inclusive, and the frame reaches one block further on each
        // side, from x - 1 to x + 29.
        int x1 = x + 28;
        // Floor: a dark border around a smooth stone strip.
        fill(x - 1, -1, BOARD_Z - 1, x1 + 1, -1, BOARD_Z + BOARD_DEPTH, Blocks.POLISHED_DEEPSLATE);
        // The inner strip stops at z = back - 1, so the polished border also runs under the back
        // wall row.
        fill(x, -1, BOARD_Z, x1, -1, BOARD_Z + BOARD_DEPTH - 1, Blocks.SMOOTH_STONE);
        // Low side walls.
        fill(x - 1, 0, BOARD_Z, x - 1, 0, BOARD_Z + BOARD_DEPTH, Blocks.POLISHED_DEEPSLATE_WALL);
        // The side walls run from BOARD_Z to the back row. The front row at BOARD_Z - 1 stays open
        // except for the two corner posts.
        fill(x1 + 1, 0, BOARD_Z, x1 + 1, 0, BOARD_Z + BOARD_DEPTH, Blocks.POLISHED_DEEPSLATE_WALL);
        // Corner posts, each with a lantern and the heading sign.
        fill(x - 1, 0, BOARD_Z - 1, x - 1, 2, BOARD_Z - 1, Blocks.STONE_BRICKS);
        set(x - 1, 3, BOARD_Z - 1, Blocks.LANTERN);
        // Unless something stands at BOARD_Z - 3, a SOUTH-facing sign here has nothing behind it.
        // hangingFacing then turns it NORTH, with the post at BOARD_Z - 1 at its back and the text
        // toward the walkway.
        sign(x - 1, 2, BOARD_Z - 2, Direction.SOUTH, "==========", line1, line2, "==========");
        fill(x1 + 1, 0, BOARD_Z - 1, x1 + 1, 2, BOARD_Z - 1, Blocks.STONE_BRICKS);
        set(x1 + 1, 3, BOARD_Z - 1, Blocks.LANTERN);
        // The right-hand post repeats the left one at x1 + 1.
        sign(x1 + 1, 2, BOARD_Z - 2, Direction.SOUTH, "==========", line1, line2, "==========");
        // Back wall with a slab course on top.
        int back = BOARD_Z + BOARD_DEPTH;
        // The wall runs from x - 1 to x1 + 1 over y 0 to 3. backWallHoles expects stone bricks in
        // exactly this volume, so anything placed into this row later is reported.
        fill(x - 1, 0, back, x1 + 1, 3, back, Blocks.STONE_BRICKS);
        // The slab course covers only x to x1, leaving the two corner columns open at y = 4.
        fill(x, 4, back, x1, 4, back, Blocks.STONE_BRICK_SLAB);
        // Banner: one short name per station, at most seven.
        for (int i = 0; i < banner.length && i < 7; i++) {
            // An empty name skips its slot without shifting the others; the "" padding in some
            // boards leaves the right-hand slots bare.
            if (banner[i].isEmpty()) continue;
            // Slot i sits at x + 2 + 4i, so the seventh (i = 6) is at x + 26. Each sign faces
            // NORTH with the wall at back behind it, so hangingFacing keeps that facing.
            sign(x + 2 + i * 4, 2, back - 1, Direction.NORTH, banner[i], "", "", "");
        }
    }

    /** A small plinth with a standing sign carrying {@code lines}. */
    private void plinth(int x, int z, int w, int d, String... lines) {
        // The plinth replaces the board floor at y = -1 over w by d blocks. Its sign stands one
        // row in front at z - 1, at x + w / 2: plinth(x + 2, z, 5, 5, ...) puts it at x + 4.
        fill(x, -1, z, x + w - 1, -1, z + d - 1, Blocks.POLISHED_ANDESITE);
        standingSign(x + w / 2, 0, z - 1, 8, lines);
    }

    private void chest(int x, int y, int z, ItemStack... items) {
        set(x, y, z, Blocks.CHEST);
        // Items are written into slots 0, 1, 2 and onward. Anything past the chest's size is
        // ignored, and with no items the chest stays empty, as the output chests do.
        if (level.getBlockEntity(p(x, y, z)) instanceof ChestBlockEntity chest)
            for (int i = 0; i < items.length && i < chest.getContainerSize(); i++)
                chest.setItem(i, items[i]);
    }

    /**
     * The frame's facing goes through hangingFacing like a wall device's, so a frame wanted SOUTH
     * with a wall to its south flips to NORTH.
     */
    private void frame(int x, int y, int z, Direction facing, ItemStack item) {
        BlockPos pos = p(x, y, z);
        ItemFrame frame = new ItemFrame(level, pos, hangingFacing(pos, facing));
        frame.setItem(item, false);
        // Being invulnerable keeps damage from removing the frame or knocking out the displayed
        // item.
        frame.setInvulnerable(true);
        // A frame with nothing to hang on is still added, but reported.
        if (!frame.survives())
            Electricaly.LOGGER.warn("Showcase: item frame at {} has nothing to hang on", pos.subtract(origin));
        level.addFreshEntity(frame);
    }

    /**
     * A fresh one-item stack whose CUSTOM_NAME is the literal text given.
     */
    private static ItemStack named(Item item, String name) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return stack;
    }

    /**
     * Puts one fuse into slot 0 and writes circuits[i] to the property named
     * FuseBoxBlockEntity.OUTS[i], so the array must be no longer than OUTS. The distribution board
     * passes six values; each hazards box passes one, which sets only OUTS[0].
     */
    private void fuseBox(BlockPos pos, int... circuits) {
        // Does nothing when pos holds another kind of block entity.
        if (level.getBlockEntity(pos) instanceof FuseBoxBlockEntity box) {
            box.getFuseSlot().setStackInSlot(0, new ItemStack(ModItems.FUSE.get()));
            for (int i = 0; i < circuits.length; i++)
                box.setProperty(FuseBoxBlockEntity.OUTS[i], circuits[i]);
        }
    }

    // --- plaza: a decorated hall with every info sign ---

    private void plaza() {
        // Andesite floor with a brick-dotted edge and a smooth stone walkway.
        fill(-14, -1, -14, 344, -1, 58, Blocks.POLISHED_ANDESITE);
        // Brick dots every second block along both z edges, from x = -14 to 344: 180 per edge.
        for (int x = -14; x <= 344; x += 2) {
            set(x, -1, -14, Blocks.STONE_BRICKS);
            set(x, -1, 58, Blocks.STONE_BRICKS);
        }
        // The walkway at z 0 to 2 carries the four info signs and the starter chest; the board
        // fronts begin at z = 5.
        fill(-14, -1, 0, 344, -1, 2, Blocks.SMOOTH_STONE);
        // The posts stand at x = -12, 5, 22, ..., 328, 21 in all; the next step, 345, is past 340.
        for (int x = -12; x <= 340; x += 17) {
            // Lantern posts along the walkway.
            fill(x, 0, 3, x, 2, 3, Blocks.POLISHED_DEEPSLATE_WALL);
            set(x, 3, 3, Blocks.LANTERN);
        }
        // Rotation 12 is a three-quarter turn from 0, unlike the 8 used on the boards.
        standingSign(-10, 0, 1, 12,
                "ELECTRICALY", "MINECRAFT", "Showcase ->", "");
        standingSign(-8, 0, 1, 12,
                "One board per", "system ->", "Museum to the south", "Pylons to the north");
        standingSign(-6, 0, 1, 12,
                "Wire Tool:", "look at any", "device to read", "its terminals");
        standingSign(-4, 0, 1, 12,
                "Guide: every part", "explained, plus", "3D templates", "(chest)");
        // Teleporter pad on its own generator.
        BlockPos tgen = device(ModBlocks.CREATIVE_GENERATOR.get(), -6, 0, -7, Direction.SOUTH);
        // Frequency 777 is the same value cables() gives its pad at x = 306 + 16 = 322, z = 28.
        BlockPos pad = device(ModBlocks.TELEPORTER.get(), -6, 0, -4, Direction.SOUTH);
        property(pad, "frequency", 777);
        color(5);
        wire(tgen, "power_out_1", pad, "power_in", 0.25F);
        standingSign(-6, 0, -3, 8,
                "Teleporter 100 W: step on it -> the cables board at the far end. Step on the pad there to come back");
        // RF repeater relaying the logic board's 4242 further east.
        BlockPos repGen = device(ModBlocks.CREATIVE_GENERATOR.get(), 208, 0, -4, Direction.SOUTH);
        // 4242 is the frequency station 11 of the logic board gives its transmitter. That
        // transmitter sits at x = 68 + 1 + 21 + 1 = 91, so this repeater at 211 is 120 blocks east
        // of it, the distance its sign states.
        BlockPos repeater = mount(ModBlocks.RF_REPEATER.get(), 211, 0, -4, AttachFace.FLOOR, Direction.SOUTH);
        property(repeater, "frequency", 4242);
        color(3);
        wire(repGen, "power_out_1", repeater, "power_in", 0.25F);
        standingSign(211, 0, -3, 8,
                "RF repeater: hears 4242 from the logic board (120 blocks west) and re-broadcasts it another 128");
        // A far receiver on 4242 that only lights through the repeater.
        BlockPos farGen = device(ModBlocks.CREATIVE_GENERATOR.get(), 327, 0, -4, Direction.SOUTH);
        // At x = 330 this receiver is 239 blocks from the transmitter at 91 and 119 from the
        // repeater at 211.
        BlockPos farRx = mount(ModBlocks.RF_RECEIVER.get(), 330, 0, -4, AttachFace.FLOOR, Direction.SOUTH);
        property(farRx, "frequency", 4242);
        BlockPos farLamp = mount(ModBlocks.SIMPLE_LIGHT.get(), 333, 0, -4, AttachFace.FLOOR, Direction.SOUTH);
        color(3);
        wire(farGen, "power_out_1", farRx, "power_in", 0.25F);
        color(4);
        wire(farRx, "power_out", farLamp, "power_in", 0.25F);
        standingSign(331, 0, -3, 8,
                "RF receiver 4242, 240 blocks from the transmitter: press the button on the logic board and this lights");
        // Nine stacks, fitting a single chest, laid into slots 0 to 8 in this order.
        chest(-2, 0, 1,
                new ItemStack(ModItems.GUIDE.get()),
                new ItemStack(ModItems.WIRE_TOOL.get()),
                new ItemStack(ModItems.CABLE.get(), 64),
                new ItemStack(ModItems.RF_REMOTE.get()),
                new ItemStack(ModItems.KEY_CARD_GREEN.get()),
                new ItemStack(ModItems.KEY_CARD_BLUE.get()),
                new ItemStack(ModItems.KEY_CARD_RED.get()),
                new ItemStack(Items.ARROW, 64),
                new ItemStack(ModItems.DRONE.get()));
    }

    /**
     * A row of wind turbines -> a root combiner -> the pylon line -> a flood
     * light, north of the boards, plus two transmission towers.
     */
    private void pylonLine() {
        // Three turbines share one root combiner; the result feeds a pylon line
        // ending in a flood light.
        color(0);
        // Stone platform the turbines stand on.
        fill(-10, 0, BOARD_Z + 28, 0, 5, BOARD_Z + 38, Blocks.STONE_BRICKS);
        // The brick platform fills y 0 to 5 over x -10 to 0 and z 34 to 44, so the turbines and
        // the combiner stand on its top at y = 6.
        BlockPos w1 = device(ModBlocks.WIND_TURBINE.get(), -8, 6, BOARD_Z + 30, Direction.SOUTH);
        BlockPos w2 = device(ModBlocks.WIND_TURBINE.get(), -5, 6, BOARD_Z + 35, Direction.SOUTH);
        BlockPos w3 = device(ModBlocks.WIND_TURBINE.get(), -2, 6, BOARD_Z + 30, Direction.SOUTH);
        // Each turbine takes its own ROOT terminal on the combiner, because a terminal holds one
        // wire.
        BlockPos combiner = mount(ModBlocks.ROOT_COMBINER.get(), -5, 6, BOARD_Z + 32, AttachFace.FLOOR, Direction.SOUTH);
        wire(w1, "power_out", combiner, RootCombinerBlockEntity.ROOT_1);
        wire(w2, "power_out", combiner, RootCombinerBlockEntity.ROOT_2);
        wire(w3, "power_out", combiner, RootCombinerBlockEntity.ROOT_3);

        // This generator feeds a second line that runs in parallel with the combiner's output
        // along every pylon.
        BlockPos gen = device(ModBlocks.CREATIVE_GENERATOR.get(), 3, 0, BOARD_Z + 32, Direction.NORTH);
        BlockPos previous = null;
        // 17 pylons at x = 8 + 20i, from 8 to 328, each 20 blocks from the last, on 3 x 3 brick
        // footings.
        int count = 17;
        for (int i = 0; i < count; i++) {
            // A 3x3 stone footing under each pylon.
            fill(7 + i * 20, -1, BOARD_Z + 31, 9 + i * 20, -1, BOARD_Z + 33, Blocks.STONE_BRICKS);
            // multiblock() runs the pylon's placement logic before any wire names its slots.
            BlockPos pylon = multiblock(ModBlocks.PYLON.get(), 8 + i * 20, 0, BOARD_Z + 32, Direction.SOUTH);
            if (i == 0) {
                // Slack 0.05 keeps these 20-block spans nearly taut.
                wire(combiner, "power_out", pylon, PylonBlockEntity.INS[0], 0.05F);
                wire(gen, "power_out_1", pylon, PylonBlockEntity.INS[1], 0.05F);
            } else {
                wire(previous, PylonBlockEntity.OUTS[0], pylon, PylonBlockEntity.INS[0], 0.05F);
                wire(previous, PylonBlockEntity.OUTS[1], pylon, PylonBlockEntity.INS[1], 0.05F);
            }
            previous = pylon;
        }
        // endX = 8 + 17 * 20 - 5 = 343, fifteen blocks past the last pylon at 328. The light sits
        // on a brick column of height 5, at y = 5.
        int endX = 8 + count * 20 - 5;
        fill(endX, 0, BOARD_Z + 32, endX, 4, BOARD_Z + 32, Blocks.STONE_BRICKS);
        BlockPos light = mount(ModBlocks.FLOOD_LIGHT.get(), endX, 5, BOARD_Z + 32, AttachFace.FLOOR, Direction.SOUTH);
        // The flood light takes OUTS[1] of the last pylon, the line that began at the creative
        // generator.
        wire(previous, PylonBlockEntity.OUTS[1], light, "power_in", 0.05F);
        // Puts the post at x = 3, z = 34, beside the turbine platform.
        title(10, 34, "Pylons and", "wind turbines");

        // Two transmission towers carry one line to a flood light.
        BlockPos headA = tower(110, BOARD_Z + 36, 6);
        BlockPos headB = tower(200, BOARD_Z + 36, 6);
        BlockPos tgen = device(ModBlocks.CREATIVE_GENERATOR.get(), 107, 0, BOARD_Z + 36, Direction.SOUTH);
        BlockPos tlamp = mount(ModBlocks.FLOOD_LIGHT.get(), 203, 0, BOARD_Z + 36, AttachFace.FLOOR, Direction.SOUTH);
        color(0);
        wire(tgen, "power_out_1", headA, TowerHeadBlockEntity.INS[0]);
        color(5);
        // Slack 0.35 on the 90-block span between the heads, looser than the short feeds at either
        // end.
        wire(headA, TowerHeadBlockEntity.OUTS[0], headB, TowerHeadBlockEntity.INS[0], 0.35F);
        color(4);
        wire(headB, TowerHeadBlockEntity.OUTS[0], tlamp, "power_in");
        standingSign(108, 0, BOARD_Z + 38, 8,
                "Transmission tower: base, six segments and a head. One 90-block line to the next tower");
        standingSign(202, 0, BOARD_Z + 38, 8,
                "Tower head: three lines; wires up to 32 + 12 per segment blocks");
    }

    /**
     * Segments fill y 1 to segments and the head goes at segments + 1. Only the head is wired, so
     * its position is returned.
     */
    private BlockPos tower(int x, int z, int segments) {
        set(x, 0, z, ModBlocks.TOWER_BASE.get());
        for (int i = 1; i <= segments; i++) set(x, i, z, ModBlocks.TOWER_SEGMENT.get());
        return device(ModBlocks.TOWER_HEAD.get(), x, segments + 1, z, Direction.SOUTH);
    }

    /**
     * Energy: the generators in line, each lighting its own lamp; the lightning
     * catcher, the hydro generator, the batteries, the root combiner and the
     * energy converter with a socket.
     */
    private void energy(int x) {
        // Seven names, the most board() places.
        board(x, "ENERGY", "Generators",
                "Solar 0-20W",
                "Thermal 0-40W",
                "Fuel 40W",
                "Wind 0-150W",
                "Batteries",
                "Combiner",
                "Socket");
        // The generator row starts at z = 10, four rows into the board.
        int z = BOARD_Z + 4;
        // Each generator lights its OWN lamp.
        String[][] signs = {
                {"Solar panel:", "0-20 W by", "the sun and the", "weather"},
                {"Thermal", "generator: lava", "and magma beside", "it = 0-40 W"},
                {"Fuel generator", "40 W: load", "coal, press", "Start"},
                {"Wind turbine", "0-150 W, the", "higher, the", "more wind"},
        };
        // sources[i] pairs with signs[i], and the loop relies on both arrays having four entries.
        Block[] sources = {ModBlocks.SOLAR_PANEL.get(), ModBlocks.THERMAL_GENERATOR.get(),
                ModBlocks.FUEL_GENERATOR.get(), ModBlocks.WIND_TURBINE.get()};
        for (int i = 0; i < 4; i++) {
            // Stations sit seven blocks apart, at x + 2, x + 9, x + 16 and x + 23, each on a 5 x 5
            // plinth.
            int sx = x + 2 + i * 7;
            plinth(sx, z, 5, 5, signs[i]);
            BlockPos src;
            // Only the turbine (i = 3) is raised: the brick column fills y 0 to 3, so it stands at
            // y = 4.
            if (i == 3) {
                // The turbine sits on a stone column.
                fill(sx + 1, 0, z + 1, sx + 1, 3, z + 1, Blocks.STONE_BRICKS);
                src = device(sources[i], sx + 1, 4, z + 1, Direction.SOUTH);
            } else {
                src = device(sources[i], sx + 1, 0, z + 1, Direction.SOUTH);
            }
            // Each source feeds its own switch, already on, and its own bulb.
            if (i == 1) {
                // Magma and lava beside the thermal generator.
                fill(sx, -1, z + 2, sx + 2, -1, z + 3, Blocks.STONE_BRICKS);
                set(sx, 0, z + 2, Blocks.MAGMA_BLOCK);
                set(sx + 2, 0, z + 2, Blocks.MAGMA_BLOCK);
                set(sx + 1, 0, z + 2, Blocks.LAVA);
                fill(sx, 0, z + 3, sx + 2, 0, z + 3, Blocks.STONE_BRICK_WALL);
            }
            // The switch at sx + 3 and the bulb two rows south share the plinth's east column,
            // clear of the thermal pool at sx to sx + 2.
            BlockPos sw = mount(ModBlocks.SWITCH.get(), sx + 3, 0, z + 1, AttachFace.FLOOR, Direction.SOUTH);
            // Turned on here, so each lamp lights as soon as its generator produces.
            switchOn(sw, true);
            BlockPos bulb = mount(ModBlocks.SIMPLE_LIGHT.get(), sx + 3, 0, z + 3, AttachFace.FLOOR, Direction.SOUTH);
            // color(i) gives the four generator circuits the colours 0 to 3.
            color(i);
            wire(src, "power_out", sw, "power_in", 0.35F);
            wire(sw, "power_out", bulb, "power_in", 0.3F);
        }

        // Lightning catcher lights a flasher.
        BlockPos catcher = device(ModBlocks.LIGHTNING_CATCHER.get(), x + 28, 0, z + 1, Direction.SOUTH);
        BlockPos catcherLight = mount(ModBlocks.FLASHER_LIGHT.get(), x + 28, 0, z + 4, AttachFace.FLOOR, Direction.SOUTH);
        color(5);
        wire(catcher, "power_out", catcherLight, "power_in", 0.3F);
        standingSign(x + 27, 0, z + 5, 8, "Lightning catcher: every nearby bolt = 500 Wm, then a steady 50 W");

        // Sunken, walled basin with a water source for the hydro generator.
        fill(x + 1, -2, z + 5, x + 6, -2, z + 7, Blocks.STONE_BRICKS);
        fill(x + 1, -1, z + 5, x + 6, -1, z + 7, Blocks.AIR);
        fill(x + 0, 0, z + 4, x + 7, 0, z + 4, Blocks.STONE_BRICK_WALL);
        fill(x + 0, 0, z + 8, x + 7, 0, z + 8, Blocks.STONE_BRICK_WALL);
        fill(x + 0, 0, z + 5, x + 0, 0, z + 7, Blocks.STONE_BRICK_WALL);
        fill(x + 7, 0, z + 5, x + 7, 0, z + 7, Blocks.STONE_BRICK_WALL);
        fill(x + 0, -1, z + 4, x + 7, -1, z + 4, Blocks.STONE_BRICKS);
        fill(x + 0, -1, z + 8, x + 7, -1, z + 8, Blocks.STONE_BRICKS);
        fill(x + 0, -1, z + 5, x + 0, -1, z + 7, Blocks.STONE_BRICKS);
        fill(x + 7, -1, z + 5, x + 7, -1, z + 7, Blocks.STONE_BRICKS);
        set(x + 6, -1, z + 6, Blocks.WATER);
        // The generator at x + 2 and the water source at x + 6 both sit inside the pit at y = -1.
        BlockPos hydro = device(ModBlocks.HYDRO_GENERATOR.get(), x + 2, -1, z + 6, Direction.SOUTH);
        BlockPos hlamp = mount(ModBlocks.CEILING_LIGHT.get(), x + 8, 0, z + 6, AttachFace.FLOOR, Direction.SOUTH);
        color(2);
        // The single bend at x + 4.5, height 0.6, z + 6.5 carries the wire across the pit's
        // middle.
        wire(hydro, "power_out", hlamp, "power_in", 0.3F, at(x + 4.5, 0.6, z + 6.5));
        standingSign(x + 9, 0, z + 6, 4,
                "Hydro generator: 3 W per block of flowing water round the wheel, up to 30 W");

        // The battery section starts at z + 8 = 18, on the basin's south rim row. Its plinth is
        // laid after the basin, so it replaces that rim at y = -1 from x + 2 to x + 7.
        int bz = z + 8;
        plinth(x + 2, bz, 26, 8,
                "Batteries: store 80%", "of what comes in and", "drain only by what", "is used. Watch the gauge");
        // One creative generator feeds all three batteries, through one output each.
        BlockPos gen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 3, 0, bz + 5, Direction.SOUTH);
        Block[] batteries = {ModBlocks.SMALL_BATTERY.get(), ModBlocks.MEDIUM_BATTERY.get(), ModBlocks.LARGE_BATTERY.get()};
        String[] outs = {"power_out_1", "power_out_2", "power_out_3"};
        String[][] batSigns = {{"Small", "15 W / 400 Wm"}, {"Medium", "50 W / 9000 Wm"}, {"Large", "100 W / 24000 Wm"}};
        for (int i = 0; i < 3; i++) {
            // bx = x + 8, x + 15, x + 22.
            int bx = x + 8 + i * 7;
            BlockPos bat = device(batteries[i], bx, 0, bz + 2, Direction.SOUTH);
            // Starting charge of 0.40, 0.65 and 0.90 for small, medium and large, set only when
            // the block entity is a BatteryBlockEntity.
            if (level.getBlockEntity(bat) instanceof BatteryBlockEntity b) b.setStoredFraction(0.40 + 0.25 * i);
            BlockPos light = mount(ModBlocks.INDUSTRIAL_LIGHT.get(), bx, 0, bz + 5, AttachFace.FLOOR, Direction.SOUTH);
            BlockPos charged = mount(ModBlocks.FLASHER_LIGHT.get(), bx + 2, 0, bz + 2, AttachFace.FLOOR, Direction.SOUTH);
            // Each feed runs from the generator row at bz + 6.5 to bz + 1.5 along x = bx - 1.5,
            // just west of its battery.
            color(0);
            // Routed beside each battery from the shared generator.
            wire(gen, outs[i], bat, "power_in", 0.3F,
                    at(bx - 1.5, 0.5, bz + 6.5), at(bx - 1.5, 0.5, bz + 1.5));
            color(4);
            wire(bat, "power_out", light, "power_in", 0.3F);
            color(3);
            // Each battery's fully_charged output drives the flasher two blocks east of it.
            wire(bat, "fully_charged", charged, "power_in", 0.3F);
            standingSign(bx + 1, 0, bz + 7, 8,
                    "Battery", batSigns[i][0], batSigns[i][1], "Charged -> light");
        }

        // cz = bz + 10 = 28; a four-row plinth here ends at z = 31, the last row before the back
        // wall.
        int cz = bz + 10;
        plinth(x + 2, cz, 12, 4,
                "Root combiner:", "adds two panels", "into one", "supply");
        BlockPos s1 = device(ModBlocks.SOLAR_PANEL.get(), x + 3, 0, cz + 1, Direction.SOUTH);
        BlockPos s2 = device(ModBlocks.SOLAR_PANEL.get(), x + 3, 0, cz + 3, Direction.SOUTH);
        BlockPos comb = mount(ModBlocks.ROOT_COMBINER.get(), x + 7, 0, cz + 2, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos flood = mount(ModBlocks.FLOOD_LIGHT.get(), x + 11, 0, cz + 2, AttachFace.FLOOR, Direction.SOUTH);
        color(1);
        // Each panel needs its own ROOT terminal, because a terminal takes one wire.
        wire(s1, "power_out", comb, RootCombinerBlockEntity.ROOT_1, 0.3F);
        wire(s2, "power_out", comb, RootCombinerBlockEntity.ROOT_2, 0.3F);
        wire(comb, "power_out", flood, "power_in", 0.3F);

        plinth(x + 16, cz, 12, 4,
                "Socket and converter:", "Forge Energy from", "other mods goes in", "and out");
        BlockPos conv = device(ModBlocks.ENERGY_CONVERTER.get(), x + 18, 0, cz + 2, Direction.SOUTH);
        // The value 20 goes into converter_output before any wire is attached.
        property(conv, "converter_output", 20);
        BlockPos socket = mount(ModBlocks.SOCKET.get(), x + 22, 0, cz + 2, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos bulb = mount(ModBlocks.SIMPLE_LIGHT.get(), x + 25, 0, cz + 2, AttachFace.FLOOR, Direction.SOUTH);
        color(2);
        wire(conv, "power_out", socket, "power_in", 0.3F);
        // plug_1 is the socket terminal that carries power on to the bulb.
        wire(socket, "plug_1", bulb, "power_in", 0.3F);
    }

    /**
     * Distribution: the splitter behind a meter, the branch, the fuse box with
     * six circuits, the switch and blocker, the clock and threshold, and a pylon.
     */
    private void distribution(int x) {
        board(x, "DISTRIBUTION", "Sharing power",
                "Splitter",
                "Branch",
                "Fuse box",
                "Switch",
                "Blocker",
                "Pylon",
                "");
        int z = BOARD_Z + 4;
        // This generator at x + 14, z + 20 feeds the splitter, branch and fuse box through its
        // three outputs. The later sections bring their own generators.
        BlockPos gen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 14, 0, z + 20, Direction.SOUTH);
        standingSign(x + 14, 0, z + 21, 8, "Creative", "generator", "3 x 100 W", "(creative only)");

        // --- splitter: equal shares into three lights ---
        plinth(x + 2, z, 8, 8,
                "Splitter: shares", "equally between", "its outputs", "that are wired");
        // The meter stands outside the plinth at z + 10, so the splitter's feed passes through it
        // first.
        BlockPos split = mount(ModBlocks.SPLITTER.get(), x + 5, 0, z + 2, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos meter = device(ModBlocks.POWER_METER.get(), x + 5, 0, z + 10, Direction.SOUTH);
        standingSign(x + 7, 0, z + 10, 12, "Meter: shows", "the watts that", "flow through", "the cable");
        color(0);
        // The feed bends near the generator, then at x + 3.5, z + 12.5, reaching the meter from
        // the west.
        wire(gen, "power_out_1", meter, "power_in", 0.25F, at(x + 12.5, 0.4, z + 19.5), at(x + 3.5, 0.4, z + 12.5));
        wire(meter, "power_out", split, "power_in", 0.25F);
        for (int i = 0; i < 3; i++) {
            // Lights at x + 3, x + 5 and x + 7 on row z + 6, one per splitter output.
            BlockPos b = mount(ModBlocks.SIMPLE_LIGHT.get(), x + 3 + i * 2, 0, z + 6, AttachFace.FLOOR, Direction.SOUTH);
            color(4);
            wire(split, SplitterBlockEntity.OUTS[i], b, "power_in", 0.3F);
        }

        // --- branch: a fixed take plus the surplus ---
        plinth(x + 11, z, 8, 8,
                "Branch: 30 W one", "way, the rest", "the other.", "Right-click to set");
        BlockPos branch = mount(ModBlocks.ELECTRICAL_BRANCH.get(), x + 14, 0, z + 2, AttachFace.FLOOR, Direction.SOUTH);
        // The value 30 goes into branch_amount; branch_out takes the flood light and power_out the
        // industrial light.
        property(branch, "branch_amount", 30);
        BlockPos flood = mount(ModBlocks.FLOOD_LIGHT.get(), x + 12, 0, z + 6, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos ind = mount(ModBlocks.INDUSTRIAL_LIGHT.get(), x + 17, 0, z + 6, AttachFace.FLOOR, Direction.SOUTH);
        color(0);
        wire(gen, "power_out_2", branch, "power_in", 0.25F, at(x + 14.5, 0.4, z + 12.5));
        color(2);
        wire(branch, "branch_out", flood, "power_in", 0.3F);
        color(4);
        wire(branch, "power_out", ind, "power_in", 0.3F);

        // --- fuse box: six circuits ---
        plinth(x + 20, z, 8, 8,
                "Fuse box:", "6 circuits, each", "with a share. No", "fuse = darkness");
        // The brick wall on the plinth's back row, z + 7, y 0 to 3, backs the NORTH-facing fuse
        // box at z + 6, so hangingFacing keeps that facing.
        fill(x + 20, 0, z + 7, x + 27, 3, z + 7, Blocks.STONE_BRICKS);
        BlockPos fuse = mount(ModBlocks.FUSE_BOX.get(), x + 23, 1, z + 6, AttachFace.WALL, Direction.NORTH);
        // Six values in lamp order: 5, 5, 5, 2, 1, 1.
        fuseBox(fuse, 5, 5, 5, 2, 1, 1);
        color(0);
        wire(gen, "power_out_3", fuse, "power_in", 0.25F, at(x + 16.5, 0.4, z + 19.5), at(x + 23.5, 0.4, z + 12.5));
        Block[] lamps = {ModBlocks.SIMPLE_LIGHT.get(), ModBlocks.SIMPLE_LIGHT.get(),
                ModBlocks.INDUSTRIAL_LIGHT.get(), ModBlocks.CEILING_LIGHT.get(),
                ModBlocks.FLASHER_LIGHT.get(), ModBlocks.SIREN_LIGHT.get()};
        // The lamps sit at x + 20 to x + 25, y = 3, along the wall above the fuse box.
        for (int i = 0; i < 6; i++) {
            int lx = x + 20 + i;
            BlockPos lamp;
            // The wall stops at y = 3, so the ceiling lamp gets a brick at y = 4 above it.
            if (i == 3) {
                set(lx, 4, z + 6, Blocks.STONE_BRICKS);
                lamp = mount(lamps[i], lx, 3, z + 6, AttachFace.CEILING, Direction.NORTH);
            } else {
                lamp = mount(lamps[i], lx, 3, z + 6, AttachFace.WALL, Direction.NORTH);
            }
            // Wire colours cycle through 1-5.
            color(1 + i % 5);
            wire(fuse, FuseBoxBlockEntity.OUTS[i], lamp, "power_in");
        }

        // --- switch and blocker ---
        int sz = z + 11;
        // sz = z + 11 = 21; this plinth covers z 21 to 26.
        plinth(x + 2, sz, 12, 6,
                "Switch: by hand", "or via On / Off.", "Blocker: passes", "unless Block");
        // One rail generator powers the switch, the button and the blocker through its three
        // outputs.
        BlockPos rail = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 1, 0, sz + 3, Direction.SOUTH);
        BlockPos sw = mount(ModBlocks.SWITCH.get(), x + 4, 0, sz + 2, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos l1 = mount(ModBlocks.SIMPLE_LIGHT.get(), x + 7, 0, sz + 2, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos btn = mount(ModBlocks.BUTTON.get(), x + 4, 0, sz + 4, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos blocker = mount(ModBlocks.BLOCKER.get(), x + 8, 0, sz + 4, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos l2 = mount(ModBlocks.SIMPLE_LIGHT.get(), x + 11, 0, sz + 4, AttachFace.FLOOR, Direction.SOUTH);
        color(0);
        wire(rail, "power_out_1", sw, "power_in", 0.3F);
        wire(rail, "power_out_2", btn, "power_in", 0.3F);
        // The bend at x + 5.5, sz + 5.5 takes the blocker's feed south of the button.
        wire(rail, "power_out_3", blocker, "power_in", 0.3F, at(x + 5.5, 0.4, sz + 5.5));
        color(4);
        wire(sw, "power_out", l1, "power_in", 0.3F);
        color(1);
        // The button drives the blocker's block input, while power_in stays fed from the rail.
        wire(btn, "power_out", blocker, "block", 0.3F);
        color(4);
        wire(blocker, "power_out", l2, "power_in", 0.3F);

        // --- clock and threshold ---
        int cz = z + 18;
        // cz = z + 18 = 28.
        plinth(x + 2, cz, 12, 4,
                "Clock: a pulse every 3 s -> flasher. Threshold 50 W: branch 20 W -> Below -> siren");
        BlockPos rail2 = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 1, 0, cz + 2, Direction.SOUTH);
        BlockPos clock = mount(ModBlocks.CLOCK.get(), x + 4, 0, cz + 1, AttachFace.FLOOR, Direction.SOUTH);
        property(clock, "clock_seconds", 3);
        BlockPos cf = mount(ModBlocks.FLASHER_LIGHT.get(), x + 7, 0, cz + 1, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos br2 = mount(ModBlocks.ELECTRICAL_BRANCH.get(), x + 4, 0, cz + 3, AttachFace.FLOOR, Direction.SOUTH);
        property(br2, "branch_amount", 20);
        BlockPos th = mount(ModBlocks.POWER_THRESHOLD.get(), x + 8, 0, cz + 3, AttachFace.FLOOR, Direction.SOUTH);
        // The branch hands 20 W to a threshold set at 50, so the plinth sign expects the below
        // output, the siren, to be the one lit.
        property(th, "threshold_watts", 50);
        BlockPos tl = mount(ModBlocks.SIREN_LIGHT.get(), x + 11, 0, cz + 3, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos tl2 = mount(ModBlocks.FLASHER_LIGHT.get(), x + 11, 0, cz + 1, AttachFace.FLOOR, Direction.SOUTH);
        color(0);
        wire(rail2, "power_out_1", clock, "power_in", 0.3F);
        wire(rail2, "power_out_2", br2, "power_in", 0.3F);
        color(4);
        wire(clock, "power_out", cf, "power_in", 0.3F);
        color(2);
        wire(br2, "branch_out", th, "power_in", 0.3F);
        color(1);
        wire(th, "below", tl, "power_in", 0.3F);
        color(3);
        wire(th, "above", tl2, "power_in", 0.3F);

        // --- pylon: lossless lines ---
        plinth(x + 16, sz, 12, 12,
                "Pylon:", "4 lossless lines", "to cross", "distancias");
        // Shares sz with the switch section; the 12 x 12 plinth runs from z 21 to 32.
        BlockPos pg = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 16, 0, sz + 9, Direction.SOUTH);
        // A stone wall stands between the pylon and the far light.
        BlockPos pylon = multiblock(ModBlocks.PYLON.get(), x + 19, 0, sz + 5, Direction.SOUTH);
        // The brick wall at x + 23, y 0 to 2, spans sz + 1 to sz + 9, between the pylon at x + 19
        // and the light at x + 26, so the last wire crosses it.
        fill(x + 23, 0, sz + 1, x + 23, 2, sz + 9, Blocks.STONE_BRICKS);
        BlockPos far = mount(ModBlocks.FLOOD_LIGHT.get(), x + 26, 0, sz + 5, AttachFace.FLOOR, Direction.SOUTH);
        color(5);
        wire(pg, "power_out_1", pylon, PylonBlockEntity.INS[0], 0.1F);
        wire(pylon, PylonBlockEntity.OUTS[0], far, "power_in", 0.1F);
    }

    /**
     * Logic: sixteen self-contained training stations in four rows, each with
     * its own generator, inputs, gate, readout and sign.
     */
    private void logicBoard(int x) {
        board(x, "LOGIC", "16 stations",
                "AND OR XOR RAND",
                "Timer",
                "Counter",
                "Memory",
                "Redstone",
                "RF",
                "Events");

        // c numbers the stations row by row, index = row * 4 + col, so the RF station (11) is row
        // 2, column 3.
        int c = 0;
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                // cx = x + 1, x + 8, x + 15, x + 22, and cz = 8, 14, 20, 26. Each five-row island
                // leaves one row before the next, where its sign stands.
                int cx = x + 1 + col * 7;
                int cz = BOARD_Z + 2 + row * 6;
                // Alternate the island floor so every station stays distinct from
                // its neighbours.
                fill(cx, -1, cz, cx + 5, -1, cz + 4,
                        ((row + col) % 2 == 0) ? Blocks.POLISHED_ANDESITE : Blocks.POLISHED_DIORITE);
                station(c++, cx, cz);
            }
        }
    }

    /** One logic training station; {@code index} picks the exercise. */
    private void station(int index, int cx, int cz) {
        // Each station has its own generator on its back row, so no wire crosses between stations
        // and each generator output carries one wire.
        BlockPos gen = device(ModBlocks.CREATIVE_GENERATOR.get(), cx + 2, 0, cz, Direction.SOUTH);
        // Inputs in the front row, the device in the middle, the sign in front.
        Direction f = Direction.SOUTH;
        // The sign goes at front + 1 = cz + 5, the free row between islands.
        int back = cz, mid = cz + 2, front = cz + 4;
        switch (index) {
            case 0, 1, 2 -> { // AND / OR / XOR: two switches answered by one light
                // Index 2, and anything not 0 or 1, falls to the XOR variants in all three
                // switches.
                Block gate = switch (index) {
                    case 0 -> ModBlocks.AND_SWITCH.get();
                    case 1 -> ModBlocks.OR_SWITCH.get();
                    default -> ModBlocks.XOR_SWITCH.get();
                };
                String name = switch (index) {
                    case 0 -> "AND";
                    case 1 -> "OR";
                    default -> "XOR";
                };
                String rule = switch (index) {
                    case 0 -> "A and B together";
                    case 1 -> "A or B (or both)";
                    default -> "exactly one of them";
                };
                // Switch A at cx + 1 and B at cx + 3 on the front row, the gate at cx + 2 in the
                // middle row, the lamp at cx + 5.
                BlockPos a = mount(ModBlocks.SWITCH.get(), cx + 1, 0, front, AttachFace.FLOOR, f);
                BlockPos b = mount(ModBlocks.SWITCH.get(), cx + 3, 0, front, AttachFace.FLOOR, f);
                BlockPos g = mount(gate, cx + 2, 0, mid, AttachFace.FLOOR, f);
                BlockPos lamp = mount(ModBlocks.SIMPLE_LIGHT.get(), cx + 5, 0, mid, AttachFace.FLOOR, f);
                color(0);
                // Each switch gets its own generator output, because an output holds one wire.
                wire(gen, "power_out_1", a, "power_in", 0.25F);
                wire(gen, "power_out_2", b, "power_in", 0.25F);
                color(2);
                wire(a, "power_out", g, "input_a", 0.25F);
                color(3);
                wire(b, "power_out", g, "input_b", 0.25F);
                color(4);
                wire(g, "power_out", lamp, "power_in", 0.25F);
                standingSign(cx + 2, 0, front + 1, 8, name, "Switches A and B", "Light: " + rule, "");
            }
            // The third generator output powers the RAND switch itself; the buttons only drive set
            // and reset.
            case 3 -> { // RAND: one random decision held until reset
                BlockPos set = mount(ModBlocks.BUTTON.get(), cx + 1, 0, front, AttachFace.FLOOR, f);
                BlockPos reset = mount(ModBlocks.BUTTON.get(), cx + 3, 0, front, AttachFace.FLOOR, f);
                BlockPos g = mount(ModBlocks.RAND_SWITCH.get(), cx + 2, 0, mid, AttachFace.FLOOR, f);
                BlockPos lamp = mount(ModBlocks.SIMPLE_LIGHT.get(), cx + 5, 0, mid, AttachFace.FLOOR, f);
                color(0);
                wire(gen, "power_out_1", set, "power_in", 0.25F);
                wire(gen, "power_out_2", reset, "power_in", 0.25F);
                wire(gen, "power_out_3", g, "power_in", 0.25F);
                color(2);
                wire(set, "power_out", g, "set", 0.25F);
                color(1);
                wire(reset, "power_out", g, "reset", 0.25F);
                color(4);
                wire(g, "power_out", lamp, "power_in", 0.25F);
                standingSign(cx + 2, 0, front + 1, 8, "RAND", "Left button: coin", "toss (Set)", "Right button: Reset");
            }
            case 4 -> { // TIMER: arm it and it runs down alone
                BlockPos btn = mount(ModBlocks.BUTTON.get(), cx + 1, 0, front, AttachFace.FLOOR, f);
                BlockPos t = mount(ModBlocks.TIMER.get(), cx + 2, 0, mid, AttachFace.FLOOR, f);
                // 8 s, the time the station sign states.
                property(t, "timer_seconds", 8);
                BlockPos lamp = mount(ModBlocks.INDUSTRIAL_LIGHT.get(), cx + 5, 0, mid, AttachFace.FLOOR, f);
                color(0);
                wire(gen, "power_out_1", btn, "power_in", 0.25F);
                wire(gen, "power_out_2", t, "power_in", 0.25F);
                color(2);
                wire(btn, "power_out", t, "toggle", 0.25F);
                color(4);
                wire(t, "power_out", lamp, "power_in", 0.25F);
                standingSign(cx + 2, 0, front + 1, 8, "TIMER", "Button -> 8 s of light", "then off by itself", "");
            }
            case 5 -> { // COUNTER: counts presses up to the target
                BlockPos btn = mount(ModBlocks.BUTTON.get(), cx + 1, 0, front, AttachFace.FLOOR, f);
                BlockPos clr = mount(ModBlocks.BUTTON.get(), cx + 3, 0, front, AttachFace.FLOOR, f);
                BlockPos cnt = mount(ModBlocks.COUNTER.get(), cx + 2, 0, mid, AttachFace.FLOOR, f);
                // A target of 3 presses; the right button wires to clear.
                property(cnt, "counter_target", 3);
                BlockPos lamp = mount(ModBlocks.SIMPLE_LIGHT.get(), cx + 5, 0, mid, AttachFace.FLOOR, f);
                color(0);
                wire(gen, "power_out_1", btn, "power_in", 0.25F);
                wire(gen, "power_out_2", clr, "power_in", 0.25F);
                wire(gen, "power_out_3", cnt, "power_in", 0.25F);
                color(2);
                wire(btn, "power_out", cnt, "increment", 0.25F);
                color(1);
                wire(clr, "power_out", cnt, "clear", 0.25F);
                color(4);
                wire(cnt, "power_out", lamp, "power_in", 0.25F);
                standingSign(cx + 2, 0, front + 1, 8, "COUNTER", "Press the left", "button 3 times = light", "Right button: reset");
            }
            case 6 -> { // MEMORY: remembers which input set it
                BlockPos set = mount(ModBlocks.BUTTON.get(), cx + 1, 0, front, AttachFace.FLOOR, f);
                BlockPos reset = mount(ModBlocks.BUTTON.get(), cx + 3, 0, front, AttachFace.FLOOR, f);
                BlockPos mem = mount(ModBlocks.MEMORY_CELL.get(), cx + 2, 0, mid, AttachFace.FLOOR, f);
                BlockPos lamp = mount(ModBlocks.SIMPLE_LIGHT.get(), cx + 5, 0, mid, AttachFace.FLOOR, f);
                // The inverted light sits at cx + 5 on the back row, beside the generator.
                BlockPos inv = mount(ModBlocks.FLASHER_LIGHT.get(), cx + 5, 0, back, AttachFace.FLOOR, f);
                color(0);
                wire(gen, "power_out_1", set, "power_in", 0.25F);
                wire(gen, "power_out_2", reset, "power_in", 0.25F);
                wire(gen, "power_out_3", mem, "power_in", 0.25F);
                color(2);
                wire(set, "power_out", mem, "set", 0.25F);
                color(1);
                wire(reset, "power_out", mem, "reset", 0.25F);
                color(4);
                wire(mem, "power_out", lamp, "power_in", 0.25F);
                color(3);
                wire(mem, "inverted_out", inv, "power_in", 0.25F);
                standingSign(cx + 2, 0, front + 1, 8, "MEMORY", "Set turns on and",
                        "stays. Reset turns off.", "Inverted = the opposite");
            }
            // The blocker gets power straight from the generator, and the button drives only its
            // block input.
            case 7 -> { // BLOCKER: NOT gate
                BlockPos btn = mount(ModBlocks.BUTTON.get(), cx + 1, 0, front, AttachFace.FLOOR, f);
                BlockPos bl = mount(ModBlocks.BLOCKER.get(), cx + 2, 0, mid, AttachFace.FLOOR, f);
                BlockPos lamp = mount(ModBlocks.SIMPLE_LIGHT.get(), cx + 5, 0, mid, AttachFace.FLOOR, f);
                color(0);
                wire(gen, "power_out_1", btn, "power_in", 0.25F);
                wire(gen, "power_out_2", bl, "power_in", 0.25F);
                color(1);
                wire(btn, "power_out", bl, "block", 0.25F);
                color(4);
                wire(bl, "power_out", lamp, "power_in", 0.25F);
                standingSign(cx + 2, 0, front + 1, 8, "BLOCKER", "The light is ON;",
                        "the button turns it", "OFF for a second (NOT)");
            }
            case 8 -> { // SWITCH: explicit on/off inputs
                BlockPos on = mount(ModBlocks.BUTTON.get(), cx + 1, 0, front, AttachFace.FLOOR, f);
                BlockPos off = mount(ModBlocks.BUTTON.get(), cx + 3, 0, front, AttachFace.FLOOR, f);
                BlockPos sw = mount(ModBlocks.SWITCH.get(), cx + 2, 0, mid, AttachFace.FLOOR, f);
                BlockPos lamp = mount(ModBlocks.SIMPLE_LIGHT.get(), cx + 5, 0, mid, AttachFace.FLOOR, f);
                color(0);
                wire(gen, "power_out_1", on, "power_in", 0.25F);
                wire(gen, "power_out_2", off, "power_in", 0.25F);
                wire(gen, "power_out_3", sw, "power_in", 0.25F);
                color(3);
                wire(on, "power_out", sw, "switch_on", 0.25F);
                color(1);
                wire(off, "power_out", sw, "switch_off", 0.25F);
                color(4);
                wire(sw, "power_out", lamp, "power_in", 0.25F);
                standingSign(cx + 2, 0, front + 1, 8, "SWITCH", "Left button: On", "Right button: Off", "or by hand");
            }
            // The reader takes only power; the lever placed in front of it, at mid + 1, is a
            // vanilla floor lever facing SOUTH.
            case 9 -> { // REDSTONE READER: lever -> redstone -> power
                BlockPos rd = device(ModBlocks.REDSTONE_READER.get(), cx + 2, 0, mid, f);
                set(cx + 2, 0, mid + 1, Blocks.LEVER.defaultBlockState()
                        .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.FLOOR)
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
                BlockPos lamp = mount(ModBlocks.SIMPLE_LIGHT.get(), cx + 5, 0, mid, AttachFace.FLOOR, f);
                color(0);
                wire(gen, "power_out_1", rd, "power_in", 0.25F);
                color(4);
                wire(rd, "power_out", lamp, "power_in", 0.25F);
                standingSign(cx + 2, 0, front + 1, 8, "REDSTONE READER", "Lever -> redstone",
                        "-> electricity", "-> light");
            }
            case 10 -> { // REDSTONE EMITTER: button -> electricity -> redstone
                BlockPos btn = mount(ModBlocks.BUTTON.get(), cx + 1, 0, front, AttachFace.FLOOR, f);
                // Two redstone lamps in a row at cx + 3 and cx + 4, the first directly beside the
                // emitter at cx + 2.
                BlockPos em = device(ModBlocks.REDSTONE_EMITTER.get(), cx + 2, 0, mid, f);
                set(cx + 3, 0, mid, Blocks.REDSTONE_LAMP);
                set(cx + 4, 0, mid, Blocks.REDSTONE_LAMP);
                color(0);
                wire(gen, "power_out_1", btn, "power_in", 0.25F);
                color(1);
                wire(btn, "power_out", em, "power_in", 0.25F);
                standingSign(cx + 2, 0, front + 1, 8, "REDSTONE EMITTER", "Button -> electricity",
                        "-> redstone ->", "vanilla lamps");
            }
            // The receiver draws its power from the generator on its own; only the transmitter's
            // power passes through the button. The two share frequency 4242 with the plaza
            // repeater and far receiver.
            case 11 -> { // RF: a BUTTON switches over a link that has no cable
                BlockPos btn = mount(ModBlocks.BUTTON.get(), cx + 1, 0, front, AttachFace.FLOOR, f);
                BlockPos tx = mount(ModBlocks.RF_TRANSMITTER.get(), cx + 1, 0, mid, AttachFace.FLOOR, f);
                BlockPos rx = mount(ModBlocks.RF_RECEIVER.get(), cx + 4, 0, mid, AttachFace.FLOOR, f);
                property(tx, "frequency", 4242);
                property(rx, "frequency", 4242);
                BlockPos lamp = mount(ModBlocks.SIMPLE_LIGHT.get(), cx + 5, 0, back, AttachFace.FLOOR, f);
                color(0);
                wire(gen, "power_out_1", btn, "power_in", 0.25F);
                wire(gen, "power_out_2", rx, "power_in", 0.25F);
                color(3);
                wire(btn, "power_out", tx, "power_in", 0.25F);
                color(4);
                wire(rx, "power_out", lamp, "power_in", 0.25F);
                standingSign(cx + 2, 0, front + 1, 8, "RF LINK 4242", "Button -> transmitter",
                        "~~ no cable ~~", "receiver -> light");
            }
            case 12 -> { // STORAGE MONITOR: the chest decides, the siren warns
                // The monitor at mid + 1, facing SOUTH, has the chest behind it at mid, which
                // backed() accepts because it is a Container.
                chest(cx + 2, 0, mid, new ItemStack(Items.COBBLESTONE, 64));
                BlockPos mon = mount(ModBlocks.STORAGE_MONITOR.get(), cx + 2, 0, mid + 1, AttachFace.WALL, Direction.SOUTH);
                BlockPos full = mount(ModBlocks.SIREN_LIGHT.get(), cx + 5, 0, mid, AttachFace.FLOOR, f);
                BlockPos empty = mount(ModBlocks.FLASHER_LIGHT.get(), cx + 5, 0, back, AttachFace.FLOOR, f);
                // Routed around the chest to the monitor in front of it.
                color(0);
                // The bend at cx + 0.5, mid + 2.5 takes the feed around the west side of the
                // chest.
                wire(gen, "power_out_1", mon, "power_in", 0.25F, at(cx + 0.5, 0.4, mid + 2.5));
                color(1);
                wire(mon, "storage_full", full, "power_in", 0.25F);
                color(4);
                wire(mon, "storage_empty", empty, "power_in", 0.25F);
                standingSign(cx + 2, 0, front + 1, 8, "STORAGE MONITOR", "Fill the chest =",
                        "siren. Empty it =", "intermitente");
            }
            case 13 -> { // DOOR EVENTS: listen to what a door does
                BlockPos btn = mount(ModBlocks.BUTTON.get(), cx + 1, 0, front, AttachFace.FLOOR, f);
                // Door frame on both sides.
                fill(cx + 2, 0, mid, cx + 2, 1, mid, Blocks.STONE_BRICKS);
                fill(cx + 4, 0, mid, cx + 4, 1, mid, Blocks.STONE_BRICKS);
                // The door's lower half sits at cx + 3, mid, between the bricks at cx + 2 and cx +
                // 4.
                BlockPos d = door(ModBlocks.SHEET_METAL_DOOR.get(), cx + 3, 0, mid, Direction.SOUTH);
                BlockPos rx = mount(ModBlocks.DOOR_EVENT_RECEIVER.get(), cx + 3, 0, back, AttachFace.FLOOR, f);
                // The siren runs while the door is open.
                BlockPos lamp = mount(ModBlocks.SIREN_LIGHT.get(), cx + 5, 0, back, AttachFace.FLOOR, f);
                color(0);
                // The button's feed bends at cx + 0.5 and its toggle wire rises to y 1.5 to pass
                // the door frame.
                wire(gen, "power_out_1", btn, "power_in", 0.25F, at(cx + 0.5, 0.4, mid + 0.5));
                wire(gen, "power_out_2", d, "power_in", 0.25F);
                color(2);
                wire(btn, "power_out", d, "toggle", 0.25F, at(cx + 0.5, 1.5, mid - 0.5));
                color(3);
                // The door sends two wires to the receiver: its events into the door input and its
                // power_out into power_in.
                wire(d, "events", rx, "door", 0.25F);
                wire(d, "power_out", rx, "power_in", 0.25F);
                color(1);
                wire(rx, "while_open", lamp, "power_in", 0.25F);
                standingSign(cx + 2, 0, front + 1, 8, "DOOR EVENTS", "Button opens/closes;", "While Open", "-> siren");
            }
            case 14 -> { // SPLITTER: one generator, three shares
                BlockPos sp = mount(ModBlocks.SPLITTER.get(), cx + 2, 0, mid, AttachFace.FLOOR, f);
                color(0);
                wire(gen, "power_out_1", sp, "power_in", 0.25F);
                for (int i = 0; i < 3; i++) {
                    // Lamps at cz, cz + 2 and cz + 4, all at cx + 5, one per splitter output.
                    BlockPos lamp = mount(ModBlocks.SIMPLE_LIGHT.get(), cx + 5, 0, back + i * 2, AttachFace.FLOOR, f);
                    color(4);
                    wire(sp, SplitterBlockEntity.OUTS[i], lamp, "power_in", 0.25F);
                }
                standingSign(cx + 2, 0, front + 1, 8, "SPLITTER", "100 W in,", "3 x 33 W out", "");
            }
            // The default branch serves index 15, the last of the sixteen.
            default -> { // SEISMIC SENSOR: an explosion nearby trips the siren
                BlockPos ss = device(ModBlocks.SEISMIC_SENSOR.get(), cx + 2, 0, mid, f);
                BlockPos lamp = mount(ModBlocks.SIREN_LIGHT.get(), cx + 5, 0, mid, AttachFace.FLOOR, f);
                // Eight TNT and a flint and steel go into the chest on the front row at cx + 1.
                chest(cx + 1, 0, front, new ItemStack(Items.TNT, 8),
                        new ItemStack(Items.FLINT_AND_STEEL));
                color(0);
                wire(gen, "power_out_1", ss, "power_in", 0.25F);
                color(1);
                wire(ss, "explosion", lamp, "power_in", 0.25F);
                standingSign(cx + 2, 0, front + 1, 8, "SEISMIC SENSOR", "Blow up TNT nearby",
                        "(chest) -> siren", "for 2 seconds");
            }
        }
    }

    /**
     * Sensors: pressure pad, laser with a latched alarm, HBHF presence sensor,
     * item sensor, keypad and card reader doors, light sensor with neons and the
     * weather station.
     */
    private void sensors(int x) {
        board(x, "SENSORS", "Inputs",
                "Pressure pad",
                "Laser",
                "HBHF",
                "Keypad",
                "Key cards",
                "",
                "");

        // z = BOARD_Z + 3 = 9, one row further back than the energy board.
        int z = BOARD_Z + 3;
        // Both generators sit on row z + 20 = 29. gen at x + 14 feeds the HBHF sensor, the AND
        // gate and the card door; gen2 at x + 4 feeds the pad, the laser and the memory cell.
        BlockPos gen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 14, 0, z + 20, Direction.SOUTH);
        BlockPos gen2 = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 4, 0, z + 20, Direction.SOUTH);
        // --- pressure pad: lights 1 and 2 ---
        plinth(x + 2, z, 6, 8,
                "Pressure pad:", "step on it and the", "hallway lights", "come on");
        BlockPos pad = device(ModBlocks.PRESSURE_PAD.get(), x + 4, 0, z + 2, Direction.SOUTH);
        BlockPos f1 = mount(ModBlocks.FLASHER_LIGHT.get(), x + 2, 0, z + 5, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos f2 = mount(ModBlocks.FLASHER_LIGHT.get(), x + 6, 0, z + 5, AttachFace.FLOOR, Direction.SOUTH);
        color(0);
        // The bends run along x + 2.5 from z + 19.5 to z + 1.5, up the west edge.
        wire(gen2, "power_out_1", pad, "power_in", 0.25F, at(x + 2.5, 0.4, z + 19.5), at(x + 2.5, 0.4, z + 1.5));
        color(4);
        wire(pad, "power_out", f1, "power_in", 0.3F);
        // f1's power_out carries on to f2, so both flashers hang from the pad's single output.
        wire(f1, "power_out", f2, "power_in", 0.3F);

        // --- laser detector: a crossed beam latches the alarm ---
        plinth(x + 10, z, 8, 8,
                "Laser: cross the beam", "-> the memory cell fires", "siren and alarm.", "Button = reset");
        // Stone behind the detector and a stone target across the plinth.
        set(x + 10, 0, z + 3, Blocks.STONE_BRICKS);
        // The detector stands at y = 1 on the brick below and faces EAST toward the brick target
        // at x + 17, seven blocks away at the same height.
        BlockPos laser = device(ModBlocks.LASER_DETECTOR.get(), x + 10, 1, z + 3, Direction.EAST);
        fill(x + 17, 0, z + 3, x + 17, 1, z + 3, Blocks.STONE_BRICKS);
        // Memory cell at x + 12, z + 6; the laser drives its set input.
        BlockPos mem = mount(ModBlocks.MEMORY_CELL.get(), x + 12, 0, z + 6, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos siren = mount(ModBlocks.SIREN_LIGHT.get(), x + 15, 0, z + 6, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos alarm = mount(ModBlocks.AUDIO_ALARM.get(), x + 17, 0, z + 6, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos reset = mount(ModBlocks.BUTTON.get(), x + 12, 0, z + 1, AttachFace.FLOOR, Direction.SOUTH);
        color(0);
        // The feed bends at x + 8.5 and climbs to y 1.4 at z + 2.5 to reach the raised detector.
        wire(gen2, "power_out_2", laser, "power_in", 0.25F, at(x + 8.5, 0.4, z + 19.5), at(x + 8.5, 1.4, z + 2.5));
        wire(gen2, "power_out_3", mem, "power_in", 0.25F, at(x + 10.5, 0.4, z + 10.5));
        color(1);
        wire(laser, "power_out", mem, "set", 0.3F);
        wire(mem, "power_out", siren, "power_in", 0.3F);
        wire(siren, "power_out", alarm, "power_in", 0.3F);
        // The reset button draws its power through the alarm.
        color(2);
        // Chain: laser sets memory, memory to siren, siren to alarm, alarm to the reset button,
        // button to memory reset. The bend at x + 18.5, z + 0.5 loops around the plinth's
        // north-east corner.
        wire(alarm, "power_out", reset, "power_in", 0.3F, at(x + 18.5, 0.4, z + 0.5));
        wire(reset, "power_out", mem, "reset", 0.3F);

        // --- HBHF sensor: detection becomes power ---
        plinth(x + 20, z, 8, 8,
                "HBHF sensor: detects", "players within 10 m", "-> lights (1 W per", "person)");
        // The brick column fills y 0 to 3, so the sensor stands on it at y = 4.
        fill(x + 24, 0, z + 4, x + 24, 3, z + 4, Blocks.STONE_BRICKS);
        BlockPos hbhf = mount(ModBlocks.HBHF_SENSOR.get(), x + 24, 4, z + 4, AttachFace.FLOOR, Direction.SOUTH);
        // The AND gate takes input_b straight from the generator and input_a from the HBHF output.
        BlockPos and = mount(ModBlocks.AND_SWITCH.get(), x + 21, 0, z + 6, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos i1 = mount(ModBlocks.INDUSTRIAL_LIGHT.get(), x + 21, 0, z + 1, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos i2 = mount(ModBlocks.INDUSTRIAL_LIGHT.get(), x + 27, 0, z + 1, AttachFace.FLOOR, Direction.SOUTH);
        color(0);
        // The bends run along x + 20.5 and then climb to y 4.4 beside the column.
        wire(gen, "power_out_1", hbhf, "power_in", 0.2F, at(x + 20.5, 0.4, z + 19.5), at(x + 22.5, 4.4, z + 4.5));
        wire(gen, "power_out_2", and, "input_b", 0.25F, at(x + 18.5, 0.4, z + 12.5));
        color(3);
        wire(hbhf, "power_out", and, "input_a", 0.3F);
        color(4);
        wire(and, "power_out", i1, "power_in", 0.3F);
        wire(i1, "power_out", i2, "power_in", 0.3F);

        // --- item sensor: a dropped item sounds the siren ---
        BlockPos gen4 = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 27, 0, z + 9, Direction.SOUTH);
        // The item sensor and siren sit on row z + 9, between the first plinths and the keypad
        // plinth.
        BlockPos itemSensor = device(ModBlocks.ITEM_SENSOR.get(), x + 23, 0, z + 9, Direction.SOUTH);
        BlockPos itemSiren = mount(ModBlocks.SIREN_LIGHT.get(), x + 25, 0, z + 9, AttachFace.FLOOR, Direction.SOUTH);
        color(0);
        wire(gen4, "power_out_1", itemSensor, "power_in", 0.2F);
        color(1);
        wire(itemSensor, "item_seen", itemSiren, "power_in", 0.25F);
        standingSign(x + 24, 0, z + 10, 8,
                "Item sensor: drop anything on the plate = siren");

        // --- keypad: the code toggles the door ---
        int dz = z + 11;
        // dz = z + 11 = 20.
        plinth(x + 2, dz, 12, 7,
                "Keypad: the first", "to press it sets", "the code (4-8", "digits) -> door");
        // A wall at dz + 4 from x + 4 to x + 10, y 0 to 2.
        fill(x + 4, 0, dz + 4, x + 10, 2, dz + 4, Blocks.STONE_BRICKS);
        // The two-high gap at x + 7 holds the door's lower and upper halves.
        fill(x + 7, 0, dz + 4, x + 7, 1, dz + 4, Blocks.AIR);
        BlockPos kdoor = door(ModBlocks.SHEET_METAL_DOOR.get(), x + 7, 0, dz + 4, Direction.SOUTH);
        // Wanted SOUTH, but nothing stands at dz + 2 behind it, so hangingFacing turns it NORTH
        // against the wall at dz + 4.
        BlockPos keypad = mount(ModBlocks.KEYPAD.get(), x + 5, 1, dz + 3, AttachFace.WALL, Direction.SOUTH);
        // gen3 at x + 24 feeds the keypad door, the light sensor and the weather station.
        BlockPos gen3 = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 24, 0, z + 20, Direction.SOUTH);
        color(0);
        wire(gen3, "power_out_1", kdoor, "power_in", 0.25F, at(x + 22.5, 0.4, z + 19.5), at(x + 8.5, 0.4, z + 19.5));
        color(2);
        // The door's own power_out powers the keypad, and the keypad's output drives the door's
        // toggle.
        wire(kdoor, "power_out", keypad, "power_in");
        wire(keypad, "power_out", kdoor, "toggle");

        // --- card reader: a level 2 card opens the armored door ---
        plinth(x + 16, dz, 12, 7,
                "Card reader:", "level 2 (blue).", "Cards in the", "entrance chest");
        fill(x + 18, 0, dz + 4, x + 24, 2, dz + 4, Blocks.STONE_BRICKS);
        fill(x + 21, 0, dz + 4, x + 21, 1, dz + 4, Blocks.AIR);
        BlockPos cdoor = door(ModBlocks.ARMORED_DOOR.get(), x + 21, 0, dz + 4, Direction.SOUTH);
        BlockPos reader = mount(ModBlocks.CARD_READER.get(), x + 19, 1, dz + 3, AttachFace.WALL, Direction.SOUTH);
        // The values 2 and 6 go into access_level and reader_seconds.
        property(reader, "access_level", 2);
        property(reader, "reader_seconds", 6);
        color(0);
        wire(gen, "power_out_3", cdoor, "power_in", 0.25F);
        color(1);
        wire(cdoor, "power_out", reader, "power_in");
        // The reader drives the door's open input rather than toggle.
        wire(reader, "power_out", cdoor, "open");
        // The frame at dz + 3 flips to NORTH in the same way as the keypad, showing the blue card.
        frame(x + 23, 1, dz + 3, Direction.SOUTH, new ItemStack(ModItems.KEY_CARD_BLUE.get()));

        // --- light sensor + neon: the dark switches the neons on ---
        int wz = z + 18;
        // wz = z + 18 = 27.
        plinth(x + 6, wz, 8, 3,
                "Light sensor: at night", "(Dark) turns on", "the neons. Dye =", "changes the colour");
        BlockPos ls = device(ModBlocks.LIGHT_SENSOR.get(), x + 7, 0, wz + 1, Direction.SOUTH);
        BlockPos neon1 = mount(ModBlocks.NEON_LIGHT.get(), x + 10, 0, wz + 1, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos neon2 = mount(ModBlocks.NEON_LIGHT.get(), x + 12, 0, wz + 1, AttachFace.FLOOR, Direction.SOUTH);
        // Only neon2 is recoloured; neon1 keeps its default colour.
        if (level.getBlockEntity(neon2) instanceof NeonLightBlockEntity n) n.setColor(DyeColor.MAGENTA);
        color(0);
        wire(gen3, "power_out_2", ls, "power_in", 0.25F);
        color(5);
        wire(ls, "dark", neon1, "power_in", 0.3F);
        wire(neon1, "power_out", neon2, "power_in", 0.3F);

        // --- weather station: what the sky is doing, drawn on the lamps ---
        plinth(x + 16, wz, 12, 3,
                "Weather station: Rain -> flasher, Storm -> siren, Day -> Blocker: the bulb only at night");
        BlockPos ws = device(ModBlocks.WEATHER_STATION.get(), x + 17, 0, wz + 1, Direction.SOUTH);
        BlockPos wf = mount(ModBlocks.FLASHER_LIGHT.get(), x + 20, 0, wz + 1, AttachFace.FLOOR, Direction.SOUTH);
        // The siren sits at wz - 1, one row north of the plinth.
        BlockPos wsir = mount(ModBlocks.SIREN_LIGHT.get(), x + 20, 0, wz - 1, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos wblock = mount(ModBlocks.BLOCKER.get(), x + 23, 0, wz + 1, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos wb = mount(ModBlocks.SIMPLE_LIGHT.get(), x + 26, 0, wz + 1, AttachFace.FLOOR, Direction.SOUTH);
        color(0);
        // All three weather-station wires share colour 0 until the next color() call.
        wire(gen3, "power_out_3", ws, "power_in", 0.25F);
        // The station's output feeds the blocker and daylight blocks it, so the
        // bulb only lights at night.
        wire(ws, "power_out", wblock, "power_in", 0.3F);
        color(2);
        wire(ws, "rain", wf, "power_in", 0.3F);
        color(4);
        // The day output drives the blocker's block input, which sits between the station's
        // power_out and the bulb.
        wire(ws, "day", wblock, "block", 0.3F);
        wire(wblock, "power_out", wb, "power_in", 0.3F);
        color(1);
        wire(ws, "storm", wsir, "power_in", 0.3F);
    }

    /**
     * Lights and doors: every light type with its switch, the 6x4 garage door
     * with its button, reader and OR, the keypad-timed locker, the lift, the
     * door controller on an iron door and the armored door.
     */
    private void lightsAndDoors(int x) {
        board(x, "LIGHTS AND", "DOORS",
                "6 lights",
                "Sheet door",
                "Armored",
                "Garage 6x4",
                "Controller",
                "Code lock",
                "");

        // z = 9 again.
        int z = BOARD_Z + 3;
        BlockPos gen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 14, 0, z + 21, Direction.SOUTH);
        // The plinth covers z to z + 5, and its last row becomes the lamp wall.
        plinth(x + 2, z, 26, 6,
                "Each light with its switch:", "bulb 5W, ceiling 2W, flood", "10W, industrial 5W,", "flasher 1W, siren 1W");
        // A brick wall from x + 2 to x + 27, y 0 to 4, at z + 5. The lamps and switches at z + 4
        // face NORTH with it behind them.
        fill(x + 2, 0, z + 5, x + 27, 4, z + 5, Blocks.STONE_BRICKS);
        // Two splitters share the six lamps, three outputs each.
        Block[] lamps = {ModBlocks.SIMPLE_LIGHT.get(), ModBlocks.CEILING_LIGHT.get(),
                ModBlocks.FLOOD_LIGHT.get(), ModBlocks.INDUSTRIAL_LIGHT.get(),
                ModBlocks.FLASHER_LIGHT.get(), ModBlocks.SIREN_LIGHT.get()};
        // split2 at x + 4 serves lamps 0 to 2 and split at x + 14 serves lamps 3 to 5.
        BlockPos split = mount(ModBlocks.SPLITTER.get(), x + 14, 0, z + 2, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos split2 = mount(ModBlocks.SPLITTER.get(), x + 4, 0, z + 2, AttachFace.FLOOR, Direction.SOUTH);
        color(0);
        wire(gen, "power_out_1", split, "power_in", 0.25F, at(x + 12.5, 0.4, z + 20.5), at(x + 12.5, 0.4, z + 8.5));
        wire(gen, "power_out_2", split2, "power_in", 0.25F, at(x + 10.5, 0.4, z + 20.5), at(x + 2.5, 0.4, z + 8.5));
        for (int i = 0; i < 6; i++) {
            // lx = x + 4, 8, 12, 16, 20, 24.
            int lx = x + 4 + i * 4;
            // The ceiling lamp hangs from a block above it; the rest go on the wall.
            BlockPos lamp;
            if (i == 1) {
                set(lx, 4, z + 4, Blocks.STONE_BRICKS);
                lamp = mount(lamps[i], lx, 3, z + 4, AttachFace.CEILING, Direction.NORTH);
            } else {
                lamp = mount(lamps[i], lx, 3, z + 4, AttachFace.WALL, Direction.NORTH);
            }
            // Each switch hangs at y = 1 below its lamp on the same wall.
            BlockPos sw = mount(ModBlocks.SWITCH.get(), lx, 1, z + 4, AttachFace.WALL, Direction.NORTH);
            // Even indices start on (bulb, flood, flasher) and odd ones off (ceiling, industrial,
            // siren).
            switchOn(sw, i % 2 == 0);
            // OUTS[i % 3] reuses outputs 0 to 2 on each splitter: i = 4 takes split's OUTS[1].
            BlockPos source = i < 3 ? split2 : split;
            color(0);
            wire(source, SplitterBlockEntity.OUTS[i % 3], sw, "power_in", 0.2F);
            color(4);
            wire(sw, "power_out", lamp, "power_in", 0.15F);
        }

        // dz = z + 9 = 18.
        int dz = z + 9;

        // --- garage door, and who may open it ---
        plinth(x + 2, dz, 10, 10,
                "Garage door 6x4:", "button inside, reader", "outside, through", "an OR");
        // Wall with a 6x4 opening for the garage door.
        fill(x + 2, 0, dz + 8, x + 11, 4, dz + 8, Blocks.STONE_BRICKS);
        // The opening covers x + 4 to x + 9, y 0 to 3: six wide and four high. The master goes at
        // x + 6.
        fill(x + 4, 0, dz + 8, x + 9, 3, dz + 8, Blocks.AIR);
        BlockPos garage = multiblock(ModBlocks.GARAGE_DOOR.get(), x + 6, 0, dz + 8, Direction.SOUTH);
        // Wanted SOUTH at dz + 7 with nothing at dz + 6, the button flips NORTH onto the wall at
        // dz + 8.
        BlockPos gbtn = mount(ModBlocks.BUTTON.get(), x + 2, 1, dz + 7, AttachFace.WALL, Direction.SOUTH);
        // The reader sits on the outside face of the wall.
        BlockPos greader = mount(ModBlocks.CARD_READER.get(), x + 10, 1, dz + 9, AttachFace.WALL, Direction.NORTH);
        // Green card (level 1).
        property(greader, "access_level", 1);
        BlockPos or = mount(ModBlocks.OR_SWITCH.get(), x + 4, 0, dz + 3, AttachFace.FLOOR, Direction.SOUTH);
        color(0);
        // The garage draws from the generator's third output, and its power_out feeds the wall
        // button.
        wire(gen, "power_out_3", garage, "power_in", 0.25F, at(x + 12.5, 0.4, dz + 3.5));
        wire(garage, "power_out", gbtn, "power_in");
        // The reader's power_in hangs off the wall button's power_out.
        wire(gbtn, "power_out", greader, "power_in", 0.25F, at(x + 1.5, 1.4, dz + 9.5));
        color(3);
        // The reader's output enters the OR on input_b, bending around the east side at x + 12.5.
        wire(greader, "power_out", or, "input_b", 0.25F, at(x + 12.5, 1.4, dz + 9.5), at(x + 12.5, 0.4, dz + 2.5));
        color(2);
        wire(or, "power_out", garage, "toggle", 0.25F);
        // Wanted NORTH at dz + 9 with nothing at dz + 10, the frame flips SOUTH onto the wall at
        // dz + 8.
        frame(x + 11, 2, dz + 9, Direction.NORTH, new ItemStack(ModItems.KEY_CARD_GREEN.get()));

        // A second button feeds the OR's other input.
        BlockPos gbtn2 = mount(ModBlocks.BUTTON.get(), x + 4, 0, dz + 1, AttachFace.FLOOR, Direction.SOUTH);
        // A separate generator at x + 1 powers the floor button that feeds the OR's input_a.
        BlockPos grail = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 1, 0, dz + 1, Direction.SOUTH);
        color(0);
        wire(grail, "power_out_1", gbtn2, "power_in", 0.25F);
        color(2);
        wire(gbtn2, "power_out", or, "input_a", 0.25F);
        standingSign(x + 6, 0, dz + 5, 8,
                "Inside button", "(wall) and outside", "button -> OR", "-> garage");

        // --- the safe: code, then a timed locker ---
        plinth(x + 2, dz + 11, 12, 4,
                "Safe: keypad -> 10 s timer -> electric locker");
        // lrail feeds the keypad, the timer and the first lift segment through its three outputs.
        BlockPos lrail = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 1, 0, dz + 13, Direction.SOUTH);
        BlockPos lkeypad = mount(ModBlocks.KEYPAD.get(), x + 4, 0, dz + 12, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos ltimer = mount(ModBlocks.TIMER.get(), x + 7, 0, dz + 12, AttachFace.FLOOR, Direction.SOUTH);
        property(ltimer, "timer_seconds", 10);
        // Placed through device() facing NORTH. Slots 13 and 4 are filled only when the block
        // entity is a LockerBlockEntity.
        BlockPos locker = device(ModBlocks.LOCKER.get(), x + 10, 0, dz + 12, Direction.NORTH);
        if (level.getBlockEntity(locker) instanceof LockerBlockEntity lk) {
            lk.getItems().setStackInSlot(13, new ItemStack(Items.DIAMOND, 3));
            lk.getItems().setStackInSlot(4, new ItemStack(ModItems.KEY_CARD_RED.get()));
        }
        color(0);
        wire(lrail, "power_out_1", lkeypad, "power_in", 0.25F);
        wire(lrail, "power_out_2", ltimer, "power_in", 0.25F);
        color(2);
        // The keypad's output drives the timer's toggle, and the timer's output powers the locker.
        wire(lkeypad, "power_out", ltimer, "toggle", 0.25F);
        color(3);
        wire(ltimer, "power_out", locker, "power_in", 0.25F);

        // --- the lift: five chained segments ---
        plinth(x + 16, dz + 11, 12, 4,
                "Electric lift: step into the cage and rise; sneak to go down");
        BlockPos previous = null;
        // Five segments at y 0 to 4 in one column at x + 19, dz + 13; each later segment takes
        // power from the one below.
        for (int ly = 0; ly < 5; ly++) {
            BlockPos seg = device(ModBlocks.LIFT.get(), x + 19, ly, dz + 13, Direction.SOUTH);
            color(2);
            // Only the bottom segment draws from lrail, bending at x + 17.5.
            if (previous == null)
                wire(lrail, "power_out_3", seg, "power_in", 0.25F, at(x + 17.5, 0.4, dz + 13.5));
            else
                wire(previous, "power_out", seg, "power_in", 0.05F);
            previous = seg;
        }
        // Viewing deck around the top of the shaft, with an opening for the cage.
        int lt = 5; // deck height, just above the top segment
        // A slab deck at y = 5 over x + 17 to x + 21, dz + 11 to dz + 13. The air at x + 19, dz +
        // 13 leaves the shaft open above the top segment at y = 4.
        fill(x + 17, lt, dz + 11, x + 21, lt, dz + 13, Blocks.SMOOTH_STONE_SLAB);
        set(x + 19, lt, dz + 13, Blocks.AIR);
        set(x + 17, lt + 1, dz + 11, Blocks.POLISHED_DEEPSLATE_WALL);
        set(x + 21, lt + 1, dz + 11, Blocks.POLISHED_DEEPSLATE_WALL);
        standingSign(x + 18, lt + 1, dz + 12, 8,
                "Viewing deck: step out here. To go down, step in and sneak");

        // --- the controller: one button for one door ---
        plinth(x + 14, dz, 14, 10,
                "Controller: opens the", "vanilla IRON door.", "Armored door: attach", "a code lock");
        // A wall from x + 15 to x + 19, y 0 to 2, at dz + 8, with a two-high gap at x + 17 for the
        // iron door.
        fill(x + 15, 0, dz + 8, x + 19, 2, dz + 8, Blocks.STONE_BRICKS);
        fill(x + 17, 0, dz + 8, x + 17, 1, dz + 8, Blocks.AIR);
        BlockPos iron = p(x + 17, 0, dz + 8);
        set(iron, Blocks.IRON_DOOR.defaultBlockState().setValue(DoorBlock.FACING, Direction.SOUTH));
        set(iron.above(), Blocks.IRON_DOOR.defaultBlockState().setValue(DoorBlock.FACING, Direction.SOUTH).setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
        // Both wall devices at dz + 7 are wanted SOUTH, and with nothing at dz + 6 both flip NORTH
        // onto the wall at dz + 8.
        BlockPos ctrl = mount(ModBlocks.DOOR_CONTROLLER.get(), x + 16, 1, dz + 7, AttachFace.WALL, Direction.SOUTH);
        BlockPos cbtn = mount(ModBlocks.BUTTON.get(), x + 18, 1, dz + 7, AttachFace.WALL, Direction.SOUTH);
        // crail at x + 22 feeds the controller, its button and the armored door through its three
        // outputs.
        BlockPos crail = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 22, 0, dz + 3, Direction.SOUTH);
        color(0);
        wire(crail, "power_out_1", ctrl, "power_in", 0.25F);
        wire(crail, "power_out_2", cbtn, "power_in", 0.25F);
        color(2);
        // The button's output drives the controller's toggle; the controller has no wire to the
        // iron door.
        wire(cbtn, "power_out", ctrl, "toggle", 0.2F);

        // --- the armored door: a button, with a code lock shown in a frame ---
        fill(x + 23, 0, dz + 8, x + 27, 2, dz + 8, Blocks.STONE_BRICKS);
        fill(x + 25, 0, dz + 8, x + 25, 1, dz + 8, Blocks.AIR);
        BlockPos armored = door(ModBlocks.ARMORED_DOOR.get(), x + 25, 0, dz + 8, Direction.SOUTH);
        // The code-lock frame at x + 26, dz + 7 flips onto the wall like the buttons.
        frame(x + 26, 1, dz + 7, Direction.SOUTH, new ItemStack(ModItems.CODE_LOCK.get()));
        BlockPos abtn = mount(ModBlocks.BUTTON.get(), x + 24, 1, dz + 7, AttachFace.WALL, Direction.SOUTH);
        color(0);
        wire(crail, "power_out_3", armored, "power_in", 0.25F);
        // The door's power_out powers its button, and the button drives the door's toggle.
        wire(armored, "power_out", abtn, "power_in", 0.2F);
        color(1);
        wire(abtn, "power_out", armored, "toggle", 0.2F);
    }

    /**
     * Workshop: the furnace line with storage monitors, the conveyor belt, the
     * blast furnace and smoker, heater, tesla coil, alarm, and the farm with
     * sprinkler, harvester and igniter.
     */
    private void workshop(int x) {
        board(x, "WORKSHOP", "AND FARM",
                "Electric furnace",
                "Storage monitor",
                "Heater",
                "Igniter",
                "Sprinkler",
                "Tesla",
                "Alarm");

        int z = BOARD_Z + 3;
        // gen at x + 14, z + 22 = 31 feeds the furnace line, the heater and the tesla switch.
        BlockPos gen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 14, 0, z + 22, Direction.SOUTH);

        // --- furnace line: chest -> hopper -> furnace -> chest, with monitors ---
        plinth(x + 2, z, 10, 9,
                "Furnace line: chest", "-> hopper -> 3 W furnace", "-> chest. Monitors:", "empty = siren, full = stop");
        // The input chest sits at y = 2 on top of the first hopper.
        chest(x + 4, 2, z + 3, new ItemStack(Items.RAW_IRON, 64), new ItemStack(Items.RAW_COPPER, 64), new ItemStack(Items.POTATO, 64));
        set(x + 4, 1, z + 3, Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.EAST));
        // The first hopper faces EAST into the furnace. A second hopper under the furnace faces
        // EAST into the output chest at x + 6, y 0.
        BlockPos furnace = device(ModBlocks.ELECTRIC_FURNACE.get(), x + 5, 1, z + 3, Direction.SOUTH);
        set(x + 5, 0, z + 3, Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.EAST));
        // Output chest for the furnace line.
        chest(x + 6, 0, z + 3);
        // Monitors on the input and output chests.
        BlockPos m1 = mount(ModBlocks.STORAGE_MONITOR.get(), x + 4, 2, z + 2, AttachFace.WALL, Direction.NORTH);
        // Each monitor at z + 2, facing NORTH, has a chest behind it at z + 3, which backed()
        // accepts as a container, so NORTH is kept.
        BlockPos m2 = mount(ModBlocks.STORAGE_MONITOR.get(), x + 6, 0, z + 2, AttachFace.WALL, Direction.NORTH);
        BlockPos siren = mount(ModBlocks.SIREN_LIGHT.get(), x + 2, 0, z + 1, AttachFace.FLOOR, Direction.SOUTH);
        // The blocker sits between the generator and the furnace and controls the whole line's
        // power.
        BlockPos blocker = mount(ModBlocks.BLOCKER.get(), x + 9, 0, z + 5, AttachFace.FLOOR, Direction.SOUTH);
        color(0);
        wire(gen, "power_out_1", blocker, "power_in", 0.25F,
                at(x + 12.5, 0.4, z + 21.5), at(x + 7.5, 0.4, z + 9.5));
        color(1);
        // This wire bends up to height 1.6 at z + 2.5 to reach the furnace at y = 1.
        wire(blocker, "power_out", furnace, "power_in", 0.3F, at(x + 9.5, 1.6, z + 2.5));
        color(0);
        wire(furnace, "power_out", m1, "power_in", 0.3F);
        wire(m1, "power_out", m2, "power_in", 0.3F);
        color(4);
        wire(m1, "storage_empty", siren, "power_in", 0.3F);
        color(1);
        // The output monitor's storage_full drives the blocker's block input, cutting the
        // furnace's feed when the output chest is full, as the sign states.
        wire(m2, "storage_full", blocker, "block", 0.3F);

        // --- conveyor belt: 2 W, the stone carries itself ---
        plinth(x + 14, z + 21, 14, 2,
                "Conveyor belt 2 W:", "the dispenser drops", "stone, the belt", "carries it to the chest");
        BlockPos cgen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 27, 0, z + 22, Direction.SOUTH);
        BlockPos previousBelt = null;
        // Eight belts from x + 17 to x + 24, all facing WEST toward the hopper end.
        for (int bx = x + 17; bx <= x + 24; bx++) {
            BlockPos belt = device(ModBlocks.CONVEYOR.get(), bx, 0, z + 22, Direction.WEST);
            color(0);
            // Only the first belt draws from cgen; each later belt is chained from the one before.
            if (previousBelt == null) {
                // The first belt is fed from the generator; the rest are chained.
                wire(cgen, "power_out_1", belt, "power_in", 0.15F, at(x + 25.5, 0.6, z + 21.5));
            } else {
                wire(previousBelt, "power_out", belt, "power_in", 0.05F);
            }
            previousBelt = belt;
        }
        set(x + 25, 1, z + 22, Blocks.DISPENSER.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.WEST));
        // 64 cobblestone in slot 0 and 64 in slot 4, set only when the block entity is a
        // dispenser.
        if (level.getBlockEntity(p(x + 25, 1, z + 22)) instanceof DispenserBlockEntity d) {
            d.setItem(0, new ItemStack(Items.COBBLESTONE, 64));
            d.setItem(4, new ItemStack(Items.COBBLESTONE, 64));
        }
        // The clock draws from cgen's second output and pulses every 4 s.
        BlockPos clockBtn = mount(ModBlocks.CLOCK.get(), x + 26, 0, z + 21, AttachFace.FLOOR, Direction.SOUTH);
        property(clockBtn, "clock_seconds", 4);
        // The clock pulses the emitter under the dispenser.
        BlockPos emit = device(ModBlocks.REDSTONE_EMITTER.get(), x + 25, 0, z + 22, Direction.SOUTH);
        color(3);
        wire(cgen, "power_out_2", clockBtn, "power_in");
        wire(clockBtn, "power_out", emit, "power_in");
        // A hopper under the belt's end feeds the chest.
        set(x + 16, -1, z + 22, Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.WEST));
        // The hopper at x + 16, y -1 faces WEST into this chest below floor level.
        chest(x + 15, -1, z + 22);

        // --- blast furnace and smoker ---
        plinth(x + 2, z + 21, 10, 2,
                "Electric blast furnace", "and smoker: 3 W,", "no fuel,", "twice as fast");
        BlockPos hgen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 1, 0, z + 22, Direction.SOUTH);
        BlockPos blast = device(ModBlocks.ELECTRIC_BLAST_FURNACE.get(), x + 5, 0, z + 22, Direction.SOUTH);
        BlockPos smoker = device(ModBlocks.ELECTRIC_SMOKER.get(), x + 9, 0, z + 22, Direction.SOUTH);
        color(1);
        wire(hgen, "power_out_1", blast, "power_in", 0.3F);
        wire(blast, "power_out", smoker, "power_in", 0.3F);

        // --- heater: melts the snow ---
        plinth(x + 14, z, 14, 9,
                "Heater: melts", "the snow. Tesla coil:", "keep out. Alarm:", "switch");
        // Snow blocks at y = -1 over x + 14 to x + 19, z + 1 to z + 6, replacing part of the
        // plinth floor laid just before.
        fill(x + 14, -1, z + 1, x + 19, -1, z + 6, Blocks.SNOW_BLOCK);
        BlockPos heater = device(ModBlocks.HEATER.get(), x + 16, 0, z + 3, Direction.SOUTH);

        // --- tesla coil, fenced with iron bars, and its switch ---
        fill(x + 21, 0, z + 1, x + 25, 0, z + 5, Blocks.IRON_BARS);
        // Hollowing the middle leaves a ring of bars one block out from the coil at x + 23, z + 3.
        fill(x + 22, 0, z + 2, x + 24, 0, z + 4, Blocks.AIR);
        BlockPos tesla = device(ModBlocks.TESLA_COIL.get(), x + 23, 0, z + 3, Direction.SOUTH);
        BlockPos tsw = mount(ModBlocks.SWITCH.get(), x + 26, 0, z + 3, AttachFace.FLOOR, Direction.SOUTH);
        // Turned on here so the coil runs as soon as it is fed.
        switchOn(tsw, true);

        // --- alarm, fed through the heater and a switch ---
        BlockPos alarm = mount(ModBlocks.AUDIO_ALARM.get(), x + 26, 0, z + 7, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos asw = mount(ModBlocks.SWITCH.get(), x + 23, 0, z + 7, AttachFace.FLOOR, Direction.SOUTH);

        color(0);
        wire(gen, "power_out_2", heater, "power_in", 0.25F, at(x + 14.5, 0.4, z + 10.5));
        wire(gen, "power_out_3", tsw, "power_in", 0.25F, at(x + 26.5, 0.4, z + 10.5));
        color(1);
        wire(tsw, "power_out", tesla, "power_in", 0.3F);
        color(0);
        // The heater's power_out feeds the alarm switch; that switch is not set here.
        wire(heater, "power_out", asw, "power_in", 0.3F, at(x + 18.5, 0.4, z + 7.5));
        color(1);
        wire(asw, "power_out", alarm, "power_in", 0.3F);

        // --- automatic farm: irrigation and harvester ---
        int fz = z + 11;
        // fz = z + 11 = 20.
        plinth(x + 2, fz, 12, 10,
                "Sprinkler 3 W: waters", "7x7 and grows the", "crops every 4 s.", "Full chest = stops");
        // 7 x 7 farmland at y = -1, crops on top at y = 0.
        fill(x + 3, -1, fz + 2, x + 9, -1, fz + 8, Blocks.FARMLAND);
        for (int i = x + 3; i <= x + 9; i++)
            for (int k = fz + 2; k <= fz + 8; k++) {
                // The centre cell is skipped and gets the sprinkler. The crop choice uses relative
                // coordinates: with the workshop at x = 170, the first cell (173, 22) gives 195 %
                // 3 = 0, wheat, and (173, 23) gives carrots.
                if (i == x + 6 && k == fz + 5) continue;
                // Wheat, carrots and potatoes in a repeating pattern.
                Block crop = (i + k) % 3 == 0 ? Blocks.WHEAT
                        : (i + k) % 3 == 1 ? Blocks.CARROTS : Blocks.POTATOES;
                set(i, 0, k, crop.defaultBlockState());
            }
        set(x + 6, -1, fz + 5, Blocks.STONE_BRICKS);
        // The sprinkler stands on the brick set under the skipped centre cell.
        BlockPos sprinkler = device(ModBlocks.SPRINKLER.get(), x + 6, 0, fz + 5, Direction.SOUTH);
        BlockPos fg = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 1, 0, fz + 5, Direction.SOUTH);
        color(2);
        wire(fg, "power_out_1", sprinkler, "power_in", 0.3F);

        // The harvester picks what is ripe and replants it.
        BlockPos harvester = device(ModBlocks.HARVESTER.get(), x + 11, 0, fz + 5, Direction.SOUTH);
        chest(x + 12, 0, fz + 5);
        color(3);
        // The sprinkler's power_out feeds the harvester, which has an empty chest beside it at x +
        // 12.
        wire(sprinkler, "power_out", harvester, "power_in", 0.3F);
        standingSign(x + 11, 0, fz + 9, 8,
                "Harvester 5 W: picks and replants what is ripe; the harvest goes into the chest beside it");

        plinth(x + 16, fz, 12, 10,
                "Igniter 2 W: lights", "campfires, candles and", "TNT. Button", "= 1 second of fire");
        // The igniter at x + 21 stands between the unlit campfires at x + 20 and x + 22, with the
        // unlit candle just north of it.
        BlockPos igniter = device(ModBlocks.IGNITER.get(), x + 21, 0, fz + 4, Direction.SOUTH);
        // Two unlit campfires.
        set(x + 20, 0, fz + 4, Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, false));
        set(x + 22, 0, fz + 4, Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, false));
        // An unlit candle.
        set(x + 21, 0, fz + 3, Blocks.RED_CANDLE.defaultBlockState().setValue(BlockStateProperties.LIT, false));
        BlockPos ibtn = mount(ModBlocks.BUTTON.get(), x + 21, 0, fz + 7, AttachFace.FLOOR, Direction.SOUTH);
        chest(x + 24, 0, fz + 7, new ItemStack(Items.TNT, 4));
        color(0);
        wire(fg, "power_out_2", ibtn, "power_in", 0.25F, at(x + 12.5, 0.4, fz + 9.5));
        color(1);
        wire(ibtn, "power_out", igniter, "power_in", 0.3F);
    }

    /**
     * Defense: the auto turret and its ammunition, the no-ammo warning, the
     * smart alarm, the electric fence around a shooting range of husks, the
     * search light and the seismic sensor.
     */
    private void defense(int x) {
        board(x, "DEFENSE", "Turret",
                "10 W",
                "Target -> siren",
                "No ammo",
                "Practice husks",
                "Chest: eggs",
                "and arrows",
                "");

        int z = BOARD_Z + 3;
        // gen at x + 4, z + 20 feeds the turret switch, the seismic sensor and the search light.
        BlockPos gen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 4, 0, z + 20, Direction.SOUTH);

        // --- turret: switch -> turret; target -> siren -> flood light ---
        plinth(x + 2, z, 8, 8,
                "Turret 10 W: arm it", "with the switch.", "Target -> siren", "and flood. No arrows -> light");
        // A two-high brick column puts the turret at y = 2, facing EAST toward the range that
        // starts at x + 14.
        fill(x + 5, 0, z + 3, x + 5, 1, z + 3, Blocks.STONE_BRICKS);
        BlockPos turret = device(ModBlocks.AUTO_TURRET.get(), x + 5, 2, z + 3, Direction.EAST);
        // Slot 0 of the ammo handler gets 64 arrows, only when the block entity is an
        // AutoTurretBlockEntity.
        if (level.getBlockEntity(turret) instanceof AutoTurretBlockEntity t) t.getAmmo().setStackInSlot(0, new ItemStack(Items.ARROW, 64));
        BlockPos sw = mount(ModBlocks.SWITCH.get(), x + 2, 0, z + 6, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos siren = mount(ModBlocks.SIREN_LIGHT.get(), x + 8, 0, z + 1, AttachFace.FLOOR, Direction.SOUTH);
        fill(x + 8, 0, z + 6, x + 8, 2, z + 6, Blocks.STONE_BRICKS);
        // The flood light sits on a column filling y 0 to 2, at y = 3, facing EAST.
        BlockPos flood = mount(ModBlocks.FLOOD_LIGHT.get(), x + 8, 3, z + 6, AttachFace.FLOOR, Direction.EAST);
        BlockPos flasher = mount(ModBlocks.FLASHER_LIGHT.get(), x + 2, 0, z + 1, AttachFace.FLOOR, Direction.SOUTH);
        color(1);
        wire(gen, "power_out_1", sw, "power_in", 0.25F, at(x + 2.5, 0.4, z + 19.5));
        // The bend at height 2.5 lifts the wire to the raised turret.
        wire(sw, "power_out", turret, "power_in", 0.3F, at(x + 3.5, 2.5, z + 3.5));
        color(4);
        // has_target feeds the siren, whose power_out continues to the flood light and then to the
        // smart alarm.
        wire(turret, "has_target", siren, "power_in", 0.3F);
        wire(siren, "power_out", flood, "power_in", 0.3F);
        // The smart alarm hangs off the same chain.
        BlockPos smart = mount(ModBlocks.SMART_ALARM.get(), x + 8, 2, z + 5, AttachFace.WALL, Direction.NORTH);
        // The smart alarm at z + 5 is wanted NORTH, and its back is the flood light's column at z
        // + 6, so NORTH is kept.
        wire(flood, "power_out", smart, "power_in", 0.2F);
        standingSign(x + 9, 0, z + 8, 8,
                "Smart alarm:", "chat message to the", "owner when the", "turret sees something");
        color(2);
        wire(turret, "no_ammo", flasher, "power_in", 0.3F);

        // --- shooting range: electric fence + husks ---
        fill(x + 14, -1, z, x + 27, -1, z + 12, Blocks.COARSE_DIRT);
        // Walls on the west, east and south sides; the north side at z is left for the fence.
        fill(x + 14, 0, z, x + 14, 0, z + 12, Blocks.POLISHED_DEEPSLATE_WALL);
        fill(x + 27, 0, z, x + 27, 0, z + 12, Blocks.POLISHED_DEEPSLATE_WALL);
        fill(x + 14, 0, z + 12, x + 27, 0, z + 12, Blocks.POLISHED_DEEPSLATE_WALL);
        for (int i = 0; i < 3; i++) {
            // create may return null, and only then is that husk skipped.
            Mob h = EntityType.HUSK.create(level);
            if (h != null) {
                // Husks at x + 18, x + 21.5 and x + 25; i % 2 puts the middle one at z + 8 and the
                // others at z + 4.
                h.moveTo(origin.getX() + x + 18 + i * 3.5, origin.getY(), origin.getZ() + z + 4 + (i % 2) * 4, 270, 0);
                // No AI keeps them in place as targets, persistence keeps them from despawning,
                // and finalizeSpawn runs as for a command spawn.
                h.setNoAi(true);
                h.setPersistenceRequired();
                h.finalizeSpawn(level, level.getCurrentDifficultyAt(h.blockPosition()), MobSpawnType.COMMAND, null);
                level.addFreshEntity(h);
            }
        }
        // Fence along the front, in two runs either side of the gap.
        BlockPos fgen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 22, 0, z + 16, Direction.SOUTH);
        BlockPos prev = null;
        // x + 15 to x + 26 minus the gap at x + 20 and x + 21: two runs of five posts.
        for (int fx = x + 15; fx <= x + 26; fx++) {
            // Clearing prev makes the first post after the gap start a new feed.
            if (fx == x + 20 || fx == x + 21) { prev = null; continue; } // the gap
            BlockPos fn = device(ModBlocks.ELECTRIC_FENCE.get(), fx, 0, z, Direction.NORTH);
            color(4);
            // The west run takes power_out_1 and the east run power_out_2, bending at x + 16.5 or
            // x + 25.5.
            if (prev == null)
                wire(fgen, fx < x + 20 ? "power_out_1" : "power_out_2", fn, "power_in", 0.15F, at(fx < x + 20 ? x + 16.5 : x + 25.5, 0.6, z + 1.5));
            else
                wire(prev, "power_out", fn, "power_in", 0.05F);
            prev = fn;
        }
        standingSign(x + 20, 0, z - 1, 8,
                "Electric fence 2 W:", "do not touch it.", "Enter through the", "gap in the middle");
        // The range sign: an LED board on a stone post.
        fill(x + 20, 0, z + 13, x + 21, 2, z + 13, Blocks.STONE_BRICKS);
        set(x + 20, 3, z + 14, Blocks.STONE_BRICKS);
        // Wanted NORTH at z + 13; the brick set at y = 3, z + 14 is what it rests on.
        BlockPos ledSign = mount(ModBlocks.LED_SIGN.get(), x + 20, 3, z + 13, AttachFace.WALL, Direction.NORTH);
        if (level.getBlockEntity(ledSign) instanceof LedSignBlockEntity sign) sign.setText("SHOOTING RANGE", "DANGER");
        color(1);
        wire(fgen, "power_out_3", ledSign, "power_in", 0.25F, at(x + 22.5, 3.4, z + 15.5));
        chest(x + 12, 0, z + 14,
                new ItemStack(Items.HUSK_SPAWN_EGG, 16),
                new ItemStack(Items.ZOMBIE_SPAWN_EGG, 16),
                new ItemStack(Items.ARROW, 64),
                new ItemStack(Items.SPECTRAL_ARROW, 32));
        standingSign(x + 12, 0, z + 15, 8,
                "Chest: husk eggs", "and arrows.", "Release targets and", "arm the turret");
        standingSign(x + 20, 0, z + 14, 8,
                "Shooting range:", "the turret shoots", "monsters within", "14 blocks");

        // --- search light ---
        fill(x + 11, 0, z + 2, x + 11, 3, z + 2, Blocks.STONE_BRICKS);
        // The light stands on a column filling y 0 to 3, at y = 4, facing EAST; the value 18 goes
        // into sensor_range.
        BlockPos search = device(ModBlocks.SEARCH_LIGHT.get(), x + 11, 4, z + 2, Direction.EAST);
        property(search, "sensor_range", 18);
        BlockPos ssiren = mount(ModBlocks.SIREN_LIGHT.get(), x + 11, 0, z + 6, AttachFace.FLOOR, Direction.SOUTH);
        color(5);
        // The bends run along x + 9.5 and climb to height 4.4 to reach the raised light.
        wire(gen, "power_out_3", search, "power_in", 0.2F, at(x + 9.5, 0.4, z + 19.5), at(x + 9.5, 4.4, z + 2.5));
        color(4);
        wire(search, "has_target", ssiren, "power_in", 0.3F);
        standingSign(x + 11, 0, z + 8, 8,
                "Search light 10 W:", "tracks with its beam", "whoever comes close.", "Target -> siren");

        // --- seismic + alarm ---
        BlockPos seismic = device(ModBlocks.SEISMIC_SENSOR.get(), x + 4, 0, z + 12, Direction.SOUTH);
        BlockPos alarm = mount(ModBlocks.AUDIO_ALARM.get(), x + 7, 0, z + 12, AttachFace.FLOOR, Direction.SOUTH);
        color(0);
        wire(gen, "power_out_2", seismic, "power_in", 0.25F);
        color(1);
        wire(seismic, "explosion", alarm, "power_in", 0.3F);
        standingSign(x + 5, 0, z + 14, 8,
                "Seismic sensor:", "an explosion", "nearby trips", "the alarm");
    }

    /**
     * Hangar: two charging pads with drones, labelled CCTV cameras, the control
     * room with its terminals, and the door an RF remote opens.
     */
    private void hangar(int x) {
        board(x, "DRONES", "and cameras",
                "Terminal 5 W",
                "Pad 30 W",
                "Drone",
                "CCTV cameras",
                "RF remote",
                "",
                "");

        int z = BOARD_Z + 3;
        // Control room: stone walls, a glass front with a doorway, and a slab roof.
        fill(x + 2, -1, z + 14, x + 26, -1, z + 21, Blocks.SMOOTH_STONE);
        // The back wall at z + 21 is solid brick over y 0 to 3.
        fill(x + 2, 0, z + 21, x + 26, 3, z + 21, Blocks.STONE_BRICKS);
        fill(x + 2, 0, z + 14, x + 26, 3, z + 14, Blocks.STONE_BRICKS);
        // Glass replaces the front wall over x + 4 to x + 24, y 0 to 2, leaving brick at y = 3.
        fill(x + 4, 0, z + 14, x + 24, 2, z + 14, Blocks.GLASS);
        // A three-wide, two-high doorway at x + 13 to x + 15.
        fill(x + 13, 0, z + 14, x + 15, 1, z + 14, Blocks.AIR);
        fill(x + 2, 0, z + 15, x + 2, 3, z + 20, Blocks.STONE_BRICKS);
        fill(x + 26, 0, z + 15, x + 26, 3, z + 20, Blocks.STONE_BRICKS);
        // The slab roof at y = 4 covers the whole room, walls included, and carries the ceiling
        // lights below it.
        fill(x + 2, 4, z + 14, x + 26, 4, z + 21, Blocks.STONE_BRICK_SLAB);

        // gen out 1 feeds the terminal chain, out 2 the pad cameras, and out 3 the drone pads.
        BlockPos gen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 4, 0, z + 19, Direction.SOUTH);
        // Ceiling lights for the control room.
        BlockPos roomLight1 = mount(ModBlocks.INDUSTRIAL_LIGHT.get(), x + 6, 3, z + 16, AttachFace.CEILING, Direction.NORTH);
        BlockPos roomLight2 = mount(ModBlocks.INDUSTRIAL_LIGHT.get(), x + 22, 3, z + 16, AttachFace.CEILING, Direction.NORTH);
        BlockPos roomLight3 = mount(ModBlocks.INDUSTRIAL_LIGHT.get(), x + 10, 3, z + 19, AttachFace.CEILING, Direction.NORTH);
        BlockPos roomLight4 = mount(ModBlocks.INDUSTRIAL_LIGHT.get(), x + 18, 3, z + 19, AttachFace.CEILING, Direction.NORTH);
        BlockPos roomLight5 = mount(ModBlocks.CEILING_LIGHT.get(), x + 14, 3, z + 17, AttachFace.CEILING, Direction.NORTH);
        BlockPos terminal = device(ModBlocks.DRONE_TERMINAL.get(), x + 14, 0, z + 19, Direction.SOUTH);
        BlockPos terminal2 = device(ModBlocks.DRONE_TERMINAL.get(), x + 18, 0, z + 19, Direction.SOUTH);
        // Two cameras on the outer wall over the pads, one inside the control room.
        BlockPos cam1 = mount(ModBlocks.SECURITY_CAMERA.get(), x + 6, 3, z + 13, AttachFace.WALL, Direction.NORTH);
        // Cameras at z + 13, y 3, wanted NORTH, have the front wall's top brick row at z + 14
        // behind them, so NORTH is kept.
        BlockPos cam2 = mount(ModBlocks.SECURITY_CAMERA.get(), x + 22, 3, z + 13, AttachFace.WALL, Direction.NORTH);
        // Wanted SOUTH, this camera needs support at z + 19, y 2. Unless the terminal reaches that
        // height, hangingFacing turns it NORTH onto the back wall at z + 21.
        BlockPos cam3 = mount(ModBlocks.SECURITY_CAMERA.get(), x + 14, 2, z + 20, AttachFace.WALL, Direction.SOUTH);
        String[] labels = {"West pad", "East pad", "Control room"};
        BlockPos[] cams = {cam1, cam2, cam3};
        // Labels go to cam1, cam2 and cam3 in that order, each only when the block entity is a
        // SecurityCameraBlockEntity.
        for (int i = 0; i < 3; i++)
            if (level.getBlockEntity(cams[i]) instanceof SecurityCameraBlockEntity csc) csc.setLabel(labels[i]);
        color(2);
        wire(gen, "power_out_1", terminal, "power_in", 0.3F);
        color(4);
        // The chain runs light 1, 3, 5, 4, 2: x + 6, 10, 14, 18, 22, west to east through the
        // room.
        wire(terminal, "power_out", roomLight1, "power_in");
        wire(roomLight1, "power_out", roomLight3, "power_in", 0.15F);
        wire(roomLight3, "power_out", roomLight5, "power_in", 0.15F);
        wire(roomLight5, "power_out", roomLight4, "power_in", 0.15F);
        wire(roomLight4, "power_out", roomLight2, "power_in", 0.15F);
        color(2);
        // After the lights the chain continues to the second terminal, then cam3, and finally the
        // LED sign.
        wire(roomLight2, "power_out", terminal2, "power_in");
        wire(terminal2, "power_out", cam3, "power_in", 0.3F);
        // The two pad cameras share one feed.
        wire(gen, "power_out_2", cam1, "power_in", 0.3F, at(x + 4.5, 3.6, z + 16.5));
        // The bend at height 4.6, z + 13.5 carries the span just outside the front wall, above the
        // slab roof's bottom half.
        wire(cam1, "power_out", cam2, "power_in", 0.15F, at(x + 14.5, 4.6, z + 13.5));

        // --- two drone pads: each recharges at 30 W ---
        BlockPos firstPad = null;
        // Pads at px = x + 6 and x + 18.
        for (int i = 0; i < 2; i++) {
            int px = x + 6 + i * 12;
            plinth(px - 2, z, 8, 8,
                    "Drone pad " + (i + 1) + ": recharges at 30 W. Docked -> flasher, Charged -> siren");
            // Dark footing under each pad.
            fill(px - 1, -1, z + 2, px + 1, -1, z + 4, Blocks.POLISHED_DEEPSLATE);
            BlockPos pad = device(ModBlocks.DRONE_PAD.get(), px, 0, z + 3, Direction.SOUTH);
            // Stone column for the docked light.
            fill(px + 3, 0, z + 2, px + 3, 2, z + 2, Blocks.STONE_BRICKS);
            // Its docked output drives the flasher on top of the column; the siren two rows south
            // takes drone_charged.
            BlockPos light = mount(ModBlocks.FLASHER_LIGHT.get(), px + 3, 3, z + 2, AttachFace.FLOOR, Direction.SOUTH);
            BlockPos flasher = mount(ModBlocks.SIREN_LIGHT.get(), px + 3, 0, z + 5, AttachFace.FLOOR, Direction.SOUTH);
            color(0);
            // The first pad draws from gen's third output and the second is chained from the first
            // pad's power_out.
            if (i == 0) {
                wire(gen, "power_out_3", pad, "power_in", 0.3F, at(x + 2.5, 0.4, z + 12.5), at(px - 2.5, 0.4, z + 3.5));
                firstPad = pad;
            } else {
                wire(firstPad, "power_out", pad, "power_in", 0.3F, at(px - 2.5, 0.4, z + 3.5));
            }
            color(4);
            wire(pad, "docked", light, "power_in", 0.3F);
            color(3);
            wire(pad, "drone_charged", flasher, "power_in", 0.3F);
            // A drone parked on each pad.
            DroneEntity drone = ModEntities.DRONE.get().create(level);
            // create may return null, and that drone is then skipped.
            if (drone != null) {
                // Centred on the pad block, 0.15 above the origin's y, yaw 180.
                drone.moveTo(origin.getX() + px + 0.5, origin.getY() + 0.15D, origin.getZ() + z + 3.5, 180, 0);
                drone.setCustomName(Component.literal(i == 0 ? "Falcon-1" : "Falcon-2"));
                // Falcon-2 starts at a third of its charge.
                if (i == 1) drone.setCharge(drone.getCapacity() / 3);
                level.addFreshEntity(drone);
            }
        }

        // --- RF remote: opens a door through a receiver ---
        plinth(x + 22, z, 6, 10,
                "RF remote: sneak +", "click the receiver", "to pair, click", "to open the door");
        fill(x + 23, 0, z + 6, x + 27, 2, z + 6, Blocks.STONE_BRICKS);
        fill(x + 25, 0, z + 6, x + 25, 1, z + 6, Blocks.AIR);
        BlockPos rdoor = door(ModBlocks.SHEET_METAL_DOOR.get(), x + 25, 0, z + 6, Direction.SOUTH);
        // Wanted SOUTH at z + 5 with nothing at z + 4, the receiver flips NORTH onto the wall at z
        // + 6; the frame at x + 27 does the same.
        BlockPos rx = mount(ModBlocks.RF_RECEIVER.get(), x + 23, 1, z + 5, AttachFace.WALL, Direction.SOUTH);
        // 7777 is the frequency also stored on the remote stack below.
        property(rx, "frequency", 7777);
        BlockPos rgen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 26, 0, z + 2, Direction.SOUTH);
        color(0);
        wire(rgen, "power_out_1", rdoor, "power_in", 0.25F);
        wire(rgen, "power_out_2", rx, "power_in", 0.25F);
        color(3);
        wire(rx, "power_out", rdoor, "toggle");
        // Remote already set to the receiver's frequency.
        ItemStack remote = new ItemStack(ModItems.RF_REMOTE.get());
        remote.set(ModComponents.RF_FREQUENCY.get(), 7777);
        frame(x + 27, 1, z + 5, Direction.SOUTH, remote);
        // copy() gives the chest its own stack, separate from the one passed to the frame.
        chest(x + 22, 0, z + 2, remote.copy(), named(Items.NAME_TAG, "My drone"));

        // --- control room signs ---
        standingSign(x + 14, 0, z + 12, 8,
                "Control room:", "right-click a", "terminal -> pick a drone", "or camera. Esc leaves");
        // LED sign over the control room doorway.
        BlockPos hangarSign = mount(ModBlocks.LED_SIGN.get(), x + 14, 3, z + 13, AttachFace.WALL, Direction.NORTH);
        if (level.getBlockEntity(hangarSign) instanceof LedSignBlockEntity sign) {
            sign.setText("HANGAR", "DRONES");
            sign.setColor(DyeColor.CYAN);
        }
        color(2);
        // The bend at height 4.6 keeps the span above the slab roof.
        wire(cam3, "power_out", hangarSign, "power_in", 0.2F, at(x + 14.5, 4.6, z + 17.5));
    }

    /**
     * Cables and extras: wire tension, collision and walk-through spans, the
     * fan chute, buzzers on a sequencer, the freezer and the return teleporter.
     */
    private void cables(int x) {
        board(x, "CABLES", "and extras",
                "Tension",
                "Collision",
                "Walk through",
                "Fan chute",
                "Buzzers",
                "Freezer",
                "Teleporter");

        int z = BOARD_Z + 3;
        plinth(x + 1, z, 12, 13,
                "Cable tension: the same span wired tight, normal and loose. Watch them swing in a storm");
        // One generator at x + 1, z + 6 feeds all three spans, one output each.
        BlockPos gen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 1, 0, z + 6, Direction.SOUTH);
        float[] slacks = {0.0F, 0.5F, 1.0F};
        String[] names = {"tight", "normal", "loose"};
        for (int i = 0; i < 3; i++) {
            // px = x + 4, 7, 10. The posts at z + 1 and z + 11 fill y 0 to 3, so the switch and
            // bulb at y = 4 are ten blocks apart.
            int px = x + 4 + i * 3;
            fill(px, 0, z + 1, px, 3, z + 1, Blocks.STONE_BRICKS);
            fill(px, 0, z + 11, px, 3, z + 11, Blocks.STONE_BRICKS);
            // Switch on top of the near post.
            BlockPos sw = mount(ModBlocks.SWITCH.get(), px, 4, z + 1, AttachFace.FLOOR, Direction.SOUTH);
            // Turned on so each span carries power as soon as it is built.
            switchOn(sw, true);
            // Bulb on top of the far post.
            BlockPos bulb = mount(ModBlocks.SIMPLE_LIGHT.get(), px, 4, z + 11, AttachFace.FLOOR, Direction.NORTH);
            color(0);
            wire(gen, i == 0 ? "power_out_1" : i == 1 ? "power_out_2" : "power_out_3", sw, "power_in", 0.3F,
                    at(px + 0.5, 4.6, z + 0.5));
            color(1 + i);
            // The same span with slack 0.0, 0.5 and 1.0 and colours 1, 2 and 3.
            wire(sw, "power_out", bulb, "power_in", slacks[i]);
            standingSign(px, 0, z + 12, 8, names[i]);
        }
        // --- collision: the cable bends round the wall instead of through it ---
        plinth(x + 14, z, 7, 13,
                "Collision: the cable rests on the wall and bends round its edge instead of cutting through");
        // A wall from x + 15 to x + 19, y 0 to 2, at z + 6, across the line between the raised
        // generator and the floor lamp.
        fill(x + 15, 0, z + 6, x + 19, 2, z + 6, Blocks.STONE_BRICKS);
        fill(x + 17, 0, z + 1, x + 17, 3, z + 1, Blocks.STONE_BRICKS);
        BlockPos wgen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 17, 4, z + 1, Direction.SOUTH);
        BlockPos wlamp = mount(ModBlocks.CEILING_LIGHT.get(), x + 17, 0, z + 11, AttachFace.FLOOR, Direction.NORTH);
        color(4);
        // Slack 0.9, with the generator at y = 4 on a column at z + 1 and the lamp on the floor at
        // z + 11.
        wire(wgen, "power_out_1", wlamp, "power_in", 0.9F);

        // --- walking through a span ---
        plinth(x + 22, z, 6, 13,
                "Walk through: the cable gives way and swings back");
        // Posts two high at x + 22 and x + 27; the generator and lamp at y = 2 face each other.
        fill(x + 22, 0, z + 6, x + 22, 1, z + 6, Blocks.STONE_BRICKS);
        fill(x + 27, 0, z + 6, x + 27, 1, z + 6, Blocks.STONE_BRICKS);
        BlockPos pgen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 22, 2, z + 6, Direction.EAST);
        BlockPos plamp = mount(ModBlocks.FLASHER_LIGHT.get(), x + 27, 2, z + 6, AttachFace.FLOOR, Direction.WEST);
        // A visibly slack span to push through.
        color(2);
        // Slack 0.8 over a five-block gap.
        wire(pgen, "power_out_1", plamp, "power_in", 0.8F);

        // --- fan chute: the wind blows stone into a chest ---
        int fz = z + 13;
        // fz = z + 13 = 22.
        plinth(x + 1, fz, 14, 5,
                "Industrial fan 3 W: the air carries the stone down the corridor into the chest");
        // Glass walls keep the stone on the fan's line.
        BlockPos fgen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 1, 0, fz + 4, Direction.SOUTH);
        // The fan at x + 2 faces EAST down the corridor between the glass walls at fz + 1 and fz +
        // 3.
        BlockPos fan = device(ModBlocks.FAN.get(), x + 2, 0, fz + 2, Direction.EAST);
        fill(x + 3, 0, fz + 1, x + 11, 1, fz + 1, Blocks.GLASS);
        fill(x + 3, 0, fz + 3, x + 11, 1, fz + 3, Blocks.GLASS);
        // Smooth stone floor along the chute, ending in a hopper and chest.
        fill(x + 3, -1, fz + 2, x + 11, -1, fz + 2, Blocks.SMOOTH_STONE);
        set(x + 12, -1, fz + 2, Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.EAST));
        // The hopper at x + 12, y -1 faces EAST into this chest at x + 13, y -1, both below floor
        // level.
        chest(x + 13, -1, fz + 2);
        // Glass around the hopper end.
        fill(x + 12, 0, fz + 1, x + 13, 1, fz + 1, Blocks.GLASS);
        fill(x + 12, 0, fz + 3, x + 13, 1, fz + 3, Blocks.GLASS);
        fill(x + 14, 0, fz + 2, x + 14, 1, fz + 2, Blocks.GLASS);
        // The value 11 goes into reach; the chute runs from x + 3 to the glass end cap at x + 14.
        property(fan, "reach", 11);
        set(x + 4, 2, fz + 2, Blocks.DISPENSER.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.DOWN));
        // The dispenser at x + 4, y 2 faces DOWN over the chute; slots 0 and 4 get 64 cobblestone
        // each.
        if (level.getBlockEntity(p(x + 4, 2, fz + 2)) instanceof DispenserBlockEntity d) {
            d.setItem(0, new ItemStack(Items.COBBLESTONE, 64));
            d.setItem(4, new ItemStack(Items.COBBLESTONE, 64));
        }
        BlockPos fclock = mount(ModBlocks.CLOCK.get(), x + 6, 0, fz + 4, AttachFace.FLOOR, Direction.SOUTH);
        property(fclock, "clock_seconds", 5);
        // Emitter on top of the dispenser: each clock pulse drops stone into the chute.
        BlockPos femit = device(ModBlocks.REDSTONE_EMITTER.get(), x + 4, 3, fz + 2, Direction.SOUTH);
        color(0);
        wire(fgen, "power_out_1", fan, "power_in", 0.25F);
        wire(fgen, "power_out_2", fclock, "power_in", 0.25F);
        color(3);
        // The emitter sits on top of the dispenser at y = 3; the bend at height 3.6 lifts the wire
        // up to it.
        wire(fclock, "power_out", femit, "power_in", 0.3F, at(x + 6.5, 3.6, fz + 3.5));

        // --- buzzers: four notes in sequence ---
        plinth(x + 16, fz, 12, 5,
                "Buzzers 1 W: clock -> sequencer -> four notes. Right-click a buzzer to change its note");
        // From east to west: generator at x + 27, clock at x + 24, sequencer at x + 21.
        BlockPos bgen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 27, 0, fz + 4, Direction.SOUTH);
        BlockPos bclock = mount(ModBlocks.CLOCK.get(), x + 24, 0, fz + 4, AttachFace.FLOOR, Direction.SOUTH);
        property(bclock, "clock_seconds", 1);
        BlockPos seq = mount(ModBlocks.SEQUENCER.get(), x + 21, 0, fz + 4, AttachFace.FLOOR, Direction.SOUTH);
        int[] notes = {6, 10, 13, 18};
        color(0);
        wire(bgen, "power_out_1", seq, "power_in", 0.25F);
        wire(bgen, "power_out_2", bclock, "power_in");
        color(3);
        wire(bclock, "power_out", seq, "step", 0.25F);
        for (int i = 0; i < 4; i++) {
            // Buzzers at x + 17, 20, 23 and 26 on row fz + 1; notes[i] and instrument 5 are
            // written as given.
            BlockPos buzzer = mount(ModBlocks.BUZZER.get(), x + 17 + i * 3, 0, fz + 1, AttachFace.FLOOR, Direction.SOUTH);
            property(buzzer, "note", notes[i]);
            property(buzzer, "instrument", 5);
            color(1 + i);
            wire(seq, SequencerBlockEntity.OUTS[i], buzzer, "power_in", 0.3F);
        }

        // --- freezer: the pond freezes around it ---
        int cz = z + 19;
        // cz = z + 19 = 28.
        plinth(x + 1, cz, 9, 4,
                "Freezer 4 W: the pond freezes over block by block and snow settles around it");
        // A stone-bottomed pond with the freezer on a block in the middle.
        fill(x + 2, -2, cz + 1, x + 8, -2, cz + 3, Blocks.STONE_BRICKS);
        // Water at y = -1 over a 7 x 3 brick bottom at y = -2; the centre cell at x + 5 then
        // becomes the freezer's base.
        fill(x + 2, -1, cz + 1, x + 8, -1, cz + 3, Blocks.WATER);
        set(x + 5, -1, cz + 2, Blocks.STONE_BRICKS);
        BlockPos freezer = device(ModBlocks.FREEZER.get(), x + 5, 0, cz + 2, Direction.SOUTH);
        BlockPos zgen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 9, 0, cz + 2, Direction.SOUTH);
        color(2);
        wire(zgen, "power_out_1", freezer, "power_in", 0.3F);

        // --- teleporter ---
        plinth(x + 14, cz, 8, 4,
                "Teleporter 100 W, frequency 777: step on the pad and you are back at the entrance");
        // With x = 306 the pad lands at x = 322, z = 30, east of its generator at 326.
        BlockPos tgen2 = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 20, 0, cz + 2, Direction.SOUTH);
        BlockPos pad2 = device(ModBlocks.TELEPORTER.get(), x + 16, 0, cz + 2, Direction.SOUTH);
        // 777 is the same frequency as the plaza pad at (-6, -4).
        property(pad2, "frequency", 777);
        BlockPos tlight = mount(ModBlocks.FLASHER_LIGHT.get(), x + 16, 0, cz + 1, AttachFace.FLOOR, Direction.SOUTH);
        color(5);
        wire(tgen2, "power_out_1", pad2, "power_in", 0.3F);
        color(1);
        wire(pad2, "teleported", tlight, "power_in", 0.3F);

    }

    /**
     * Automation and logic II: breaker, limiter, delay and sequencer bays, then
     * the drill, magnet, fish trap, incubator and an electrical-hazards strip
     * where a lightning strike blows a fuse unless a catcher is nearby.
     */
    private void automation(int x) {
        board(x, "AUTOMATION", "and logic II",
                "Breaker",
                "Limiter",
                "Delay",
                "Sequencer",
                "Drill",
                "Magnet",
                "Trap and incubator");

        int z = BOARD_Z + 3;
        // Four training bays in one row: breaker, limiter+meter, delay, and
        // the sequencer driving four lamps.
        for (int col = 0; col < 4; col++) {
            // cx = x + 1, 8, 15, 22; the floor alternates andesite and diorite by column.
            int cx = x + 1 + col * 7;
            fill(cx, -1, z, cx + 5, -1, z + 4, (col % 2 == 0) ? Blocks.POLISHED_ANDESITE : Blocks.POLISHED_DIORITE);
            // Each bay has its own generator on its back row at cx + 2.
            BlockPos gen = device(ModBlocks.CREATIVE_GENERATOR.get(), cx + 2, 0, z, Direction.SOUTH);
            int mid = z + 2, front = z + 4;
            switch (col) {
                case 0 -> { // breaker: trips at 5 W, siren until reset
                    BlockPos breaker = mount(ModBlocks.BREAKER.get(), cx + 2, 0, mid, AttachFace.FLOOR, Direction.SOUTH);
                    // The value 5 goes into trip_watts; the flood light on power_out is the load.
                    property(breaker, "trip_watts", 5);
                    BlockPos flood = mount(ModBlocks.FLOOD_LIGHT.get(), cx + 5, 0, mid, AttachFace.FLOOR, Direction.SOUTH);
                    // The siren sits at cx + 4 on the back row beside the generator and takes the
                    // tripped output.
                    BlockPos siren = mount(ModBlocks.SIREN_LIGHT.get(), cx + 4, 0, z, AttachFace.FLOOR, Direction.SOUTH);
                    BlockPos reset = mount(ModBlocks.BUTTON.get(), cx + 1, 0, front, AttachFace.FLOOR, Direction.SOUTH);
                    color(0);
                    wire(gen, "power_out_1", breaker, "power_in", 0.25F);
                    wire(gen, "power_out_2", reset, "power_in", 0.25F);
                    color(4);
                    wire(breaker, "power_out", flood, "power_in", 0.25F);
                    color(1);
                    wire(breaker, "tripped", siren, "power_in", 0.25F);
                    color(2);
                    wire(reset, "power_out", breaker, "reset", 0.25F);
                    standingSign(cx + 2, 0, front + 1, 8,
                            "BREAKER 5 W: the flood light asks for 10 W and it trips. Button = reset (and it trips again)");
                }
                case 1 -> { // limiter: a meter shows what gets through
                    BlockPos limiter = mount(ModBlocks.LIMITER.get(), cx + 1, 0, mid, AttachFace.FLOOR, Direction.SOUTH);
                    // The value 2 goes into limit_watts.
                    property(limiter, "limit_watts", 2);
                    BlockPos meter = device(ModBlocks.POWER_METER.get(), cx + 3, 0, mid, Direction.SOUTH);
                    BlockPos lamp = mount(ModBlocks.CEILING_LIGHT.get(), cx + 5, 0, mid, AttachFace.FLOOR, Direction.SOUTH);
                    color(0);
                    wire(gen, "power_out_1", limiter, "power_in", 0.25F);
                    color(2);
                    // The limiter's output passes through the meter before reaching the ceiling
                    // light.
                    wire(limiter, "power_out", meter, "power_in");
                    color(4);
                    wire(meter, "power_out", lamp, "power_in");
                    standingSign(cx + 2, 0, front + 1, 8, "LIMITER: 100 W in, 2 W out. Read it on the meter");
                }
                case 2 -> { // delay: the light answers the switch three seconds late
                    BlockPos sw = mount(ModBlocks.SWITCH.get(), cx + 1, 0, front, AttachFace.FLOOR, Direction.SOUTH);
                    switchOn(sw, true);
                    BlockPos delay = mount(ModBlocks.DELAY.get(), cx + 2, 0, mid, AttachFace.FLOOR, Direction.SOUTH);
                    // The value 3 goes into delay_seconds; the switch feeding it starts on.
                    property(delay, "delay_seconds", 3);
                    BlockPos lamp = mount(ModBlocks.SIMPLE_LIGHT.get(), cx + 5, 0, mid, AttachFace.FLOOR, Direction.SOUTH);
                    color(0);
                    wire(gen, "power_out_1", sw, "power_in", 0.25F);
                    color(3);
                    wire(sw, "power_out", delay, "power_in", 0.25F);
                    color(4);
                    wire(delay, "power_out", lamp, "power_in", 0.25F);
                    standingSign(cx + 2, 0, front + 1, 8, "DELAY 3 s: switch -> wait 3 s -> light. Off = at once");
                }
                default -> { // sequencer: the power runs along four lamps
                    BlockPos seq = mount(ModBlocks.SEQUENCER.get(), cx + 2, 0, mid, AttachFace.FLOOR, Direction.SOUTH);
                    BlockPos clock = mount(ModBlocks.CLOCK.get(), cx + 4, 0, z, AttachFace.FLOOR, Direction.SOUTH);
                    property(clock, "clock_seconds", 1);
                    BlockPos[] lamps = new BlockPos[4];
                    // Four ceiling lights on the front row at cx + 1 to cx + 4, lamp i on OUTS[i].
                    for (int i = 0; i < 4; i++)
                        lamps[i] = mount(ModBlocks.CEILING_LIGHT.get(), cx + 1 + i, 0, front, AttachFace.FLOOR, Direction.SOUTH);
                    color(0);
                    wire(gen, "power_out_1", seq, "power_in", 0.25F);
                    wire(gen, "power_out_2", clock, "power_in");
                    color(3);
                    wire(clock, "power_out", seq, "step", 0.25F);
                    for (int i = 0; i < 4; i++) {
                        color(1 + i);
                        wire(seq, SequencerBlockEntity.OUTS[i], lamps[i], "power_in");
                    }
                    standingSign(cx + 2, 0, front + 1, 8,
                            "SEQUENCER: 1 s clock -> Step; the power runs along 4 lamps");
                }
            }
        }

        // --- drill: powered, so it only runs while this switch is on ---
        int mz = z + 7;
        // mz = z + 7 = 16.
        plinth(x + 2, mz, 9, 8,
                "Drill 25 W: flip the switch and it bores 32 blocks down; the rubble goes into the chest");
        BlockPos dgen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 3, 0, mz + 6, Direction.SOUTH);
        BlockPos dsw = mount(ModBlocks.SWITCH.get(), x + 6, 0, mz + 6, AttachFace.FLOOR, Direction.SOUTH);
        // Off at build, so the drill gets no power until the switch is flipped.
        switchOn(dsw, false);
        // With x = 8 * 34 = 272 this is x = 278, z = mz + 3 = 19, the position drillPosition
        // returns.
        BlockPos drill = device(ModBlocks.DRILL.get(), x + 6, 0, mz + 3, Direction.SOUTH);
        chest(x + 8, 0, mz + 3);
        BlockPos doneLight = mount(ModBlocks.FLASHER_LIGHT.get(), x + 4, 0, mz + 3, AttachFace.FLOOR, Direction.SOUTH);
        color(0);
        wire(dgen, "power_out_1", dsw, "power_in", 0.25F);
        color(3);
        wire(dsw, "power_out", drill, "power_in", 0.25F);
        color(1);
        wire(drill, "done", doneLight, "power_in", 0.25F);

        // --- magnet: the dispenser drops, the magnet takes ---
        plinth(x + 12, mz, 8, 8, "Electromagnet 4 W: the dispenser drops stone and the magnet puts it in the chest");
        BlockPos mgen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 13, 0, mz + 6, Direction.SOUTH);
        BlockPos magnet = device(ModBlocks.MAGNET.get(), x + 15, 0, mz + 3, Direction.SOUTH);
        chest(x + 16, 0, mz + 3);
        // A downward dispenser on a wall, loaded with stone.
        set(x + 18, 1, mz + 1, Blocks.DISPENSER.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.DOWN));
        set(x + 18, 0, mz + 1, Blocks.STONE_BRICK_WALL);
        // The dispenser at x + 18, y 1 faces DOWN and stands on a brick wall; slots 0 and 4 get 64
        // cobblestone each.
        if (level.getBlockEntity(p(x + 18, 1, mz + 1)) instanceof DispenserBlockEntity d) {
            d.setItem(0, new ItemStack(Items.COBBLESTONE, 64));
            d.setItem(4, new ItemStack(Items.COBBLESTONE, 64));
        }
        // Slab cap on the dispenser.
        set(x + 18, 2, mz + 1, Blocks.STONE_BRICK_SLAB);
        BlockPos mclock = mount(ModBlocks.CLOCK.get(), x + 17, 0, mz + 6, AttachFace.FLOOR, Direction.SOUTH);
        property(mclock, "clock_seconds", 6);
        // The emitter at x + 19, y 1 sits beside the dispenser on the brick placed next; a 6 s
        // clock drives it.
        BlockPos memit = device(ModBlocks.REDSTONE_EMITTER.get(), x + 19, 1, mz + 1, Direction.SOUTH);
        // Support block under the emitter.
        set(x + 19, 0, mz + 1, Blocks.STONE_BRICKS);
        color(0);
        wire(mgen, "power_out_1", magnet, "power_in", 0.25F);
        wire(mgen, "power_out_2", mclock, "power_in", 0.25F);
        color(3);
        wire(mclock, "power_out", memit, "power_in", 0.3F);

        // --- fish trap: 3 W, a catch every 30 seconds ---
        plinth(x + 21, mz, 7, 8, "Fish trap 3 W: a catch every 30 s into the chest. Caught -> counter");
        // A walled pool.
        fill(x + 21, -2, mz + 1, x + 27, -2, mz + 6, Blocks.STONE_BRICKS);
        // A 4 x 4 pool from x + 22 to x + 25, mz + 2 to mz + 5, at y = -1 on a brick bottom at y =
        // -2.
        fill(x + 22, -1, mz + 2, x + 25, -1, mz + 5, Blocks.WATER);
        // The prismarine rim rings the water at y = -1 from x + 21 to x + 26.
        fill(x + 21, -1, mz + 1, x + 26, -1, mz + 1, Blocks.PRISMARINE_BRICKS);
        fill(x + 21, -1, mz + 6, x + 26, -1, mz + 6, Blocks.PRISMARINE_BRICKS);
        fill(x + 21, -1, mz + 2, x + 21, -1, mz + 5, Blocks.PRISMARINE_BRICKS);
        fill(x + 26, -1, mz + 2, x + 26, -1, mz + 5, Blocks.PRISMARINE_BRICKS);
        // The trap replaces the east rim block at x + 26, mz + 3, with its chest just outside at x
        // + 27.
        BlockPos trap = device(ModBlocks.FISH_TRAP.get(), x + 26, -1, mz + 3, Direction.SOUTH);
        chest(x + 27, -1, mz + 3);
        BlockPos tgen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 27, 0, mz + 6, Direction.SOUTH);
        BlockPos tcounter = mount(ModBlocks.COUNTER.get(), x + 24, 0, mz + 6, AttachFace.FLOOR, Direction.SOUTH);
        property(tcounter, "counter_target", 3);
        BlockPos tlight = mount(ModBlocks.SIMPLE_LIGHT.get(), x + 22, 0, mz + 6, AttachFace.FLOOR, Direction.SOUTH);
        color(0);
        wire(tgen, "power_out_1", trap, "power_in", 0.3F);
        wire(tgen, "power_out_2", tcounter, "power_in", 0.25F);
        color(2);
        // The caught output drives the counter's increment input; the counter's target is 3.
        wire(trap, "caught", tcounter, "increment", 0.3F, at(x + 25.5, 0.6, mz + 6.5));
        color(4);
        wire(tcounter, "power_out", tlight, "power_in", 0.25F);

        // --- incubator: chicks grow up eight times faster ---
        int iz = z + 16;
        // iz = z + 16 = 25.
        plinth(x + 2, iz, 12, 7, "Incubator 4 W: the chicks grow up 8 times faster");
        // Fences ring x + 3 to x + 9, iz + 1 to iz + 6, around grass at x + 4 to x + 8.
        fill(x + 3, 0, iz + 1, x + 9, 0, iz + 1, Blocks.OAK_FENCE);
        fill(x + 3, 0, iz + 6, x + 9, 0, iz + 6, Blocks.OAK_FENCE);
        fill(x + 3, 0, iz + 2, x + 3, 0, iz + 5, Blocks.OAK_FENCE);
        fill(x + 9, 0, iz + 2, x + 9, 0, iz + 5, Blocks.OAK_FENCE);
        fill(x + 4, -1, iz + 2, x + 8, -1, iz + 5, Blocks.GRASS_BLOCK);
        BlockPos incubator = device(ModBlocks.INCUBATOR.get(), x + 6, 0, iz + 3, Direction.SOUTH);
        BlockPos igen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 12, 0, iz + 3, Direction.SOUTH);
        color(0);
        // The bend at height 1.2 lifts the feed over the fence.
        wire(igen, "power_out_1", incubator, "power_in", 0.25F, at(x + 9.5, 1.2, iz + 3.5));
        for (int i = 0; i < 4; i++) {
            Chicken chick = EntityType.CHICKEN.create(level);
            if (chick != null) {
                // i % 2 picks x + 4.5 or x + 7.5 and i / 2 picks iz + 2.5 or iz + 4.5, giving four
                // corners of the pen.
                chick.moveTo(origin.getX() + x + 4.5 + (i % 2) * 3, origin.getY(), origin.getZ() + iz + 2.5 + (i / 2) * 2, 0, 0);
                // A negative age makes a baby that counts up toward 0.
                chick.setAge(-24000);
                chick.setPersistenceRequired();
                level.addFreshEntity(chick);
            }
        }

        // --- hazards: a lightning strike blows a fuse unless a catcher is near ---
        plinth(x + 16, iz, 12, 7,
                "Hazards: /summon lightning_bolt next to a box = blown fuse. Not with a lightning catcher nearby");
        // One generator feeds both boxes, one output each.
        BlockPos hgen = device(ModBlocks.CREATIVE_GENERATOR.get(), x + 21, 0, iz + 1, Direction.SOUTH);
        BlockPos boxA = device(ModBlocks.FUSE_BOX.get(), x + 18, 0, iz + 3, Direction.SOUTH);
        // Each box gets a fuse and a share of 5 on OUTS[0], the only output wired to a lamp.
        fuseBox(boxA, 5);
        BlockPos lampA = mount(ModBlocks.SIMPLE_LIGHT.get(), x + 18, 0, iz + 5, AttachFace.FLOOR, Direction.SOUTH);
        BlockPos boxB = device(ModBlocks.FUSE_BOX.get(), x + 25, 0, iz + 3, Direction.SOUTH);
        fuseBox(boxB, 5);
        BlockPos lampB = mount(ModBlocks.SIMPLE_LIGHT.get(), x + 25, 0, iz + 5, AttachFace.FLOOR, Direction.SOUTH);
        // The catcher at x + 27, iz + 2 is two blocks east and one north of box B at x + 25, and
        // nine blocks from box A at x + 18.
        device(ModBlocks.LIGHTNING_CATCHER.get(), x + 27, 0, iz + 2, Direction.SOUTH);
        color(0);
        wire(hgen, "power_out_1", boxA, "power_in", 0.25F);
        wire(hgen, "power_out_2", boxB, "power_in", 0.25F);
        color(4);
        wire(boxA, FuseBoxBlockEntity.OUTS[0], lampA, "power_in", 0.25F);
        wire(boxB, FuseBoxBlockEntity.OUTS[0], lampB, "power_in", 0.25F);
        standingSign(x + 18, 0, iz + 6, 8,
                "Unprotected");
        standingSign(x + 25, 0, iz + 6, 8,
                "Lightning catcher beside it");
    }

}
