/*
 * Draws the electric furnace menu: the shared device background, two hand-drawn slot frames, a
 * progress bar, and a coloured power line under the labels. Every live value comes from
 * menu.getData(), indexed by the ElectricFurnaceBlockEntity DATA_ constants, so the screen keeps
 * no state of its own. render runs the default container pipeline and then the tooltip pass.
 */
package net.valreren.electricaly.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.valreren.electricaly.Electricaly;
import net.valreren.electricaly.blockentity.appliance.ElectricFurnaceBlockEntity;
import net.valreren.electricaly.menu.ElectricFurnaceMenu;

public class ElectricFurnaceScreen extends AbstractContainerScreen<ElectricFurnaceMenu> {

    private static final ResourceLocation BACKGROUND =
            Electricaly.id("textures/gui/device.png");

    public ElectricFurnaceScreen(ElectricFurnaceMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
        // imageHeight - 94 = 72 places the inventory label just above the player's slots, at the
        // same offset vanilla containers use.
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Blits the full 176x166 panel from the texture's top-left corner.
        graphics.blit(BACKGROUND, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        // Input and output slot panels.
        slot(graphics, 55, 34);
        // Frames sit at x 55 and 115, both at y 34, leaving the space between them for the arrow
        // at x 79 to 103.
        slot(graphics, 115, 34);

        // Progress arrow between them, 24 px long, filling left to right.
        int progress = menu.getData().get(ElectricFurnaceBlockEntity.DATA_PROGRESS);
        // At least 1, so a furnace that has not cooked yet cannot divide by zero.
        int total = Math.max(1, menu.getData().get(ElectricFurnaceBlockEntity.DATA_TOTAL));
        // Integer math: progress 100 of total 200 gives 24*100/200 = 12 px, and the min stops an
        // overrunning progress from drawing past 24 px.
        int w = Math.min(24, 24 * progress / total);
        // A dark 24x8 track spans y 39 to 47, and the orange fill is inset one pixel top and
        // bottom, at 40 to 46.
        graphics.fill(leftPos + 79, topPos + 39, leftPos + 79 + 24, topPos + 47, 0xFF373737);
        // A width of 0, as before cooking starts, skips the fill entirely.
        if (w > 0) {
            graphics.fill(leftPos + 79, topPos + 40, leftPos + 79 + w, topPos + 46, 0xFFE8802A);
        }
    }

    private void slot(GuiGraphics graphics, int x, int y) {
        graphics.fill(leftPos + x, topPos + y, leftPos + x + 18, topPos + y + 18, 0xFF373737);
        // A dark 18x18 square with a lighter 16x16 inset on top of it leaves a 1 px border.
        graphics.fill(leftPos + x + 1, topPos + y + 1, leftPos + x + 17, topPos + y + 17, 0xFF8B8B8B);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        // Any nonzero DATA_POWERED value counts as powered.
        boolean powered = menu.getData().get(ElectricFurnaceBlockEntity.DATA_POWERED) != 0;
        // Coordinates here are relative to the panel, because renderLabels draws in the panel's
        // space. The text is green when powered and dark red otherwise, with USAGE passed as the
        // translation argument.
        graphics.drawString(font, Component.translatable(
                        powered ? "status.electricaly.powered" : "status.electricaly.unpowered",
                        ElectricFurnaceBlockEntity.USAGE),
                8, 60, powered ? 0x2E7D32 : 0x8B0000, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The tooltip goes after super.render so it draws over slots and labels.
        renderTooltip(graphics, mouseX, mouseY);
    }
}
