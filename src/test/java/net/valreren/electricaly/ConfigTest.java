/*
 * Checks that the server config file drives the solar panel's output. A panel placed at midday in
 * clear weather first makes the configured default, then exactly the solarMax read from a freshly
 * loaded file. The level's day time and weather are saved before they are changed and set back in
 * the finally block, because every test shares one overworld.
 */
package net.valreren.electricaly;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.valreren.electricaly.blockentity.source.SolarPanelBlockEntity;
import net.valreren.electricaly.registry.ModBlocks;
import org.junit.jupiter.api.Test;

class ConfigTest {

    @Test
    void lowerSolarMaxInTheServerConfigFileLowersWhatAPanelMakes() throws Exception {
        ServerLevel level = TestHost.level();
        BlockPos pos = TestHost.area();
        level.setBlock(pos, ModBlocks.SOLAR_PANEL.get().defaultBlockState(), 3);
        SolarPanelBlockEntity panel = (SolarPanelBlockEntity) level.getBlockEntity(pos);
        Path dir = Files.createTempDirectory("electricaly-config");
        Path file = dir.resolve("serverconfig").resolve("electricaly-server.toml");
        Files.createDirectories(file.getParent());
        // The file holds only the generation table with solarMax = 7, so the second assertion can
        // tell the loaded value apart from the default.
        Files.writeString(file, "[generation]\nsolarMax = 7\n");
        long time = level.getDayTime();
        boolean rain = level.isRaining(), thunder = level.isThundering();
        try {
            // Clear weather with rain and thunder off, and day time 6000, keep weather and night
            // out of the result; the 25 ticks give the panel time to update its output.
            level.setWeatherParameters(1_000_000, 0, false, false);
            level.setDayTime(6000);
            TestHost.tick(25);
            assertEquals(Config.SOLAR_MAX.getDefault(), panel.getOutput("power_out"));
            // Reloading the spec mid-run must take effect within the next 25 ticks without
            // re-placing the panel.
            Config.SPEC.load(file);
            TestHost.tick(25);
            assertEquals(7, panel.getOutput("power_out"));
        } finally {
            Config.SPEC.load(dir.resolve("defaults.toml"));
            level.setDayTime(time);
            level.setWeatherParameters(0, 0, rain, thunder);
        }
    }
}
