/*
 * Runs each appliance on the shared server level and checks what a player would see. Every test
 * takes a fresh area, usually powers the device through powered, which places a creative generator
 * and wires it in, then ticks the server. It then reads block state flags, block entity values,
 * the player's open menu and chat, or the client's copy of the world and its played sounds. Tests
 * that move the test player save its position and return it in a finally block. Most spawned
 * entities are discarded at the end, so later tests in the same level start without them.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.List;

import static net.valreren.electricaly.TestHost.dev;
import static net.valreren.electricaly.TestHost.device;
import static net.valreren.electricaly.TestHost.generator;
import static net.valreren.electricaly.TestHost.hit;
import static net.valreren.electricaly.TestHost.zombie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.block.WallDeviceBlock;
import net.valreren.electricaly.menu.ElectricFurnaceMenu;
import net.valreren.electricaly.menu.LockerMenu;
import net.valreren.electricaly.network.SignTextPayload;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.registry.ModBlocks;
import org.junit.jupiter.api.Test;

class AppliancesTest {

    /**
     * TestHost.level() starts the shared server on first use, so it is running once this class has
     * loaded.
     */
    private static final ServerLevel LEVEL = TestHost.level();

    /** A creative generator at {@code base}, wired on its first slot to each device's power_in after it loads. */
    private static BlockPos powered(BlockPos base, BlockPos device, BlockState state) {
        // Both two-tick waits matter. The first lets the generator and device load before the wire
        // is added; the second lets the network power the device before the caller asserts on it.
        generator(base);
        LEVEL.setBlock(device, state, 3);
        TestHost.tick(2);
        TestHost.wire(base, "power_out_1", device, "power_in");
        TestHost.tick(2);
        return device;
    }

    /**
     * Wall devices are placed on the floor so tests need not pick a wall to hang them on.
     */
    private static BlockState floor(Block block) {
        return block.defaultBlockState().setValue(WallDeviceBlock.FACE, AttachFace.FLOOR);
    }

    @Test
    void electricFurnacesCookTheirOwnRecipeKinds() {
        BlockPos base = TestHost.area();
        // The three furnaces sit at z offsets 0, 2 and 4, each with its own generator, so the
        // wiring and power of one do not affect another.
        BlockPos furnace = powered(base, base.east(), ModBlocks.ELECTRIC_FURNACE.get().defaultBlockState());
        BlockPos blast = powered(base.offset(0, 0, 2), base.offset(1, 0, 2), ModBlocks.ELECTRIC_BLAST_FURNACE.get().defaultBlockState());
        BlockPos smoker = powered(base.offset(0, 0, 4), base.offset(1, 0, 4), ModBlocks.ELECTRIC_SMOKER.get().defaultBlockState());
        // For these handlers, slot 0 is the input and slot 1 the output. insertItem with simulate
        // false returns the remainder, so an empty result means the whole stack was taken.
        IItemHandler blastIn = LEVEL.getCapability(Capabilities.ItemHandler.BLOCK, blast, Direction.UP);
        IItemHandler smokerIn = LEVEL.getCapability(Capabilities.ItemHandler.BLOCK, smoker, Direction.UP);
        assertTrue(blastIn.insertItem(0, new ItemStack(Items.RAW_IRON), false).isEmpty());
        assertTrue(smokerIn.insertItem(0, new ItemStack(Items.BEEF), false).isEmpty());

        // The furnace is filled the player's way: its menu, shift-clicking from the inventory.
        ServerPlayer player = dev();
        // Inventory index 9 is the first main-inventory slot. addPlayerInventory adds it first
        // after the two device slots, so it sits at menu index 2.
        player.getInventory().items.set(9, new ItemStack(Items.RAW_GOLD));
        LEVEL.getBlockState(furnace).useWithoutItem(LEVEL, player, hit(furnace));
        AbstractContainerMenu menu = player.containerMenu;
        assertInstanceOf(ElectricFurnaceMenu.class, menu);
        int from = -1;
        // The scan starts at 2 to skip the device slots; if no raw gold were found, from would
        // stay -1.
        for (int i = 2; i < menu.slots.size(); i++) if (menu.slots.get(i).getItem().is(Items.RAW_GOLD)) from = i;
        // A player slot, with index at or above 2, is shift-moved into menu slots 0 to 2. The
        // output slot refuses placement, so the gold lands in the input.
        menu.quickMoveStack(player, from);
        player.closeContainer();
        // LIT is expected as soon as the input holds a smeltable item, before any tick has passed.
        assertTrue(LEVEL.getBlockState(furnace).getValue(BlockStateProperties.LIT));

        // After 60 ticks the blast furnace and smoker are done, but the furnace is checked only
        // after 50 more ticks.
        TestHost.tick(60);
        assertTrue(blastIn.getStackInSlot(1).is(Items.IRON_INGOT), "blasting: 100 ticks at double speed");
        assertTrue(smokerIn.getStackInSlot(1).is(Items.COOKED_BEEF));
        TestHost.tick(50);
        ElectricFurnaceBlockEntity be = (ElectricFurnaceBlockEntity) LEVEL.getBlockEntity(furnace);
        assertTrue(be.getItems().getStackInSlot(ElectricFurnaceBlockEntity.SLOT_OUTPUT).is(Items.GOLD_INGOT));
        assertTrue(be.getItems().getStackInSlot(ElectricFurnaceBlockEntity.SLOT_INPUT).isEmpty());
        assertEquals(97, be.getOutput("power_out"));

        // Taking the result through the menu pays the stored experience (1 point for gold).
        player.experienceLevel = 0;
        player.experienceProgress = 0f;
        LEVEL.getBlockState(furnace).useWithoutItem(LEVEL, player, hit(furnace));
        // The device slots come first in the menu, so this index is below 2 and the stack moves to
        // the player's inventory. The output slot's onTake pays the furnace's stored experience
        // only for a server player.
        player.containerMenu.quickMoveStack(player, ElectricFurnaceBlockEntity.SLOT_OUTPUT);
        player.closeContainer();
        assertTrue(be.getItems().getStackInSlot(ElectricFurnaceBlockEntity.SLOT_OUTPUT).isEmpty());
        assertTrue(player.getInventory().items.stream().anyMatch(st -> st.is(Items.GOLD_INGOT)));
        // At level 0 the next level needs 7 points, so the 1 point for gold shows as progress 1/7.
        assertEquals(1f / 7, player.experienceProgress, 1e-4);
        // The ingot is removed so later tests that read the shared player's inventory do not find
        // it.
        player.getInventory().items.replaceAll(st -> st.is(Items.GOLD_INGOT) ? ItemStack.EMPTY : st);
    }

    @Test
    void furnaceAutomationGuardsItsSlotsAndIgnoresOtherKindsRecipes() {
        BlockPos base = TestHost.area();
        BlockPos smoker = powered(base, base.east(), ModBlocks.ELECTRIC_SMOKER.get().defaultBlockState());
        // The handler is taken from the north side to show automation gets the same slot rules
        // from a side other than the top.
        IItemHandler handler = LEVEL.getCapability(Capabilities.ItemHandler.BLOCK, smoker, Direction.NORTH);
        ItemStack ingot = new ItemStack(Items.IRON_INGOT);
        // A refused insert returns the same stack unchanged.
        assertEquals(ingot, handler.insertItem(1, ingot, false), "the output slot refuses insertion");
        handler.insertItem(0, new ItemStack(Items.RAW_IRON, 2), false);
        assertTrue(handler.extractItem(0, 1, false).isEmpty(), "unsmelted input cannot be pulled");

        // 120 ticks is more than the 60 in which the smoker cooked beef, yet both raw iron stay in
        // the input and the output stays empty.
        TestHost.tick(120);
        assertEquals(2, handler.getStackInSlot(0).getCount(), "a smoker has no recipe for raw iron");
        assertTrue(handler.getStackInSlot(1).isEmpty());
    }

    @Test
    void audioAlarmSoundsTwoTonesOnlyWhilePowered() {
        BlockPos base = TestHost.area();
        ServerPlayer player = dev();
        Vec3 was = player.position();
        // The player stands 12 blocks south of the base so the client is in range to hear the
        // alarm.
        player.teleportTo(LEVEL, base.getX() + 0.5, base.getY(), base.getZ() + 12.5, 0f, 0f);
        try {
            BlockPos alarm = powered(base, base.east(), floor(ModBlocks.AUDIO_ALARM.get()));
            assertTrue(LEVEL.getBlockState(alarm).getValue(BlockStateProperties.POWERED));
            assertEquals(99, device(alarm).getOutput("power_out"));
            // Over 45 ticks, a tone every 15 ticks gives 3 plings.
            List<Float> tones = plings(45);
            assertEquals(3, tones.size(), "heard by the client 12 blocks away, every 15 ticks");
            // Tones one and two differ while one and three match, which shows the alarm alternates
            // between two pitches.
            assertTrue(!tones.get(0).equals(tones.get(1)) && tones.get(0).equals(tones.get(2)), "alternating: " + tones);

            // Removing the wires cuts power; the 3 ticks let POWERED drop before the silence
            // check.
            PowerNetwork.get(LEVEL).removeWiresAt(alarm);
            TestHost.tick(3);
            assertFalse(LEVEL.getBlockState(alarm).getValue(BlockStateProperties.POWERED));
            assertEquals(List.of(), plings(30));
        } finally {
            player.teleportTo(LEVEL, was.x, was.y, was.z, 0f, 0f);
        }
    }

    /** The pitches of the note-block plings the client's sound manager gets over the next {@code ticks}. */
    private static List<Float> plings(int ticks) {
        // The client sound manager's played list keeps growing. Its size before ticking marks
        // where this call's sounds begin, so earlier tests' sounds are left out.
        List<AbstractSoundInstance> played = Minecraft.getInstance().getSoundManager().played;
        int from = played.size();
        TestHost.tick(ticks);
        return played.subList(from, played.size()).stream()
                .filter(s -> s.getSound() == SoundEvents.NOTE_BLOCK_PLING.value()).map(AbstractSoundInstance::getPitch).toList();
    }

    @Test
    void heaterMeltsIceAndSnowAroundItOnlyWhilePowered() {
        BlockPos base = TestHost.area();
        BlockPos heater = base.offset(5, 0, 5);
        // A 9x9 square around the heater, minus its own block, gets 80 ice blocks at its level and
        // 80 snow layers one above.
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++) {
                if (dx == 0 && dz == 0) continue;
                LEVEL.setBlock(heater.offset(dx, 0, dz), Blocks.ICE.defaultBlockState(), 3);
                LEVEL.setBlock(heater.offset(dx, 1, dz), Blocks.SNOW.defaultBlockState(), 3);
            }
        LEVEL.setBlock(heater, ModBlocks.HEATER.get().defaultBlockState(), 3);
        // 81 ticks with no power must change none of the 160 blocks.
        TestHost.tick(81);
        assertEquals(0, melted(heater)[0] + melted(heater)[1], "unpowered heater melts nothing");

        powered(base, heater, LEVEL.getBlockState(heater));
        assertTrue(LEVEL.getBlockState(heater).getValue(BlockStateProperties.LIT));
        // The loop polls up to 30 times, 40 ticks apart, so at most 1200 ticks. It stops early
        // once both some ice and some snow have melted, because melting happens over time rather
        // than in one tick.
        for (int i = 0; i < 30 && (melted(heater)[0] == 0 || melted(heater)[1] == 0); i++) TestHost.tick(40);
        assertTrue(melted(heater)[0] > 0, "ice turned to water");
        assertTrue(melted(heater)[1] > 0, "snow layer removed");
    }

    /** {ice blocks now water, snow layers gone} around the heater. */
    private static int[] melted(BlockPos heater) {
        // n[0] counts ice positions that are now water; n[1] counts snow positions that are no
        // longer snow or report zero layers.
        int[] n = new int[2];
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++) {
                if (dx == 0 && dz == 0) continue;
                if (LEVEL.getBlockState(heater.offset(dx, 0, dz)).is(Blocks.WATER)) n[0]++;
                BlockState snow = LEVEL.getBlockState(heater.offset(dx, 1, dz));
                if (!snow.is(Blocks.SNOW) || snow.getValue(SnowLayerBlock.LAYERS) == 0) n[1]++;
            }
        return n;
    }

    @Test
    void ledSignTakesTextFromThePayloadAndLightsWhenPowered() {
        BlockPos base = TestHost.area();
        BlockPos sign = base.east();
        ServerPlayer player = dev();
        Vec3 was = player.position();
        // The player stands 2 blocks east of the sign, close enough for its edit to be accepted.
        player.teleportTo(LEVEL, sign.getX() + 2, sign.getY(), sign.getZ(), 0f, 0f);
        try {
            LEVEL.setBlock(sign, floor(ModBlocks.LED_SIGN.get()), 3);
            TestHost.tick(2);
            // The payload goes from the client to the server; two ticks let the server apply it
            // and sync the sign back.
            PacketDistributor.sendToServer(new SignTextPayload(sign, "SHOP OPEN", "twenty-five characters!!!"));
            TestHost.tick(2);
            // The sign is read from the client's level, so this checks the copy the player sees
            // after the sync.
            LedSignBlockEntity shown = (LedSignBlockEntity) Minecraft.getInstance().player.level().getBlockEntity(sign);
            assertNotNull(shown);
            assertEquals("SHOP OPEN", shown.line1());
            // The sent second line has 25 characters; only the first 24 are kept.
            assertEquals("twenty-five characters!!", shown.line2(), "capped at 24 characters");
            // Text alone does not light the sign; it lights only after power arrives.
            assertFalse(((LedSignBlockEntity) LEVEL.getBlockEntity(sign)).isLit());

            powered(base, sign, LEVEL.getBlockState(sign));
            assertTrue(((LedSignBlockEntity) LEVEL.getBlockEntity(sign)).isLit());
            assertTrue(LEVEL.getBlockState(sign).getValue(BlockStateProperties.LIT));
        } finally {
            player.teleportTo(LEVEL, was.x, was.y, was.z, 0f, 0f);
        }
    }

    @Test
    void ledSignIgnoresEditsFromFarAway() {
        BlockPos base = TestHost.area();
        BlockPos sign = base.east();
        ServerPlayer player = dev();
        Vec3 was = player.position();
        // The player stands 65 blocks away, just past the 64-block limit.
        player.teleportTo(LEVEL, sign.getX() + 65, sign.getY(), sign.getZ(), 0f, 0f);
        try {
            LEVEL.setBlock(sign, floor(ModBlocks.LED_SIGN.get()), 3);
            TestHost.tick(2);
            PacketDistributor.sendToServer(new SignTextPayload(sign, "FAR", "AWAY"));
            TestHost.tick(1);
            // line1 staying empty shows the far edit was dropped, not stored.
            assertEquals("", ((LedSignBlockEntity) LEVEL.getBlockEntity(sign)).line1(), "edits from beyond 64 blocks are dropped");
        } finally {
            player.teleportTo(LEVEL, was.x, was.y, was.z, 0f, 0f);
        }
    }

    @Test
    void lockerRefusesAnUnpoweredUseAndOpensWhenPowered() {
        BlockPos base = TestHost.area();
        BlockPos locker = base.east();
        ServerPlayer player = dev();
        LEVEL.setBlock(locker, ModBlocks.LOCKER.get().defaultBlockState(), 3);
        TestHost.tick(2);
        // The message count is taken first, so the test can show the refusal adds exactly one chat
        // line.
        int before = player.messages.size();
        LEVEL.getBlockState(locker).useWithoutItem(LEVEL, player, hit(locker));
        assertFalse(player.containerMenu instanceof LockerMenu, "locked without power");
        // The refusal must show the resolved English text, not a raw translation key.
        assertEquals("The locker is locked: it needs power", player.messages.get(player.messages.size() - 1).getString());
        assertEquals(before + 1, player.messages.size());

        powered(base, locker, LEVEL.getBlockState(locker));
        // The same empty-hand use now opens the locker's menu.
        LEVEL.getBlockState(locker).useWithoutItem(LEVEL, player, hit(locker));
        assertInstanceOf(LockerMenu.class, player.containerMenu);
        player.closeContainer();
    }

    @Test
    void anOpenLockerShutsWhenItsPowerIsCut() {
        BlockPos base = TestHost.area();
        BlockPos locker = powered(base, base.east(), ModBlocks.LOCKER.get().defaultBlockState());
        ServerPlayer player = dev();
        Vec3 was = player.position();
        // The player stands 2 blocks south so the menu is not closed for distance, leaving loss of
        // power as the only cause.
        player.teleportTo(LEVEL, locker.getX() + 0.5, locker.getY(), locker.getZ() + 2.5, 0f, 0f);
        try {
            LEVEL.getBlockState(locker).useWithoutItem(LEVEL, player, hit(locker));
            TestHost.tick(2);
            assertInstanceOf(LockerMenu.class, player.containerMenu, "stays open while powered and near");
            // Cutting the wires must close the open menu within 3 ticks and clear POWERED.
            PowerNetwork.get(LEVEL).removeWiresAt(locker);
            TestHost.tick(3);
            assertFalse(player.containerMenu instanceof LockerMenu);
            assertFalse(LEVEL.getBlockState(locker).getValue(BlockStateProperties.POWERED));
        } finally {
            player.closeContainer();
            player.teleportTo(LEVEL, was.x, was.y, was.z, 0f, 0f);
        }
    }

    @Test
    void liftRaisesAnEntityStandingInItOnlyWhilePowered() {
        BlockPos base = TestHost.area();
        BlockPos lift = base.offset(3, 0, 3);
        LEVEL.setBlock(lift, ModBlocks.LIFT.get().defaultBlockState(), 3);
        TestHost.tick(2);
        // The zombie stands at the bottom centre of the lift block, inside it.
        Zombie rider = zombie(Vec3.atBottomCenterOf(lift));
        TestHost.tick(10);
        // Unpowered, its y must stay within 1e-6 of the lift's floor after 10 ticks.
        assertEquals(lift.getY(), rider.getY(), 1e-6, "unpowered: stays on the floor");

        powered(base, lift, LEVEL.getBlockState(lift));
        TestHost.tick(10);
        // Powered, 10 ticks must raise it more than 0.2 blocks. A fallDistance of 0 shows the lift
        // does not build up fall damage.
        assertTrue(rider.getY() > lift.getY() + 0.2, "lifted to " + rider.getY());
        assertEquals(0f, rider.fallDistance);
        rider.discard();
    }

    @Test
    void aSneakingRiderSinksDownAPoweredLiftShaft() {
        BlockPos base = TestHost.area();
        BlockPos bottom = base.offset(3, 0, 3);
        // The upper lift is placed first; powered then places the bottom one and wires generator
        // slot 1 to it, and slot 2 powers the upper one, so both blocks of the shaft have power.
        LEVEL.setBlock(bottom.above(), ModBlocks.LIFT.get().defaultBlockState(), 3);
        powered(base, bottom, ModBlocks.LIFT.get().defaultBlockState());
        TestHost.wire(base, "power_out_2", bottom.above(), "power_in");
        TestHost.tick(2);
        Zombie rider = zombie(Vec3.atBottomCenterOf(bottom.above()));
        // Sneaking makes the rider move down instead of up; after 30 ticks it must rest on the
        // bottom lift's floor.
        rider.setShiftKeyDown(true);
        TestHost.tick(30);
        assertEquals(bottom.getY(), rider.getY(), 1e-6, "down to the floor of the shaft");
        rider.discard();
    }

    /** The owner's chat lines about the alarm at {@code pos}. */
    private static List<String> alerts(ServerPlayer owner, BlockPos pos) {
        // Alerts end in " at x, y, z", so filtering on this alarm's position leaves out alerts
        // from other tests' alarms.
        String at = " at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
        return owner.messages.stream().map(Component::getString).filter(m -> m.endsWith(at)).toList();
    }

    private static BlockPos ownedAlarm(BlockPos at, ServerPlayer owner) {
        BlockState state = floor(ModBlocks.SMART_ALARM.get());
        LEVEL.setBlock(at, state, 3);
        // setPlacedBy is called with the owner as placer, as when a player places the block, so
        // the alarm has someone to tell.
        state.getBlock().setPlacedBy(LEVEL, at, state, owner, new ItemStack(ModBlocks.SMART_ALARM.get()));
        TestHost.tick(2);
        return at;
    }

    @Test
    void smartAlarmTellsItsOwnerWhenPowerRises() {
        BlockPos base = TestHost.area();
        ServerPlayer owner = dev();
        BlockPos alarm = ownedAlarm(base.east(), owner);
        // With no power there is no alert.
        assertEquals(List.of(), alerts(owner, alarm));
        powered(base, alarm, LEVEL.getBlockState(alarm));

        // The first alert uses the block's default name, Smart Alarm, and is sent when power
        // rises.
        assertEquals(List.of("Alarm: Smart Alarm at " + alarm.getX() + ", " + alarm.getY() + ", " + alarm.getZ()),
                alerts(owner, alarm));
        assertTrue(LEVEL.getBlockState(alarm).getValue(BlockStateProperties.POWERED));
        // 100 ticks is five seconds, under the ten-second repeat.
        TestHost.tick(100);
        assertEquals(1, alerts(owner, alarm).size(), "no repeat before ten seconds");
        PowerNetwork.get(LEVEL).removeWiresAt(alarm);
    }

    @Test
    void smartAlarmRepeatsEveryTenSecondsUnderItsNameTagLabel() {
        BlockPos base = TestHost.area();
        ServerPlayer owner = dev();
        BlockPos alarm = ownedAlarm(base.east(), owner);
        // The stack holds 2 tags, so spending one leaves a count to check.
        ItemStack tag = new ItemStack(Items.NAME_TAG, 2);
        tag.set(DataComponents.CUSTOM_NAME, Component.literal("Vault"));
        LEVEL.getBlockState(alarm).useItemOn(tag, LEVEL, owner, InteractionHand.MAIN_HAND, hit(alarm));
        assertEquals(1, tag.getCount(), "a survival player spends the tag");
        powered(base, alarm, LEVEL.getBlockState(alarm));
        // 200 ticks is ten seconds: one alert when power rises and one repeat, which uses the
        // label set by the tag.
        TestHost.tick(200);
        List<String> alerts = alerts(owner, alarm);
        assertEquals(2, alerts.size());
        assertTrue(alerts.get(1).startsWith("Alarm: Vault at "), alerts.get(1));
        PowerNetwork.get(LEVEL).removeWiresAt(alarm);
    }

    @Test
    void teslaCoilShocksLivingWithinReachWhilePowered() {
        BlockPos base = TestHost.area();
        BlockPos coil = powered(base, base.offset(4, 0, 4), ModBlocks.TESLA_COIL.get().defaultBlockState());
        // The near zombie is 1.5 blocks east of the coil's bottom centre; the far one is 4 blocks
        // west.
        Zombie near = zombie(Vec3.atBottomCenterOf(coil).add(1.5, 0, 0));
        Zombie far = zombie(Vec3.atBottomCenterOf(coil).add(-4, 0, 0));
        TestHost.tick(10);
        // A zombie starts at 20 health, so 14 means one shock of 6 landed within the 10 ticks.
        assertEquals(14f, near.getHealth(), 1e-4, "one full shock of 6");
        assertEquals(20f, far.getHealth());
        near.discard();
        far.discard();
    }

    @Test
    void teslaDamageScalesWithDrawnPowerAndReachIsASphere() {
        BlockPos base = TestHost.area();
        BlockPos limiter = base.offset(2, 0, 0);
        BlockPos coil = base.offset(6, 0, 6);
        generator(base);
        LEVEL.setBlock(limiter, floor(ModBlocks.LIMITER.get()), 3);
        LEVEL.setBlock(coil, ModBlocks.TESLA_COIL.get().defaultBlockState(), 3);
        TestHost.tick(2);
        TestHost.wire(base, "power_out_1", limiter, "power_in");
        TestHost.wire(limiter, "power_out", coil, "power_in");
        TestHost.tick(3);
        // The limiter holds the coil's draw at 10.
        assertEquals(10, device(coil).getUsage());

        Zombie near = zombie(Vec3.atBottomCenterOf(coil).add(0, 0, 1.2));
        // The corner zombie is at (1.6, 1.6) from the centre, about 2.26 blocks away. That is
        // inside a square box around the coil but outside a 2.1-block sphere.
        Zombie corner = zombie(Vec3.atBottomCenterOf(coil).add(1.6, 0, 1.6));
        TestHost.tick(10);
        // The damage is 6 × 10 / 35 ≈ 1.714, so health ≈ 18.286.
        assertEquals(20f - 6f * 10 / 35, near.getHealth(), 1e-4);
        assertEquals(20f, corner.getHealth(), "inside the box, beyond 2.1 blocks");
        near.discard();
        corner.discard();
    }

    @Test
    void aChickenOnAPoweredPadIsSentToItsPartner() {
        BlockPos base = TestHost.area();
        BlockPos from = powered(base, base.offset(2, 0, 0), ModBlocks.TELEPORTER.get().defaultBlockState());
        BlockPos to = powered(base.offset(0, 0, 6), base.offset(2, 0, 6), ModBlocks.TELEPORTER.get().defaultBlockState());
        // Both pads get the same frequency, 4242, which pairs them.
        device(from).setProperty("frequency", 4242);
        device(to).setProperty("frequency", 4242);
        Chicken chicken = EntityType.CHICKEN.create(LEVEL);
        // With no AI the chicken stays where it is placed, so only the pad moves it.
        chicken.setNoAi(true);
        chicken.moveTo(from.getX() + 0.5, from.getY() + 2 / 16.0, from.getZ() + 0.5, 0f, 0f);
        LEVEL.addFreshEntity(chicken);
        try {
            TestHost.tick(3);
            // The chicken must arrive within 1 block of the bottom centre of the block above the
            // partner pad.
            assertTrue(chicken.position().distanceTo(Vec3.atBottomCenterOf(to.above())) < 1.0, "at " + chicken.position());
            // The partner pad's teleported output reads 1 after one arrival.
            assertEquals(1, device(to).getOutput("teleported"));
        } finally {
            chicken.discard();
        }
    }
}
