/*
 * Checks the lights' visible behaviour through the LIT block state and the neon light's dye
 * colour. litChanges reads LIT after each single tick and counts flips, which turns blink rates
 * into counts over a fixed window. poweredLight first confirms a light stays dark and unchanged
 * while unpowered. It then wires the light and waits for its first lit tick, so each timing window
 * starts at a known phase.
 */
package net.valreren.electricaly.blockentity.light;

import static net.valreren.electricaly.TestHost.dev;
import static net.valreren.electricaly.TestHost.floor;
import static net.valreren.electricaly.TestHost.generator;
import static net.valreren.electricaly.TestHost.hit;
import static net.valreren.electricaly.TestHost.level;
import static net.valreren.electricaly.TestHost.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.registry.ModBlocks;
import org.junit.jupiter.api.Test;

class LightsTest {

    private static boolean lit(BlockPos pos) {
        return level().getBlockState(pos).getValue(BlockStateProperties.LIT);
    }

    /** How often LIT changes over {@code ticks} ticks. */
    private static int litChanges(BlockPos pos, int ticks) {
        int changes = 0;
        boolean was = lit(pos);
        for (int i = 0; i < ticks; i++) {
            TestHost.tick(1);
            if (lit(pos) != was) {
                changes++;
                // LIT is boolean, so a differing value is exactly !was; each tick adds at most one
                // change.
                was = !was;
            }
        }
        return changes;
    }

    /** A light fed by a generator once both have loaded. */
    private static BlockPos poweredLight(Block block) {
        BlockPos gen = generator(TestHost.area());
        BlockPos light = floor(block, gen.offset(2, 0, 0));
        TestHost.tick(2);
        // Unpowered, the light must stay dark with no change over 40 ticks.
        assertEquals(0, litChanges(light, 40));
        assertFalse(lit(light));
        TestHost.wire(gen, "power_out_1", light, "power_in");
        // The loop waits at most 40 ticks for the first lit tick; the next assertion fails if
        // power never arrives.
        for (int i = 0; i < 40 && !lit(light); i++) TestHost.tick(1);
        assertTrue(lit(light));
        return light;
    }

    @Test
    void flasherBlinksWhilePowered() {
        BlockPos light = poweredLight(ModBlocks.FLASHER_LIGHT.get());
        int changes = litChanges(light, 60);
        // Counting from the first lit tick, a toggle every 10 ticks gives 6 changes in 60; 5 is
        // accepted too, allowing a one-tick shift in phase.
        assertTrue(changes >= 5 && changes <= 6, "flasher toggles every 10 ticks, changed " + changes + " times in 60");
    }

    @Test
    void sirenBlinksWhilePowered() {
        BlockPos light = poweredLight(ModBlocks.SIREN_LIGHT.get());
        int changes = litChanges(light, 64);
        // A toggle every 8 ticks gives 64 / 8 = 8 changes; 7 is accepted for the same phase shift.
        assertTrue(changes >= 7 && changes <= 8, "siren toggles every 8 ticks, changed " + changes + " times in 64");
    }

    @Test
    void neonTakesTheColourOfTheDyeUsedOnIt() {
        BlockPos light = floor(ModBlocks.NEON_LIGHT.get(), TestHost.area());
        TestHost.tick(2);
        NeonLightBlockEntity neon = (NeonLightBlockEntity) level().getBlockEntity(light);
        // A neon light that has not been dyed reads cyan.
        assertEquals(DyeColor.CYAN, neon.getColor());

        ItemStack dye = new ItemStack(new DyeItem(DyeColor.RED, new Item.Properties()), 4);
        level().getBlockState(light).useItemOn(dye, level(), dev(), InteractionHand.MAIN_HAND, hit(light));
        assertEquals(DyeColor.RED, neon.getColor());
    }

    @Test
    void animatedLightGoesDarkAndStopsWhenPowerIsLost() {
        BlockPos gen = generator(TestHost.area());
        // The switch sits between generator and flasher, so using it cuts the light's power while
        // the generator keeps running.
        BlockPos sw = floor(ModBlocks.SWITCH.get(), gen.offset(0, 0, 2));
        BlockPos light = floor(ModBlocks.FLASHER_LIGHT.get(), gen.offset(2, 0, 2));
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", sw, "power_in");
        TestHost.wire(sw, "power_out", light, "power_in");
        use(sw);
        while (!lit(light)) TestHost.tick(1);

        // Two ticks after the switch is used again the light is dark and stays unchanged for 40
        // ticks, so the blink stops instead of running on.
        use(sw);
        TestHost.tick(2);
        assertFalse(lit(light));
        assertEquals(0, litChanges(light, 40));
    }

    @Test
    void neonSpendsADyeOnlyOnAColourChangeBySurvivalPlayers() {
        BlockPos light = floor(ModBlocks.NEON_LIGHT.get(), TestHost.area());
        TestHost.tick(2);
        BlockHitResult hit = hit(light);
        ServerPlayer player = dev();
        boolean creative = player.isCreative();
        try {
            player.setGameMode(GameType.SURVIVAL);
            ItemStack red = new ItemStack(new DyeItem(DyeColor.RED, new Item.Properties()), 4);
            // The first red dye changes the colour and costs one, leaving 3.
            level().getBlockState(light).useItemOn(red, level(), player, InteractionHand.MAIN_HAND, hit);
            assertEquals(3, red.getCount());
            // A second red dye on a light already red changes nothing and costs nothing.
            level().getBlockState(light).useItemOn(red, level(), player, InteractionHand.MAIN_HAND, hit);
            assertEquals(3, red.getCount());

            player.setGameMode(GameType.CREATIVE);
            ItemStack lime = new ItemStack(new DyeItem(DyeColor.LIME, new Item.Properties()), 4);
            // In creative the lime dye changes the colour while the stack keeps all 4.
            level().getBlockState(light).useItemOn(lime, level(), player, InteractionHand.MAIN_HAND, hit);
            assertEquals(4, lime.getCount());
            assertEquals(DyeColor.LIME, ((NeonLightBlockEntity) level().getBlockEntity(light)).getColor());
        } finally {
            player.setGameMode(creative ? GameType.CREATIVE : GameType.SURVIVAL);
        }
    }
}
