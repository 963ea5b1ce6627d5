/*
 * Shows a turret's status, its ammo count and four on/off toggles, all read from the menu's synced
 * data slots: 0 power, 1 target present, 2 to 4 player, animal and drone targeting, 5 ammo and 6
 * laser. Clicking a toggle sends a device-property packet with the opposite of the synced value.
 * The server's change comes back through the data slots, and the per-tick caption refresh then
 * shows it.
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
import net.valreren.electricaly.menu.AutoTurretMenu;
import net.valreren.electricaly.network.DevicePropertyPayload;

public class AutoTurretScreen extends AbstractContainerScreen<AutoTurretMenu> {

    private static final ResourceLocation BACKGROUND =
            Electricaly.id("textures/gui/device.png");

    private Button players;
    private Button animals;
    private Button drones;
    private Button laser;

    public AutoTurretScreen(AutoTurretMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
        // Places the inventory title 94 px above the bottom edge, here at y 72.
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();
        players = toggle(0, "target_players", 2);
        animals = toggle(1, "target_animals", 3);
        drones = toggle(2, "target_drones", 4);
        laser = toggle(3, "laser", 6);
    }

    /**
     * Builds a 96 by 16 button at x 72, with rows 17 px apart, so rows 0 to 3 sit at y 16, 33, 50
     * and 67. The caption starts empty and is filled in by containerTick.
     */
    private Button toggle(int row, String property, int dataIndex) {
        return addRenderableWidget(Button.builder(Component.empty(), button -> {
            // Without a block entity there is no position to address, so the click does nothing.
            if (menu.getBlockEntity() != null) {
                int current = menu.getData().get(dataIndex);
                // Sends 0 when the slot reads non-zero and 1 otherwise, so two clicks made before
                // a sync both send the same request.
                PacketDistributor.sendToServer(new DevicePropertyPayload(
                        menu.getBlockEntity().getBlockPos(), property, current != 0 ? 0 : 1));
            }
        }).bounds(leftPos + 72, topPos + 16 + row * 17, 96, 16).build());
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Refreshing every tick keeps each caption in step with the server's value rather than
        // with the last click.
        players.setMessage(label("target_players", 2));
        animals.setMessage(label("target_animals", 3));
        drones.setMessage(label("target_drones", 4));
        laser.setMessage(label("laser", 6));
    }

    private Component label(String property, int dataIndex) {
        boolean on = menu.getData().get(dataIndex) != 0;
        return Component.translatable("property.electricaly." + property)
                .append(": ")
                .append(Component.translatable(on ? "screen.electricaly.on" : "screen.electricaly.off"));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(BACKGROUND, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        // A dark 18 by 18 square with a lighter 16 by 16 inset draws a slot-style frame at (43,
        // 43).
        graphics.fill(leftPos + 43, topPos + 43, leftPos + 43 + 18, topPos + 43 + 18, 0xFF373737);
        graphics.fill(leftPos + 44, topPos + 44, leftPos + 44 + 16, topPos + 44 + 16, 0xFF8B8B8B);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        boolean powered = menu.getData().get(0) != 0;
        boolean target = menu.getData().get(1) != 0;
        int ammo = menu.getData().get(5);
        Component status;
        int color;
        // Lack of power outranks a target, which outranks scanning, so an unpowered turret never
        // shows the target state.
        if (!powered) {
            status = Component.translatable("screen.electricaly.turret.no_power");
            color = 0x8B0000;
        } else if (target) {
            status = Component.translatable("screen.electricaly.turret.target");
            color = 0xB71C1C;
        } else {
            status = Component.translatable("screen.electricaly.turret.scanning");
            color = 0x2E7D32;
        }
        graphics.drawString(font, status, 8, 22, color, false);
        graphics.drawString(font, Component.translatable("screen.electricaly.turret.ammo", ammo),
                8, 66, 0x404040, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }
}
