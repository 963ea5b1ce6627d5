// Stand-in for Minecraft's LightTexture: not the real host.
package net.minecraft.client.renderer;

/** Packed light: block light in the low 16 bits, sky light in the high 16, each level times 16. */
public final class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;

    private LightTexture() {
    }
}
