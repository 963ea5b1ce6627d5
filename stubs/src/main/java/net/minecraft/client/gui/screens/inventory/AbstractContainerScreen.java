// Stand-in for Minecraft's AbstractContainerScreen: not the real host.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

/** A screen over a menu: background, slots (their items are kept as drawn items), labels at the image's corner. */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY = imageHeight - 94;
    protected int leftPos;
    protected int topPos;
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
    }

    public T getMenu() {
        return menu;
    }

    /** Where a slot's centre is on the screen, for a run to click. */
    public String slotInfo(Slot s) {
        return s.index + (s.hasItem() ? " " + s.getItem().getCount() + " " + s.getItem().getHoverName().getString() : "") + " @" + (leftPos + s.x + 8) + "," + (topPos + s.y + 8);
    }

    /** A click on a slot (or outside the panel) goes to the server's menu, as the container-click packet does. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        Slot slot = null;
        for (Slot s : menu.slots) {
            if (mouseX >= leftPos + s.x - 1 && mouseX < leftPos + s.x + 17 && mouseY >= topPos + s.y - 1 && mouseY < topPos + s.y + 17) slot = s;
        }
        boolean outside = mouseX < leftPos || mouseY < topPos || mouseX >= leftPos + imageWidth || mouseY >= topPos + imageHeight;
        if (slot == null && !outside) return false;
        // Minecraft sends THROW for a click outside and also has clone, swap, double-click and
        // drag-splitting clicks; here only PICKUP or QUICK_MOVE reach the menu, with no packet.
        menu.clicked(slot != null ? slot.index : -999, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP,
                minecraft.player.serverPlayer());
        return true;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void tick() {
        // Runs containerTick every time; Minecraft's screen does so only while the player is alive
        // and closes the container otherwise.
        containerTick();
    }

    protected void containerTick() {
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(graphics);
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            // Minecraft also draws the stack on the cursor; this stub does not.
            if (slot.hasItem()) graphics.renderItem(slot.getItem(), leftPos + slot.x, topPos + slot.y);
            if (mouseX >= leftPos + slot.x - 1 && mouseX < leftPos + slot.x + 17
                    && mouseY >= topPos + slot.y - 1 && mouseY < topPos + slot.y + 17) hoveredSlot = slot;
        }
        graphics.pose().pushPose();
        graphics.pose().translate(leftPos, topPos, 0);
        renderLabels(graphics, mouseX, mouseY);
        graphics.pose().popPose();
    }

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    /** The hovered slot's item tooltip, drawn at the mouse. */
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // Minecraft hides the tooltip while a stack is on the cursor; no such check here.
        if (hoveredSlot == null || !hoveredSlot.hasItem()) return;
        int y = mouseY - 12;
        for (Component line : getTooltipFromItem(minecraft, hoveredSlot.getItem())) {
            graphics.drawString(font, line, mouseX + 12, y, 0xFFFFFF);
            y += 10;
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        if (minecraft.player != null) minecraft.player.closeContainer();
        super.onClose();
    }
}
