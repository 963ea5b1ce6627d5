// Stand-in for Minecraft's RenderTarget: not the real host.
package com.mojang.blaze3d.pipeline;

/** The frame buffer's size only; no pixels are kept. */
public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
