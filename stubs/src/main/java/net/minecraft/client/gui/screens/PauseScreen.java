// Stand-in for Minecraft's PauseScreen: not the real host.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The game menu opened with Escape when no screen is open. */
public class PauseScreen extends Screen {
    /**
     * No buttons are added, unlike Minecraft's game menu.
     */
    public PauseScreen() {
        super(Component.translatable("menu.game"));
    }
}
