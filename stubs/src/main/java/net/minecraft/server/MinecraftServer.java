// Stand-in for Minecraft's MinecraftServer: not the real host.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** One overworld on a flat floor, its players and commands, ticked by the launcher 20 times a second. */
public class MinecraftServer {
    private final Path worldDir;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final WorldData worldData;
    private final ReloadableServerRegistries.Holder registries = new ReloadableServerRegistries.Holder();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Thread serverThread = Thread.currentThread();
    private volatile boolean running = true;
    private int tickCount;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.playerList.dataDir = worldDir.resolve("playerdata");
        this.overworld = new ServerLevel(this);
        this.worldData = new PrimaryLevelData(new LevelSettings(worldDir.getFileName().toString(), GameType.CREATIVE,
                false, Difficulty.NORMAL, true, overworld.getGameRules(), WorldDataConfiguration.DEFAULT));
    }

    /** Reads the saved world, if any. */
    public void load() throws IOException {
        serverThread = Thread.currentThread();
        overworld.load(worldDir);
    }

    public void tick(BooleanSupplier hasTime) {
        tickCount++;
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTime, this));
        overworld.tick(hasTime);
        playerList.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTime, this));
        if (tickCount % 6000 == 0) saveEverything(true, false, false); // autosave every 5 minutes
    }

    /** Runs now on the server thread, else at the start of the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) task.run();
        else tasks.add(task);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld, Vec3.atBottomCenterOf(overworld.getSharedSpawnPos()), 4, "Server");
    }

    public int runCommand(String line) {
        return commands.performCommand(createCommandSourceStack(), line.startsWith("/") ? line.substring(1) : line);
    }

    /**
     * Only the overworld is written and flush and force are ignored; it returns true or throws,
     * unlike Minecraft, which also saves the logged-in players here.
     */
    public boolean saveEverything(boolean suppressLog, boolean flush, boolean force) {
        try {
            overworld.save(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!suppressLog) System.out.println("Saved the world to " + worldDir);
        return true;
    }

    /** Logs the players out and saves; the launcher calls it once the loop has ended. */
    public void stopServer() {
        playerList.removeAll();
        saveEverything(false, true, true);
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(overworld));
    }

    /**
     * The argument is ignored and only the running flag is cleared, unlike Minecraft, where
     * passing true also waits for the server thread to finish.
     */
    public void halt(boolean waitForShutdown) {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return registries;
    }

    /**
     * Always an empty lookup in this stub, unlike Minecraft, which returns the server's full
     * registry access.
     */
    public HolderLookup.Provider registryAccess() {
        return HolderLookup.Provider.EMPTY;
    }
}
