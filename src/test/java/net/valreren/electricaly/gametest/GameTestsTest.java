/*
 * Gathers every class in Main.modClasses that carries @GameTestHolder, runs them all with
 * GameTestRunner.runAll on the TestHost server, and passes only when runAll returns 0.
 * TestHost.server() is called once before the class list is read.
 */
package net.valreren.electricaly.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.server.Main;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.valreren.electricaly.TestHost;
import org.junit.jupiter.api.Test;

/** Runs the mod's own GameTests through the stand-in host's runner, as --gametests does. */
class GameTestsTest {

    @Test
    void allGameTestsPass() {
        TestHost.server();
        List<Class<?>> holders = Main.modClasses.stream().filter(c -> c.isAnnotationPresent(GameTestHolder.class)).toList();
        assertEquals(0, GameTestRunner.runAll(TestHost.server(), holders));
    }
}
