/*
 * Shows a fuel generator's output, running state and burn time, read from four synced menu data
 * slots: 0 burn remaining, 1 total burn, 2 running and 3 output. A start/stop button sends the
 * opposite of the synced running flag as a device-property packet. Its caption is rewritten each
 * tick from the flag, so it changes only once the server's update arrives.
 */
package net.valreren.electricaly.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.electricaly.Electricaly;
import net.valreren.electricaly.menu.FuelGeneratorMenu;
import net.valreren.electricaly.network.DevicePropertyPayload;

public class FuelGeneratorScreen extends AbstractContainerScreen<FuelGeneratorMenu> {

    private static final ResourceLocation BACKGROUND =
            Electricaly.id("textures/gui/device.png");

    private Button toggle;

    public FuelGeneratorScreen(FuelGeneratorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();
        toggle = addRenderableWidget(Button.builder(Component.empty(), button -> {
            if (menu.getBlockEntity() != null) {
                // The flag is read at click time, so two clicks made before a sync both send the
                // same value.
                boolean running = menu.getData().get(2) != 0;
                PacketDistributor.sendToServer(new DevicePropertyPayload(
                        menu.getBlockEntity().getBlockPos(), "running", running ? 0 : 1));
            }
        }).bounds(leftPos + 108, topPos + 42, 56, 20).build());
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        boolean running = menu.getData().get(2) != 0;
        toggle.setMessage(Component.translatable(running ? "screen.electricaly.stop" : "screen.electricaly.start"));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(BACKGROUND, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        // Fuel slot panel.
        graphics.fill(leftPos + 79, topPos + 43, leftPos + 79 + 18, topPos + 43 + 18, 0xFF373737);
        graphics.fill(leftPos + 80, topPos + 44, leftPos + 80 + 16, topPos + 44 + 16, 0xFF8B8B8B);

        // Burn progress bar.
        int burn = menu.getData().get(0);
        // Clamping the total to at least 1 keeps the division below from producing an unbounded
        // height when that slot reads 0.
        int total = Math.max(1, menu.getData().get(1));
        // The height is burn's share of 14 px, rounded up so any remaining burn shows at least 1
        // px; burn 50 of 200 gives ceil(3.5) = 4.
        int h = burn <= 0 ? 0 : (int) Math.ceil(14.0 * burn / total);
        graphics.fill(leftPos + 60, topPos + 44, leftPos + 60 + 12, topPos + 60, 0xFF373737);
        if (h > 0) {
            // The bar grows upward from y 59, the inner bottom of the 16 px dark frame.
            graphics.fill(leftPos + 61, topPos + 59 - h, leftPos + 61 + 10, topPos + 59, 0xFFE8802A);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        int output = menu.getData().get(3);
        boolean running = menu.getData().get(2) != 0;
        graphics.drawString(font, Component.translatable("screen.electricaly.output", output),
                8, 22, 0x404040, false);
        graphics.drawString(font,
                Component.translatable(running ? "status.electricaly.running" : "status.electricaly.stopped"),
                8, 34, running ? 0x2E7D32 : 0x8B0000, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }
}
