package net.valreren.electricaly.showcase;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.valreren.electricaly.Electricaly;
import net.valreren.electricaly.blockentity.light.LightBlockEntity;
import net.valreren.electricaly.power.NetworkNode;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.power.WireEnd;

/**
 * Hooks showcase construction into the game.
 * <ul>
 *   <li>server startup + {@code -Delectricaly.showcase} → generate a fresh showcase on the
 *       surface at 0,0, then save and stop the server;</li>
 *   <li>server started in the AutoReset world (the shipped showcase) → rebuild the
 *       marked showcase once its chunks have loaded;</li>
 *   <li>{@code /electricaly showcase [x y z]} → build (or rebuild over) a showcase at
 *       that location in any world;</li>
 *   <li>{@code /electricaly showcase reset} → rebuild the marked showcase now.</li>
 * </ul>
 */
public final class ShowcaseEvents {

    /** Ticks until the server is saved and stopped, -1 = inactive. */
    private static int shutdownCountdown = -1;

    /** Ticks until the area's chunks are unforced again, -1 = nothing scheduled. */
    private static int unforceCountdown = -1;

    /** Ticks until the reset build runs once chunks are ready. */
    private static int resetCountdown = -1;

    /** Retries spent waiting for the reset chunks' entities to load. */
    private static int resetWaited;

    /** After the reset build: stop the server (-Delectricaly.showcase.check) instead of unforcing. */
    private static boolean resetThenStop;

    private ShowcaseEvents() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.literal("electricaly")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("showcase")
                                .executes(ctx -> {
                                    ServerLevel level = ctx.getSource().getLevel();
                                    // The position is rounded down to the block containing the
                                    // command source.
                                    BlockPos pos = BlockPos.containing(ctx.getSource().getPosition());
                                    build(level, pos, false);
                                    ctx.getSource().sendSuccess(
                                            () -> Component.literal("Electricaly showcase built at "
                                                    + pos.toShortString()), true);
                                    return 1;
                                })
                                .then(Commands.literal("reset")
                                        .executes(ctx -> {
                                            ServerLevel level = ctx.getSource().getLevel();
                                            ShowcaseReset data = ShowcaseReset.get(level);
                                            // Only a world remembered as auto-reset has an origin
                                            // to rebuild from.
                                            if (!data.isAutoReset()) {
                                                ctx.getSource().sendFailure(Component.literal(
                                                        "This world has no showcase to reset "
                                                                + "(only the shipped Electricaly Showcase world does)."));
                                                return 0;
                                            }
                                            scheduleReset(level, data.origin(), false);
                                            ctx.getSource().sendSuccess(() -> Component.literal(
                                                    "Electricaly showcase rebuilding from scratch..."), true);
                                            return 1;
                                        }))
                                .then(Commands.argument("x", IntegerArgumentType.integer())
                                        .then(Commands.argument("y", IntegerArgumentType.integer())
                                                .then(Commands.argument("z", IntegerArgumentType.integer())
                                                        .executes(ctx -> {
                                                            ServerLevel level = ctx.getSource().getLevel();
                                                            BlockPos pos = new BlockPos(
                                                                    IntegerArgumentType.getInteger(ctx, "x"),
                                                                    IntegerArgumentType.getInteger(ctx, "y"),
                                                                    IntegerArgumentType.getInteger(ctx, "z"));
                                                            build(level, pos, false);
                                                            ctx.getSource().sendSuccess(
                                                                    () -> Component.literal(
                                                                            "Electricaly showcase built at "
                                                                                    + pos.toShortString()), true);
                                                            return 1;
                                                        }))))));
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        // countdowns left from a previous server in this session do not apply to this world
        resetCountdown = -1;
        unforceCountdown = -1;
        shutdownCountdown = -1;
        // With -Delectricaly.showcase set, a fresh showcase is generated. Without it, only a world
        // marked auto-reset is rebuilt.
        if (!Boolean.getBoolean("electricaly.showcase")) {
            // Normal startup: rebuild the showcase if this is the shipped showcase world.
            ServerLevel overworld = server.overworld();
            ShowcaseReset data = ShowcaseReset.get(overworld);
            // In check mode (-Delectricaly.showcase.check) the server stops after the rebuild
            // instead of releasing the chunks.
            if (data.isAutoReset()) {
                scheduleReset(overworld, data.origin(),
                        Boolean.getBoolean("electricaly.showcase.check"));
            }
            return;
        }

        ServerLevel level = server.overworld();
        // world gen build: surface at (0,0) so the showcase sits above the terrain
        BlockPos surface = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING,
                new BlockPos(0, 0, 0));
        BlockPos origin = new BlockPos(0, surface.getY(), 0);
        build(level, origin, true);
        // let the built showcase tick for a while, then save and stop
        shutdownCountdown = 200;
    }

    /** Forces the showcase chunks and schedules the rebuild once their entities are loaded. */
    private static void scheduleReset(ServerLevel level, BlockPos origin, boolean thenStop) {
        forceArea(level, origin, true);
        // A fresh schedule overwrites any reset that is still pending and resets its retry count.
        resetCountdown = 5;
        resetWaited = 0;
        resetThenStop = thenStop;
    }

    /** True once every chunk in the showcase's column range has its entities tracked. */
    private static boolean entitiesLoaded(ServerLevel level, BlockPos origin) {
        // The scan covers blocks origin.x-16 to origin.x+360 and origin.z-16 to origin.z+60, the
        // same range forceArea uses; with origin at 0,0 that is chunk x -1..22 and chunk z -1..3.
        // Change both loops together or the reset will wait on chunks that are never forced.
        for (int cx = (origin.getX() - 16) >> 4; cx <= (origin.getX() + 360) >> 4; cx++) {
            for (int cz = (origin.getZ() - 16) >> 4; cz <= (origin.getZ() + 60) >> 4; cz++) {
                if (!level.areEntitiesLoaded(ChunkPos.asLong(cx, cz))) return false;
            }
        }
        return true;
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Deferred showcase reset: waits until the showcase chunks have their entities
        // loaded (giving up after 60 retries), then rebuilds from scratch.
        if (resetCountdown >= 0 && --resetCountdown == 0) {
            ServerLevel level = event.getServer().overworld();
            BlockPos origin = ShowcaseReset.get(level).origin();
            // resetWaited is only incremented while the entities are still missing, so it is above
            // 60 only when the retries ran out. That is why the warning below checks > 60 rather
            // than >= 60.
            if (!entitiesLoaded(level, origin) && ++resetWaited <= 60) {
                resetCountdown = 5;
            } else {
                if (resetWaited > 60) {
                    Electricaly.LOGGER.warn(
                            "Showcase reset: some chunks never loaded their entities, resetting anyway");
                }
                // The build is deferred until the chunk entities are loaded. Rebuilding earlier
                // could leave stale entities in unloaded chunks, and they would show up once the
                // chunks load.
                ShowcaseReset.reset(level, origin);
                if (resetThenStop) {
                    // check mode: let the rebuilt showcase tick a while, then save and stop
                    shutdownCountdown = 220;
                } else {
                    // keep the chunks forced a while longer before releasing them
                    unforceCountdown = 200;
                }
            }
        }
        // Unforcing uses the origin stored by ShowcaseReset, so it releases the same chunks that
        // scheduleReset forced.
        if (unforceCountdown >= 0 && --unforceCountdown == 0) {
            ServerLevel level = event.getServer().overworld();
            forceArea(level, ShowcaseReset.get(level).origin(), false);
        }
        if (shutdownCountdown < 0) return;
        if (--shutdownCountdown == 0) {
            ServerLevel level = event.getServer().overworld();
            // diagnostics: any wired light with nothing powering it means the
            // showcase wiring broke somewhere
            int dark = 0;
            // The device list is iterated over a copy, so the loop does not read the live
            // collection while the lights are queried.
            for (NetworkNode be : new ArrayList<>(PowerNetwork.get(level).devices())) {
                // A light counts as dark only if it has a wire attached to power_in and that input
                // reads 0. Unwired lights are skipped, because having no power is expected for
                // them.
                if (be instanceof LightBlockEntity light
                        && light.getInput("power_in") == 0
                        && PowerNetwork.get(level).wireTo(
                                new WireEnd.SlotKey(light.getBlockPos(), "power_in")) != null) {
                    Electricaly.LOGGER.warn("Showcase: wired but unpowered light at {}",
                            light.getBlockPos());
                    dark++;
                }
            }
            Electricaly.LOGGER.info("Showcase check: {} wired lights without power", dark);
            Electricaly.LOGGER.info("Showcase check: entities {}",
                    ShowcaseReset.census(level, ShowcaseReset.get(level).origin()));
            Electricaly.LOGGER.info("Showcase check: {} holes in the boards' back walls",
                    ShowcaseBuilder.backWallHoles(level, ShowcaseReset.get(level).origin()));
            for (NetworkNode be : PowerNetwork.get(level).devices()) {
                if (be instanceof LightBlockEntity light) {
                    Electricaly.LOGGER.debug("Showcase light {} in={} state={}",
                            light.getBlockPos(), light.getInput("power_in"), light.getBlockState());
                }
            }
            Electricaly.LOGGER.info("Showcase world generated, saving and stopping the server");
            // release the forced chunks and save everything before halting
            BlockPos origin = new BlockPos(0,
                    level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(0, 0, 0)).getY(),
                    0);
            forceArea(level, origin, false);
            // Chunks are released and the world is saved before halt, so the generated world is
            // written to disk before the server stops.
            event.getServer().saveEverything(true, true, true);
            event.getServer().halt(false);
        }
    }

    /**
     * Switches the world to creative with commands allowed, by replacing the
     * level settings of the {@code PrimaryLevelData} through reflection.
     */
    private static void allowCommands(MinecraftServer server) {
        try {
            // Only PrimaryLevelData holds the settings field that is replaced here; any other
            // world data leaves the settings unchanged.
            if (!(server.getWorldData() instanceof PrimaryLevelData data)) return;
            Field field = PrimaryLevelData.class.getDeclaredField("settings");
            field.setAccessible(true);
            LevelSettings old = (LevelSettings) field.get(data);
            // A new LevelSettings is built from the old one, keeping everything except the game
            // type, which becomes creative, and the allow-commands flag, which becomes true.
            field.set(data, new LevelSettings(old.levelName(), GameType.CREATIVE, old.hardcore(),
                    old.difficulty(), true, old.gameRules(), old.getDataConfiguration()));
        } catch (ReflectiveOperationException | RuntimeException e) {
            // best effort only: the world stays playable without commands
            Electricaly.LOGGER.warn("Could not enable commands on the showcase world: {}", e.toString());
        }
    }

    /**
     * Builds the showcase at {@code origin}. With {@code prepareWorld} the world is set
     * up first and remembered as the AutoReset world: fixed noon, frozen clock, no
     * weather, no mob spawning, the spawn point next to the build and commands allowed.
     * When {@code prepareWorld} is false (manual rebuild), the world settings stay
     * untouched.
     */
    public static void build(ServerLevel level, BlockPos origin, boolean prepareWorld) {
        if (prepareWorld) {
            MinecraftServer server = level.getServer();
            // These rules, together with the fixed noon time and the long clear-weather duration
            // below, keep the showcase identical every time it is loaded.
            level.getGameRules().getRule(GameRules.RULE_DAYLIGHT).set(false, server);
            level.getGameRules().getRule(GameRules.RULE_WEATHER_CYCLE).set(false, server);
            level.getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).set(false, server);
            level.setDayTime(6000L);
            level.setWeatherParameters(1000000, 0, false, false);
            // The spawn point is 10 blocks on -x from the origin and one block up, facing yaw 270.
            level.setDefaultSpawnPos(origin.offset(-10, 1, 0), 270F);
            // world gen: make the shipped world self-serve (see allowCommands)
            allowCommands(server);
            // remember the world as resettable and anchor the build at origin
            ShowcaseReset.get(level).remember(origin, true);
        }
        // Chunks are forced before building so that every block placement lands in a loaded chunk.
        // Manual builds never unforce them.
        forceArea(level, origin, true);
        new ShowcaseBuilder(level, origin).build();
    }

    /** Force-loads (or unloads) every chunk the showcase occupies. */
    static void forceArea(ServerLevel level, BlockPos origin, boolean force) {
        // The chunk range must match the one in entitiesLoaded. The >> shift rounds toward
        // negative infinity, so negative coordinates land in the right chunk; origin.x = -20 gives
        // chunk -3 for the low edge.
        for (int cx = (origin.getX() - 16) >> 4; cx <= (origin.getX() + 360) >> 4; cx++) {
            for (int cz = (origin.getZ() - 16) >> 4; cz <= (origin.getZ() + 60) >> 4; cz++) {
                level.setChunkForced(cx, cz, force);
            }
        }
    }
}
