// Stand-in for Minecraft's MenuScreens: not the real host.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Screen factories by menu type, filled by RegisterMenuScreensEvent. */
public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    @FunctionalInterface
    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends AbstractContainerScreen<M>> {
        U create(M menu, Inventory inventory, Component title);
    }

    public static <M extends AbstractContainerMenu, U extends AbstractContainerScreen<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        // A second registration for a type replaces the first, unlike Minecraft, which throws.
        SCREENS.put(type, factory);
    }

    /**
     * Opens the screen registered for the menu's type on the client, over that very menu (client and server share
     * one process, so the screen reads the server's menu). Returns false when no screen is registered.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean open(AbstractContainerMenu menu, Component title) {
        Minecraft mc = Minecraft.getInstance();
        ScreenConstructor factory = SCREENS.get(menu.getType());
        if (factory == null || mc.player == null) return false;
        mc.setScreen((Screen) factory.create(menu, mc.player.getInventory(), title));
        return true;
    }
}
