/*
 * Drives each input device with real stimuli and reads what its block entity outputs: a pressure
 * pad, keypad, card reader, laser detector, HBHF sensor and item sensor. Every test places its
 * device next to a generator from TestHost.area() and powers it through powered. It then spawns
 * entities, sends CodeEntryPayload packets or uses items on the block, advances ticks and checks
 * named outputs such as power_out. Timings are asserted in ticks at 20 per second, so pulse
 * lengths and lockouts appear as tick counts on either side of whole seconds.
 */
package net.valreren.electricaly.blockentity.input;

import static net.valreren.electricaly.TestHost.dev;
import static net.valreren.electricaly.TestHost.device;
import static net.valreren.electricaly.TestHost.floor;
import static net.valreren.electricaly.TestHost.generator;
import static net.valreren.electricaly.TestHost.hit;
import static net.valreren.electricaly.TestHost.level;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.block.DeviceBlock;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.network.CodeEntryPayload;
import net.valreren.electricaly.registry.ModBlocks;
import net.valreren.electricaly.registry.ModItems;
import org.junit.jupiter.api.Test;

class InputsTest {

    private static BlockPos place(BlockState state, BlockPos pos) {
        // Flag 3 both notifies neighbours and sends the change to clients, so the block is set up
        // as it would be in play.
        level().setBlock(pos, state, 3);
        return pos;
    }

    /** The device at {@code pos}, fed by the generator at {@code gen} once both have loaded. */
    private static DeviceBlockEntity powered(BlockPos gen, BlockPos pos) {
        // Two ticks before wiring let the generator and device load. The three ticks after wiring
        // give power time to reach the device before the test reads it.
        generator(gen);
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", pos, "power_in");
        TestHost.tick(3);
        return device(pos);
    }

    private static <T extends Entity> T spawn(T entity, double x, double y, double z) {
        // The entity is moved before it is added, so it enters the level already in place.
        entity.moveTo(x, y, z);
        level().addFreshEntity(entity);
        return entity;
    }

    private static void code(BlockPos keypad, String code, boolean set) {
        // The tests use set true to store the keypad's code and set false to enter it as an
        // attempt.
        PacketDistributor.sendToServer(new CodeEntryPayload(keypad, code, set));
    }

    @Test
    void pressurePadPulsesWhileALivingEntityStandsOnIt() {
        BlockPos gen = TestHost.area();
        BlockPos pad = place(ModBlocks.PRESSURE_PAD.get().defaultBlockState(), gen.offset(2, 0, 0));
        DeviceBlockEntity be = powered(gen, pad);
        // Nothing stands on the pad yet, so the powered pad gives no output.
        assertEquals(0, be.getOutput("power_out"));

        var chicken = spawn(EntityType.CHICKEN.create(level()), pad.getX() + 0.5, pad.getY(), pad.getZ() + 0.5);
        TestHost.tick(6);
        assertEquals(100, be.getOutput("power_out"));
        // The output still reads 100 forty ticks later, so the pad keeps its output up while the
        // chicken stands there rather than firing once.
        TestHost.tick(40);
        assertEquals(100, be.getOutput("power_out"));
        assertTrue(level().getBlockState(pad).getValue(BlockStateProperties.POWERED));

        chicken.discard();
        // Within 12 ticks of the chicken leaving, the output falls to 0 and POWERED clears.
        TestHost.tick(12);
        assertEquals(0, be.getOutput("power_out"));
        assertFalse(level().getBlockState(pad).getValue(BlockStateProperties.POWERED));
    }

    @Test
    void keypadPulsesOnTheRightCodeAndLocksAfterThreeWrongOnes() {
        BlockPos gen = TestHost.area();
        BlockPos keypad = floor(ModBlocks.KEYPAD.get(), gen.offset(2, 0, 0));
        DeviceBlockEntity be = powered(gen, keypad);
        // At 4.5 blocks away the player's entries count; the refusal test below shows that entries
        // from 80 blocks are ignored.
        dev().teleportTo(level(), keypad.getX() + 0.5, keypad.getY(), keypad.getZ() + 4.5, 0f, 0f);

        code(keypad, "1234", true);
        code(keypad, "1234", false);
        TestHost.tick(2);
        assertEquals(100, be.getOutput("power_out"));
        // 47 ticks after the entry the pulse has ended.
        TestHost.tick(45);
        assertEquals(0, be.getOutput("power_out"));

        // Three wrong codes in a row lock the keypad, so the correct code after them gives no
        // pulse.
        code(keypad, "1111", false);
        code(keypad, "2222", false);
        code(keypad, "3333", false);
        code(keypad, "1234", false);
        TestHost.tick(2);
        assertEquals(0, be.getOutput("power_out"));
    }

    @Test
    void cardReaderAcceptsACardOfItsLevelAndWearsIt() {
        BlockPos gen = TestHost.area();
        BlockPos reader = floor(ModBlocks.CARD_READER.get(), gen.offset(2, 0, 0));
        DeviceBlockEntity be = powered(gen, reader);
        // At access level 2 the reader refuses the green card and accepts the blue one.
        be.setProperty("access_level", 2);
        ServerPlayer player = dev();
        boolean creative = player.isCreative();
        // Runs in survival so the wear checks reflect a survival player; the finally block
        // restores whichever mode the player had.
        player.setGameMode(GameType.SURVIVAL);
        try {
            ItemStack green = new ItemStack(ModItems.KEY_CARD_GREEN.get());
            level().getBlockState(reader).useItemOn(green, level(), player, InteractionHand.MAIN_HAND, hit(reader));
            TestHost.tick(2);
            assertEquals(0, be.getOutput("power_out"));
            // A refused card is not worn.
            assertFalse(green.isDamaged());

            ItemStack blue = new ItemStack(ModItems.KEY_CARD_BLUE.get());
            level().getBlockState(reader).useItemOn(blue, level(), player, InteractionHand.MAIN_HAND, hit(reader));
            TestHost.tick(2);
            assertEquals(100, be.getOutput("power_out"));
            // An accepted swipe both pulses the output and wears the card.
            assertTrue(blue.isDamaged());
        } finally {
            player.setGameMode(creative ? GameType.CREATIVE : GameType.SURVIVAL);
        }
    }

    @Test
    void laserDetectorPulsesWhenALivingEntityCrossesTheBeam() {
        BlockPos gen = TestHost.area();
        // Facing east, the beam runs along +x from the detector.
        BlockPos laser = place(ModBlocks.LASER_DETECTOR.get().defaultBlockState()
                .setValue(DeviceBlock.FACING, Direction.EAST), gen.offset(0, 0, 3));
        DeviceBlockEntity be = powered(gen, laser);
        // 22 ticks with nothing in the beam must leave the output at 0.
        TestHost.tick(22);
        assertEquals(0, be.getOutput("power_out"));

        // The zombie stands four blocks east in the detector's row; with its AI off it cannot walk
        // out of the beam.
        var zombie = spawn(EntityType.ZOMBIE.create(level()), laser.getX() + 4.5, laser.getY(), laser.getZ() + 0.5);
        zombie.setNoAi(true);
        TestHost.tick(4);
        assertEquals(99, be.getOutput("power_out"));
        zombie.discard();
        TestHost.tick(14);
        // Within 14 ticks of the zombie being removed, the output is 0 again.
        assertEquals(0, be.getOutput("power_out"));
    }

    @Test
    void hbhfSensorTellsItsPlacerFromAStranger() {
        BlockPos gen = TestHost.area();
        BlockPos sensor = gen.offset(2, 0, 0);
        ServerPlayer owner = dev();
        owner.teleportTo(level(), sensor.getX() + 0.5, sensor.getY(), sensor.getZ() + 3.5, 0f, 0f);
        ItemStack held = owner.getItemInHand(InteractionHand.MAIN_HAND);
        // The sensor is placed by using its item on the block below, so this player is the one who
        // placed it. The previously held item is put back afterwards.
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.HBHF_SENSOR.get()));
        owner.getMainHandItem().useOn(new UseOnContext(owner, InteractionHand.MAIN_HAND, hit(sensor.below())));
        owner.setItemInHand(InteractionHand.MAIN_HAND, held);
        assertTrue(level().getBlockState(sensor).is(ModBlocks.HBHF_SENSOR.get()));
        DeviceBlockEntity be = powered(gen, sensor);
        TestHost.tick(12);
        // With the placer 3.5 blocks away, OWNER_NEAR is 1, STRANGER_NEAR is 0 and power_out reads
        // 1.
        assertEquals(1, be.getOutput(HbhfSensorBlockEntity.OWNER_NEAR));
        assertEquals(0, be.getOutput(HbhfSensorBlockEntity.STRANGER_NEAR));
        assertEquals(1, be.getOutput("power_out"));

        // The placer moves 40 blocks away, so only the second player can be near.
        owner.teleportTo(level(), sensor.getX() + 0.5, sensor.getY(), sensor.getZ() + 40.5, 0f, 0f);
        // A separate ServerPlayer with a random UUID, added three blocks east, is someone other
        // than the placer.
        ServerPlayer stranger = spawn(new ServerPlayer(TestHost.server(), level(),
                new GameProfile(UUID.randomUUID(), "Stranger")), sensor.getX() + 3.5, sensor.getY(), sensor.getZ() + 0.5);
        try {
            TestHost.tick(12);
            assertEquals(0, be.getOutput(HbhfSensorBlockEntity.OWNER_NEAR));
            assertEquals(1, be.getOutput(HbhfSensorBlockEntity.STRANGER_NEAR));
        } finally {
            stranger.discard();
        }
    }

    @Test
    void itemSensorSeesItemsLyingOnIt() {
        BlockPos gen = TestHost.area();
        BlockPos sensor = place(ModBlocks.ITEM_SENSOR.get().defaultBlockState(), gen.offset(2, 0, 0));
        DeviceBlockEntity be = powered(gen, sensor);
        assertEquals(0, be.getOutput(ItemSensorBlockEntity.ITEM_SEEN));

        // Three wheat are dropped one block above the sensor with zero velocity, so they settle on
        // it during the 40 ticks.
        ItemEntity item = new ItemEntity(level(), sensor.getX() + 0.5, sensor.getY() + 1.0, sensor.getZ() + 0.5,
                new ItemStack(Items.WHEAT, 3));
        item.setDeltaMovement(Vec3.ZERO);
        level().addFreshEntity(item);
        TestHost.tick(40);
        assertEquals(1, be.getOutput(ItemSensorBlockEntity.ITEM_SEEN));
        assertEquals(99, be.getOutput("power_out"));

        item.discard();
        TestHost.tick(6);
        // Six ticks after the item is removed, ITEM_SEEN is back to 0.
        assertEquals(0, be.getOutput(ItemSensorBlockEntity.ITEM_SEEN));
    }

    @Test
    void keypadLockoutEndsAfterFiveSecondsAndItsPulseLastsTwo() {
        BlockPos gen = TestHost.area();
        BlockPos keypad = floor(ModBlocks.KEYPAD.get(), gen.offset(2, 0, 0));
        DeviceBlockEntity be = powered(gen, keypad);
        dev().teleportTo(level(), keypad.getX() + 0.5, keypad.getY(), keypad.getZ() + 4.5, 0f, 0f);
        code(keypad, "1234", true);
        // Three wrong codes right after the code is set start the lockout at this tick.
        code(keypad, "1111", false);
        code(keypad, "2222", false);
        code(keypad, "3333", false);

        // 95 ticks is still short of five seconds (100 ticks), so the right code entered now is
        // refused.
        TestHost.tick(95);
        code(keypad, "1234", false);
        TestHost.tick(2);
        assertEquals(0, be.getOutput("power_out"));
        // Five more ticks bring the total to 102, past the lockout, and the same code is then
        // accepted.
        TestHost.tick(5);
        code(keypad, "1234", false);
        // The pulse is on 37 ticks after the entry and off at 42, which brackets two seconds (40
        // ticks).
        TestHost.tick(37);
        assertEquals(100, be.getOutput("power_out"));
        TestHost.tick(5);
        assertEquals(0, be.getOutput("power_out"));
    }

    @Test
    void keypadRefusesAStrangersCodeAMalformedCodeAndEntriesFromAfar() {
        // The keypad goes two blocks from the area's origin; powered puts the generator back at
        // that origin.
        BlockPos keypad = TestHost.area().offset(2, 0, 0);
        ServerPlayer owner = dev();
        owner.teleportTo(level(), keypad.getX() + 0.5, keypad.getY(), keypad.getZ() + 4.5, 0f, 0f);
        ItemStack held = owner.getItemInHand(InteractionHand.MAIN_HAND);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.KEYPAD.get()));
        // Using the keypad item on the block below makes the dev player the one who placed the
        // keypad.
        owner.getMainHandItem().useOn(new UseOnContext(owner, InteractionHand.MAIN_HAND, hit(keypad.below())));
        owner.setItemInHand(InteractionHand.MAIN_HAND, held);
        DeviceBlockEntity be = powered(keypad.offset(-2, 0, 0), keypad);
        KeypadBlockEntity pad = (KeypadBlockEntity) be;

        ServerPlayer stranger = new ServerPlayer(TestHost.server(), level(), new GameProfile(UUID.randomUUID(), "Stranger"));
        // A player never added to the level tries to set 5555 through onCodeEntered, and the
        // placer then sends a two-digit code. hasCode stays false, so neither attempt stored a
        // code.
        pad.onCodeEntered(stranger, "5555", true);
        code(keypad, "12", true);
        assertFalse(pad.hasCode());
        // The placer's four-digit code is stored.
        code(keypad, "4321", true);
        assertEquals("4321", pad.getCode());

        // From 80 blocks away the placer's correct entry gives no pulse.
        owner.teleportTo(level(), keypad.getX() + 0.5, keypad.getY(), keypad.getZ() + 80.5, 0f, 0f);
        code(keypad, "4321", false);
        TestHost.tick(2);
        assertEquals(0, be.getOutput("power_out"));
    }

    @Test
    void pressurePadIgnoresDroppedItems() {
        BlockPos gen = TestHost.area();
        BlockPos pad = place(ModBlocks.PRESSURE_PAD.get().defaultBlockState(), gen.offset(2, 0, 0));
        DeviceBlockEntity be = powered(gen, pad);
        // The wheat starts 0.1 above the pad with no velocity, so it lies on the pad for the ten
        // ticks.
        ItemEntity item = new ItemEntity(level(), pad.getX() + 0.5, pad.getY() + 0.1, pad.getZ() + 0.5, new ItemStack(Items.WHEAT));
        item.setDeltaMovement(Vec3.ZERO);
        level().addFreshEntity(item);
        TestHost.tick(10);
        item.discard();
        assertEquals(0, be.getOutput("power_out"));
    }

    @Test
    void laserBeamStopsAtTheFirstSolidBlock() {
        BlockPos gen = TestHost.area();
        BlockPos laser = place(ModBlocks.LASER_DETECTOR.get().defaultBlockState()
                .setValue(DeviceBlock.FACING, Direction.EAST), gen.offset(0, 0, 3));
        // Stone three blocks east leaves only blocks 1 and 2 open, so the beam is 2 long.
        place(Blocks.STONE.defaultBlockState(), laser.offset(3, 0, 0));
        DeviceBlockEntity be = powered(gen, laser);
        // The zombie stands five blocks east, behind the stone and out of the shortened beam.
        var zombie = spawn(EntityType.ZOMBIE.create(level()), laser.getX() + 5.5, laser.getY(), laser.getZ() + 0.5);
        zombie.setNoAi(true);
        try {
            TestHost.tick(24);
            assertEquals(2, ((LaserDetectorBlockEntity) be).getBeamLength());
            assertEquals(0, be.getOutput("power_out"));
        } finally {
            zombie.discard();
        }
    }

    @Test
    void cardReaderPulseLastsItsReaderSecondsAndACardWearsOutAfter25Swipes() {
        BlockPos gen = TestHost.area();
        BlockPos reader = floor(ModBlocks.CARD_READER.get(), gen.offset(2, 0, 0));
        DeviceBlockEntity be = powered(gen, reader);
        // reader_seconds 2 is 40 ticks, so the output reads 100 at 37 ticks and 0 at 42.
        be.setProperty("reader_seconds", 2);
        ServerPlayer player = dev();
        boolean creative = player.isCreative();
        player.setGameMode(GameType.SURVIVAL);
        try {
            ItemStack card = new ItemStack(ModItems.KEY_CARD_GREEN.get());
            level().getBlockState(reader).useItemOn(card, level(), player, InteractionHand.MAIN_HAND, hit(reader));
            TestHost.tick(37);
            assertEquals(100, be.getOutput("power_out"));
            TestHost.tick(5);
            assertEquals(0, be.getOutput("power_out"));

            // The first swipe plus 23 in this loop make 24, and the card survives them. The 25th
            // swipe below empties the stack.
            for (int i = 2; i <= 24; i++) {
                level().getBlockState(reader).useItemOn(card, level(), player, InteractionHand.MAIN_HAND, hit(reader));
            }
            assertFalse(card.isEmpty());
            level().getBlockState(reader).useItemOn(card, level(), player, InteractionHand.MAIN_HAND, hit(reader));
            assertTrue(card.isEmpty());
        } finally {
            player.setGameMode(creative ? GameType.CREATIVE : GameType.SURVIVAL);
        }
    }

    @Test
    void hbhfSensorCountsMobsOnlyWhenAskedAndNeverAsStrangers() {
        BlockPos gen = TestHost.area();
        // Placed with floor rather than a player's item, so no player is near as its placer.
        BlockPos sensor = floor(ModBlocks.HBHF_SENSOR.get(), gen.offset(2, 0, 0));
        DeviceBlockEntity be = powered(gen, sensor);
        var zombie = spawn(EntityType.ZOMBIE.create(level()), sensor.getX() + 3.5, sensor.getY(), sensor.getZ() + 0.5);
        zombie.setNoAi(true);
        try {
            // With detect_mobs at its default, the nearby zombie leaves power_out at 0.
            TestHost.tick(12);
            assertEquals(0, be.getOutput("power_out"));
            // Once detect_mobs is 1 the zombie raises power_out, but STRANGER_NEAR stays 0.
            be.setProperty("detect_mobs", 1);
            TestHost.tick(12);
            assertEquals(1, be.getOutput("power_out"));
            assertEquals(0, be.getOutput(HbhfSensorBlockEntity.STRANGER_NEAR));
        } finally {
            zombie.discard();
        }
    }
}
