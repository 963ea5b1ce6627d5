// Stand-in for Minecraft's Lighting: not the real host.
package com.mojang.blaze3d.platform;

/** Shader light setup; nothing to set up without a GPU. */
public final class Lighting {
    private Lighting() {
    }

    public static void setupFor3DItems() {
    }
}
