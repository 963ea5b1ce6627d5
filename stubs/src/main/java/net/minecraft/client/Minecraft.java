// Stand-in for Minecraft's Minecraft: not the real host.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The client, in the server's process: the local player "Dev" mirrors a ServerPlayer, and the client's level is a
 * ClientLevel over the server's overworld. It ticks after every server tick (input, client-side block entity tickers,
 * entity copies, ClientTickEvent) and
 * then renders one frame: renderers run with buffers that discard vertices, HUD layers and the screen draw into a
 * GuiGraphics that keeps their text (frameText; world text such as signs in worldText).
 */
public class Minecraft {
    /**
     * Runs a client with no window alongside the server, with no network between the two sides.
     * Start wires the local player to its ServerPlayer and hooks tick onto ServerTickEvent.Post.
     * Each tick copies position, look, inventory, level, block entities and entities from the
     * server side before input, picking and one frame. Console lines beginning with client act as
     * window input, then print the frame's screen, target, text, widgets, slots, hotbar, messages
     * and sounds. The partial tick is always 1 and the GUI keeps a fixed 640 by 360.
     */
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;
    /** Block entities within this many blocks of the camera are rendered each frame. */
    private static final int RENDER_RADIUS = 12;
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public Level level;
    public Screen screen;
    public HitResult hitResult;
    public Entity crosshairPickEntity;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    /** Text drawn by the HUD layers and the open screen in the last frame, in drawing order. */
    public List<String> frameText = List.of();
    /** Text drawn in the world (signs, meters, name tags) in the last frame. */
    public final List<String> worldText = new ArrayList<>();
    /** Mouse position in GUI pixels, used for hover while rendering. */
    public double mouseX = -1;
    public double mouseY = -1;
    private final SoundManager soundManager = new SoundManager();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(font);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(font);
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    /**
     * Fixed at twice the GUI size; the host sizes its main target from the window and resizes it
     * when the window changes.
     */
    private final RenderTarget mainRenderTarget = new RenderTarget(GUI_WIDTH * 2, GUI_HEIGHT * 2);
    private final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> guiLayers = new ArrayList<>();
    public final Map<net.minecraft.world.level.block.Block, BlockColor> blockColors = new HashMap<>();
    public final Map<net.minecraft.world.item.Item, ItemColor> itemColors = new HashMap<>();
    private MinecraftServer server;
    private Entity cameraEntity;
    private ClientLevel clientLevel;
    private final Map<Player, Component> lastMessage = new HashMap<>();
    private boolean running;
    private int soundsShown;
    private int ticks;
    private float syncedYRot;
    private float syncedXRot;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * The --client bootstrap, called by the launcher once the server has started: posts the client registration
     * events on the mod bus, logs the local player "Dev" in, and from then on ticks the client after every server tick.
     */
    public static void start(MinecraftServer server, IEventBus modBus) {
        Minecraft mc = INSTANCE;
        mc.server = server;
        for (ResourceLocation id : VanillaGuiLayers.ORDER) mc.guiLayers.add(Map.entry(id, (g, d) -> { }));
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterGuiLayersEvent(mc.guiLayers));
        modBus.post(new RegisterColorHandlersEvent.Block(mc.blockColors));
        modBus.post(new RegisterColorHandlersEvent.Item(mc.itemColors));

        ServerPlayer sp = new ServerPlayer(server, server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes()), "Dev"));
        ServerPlayer.clientMenuOpener = opened -> {
            if (opened.player() == sp && sp.containerMenu != null) MenuScreens.open(sp.containerMenu, opened.title());
        };
        ServerPlayer.clientSoundPlayer = heard -> {
            if (heard.player() == sp) mc.soundManager.play(new SimpleSoundInstance(heard.sound(), heard.source(),
                    heard.volume(), heard.pitch(), heard.x(), heard.y(), heard.z()));
        };
        mc.level = mc.clientLevel = new ClientLevel(sp.level());
        mc.player = new LocalPlayer(sp, mc.clientLevel);
        mc.clientLevel.addEntity(mc.player);
        PacketDistributor.clientServerPlayer = sp;
        PacketDistributor.clientPlayer = mc.player;
        server.getPlayerList().placeNewPlayer(sp);
        mc.cameraEntity = mc.player;
        mc.syncedYRot = sp.getYRot();
        mc.syncedXRot = sp.getXRot();
        mc.running = true;
        net.minecraft.server.Main.consoleHook = mc::command;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.player));
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, e -> {
            if (mc.running) mc.tick();
        });
    }

    /** One client tick, then one frame. */
    public void tick() {
        ticks++;
        syncPlayer();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen instanceof AbstractContainerScreen<?> s && s.getMenu() != player.serverPlayer().containerMenu) {
            setScreen(null); // the server closed the menu
        }
        if (screen != null) screen.tick();
        player.input.tick(options);
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(player, player.input));
        player.setShiftKeyDown(player.input.shiftKeyDown);
        player.serverPlayer().setShiftKeyDown(player.input.shiftKeyDown);
        pick();
        tickClientBlockEntities();
        clientLevel.tickEntities(player);
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        // The host renders frames on its own loop, apart from ticks; here every tick that finds
        // the client running ends in exactly one frame.
        if (running) renderFrame();
    }

    /** Runs the client-side tickers (animation state) that blocks hand out for a client level. */
    @SuppressWarnings("unchecked")
    private void tickClientBlockEntities() {
        for (BlockEntity be : List.copyOf(level.blockEntities().values())) {
            BlockState state = be.getBlockState();
            if (be.isRemoved() || !(state.getBlock() instanceof EntityBlock block)) continue;
            BlockEntityTicker<BlockEntity> ticker = block.getTicker(clientLevel, state, (BlockEntityType<BlockEntity>) be.getType());
            if (ticker != null) ticker.tick(clientLevel, be.getBlockPos(), state, be);
        }
    }

    /** Position follows the server player; a look change made on either side since the last tick wins. */
    private void syncPlayer() {
        ServerPlayer sp = player.serverPlayer();
        player.setOldPosAndRot();
        player.setPos(sp.getX(), sp.getY(), sp.getZ());
        if (player.getYRot() != syncedYRot || player.getXRot() != syncedXRot) {
            sp.setYRot(player.getYRot());
            sp.setXRot(player.getXRot());
        } else {
            player.setYRot(sp.getYRot());
            player.setXRot(sp.getXRot());
        }
        syncedYRot = player.getYRot();
        syncedXRot = player.getXRot();
        if (clientLevel.server != sp.level()) {
            player.setLevel(level = clientLevel = new ClientLevel(sp.level()));
            clientLevel.addEntity(player);
        }
        player.syncInventory();
        clientLevel.syncBlockEntities();
        clientLevel.syncEntities(player);
    }

    /** What the crosshair points at: the nearest block within 5 blocks, or a closer entity. */
    private void pick() {
        Entity viewer = getCameraEntity();
        Vec3 eye = viewer.getEyePosition(1f);
        // Reaches 5 blocks for blocks and entities alike, where the host takes separate block and
        // entity interaction ranges from the player.
        Vec3 end = eye.add(viewer.getViewVector(1f).scale(5.0));
        hitResult = level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, viewer));
        double best = hitResult.getLocation().distanceToSqr(eye);
        crosshairPickEntity = null;
        for (Entity e : level.getEntities(viewer, new AABB(eye, end).inflate(1.0), e -> e != player)) {
            var hit = e.getBoundingBox().clip(eye, end);
            if (hit.isPresent() && hit.get().distanceToSqr(eye) < best) {
                best = hit.get().distanceToSqr(eye);
                crosshairPickEntity = e;
            }
        }
    }

    /** Renders one frame: camera, level stages, block entity and entity renderers, hand, HUD layers, screen. */
    public void renderFrame() {
        // The partial tick stays at 1 every frame, unlike the host, where it runs between 0 and 1
        // with the time since the last tick.
        DeltaTracker delta = DeltaTracker.ONE;
        Camera camera = gameRenderer.getMainCamera();
        camera.setup(getCameraEntity(), 1f);
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeCameraAngles(camera, 1.0, camera.getYRot(), camera.getXRot(), 0f));
        camera.setAnglesInternal(angles.getYaw(), angles.getPitch(), angles.getRoll());
        worldText.clear();
        MultiBufferSource.BufferSource buffers = renderBuffers.bufferSource();
        buffers.vertices = 0;
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(options.fov().get()),
                (float) GUI_WIDTH / GUI_HEIGHT, 0.05f, 512f);
        Vec3 cam = camera.getPosition();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) renderEntities(buffers, cam);
            if (stage == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) renderBlockEntities(buffers, cam);
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), projection, ticks, delta, camera));
        }
        if (gameRenderer.rendersHand() && options.getCameraType().isFirstPerson()) {
            NeoForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, player.getMainHandItem()));
        }
        GuiGraphics graphics = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        if (!options.hideGui) {
            for (Map.Entry<ResourceLocation, LayeredDraw.Layer> layer : List.copyOf(guiLayers)) {
                if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(graphics, layer.getKey(), layer.getValue())).isCanceled()) continue;
                layer.getValue().render(graphics, delta);
                NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(graphics, layer.getKey(), layer.getValue()));
            }
        }
        if (screen != null) screen.render(graphics, (int) mouseX, (int) mouseY, 1f);
        frameText = graphics.text;
    }

    private void renderEntities(MultiBufferSource.BufferSource buffers, Vec3 cam) {
        // The host culls by frustum and render distance; this draws every entity that has a
        // renderer inside a 64-block box around the camera.
        for (Entity e : level.getEntities(null, new AABB(cam, cam).inflate(64))) {
            if (e == getCameraEntity() && options.getCameraType().isFirstPerson()) continue;
            EntityRenderer<Entity> renderer = entityRenderDispatcher.getRenderer(e);
            if (renderer == null) continue;
            PoseStack pose = new PoseStack();
            pose.translate(e.getX() - cam.x, e.getY() - cam.y, e.getZ() - cam.z);
            // Full brightness for every entity here and for block entities below, where the host
            // looks up the packed light at each position.
            renderer.render(e, e.getYRot(), 1f, pose, buffers, LightTexture.FULL_BRIGHT);
        }
    }

    private void renderBlockEntities(MultiBufferSource.BufferSource buffers, Vec3 cam) {
        BlockPos center = BlockPos.containing(cam);
        for (BlockEntity be : List.copyOf(level.blockEntities().values())) {
            BlockEntityRenderer<BlockEntity> renderer = blockEntityRenderDispatcher.getRenderer(be);
            if (renderer == null) continue;
            BlockPos pos = be.getBlockPos();
            boolean near = pos.distSqr(center) < RENDER_RADIUS * RENDER_RADIUS;
            if (!near && !(renderer.shouldRenderOffScreen(be) && renderer.getRenderBoundingBox(be).inflate(RENDER_RADIUS).contains(cam))) continue;
            PoseStack pose = new PoseStack();
            pose.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
            renderer.render(be, 1f, pose, buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        }
    }

    /** Opens a screen (null closes): posts ScreenEvent.Opening, calls removed() on the old one, init on the new one. */
    public void setScreen(Screen next) {
        // A null screen only closes here; the host opens a title screen instead when no level is
        // loaded, and a death screen when the player is dead.
        if (next != null) {
            ScreenEvent.Opening event = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(screen, next));
            if (event.isCanceled()) return;
            next = event.getNewScreen();
        }
        Screen old = screen;
        screen = next;
        if (old != null && old != next) old.removed();
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    // ---- input a run can send: the same paths the window's callbacks would take

    public void click(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        if (screen != null) {
            Screen s = screen;
            // Press and release reach the screen back to back in one call; the host delivers them
            // as separate window events.
            s.mouseClicked(x, y, button);
            s.mouseReleased(x, y, button);
        }
    }

    public void drag(double fromX, double fromY, double toX, double toY) {
        if (screen == null) return;
        Screen s = screen;
        s.mouseClicked(fromX, fromY, 0);
        s.mouseDragged(toX, toY, 0, toX - fromX, toY - fromY);
        s.mouseReleased(toX, toY, 0);
        mouseX = toX;
        mouseY = toY;
    }

    public void scroll(double delta) {
        if (screen != null) {
            screen.mouseScrolled(mouseX, mouseY, 0, delta);
        } else if (!NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, delta, mouseX, mouseY)).isCanceled()) {
            select(Math.floorMod(player.getInventory().selected - (int) Math.signum(delta), 9));
        }
    }

    /** A key press: to the screen if one is open; Escape with no screen opens the pause screen. */
    public void keyPress(int key) {
        if (screen != null) screen.keyPressed(key, 0, 0);
        else if (key == GLFW.GLFW_KEY_ESCAPE) setScreen(new PauseScreen());
    }

    /** Picks hotbar slot {@code slot} (0-8) on both sides (the carried-item packet). */
    public void select(int slot) {
        player.getInventory().selected = slot;
        player.serverPlayer().getInventory().selected = slot;
    }

    /**
     * A right click at the crosshair, as the host's game mode does it: for each hand, the client level runs the use first
     * (entity interact, block use, item use on the block, then item use in the air), and each step goes on to the server
     * (the use packets), where the ServerPlayer runs the same on the server level. The client's result picks the next step.
     */
    public void use() {
        if (screen != null) return;
        syncPlayer();
        boolean sneak = options.keyShift.isDown();
        player.setShiftKeyDown(sneak);
        player.serverPlayer().setShiftKeyDown(sneak);
        pick();
        ServerPlayer sp = player.serverPlayer();
        for (InteractionHand hand : InteractionHand.values()) {
            if (crosshairPickEntity != null) {
                // the client copy first, then the server's entity of the same id (the interact packet)
                InteractionResult r = crosshairPickEntity.interact(player, hand);
                Entity real = sp.level().getEntity(crosshairPickEntity.getId());
                if (real != null) real.interact(sp, hand);
                if (r.consumesAction()) return;
            } else if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
                InteractionResult r = useItemOn(player, clientLevel, hand, hit);
                useItemOn(sp, sp.level(), hand, hit);
                if (r.consumesAction() || r == InteractionResult.FAIL) return;
            }
            if (player.getItemInHand(hand).isEmpty() || player.getCooldowns().isOnCooldown(player.getItemInHand(hand).getItem())) continue;
            InteractionResult r = useItem(player, clientLevel, hand);
            useItem(sp, sp.level(), hand);
            if (r.consumesAction()) return;
        }
    }

    private static InteractionResult useItemOn(Player p, Level level, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = p.getItemInHand(hand);
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, hand, hit.getBlockPos(), hit));
        if (event.isCanceled()) return event.getCancellationResult();
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (!p.isSecondaryUseActive() || p.getMainHandItem().isEmpty() && p.getOffhandItem().isEmpty()) {
            ItemInteractionResult r = state.useItemOn(stack, level, p, hand, hit);
            if (r.consumesAction()) return r.result();
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult r2 = state.useWithoutItem(level, p, hit);
                if (r2.consumesAction()) return r2;
            }
        }
        if (stack.isEmpty() || p.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        return stack.useOn(new UseOnContext(level, p, hand, stack, hit));
    }

    private static InteractionResult useItem(Player p, Level level, InteractionHand hand) {
        ItemStack stack = p.getItemInHand(hand);
        var result = stack.use(level, p, hand);
        if (result.getObject() != stack) p.setItemInHand(hand, result.getObject());
        return result.getResult();
    }

    public void type(String text) {
        for (char c : text.toCharArray()) if (screen != null) screen.charTyped(c, 0);
    }

    /** Console lines starting with "client" (see HOST.md / the README); returns false for any other line. */
    public boolean command(String line) {
        String[] a = line.trim().split("\\s+", 3);
        if (!a[0].equals("client") || player == null) return false;
        String arg = a.length > 2 ? a[2] : "";
        String[] n = arg.split("\\s+");
        switch (a.length > 1 ? a[1] : "") {
            case "click" -> click(Double.parseDouble(n[0]), Double.parseDouble(n[1]), n.length > 2 ? Integer.parseInt(n[2]) : 0);
            case "key" -> keyPress(Integer.parseInt(n[0]));
            case "type" -> type(arg);
            case "scroll" -> scroll(Double.parseDouble(n[0]));
            case "hold", "release" -> {
                KeyMapping k = switch (n[0]) {
                    case "forward" -> options.keyUp;
                    case "back" -> options.keyDown;
                    case "left" -> options.keyLeft;
                    case "right" -> options.keyRight;
                    case "jump" -> options.keyJump;
                    default -> options.keyShift;
                };
                k.setDown(a[1].equals("hold"));
            }
            case "use" -> use();
            case "select" -> select(Integer.parseInt(n[0]));
            case "tooltip" -> Screen.getTooltipFromItem(this, player.getMainHandItem()) // as hovering it in the inventory shows
                    .forEach(c -> System.out.println("[client] tooltip: " + c.getString()));
            case "hud" -> options.hideGui = arg.equals("off");
            case "look" -> {
                player.setYRot(Float.parseFloat(n[0]));
                player.setXRot(Float.parseFloat(n[1]));
            }
            default -> { }
        }
        syncPlayer(); // what the line did on the server reaches the client before the frame
        pick();
        renderFrame();
        System.out.println("[client] screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        // what the debug screen's "Targeted Block/Entity" shows
        if (crosshairPickEntity != null) System.out.println("[client] target: " + crosshairPickEntity.getName().getString());
        else if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            System.out.println("[client] target: " + net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(level.getBlockState(hit.getBlockPos()).getBlock())
                    + " at " + hit.getBlockPos().toShortString() + " " + hit.getDirection().getName());
        }
        System.out.println("[client] frame: " + String.join(" | ", frameText));
        if (!worldText.isEmpty()) System.out.println("[client] world: " + String.join(" | ", worldText));
        if (screen != null) System.out.println("[client] widgets: " + String.join(" | ", screen.renderables.stream()
                .filter(w -> w.visible).map(w -> w.getMessage().getString() + " @" + (w.getX() + w.getWidth() / 2) + "," + (w.getY() + w.getHeight() / 2)).toList()));
        if (screen instanceof AbstractContainerScreen<?> cs) System.out.println("[client] slots: " + String.join(" | ", cs.getMenu().slots.stream()
                .filter(sl -> sl.hasItem() || !(sl.container instanceof net.minecraft.world.entity.player.Inventory)).map(cs::slotInfo).toList()));
        List<String> hotbar = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            ItemStack s = player.getInventory().items.get(i);
            if (!s.isEmpty()) hotbar.add((i == player.getInventory().selected ? "*" : "") + i + ": " + s.getCount() + " " + s.getHoverName().getString());
        }
        System.out.println("[client] hotbar: " + String.join(", ", hotbar));
        // chat and action-bar lines since the last command: the server's, then those the client showed itself
        for (Player p : List.of(player.serverPlayer(), player)) {
            int from = p.messages.size();
            while (from > 0 && p.messages.get(from - 1) != lastMessage.get(p)) from--; // by identity: a message may repeat
            for (int i = from; i < p.messages.size(); i++) System.out.println("[client] message: " + p.messages.get(i).getString());
            if (!p.messages.isEmpty()) lastMessage.put(p, p.messages.get(p.messages.size() - 1));
        }
        // sounds played since the last console line: nothing is heard, so each is printed
        for (; soundsShown < soundManager.played.size(); soundsShown++) {
            AbstractSoundInstance s = soundManager.played.get(soundsShown);
            System.out.println("[client] sound: " + s.getSound().getLocation() + (s.isRelative() ? "" : " at "
                    + BlockPos.containing(s.getX(), s.getY(), s.getZ()).toShortString()) + " (volume " + s.getVolume() + ", pitch " + s.getPitch() + ")");
        }
        return true;
    }

    public void stop() {
        if (!running) return;
        running = false;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        server.halt(false);
    }

    public boolean isPaused() {
        // Always false, unlike the host, where an open pause screen in a singleplayer game pauses
        // it.
        return false;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    public Entity getCameraEntity() {
        // Falls back to the player when no camera entity is set; the host returns the field as it
        // stands.
        return cameraEntity != null ? cameraEntity : player;
    }

    public void setCameraEntity(Entity entity) {
        // Only stores the entity; the host also updates the post effect that the new camera entity
        // brings.
        cameraEntity = entity;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }
}
