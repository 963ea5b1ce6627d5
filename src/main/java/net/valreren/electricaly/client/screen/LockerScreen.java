/*
 * Draws the locker menu on the shared device background and paints a 3 by 9 grid of slot frames
 * that must line up with the slot positions in LockerMenu. The screen keeps no state and relies on
 * the default container pipeline plus a tooltip pass.
 */
package net.valreren.electricaly.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.valreren.electricaly.Electricaly;
import net.valreren.electricaly.menu.LockerMenu;

/** The locker's 27 slots above the player's inventory. */
public class LockerScreen extends AbstractContainerScreen<LockerMenu> {

    private static final ResourceLocation BACKGROUND =
            Electricaly.id("textures/gui/device.png");

    public LockerScreen(LockerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
        // The same label offset as the furnace screen, which puts the inventory caption above the
        // player's slots.
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(BACKGROUND, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        // Slot panels at the menu's grid: 8 + col * 18, 18 + row * 18.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Each frame starts one pixel up and left of its slot's item position; for
                // example, row 1, column 2 has its slot at (44, 36) and a frame from (43, 35) to
                // (61, 53).
                int x = leftPos + 7 + col * 18, y = topPos + 17 + row * 18;
                graphics.fill(x, y, x + 18, y + 18, 0xFF373737);
                // The inner 16x16 square covers the item area and leaves a 1 px dark border.
                graphics.fill(x + 1, y + 1, x + 17, y + 17, 0xFF8B8B8B);
            }
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The tooltip is drawn after super.render so it appears above the slots.
        renderTooltip(graphics, mouseX, mouseY);
    }
}
