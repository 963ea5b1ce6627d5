package net.valreren.electricaly.client;

import static net.valreren.electricaly.TestHost.clearInventory;
import static net.valreren.electricaly.TestHost.device;
import static net.valreren.electricaly.TestHost.floor;
import static net.valreren.electricaly.TestHost.generator;
import static net.valreren.electricaly.TestHost.handle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.api.SlotHandle;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.blockentity.appliance.LedSignBlockEntity;
import net.valreren.electricaly.client.remote.DroneSound;
import net.valreren.electricaly.client.remote.RemoteView;
import net.valreren.electricaly.client.screen.AutoTurretScreen;
import net.valreren.electricaly.client.screen.DeviceConfigScreen;
import net.valreren.electricaly.client.screen.DroneTerminalScreen;
import net.valreren.electricaly.client.screen.ElectricFurnaceScreen;
import net.valreren.electricaly.client.screen.FuelGeneratorScreen;
import net.valreren.electricaly.client.screen.FuseBoxScreen;
import net.valreren.electricaly.client.screen.GuideScreen;
import net.valreren.electricaly.client.screen.KeypadScreen;
import net.valreren.electricaly.client.screen.LockerScreen;
import net.valreren.electricaly.client.screen.WireToolScreen;
import net.valreren.electricaly.client.wire.ClientWire;
import net.valreren.electricaly.client.wire.ClientWires;
import net.valreren.electricaly.entity.DroneEntity;
import net.valreren.electricaly.item.GuideItem;
import net.valreren.electricaly.item.RfPagerItem;
import net.valreren.electricaly.item.RfRemoteItem;
import net.valreren.electricaly.item.WireToolItem;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.power.Wire;
import net.valreren.electricaly.registry.ModBlocks;
import net.valreren.electricaly.registry.ModEntities;
import net.valreren.electricaly.registry.ModItems;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The client jobs, driven as a user's input reaches them: Minecraft.use, clicks, keys, scrolls and ticks. */
class ClientTest {

    private static final ServerLevel LEVEL = TestHost.level();
    private static final Minecraft MC = Minecraft.getInstance();
    private Vec3 devWasAt;
    private float yawWas;
    private float pitchWas;

    private static ServerPlayer dev() {
        return MC.player.serverPlayer();
    }

    @BeforeEach
    void takeDev() {
        devWasAt = dev().position();
        yawWas = dev().getYRot();
        pitchWas = dev().getXRot();
        clearInventory(dev());
        MC.select(0);
    }

    @AfterEach
    void putDevBack() {
        RemoteView.stop(true);
        MC.setScreen(null);
        dev().closeContainer();
        MC.options.keyShift.setDown(false);
        MC.options.keyUp.setDown(false);
        clearInventory(dev());
        MC.mouseX = MC.mouseY = -1;
        dev().teleportTo(LEVEL, devWasAt.x, devWasAt.y, devWasAt.z, yawWas, pitchWas);
        MC.player.setYRot(yawWas);
        MC.player.setXRot(pitchWas);
        TestHost.tick(1);
    }

    private static BlockPos powered(BlockPos gen, BlockPos device) {
        generator(gen);
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", device, "power_in");
        TestHost.tick(2);
        return device;
    }

    /** Stands Dev on the floor {@code distance} blocks from {@code target} towards {@code side} and turns the client's view onto it. */
    private static void lookAt(Vec3 target, Vec3 side, double distance) {
        Vec3 flat = new Vec3(side.x, 0, side.z).lengthSqr() < 1e-4 ? new Vec3(0, 0, 1) : new Vec3(side.x, 0, side.z).normalize();
        Vec3 feet = new Vec3(target.x + flat.x * distance, Level.FLOOR_Y + 1, target.z + flat.z * distance);
        Vec3 d = target.subtract(feet.add(0, dev().getEyeHeight(), 0));
        float yaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
        float pitch = (float) Math.toDegrees(Math.atan2(-d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
        dev().teleportTo(LEVEL, feet.x, feet.y, feet.z, yaw, pitch);
        MC.player.setYRot(yaw);
        MC.player.setXRot(pitch);
        TestHost.tick(1);
    }

    /** Looks at the centre of a block's shape from the south. */
    private static void lookAtBlock(BlockPos pos) {
        Vec3 centre = LEVEL.getBlockState(pos).getShape(LEVEL, pos).bounds().getCenter();
        lookAt(centre.add(pos.getX(), pos.getY(), pos.getZ()), new Vec3(0, 0, 1), 2.5);
    }

    /** Looks at a device slot from the side of the block where the slot sits. */
    private static SlotHandle lookAtSlot(BlockPos pos, String slot) {
        SlotHandle handle = handle(pos, slot);
        lookAt(handle.position(), handle.position().subtract(Vec3.atCenterOf(pos)), 2.0);
        return handle;
    }

    private static AbstractWidget widget(String label) {
        return MC.screen.renderables.stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    private static void click(AbstractWidget w) {
        MC.click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
    }

    private static String shown() {
        return String.join("|", MC.frameText);
    }

    private static String en(String key, Object... args) {
        String text = Component.translatable(key, args).getString();
        assertFalse(text.equals(key), "no English text for " + key);
        return text;
    }

    @Test
    void loginGivesTheGuideOnlyOnce() {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Newcomer".getBytes()), "Newcomer");
        ServerPlayer first = new ServerPlayer(TestHost.server(), LEVEL, profile);
        TestHost.server().getPlayerList().placeNewPlayer(first);
        assertEquals(1, guides(first));
        TestHost.server().getPlayerList().remove(first);

        ServerPlayer again = new ServerPlayer(TestHost.server(), LEVEL, profile);
        TestHost.server().getPlayerList().placeNewPlayer(again);
        try {
            assertEquals(1, guides(again), "the second login brings back the first guide and adds none");
        } finally {
            TestHost.server().getPlayerList().remove(again);
        }
    }

    private static int guides(ServerPlayer player) {
        return player.getInventory().items.stream().filter(s -> s.is(ModItems.GUIDE.get())).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void wireToolAimedAtSlotsShowsThemAndJoinsThem() {
        BlockPos gen = TestHost.area();
        BlockPos light = floor(ModBlocks.SIMPLE_LIGHT.get(), gen.offset(3, 0, 0));
        generator(gen);
        dev().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WIRE_TOOL.get()));
        dev().getInventory().setItem(1, new ItemStack(ModItems.CABLE.get(), 8));
        TestHost.tick(2);

        SlotHandle out = lookAtSlot(gen, "power_out_1");
        assertTrue(shown().contains(LEVEL.getBlockState(gen).getBlock().getName().getString()), shown());
        assertTrue(shown().contains(out.slot().displayName().getString()), shown());
        MC.use();

        SlotHandle in = lookAtSlot(light, "power_in");
        assertTrue(shown().contains(in.slot().displayName().getString()), shown());
        MC.use();
        TestHost.tick(3);

        Wire wire = PowerNetwork.get(LEVEL).wireAt(light, "power_in");
        assertNotNull(wire);
        assertEquals(gen, wire.from().pos());
        assertTrue(LEVEL.getBlockState(light).getValue(BlockStateProperties.LIT));
    }

    @Test
    void deviceUsedWithAnEmptyHandOpensItsConfigScreenWhoseButtonsSetTheProperty() {
        BlockPos rx = floor(ModBlocks.RF_RECEIVER.get(), TestHost.area());
        TestHost.tick(2);
        DeviceBlockEntity receiver = device(rx);
        int before = receiver.getProperty("frequency");

        lookAtBlock(rx);
        MC.use();
        assertInstanceOf(DeviceConfigScreen.class, MC.screen);
        TestHost.tick(1);
        assertTrue(shown().contains(receiver.getDeviceName().getString()), shown());
        assertTrue(shown().contains(receiver.getProperties().get(0).label().getString()), shown());

        click(widget("+"));
        click(widget("+"));
        assertEquals(before + 2, receiver.getProperty("frequency"));
    }

    @Test
    void rfRemoteAndPagerPairOnARightClickWhileOtherDevicesKeepTheirScreen() {
        BlockPos base = TestHost.area();
        BlockPos rx = floor(ModBlocks.RF_RECEIVER.get(), base);
        BlockPos tx = floor(ModBlocks.RF_TRANSMITTER.get(), base.offset(4, 0, 0));
        BlockPos counter = floor(ModBlocks.COUNTER.get(), base.offset(8, 0, 0));
        TestHost.tick(2);
        device(rx).setProperty("frequency", 7401);
        device(tx).setProperty("frequency", 7402);
        dev().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.RF_REMOTE.get()));
        dev().getInventory().setItem(1, new ItemStack(ModItems.RF_PAGER.get()));

        lookAtBlock(rx);
        MC.use();
        assertNull(MC.screen);
        assertEquals(7401, RfRemoteItem.frequency(dev().getInventory().getItem(0)));
        MC.select(1);
        lookAtBlock(tx);
        MC.use();
        assertNull(MC.screen);
        assertEquals(7402, RfPagerItem.frequency(dev().getInventory().getItem(1)));

        MC.select(0);
        lookAtBlock(counter);
        MC.use();
        assertInstanceOf(DeviceConfigScreen.class, MC.screen);
    }

    @Test
    void aVanillaDyeUsedOnANeonLightIsSpentAndTintsIt() {
        BlockPos light = floor(ModBlocks.NEON_LIGHT.get(), TestHost.area());
        TestHost.tick(2);
        dev().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("red_dye")), 2));
        lookAtBlock(light);
        MC.use();
        TestHost.tick(1);
        assertEquals(1, dev().getMainHandItem().getCount());
        assertEquals(DyeColor.RED.getTextColor(),
                MC.blockColors.get(ModBlocks.NEON_LIGHT.get()).getColor(LEVEL.getBlockState(light), MC.level, light, 0));
    }

    @Test
    void menuBlocksOpenTheirScreensWithTheirSlots() {
        BlockPos base = TestHost.area();
        BlockPos locker = powered(base, base.offset(0, 0, 1));
        BlockPos[] at = {base.offset(2, 0, 0), base.offset(4, 0, 0), base.offset(6, 0, 0), base.offset(8, 0, 0), locker};
        LEVEL.setBlock(at[0], ModBlocks.FUEL_GENERATOR.get().defaultBlockState(), 3);
        floor(ModBlocks.FUSE_BOX.get(), at[1]);
        LEVEL.setBlock(at[2], ModBlocks.ELECTRIC_FURNACE.get().defaultBlockState(), 3);
        LEVEL.setBlock(at[3], ModBlocks.AUTO_TURRET.get().defaultBlockState(), 3);
        LEVEL.setBlock(locker, ModBlocks.LOCKER.get().defaultBlockState(), 3);
        TestHost.tick(3);
        Class<?>[] screens = {FuelGeneratorScreen.class, FuseBoxScreen.class, ElectricFurnaceScreen.class,
                AutoTurretScreen.class, LockerScreen.class};

        for (int i = 0; i < at.length; i++) {
            lookAtBlock(at[i]);
            MC.use();
            assertInstanceOf(screens[i], MC.screen);
            var menu = ((AbstractContainerScreen<?>) MC.screen).getMenu();
            assertTrue(menu == dev().containerMenu);
            assertTrue(menu.slots.stream().anyMatch(s -> !(s.container instanceof net.minecraft.world.entity.player.Inventory)),
                    screens[i].getSimpleName() + " shows its block's slots");
            MC.keyPress(GLFW.GLFW_KEY_ESCAPE);
            assertNull(MC.screen);
            assertNull(dev().containerMenu, "Esc closes the server menu too");
        }
    }

    @Test
    void menuScreenControlsSetTheirBlocksProperties() {
        BlockPos base = TestHost.area();
        BlockPos turret = base.offset(2, 0, 0);
        BlockPos box = floor(ModBlocks.FUSE_BOX.get(), base.offset(4, 0, 0));
        LEVEL.setBlock(turret, ModBlocks.AUTO_TURRET.get().defaultBlockState(), 3);
        TestHost.tick(2);
        DeviceBlockEntity turretBe = device(turret);
        int animals = turretBe.getProperty("target_animals");

        lookAtBlock(turret);
        MC.use();
        TestHost.tick(1);
        String label = en("property.electricaly.target_animals");
        AbstractWidget toggle = MC.screen.renderables.stream()
                .filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
        String before = toggle.getMessage().getString();
        click(toggle);
        assertEquals(1 - animals, turretBe.getProperty("target_animals"));
        TestHost.tick(1);
        assertFalse(toggle.getMessage().getString().equals(before), "the label follows the synced value: " + before);
        MC.keyPress(GLFW.GLFW_KEY_ESCAPE);

        lookAtBlock(box);
        MC.use();
        TestHost.tick(1);
        click(widget("circuit 1"));
        MC.keyPress(GLFW.GLFW_KEY_END);
        for (int i = 0; i < 4; i++) MC.keyPress(GLFW.GLFW_KEY_BACKSPACE);
        MC.type("45");
        assertEquals(45, device(box).getProperty("circuit_1"));
    }

    @Test
    void hoveredDeviceItemTooltipShowsItsDescriptionAndSlotsOnShift() {
        BlockPos gen = TestHost.area();
        LEVEL.setBlock(gen, ModBlocks.FUEL_GENERATOR.get().defaultBlockState(), 3);
        dev().getInventory().setItem(4, new ItemStack(ModItems.FUSE_BOX.get()));
        TestHost.tick(2);
        lookAtBlock(gen);
        MC.use();
        AbstractContainerScreen<?> screen = assertInstanceOf(AbstractContainerScreen.class, MC.screen);
        Slot slot = screen.getMenu().slots.stream().filter(s -> s.getItem().is(ModItems.FUSE_BOX.get())).findFirst().orElseThrow();
        String[] xy = screen.slotInfo(slot).substring(screen.slotInfo(slot).indexOf('@') + 1).split(",");
        MC.mouseX = Double.parseDouble(xy[0]);
        MC.mouseY = Double.parseDouble(xy[1]);

        MC.renderFrame();
        assertTrue(MC.frameText.contains(en("block.electricaly.fuse_box")), shown());
        assertTrue(MC.frameText.contains(en("desc.electricaly.fuse_box")), shown());
        assertTrue(MC.frameText.contains(en("tooltip.electricaly.shift")), shown());

        MC.options.keyShift.setDown(true);
        MC.renderFrame();
        String inputs = en("tooltip.electricaly.inputs", "\u0000");
        String prefix = inputs.substring(0, inputs.indexOf('\u0000'));
        assertTrue(MC.frameText.stream().anyMatch(l -> l.startsWith(prefix) && l.length() > prefix.length()), shown());
        assertFalse(MC.frameText.contains(en("tooltip.electricaly.shift")), shown());
    }

    @Test
    void keypadScreenSetsTheCodeFromKeysAndPulsesOnTheClickedCode() {
        BlockPos gen = TestHost.area();
        BlockPos keypad = powered(gen, floor(ModBlocks.KEYPAD.get(), gen.offset(2, 0, 0)));
        DeviceBlockEntity be = device(keypad);

        lookAtBlock(keypad);
        MC.use();
        assertInstanceOf(KeypadScreen.class, MC.screen);
        for (int key : new int[]{GLFW.GLFW_KEY_4, GLFW.GLFW_KEY_7, GLFW.GLFW_KEY_1, GLFW.GLFW_KEY_1}) MC.keyPress(key);
        MC.renderFrame();
        assertTrue(MC.frameText.contains("4711"), "set mode shows the digits: " + shown());
        MC.keyPress(GLFW.GLFW_KEY_ENTER);
        assertNull(MC.screen);
        TestHost.tick(2);
        assertEquals(0, be.getOutput("power_out"));

        MC.use();
        assertInstanceOf(KeypadScreen.class, MC.screen);
        for (String digit : new String[]{"4", "7", "1", "1"}) click(widget(digit));
        MC.renderFrame();
        assertTrue(MC.frameText.contains("****"), "entry mode masks the digits: " + shown());
        click(widget("OK"));
        assertNull(MC.screen);
        TestHost.tick(2);
        assertEquals(100, be.getOutput("power_out"));
    }

    @Test
    void shiftScrollRecoloursTheToolAndItsScreenRestylesTheAimedWire() {
        BlockPos gen = TestHost.area();
        BlockPos light = floor(ModBlocks.SIMPLE_LIGHT.get(), gen.offset(4, 0, 0));
        generator(gen);
        dev().teleportTo(LEVEL, gen.getX(), gen.getY(), gen.getZ() + 3, 0f, 0f);
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", light, "power_in");
        Wire wire = PowerNetwork.get(LEVEL).wireAt(light, "power_in");
        ClientWire shown = ClientWires.get().all().stream().filter(w -> w.wire.id() == wire.id()).findFirst().orElseThrow();
        dev().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WIRE_TOOL.get()));
        lookAt(shown.point(shown.pointCount() / 2, 1f), new Vec3(0, 0, 1), 3.0);

        MC.options.keyShift.setDown(true);
        TestHost.tick(1);
        MC.scroll(1);
        TestHost.tick(1);
        assertEquals(1, WireToolItem.color(dev().getMainHandItem()));
        assertEquals(0, dev().getInventory().selected, "the scroll does not also move the hotbar");
        assertEquals(en("message.electricaly.wire_color", Component.translatable("color.electricaly.wire_1")),
                MC.player.messages.get(MC.player.messages.size() - 1).getString());
        MC.options.keyShift.setDown(false);
        TestHost.tick(1);

        MC.use();
        assertInstanceOf(WireToolScreen.class, MC.screen);
        assertEquals(en("screen.electricaly.wire_tool.edit"), MC.screen.getTitle().getString(), "edits the aimed wire");
        click(MC.screen.renderables.get(5)); // the sixth colour swatch
        assertEquals(5, PowerNetwork.get(LEVEL).wire(wire.id()).color());
    }

    @Test
    void guideOpensOnUseAndShowsTheChosenTopicsEnglishText() {
        dev().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GUIDE.get()));
        lookAt(Vec3.atCenterOf(TestHost.area()).add(0, 30, 0), Vec3.ZERO, 0);
        MC.use();
        assertInstanceOf(GuideScreen.class, MC.screen);
        TestHost.tick(1);
        assertTrue(MC.frameText.contains(en("guide.electricaly.power.title")), shown());
        assertTrue(MC.frameText.contains(firstLine("power")), shown());

        int wiring = GuideItem.TOPICS.indexOf(GuideItem.TOPICS.stream().filter(t -> t.id().equals("wiring")).findFirst().orElseThrow());
        MC.click(MC.screen.width / 2 - 210 + 20, MC.screen.height / 2 - 125 + 24 + wiring * 18 + 9, 0);
        TestHost.tick(1);
        assertTrue(MC.frameText.contains(firstLine("wiring")), shown());
        assertFalse(MC.frameText.contains(firstLine("power")), shown());
    }

    private static String firstLine(String topic) {
        var lines = MC.font.split(Component.literal(en("guide.electricaly." + topic + ".text")), 252);
        return lines.get(0).getString();
    }

    @Test
    void terminalConnectStartsADroneViewThatMovementSteersAndEscEnds() {
        BlockPos gen = TestHost.area();
        BlockPos terminal = powered(gen, gen.offset(2, 0, 0));
        LEVEL.setBlock(terminal, ModBlocks.DRONE_TERMINAL.get().defaultBlockState(), 3);
        TestHost.wire(gen, "power_out_1", terminal, "power_in");
        DroneEntity drone = ModEntities.DRONE.get().create(LEVEL);
        drone.moveTo(terminal.getX() + 3.5, terminal.getY() + 1, terminal.getZ() + 0.5, 0f, 0f);
        drone.setCharge(1000);
        drone.setCustomName(Component.literal("Kite"));
        LEVEL.addFreshEntity(drone);
        DroneEntity flat = ModEntities.DRONE.get().create(LEVEL);
        flat.moveTo(terminal.getX() + 0.5, terminal.getY() + 3, terminal.getZ() - 2.5, 0f, 0f);
        flat.setCharge(0);
        LEVEL.addFreshEntity(flat);
        int sounds = MC.getSoundManager().played.size();
        TestHost.tick(2);
        try {
            lookAtBlock(terminal);
            MC.use();
            TestHost.tick(1);
            assertInstanceOf(DroneTerminalScreen.class, MC.screen);
            MC.click(MC.screen.width / 2.0, (MC.screen.height - 200) / 2 + 40 + 11, 0);
            assertTrue(RemoteView.isDrone());
            TestHost.tick(1);
            assertTrue(MC.frameText.contains(en("hud.electricaly.drone", "Kite")), shown());

            Vec3 before = drone.position();
            Vec3 body = dev().position();
            MC.options.keyUp.setDown(true);
            TestHost.tick(10);
            MC.options.keyUp.setDown(false);
            assertTrue(drone.position().z - before.z > 1, "forward input flies the drone ahead: " + before + " -> " + drone.position());
            assertEquals(body.z, dev().position().z, 1e-6, "the body left behind stays put");
            DroneEntity seen = (DroneEntity) MC.level.getEntity(drone.getId());
            assertTrue(seen != drone && seen.level().isClientSide && seen.position().distanceTo(drone.position()) < 1);
            assertTrue(seen.rotorAngle != seen.rotorAnglePrev && seen.tiltX != 0, "the client copy spins and leans");
            var hums = MC.getSoundManager().played.subList(sounds, MC.getSoundManager().played.size()).stream()
                    .filter(DroneSound.class::isInstance).toList();
            assertEquals(1, hums.size(), "one loop, for the charged drone only");
            drone.setCharge(0);
            TestHost.tick(2);
            assertTrue(((DroneSound) hums.get(0)).isStopped(), "the loop stops when the drone goes flat");

            MC.keyPress(GLFW.GLFW_KEY_ESCAPE);
            assertFalse(RemoteView.isActive());
            assertNull(MC.screen, "Esc ends the view instead of pausing");
            assertFalse(drone.isControlled());
        } finally {
            drone.discard();
            flat.discard();
        }
    }

    @Test
    void registeredRenderersDrawABuiltScene() {
        BlockPos base = TestHost.area();
        BlockPos sign = powered(base, base.offset(1, 0, 0));
        floor(ModBlocks.LED_SIGN.get(), sign);
        TestHost.wire(base, "power_out_1", sign, "power_in");
        LEVEL.setBlock(base.offset(3, 0, 0), ModBlocks.WIND_TURBINE.get().defaultBlockState(), 3);
        LEVEL.setBlock(base.offset(5, 0, 0), ModBlocks.AUTO_TURRET.get().defaultBlockState(), 3);
        floor(ModBlocks.SECURITY_CAMERA.get(), base.offset(7, 0, 0));
        LEVEL.setBlock(base.offset(1, 0, 2), ModBlocks.POWER_METER.get().defaultBlockState(), 3);
        LEVEL.setBlock(base.offset(3, 0, 2), ModBlocks.SEARCH_LIGHT.get().defaultBlockState(), 3);
        LEVEL.setBlock(base.offset(5, 0, 2), ModBlocks.GARAGE_DOOR.get().defaultBlockState(), 3);
        DroneEntity drone = ModEntities.DRONE.get().create(LEVEL);
        drone.moveTo(base.getX() + 4.5, base.getY() + 2, base.getZ() + 4.5, 0f, 0f);
        LEVEL.addFreshEntity(drone);
        TestHost.tick(2);
        ((LedSignBlockEntity) LEVEL.getBlockEntity(sign)).setText("OPEN", "24/7");
        dev().teleportTo(LEVEL, base.getX() + 4.5, base.getY(), base.getZ() + 7.5, 180f, 20f);
        try {
            TestHost.tick(2);
            for (BlockPos p : new BlockPos[]{sign, base.offset(3, 0, 0), base.offset(5, 0, 0), base.offset(7, 0, 0),
                    base.offset(1, 0, 2), base.offset(3, 0, 2), base.offset(5, 0, 2)}) {
                BlockEntity be = MC.level.getBlockEntity(p);
                assertNotNull(MC.getBlockEntityRenderDispatcher().getRenderer(be), "renderer for " + be);
            }
            assertNotNull(MC.getEntityRenderDispatcher().getRenderer(drone));
            MC.renderFrame();
            assertTrue(MC.worldText.containsAll(java.util.List.of("OPEN", "24/7")), "sign text: " + MC.worldText);
        } finally {
            drone.discard();
        }
    }
}
