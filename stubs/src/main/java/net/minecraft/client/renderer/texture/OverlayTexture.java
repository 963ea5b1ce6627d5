// Stand-in for Minecraft's OverlayTexture: not the real host.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** The packed overlay meaning "no hurt tint, no white flash". */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {
    }
}
