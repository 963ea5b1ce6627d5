package net.valreren.electricaly.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.electricaly.Electricaly;
import net.valreren.electricaly.blockentity.distribution.FuseBoxBlockEntity;
import net.valreren.electricaly.menu.FuseBoxMenu;
import net.valreren.electricaly.network.DevicePropertyPayload;

/**
 * Circuit-card editor for the fuse box. Six editable breaker ratings in
 * the left column, the live feed loads in the right, and the output
 * fuse's state alongside.
 *
 * Ratings are sent to the server when the typed value changes.
 */
public class FuseBoxScreen extends AbstractContainerScreen<FuseBoxMenu> {

    /**
     * Background texture is drawn at the origin, sized to imageWidth by imageHeight.
     */
    private static final ResourceLocation BACKGROUND =
            Electricaly.id("textures/gui/fuse_box.png");

    /**
     * ROW_Y is the top of the first circuit row and ROW_H the pitch between rows. The edit boxes
     * and the labels both place themselves with these.
     */
    private static final int ROW_Y = 18;
    private static final int ROW_H = 18;

    private final List<EditBox> fields = new ArrayList<>();
    // suppresses the responder while the edit boxes sync from the
    // block-entity on the first tick; otherwise we'd echo every value
    // straight back as a packet and burn one per box per open
    private boolean initialised;

    public FuseBoxScreen(FuseBoxMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 222;
        // Sits 94px above the bottom edge, so with a height of 222 the label lands at y = 128.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void init() {
        // init runs again whenever the screen is resized. The old boxes are dropped and
        // initialised is reset, so the new boxes pull their values from the data slots again.
        super.init();
        this.fields.clear();
        this.initialised = false;
        for (int i = 0; i < 6; i++) {
            final int index = i;
            EditBox box = new EditBox(this.font, this.leftPos + 62, this.topPos + ROW_Y + i * ROW_H + 1,
                    40, 14, Component.literal("circuit " + (i + 1)));
            // The filter allows only digits and the length cap is 4, so parseInt in the responder
            // receives at most 9999. It never sees a sign and never overflows.
            box.setMaxLength(4);
            box.setFilter(s -> s.isEmpty() || s.chars().allMatch(Character::isDigit));
            box.setResponder(value -> {
                // An empty box is never sent. Clearing the field to retype leaves the server's
                // rating unchanged until a digit is entered.
                if (this.initialised && !value.isEmpty() && this.menu.getBlockEntity() != null) {
                    PacketDistributor.sendToServer(new DevicePropertyPayload(
                            this.menu.getBlockEntity().getBlockPos(),
                            FuseBoxBlockEntity.CIRCUIT_IDS[index],
                            Integer.parseInt(value)));
                }
            });
            this.addRenderableWidget(box);
            this.fields.add(box);
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        if (!this.initialised) {
            // wait until the block-entity is reachable before pulling
            // the ratings from the data slots into the edit boxes
            boolean ready = this.menu.getBlockEntity() != null;
            if (ready) {
                for (int i = 0; i < this.fields.size(); i++) {
                    // Data slots 4..9 hold the six ratings in row order. Slots 0..3 are the feed,
                    // fuse state, demand and rating read in the render methods.
                    this.fields.get(i).setValue(Integer.toString(this.menu.getData().get(4 + i)));
                }
                // Set only after every box is filled, so none of the setValue calls above sends a
                // packet.
                this.initialised = true;
            }
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(BACKGROUND, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);
        // a 16px chip with a 1px border
        graphics.fill(this.leftPos + 151, this.topPos + 17,
                this.leftPos + 169, this.topPos + 35, 0xFF373737);
        graphics.fill(this.leftPos + 152, this.topPos + 18,
                this.leftPos + 168, this.topPos + 34, 0xFF8B8B8B);
        // output fuse lamp
        int fuseState = this.menu.getData().get(1);
        // Fuse state 0 shows red, 2 shows amber, and any other value shows green. fuseText below
        // uses the same mapping.
        int lamp = fuseState == 0 ? 0xFF8B0000 : fuseState == 2 ? 0xFFE0A000 : 0xFF2E7D32;
        graphics.fill(this.leftPos + 151, this.topPos + 38, this.leftPos + 169, this.topPos + 44, lamp);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(this.font, this.title, 8, 6, 0x404040, false);
        graphics.drawString(this.font, this.playerInventoryTitle, 8, this.inventoryLabelY, 0x404040, false);
        // rating labels + live feed readouts
        for (int i = 0; i < 6; i++) {
            int y = ROW_Y + i * ROW_H + 4;
            graphics.drawString(this.font, Component.translatable(
                    "slot.electricaly.circuit_" + (i + 1)), 8, y, 0x404040, false);
            int out = this.menu.getBlockEntity() == null ? 0 :
                    this.menu.getBlockEntity().getOutput(FuseBoxBlockEntity.OUTS[i]);
            graphics.drawString(this.font, out + " W", 108, y,
                    out > 0 ? 0x2E7D32 : 0x707070, false);
        }

        int in = this.menu.getData().get(0);
        int demand = this.menu.getData().get(2);
        int rating = this.menu.getData().get(3);
        int fuse = this.menu.getData().get(1);

        graphics.drawString(this.font,
                Component.translatable("screen.electricaly.fuse_box.in", in),
                108, 6, 0x404040, false);
        Component load = Component.translatable(
                "screen.electricaly.fuse_box.load", demand, rating);
        // The load line turns red only when demand is strictly above the rating. Equal values stay
        // grey.
        graphics.drawString(this.font, load, this.imageWidth - 8 - this.font.width(load), this.inventoryLabelY,
                demand > rating ? 0x8B0000 : 0x404040, false);
        Component fuseText = Component.translatable(fuse == 0 ? "screen.electricaly.fuse_box.no_fuse"
                : fuse == 2 ? "screen.electricaly.fuse_box.tripping"
                        : "screen.electricaly.fuse_box.ok");
        graphics.drawString(this.font, fuseText, 108, 48,
                fuse == 0 ? 0x8B0000 : fuse == 2 ? 0xA06000 : 0x2E7D32, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // swallow keyboard input while a row is focused so the container's
        // own key shortcuts don't fire; escape still closes
        for (EditBox box : this.fields) {
            if (box.isFocused()) {
                // The focused box gets the key first. Anything it doesn't consume is still
                // swallowed, except escape (GLFW key code 256), which falls through so the screen
                // can close.
                if (box.keyPressed(keyCode, scanCode, modifiers)) return true;
                if (keyCode != 256) return true; // swallow everything but escape
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
