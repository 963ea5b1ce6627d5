// Stand-in for Minecraft's Main: not the real host.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestRunner;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.CapabilityHooks;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The launcher: loads the mod as the loader would, starts the server and ticks it 20 times a
 * second, running console lines as commands. Flags: --gametests, --client, --world DIR.
 */
public final class Main {
    private static final String MOD_PACKAGE = "net.valreren";
    /** A console line the client side takes (returns true) instead of the command dispatcher. */
    public static volatile Predicate<String> consoleHook = line -> false;
    /** The mod's classes, found by start. */
    public static List<Class<?>> modClasses = List.of();

    private Main() {
    }

    /**
     * Unlike Minecraft's server Main, which parses options with joptsimple and checks the EULA,
     * this one knows three flags and throws on any other.
     */
    public static void main(String[] args) throws Exception {
        boolean gametests = false, client = false;
        Path world = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gametests" -> gametests = true;
                case "--client" -> client = true;
                case "--world" -> world = Paths.get(args[++i]);
                default -> throw new IllegalArgumentException("unknown argument " + args[i]);
            }
        }
        if (world == null) world = gametests ? Files.createTempDirectory("gametestworld") : Paths.get("run", "world");

        MinecraftServer server = start(world, client);
        if (gametests) {
            List<Class<?>> holders = modClasses.stream().filter(c -> c.isAnnotationPresent(GameTestHolder.class)).toList();
            int failed = GameTestRunner.runAll(server, holders);
            System.exit(failed == 0 ? 0 : 1);
        }
        System.out.println("Server started on world " + world.toAbsolutePath() + "; type commands, 'stop' to quit");
        readConsole(server);
        // Ticks on the calling thread here; Minecraft starts a separate server thread for the
        // loop.
        run(server);
        server.stopServer();
        System.exit(0);
    }

    /** Loads the mod and starts the server (and, with client, the client side) on a world folder, as main does before its loop. */
    public static MinecraftServer start(Path world, boolean client) throws Exception {
        Files.createDirectories(world);
        modClasses = scan(MOD_PACKAGE);
        IEventBus modBus = new EventBus();
        ModContainer container = loadMod(modClasses, modBus, client ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        for (BuiltInRegistries.Registry<?> registry : BuiltInRegistries.ORDER) modBus.post(new RegisterEvent(registry));
        CapabilityHooks.registerVanillaProviders(modBus.post(new RegisterCapabilitiesEvent()));
        modBus.post(new RegisterPayloadHandlersEvent());

        MinecraftServer server = new MinecraftServer(world);
        for (ModConfig config : container.getConfigs()) {
            Path dir = config.type() == ModConfig.Type.SERVER ? world.resolve("serverconfig") : Paths.get("config");
            config.spec().load(dir.resolve(config.fileName()));
        }
        server.load();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));

        if (client) {
            // The client side lives in net.minecraft.client.Minecraft; looked up by name so a server run never loads it.
            Class.forName("net.minecraft.client.Minecraft").getMethod("start", MinecraftServer.class, IEventBus.class)
                    .invoke(null, server, modBus);
        }
        return server;
    }

    /** Finds the @Mod class and calls its constructor with the loader's arguments, by parameter type. */
    private static ModContainer loadMod(List<Class<?>> classes, IEventBus modBus, Dist dist) throws Exception {
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("no @Mod class under " + MOD_PACKAGE));
        ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value(), modBus);
        Constructor<?> ctor = modClass.getDeclaredConstructors()[0];
        Class<?>[] types = ctor.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) values[i] = modBus;
            else if (types[i] == ModContainer.class) values[i] = container;
            else if (types[i] == Dist.class) values[i] = dist;
            else throw new IllegalStateException("unsupported mod constructor parameter " + types[i]);
        }
        ctor.setAccessible(true);
        ctor.newInstance(values);
        return container;
    }

    /** Ticks every 50 ms until the server halts. */
    private static void run(MinecraftServer server) throws InterruptedException {
        long next = System.nanoTime();
        while (server.isRunning()) {
            long deadline = next + 50_000_000L;
            server.tick(() -> System.nanoTime() < deadline);
            next = Math.max(deadline, System.nanoTime() - 1_000_000_000L);
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }

    /** Reads stdin on a daemon thread; each line runs as a command on the server thread, 'stop' halts (the end of input only closes the console). */
    private static void readConsole(MinecraftServer server) {
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String cmd = line.trim();
                    if (cmd.isEmpty()) continue;
                    // Here stop ends console reading at once; in Minecraft's dedicated server stop
                    // is an ordinary command.
                    if (cmd.equals("stop") || cmd.equals("/stop")) {
                        server.execute(() -> server.halt(false));
                        return;
                    }
                    server.execute(() -> { if (!consoleHook.test(cmd)) server.runCommand(cmd); });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "Server console handler");
        reader.setDaemon(true);
        reader.start();
    }

    /** The classes of a package and its sub-packages on the class path (directories and jars), loaded uninitialised. */
    private static List<Class<?>> scan(String pkg) throws IOException, URISyntaxException, ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        String path = pkg.replace('.', '/');
        List<String> names = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources(path))) {
            if (url.getProtocol().equals("file")) {
                Path root = Paths.get(url.toURI());
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(f -> f.toString().endsWith(".class")).forEach(f -> names.add(
                            pkg + "." + root.relativize(f).toString().replace(File.separatorChar, '.')));
                }
            } else if (url.getProtocol().equals("jar")) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String n = e.nextElement().getName();
                    if (n.startsWith(path + "/") && n.endsWith(".class")) names.add(n.replace('/', '.'));
                }
            }
        }
        Collections.sort(names);
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) classes.add(Class.forName(n.substring(0, n.length() - ".class".length()), false, loader));
        return classes;
    }
}
