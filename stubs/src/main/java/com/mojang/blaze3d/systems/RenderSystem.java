// Stand-in for Minecraft's RenderSystem: not the real host.
package com.mojang.blaze3d.systems;

/** No GPU here: render state calls do nothing. */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void lineWidth(float width) {
    }
}
