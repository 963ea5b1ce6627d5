package net.valreren.electricaly;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.api.ElectricalyCapabilities;
import net.valreren.electricaly.api.SlotHandle;
import net.valreren.electricaly.block.WallDeviceBlock;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.power.WireEnd;
import net.valreren.electricaly.registry.ModBlocks;

/**
 * The mod loaded once per test run on the stand-in host, client side included, as the launcher
 * loads it; each test builds in its own empty area of the overworld.
 */
public final class TestHost {
    /**
     * One server serves every test class in the run.
     */
    private static MinecraftServer server;
    private static int areas;

    private TestHost() {}

    /**
     * Synchronized so tests running in parallel start only one server.
     */
    public static synchronized MinecraftServer server() {
        if (server == null) {
            try {
                server = Main.start(Files.createTempDirectory("electricaly-test"), true);
            } catch (Exception e) {
                // Wraps the checked exception so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public static ServerLevel level() {
        return server().overworld();
    }

    /** The floor-level corner of a fresh area, 64 blocks from every other test's. */
    public static synchronized BlockPos area() {
        server();
        // Each call moves x on by 64. For example, the third call returns x 128, at y FLOOR_Y + 1
        // and z 4000.
        return new BlockPos(64 * areas++, Level.FLOOR_Y + 1, 4000);
    }

    public static void tick(int ticks) {
        // The time check always returns true, so each call runs a full tick.
        for (int i = 0; i < ticks; i++) server().tick(() -> true);
    }

    /** Wires one device's output slot to another's input slot through the network, as the wire tool ends up doing. */
    public static void wire(BlockPos from, String fromSlot, BlockPos to, String toSlot) {
        // Both ends attach at block centres, with an empty list of intermediate points.
        PowerNetwork.get(level()).addWire(new WireEnd(from, fromSlot, Vec3.atCenterOf(from)),
                new WireEnd(to, toSlot, Vec3.atCenterOf(to)), List.of(), 0, 0f);
    }

    /** The local player "Dev" on the server. */
    public static ServerPlayer dev() {
        // Throws if no player named Dev is connected.
        return server().getPlayerList().getPlayers().stream()
                .filter(p -> p.getGameProfile().getName().equals("Dev")).findFirst().orElseThrow();
    }

    /** Places a wall device on the floor at {@code pos}. */
    public static BlockPos floor(Block block, BlockPos pos) {
        // Flag 3 updates neighbours and sends the change to clients.
        level().setBlock(pos, block.defaultBlockState().setValue(WallDeviceBlock.FACE, AttachFace.FLOOR), 3);
        return pos;
    }

    /** Places a creative generator at {@code pos}. */
    public static BlockPos generator(BlockPos pos) {
        level().setBlock(pos, ModBlocks.CREATIVE_GENERATOR.get().defaultBlockState(), 3);
        return pos;
    }

    /** The device block entity at {@code pos}. */
    @SuppressWarnings("unchecked")
    public static <T extends DeviceBlockEntity> T device(BlockPos pos) {
        // The cast is unchecked. A wrong type only fails where the caller uses the result, and an
        // empty position gives null.
        return (T) level().getBlockEntity(pos);
    }

    /** Places {@code state} at {@code pos} and returns its device block entity. */
    public static <T extends DeviceBlockEntity> T place(BlockPos pos, BlockState state) {
        level().setBlock(pos, state, 3);
        return device(pos);
    }

    /** Places {@code block}'s default state at {@code pos} and returns its device block entity. */
    public static <T extends DeviceBlockEntity> T place(BlockPos pos, Block block) {
        return place(pos, block.defaultBlockState());
    }

    /** A hit on the centre of the block at {@code pos}, from above. */
    public static BlockHitResult hit(BlockPos pos) {
        // The final false marks the hit as outside the block.
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    /** Dev's use of the block at {@code pos} with an empty hand, as the game routes it through the block state. */
    public static InteractionResult use(BlockPos pos) {
        // Goes through the block's empty-hand use, skipping any item logic.
        return level().getBlockState(pos).useWithoutItem(level(), dev(), hit(pos));
    }

    /** The handle of a device's slot. */
    public static SlotHandle handle(BlockPos pos, String slot) {
        // Handles are asked for as seen from above. Throws if no slot has that id.
        return ElectricalyCapabilities.device(level(), pos).getSlotHandles(pos, Direction.UP)
                .stream().filter(h -> h.slot().id().equals(slot)).findFirst().orElseThrow();
    }

    /** The player's held item used on a device's slot handle. */
    public static void useOnSlot(ServerPlayer player, BlockPos pos, String slot) {
        SlotHandle handle = handle(pos, slot);
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        // The hit is placed on the handle itself, so the item's use lands on that slot.
        held.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(handle.position(), Direction.UP, pos, false)));
    }

    /** Whether the player was sent the text of {@code key}. */
    public static boolean said(ServerPlayer player, String key, Object... args) {
        // Compares rendered text, so the args must render the same as in the real message.
        String text = Component.translatable(key, args).getString();
        return player.messages.stream().anyMatch(m -> m.getString().equals(text));
    }

    /** Empties every slot of the player's inventory. */
    public static void clearInventory(ServerPlayer player) {
        // Clears every index up to getContainerSize, not just the main rows.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) player.getInventory().setItem(i, ItemStack.EMPTY);
    }

    /** A zombie added to the level at {@code at}. */
    public static Zombie zombie(Vec3 at) {
        Zombie zombie = EntityType.ZOMBIE.create(level());
        zombie.moveTo(at.x, at.y, at.z, 0f, 0f);
        level().addFreshEntity(zombie);
        return zombie;
    }
}
