// Stand-in for Minecraft's GameTestRunner: not the real host.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/**
 * Runs each @GameTest method of the holder classes in turn, in its own area 64 blocks from the
 * last (template "empty": an empty box on the floor), ticking the server until it ends.
 */
public final class GameTestRunner {
    private static final int SPACING = 64, CLEAR = 24;

    private GameTestRunner() {
    }

    /** Prints one line per test and the closing count; returns the number of failures. */
    public static int runAll(MinecraftServer server, List<Class<?>> holders) {
        ServerLevel level = server.overworld();
        int passed = 0, failed = 0, index = 0;
        for (Class<?> holder : holders) {
            Method[] methods = holder.getDeclaredMethods();
            Arrays.sort(methods, Comparator.comparing(Method::getName));
            for (Method m : methods) {
                // Only timeoutTicks is read: template() is ignored, so no structure is loaded and
                // every test starts in an empty area, where the game builds the named structure
                // first.
                GameTest spec = m.getAnnotation(GameTest.class);
                if (spec == null) continue;
                String name = holder.getSimpleName().toLowerCase() + "." + m.getName().toLowerCase();
                // Tests run one after another here, each at its own x offset; the game runs tests
                // in batches side by side.
                BlockPos origin = new BlockPos(index++ * SPACING, Level.FLOOR_Y + 1, 0);
                GameTestHelper helper = new GameTestHelper(level, origin);
                helper.run(() -> invoke(holder, m, helper));
                while (!helper.succeeded && helper.failure == null) {
                    if (helper.ticks() >= spec.timeoutTicks()) {
                        helper.failure = "timed out after " + spec.timeoutTicks() + " ticks";
                        break;
                    }
                    server.tick(() -> true);
                    helper.tick();
                }
                if (helper.failure == null) {
                    passed++;
                    System.out.println("[PASS] " + name + " (" + helper.ticks() + " ticks)");
                } else {
                    failed++;
                    System.out.println("[FAIL] " + name + ": " + helper.failure);
                }
                clear(level, origin);
            }
        }
        System.out.println(passed + " passed, " + failed + " failed");
        return failed;
    }

    private static void invoke(Class<?> holder, Method m, GameTestHelper helper) {
        try {
            m.setAccessible(true);
            Object self = Modifier.isStatic(m.getModifiers()) ? null : holder.getDeclaredConstructor().newInstance();
            m.invoke(self, helper);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException re) throw re;
            if (e.getCause() instanceof Error er) throw er;
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Empties the test's area (blocks, then entities) so the next test starts from a clean level. */
    private static void clear(ServerLevel level, BlockPos origin) {
        for (BlockPos p : BlockPos.betweenClosed(origin.offset(-CLEAR, 0, -CLEAR), origin.offset(CLEAR, CLEAR, CLEAR))) {
            if (!level.getBlockState(p).isAir()) level.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
        }
        AABB box = new AABB(origin.getX() - CLEAR, origin.getY() - CLEAR, origin.getZ() - CLEAR,
                origin.getX() + CLEAR, origin.getY() + CLEAR * 2, origin.getZ() + CLEAR);
        for (Entity e : level.getEntities(null, box)) {
            if (!(e instanceof Player)) e.discard();
        }
    }
}
