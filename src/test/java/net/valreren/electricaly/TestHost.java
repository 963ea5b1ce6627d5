package net.valreren.electricaly;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.power.WireEnd;

/**
 * The mod loaded once per test run on the stand-in host, client side included, as the launcher
 * loads it; each test builds in its own empty area of the overworld.
 */
public final class TestHost {
    private static MinecraftServer server;
    private static int areas;

    private TestHost() {}

    public static synchronized MinecraftServer server() {
        if (server == null) {
            try {
                server = Main.start(Files.createTempDirectory("electricaly-test"), true);
            } catch (Exception e) {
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
        return new BlockPos(64 * areas++, Level.FLOOR_Y + 1, 4000);
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server().tick(() -> true);
    }

    /** Wires one device's output slot to another's input slot through the network, as the wire tool ends up doing. */
    public static void wire(BlockPos from, String fromSlot, BlockPos to, String toSlot) {
        PowerNetwork.get(level()).addWire(new WireEnd(from, fromSlot, Vec3.atCenterOf(from)),
                new WireEnd(to, toSlot, Vec3.atCenterOf(to)), List.of(), 0, 0f);
    }
}
